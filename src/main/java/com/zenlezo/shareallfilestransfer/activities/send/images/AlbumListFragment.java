/*
 * Shows the device's images grouped into one album per parent folder and lets the user open or
 * select whole albums. onCreate starts a MediaLoader, and its onImagesLoaded callback builds and
 * sorts the shared albums list, which the adapter created in onCreateView displays. A long press
 * marks the folder and every file in it through App.setFileSelected, then refreshes the sibling
 * PhotoGridFragment, found by the tag the host activity stores, and the activity itself. The host
 * must implement ImagesRefreshListener, which onAttach enforces.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlezo.shareallfilestransfer.App;
import com.zenlezo.shareallfilestransfer.activities.send.BaseSendFragment;
import com.zenlezo.shareallfilestransfer.activities.send.images.adapter.AlbumAdapter;
import com.zenlezo.shareallfilestransfer.media.model.Album;
import com.guo.duoduo.transfer.model.MediaFile;
import com.zenlezo.shareallfilestransfer.loaders.MediaLoader;
import com.superfree.sharefiles.transferapp.data.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment for displaying the list of image albums, grouped by folder
 */
public class AlbumListFragment extends BaseSendFragment implements AlbumAdapter.AlbumItemListener,
        MediaLoader.MediaLoadCallback {

    /**
     * The same list instance is passed to AlbumAdapter, so it is filled in place rather than
     * replaced, and a notify is enough to show changes.
     */
    private List<Album> albums = new ArrayList<>();
    private AlbumAdapter adapter = null;
    private ImagesRefreshListener activityCallbacks;
    private RecyclerView albumRecycler;
    private ProgressBar progressBar;

    public static AlbumListFragment newInstance() {
        return new AlbumListFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadAlbums();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_send_images_date, container, false);

        albumRecycler = view.findViewById(R.id.recyclerAlbumDetail);
        adapter = new AlbumAdapter(getActivity(), albums, this);
        progressBar = view.findViewById(R.id.progressBar);

        albumRecycler.setAdapter(adapter);
        albumRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        albumRecycler.setItemAnimator(new DefaultItemAnimator());
        adapter.notifyDataSetChanged();

        return view;
    }

    @Override
    public void onItemClick(View view, int position) {
        // Opens the album's folder in AlbumActivity, passing the folder path inside a nested
        // bundle under EXTRA_BUNDLE.
        Album album = albums.get(position);
        Intent intent = new Intent(getActivity(), AlbumActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(AlbumActivity.EXTRA_SUB_DIR, album.getPath());
        intent.putExtra(AlbumActivity.EXTRA_BUNDLE, bundle);
        startActivityForResult(intent, 0);
    }


    @Override
    public void onItemLongClick(View view, int position, boolean isSelected) {
        // The folder itself gets a MediaFile entry carrying only its path, so selecting an album
        // records the folder as well as each of its files.
        Album album = albums.get(position);
        MediaFile albumEntry = new MediaFile();
        albumEntry.setPath(album.getPath());
        App.setFileSelected(albumEntry, isSelected);
        for (MediaFile mediaFile : album.getFiles()) {
            App.setFileSelected(mediaFile, isSelected);
        }
        String photoGridTag = ((SendImagesActivity) getActivity()).getPhotoGridTag();
        // The photo grid is a separate fragment showing the same files, so its rows are rebound
        // here to reflect the new selection; it is skipped if no fragment has that tag.
        PhotoGridFragment photoGridFragment = ((PhotoGridFragment) getActivity().getSupportFragmentManager().findFragmentByTag(photoGridTag));
        if(photoGridFragment != null) {
            photoGridFragment.getAdapter().notifyDataSetChanged();
        }
        activityCallbacks.refresh();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A host that does not implement ImagesRefreshListener fails at attach time with a message
        // naming it, instead of failing later at refresh().
        try {
            activityCallbacks = (ImagesRefreshListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement ImagesRefreshListener");
        }
    }

    @Override
    public void onDetach() {
        // Released so the fragment keeps no reference to a detached activity.
        activityCallbacks = null;
        super.onDetach();
    }

    private void loadAlbums() {
        // Loading is asynchronous; results arrive through onImagesLoaded on this fragment.
        MediaLoader albumLoader = new MediaLoader(getContext().getContentResolver(), this);
        albumLoader.loadAll();
    }

    @Override
    public void onImagesLoaded(ArrayList<MediaFile> data) {

        // group the files by their parent folder
        Map<String,Album> groupedHashMap = new HashMap<>();
        for(MediaFile file : data) {
            String path = file.getPath();

            // Skips a path with no slash (-1) or whose only slash is the leading one (index 0),
            // e.g. "/a.jpg", because it has no named parent folder.
            if(path.lastIndexOf("/") < 1)
                continue;
            // The key is the parent folder: "/storage/DCIM/Camera/a.jpg" becomes
            // "/storage/DCIM/Camera".
            path = path.substring(0, path.lastIndexOf("/"));

            if (!groupedHashMap.keySet().contains(path)) {
                // The title is the last path segment, "Camera" in the example above; the first
                // file seen in a folder creates its Album.
                String title = path.substring(path.lastIndexOf("/") + 1, path.length());
                groupedHashMap.put(path, new Album(new ArrayList<>(), title, path));
            }

            groupedHashMap.get(path).getFiles().add(file);
        }

        for (Map.Entry<String, Album> entry : groupedHashMap.entrySet()) {
            albums.add(entry.getValue());
        }
        // Albums are ordered by lowercased name, so "camera" and "Screenshots" sort as c before s
        // regardless of case.
        Collections.sort(albums, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareByName((Album) o1, (Album) o2);
            }
            public int compareByName(Album first, Album second) {
                return first.getName().toLowerCase().compareTo(second.getName().toLowerCase());
            }
        });
        adapter.notifyDataSetChanged();
        progressBar.setVisibility(View.GONE);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Rebinds rows after AlbumActivity returns, whatever the request or result code.
        adapter.notifyDataSetChanged();
    }

    public AlbumAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Hands this fragment's tag to the activity. PhotoGridFragment reads it back to find
        // this fragment.
        super.onViewCreated(view, savedInstanceState);
        ((SendImagesActivity) getActivity()).setAlbumListTag(getTag());
    }
}
