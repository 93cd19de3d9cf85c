/*
 * Shows a grid of image thumbnails loaded with Glide, and sets each check box from whether App's
 * selection contains that image. The static listen method wires the taps of any holder: a click
 * goes to onItemClick, a long press flips the check box, and the check box's change listener
 * reports the new state through onItemLongClick along with the holder's current position.
 */
package com.zenlezo.shareallfilestransfer.activities.send.images.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.guo.duoduo.transfer.model.MediaFile;
import com.superfree.sharefiles.transferapp.data.R;
import com.zenlezo.shareallfilestransfer.App;
import com.zenlezo.shareallfilestransfer.views.EnhancedCheckBox;

import java.util.List;

/**
 * Grid of images from the caller's list. Check marks come from App's selection; a long press or
 * the check box toggles one and reports it through onItemLongClick.
 */
public class ImageAlbumAdapter extends RecyclerView.Adapter<ImageAlbumAdapter.ImageViewHolder> {
    private final Context context;
    private final List<MediaFile> images;
    private final AlbumItemListener listener;

    public ImageAlbumAdapter(Context context, List<MediaFile> images, AlbumItemListener listener) {
        this.context = context;
        this.images = images;
        this.listener = listener;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_send_images, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        MediaFile image = images.get(position);
        Glide.with(context).load(image.getPath()).into(holder.photoView);
        // The check state is read again from App's selection on every bind, because holders are
        // reused for other images.
        holder.checkBox.setCheckedProgrammatically(App.getSelectedFiles().contains(image));
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView photoView;
        EnhancedCheckBox checkBox;

        ImageViewHolder(View itemView) {
            super(itemView);
            photoView = itemView.findViewById(R.id.ivPhoto);
            checkBox = itemView.findViewById(R.id.checkbox);
            listen(this, checkBox, listener);
        }
    }

    /**
     * A click opens the item; a long press or the check box toggles its selection. Shared with
     * AlbumAdapter.
     */
    static void listen(final RecyclerView.ViewHolder holder, final CompoundButton checkBox,
                       final AlbumItemListener listener) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the tap happens, so it follows the item that the
                // reused holder shows now.
                listener.onItemClick(view, holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Toggling the box fires its change listener set below, so a long press is
                // reported through onItemLongClick just as a direct tap on the box is.
                checkBox.toggle();
                // Returning true consumes the long press, so the item's click listener does not
                // also run.
                return true;
            }
        });
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Despite its name, onItemLongClick runs here on check changes, with isChecked as
                // the box's new state.
                listener.onItemLongClick(holder.itemView, holder.getAdapterPosition(), isChecked);
            }
        });
    }

    /**
     * One callback for a tap on an item and one for a change in its check state.
     */
    public interface AlbumItemListener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position, boolean isChecked);
    }
}
