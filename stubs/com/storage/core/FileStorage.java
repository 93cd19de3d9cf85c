// Small working replacement for an outside storage helper (no registry serves it): lists, walks
// and searches folders on the device, and formats file sizes. Written from the app's callers.
package com.storage.core;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileFilter;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class FileStorage {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};
    private final Context context;

    public FileStorage(Context context) {
        this.context = context;
    }

    /** Root of the shared (external) storage. */
    public String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    /** The app's own internal files folder. */
    public String getInternalStoragePath() {
        return context.getFilesDir().getPath();
    }

    /** Direct children of dir; throws NullPointerException when dir cannot be listed. */
    public List<File> getFiles(String dir) {
        List<File> files = new ArrayList<>();
        Collections.addAll(files, new File(dir).listFiles());
        return files;
    }

    /** All files (not folders) below dir, at any depth. */
    public List<File> getNestedFiles(String dir) {
        return walk(new File(dir), new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isFile();
            }
        });
    }

    /** Files below dir whose lowercase extension is one of the given ones. */
    public List<File> listFiles(String dir, String[] extensions) {
        final List<String> wanted = Arrays.asList(extensions);
        return walk(new File(dir), new FileFilter() {
            @Override
            public boolean accept(File file) {
                String name = file.getName();
                int dot = name.lastIndexOf('.');
                return file.isFile() && dot >= 0
                        && wanted.contains(name.substring(dot + 1).toLowerCase(Locale.ROOT));
            }
        });
    }

    /** Files and folders below dir whose name contains query, ignoring case. */
    public List<File> searchFiles(String dir, String query) {
        final String lower = query.toLowerCase(Locale.ROOT);
        return walk(new File(dir), new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.getName().toLowerCase(Locale.ROOT).contains(lower);
            }
        });
    }

    /** Size in the largest fitting unit, e.g. "1.5 KB". */
    public String getReadableSize(File file) {
        double size = file.length();
        int unit = 0;
        while (size >= 1024 && unit < UNITS.length - 1) {
            size /= 1024;
            unit++;
        }
        return new DecimalFormat("#,##0.#").format(size) + " " + UNITS[unit];
    }

    private static List<File> walk(File dir, FileFilter keep) {
        List<File> found = new ArrayList<>();
        File[] children = dir.listFiles();
        if (children == null) {
            return found;
        }
        for (File child : children) {
            if (keep.accept(child)) {
                found.add(child);
            }
            if (child.isDirectory()) {
                found.addAll(walk(child, keep));
            }
        }
        return found;
    }
}
