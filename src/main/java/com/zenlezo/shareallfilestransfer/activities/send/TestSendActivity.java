/*
 * On create, builds a MediaLoader over the content resolver and calls loadAll. Its images callback
 * ignores the list it receives, and no layout is set, so nothing is shown.
 */
package com.zenlezo.shareallfilestransfer.activities.send;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.guo.duoduo.transfer.model.MediaFile;
import com.zenlezo.shareallfilestransfer.activities.BaseActivity;
import com.zenlezo.shareallfilestransfer.loaders.MediaLoader;

import java.util.ArrayList;

public class TestSendActivity extends BaseActivity {
    MediaLoader helper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadList();
    }

    private void loadList() {
        helper = new MediaLoader(getContentResolver(), new MediaLoader.MediaLoadCallback() {
            @Override
            public void onImagesLoaded(ArrayList<MediaFile> images) {
            }
        });
        helper.loadAll();
    }

    private void cleanup() {
    }

}
