/*
 * Lists the device's videos for selection. A VideoLoader built on the content resolver fetches
 * them and calls back onVideosLoaded, which refills the list the adapter shares and hides the
 * progress bar. Tapping a thumbnail opens the video. Ticking a row adds it to or removes it from
 * the app-wide selection in App and refreshes the send button.
 */
package com.zenlezo.shareallfilestransfer.activities.send.videos;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlezo.shareallfilestransfer.App;
import com.zenlezo.shareallfilestransfer.activities.send.BaseSendActivity;
import com.zenlezo.shareallfilestransfer.loaders.VideoLoader;
import com.guo.duoduo.transfer.model.MediaFile;
import com.superfree.sharefiles.transferapp.data.R;

import java.io.File;
import java.util.ArrayList;

public class SendVideosActivity extends BaseSendActivity implements VideosAdapter.OnVideoActionListener, VideoLoader.MediaLoadCallback {
    RecyclerView recyclerView;
    ProgressBar progressBar;
    VideosAdapter adapter;
    /**
     * Shared with VideosAdapter; onVideosLoaded refills it in place so the adapter's reference
     * stays valid.
     */
    ArrayList<MediaFile> videos;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        videos = new ArrayList<>();

        recyclerView = findViewById(R.id.recycler);
        progressBar = findViewById(R.id.progressBar);
        // The activity is both the data owner and the listener, so positions the adapter reports
        // index straight into videos.
        adapter = new VideosAdapter(this, videos, this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Started only after the adapter exists, because the callback notifies it.
        new VideoLoader(getContentResolver(), this).load();
    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_send_videos);
    }

    /**
     * Rebinds rows so checkboxes re-read the app-wide selection after returning.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View view, int position) {
        MediaFile video = videos.get(position);
        openFile(new File(video.getPath()));
    }

    @Override
    public void onItemChecked(View view, int position, boolean checked) {
        // Stores the MediaFile object from the list itself, so the adapter's contains check finds
        // this same instance when it rebinds.
        App.setFileSelected(videos.get(position), checked);
        updateSendButton();
    }

    @Override
    public void onVideosLoaded(ArrayList<MediaFile> loadedVideos) {
        progressBar.setVisibility(View.GONE);
        videos.clear();
        videos.addAll(loadedVideos);
        adapter.notifyDataSetChanged();
    }
}
