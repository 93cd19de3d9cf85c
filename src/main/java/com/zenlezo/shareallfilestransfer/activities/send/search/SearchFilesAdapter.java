/*
 * Renders a list of File objects as rows with name, size, icon and checkbox, and forwards clicks,
 * long clicks and checkbox changes to one OnFileActionListener. The list is held by reference, so
 * the owner changes it and then calls notifyDataSetChanged. No row state is kept here: each bind
 * reads the checkbox state from the app-wide selection in App. Folders differ from files only in
 * their drawables and a hidden size line.
 */
package com.zenlezo.shareallfilestransfer.activities.send.search;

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

public class SearchFilesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final String TAG = SearchFilesAdapter.class.getSimpleName();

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

            // Each handler reads the position at event time, not bind time, so a recycled holder
            // acts on the file it currently shows; while a refresh is pending there is no position,
            // and the event is ignored.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    File file = files.get(getAdapterPosition());
                    // The listener must be set through setListener before any row is used, as
                    // these handlers call it without a check.
                    listener.onFileSelected(file);
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return true;
                    File file = files.get(getAdapterPosition());
                    listener.onFileLongClicked(file);
                    return true;
                }
            });

            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    File file = files.get(getAdapterPosition());
                    listener.onFileChecked(file, isChecked);

                }
            });
        }
    }

    /**
     * Used here only to turn a file's length into readable text.
     */
    private FileStorage sizeFormatter;
    /**
     * The caller's list itself, assigned without copying.
     */
    private List<File> files;

    public SearchFilesAdapter(Context context, List<File> files) {
        sizeFormatter = new FileStorage(context);
        this.files = files;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_send_files, parent, false);
        return new FileViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Returns early for a position past the end of the shared list, leaving the holder's
        // earlier content as it was.
        if (position >= files.size()) {
            return;
        }
        File file = files.get(position);
        FileViewHolder myHolder = (FileViewHolder) holder;
        myHolder.nameView.setText(file.getName());
        // Directories get the folder checkbox and icon and no size line; files get the plain
        // checkbox, file icon and their size.
        if (file.isDirectory()) {
            myHolder.checkBox.setButtonDrawable(R.drawable.checkbox_folder_selector);
            myHolder.sizeView.setVisibility(View.GONE);
            myHolder.iconView.setImageResource(R.drawable.ic_folder_primary_24dp);
        } else {
            myHolder.checkBox.setButtonDrawable(R.drawable.checkbox_selector);
            myHolder.sizeView.setVisibility(View.VISIBLE);
            myHolder.sizeView.setText(sizeFormatter.getReadableSize(file));
            myHolder.iconView.setImageResource(R.drawable.ic_file_primary_24dp);
        }

        // List.contains compares with MediaFile.equals, and this probe carries only the path, so
        // whether a row shows as checked depends on how that equality treats the unset fields.
        MediaFile mediaFile = new MediaFile();
        mediaFile.setPath(file.getPath());
        myHolder.checkBox.setCheckedProgrammatically(App.getSelectedFiles().contains(mediaFile));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return files != null ? files.size() : 0;
    }

    public OnFileActionListener listener;

    public void setListener(OnFileActionListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the owning screen to open, select or long-press a file.
     */
    public interface OnFileActionListener {
        void onFileSelected(File file);
        void onFileChecked(File file, boolean checked);
        void onFileLongClicked(File file);
    }
}
