package com.zenlezo.shareallfilestransfer;

import android.app.Application;
import android.content.Context;

import com.guo.duoduo.transfer.model.MediaFile;
import com.soldarel.InterstitialManager;
import com.zenlezo.shareallfilestransfer.utils.LanguageHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Application: holds the app context, the files being received and the files selected to send.
 */
public class App extends Application {
    private static Context appContext;
    private static final List<MediaFile> fileList = new ArrayList<>();
    private static final List<MediaFile> selectedFiles = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        InterstitialManager.getInstance().initSdks(this);
        LanguageHelper.applySavedLanguage(this);
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Files offered to or received by this device, shared by ReceiverActivity and
     * FileSendingAdapter.
     */
    public static List<MediaFile> getFileList() {
        return fileList;
    }

    public static List<MediaFile> getSelectedFiles() {
        return selectedFiles;
    }

    public static int getSelectedCount() {
        return selectedFiles.size();
    }

    /**
     * Adds the file to the selection when absent, or removes it.
     */
    public static void setFileSelected(MediaFile file, boolean selected) {
        if (!selected) {
            selectedFiles.remove(file);
        } else if (!selectedFiles.contains(file)) {
            selectedFiles.add(file);
        }
    }
}
