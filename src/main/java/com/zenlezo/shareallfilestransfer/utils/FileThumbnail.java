/*
 * Everything is read in the constructor: first the file name and a formatted size, then the title,
 * album and embedded cover from MediaMetadataRetriever, each replacing its default only when
 * present. The getters just return these values, and the cover may stay null.
 */
package com.zenlezo.shareallfilestransfer.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import java.io.File;

/**
 * A music file's cover, title, size and album, read from its tags; without a title tag the file
 * name stands in.
 */
public class FileThumbnail {
    private Bitmap bitmap;
    private String name;
    private String size;
    private String albumName;

    public FileThumbnail(File file) {
        name = file.getName();
        albumName = "";
        // The size comes from the file's length on disk: 5242880 bytes formats as "5 MB", and a
        // missing file has length 0, which gives "0 B".
        size = DefaultAliasHelper.formatSize(file.length());
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getPath());
            String title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            // An empty title counts as absent, so the file name stays.
            if (title != null && !title.isEmpty()) {
                name = title;
            }
            String album = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
            if (album != null) {
                albumName = album;
            }
            byte[] picture = retriever.getEmbeddedPicture();
            if (picture != null) {
                // decodeByteArray returns null for bytes it cannot decode, which leaves the file
                // with no cover.
                bitmap = BitmapFactory.decodeByteArray(picture, 0, picture.length);
            }
        } catch (RuntimeException e) {
            // Not a readable media file: keep the file name and no cover.
            e.printStackTrace();
        } finally {
            try {
                // Release runs whether or not reading failed, and its own failure is swallowed so
                // the constructor still completes.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getName() {
        return name;
    }

    public String getSize() {
        return size;
    }

    public String getAlbumName() {
        return albumName;
    }
}
