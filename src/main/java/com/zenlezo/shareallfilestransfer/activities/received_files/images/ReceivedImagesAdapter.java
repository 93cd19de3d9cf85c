/*
 * Binds a list of image files to square thumbnails and reports taps to a listener. The list is
 * kept by reference, not copied, so the owning activity edits it and then calls a notify method.
 * getItemCount and getItem read the list at call time. Each bind starts a Glide load for the file
 * path and attaches a click listener that passes the photo view and the bound position.
 */
package com.zenlezo.shareallfilestransfer.activities.received_files.images;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlezo.shareallfilestransfer.views.SquareImageView;
import com.bumptech.glide.Glide;
import com.superfree.sharefiles.transferapp.data.R;

import java.io.File;
import java.util.List;

class ReceivedImagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "ReceivedImagesAdapter";
    private Context context;
    private List<File> files;
    private OnItemClickListener listener = null;

    public ReceivedImagesAdapter(Context context, List<File> files, OnItemClickListener listener) {
        this.context = context;
        this.files = files;
        this.listener = listener;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(LayoutInflater.from(context).inflate(R.layout.item_received_images, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
        final File file = getItem(position);
        // thumbnail(0.1f) first shows a copy at a tenth of the target size while the full image
        // loads. into() on a recycled view replaces that view's earlier request.
        Glide.with(context).load(file.getPath()).thumbnail(0.1f).into(imageViewHolder.photo);
        // The click listener is set again on every bind, so a reused holder reports the row it now
        // shows, not the one it showed before.
        imageViewHolder.photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, taps are ignored.
                if (listener != null) {
                    listener.onItemClick(imageViewHolder.photo, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    public File getItem(int position) {
        return files.get(position);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int pos);
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {
        SquareImageView photo;

        public ImageViewHolder(View itemView) {
            super(itemView);
            photo = itemView.findViewById(R.id.ivPhoto);
        }
    }
}
