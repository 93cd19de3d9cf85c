/*
 * Binds MediaFile videos to rows with a Glide thumbnail, name, duration and size. It reports
 * thumbnail taps and checkbox changes by position to an OnVideoActionListener. A tap elsewhere on
 * the row toggles the checkbox, so that selection reaches the listener through the checkbox's
 * change listener. Each bind sets the checkbox from the app-wide selection in App.
 */
package com.zenlezo.shareallfilestransfer.activities.send.videos;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlezo.shareallfilestransfer.App;
import com.zenlezo.shareallfilestransfer.views.EnhancedCheckBox;
import com.bumptech.glide.Glide;
import com.guo.duoduo.transfer.model.MediaFile;
import com.makeramen.roundedimageview.RoundedImageView;
import com.superfree.sharefiles.transferapp.data.R;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class VideosAdapter extends RecyclerView.Adapter {

    private static final String TAG = "VideosAdapter";
    private Context context;
    /**
     * Held by reference; the activity refills it and then notifies.
     */
    private List<MediaFile> videos;
    private OnVideoActionListener listener;

    public VideosAdapter(Context context, List<MediaFile> videos, OnVideoActionListener listener) {
        this.context = context;
        this.videos = videos;
        this.listener = listener;
    }

    public VideoViewHolder createVideoViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the context passed to the constructor rather than the parent's.
        return new VideoViewHolder(LayoutInflater.from(context).inflate(R.layout.item_send_videos, parent, false));
    }

    public void bindVideo(final VideoViewHolder holder, final int position) {
        MediaFile video = videos.get(position);
        // thumbnail(0.1f) has Glide show a copy at a tenth of the target size while the full image
        // loads.
        Glide.with(context).load(video.getPath()).thumbnail(0.1f).into(holder.thumbnail);
        // The position is captured at bind time, so the click reports the index as of the last
        // bind.
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(holder.thumbnail, position);
                }
            }
        });
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling the checkbox fires its change listener, which carries the selection to
                // the activity, so row taps and checkbox taps take the same path.
                holder.checkBox.setChecked(!holder.checkBox.isChecked());
            }
        });
        holder.nameView.setText(video.getName());
        // The duration is a string of milliseconds, and a value that isn't a decimal number makes
        // parseLong throw. Example: 3725000 gives hours 1, minutes 62 - 60 = 2, and seconds 3725 -
        // 3600 - 120 = 5, shown as 01:02:05.
        long duration = Long.parseLong(video.getDuration());
        long hours = TimeUnit.MILLISECONDS.toHours(duration);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(duration) - hours * 60;
        long seconds = TimeUnit.MILLISECONDS.toSeconds(duration) - hours * 60 * 60 - minutes * 60;
        // Anything under one second, including zero, is shown as 00:00:01.
        if (hours == 0 && minutes == 0 && seconds == 0)
            seconds = 1;
        // The size is bytes divided by 1048576, so 5242880 bytes shows as 5.00 MB.
        holder.sizeView.setText(String.format("%02d:%02d:%02d    %.2f MB", hours, minutes, seconds, video.getSize() / 1048576f));

        // List.contains uses MediaFile.equals, so the check matches the very instances the
        // activity stored on tick.
        holder.checkBox.setCheckedProgrammatically(App.getSelectedFiles().contains(video));
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public interface OnVideoActionListener {
        void onItemClick(View view, int position);
        void onItemChecked(View view, int position, boolean checked);
    }

    class VideoViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        RoundedImageView thumbnail;
        EnhancedCheckBox checkBox;
        TextView nameView;
        TextView sizeView;

        public VideoViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            thumbnail = itemView.findViewById(R.id.ivPhoto);
            checkBox = itemView.findViewById(R.id.checkbox);
            nameView = itemView.findViewById(R.id.txtName);
            sizeView = itemView.findViewById(R.id.txtSize);

            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Reports the holder's current adapter position, not the one it was bound
                    // with.
                    listener.onItemChecked(buttonView, getAdapterPosition(), isChecked);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createVideoViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindVideo((VideoViewHolder) holder, position);
    }
}
