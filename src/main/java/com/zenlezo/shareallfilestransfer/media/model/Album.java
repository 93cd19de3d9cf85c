/*
 * Groups one folder's images with the folder's display name and path; the references are fixed,
 * but the file list is the one the builder passed in, not a copy.
 */
package com.zenlezo.shareallfilestransfer.media.model;

import com.guo.duoduo.transfer.model.MediaFile;

import java.util.ArrayList;

/**
 * Images of one folder: the folder's name and path and its files.
 */
public class Album {
    private final ArrayList<MediaFile> files;
    private final String name;
    private final String path;

    public Album(ArrayList<MediaFile> files, String name, String path) {
        this.files = files;
        this.name = name;
        this.path = path;
    }

    public ArrayList<MediaFile> getFiles() {
        return files;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
