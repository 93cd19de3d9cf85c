/*
 * Binds audio files to rows showing artwork, name, size and album, taken from a FileThumbnail
 * built for each file. The list is shared by reference with the owning activity, which fills it
 * and notifies. Each bind sets the image and all three texts, so a reused holder keeps nothing
 * from its earlier file. Taps on the artwork, not the whole row, go to the listener with the bound
 * position.
 */
package com.zenlezo.shareallfilestransfer.activities.received_files.musics;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlezo.shareallfilestransfer.utils.FileThumbnail;
import com.superfree.sharefiles.transferapp.data.R;

import java.io.File;
import java.util.List;

class ReceivedMusicsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = ReceivedMusicsAdapter.class.getSimpleName();
    private Context context;
    private List<File> files;
    private ReceivedMusicsAdapter.OnItemClickListener listener = null;

    public ReceivedMusicsAdapter(Context context, List<File> files, ReceivedMusicsAdapter.OnItemClickListener listener) {
        this.context = context;
        this.files = files;
        this.listener = listener;
    }

    @Override
    public ReceivedMusicsAdapter.MusicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder is the only view type, so onBindViewHolder can cast without checking.
        return new ReceivedMusicsAdapter.MusicViewHolder(LayoutInflater.from(context).inflate(R.layout.item_received_musics, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ReceivedMusicsAdapter.MusicViewHolder mHolder = (ReceivedMusicsAdapter.MusicViewHolder) holder;
        final File file = files.get(position);

        // Only the artwork view is clickable here. Taps elsewhere in the row do nothing.
        mHolder.photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(mHolder.photo, position);
                }
            }
        });
        // Logs every bind with the file path, once per row each time it scrolls into view.
        Log.d(TAG, "onBindViewHolder: " + file.getPath());

        // A new FileThumbnail is made on every bind and nothing is cached between binds, so
        // scrolling back to a row builds it again.
        FileThumbnail thumbnail = new FileThumbnail(file);
        Bitmap bitmap = thumbnail.getBitmap();
        // The file's artwork when it has one; otherwise the music icon, so a reused row does not
        // keep the previous file's image.
        if (bitmap != null) {
            mHolder.photo.setImageBitmap(bitmap);
        } else {
            mHolder.photo.setImageResource(R.drawable.ic_item_audio);
        }
        // All three texts are set on every bind, overwriting what a reused holder showed.
        mHolder.nameText.setText(thumbnail.getName());
        mHolder.sizeText.setText(thumbnail.getSize());
        mHolder.albumText.setText(thumbnail.getAlbumName());
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int pos);
    }

    class MusicViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the same view that the ViewHolder superclass already stores.
         */
        View itemView;
        AppCompatImageView photo;
        TextView nameText, sizeText, albumText;

        public MusicViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            photo = itemView.findViewById(R.id.ivPhoto);
            nameText = itemView.findViewById(R.id.txtName);
            sizeText = itemView.findViewById(R.id.txtSize);
            albumText = itemView.findViewById(R.id.txtAlbumName);
        }
    }
}
