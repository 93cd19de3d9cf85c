/*
 * RecyclerView adapter that shows received app package files as rows with a name and a size in
 * megabytes. The owning screen passes in the list to show and a click listener. Each row's view
 * holder forwards clicks as the adapter position, and the owner maps that position back to its own
 * data.
 */
package com.zenlezo.shareallfilestransfer.activities.received_files.apps;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlezo.shareallfilestransfer.data.model.AppInfo;
import com.makeramen.roundedimageview.RoundedImageView;
import com.superfree.sharefiles.transferapp.data.R;

import java.util.List;

class AppsAdapter extends RecyclerView.Adapter<AppsAdapter.AppViewHolder> {
    private static final String TAG = "AppsAdapter";

    private Context context;
    private List<AppInfo> items;
    /**
     * May be null; clicks are then dropped.
     */
    private OnAppClickListener listener;

    public interface OnAppClickListener {
        void onAppClick( View view, int position );
    }

    public AppsAdapter(
            Context context,
            List<AppInfo> items,
            OnAppClickListener listener ) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public AppViewHolder onCreateViewHolder( final ViewGroup parent, int viewType ) {
        View view = LayoutInflater.from( context ).inflate( R.layout.item_received_apps, null );
        return new AppViewHolder( view );
    }

    @Override
    public void onBindViewHolder(
            AppViewHolder holder, int position ) {
        final AppInfo item = items.get( position );
        holder.nameView.setText( item.getName() );
        // Bytes are divided by 1024 twice; for example 5242880 bytes gives 5.00 MB. The format
        // uses the default locale, so the decimal separator can be a comma.
        holder.sizeView.setText( String.format( "%.2f MB", item.getSize()/1024f/1024f ) );
    }

    @Override
    public int getItemCount() {
        // Reflects the live size of the list passed in, since the adapter keeps that reference
        // rather than a copy.
        return items.size();
    }


    class AppViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        RoundedImageView imageView;
        TextView nameView;
        TextView sizeView;

        public AppViewHolder( View itemView) {
            super( itemView );
            rootView = itemView;
            imageView = itemView.findViewById( R.id.ivPhoto );
            nameView = itemView.findViewById( R.id.txtName );
            sizeView = itemView.findViewById( R.id.txtSize );
            itemView.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick( View v ) {
                    if ( listener!= null ) {
                        // The position is read at click time, so it reflects the row's current
                        // place in the adapter.
                        listener.onAppClick( v, getAdapterPosition() );
                    }
                }
            } );
        }
    }

}
