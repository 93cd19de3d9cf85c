package com.zenlezo.shareallfilestransfer.data.model;

/**
 * A received app package: its path, file name and size in bytes.
 */
public class AppInfo {
    private String path;
    private String name;
    private long size;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
