/*
 * Lists the selected files that still exist and are non-empty, and lets the user remove them from
 * the selection. The send button, count and back button come from BaseSendActivity; here the send
 * button goes on to FindReceiverActivity. Back always returns RESULT_OK, so a caller that opened
 * this screen for a result refreshes its count.
 */
package com.zenlezo.shareallfilestransfer.activities.send;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlezo.shareallfilestransfer.App;
import com.guo.duoduo.transfer.model.MediaFile;
import com.superfree.sharefiles.transferapp.data.R;

import java.io.File;
import java.util.ArrayList;

public class SelectedFilesActivity extends BaseSendActivity implements SelectedFilesAdapter.RemoveListener {
    ArrayList<MediaFile> selectedFiles = new ArrayList<>();
    SelectedFilesAdapter fileAdapter;
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate sets the layout through setContentLayout and binds the shared views, so
        // the recycler lookup must come after it.
        super.onCreate(savedInstanceState);
        recyclerView = findViewById(R.id.recycler);

        for (int i = 0; i < App.getSelectedFiles().size(); i++) {
            MediaFile mediaFile = App.getSelectedFiles().get(i);

            File selectedFile = new File(mediaFile.getPath());
            // Uses the same filter as the send checks; missing, directory and empty entries stay
            // selected in App but are not listed.
            if (selectedFile.exists()
                    && !selectedFile.isDirectory()
                    && selectedFile.length() > 0) {
                selectedFiles.add(App.getSelectedFiles().get(i));
            }
        }

        fileAdapter = new SelectedFilesAdapter(this, selectedFiles, this);

        recyclerView.setAdapter(fileAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        fileAdapter.notifyDataSetChanged();
    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_selected_files);
    }

    @Override
    public void onRemove(MediaFile mediaFile) {
        // Deselecting in App comes first, so updateSendButton counts the removal; removing the
        // last file disables send. The local list is then updated and redrawn.
        App.setFileSelected(mediaFile, false);
        updateSendButton();
        selectedFiles.remove(mediaFile);
        fileAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK, new Intent());
        finish();
    }
}
