/*
 * Reuses FileSendingAdapter's row drawing for a list supplied by the caller by overriding the
 * count and the lookup by position, and forwards file clicks to a FileClickListener of its own.
 */
package com.zenlezo.shareallfilestransfer.activities.send;

import android.app.Activity;

import com.guo.duoduo.transfer.model.MediaFile;
import com.zenlezo.shareallfilestransfer.activities.receive.FileSendingAdapter;

import java.io.File;
import java.util.List;

/**
 * The rows FileSendingAdapter draws, read from the given list instead of the received files.
 */
public class SendFilesAdapter extends FileSendingAdapter {
    private final List<MediaFile> files;

    public SendFilesAdapter(List<MediaFile> files, Activity activity, final FileClickListener listener) {
        // The base constructor takes its own listener type, so an anonymous one passes each click
        // on, unchanged, to the caller's listener.
        super(activity, new OnFileClickListener() {
            @Override
            public void onFileClick(File file) {
                listener.onFileClick(file);
            }
        });
        this.files = files;
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public MediaFile getFileAt(int i) {
        return files.get(i);
    }

    public interface FileClickListener {
        void onFileClick(File file);
    }
}
