/*
 * Lets the user search external storage for files by name and pick them for sending. Two paths
 * fill the same results list, which the adapter also renders. Typing starts a debounced search on
 * a Timer thread that replaces the list once the text has been still for one second. The button
 * clears the list and runs an AsyncTask that appends what it finds. Both paths make their list and
 * view changes on the UI thread and show the empty view when nothing matched. Ticking a row turns
 * the file into a MediaFile, records it in the app-wide selection in App and refreshes the send
 * button.
 */
package com.zenlezo.shareallfilestransfer.activities.send.search;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlezo.shareallfilestransfer.App;
import com.zenlezo.shareallfilestransfer.activities.send.BaseSendActivity;
import com.zenlezo.shareallfilestransfer.utils.FileTypes;
import com.storage.core.FileStorage;
import com.google.android.material.textfield.TextInputEditText;
import com.guo.duoduo.transfer.model.MediaFile;
import com.superfree.sharefiles.transferapp.data.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SearchFilesActivity extends BaseSendActivity implements SearchFilesAdapter.OnFileActionListener {

    TextInputEditText searchInput;
    RecyclerView recyclerView;
    TextView emptyView;
    ProgressBar progressBar;
    SearchFilesAdapter adapter;
    ImageView searchButton;

    /**
     * Pending debounce timer, replaced on each edit and cancelled by onTextChanged so only the
     * latest edit reaches a search.
     */
    private Timer searchTimer;
    /**
     * Set by the button handler and read by SearchFilesTask in the background, so it holds the
     * query as it was at the click.
     */
    String query;

    /**
     * The same list instance the adapter renders; every change to it is followed by
     * notifyDataSetChanged on the UI thread.
     */
    List<File> results = new ArrayList<>();
    FileStorage fileSearcher;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_send_search);

        searchInput = findViewById(R.id.edtSearch);
        searchInput.addTextChangedListener(searchWatcher);
        recyclerView = findViewById(R.id.recycler);
        emptyView = findViewById(R.id.tvEmpty);
        progressBar = findViewById(R.id.progressBar);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new SearchFilesAdapter(this, results);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);

        searchButton = findViewById(R.id.btnCancel);

        fileSearcher = new FileStorage(this);

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button path lower-cases the text, while the typing path passes it to
                // searchFiles as typed.
                query = searchInput.getText().toString().toLowerCase();
                // Clearing happens before the empty check, so an empty query leaves the list
                // empty, and the task appends to an empty list rather than merging with old
                // results.
                results.clear();
                adapter.notifyDataSetChanged();
                if (!query.isEmpty()) {
                    new SearchFilesTask().execute();
                }
            }
        });
    }

    @Override
    public void onFileSelected(File file) {
        openFile(file);
    }

    /**
     * Button-driven search: the window ignores touches from onPreExecute until the results are
     * shown, so the list and button can't be used mid-search.
     */
    class SearchFilesTask extends AsyncTask<Void, Void, List<File>>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            // Block touches while the search runs
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

        @Override
        protected List<File> doInBackground(Void... voids) {
            // Runs off the UI thread; the results are added to the shown list in onPostExecute.
            return fileSearcher.searchFiles(fileSearcher.getExternalStoragePath(), query);
        }

        @Override
        protected void onPostExecute(List<File> found) {
            super.onPostExecute(found);
            progressBar.setVisibility(View.GONE);
            results.addAll(found);
            adapter.notifyDataSetChanged();
            if(results.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            }
            else {
                emptyView.setVisibility(View.GONE);
            }
            // Restores the touch input blocked in onPreExecute.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    /**
     * Debounce: Android calls onTextChanged before afterTextChanged for each edit, so the previous
     * timer is cancelled before a new one is scheduled, and a search runs only after 1000 ms
     * without edits. Example: typing "pdf" quickly cancels the timers for "p" and "pd" and
     * searches for "pdf" alone.
     */
    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(final Editable s) {
            searchTimer = new Timer();
            searchTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    String query = s.toString();
                    final List<File> found = new ArrayList<>();
                    // An empty query skips the search, so clearing the box empties the list and
                    // shows the empty view.
                    if(!query.isEmpty()) {
                        found.addAll(fileSearcher.searchFiles(fileSearcher.getExternalStoragePath(), query));
                    }
                    // The timer runs on its own thread, so the list, adapter and view updates are
                    // posted back to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            results.clear();
                            results.addAll(found);
                            adapter.notifyDataSetChanged();
                            if(results.size() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                            }
                            else {
                                emptyView.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }, 1000);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if(searchTimer!=null) {
                searchTimer.cancel();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after){
        }
    };

    /**
     * Rebinding after returning makes each row's checkbox re-read the app-wide selection as it now
     * stands.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        adapter.notifyDataSetChanged();
    }

    /**
     * Type starts at 0 and the checks run in order, so the first match wins: image 2, audio 1,
     * document 3, video 4. A path that matches none keeps 0.
     */
    @Override
    public void onFileChecked(File file, boolean checked) {
        MediaFile mf = new MediaFile();
        mf.setName(file.getName());
        mf.setPath(file.getPath());
        mf.setType(0);
        if (FileTypes.isImage(file.getPath())) {
            mf.setType(2);
        } else if (FileTypes.isAudio(file.getPath())) {
            mf.setType(1);
        } else if (FileTypes.isDocument(file.getPath())) {
            mf.setType(3);
        } else if (FileTypes.isVideo(file.getPath())) {
            mf.setType(4);
        }
        // The selection lives in App, which the adapter consults when it binds checkboxes.
        App.setFileSelected(mf, checked);
        updateSendButton();
    }

    @Override
    public void onFileLongClicked(File file) {

    }
}
