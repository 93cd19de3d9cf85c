/*
 * Binds video files to rows showing a Glide thumbnail, the file name, and a line with the duration
 * as hh:mm:ss followed by the formatted size. The duration is read with MediaMetadataRetriever on
 * every bind. It becomes "0" when reading fails or returns nothing, and is then split into hours,
 * minutes and seconds. Taps anywhere on the row go to the listener with the bound position. The
 * list is shared by reference with the owning activity.
 */
package com.zenlezo.shareallfilestransfer.activities.received_files.videos;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zenlezo.shareallfilestransfer.utils.DefaultAliasHelper;
import com.makeramen.roundedimageview.RoundedImageView;
import com.superfree.sharefiles.transferapp.data.R;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ReceivedVideosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "ReceivedVideosAdapter";
    private Context context;
    private List<File> files;
    private OnItemClickListener listener = null;

    public ReceivedVideosAdapter(Context context, List<File> files, OnItemClickListener listener) {
        this.context = context;
        this.files = files;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ReceivedVideosAdapter.VideoViewHolder(LayoutInflater.from(context).inflate(R.layout.item_received_videos, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ReceivedVideosAdapter.VideoViewHolder videoViewHolder = (ReceivedVideosAdapter.VideoViewHolder) holder;
        File file = files.get(position);
        // Glide is given the video's path and shows a frame from it. The tenth-size thumbnail
        // appears first.
        Glide.with(context).load(file.getPath()).thumbnail(0.1f).into(videoViewHolder.photo);
        // Unlike the image and audio adapters, the whole row is the click target.
        videoViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(videoViewHolder.itemView, position);
                }
            }
        });
        videoViewHolder.nameText.setText(file.getName());
        // A new retriever is made per bind and released below before the duration is parsed,
        // whether or not reading succeeded.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        String time;
        // Any failure opening or reading the file is caught and turned into "0", so the row still
        // gets a duration.
        try {
            retriever.setDataSource(context, Uri.fromFile(file));
            time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } catch (Exception e) {
            e.printStackTrace();
            time = "0";
        }
        // extractMetadata gives null when the file carries no duration, which is treated like a
        // failure.
        if (time == null) {
            time = "0";
        }
        try {
            // Release failures are not swallowed: they leave this bind as thrown.
            retriever.release();
        } catch (Exception e) {
            // release() may declare a checked exception; pass it on unchanged
            throw rethrowUnchecked(e);
        }
        // time is now either "0" or the millisecond count as text, for example "3725000".
        long durationMillis = Long.parseLong(time);

        // For 3725000 ms, hours is 1, minutes is 62 minus 60, which is 2, and seconds is 3725
        // minus 3600 minus 120, which is 5.
        long hours = TimeUnit.MILLISECONDS.toHours(durationMillis);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(durationMillis) - hours * 60;
        long seconds = TimeUnit.MILLISECONDS.toSeconds(durationMillis) - hours * 60 * 60 - minutes * 60;

        // A reading of 0 ms, including the "0" fallback, also ends up displayed as one second.
        if (hours == 0 && minutes == 0 && seconds == 0) {
            // Nếu file có độ dài < 1s
            seconds = 1;
        }

        // Each part is padded to two digits, so the example prints 01:02:05, then four spaces,
        // then DefaultAliasHelper's text for the byte length. Hours above 99 print more digits.
        videoViewHolder.sizeText.setText(String.format("%02d:%02d:%02d    %s", hours, minutes, seconds, DefaultAliasHelper.formatSize(file.length())));
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    /**
     * The cast to T is erased at runtime, and T is inferred as an unchecked type at the call site.
     * The original exception therefore propagates unchanged without being declared or wrapped. The
     * return type lets callers write throw, so the compiler sees that path end.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int pos);
    }

    class VideoViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView photo;
        TextView nameText, sizeText;
        View itemView;

        public VideoViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            photo = itemView.findViewById(R.id.ivPhoto);
            // nameText receives the plain file name on bind, and sizeText receives the
            // duration-and-size line.
            nameText = itemView.findViewById(R.id.txtName);
            sizeText = itemView.findViewById(R.id.txtSize);
        }
    }
}
