package com.zenlezo.shareallfilestransfer.activities.send;

import media.loader.core.MediaItem;
import media.loader.core.MediaLoadCallback;
import media.loader.core.MediaLoader;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.zenlezo.shareallfilestransfer.activities.BaseActivity;

import java.util.ArrayList;

/**
 * Turns on a MediaLoader on create and starts one load.
 */
public class TestSendActivity extends BaseActivity {
    MediaLoader helper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = new MediaLoader(this);
        helper.setEnabled(true);
        loadList();
    }

    private void loadList() {
        // The callback ignores the loaded items.
        helper.load(false, new MediaLoadCallback() {
            @Override
            public void onLoaded(ArrayList<MediaItem> images) {
            }
        });
    }

    private void cleanup() {
    }

}
