/*
 * Each check takes the path's extension from FileUtils.getExtension and asks whether the matching
 * list holds it. The comparison is String equality, so only a string identical to one of these
 * lowercase entries matches.
 */
package com.zenlezo.shareallfilestransfer.utils;

import com.zenlezo.shareallfilestransfer.activities.send.files.FileUtils;

import java.util.Arrays;

/**
 * File kinds by extension. The arrays are the kinds FileStorage.listFiles takes.
 */
public class FileTypes {
    public static final String[] IMAGE = {"jpg", "jpeg", "png", "gif", "bmp", "webp"};
    public static final String[] MUSIC = {"mp3", "wav", "ogg", "m4a", "aac", "flac", "amr", "mid"};
    public static final String[] VIDEO = {"mp4", "3gp", "mkv", "avi", "mov", "webm", "flv", "wmv"};
    public static final String[] APP = {"apk"};
    /**
     * Document extensions are used only through isDocument; unlike the other lists, this one is
     * not public.
     */
    private static final String[] DOCUMENT = {"pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "txt", "rtf", "odt"};

    public static boolean isAudio(String path) {
        return is(path, MUSIC);
    }

    public static boolean isImage(String path) {
        return is(path, IMAGE);
    }

    public static boolean isVideo(String path) {
        return is(path, VIDEO);
    }

    public static boolean isDocument(String path) {
        return is(path, DOCUMENT);
    }

    /**
     * No extension appears in two lists, so a path passes at most one of the four checks.
     */
    private static boolean is(String path, String[] kind) {
        return Arrays.asList(kind).contains(FileUtils.getExtension(path));
    }
}
