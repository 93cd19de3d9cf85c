/*
 * Pages through full-size images one at a time, starting at the image whose path came in
 * EXTRA_PATH. With EXTRA_IS_ALBUM it loads only that image's folder, otherwise every image
 * MediaLoader finds. onImagesLoaded fills images, which the pager adapter shares, and then picks
 * the start page. currentIndex follows the page on screen and ties the date, the name and the
 * single check box to it. Toggling the box adds the image to, or removes it from, the shared App
 * selection, which AlbumActivity reads again when it redraws on return.
 */
package com.zenlezo.shareallfilestransfer.activities.send.images;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.zenlezo.shareallfilestransfer.App;
import com.zenlezo.shareallfilestransfer.activities.BaseActivity;
import com.zenlezo.shareallfilestransfer.activities.send.images.adapter.ImagePagerAdapter;
import com.zenlezo.shareallfilestransfer.loaders.MediaLoader;
import com.zenlezo.shareallfilestransfer.utils.DefaultAliasHelper;
import com.zenlezo.shareallfilestransfer.views.EnhancedCheckBox;
import com.guo.duoduo.transfer.model.MediaFile;
import com.superfree.sharefiles.transferapp.data.R;

import java.util.ArrayList;

public class ImagesDetailActivity extends BaseActivity implements MediaLoader.MediaLoadCallback {

    public static final String EXTRA_PATH = "ARG_PATH";
    public static final String EXTRA_IS_ALBUM = "ARG_IS_ALBUM";

    EnhancedCheckBox checkBox;
    ArrayList<MediaFile> images;
    ImagePagerAdapter pagerAdapter;
    ViewPager viewPager;
    private ProgressBar progressBar;
    private String currentPath = null;
    private boolean isAlbum = false;
    /**
     * Index into images of the page on screen; onPageSelected and onImagesLoaded set it, and the
     * check box listener and updateInfo read it.
     */
    private int currentIndex;
    private TextView dateView;
    private TextView nameView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_send_images_detail);

        progressBar = findViewById(R.id.progressBar);

        images = new ArrayList<>();


        currentPath = getIntent().getStringExtra(EXTRA_PATH);
        isAlbum = getIntent().getBooleanExtra(EXTRA_IS_ALBUM,false);

        findViewById(R.id.ibtBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                onBackPressed();
            }
        });

        dateView = findViewById(R.id.tvPhotoDate);
        nameView = findViewById(R.id.tvPhotoName);

        checkBox = findViewById(R.id.checkbox);
        viewPager = findViewById(R.id.pager);

        pagerAdapter = new ImagePagerAdapter(this,images);


        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                currentIndex = position;
                updateInfo();

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Uses currentIndex because one box serves every page, so it always acts on the
                // image now shown.
                App.setFileSelected(images.get(currentIndex), isChecked);
            }
        });


        loadImages();


    }

    /**
     * Needs at least one image; onImagesLoaded finishes the activity before calling this when none
     * were found.
     */
    private void updateInfo() {
        MediaFile mediaFile = images.get(currentIndex);
        dateView.setText(DefaultAliasHelper.formatDate(mediaFile.getDate()));
        nameView.setText(DefaultAliasHelper.getFileName(mediaFile.getPath()));
        // Recomputed on each page change because the same box is reused for every image.
        checkBox.setCheckedProgrammatically(App.getSelectedFiles().contains(mediaFile));
    }

    private void loadImages() {
        MediaLoader mediaLoader = new MediaLoader(getContentResolver(), this);
        if(isAlbum){
            // Album mode loads the folder part of currentPath, everything before its last '/':
            // /sdcard/DCIM/a.jpg gives /sdcard/DCIM.
            mediaLoader.loadFolder(currentPath.substring(0, currentPath.lastIndexOf("/")));
        }else{
            mediaLoader.loadAll();
        }

    }

    @Override
    public void onImagesLoaded(ArrayList<MediaFile> imageFiles) {
        images.clear();

        if(isAlbum){
            // Results are filtered again to that exact parent folder, with the same rule
            // AlbumActivity uses.
            String folder = currentPath.substring(0, currentPath.lastIndexOf("/"));

            for (MediaFile mediaFile: imageFiles) {

                String subDir =mediaFile.getPath();
                // Skips paths whose last '/' is missing or at index 0.
                if(subDir.lastIndexOf("/") < 1){
                    continue;
                }
                subDir = mediaFile.getPath().substring(0, subDir.lastIndexOf("/"));

                if(folder.equals(subDir)){
                    images.add(mediaFile);
                }

            }
        }else {
            images.addAll(imageFiles);
        }


        // The adapter learns of the new list before setCurrentItem runs, so the pager has pages to
        // move to.
        pagerAdapter.notifyDataSetChanged();
        MediaFile mediaFile = new MediaFile();
        mediaFile.setPath(currentPath);
        // The start page is found with a MediaFile carrying only currentPath, the same key the adapters
        // use against the selection. A path no longer among the images opens the first page, and
        // with no images at all the screen closes.
        currentIndex = Math.max(images.indexOf(mediaFile), 0);
        if (images.isEmpty()) {
            finish();
            return;
        }

        // updateInfo is called directly here instead of relying on onPageSelected to fill the
        // labels for the starting page.
        viewPager.setCurrentItem(currentIndex);
        updateInfo();


        // Reached only after a non-empty load; with no images finish() has already returned.
        progressBar.setVisibility(View.GONE);
    }
}
