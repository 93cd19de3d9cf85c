/*
 * Base for the app's screens: each activity built on it runs full screen with no title bar, and
 * gets a log tag from its runtime class name and a one-call way to open a file.
 */
package com.zenlezo.shareallfilestransfer.activities;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.zenlezo.shareallfilestransfer.utils.FileOpener;

import java.io.File;

public class BaseActivity extends AppCompatActivity {
    public String tag = this.getClass().getSimpleName();

    public void openFile(File file) {
        FileOpener.openFile(this, file);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature is requested here, before any subclass sets its content view.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
