/*
 * Wires four buttons of the send hub to four file-choosing screens. All four are started with one
 * shared request code, so the base class can handle any of their results the same way; this class
 * does not handle results itself.
 */
package com.zenlezo.shareallfilestransfer.activities.send;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenlezo.shareallfilestransfer.activities.send.files.SendFileActivity;
import com.zenlezo.shareallfilestransfer.activities.send.images.SendImagesActivity;
import com.zenlezo.shareallfilestransfer.activities.send.search.SearchFilesActivity;
import com.zenlezo.shareallfilestransfer.activities.send.videos.SendVideosActivity;
import com.superfree.sharefiles.transferapp.data.R;

/**
 * Send hub: one button per way of choosing files. Each screen is started for a result, so
 * BaseSendActivity.onActivityResult refreshes the count when it returns.
 */
public class SendActivity extends BaseSendActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        open(R.id.btnFiles, SendFileActivity.class);
        open(R.id.btnImages, SendImagesActivity.class);
        open(R.id.btnVideos, SendVideosActivity.class);
        open(R.id.btnSearch, SearchFilesActivity.class);
    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_send);
    }

    /**
     * Binds one button to starting one screen; the Class is captured per call, so each listener
     * starts its own screen.
     */
    private void open(int buttonId, final Class<?> screen) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(SendActivity.this, screen), requestCode);
            }
        });
    }

    /**
     * One code, 2020, shared by all four screens; as an initialized final field it already holds
     * this value before onCreate runs.
     */
    private final int requestCode = 2020;
}
