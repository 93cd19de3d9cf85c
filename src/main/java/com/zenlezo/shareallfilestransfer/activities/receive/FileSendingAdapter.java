/*
 * Renders the list of files being received, reading every row straight from the shared App file
 * list instead of keeping its own copy. Whoever changes that list must call notifyDataSetChanged
 * to redraw it. Each row shows a type icon, the name, the formatted size and the percent done, and
 * ticks a check box once the percent reaches 100. Tapping a row builds a File from the item's path
 * and hands it to the listener passed to the constructor.
 */
package com.zenlezo.shareallfilestransfer.activities.receive;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.zenlezo.shareallfilestransfer.App;
import com.zenlezo.shareallfilestransfer.utils.DefaultAliasHelper;
import com.guo.duoduo.transfer.model.MediaFile;
import com.superfree.sharefiles.transferapp.data.R;

import java.io.File;

public class FileSendingAdapter extends BaseAdapter {
    Activity activity;
    LayoutInflater inflater;
    OnFileClickListener listener;
    public FileSendingAdapter(Activity activity, OnFileClickListener listener) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.listener=listener;
    }

    @Override
    public int getCount() {
        // The count follows the shared list as it stands, so adding to or clearing that list
        // changes what the next layout pass shows.
        return App.getFileList().size();
    }

    @Override
    public Object getItem(int i) {
        return getFileAt(i);
    }

    public MediaFile getFileAt(int i) {
        return App.getFileList().get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids follow order and are not tied to a particular
        // file.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_sending_files, null);

            holder = new ViewHolder();
            holder.thumbnail = convertView.findViewById(R.id.ivPhoto);
            holder.nameText = convertView.findViewById(R.id.txtName);
            holder.sizeText = convertView.findViewById(R.id.txtSize);
            holder.itemLayout=convertView.findViewById(R.id.itemId);
            holder.percentText = convertView.findViewById(R.id.tvPercent);
            holder.progressBar = convertView.findViewById(R.id.trans_progress);
            holder.statusCheckBox = convertView.findViewById(R.id.cbStatus);
            // The holder is stored in the tag, so recycled rows skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final MediaFile file = getFileAt(position);
        if (file != null) {
            // Set the thumbnail ImageView based on the file type
            if (file.getType() == 1) {
                // Type codes map as follows: 1 photo, 2 video, 4 the android icon, 3 audio. Any
                // other value, including 0, gets the generic file icon.
                holder.thumbnail.setImageResource(R.drawable.ic_photo);
            } else if (file.getType() == 2) {
                holder.thumbnail.setImageResource(R.drawable.ic_item_video);
            } else if (file.getType() == 4) {
                holder.thumbnail.setImageResource(R.drawable.ic_android);
            } else if (file.getType() == 3) {
                holder.thumbnail.setImageResource(R.drawable.ic_item_audio);
            } else {
                holder.thumbnail.setImageResource(R.drawable.ic_item_file);
            }
            // Set the name and size TextViews
            holder.nameText.setText(file.name);
            holder.sizeText.setText(DefaultAliasHelper.formatSize(file.size));
            // The percent is printed as stored, so 42 gives "42%". No clamping is applied, so a
            // value above 100 also prints as is.
            holder.percentText.setText(file.percent+"%");
            holder.progressBar.setProgress(file.percent);
            // The click listener is set again on every bind, replacing the one from the row's
            // earlier position. A tap therefore always opens the file now shown.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The listener is called without a null check, so the adapter must be built
                    // with a non-null listener.
                    File downloadedFile=new File(file.path);
                    listener.onFileClick(downloadedFile);

                }
            });
            Log.d("percent", "getView: "+file.percent);
            // At 100 or more the row is checked and the bar hidden. Below that it is unchecked.
            if(file.percent>=100){
                holder.statusCheckBox.setChecked(true);
                holder.progressBar.setVisibility(View.INVISIBLE);
            }else{
                // Both branches set visibility and the check state because rows are reused.
                // Setting only one would leave a recycled row showing the previous file's finished
                // or pending look.
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.statusCheckBox.setChecked(false);
            }


        }

        return convertView;
    }

    /**
     * Caches one row's child views, filled once when the row is inflated.
     */
    private static class ViewHolder {
        public ImageView thumbnail;
        public TextView nameText;
        public TextView sizeText;
        public TextView percentText;
        public ProgressBar progressBar;
        public RelativeLayout itemLayout;
        public AppCompatCheckBox statusCheckBox;
    }
    /**
     * Receives the File for the tapped row's path. The file may or may not exist on disk yet.
     */
    public interface OnFileClickListener {
        void onFileClick(File file);
    }
}
