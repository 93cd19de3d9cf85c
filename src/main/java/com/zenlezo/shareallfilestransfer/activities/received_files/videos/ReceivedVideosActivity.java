/*
 * Lists the video files from the receive directory in a single-column list and passes a tapped one
 * to the inherited openFile. onCreate creates the list, gives that same object to
 * ReceivedVideosAdapter, fills it and notifies, so row positions index into files. The back button
 * closes the screen only after the interstitial is dismissed.
 */
package com.zenlezo.shareallfilestransfer.activities.received_files.videos;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soldarel.InterstitialManager;
import com.zenlezo.shareallfilestransfer.activities.BaseActivity;
import com.zenlezo.shareallfilestransfer.utils.FileTypes;
import com.storage.core.FileStorage;
import com.guo.duoduo.transfer.config.TransferConfig;
import com.superfree.sharefiles.transferapp.data.R;

import java.io.File;
import java.util.ArrayList;

public class ReceivedVideosActivity extends BaseActivity implements ReceivedVideosAdapter.OnItemClickListener {
    /**
     * Package-private and left null until onCreate assigns it.
     */
    ArrayList<File> files;
    ReceivedVideosAdapter adapter;
    RecyclerView recyclerView;

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.activity_received_videos);

        // The list must exist before the adapter is built, because the adapter keeps this
        // reference. Assigning a new list later would leave the adapter reading the old one.
        files = new ArrayList<>();
        recyclerView = findViewById(R.id.recycler);
        adapter = new ReceivedVideosAdapter(this, files, this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        FileStorage fileStorage = new FileStorage(this);
        // The adapter was attached while the list was empty, so the notify call below is what
        // makes the rows appear.
        files.clear();
        files.addAll(fileStorage.listFiles(TransferConfig.RECEIVE_DIR, FileTypes.VIDEO));
        adapter.notifyDataSetChanged();

        findViewById(R.id.ibtBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() waits for onClosed, so the screen stays open until the interstitial is
                // dismissed.
                InterstitialManager.getInstance().showInterstitial(ReceivedVideosActivity.this, new InterstitialManager.CloseCallback() {
                    @Override
                    public void onClosed() {
                        ReceivedVideosActivity.this.finish();
                    }
                });
            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {
        // position is the one captured when the row was bound, and it indexes the same list the
        // adapter reads.
        openFile(files.get(position));
    }
}
