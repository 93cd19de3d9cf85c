// Replacement for the transfer library's file model (no registry serves it): a file offered,
// selected or received, written from the app's callers. Two entries are equal when their paths are.
package com.guo.duoduo.transfer.model;

import java.io.File;

public class MediaFile {
    public String name;
    public String path;
    public long size;
    /** Transfer progress, 0 to 100. */
    public int percent;
    private int type;
    /** Length in ms, as text. */
    private String duration;
    /** Last change, in ms since the epoch. */
    private long date;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public long getSize() { return size; }
    public void setSize(long size) { this.size = size; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getDuration() { return duration; }
    public void setDuration(String duration) { this.duration = duration; }
    public long getDate() { return date; }
    public void setDate(long date) { this.date = date; }

    /** Fills path, name, size and date from the file at the given path. */
    public void parse(String path) {
        File file = new File(path);
        this.path = path;
        this.name = file.getName();
        this.size = file.length();
        this.date = file.lastModified();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MediaFile)) return false;
        MediaFile other = (MediaFile) o;
        return path == null ? other.path == null : path.equals(other.path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
