/*
 * Shared base for the send screens: a subclass supplies its layout through setContentLayout, and
 * onCreate then binds the send button, the file-count text and the back button, sets the button's
 * state from App's selected count and installs its click handler. The send button first checks
 * that at least one selected path is an existing, non-empty regular file, and shows a toast if
 * none is. When that check passes, a screen other than SelectedFilesActivity moves on to
 * SelectedFilesActivity, and SelectedFilesActivity moves on to FindReceiverActivity; the current
 * screen finishes each time. Tapping the count opens SelectedFilesActivity for a result, and
 * onActivityResult refreshes the count and the button.
 */
package com.zenlezo.shareallfilestransfer.activities.send;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.zenlezo.shareallfilestransfer.App;
import com.zenlezo.shareallfilestransfer.activities.BaseActivity;
import com.guo.duoduo.transfer.model.MediaFile;
import com.superfree.sharefiles.transferapp.data.R;

import java.io.File;

public abstract class BaseSendActivity extends BaseActivity {

    public Button sendButton;
    public TextView totalFilesText;
    public ImageView backButton;
    /**
     * Subclasses must set the content view here, because onCreate calls this before initViews
     * looks up btnSend, tvTotalFiles and ibtBack in that layout.
     */
    public abstract void setContentLayout();

    protected void initViews(){
        sendButton = findViewById(R.id.btnSend);
        totalFilesText = findViewById(R.id.tvTotalFiles);
        backButton = findViewById(R.id.ibtBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        totalFilesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipped on SelectedFilesActivity itself, so the list screen never opens a second
                // copy of itself.
                if (!(BaseSendActivity.this instanceof SelectedFilesActivity)){
                    Intent intent = new Intent(BaseSendActivity.this, SelectedFilesActivity.class);
                    // Started for a result so that onActivityResult refreshes the count after
                    // files are removed on the list screen.
                    startActivityForResult(intent,requestCode);
                }
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The order matters: updateSendButton and setupSendButton use the fields that initViews
        // fills, and initViews needs the layout that setContentLayout sets.
        setContentLayout();
        initViews();
        updateSendButton();
        setupSendButton();
    }

    public void updateSendButton(){
        int total = App.getSelectedCount();
        totalFilesText.setText(App.getSelectedCount()+"");
        // The button is enabled only for a positive count; for example, 0 selected shows "0" and
        // disables the button, and 3 selected shows "3" and enables it.
        if (total > 0 ){
            sendButton.setEnabled(true);
            sendButton.setClickable(true);
        } else {
            sendButton.setEnabled(false);
            sendButton.setClickable(false);
        }
    }

    public void setupSendButton(){
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The count can be positive even when every selected file has since been deleted
                // or emptied, so the files on disk are checked again at click time.
                if (hasNoValidFiles()) {
                    Toast.makeText(BaseSendActivity.this, getString(R.string.no_file), Toast.LENGTH_SHORT).show();
                } else {
                    if(!(BaseSendActivity.this instanceof SelectedFilesActivity)) {
                        Intent intent = new Intent(BaseSendActivity.this, SelectedFilesActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(BaseSendActivity.this, FindReceiverActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        });
    }

    /**
     * Returns true for an empty selection, or when every entry is missing, a directory or zero
     * bytes long. It stops at the first usable file; for example, [empty.txt of 0 bytes, photo.jpg
     * of 2 KB] returns false when it reaches the second entry.
     */
    private boolean hasNoValidFiles() {
        boolean noValidFiles = true;
        for (int i = 0; i < App.getSelectedFiles().size(); i++) {
            MediaFile mediaFile = App.getSelectedFiles().get(i);
            File selectedFile = new File(mediaFile.getPath());
            if (selectedFile.exists()
                    && !selectedFile.isDirectory()
                    && selectedFile.length() > 0) {
                noValidFiles = false;
                break;
            }
        }
        return noValidFiles;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes on every result, including a cancel, because SelectedFilesActivity changes
        // App's selection directly rather than returning data.
        updateSendButton();
    }

    /**
     * Request code for the list screen; onActivityResult does not compare against it.
     */
    private final int requestCode = 13323;
}
