/*
 * Runs MediaLoader's shared background query on the video table with type 2, which adds the
 * duration column, and passes the resulting list to the callback on the main thread. Each load
 * call starts its own thread and produces its own callback.
 */
package com.zenlezo.shareallfilestransfer.loaders;

import android.content.ContentResolver;
import android.provider.MediaStore;

import com.guo.duoduo.transfer.model.MediaFile;

import java.util.ArrayList;

/**
 * Loads the device's videos, with duration, from MediaStore like MediaLoader does images.
 */
public class VideoLoader {
    private final ContentResolver resolver;
    private final MediaLoadCallback callback;

    public VideoLoader(ContentResolver resolver, MediaLoadCallback callback) {
        this.resolver = resolver;
        this.callback = callback;
    }

    public void load() {
        // Null selection and arguments take every video, newest first by modification date.
        MediaLoader.query(resolver, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 2, null, null,
                new MediaLoader.Results() {
                    @Override
                    public void onLoaded(ArrayList<MediaFile> files) {
                        callback.onVideosLoaded(files);
                    }
                });
    }

    public interface MediaLoadCallback {
        void onVideosLoaded(ArrayList<MediaFile> videos);
    }
}
