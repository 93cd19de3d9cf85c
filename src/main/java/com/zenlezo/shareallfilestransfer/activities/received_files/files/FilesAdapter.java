/*
 * Adapter for a browsable file list: each row shows a name, a folder or file icon and, for regular
 * files, a readable size. It keeps the caller's list reference rather than a copy, so the owner
 * changes that list and then calls notifyDataSetChanged. Row clicks and long clicks resolve the
 * file at the clicked position and pass it to the listener. The listener decides whether to open a
 * file or enter a folder.
 */
package com.zenlezo.shareallfilestransfer.activities.received_files.files;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.guo.duoduo.transfer.model.MediaFile;
import com.storage.core.FileStorage;
import com.superfree.sharefiles.transferapp.data.R;

import java.io.File;
import java.util.List;

public class FilesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final String TAG = FilesAdapter.class.getSimpleName();
    private List<File> files;
    /**
     * A FileStorage kept only to turn file lengths into readable size strings.
     */
    private FileStorage sizeFormatter;
    /**
     * Public and also assignable through setOnFileClickListener; both routes set the same field.
     */
    public OnFileClickListener listener;

    public FilesAdapter( Context context, List<File> files ) {
        sizeFormatter = new FileStorage( context );
        this.files = files;
    }

    public interface OnFileClickListener {
        /**
         * Called with the tapped row's File; the owner decides what a folder or a file leads to.
         */
        void onFileClick( File file );

        void onFileLongClick( File file );
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType ) {
        // Inflated against the parent without attaching, so the row gets the RecyclerView's layout
        // parameters and the RecyclerView adds it itself.
        View view = LayoutInflater.from( parent.getContext() ).inflate( R.layout.item_received_files, parent, false );
        return new FileViewHolder( view );
    }

    @Override
    public void onBindViewHolder( final RecyclerView.ViewHolder holder, int position ) {
        File file = files.get( position );
        Log.d( TAG, "onBindViewHolder: "+ file.getPath() );
        FileViewHolder viewHolder = (FileViewHolder) holder;
        viewHolder.nameView.setText( file.getName() );

        // Folders hide the size text and files show it again; both branches set visibility because
        // a recycled holder can carry the other state.
        if ( file.isDirectory() ) {
            viewHolder.sizeView.setVisibility( View.GONE );
            viewHolder.iconView.setImageResource( R.drawable.ic_folder_primary_24dp );
        }
        else {
            viewHolder.sizeView.setVisibility( View.VISIBLE );
            viewHolder.sizeView.setText( sizeFormatter.getReadableSize( file ) );
            viewHolder.iconView.setImageResource( R.drawable.ic_file_primary_24dp );
        }
        MediaFile info = new MediaFile();
        info.parse( file.getPath() );
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list instead of failing.
        return files != null ? files.size() : 0;
    }

    class FileViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView sizeView;
        ImageView iconView;

        FileViewHolder( View itemView ) {
            super( itemView );
            nameView = itemView.findViewById( R.id.name );
            sizeView = itemView.findViewById( R.id.size );
            iconView = itemView.findViewById( R.id.icon );
            itemView.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick( View v ) {
                    // Looks up the file at click time, so the current list contents decide which
                    // file is sent; while a refresh is pending there is no position, and the click
                    // is ignored. A listener must already be set, because it is called without a
                    // null check.
                    if ( getAdapterPosition() == RecyclerView.NO_POSITION ) return;
                    File file = files.get( getAdapterPosition() );
                    Log.d ( TAG, "onClick: "+ files.size() );
                    Log.d ( TAG, "onClick: "+ getAdapterPosition() );
                    Log.d ( TAG, "onClick: "+ file.getPath() );

                    listener.onFileClick( file );
                }
            } );
            itemView.setOnLongClickListener( new View.OnLongClickListener() {
                @Override
                public boolean onLongClick( View v ) {
                    // Returning true, even when no position is available, consumes the long press
                    // so the normal click does not also fire.
                    if ( getAdapterPosition() == RecyclerView.NO_POSITION ) return true;
                    File file = files.get( getAdapterPosition() );
                    listener.onFileLongClick( file );
                    return true;
                }
            } );
        }
    }

    public void setOnFileClickListener( OnFileClickListener listener ) {
        this.listener = listener;
    }
}
