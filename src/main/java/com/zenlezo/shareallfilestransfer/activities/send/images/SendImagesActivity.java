/*
 * Hosts two image tabs, a photo grid and an album list, in a ViewPager linked to a TabLayout.
 * setupPager builds both fragments and gives them to ImagesPagerAdapter; setupTabIcons then puts
 * icons on tabs 0 and 1, which exist only once the pager has an adapter, because the TabLayout
 * builds its tabs from it. refresh only redraws the send button. The two tag fields are only
 * stored and returned here.
 */
package com.zenlezo.shareallfilestransfer.activities.send.images;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.zenlezo.shareallfilestransfer.activities.send.BaseSendActivity;
import com.zenlezo.shareallfilestransfer.activities.send.images.adapter.ImagesPagerAdapter;
import com.google.android.material.tabs.TabLayout;
import com.superfree.sharefiles.transferapp.data.R;

import java.util.ArrayList;
import java.util.List;

public class SendImagesActivity extends BaseSendActivity implements ImagesRefreshListener {


    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ImagesPagerAdapter pagerAdapter;

    private String photoGridTag;
    private String albumListTag;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabs);

        // Runs before the pager has an adapter; the TabLayout follows adapter changes and builds
        // its tabs when setupPager sets one.
        tabLayout.setupWithViewPager(viewPager);


        setupPager();
        // Must come after setupPager, since getTabAt returns null until the tabs exist.
        setupTabIcons();


    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_send_images);
    }





    @Override
    public void refresh() {
        updateSendButton();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setupTabIcons() {

        this.tabLayout.getTabAt(0).setIcon(R.drawable.ic_photo);
        this.tabLayout.getTabAt(1).setIcon(R.drawable.ic_photo_library);

    }

    private void setupPager() {

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(PhotoGridFragment.newInstance());
        // List order sets tab order: index 0 is the grid and index 1 the album list, matching the
        // icons set in setupTabIcons.
        fragments.add(AlbumListFragment.newInstance());

        pagerAdapter = new ImagesPagerAdapter(getSupportFragmentManager(), fragments);

        viewPager.setAdapter(pagerAdapter);
    }



    public String getPhotoGridTag() {
        return photoGridTag;
    }

    public void setPhotoGridTag(String photoGridTag) {
        this.photoGridTag = photoGridTag;
    }

    public String getAlbumListTag() {
        return this.albumListTag;
    }

    public void setAlbumListTag(String albumListTag) {
        this.albumListTag = albumListTag;
    }
}
