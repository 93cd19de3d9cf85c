/*
 * Builds each page as a new ImageView that Glide fills from the image at that position, adds it to
 * the pager's container and returns the view itself as the page key. isViewFromObject compares
 * that key by identity, and destroyItem removes it.
 */
package com.zenlezo.shareallfilestransfer.activities.send.images.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.guo.duoduo.transfer.model.MediaFile;

import java.util.ArrayList;

/**
 * One full-size image per page, from the caller's list.
 */
public class ImagePagerAdapter extends PagerAdapter {
    private final Context context;
    private final ArrayList<MediaFile> images;

    public ImagePagerAdapter(Context context, ArrayList<MediaFile> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each page gets a fresh view and nothing is recycled; destroyItem drops the view when the
        // page leaves the pager's range.
        ImageView imageView = new ImageView(context);
        Glide.with(context).load(images.get(position).getPath()).into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Returning POSITION_NONE for every page makes notifyDataSetChanged destroy and re-create all
     * live pages, so an edited list never leaves a stale image on screen.
     */
    @Override
    public int getItemPosition(Object object) {
        // Pages are rebuilt whenever the list changes.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
