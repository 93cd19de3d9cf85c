/*
 * Lists the app files found in the transfer receive directory and opens one when its row is
 * tapped. loadApps fills two parallel lists, the raw files and one AppInfo entry per file in the
 * same order, so a row position from the adapter indexes straight into files. Opening is handed to
 * the base activity's openFile. The back button waits for an interstitial to close before
 * finishing.
 */
package com.zenlezo.shareallfilestransfer.activities.received_files.apps;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soldarel.InterstitialManager;
import com.zenlezo.shareallfilestransfer.activities.BaseActivity;
import com.zenlezo.shareallfilestransfer.utils.FileTypes;
import com.zenlezo.shareallfilestransfer.data.model.AppInfo;
import com.storage.core.FileStorage;
import com.guo.duoduo.transfer.config.TransferConfig;
import com.superfree.sharefiles.transferapp.data.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ReceivedAppsActivity extends BaseActivity implements AppsAdapter.OnAppClickListener {
    RecyclerView recyclerView;
    ArrayList<AppInfo> items;
    AppsAdapter adapter;
    /**
     * Kept in step with items by index; onAppClick relies on that.
     */
    List<File> files = new ArrayList<>();

    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_received_apps );
        items = new ArrayList<>();
        recyclerView = findViewById( R.id.recycler );
        // The adapter must exist before loadApps runs, because loadApps calls notifyDataSetChanged
        // on it.
        adapter = new AppsAdapter( this, items,this );
        recyclerView.setAdapter( adapter );
        recyclerView.setLayoutManager( new LinearLayoutManager( this ) );
        recyclerView.setItemAnimator( new DefaultItemAnimator() );
        loadApps();

        findViewById( R.id.ibtBack ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                InterstitialManager.getInstance().showInterstitial( ReceivedAppsActivity.this, new InterstitialManager.CloseCallback() {
                    @Override
                    public void onClosed() {
                        finish();
                    }
                } );
            }
        } );

    }


    @Override
    public void onAppClick( View view, final int position ) {
        Log.d( tag, "onAppClick: "+ position );
        File file = files.get( position );
        if ( file != null ) {
            Log.d( tag, "onAppClick: "+ file.getPath() );
            // Only the File is needed here; the AppInfo at the same index is just for display.
            openFile( file );
        }
    }




    private void loadApps() {
        files.clear();
        FileStorage manager = new FileStorage( this );
        // Asks FileStorage for entries of the APP type under the receive directory.
        files.addAll( manager.listFiles(TransferConfig.RECEIVE_DIR, FileTypes.APP) );
        if ( files != null ) {
            for ( File file : files ) {
                AppInfo item = new AppInfo();
                item.setPath( file.getPath() );
                item.setName( file.getName() );
                // Size is the length in bytes; the adapter turns it into megabytes.
                item.setSize( file.length() );
                items.add( item );
            }
        }
        adapter.notifyDataSetChanged();
    }
}
