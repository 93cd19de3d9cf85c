/*
 * Shows the images of one folder in a three-column grid; the folder is the EXTRA_SUB_DIR string
 * inside the EXTRA_BUNDLE bundle of the starting intent. MediaLoader is asked for that folder and
 * reports back through onImagesLoaded, which keeps only images whose parent path equals subPath
 * exactly. A tap opens ImagesDetailActivity in album mode on that image, and a long click passes
 * the image and its checked flag to the shared App selection and then updates the send button.
 */
package com.zenlezo.shareallfilestransfer.activities.send.images;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlezo.shareallfilestransfer.App;
import com.zenlezo.shareallfilestransfer.activities.send.BaseSendActivity;
import com.zenlezo.shareallfilestransfer.activities.send.images.adapter.ImageAlbumAdapter;
import com.zenlezo.shareallfilestransfer.loaders.MediaLoader;
import com.guo.duoduo.transfer.model.MediaFile;
import com.superfree.sharefiles.transferapp.data.R;

import java.util.ArrayList;

public class AlbumActivity extends BaseSendActivity
        implements ImageAlbumAdapter.AlbumItemListener, MediaLoader.MediaLoadCallback {

    public static final String EXTRA_BUNDLE = "ARG_BUNDLE";
    public static final String EXTRA_SUB_DIR = "ARG_SUB";

    ImageAlbumAdapter albumAdapter;
    ArrayList<MediaFile> items = new ArrayList<>();
    String subPath = null;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recyclerView = findViewById(R.id.recycler);


        Bundle bundle = getIntent().getBundleExtra(EXTRA_BUNDLE);
        // Callers must put EXTRA_SUB_DIR inside a bundle stored under EXTRA_BUNDLE; onImagesLoaded
        // compares every parent path against this value.
        subPath = bundle.getString(EXTRA_SUB_DIR);

        // The adapter shares items, which onImagesLoaded refills in place before notifying.
        albumAdapter = new ImageAlbumAdapter(this,items,this);

        recyclerView.setAdapter(albumAdapter);
        recyclerView.setLayoutManager(new GridLayoutManager(this,3));

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        loadAlbumImages();

    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_send_images_album);
    }


    @Override
    public void onItemClick(View view, int position) {

        Intent intent = new Intent(this, ImagesDetailActivity.class);
        intent.putExtra(ImagesDetailActivity.EXTRA_PATH, items.get(position).getPath());
        intent.putExtra(ImagesDetailActivity.EXTRA_IS_ALBUM,true);
        // The result code is not checked; onActivityResult redraws the grid, since the selection
        // may have changed on the detail screen.
        startActivityForResult(intent,requestCode2);
    }

    private final int requestCode2 = 122;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        albumAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemLongClick(View view, int position, boolean isChecked) {

        App.setFileSelected(items.get(position), isChecked);

        updateSendButton();
    }


    private void loadAlbumImages() {
        MediaLoader mediaLoader = new MediaLoader(getContentResolver(), this);
        mediaLoader.loadFolder(subPath);
    }

    @Override
    public void onImagesLoaded(ArrayList<MediaFile> imageFiles) {
        items.clear();
        for (MediaFile mediaFile:imageFiles) {

            String subDir =mediaFile.getPath();

            int lastIx = subDir.lastIndexOf("/");
            // Paths with no '/', or with only a leading one, are skipped. Otherwise the parent is
            // everything before the last '/': /sdcard/DCIM/a.jpg gives /sdcard/DCIM, which has to
            // equal subPath exactly, so a subPath ending in '/' matches no image.
            if(lastIx < 1){
                continue;
            }
            subDir = subDir.substring(0, lastIx);

            if(subPath.equals(subDir)){
                items.add(mediaFile);
            }
        }
        albumAdapter.notifyDataSetChanged();

    }
}
