/*
 * Binds each MediaFile of a list owned by the caller to a row with its name and a size read from
 * the file at its path. The adapter never changes that list: a remove tap only hands the row's
 * file to RemoveListener, so the caller has to take the file out and notify the adapter before the
 * row goes away.
 */
package com.zenlezo.shareallfilestransfer.activities.send;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.guo.duoduo.transfer.model.MediaFile;
import com.storage.core.FileStorage;
import com.superfree.sharefiles.transferapp.data.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Rows of the caller's selected files, each with a remove button that reports to the listener.
 */
public class SelectedFilesAdapter extends RecyclerView.Adapter<SelectedFilesAdapter.SelectedViewHolder> {
    /**
     * The caller's own list, not a copy; both binding and remove taps index into it, so it should
     * change only together with a notify call.
     */
    private final ArrayList<MediaFile> files;
    private final RemoveListener listener;
    private final FileStorage sizeFormatter;

    public SelectedFilesAdapter(Context context, ArrayList<MediaFile> files, RemoveListener listener) {
        this.files = files;
        this.listener = listener;
        // Built once per adapter, so binding a row does not create a new FileStorage each time.
        sizeFormatter = new FileStorage(context);
    }

    @Override
    public SelectedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_selected_files, parent, false);
        return new SelectedViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SelectedViewHolder holder, int position) {
        MediaFile file = files.get(position);
        holder.nameView.setText(file.getName());
        // The size shown is read from the file on disk through its path, not from any size stored
        // in the MediaFile.
        holder.sizeView.setText(sizeFormatter.getReadableSize(new File(file.getPath())));
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    class SelectedViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView sizeView;

        SelectedViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            sizeView = itemView.findViewById(R.id.size);
            itemView.findViewById(R.id.btnRemove).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The file is looked up by the holder's position at the moment of the tap, so
                    // a reused row reports the file it shows now.
                    listener.onRemove(files.get(getAdapterPosition()));
                }
            });
        }
    }

    public interface RemoveListener {
        void onRemove(MediaFile mediaFile);
    }
}
