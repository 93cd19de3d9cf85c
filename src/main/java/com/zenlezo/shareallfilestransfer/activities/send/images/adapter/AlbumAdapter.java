/*
 * Shows one row per Album, loading the first file's image with Glide as the thumbnail and using
 * the file count as the count. Click, long-press and check handling are delegated to
 * ImageAlbumAdapter.listen, so album and image rows report through the same two callbacks, with a
 * position that the listener resolves against its own album list.
 */
package com.zenlezo.shareallfilestransfer.activities.send.images.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.guo.duoduo.transfer.model.MediaFile;
import com.superfree.sharefiles.transferapp.data.R;
import com.zenlezo.shareallfilestransfer.App;
import com.zenlezo.shareallfilestransfer.media.model.Album;
import com.zenlezo.shareallfilestransfer.views.EnhancedCheckBox;

import java.util.List;

/**
 * Rows of image folders: first image, name and count. An album is checked when its folder path is
 * in App's selection; a long press or the check box toggles it through onItemLongClick.
 */
public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> {
    private final Context context;
    private final List<Album> albums;
    private final AlbumItemListener listener;

    public AlbumAdapter(Context context, List<Album> albums, AlbumItemListener listener) {
        this.context = context;
        this.albums = albums;
        this.listener = listener;
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_send_albums, parent, false);
        return new AlbumViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, int position) {
        Album album = albums.get(position);
        // The thumbnail comes from the album's first file, so each album needs at least one file
        // when it is bound.
        Glide.with(context).load(album.getFiles().get(0).getPath()).into(holder.photoView);
        holder.nameView.setText(album.getName());
        holder.countView.setText(String.valueOf(album.getFiles().size()));
        // A MediaFile carrying only the album's path is built just for the membership test, so the
        // box shows whether App's selection contains this folder entry, as MediaFile equality
        // decides, rather than whether it contains any of the album's images.
        MediaFile folder = new MediaFile();
        folder.setPath(album.getPath());
        holder.checkBox.setCheckedProgrammatically(App.getSelectedFiles().contains(folder));
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    class AlbumViewHolder extends RecyclerView.ViewHolder {
        ImageView photoView;
        TextView nameView;
        TextView countView;
        EnhancedCheckBox checkBox;

        AlbumViewHolder(View itemView) {
            super(itemView);
            photoView = itemView.findViewById(R.id.ivPhoto);
            nameView = itemView.findViewById(R.id.name);
            countView = itemView.findViewById(R.id.size);
            checkBox = itemView.findViewById(R.id.checkbox);
            // Uses the same click, long-press and check wiring as image rows and passes this
            // adapter's listener, which listen accepts because the album listener type extends the
            // image one.
            ImageAlbumAdapter.listen(this, checkBox, listener);
        }
    }

    /**
     * Adds nothing of its own; album listeners can be handed to ImageAlbumAdapter.listen because
     * of this inheritance.
     */
    public interface AlbumItemListener extends ImageAlbumAdapter.AlbumItemListener {
    }
}
