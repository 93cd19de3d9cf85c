/*
 * Shows the files and folders of one directory as rows with a name, an icon, a check box and, for
 * files only, a size line. The list is the caller's own List object, so the caller changes it in
 * place and then calls a notify method. Each row's checked state is read from
 * App.getSelectedFiles() on every bind, so the selection lives outside the adapter. Clicks, long
 * clicks and check changes go to the FileItemListener given to setListener, together with the File
 * at the row's current adapter position.
 */
package com.zenlezo.shareallfilestransfer.activities.send.files;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlezo.shareallfilestransfer.App;
import com.zenlezo.shareallfilestransfer.views.EnhancedCheckBox;
import com.storage.core.FileStorage;
import com.guo.duoduo.transfer.model.MediaFile;
import com.superfree.sharefiles.transferapp.data.R;

import java.io.File;
import java.util.List;

public class FileListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Every row handler calls this directly, so it must be set before the user can touch a row.
     */
    public FileItemListener listener;
    /**
     * Used only to turn a file's length into the readable size text in onBindViewHolder.
     */
    private FileStorage storage;
    private final String tag = FileListAdapter.class.getSimpleName();



    /**
     * The same list object the constructor received, not a copy; getItemCount treats null as zero
     * rows.
     */
    private List<File> files;

    public FileListAdapter(Context context, List<File> files) {
        storage = new FileStorage(context);
        this.files = files;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_send_files, parent, false);
        return new FileViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final File file = files.get(position);

        // The cast holds because onCreateViewHolder creates only FileViewHolder, whatever the view
        // type.
        FileViewHolder fileViewHolder = (FileViewHolder)holder;
        fileViewHolder.nameView.setText(file.getName());

        // Folders get the folder check drawable and no size line; files show the size text from
        // storage.getReadableSize(file).
        if(file.isDirectory()){
            fileViewHolder.checkBox.setButtonDrawable(R.drawable.checkbox_folder_selector);
            fileViewHolder.sizeView.setVisibility(View.GONE);

            fileViewHolder.iconView.setImageResource(R.drawable.ic_folder_primary_24dp);
        }else {
            fileViewHolder.checkBox.setButtonDrawable(R.drawable.checkbox_selector);
            fileViewHolder.sizeView.setVisibility(View.VISIBLE);
            fileViewHolder.sizeView.setText(storage.getReadableSize(file));

            fileViewHolder.iconView.setImageResource(R.drawable.ic_file_primary_24dp);

        }

        // The lookup key is a fresh MediaFile carrying only setPath(file.getPath()).
        MediaFile mediaFile = new MediaFile();
        mediaFile.setPath(file.getPath());
        boolean isChecked = App.getSelectedFiles().contains(mediaFile);
        // The box is set on every bind because rows are recycled and may still show the state of
        // the file they held before.
        fileViewHolder.checkBox.setCheckedProgrammatically(isChecked);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        return files != null  ? files.size() : 0 ;
    }

    public void setListener(FileItemListener listener) {
        this.listener = listener;
    }

    /**
     * Listeners are attached once per holder and look up the file at event time through
     * getAdapterPosition, so they still match the right file after the holder is rebound to
     * another row.
     */
    class FileViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView sizeView;
        ImageView iconView;
        EnhancedCheckBox checkBox;

        FileViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.name);
            sizeView = itemView.findViewById(R.id.size);
            iconView = itemView.findViewById(R.id.icon);

            checkBox = itemView.findViewById(R.id.checkbox);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    File file = files.get(getAdapterPosition());

                    listener.onItemClick(file);
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {

                    File file = files.get(getAdapterPosition());
                    listener.onItemLongClick(file);
                    return true;
                }
            });

            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                    File file = files.get(getAdapterPosition());
                    listener.onItemChecked(file, isChecked);
                }
            });
        }
    }


    /**
     * SendFileActivity implements this: a click opens a folder or file, and a check change updates
     * the shared selection.
     */
    public interface FileItemListener{
        void onItemClick(File file);
        void onItemChecked(File file, boolean isChecked);
        void onItemLongClick(File file);
    }
}
