/*
 * Hosts the image-sending screen as two tabs in a ViewPager: an all-photos grid and a folder-based
 * album list. onCreateView links the TabLayout to the pager, builds both pages as child fragments,
 * and then assigns tab icons by position.
 */
package com.zenlezo.shareallfilestransfer.activities.send.images;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.zenlezo.shareallfilestransfer.activities.send.BaseSendFragment;
import com.zenlezo.shareallfilestransfer.activities.send.images.adapter.ImagesPagerAdapter;
import com.google.android.material.tabs.TabLayout;
import com.superfree.sharefiles.transferapp.data.R;

import java.util.ArrayList;
import java.util.List;

public class SendImagesFragment extends BaseSendFragment {
    private static final String TAG = "SendImagesFragment";

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ImagesPagerAdapter pagerAdapter;

    /**
     * Fragments are re-created by the framework through a public no-argument constructor, so it
     * must stay.
     */
    public SendImagesFragment() {
    }

    public static SendImagesFragment newInstance() {
        SendImagesFragment fragment = new SendImagesFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_send_images, container, false);

        viewPager = view.findViewById(R.id.viewpager);
        tabLayout = view.findViewById(R.id.tabs);

        // Linking before the adapter exists is allowed; the TabLayout builds its tabs once the
        // pager gets its adapter in setupPagers.
        tabLayout.setupWithViewPager(viewPager);

        setupPagers();
        // Must run after setupPagers, since getTabAt(0) and getTabAt(1) return tabs only once the
        // adapter has supplied two pages.
        setTabIcons();

        return view;
    }

    private void setTabIcons() {
        // Icons follow page order: index 0 is the photo grid, index 1 the album list.
        tabLayout.getTabAt(0).setIcon(R.drawable.ic_photo);
        tabLayout.getTabAt(1).setIcon(R.drawable.ic_photo_library);
    }

    private void setupPagers() {
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(PhotoGridFragment.newInstance());
        fragments.add(AlbumListFragment.newInstance());

        // The pages are children of this fragment, so their lifecycle follows it.
        pagerAdapter = new ImagesPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
    }


}
