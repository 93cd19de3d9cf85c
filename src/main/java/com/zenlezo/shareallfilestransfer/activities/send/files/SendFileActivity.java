package com.zenlezo.shareallfilestransfer.activities.send.files;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlezo.shareallfilestransfer.App;
import com.zenlezo.shareallfilestransfer.activities.send.BaseSendActivity;
import com.zenlezo.shareallfilestransfer.utils.FileTypes;
import com.b.a.a.c_2;
import com.b.a.e;
import com.guo.duoduo.a.c.a_2;
import com.superfree.sharefiles.transferapp.data.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Activity load list file on sd card
 * */
public class SendFileActivity extends BaseSendActivity
        implements FileListAdapter.FileItemListener {


    /**
     * Only one of go_internal and go_external is visible at a time, picked by showingExternal.
     */
    private static final String SECRET_KEY = "SECRET_KEY_PLACEHOLDER";

    private static final String INIT_VECTOR = "abcdefghijklmnop";
    private static final byte[] IV_BYTES = "0000111100001111".getBytes();

    private e fileStorage;
    private ProgressBar loadingBar;
    private FileListAdapter adapter;
    /**
     * Counts folders entered by tapping rows. Back goes up one level while this is above 0; at 0
     * it closes the screen.
     */
    private int directoryDepth = 0;
    private boolean showingExternal = false;
    List<File> currentFiles = new ArrayList<>();
    TextView pathView;
    private RecyclerView recyclerView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadingBar = findViewById(R.id.progressBar);

        fileStorage = new e(getApplicationContext());

        pathView = findViewById(R.id.path);

        recyclerView = findViewById(R.id.recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new FileListAdapter(getApplicationContext(),currentFiles);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);


        pathView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPathMenu();
            }
        });


        // Starts on fileStorage.a() with showingExternal false, the same pair the go_external item
        // sets.
        loadDirectory(fileStorage.a());
    }

    /**
     * Shows the menu for switching storage or going up a directory.
     */
    private void showPathMenu() {


        PopupMenu popup = new PopupMenu(this, pathView);
        popup.getMenuInflater().inflate(R.menu.path_menu, popup.getMenu());

        // Only one of go_internal and go_external is visible at a time, picked by showingExternal.
        popup.getMenu().findItem(R.id.go_internal).setVisible(!showingExternal);
        popup.getMenu().findItem(R.id.go_external).setVisible(showingExternal);

        popup.show();

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()) {
                    case R.id.go_up:
                        String path = parentPath();

                        // Depth is reset here, so after going up from the menu the next back press
                        // closes the screen instead of climbing further.
                        directoryDepth = 0;
                        loadDirectory(path);

                        break;
                    case R.id.go_internal:
                        // Each storage item loads its root and flips showingExternal, so the next
                        // menu offers the other item.
                        loadDirectory(fileStorage.c());
                        showingExternal = true;
                        break;
                    case R.id.go_external:
                        loadDirectory(fileStorage.a());
                        showingExternal = false;
                        break;
                }
                return true;
            }
        });
    }

    private void loadDirectory(String path) {

        // The path text is the only record of the current folder; currentPath() and parentPath()
        // read it back from here.
        pathView.setText(path);
        // currentFiles is the same list the adapter holds, so it is refilled in place and never
        // reassigned.
        currentFiles.clear();

        // If l(path) throws NullPointerException, the list stays empty and an empty folder is
        // shown.
        try {
            currentFiles.addAll(fileStorage.l(path));
        }catch (NullPointerException e){
            e.printStackTrace();
        }

        if(currentFiles != null){
            // Sort before notifying so the adapter binds positions in the order given by the
            // c_2.NAME comparator.
            Collections.sort(currentFiles,c_2.NAME.a());
        }

        adapter.notifyDataSetChanged();

        loadingBar.setVisibility(View.GONE);
    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_send_file);
    }

    @Override
    public void onItemClick(File file) {
        if(file.isDirectory()){
            // Count the level before loading so onBackPressed can walk back up to where browsing
            // started.
            directoryDepth ++;
            loadDirectory(file.getAbsolutePath());
        }else {
            openFile(file);
        }
    }

    @Override
    public void onItemLongClick(File file) {

    }

    @Override
    public void onBackPressed() {
        // At depth 0 the default back handling runs.
        if(directoryDepth > 0){
            String path = parentPath();

            directoryDepth --;

            loadDirectory(path);
        }else {
            super.onBackPressed();
        }
    }


    private String currentPath(){
        return pathView.getText().toString();
    }

    /**
     * Cuts the last separator segment from the shown path, e.g. "/storage/emulated/0/Music" gives
     * "/storage/emulated/0". "/storage" gives "". With no separator, shows a message and returns
     * the path unchanged.
     */
    private String parentPath(){
        String path = currentPath();

        int ix = path.lastIndexOf(File.separator);

        if(ix < 0){
            FileUtils.showMessage("Can't go anymore", recyclerView);
            return currentPath();
        }else {
            return path.substring(0, ix);
        }
    }



    @Override
    public void onItemChecked(File file, boolean isChecked) {

        // Entry for the tapped row itself. For a folder it is added besides its children and gets
        // no a() call.
        a_2 mediaFile = new a_2();
        mediaFile.c(file.getName());
        mediaFile.b(file.getPath());

        if(file.isDirectory()){

            // For a folder, each entry from j() is selected or cleared with the same isChecked. A
            // null result skips the children.
            List<File> files = fileStorage.j(file.getAbsolutePath());

            if(files != null){
                for (File f:files) {
                    a_2 media = new a_2();
                    media.c(f.getName());
                    media.b(f.getPath());
                    media.a(f.length());
                    // The int passed to a() stays 0 unless a FileTypes check matches. Checks run
                    // in the order audio 2, image 1, video 3, document 4, and the first match
                    // wins.
                    media.a(0);

                    if(FileTypes.isAudio(f.getPath())){
                        media.a(2);
                    }else
                    if(FileTypes.isImage(f.getPath())){
                        media.a(1);
                    }else
                    if(FileTypes.isVideo(f.getPath())){
                        media.a(3);
                    }else
                    if(FileTypes.isDocument(f.getPath())){
                        media.a(4);
                    }
                    App.setFileSelected(media,isChecked);
                }
            }
        }else{

            mediaFile.a(0);
            if(FileTypes.isAudio(file.getPath())){
                mediaFile.a(2);
            }else
            if(FileTypes.isImage(file.getPath())){
                mediaFile.a(1);
            }else
            if(FileTypes.isVideo(file.getPath())){
                mediaFile.a(3);
            }else
            if(FileTypes.isDocument(file.getPath())){
                mediaFile.a(4);
            }
        }

        App.setFileSelected(mediaFile,isChecked);

        updateSendButton();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Rebinds rows so check marks reflect App's selection after another screen returns.
        adapter.notifyDataSetChanged();
    }


}
