/*
 * Lists the image files from the receive directory as a three-column grid and passes a tapped
 * image to the inherited openFile. The activity owns the list and hands the same list object to
 * ReceivedImagesAdapter. It then fills the list once in onCreate and notifies the adapter, so
 * adapter positions index straight into files. The back button shows an interstitial and closes
 * the screen only after it is dismissed.
 */
package com.zenlezo.shareallfilestransfer.activities.received_files.images;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soldarel.InterstitialManager;
import com.zenlezo.shareallfilestransfer.activities.BaseActivity;
import com.zenlezo.shareallfilestransfer.utils.FileTypes;
import com.storage.core.FileStorage;
import com.guo.duoduo.transfer.config.TransferConfig;
import com.superfree.sharefiles.transferapp.data.R;

import java.io.File;
import java.util.ArrayList;

public class ReceivedImagesActivity extends BaseActivity implements ReceivedImagesAdapter.OnItemClickListener {
    /**
     * Shared by reference with the adapter, so every change here needs a notify call before the
     * grid redraws.
     */
    private ArrayList<File> files = new ArrayList<>();
    private ReceivedImagesAdapter adapter = null;
    private RecyclerView recyclerView;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.activity_received_images);

        recyclerView = findViewById(R.id.recycler);
        adapter = new ReceivedImagesAdapter(this, files, this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        FileStorage fileStorage = new FileStorage(this);
        // Clearing first keeps the list from collecting duplicates if this block runs again. The
        // notify call is required because the adapter was attached while the list was still empty.
        files.clear();
        files.addAll(fileStorage.listFiles(TransferConfig.RECEIVE_DIR, FileTypes.IMAGE));
        adapter.notifyDataSetChanged();

        findViewById(R.id.ibtBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() is called from onClosed, so leaving the screen waits until the
                // interstitial is closed.
                InterstitialManager.getInstance().showInterstitial(ReceivedImagesActivity.this, new InterstitialManager.CloseCallback() {
                    @Override
                    public void onClosed() {
                        ReceivedImagesActivity.this.finish();
                    }
                });
            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {
        // position comes from the adapter, which reads this same list, so both agree on which file
        // is at each index.
        openFile(files.get(position));
    }
}
