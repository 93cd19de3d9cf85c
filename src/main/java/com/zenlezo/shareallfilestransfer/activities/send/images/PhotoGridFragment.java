/*
 * Shows every loaded image in a three-column grid where a tap opens the image and a long press
 * toggles its selection. onCreate starts a MediaLoader, and onImagesLoaded replaces the shared
 * photos list and hides the progress bar. Selection is recorded through App.setFileSelected, after
 * which the sibling AlbumListFragment, looked up by the tag the host activity keeps, and the
 * activity through ImagesRefreshListener are told to refresh. The adapter is rebound on resume and
 * on return from the detail screen so selection shown stays current.
 */
package com.zenlezo.shareallfilestransfer.activities.send.images;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlezo.shareallfilestransfer.App;
import com.zenlezo.shareallfilestransfer.activities.send.BaseSendFragment;
import com.zenlezo.shareallfilestransfer.activities.send.images.adapter.ImageAlbumAdapter;
import com.zenlezo.shareallfilestransfer.loaders.MediaLoader;
import com.guo.duoduo.transfer.model.MediaFile;
import com.superfree.sharefiles.transferapp.data.R;

import java.util.ArrayList;

public class PhotoGridFragment extends BaseSendFragment implements ImageAlbumAdapter.AlbumItemListener,
        MediaLoader.MediaLoadCallback {
    private static final String TAG = "PhotoGridFragment";

    private ArrayList<MediaFile> photos = new ArrayList<>();
    private ImageAlbumAdapter adapter = null;
    private RecyclerView photoRecycler;
    private ImagesRefreshListener activityCallbacks;
    /**
     * Hidden once images have loaded.
     */
    ProgressBar progressBar;

    public ImageAlbumAdapter getAdapter() {
        return adapter;
    }

    public static PhotoGridFragment newInstance() {
        return new PhotoGridFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // The host activity must implement ImagesRefreshListener; otherwise attaching fails
            // with a message naming the context.
            activityCallbacks = (ImagesRefreshListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement ImagesRefreshListener");
        }
    }

    @Override
    public void onDetach() {
        activityCallbacks = null;
        super.onDetach();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadPhotos();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds cells on every resume so selections made elsewhere, such as in the album list,
        // are shown.
        adapter.notifyDataSetChanged();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_send_images_date, container, false);

        photoRecycler = view.findViewById(R.id.recyclerAlbumDetail);
        // The adapter shares the photos list, which onImagesLoaded refills in place.
        adapter = new ImageAlbumAdapter(getActivity(), photos, this);
        progressBar = view.findViewById(R.id.progressBar);

        photoRecycler.setAdapter(adapter);
        // Three images per row.
        photoRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        photoRecycler.setItemAnimator(new DefaultItemAnimator());
        adapter.notifyDataSetChanged();

        return view;
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(getActivity(), ImagesDetailActivity.class);
        // The detail screen receives only the tapped image's path.
        intent.putExtra(ImagesDetailActivity.EXTRA_PATH, photos.get(position).getPath());
        startActivityForResult(intent, requestCode);
    }

    /**
     * Request code for the detail screen; onActivityResult refreshes regardless of which code
     * comes back.
     */
    private final int requestCode = 121;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemLongClick(View view, int position, boolean isSelected) {
        // Selection is stored centrally in App, not in the adapter, so both fragments read the
        // same state.
        App.setFileSelected(photos.get(position), isSelected);
        // The activity holds AlbumListFragment's tag, set in its onViewCreated, and is used here
        // to find that fragment.
        String albumListTag = ((SendImagesActivity) getActivity()).getAlbumListTag();
        AlbumListFragment albumListFragment = (AlbumListFragment) getActivity().getSupportFragmentManager().findFragmentByTag(albumListTag);
        if(albumListFragment != null) albumListFragment.getAdapter().notifyDataSetChanged();
        // Lets the host activity update whatever reflects the current selection.
        activityCallbacks.refresh();
    }

    private void loadPhotos() {
        // MediaLoader reports back asynchronously through onImagesLoaded.
        MediaLoader photoLoader = new MediaLoader(getContext().getContentResolver(), this);
        photoLoader.loadAll();
    }

    @Override
    public void onImagesLoaded(ArrayList<MediaFile> data) {
        // Clearing first means a second load replaces the grid instead of appending duplicates.
        photos.clear();
        photos.addAll(data);
        adapter.notifyDataSetChanged();
        progressBar.setVisibility(View.GONE);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Hands this fragment's tag to the activity, where AlbumListFragment reads it back.
        super.onViewCreated(view, savedInstanceState);
        ((SendImagesActivity) getActivity()).setPhotoGridTag(getTag());
    }
}
