/*
 * File browser that opens on the transfer receive directory and lets the user enter folders, climb
 * back out and jump to internal or external storage. The path text view doubles as the record of
 * the current directory: showFiles writes it, and getParentPath reads it back to work out where to
 * go up. depth counts folders entered by tapping, so back presses climb until it reaches zero and
 * then leave the screen. The files list is refilled in place, and the adapter, which holds the
 * same list, is told to redraw.
 */
package com.zenlezo.shareallfilestransfer.activities.received_files.files;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soldarel.InterstitialManager;
import com.zenlezo.shareallfilestransfer.activities.BaseActivity;
import com.zenlezo.shareallfilestransfer.activities.send.files.FileUtils;
import com.storage.core.FileStorage;
import com.storage.core.helpers.FileSortOrder;
import com.guo.duoduo.transfer.config.TransferConfig;
import com.superfree.sharefiles.transferapp.data.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReceivedFilesActivity extends BaseActivity implements FilesAdapter.OnFileClickListener {
    TextView pathView;
    private RecyclerView recyclerView;
    private FilesAdapter adapter;
    private FileStorage fileManager;

    private int depth = 0;
    /**
     * Tracks which root the menu last jumped to and decides which storage jump the menu offers; it
     * starts false although the screen opens on the receive directory.
     */
    private boolean internalStorage = false;
    /**
     * Shared with the adapter by reference, so it must be cleared and refilled rather than
     * replaced.
     */
    List<File> files = new ArrayList<>();

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_received_file );
        fileManager = new FileStorage( getApplicationContext() );

        pathView = findViewById( R.id.path );
        recyclerView = findViewById( R.id.recycler );
        LinearLayoutManager layoutManager = new LinearLayoutManager( this );
        recyclerView.setLayoutManager( layoutManager );
        adapter = new FilesAdapter( getApplicationContext(), files );
        adapter.setOnFileClickListener( this );
        recyclerView.setAdapter( adapter );

        pathView.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                showPathMenu();
            }
        } );

        showFiles( TransferConfig.RECEIVE_DIR );

        findViewById( R.id.ibtBack ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                InterstitialManager.getInstance().showInterstitial( ReceivedFilesActivity.this, new InterstitialManager.CloseCallback() {
                    @Override
                    public void onClosed() {
                        finish();
                    }
                } );
            }
        } );

    }

    private void showPathMenu() {
        PopupMenu menu = new PopupMenu( this, pathView );
        menu.getMenuInflater().inflate(R.menu.path_menu, menu.getMenu());
        // Exactly one of the two storage jumps is visible, the one opposite to the current
        // internalStorage value.
        menu.getMenu().findItem(R.id.go_internal).setVisible(!internalStorage);
        menu.getMenu().findItem(R.id.go_external).setVisible(internalStorage);
        menu.show();
        menu.setOnMenuItemClickListener( new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick( MenuItem item ) {
                switch ( item.getItemId() ) {
                    case R.id.go_up:
                        String parentPath = getParentPath();
                        // After going up or jumping from the menu, depth is reset, so the next back
                        // press leaves the screen instead of climbing further.
                        depth = 0;
                        showFiles( parentPath );
                        break;
                    case R.id.go_internal:
                        depth = 0;
                        showFiles( fileManager.getInternalStoragePath() );
                        internalStorage = true;
                        break;
                    case R.id.go_external:
                        depth = 0;
                        showFiles( fileManager.getExternalStoragePath() );
                        internalStorage = false;
                        break;
                }
                return true;
            }
        } );
    }

    private void showFiles( String path ) {
        Log.d( tag, "showFiles: "+path );
        // The text is set first, because it becomes the current path that getParentPath reads
        // later.
        pathView.setText( path );
        files.clear();
        try {
            // If getFiles throws a NullPointerException, the list stays empty after the clear
            // above, and an empty screen is shown under the new path.
            files.addAll( fileManager.getFiles( path ) );
        }
        catch ( NullPointerException e ) {
            e.printStackTrace();
        }
        if (files!=null) {
            Collections.sort( files, FileSortOrder.NAME.getComparator() );
        }
        adapter.notifyDataSetChanged();
    }



    @Override
    public void onFileClick( File file ) {
        if (file.isDirectory()) {
            // Entering a folder increments depth so a back press can climb out of it.
            depth++;
            showFiles( file.getAbsolutePath() );
        }
        else {
            Log.d( tag, "onClick: "+ file.getPath() );
            openFile( file );
        }
    }

    @Override
    public void onFileLongClick( File file ) {

    }

    @Override
    public void onBackPressed() {
        if (depth>0) {
            // The parent is read from the path text before showFiles overwrites it; for example,
            // at /a/b/c with depth 1, back shows /a/b and depth becomes 0.
            String parent = getParentPath();
            depth--;
            showFiles( parent );
        }
        else {
            super.onBackPressed();
        }
    }

    private String getCurrentPath() {
        return pathView.getText().toString();
    }

    private String getParentPath() {
        String path = getCurrentPath();
        // Cuts at the last separator, so /a/b/c becomes /a/b. With no separator at all, a message
        // is shown and the current path is returned, and the caller reloads the same folder.
        int index = path.lastIndexOf( File.separator );
        if ( index<0 ) {
            FileUtils.showMessage( "Can't go anymore", recyclerView );
            return getCurrentPath();
        }
        path = path.substring( 0, index );
        return path;
    }
}
