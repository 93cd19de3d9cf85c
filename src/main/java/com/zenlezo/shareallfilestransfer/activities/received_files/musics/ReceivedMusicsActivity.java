/*
 * Lists the audio files from the receive directory in a single-column list and passes a tapped
 * entry to the inherited openFile. The activity creates the list, gives that same object to
 * ReceivedMusicsAdapter and fills it in onCreate after the adapter is attached. A notify call then
 * makes the rows appear. The back button closes the screen only from the interstitial's close
 * callback.
 */
package com.zenlezo.shareallfilestransfer.activities.received_files.musics;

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

public class ReceivedMusicsActivity extends BaseActivity implements ReceivedMusicsAdapter.OnItemClickListener {
    /**
     * The adapter holds this exact list, so indices used in onItemClick match the rows on screen.
     */
    private ArrayList<File> files = new ArrayList<>();
    private ReceivedMusicsAdapter adapter = null;
    private RecyclerView recyclerView;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.activity_received_music);

        recyclerView = findViewById(R.id.recycler);
        adapter = new ReceivedMusicsAdapter(this, files, this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        FileStorage fileStorage = new FileStorage(this);
        // Clear-then-add keeps the list free of repeats. notifyDataSetChanged is required because
        // the adapter was bound to an empty list.
        files.clear();
        files.addAll(fileStorage.listFiles(TransferConfig.RECEIVE_DIR, FileTypes.MUSIC));
        adapter.notifyDataSetChanged();

        findViewById(R.id.ibtBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() runs inside onClosed, so the screen stays until the interstitial is
                // dismissed.
                InterstitialManager.getInstance().showInterstitial(ReceivedMusicsActivity.this, new InterstitialManager.CloseCallback() {
                    @Override
                    public void onClosed() {
                        ReceivedMusicsActivity.this.finish();
                    }
                });
            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {
        // The index comes straight from the adapter's bind, which reads the same list.
        openFile(files.get(position));
    }
}
