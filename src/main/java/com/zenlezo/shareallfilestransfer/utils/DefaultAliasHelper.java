package com.zenlezo.shareallfilestransfer.utils;

import android.os.Build;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Date;

/**
 * The device's default alias and the text forms of sizes, dates and file names.
 */
public class DefaultAliasHelper {

    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    /**
     * The name shown to other devices until the user sets one.
     */
    public static String getDefaultAlias() {
        return Build.MODEL;
    }

    /**
     * Bytes in the largest unit that keeps the number at 1 or more, e.g. 1572864 gives "1.5 MB".
     */
    public static String formatSize(long bytes) {
        double size = bytes;
        int unit = 0;
        while (size >= 1024 && unit < UNITS.length - 1) {
            size /= 1024;
            unit++;
        }
        return new DecimalFormat("#.#").format(size) + " " + UNITS[unit];
    }

    public static String formatDate(long millis) {
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date(millis));
    }

    /**
     * The last segment of the path.
     */
    public static String getFileName(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
