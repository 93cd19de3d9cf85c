/*
 * Lets the user browse storage folders and pick files, or whole folders, to send. loadDirectory is
 * the one way a folder gets shown: it writes the path into pathView, refills currentFiles, which
 * the adapter shares, sorts it by name and notifies the adapter. The text in pathView is also the
 * current path, so parentPath works out the parent from it, while directoryDepth counts the
 * folders entered so that back can climb instead of closing the screen. Checking a row records it,
 * and for a folder every nested file too, in the shared App selection, then refreshes the send
 * button.
 */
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
import com.storage.core.helpers.FileSortOrder;
import com.storage.core.FileStorage;
import com.guo.duoduo.transfer.model.MediaFile;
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


    private static final String SECRET_KEY = "SECRET_KEY_PLACEHOLDER";

    private static final String INIT_VECTOR = "abcdefghijklmnop";
    private static final byte[] IV_BYTES = "0000111100001111".getBytes();

    private FileStorage fileStorage;
    private ProgressBar loadingBar;
    private FileListAdapter adapter;
    /**
     * Counts folder steps taken by tapping rows; onBackPressed climbs while this is above 0. go_up
     * sets it to 0, so a back press right after go_up closes the screen.
     */
    private int directoryDepth = 0;
    /**
     * Decides which one of go_internal and go_external the path menu shows.
     */
    private boolean showingExternal = false;
    /**
     * Shared with the adapter as the same object, so loadDirectory clears and refills it instead
     * of assigning a new list.
     */
    List<File> currentFiles = new ArrayList<>();
    TextView pathView;
    private RecyclerView recyclerView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadingBar = findViewById(R.id.progressBar);

        fileStorage = new FileStorage(getApplicationContext());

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


        // Starts on fileStorage.getExternalStoragePath() with showingExternal false, the same pair the go_external item
        // sets.
        loadDirectory(fileStorage.getExternalStoragePath());
    }

    /**
     * Shows the menu for switching storage or going up a directory.
     */
    private void showPathMenu() {


        PopupMenu popup = new PopupMenu(this, pathView);
        popup.getMenuInflater().inflate(R.menu.path_menu, popup.getMenu());

        // Only one of the two storage items is visible at a time, chosen by showingExternal; the
        // visibility of go_up is not changed here.
        popup.getMenu().findItem(R.id.go_internal).setVisible(!showingExternal);
        popup.getMenu().findItem(R.id.go_external).setVisible(showingExternal);

        popup.show();

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()) {
                    case R.id.go_up:
                        // parentPath reads pathView, so it has to run before loadDirectory writes
                        // the new path there.
                        String path = parentPath();

                        directoryDepth = 0;
                        loadDirectory(path);

                        break;
                    case R.id.go_internal:
                        loadDirectory(fileStorage.getInternalStoragePath());
                        showingExternal = true;
                        break;
                    case R.id.go_external:
                        loadDirectory(fileStorage.getExternalStoragePath());
                        showingExternal = false;
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Runs on the calling thread. loadingBar is hidden after the first load, and nothing in this
     * class shows it again.
     */
    private void loadDirectory(String path) {

        // The path is written first because currentPath and parentPath read it back from this
        // view.
        pathView.setText(path);
        currentFiles.clear();

        // If getFiles(path) throws NullPointerException, the list stays empty and an empty folder is
        // shown.
        try {
            currentFiles.addAll(fileStorage.getFiles(path));
        }catch (NullPointerException e){
            e.printStackTrace();
        }

        if(currentFiles != null){
            // Sort before notifying so the adapter binds positions in the order given by the
            // FileSortOrder.NAME comparator.
            Collections.sort(currentFiles,FileSortOrder.NAME.getComparator());
        }

        // The whole data set is signalled as changed because the rows of one folder have nothing
        // in common with those of the next.
        adapter.notifyDataSetChanged();

        loadingBar.setVisibility(View.GONE);
    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_send_file);
    }

    @Override
    public void onItemClick(File file) {
        // Entering a folder adds one level so that onBackPressed can come back out; a plain file
        // is passed to openFile instead.
        if(file.isDirectory()){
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
        // Example: starting at /sdcard, tapping DCIM and then Camera gives depth 2 and the path
        // /sdcard/DCIM/Camera; two back presses load /sdcard/DCIM and then /sdcard, and a third
        // closes the screen.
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
     * Cuts the path at its last separator, so /storage/emulated/0/DCIM gives /storage/emulated/0.
     * A path with no separator shows a snackbar and comes back unchanged.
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



    /**
     * Folder children go to App.setFileSelected one by one, then the row's own entry, and the send
     * button is refreshed last so it reflects the whole change.
     */
    @Override
    public void onItemChecked(File file, boolean isChecked) {

        // Entry for the tapped row itself. For a folder it is added besides its children and gets
        // no setType() call.
        MediaFile mediaFile = new MediaFile();
        mediaFile.setName(file.getName());
        mediaFile.setPath(file.getPath());

        if(file.isDirectory()){

            // For a folder, each entry from getNestedFiles() is selected or cleared with the same isChecked. A
            // null result skips the children.
            List<File> files = fileStorage.getNestedFiles(file.getAbsolutePath());

            if(files != null){
                for (File f:files) {
                    MediaFile media = new MediaFile();
                    media.setName(f.getName());
                    media.setPath(f.getPath());
                    media.setSize(f.length());
                    // The int passed to setType() stays 0 unless a FileTypes check matches. Checks run
                    // in the order audio 2, image 1, video 3, document 4, and the first match
                    // wins.
                    media.setType(0);

                    if(FileTypes.isAudio(f.getPath())){
                        media.setType(2);
                    }else
                    if(FileTypes.isImage(f.getPath())){
                        media.setType(1);
                    }else
                    if(FileTypes.isVideo(f.getPath())){
                        media.setType(3);
                    }else
                    if(FileTypes.isDocument(f.getPath())){
                        media.setType(4);
                    }
                    App.setFileSelected(media,isChecked);
                }
            }
        }else{

            // Only a plain file gets a size and a type; a folder's own entry gets neither setSize
            // nor setType.
            mediaFile.setSize(file.length());
            mediaFile.setType(0);
            if(FileTypes.isAudio(file.getPath())){
                mediaFile.setType(2);
            }else
            if(FileTypes.isImage(file.getPath())){
                mediaFile.setType(1);
            }else
            if(FileTypes.isVideo(file.getPath())){
                mediaFile.setType(3);
            }else
            if(FileTypes.isDocument(file.getPath())){
                mediaFile.setType(4);
            }
        }

        App.setFileSelected(mediaFile,isChecked);

        updateSendButton();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Redraws every row on return from another screen, since the selection may have changed
        // there and the adapter reads checked states at bind time.
        adapter.notifyDataSetChanged();
    }


}
