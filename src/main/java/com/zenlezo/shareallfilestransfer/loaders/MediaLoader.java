package com.zenlezo.shareallfilestransfer.loaders;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.guo.duoduo.transfer.model.MediaFile;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Loads the device's images from MediaStore off the main thread. The callback runs later on the
 * main thread, never inside the call that started the load.
 */
public class MediaLoader {
    private final ContentResolver resolver;
    private final MediaLoadCallback callback;

    public MediaLoader(ContentResolver resolver, MediaLoadCallback callback) {
        this.resolver = resolver;
        this.callback = callback;
    }

    public void loadAll() {
        load(null, null);
    }

    /**
     * Loads the images below dir, subfolders included; callers keep the ones they want.
     */
    public void loadFolder(String dir) {
        load(MediaStore.MediaColumns.DATA + " LIKE ?", new String[]{dir + "/%"});
    }

    private void load(String selection, String[] selectionArgs) {
        query(resolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1, selection, selectionArgs,
                new Results() {
                    @Override
                    public void onLoaded(ArrayList<MediaFile> files) {
                        callback.onImagesLoaded(files);
                    }
                });
    }

    interface Results {
        void onLoaded(ArrayList<MediaFile> files);
    }

    private static final String[] COLUMNS = {MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.Video.VideoColumns.DURATION};

    /**
     * Reads name, path, size, date (ms) and, where the table has it, duration (ms) of each row,
     * newest first, on a background thread, and posts the files to the main thread. The type is
     * the one FileSendingAdapter draws: 1 image, 2 video.
     */
    static void query(final ContentResolver resolver, final Uri uri, final int type,
                      final String selection, final String[] selectionArgs, final Results results) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<MediaFile> files = new ArrayList<>();
                // Only the video table has a duration column everywhere.
                String[] projection = Arrays.copyOf(COLUMNS, type == 2 ? 5 : 4);
                Cursor cursor = resolver.query(uri, projection, selection, selectionArgs,
                        MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        MediaFile file = new MediaFile();
                        file.setName(cursor.getString(0));
                        file.setPath(cursor.getString(1));
                        file.setSize(cursor.getLong(2));
                        file.setDate(cursor.getLong(3) * 1000);
                        file.setType(type);
                        if (type == 2) {
                            file.setDuration(String.valueOf(cursor.getLong(4)));
                        }
                        files.add(file);
                    }
                    cursor.close();
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        results.onLoaded(files);
                    }
                });
            }
        }).start();
    }

    public interface MediaLoadCallback {
        void onImagesLoaded(ArrayList<MediaFile> images);
    }
}
