/*
 * Tests the send hub `SendActivity` and the screens it opens: the file browser, photos and albums,
 * a single album, photo detail, videos, search, and the selected-files list. Selection is held in
 * `App` across screens, so it is cleared before and after each test. `TestMediaStore` is
 * registered under MediaStore's "media" authority so the tests can insert the image and video rows
 * those screens query. A typical test clicks a hub button, reads the intent the hub recorded,
 * builds that screen with it, and checks the paths in `App.getSelectedFiles()` and the count
 * labels. Loading that finishes on the main thread is awaited with `waitFor`, and lists are
 * measured and laid out by hand before rows are read.
 */
package com.zenlezo.shareallfilestransfer.activities.send;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.guo.duoduo.transfer.model.MediaFile;
import com.superfree.sharefiles.transferapp.data.R;
import com.zenlezo.shareallfilestransfer.App;
import com.zenlezo.shareallfilestransfer.activities.send.files.SendFileActivity;
import com.zenlezo.shareallfilestransfer.activities.send.images.AlbumActivity;
import com.zenlezo.shareallfilestransfer.activities.send.images.AlbumListFragment;
import com.zenlezo.shareallfilestransfer.activities.send.images.ImagesDetailActivity;
import com.zenlezo.shareallfilestransfer.activities.send.images.PhotoGridFragment;
import com.zenlezo.shareallfilestransfer.activities.send.images.SendImagesActivity;
import com.zenlezo.shareallfilestransfer.activities.send.images.SendImagesFragment;
import com.zenlezo.shareallfilestransfer.activities.send.search.SearchFilesActivity;
import com.zenlezo.shareallfilestransfer.activities.send.videos.SendVideosActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SendFlowTest {
    /**
     * External storage root, where the browser and search start.
     */
    private File root;
    private SendActivity hub;
    /**
     * The intent last opened through `open`, kept so a test can hand the hub a result for it.
     */
    private Intent started;

    @Before
    public void setUp() {
        // The selection lives in `App` and outlasts any one screen, so one test's picks would
        // otherwise leak into the next.
        App.getSelectedFiles().clear();
        root = Environment.getExternalStorageDirectory();
        // MediaStore content URIs use the "media" authority, so every query or insert on `Images`
        // or `Video` reaches this provider.
        Robolectric.setupContentProvider(TestMediaStore.class, "media");
        // Built last, so the provider is in place before the hub's own setup runs.
        hub = Robolectric.buildActivity(SendActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        App.getSelectedFiles().clear();
    }

    @Test
    public void browsesIntoAFolderAndSelectsAFileAndTheFolder() throws Exception {
        File docs = new File(root, "Docs");
        File report = write(new File(docs, "report.txt"));
        // `Docs` holds one file directly and one inside `Sub`, so ticking the folder shows whether
        // nested files are included.
        File inner = write(new File(docs, "Sub/inner.txt"));
        SendFileActivity screen = open(R.id.btnFiles, SendFileActivity.class);
        RecyclerView list = screen.findViewById(R.id.recycler);

        // Tapping a folder row enters it, and the path label follows.
        row(list, "Docs").performClick();
        assertEquals(docs.getPath(), text(screen, R.id.path));
        row(list, "report.txt").findViewById(R.id.checkbox).performClick();
        screen.onBackPressed();
        assertEquals(root.getPath(), text(screen, R.id.path));
        // Ticking the folder adds every file in it, nested ones included, and then the folder
        // itself.
        row(list, "Docs").findViewById(R.id.checkbox).performClick();

        // Order of selection: report.txt (ticked first), then inner.txt and Docs from the folder
        // tick. report.txt is not added a second time, so the count is 3.
        assertEquals(Arrays.asList(report.getPath(), inner.getPath(), docs.getPath()), selectedPaths());
        // A ticked file carries its size, as the files of a ticked folder do.
        assertEquals(report.length(), App.getSelectedFiles().get(0).getSize());
        assertEquals("3", text(screen, R.id.tvTotalFiles));
        // Returning `RESULT_OK` for the opened screen makes the hub refresh its own count.
        shadowOf(hub).receiveResult(started, Activity.RESULT_OK, null);
        assertEquals("3", text(hub, R.id.tvTotalFiles));
    }

    @Test
    public void showsPhotosAndAlbumsFromMediaStore() throws Exception {
        // Two photos in DCIM and one in Pictures make 3 photos in 2 albums, each album named after
        // its folder.
        for (String path : new String[]{"/s/DCIM/a.jpg", "/s/DCIM/b.jpg", "/s/Pictures/c.png"}) {
            insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaRow(path, 100));
        }
        SendImagesActivity screen = open(R.id.btnImages, SendImagesActivity.class);
        List<Fragment> tabs = screen.getSupportFragmentManager().getFragments();
        // The first fragment is the photos tab and the second the albums tab.
        PhotoGridFragment photos = (PhotoGridFragment) tabs.get(0);
        AlbumListFragment albums = (AlbumListFragment) tabs.get(1);
        // Both tabs load in the background, so the test waits for 3 photos and 2 albums.
        waitFor(() -> photos.getAdapter().getItemCount() == 3 && albums.getAdapter().getItemCount() == 2);

        RecyclerView grid = layout(photos.getView().findViewById(R.id.recyclerAlbumDetail));
        // A long press on a cell selects it.
        grid.getChildAt(0).performLongClick();
        assertEquals(Arrays.asList("/s/DCIM/a.jpg"), selectedPaths());
        RecyclerView albumList = albums.getView().findViewById(R.id.recyclerAlbumDetail);
        row(albumList, "Pictures").findViewById(R.id.checkbox).performClick();
        // Ticking an album adds its folder path, then its photo, after the earlier a.jpg: 3
        // entries, which matches the label.
        assertEquals(Arrays.asList("/s/DCIM/a.jpg", "/s/Pictures", "/s/Pictures/c.png"), selectedPaths());
        assertEquals("3", text(screen, R.id.tvTotalFiles));

        row(albumList, "DCIM").performClick();
        // Peeking leaves the intent in the queue for `start` to take, while keeping its request
        // code for the result below.
        ShadowActivity.IntentForResult toAlbum = shadowOf(screen).peekNextStartedActivityForResult();
        AlbumActivity album = start(screen, AlbumActivity.class);
        RecyclerView albumGrid = album.findViewById(R.id.recycler);
        // The DCIM album shows its two photos.
        waitFor(() -> albumGrid.getAdapter().getItemCount() == 2);

        grid.getChildAt(0).performClick();
        ImagesDetailActivity detail = start(screen, ImagesDetailActivity.class);
        waitFor(() -> "a.jpg".equals(text(detail, R.id.tvPhotoName)));
        // The detail screen shows the tick because a.jpg was selected earlier.
        assertTrue(((CheckBox) detail.findViewById(R.id.checkbox)).isChecked());
        // A photo gone from the store since the grid loaded opens the detail at the first photo.
        grid.getChildAt(1).performClick();
        // Swaps in a path not in the store, which the screen opens at its first photo.
        Intent gone = shadowOf(screen).getNextStartedActivity().putExtra(ImagesDetailActivity.EXTRA_PATH, "/s/DCIM/gone.jpg");
        ImagesDetailActivity first = Robolectric.buildActivity(ImagesDetailActivity.class, gone).setup().get();
        waitFor(() -> "a.jpg".equals(text(first, R.id.tvPhotoName)));

        // A selection made in the album's grid shows on the photos screen once the album returns.
        layout(albumGrid).getChildAt(1).performLongClick();
        // As on a phone, a result comes back only to a request code of 0 or more.
        assertTrue(toAlbum.requestCode >= 0);
        // Even a canceled result makes the photos screen recount from `App`, whatever the
        // selection now holds.
        shadowOf(screen).receiveResult(toAlbum.intent, Activity.RESULT_CANCELED, null);
        assertEquals(String.valueOf(App.getSelectedCount()), text(screen, R.id.tvTotalFiles));
    }

    @Test
    public void imagesFragmentShowsItsOwnPagesAgainWhenItsViewIsRebuilt() {
        SendImagesActivity host = open(R.id.btnImages, SendImagesActivity.class);
        SendImagesFragment images = SendImagesFragment.newInstance();
        FragmentManager fragments = host.getSupportFragmentManager();
        // `commitNow` applies each step at once, so the view is torn down and rebuilt before the
        // looper runs.
        fragments.beginTransaction().add(android.R.id.content, images).commitNow();
        // Its view is destroyed and built again, as when the user comes back to it.
        fragments.beginTransaction().detach(images).commitNow();
        fragments.beginTransaction().attach(images).commitNow();
        shadowOf(getMainLooper()).idle();
        ViewPager pager = images.getView().findViewById(R.id.viewpager);
        // Pages must be present again in the rebuilt pager.
        assertTrue(pager.getChildCount() > 0);
    }

    @Test
    public void listsAVideoWithDurationAndSize() throws Exception {
        // 5242880 bytes is 5 × 1024 × 1024, shown as "5.00 MB".
        ContentValues video = mediaRow("/s/Movies/v.mp4", 5242880);
        // 3725000 ms is 3725 s, or 1 h 2 min 5 s, shown as "01:02:05".
        video.put(MediaStore.Video.VideoColumns.DURATION, 3725000L);
        insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video);
        SendVideosActivity screen = open(R.id.btnVideos, SendVideosActivity.class);
        RecyclerView list = screen.findViewById(R.id.recycler);
        waitFor(() -> list.getAdapter().getItemCount() == 1);

        View item = layout(list).getChildAt(0);
        assertEquals("v.mp4", ((TextView) item.findViewById(R.id.txtName)).getText().toString());
        // Duration and size appear in one text, separated by four spaces.
        assertEquals("01:02:05    5.00 MB", ((TextView) item.findViewById(R.id.txtSize)).getText().toString());
        item.findViewById(R.id.checkbox).performClick();
        assertEquals(Arrays.asList("/s/Movies/v.mp4"), selectedPaths());
    }

    @Test
    public void searchesByTypingAndByButton() throws Exception {
        write(new File(root, "Docs/report.txt"));
        SearchFilesActivity screen = open(R.id.btnSearch, SearchFilesActivity.class);
        RecyclerView list = screen.findViewById(R.id.recycler);
        EditText search = screen.findViewById(R.id.edtSearch);

        // Typing starts a search on its own; "REPORT" finding report.txt shows that matching
        // ignores case.
        search.setText("REPORT");
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        View shown = row(list, "report.txt");
        // The button searches again without a text change, so it alone finds the new file. The
        // list empties at once and fills only on the main thread; a tap on an old row is ignored.
        write(new File(root, "report2.txt"));
        screen.findViewById(R.id.btnCancel).performClick();
        shadowOf(screen).clearNextStartedActivities();
        shown.performClick();
        // The tap on the old row starts nothing.
        assertNull(shadowOf(screen).getNextStartedActivity());
        // Real time passes without the looper running, so the results stay unposted and the list
        // stays empty.
        Thread.sleep(500);
        assertEquals(0, list.getAdapter().getItemCount());
        // `waitFor` runs the looper, and both report files show up.
        waitFor(() -> list.getAdapter().getItemCount() == 2);

        // The button with an empty query empties the shown list at once.
        search.setText("");
        screen.findViewById(R.id.btnCancel).performClick();
        // The rows are gone at the first layout, before any background work finishes.
        assertEquals(0, layout(list).getChildCount());
        // The empty label shows only once the looper has run.
        waitFor(() -> screen.findViewById(R.id.tvEmpty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void selectedListDropsRemovedAndMissingFilesAndSendsOnlyValidOnes() throws Exception {
        File report = write(new File(root, "report.txt"));
        select(report.getPath());
        // The selection now holds one real file and one path with no file behind it.
        select(new File(root, "missing.txt").getPath());
        hub.findViewById(R.id.tvTotalFiles).performClick();
        SelectedFilesActivity screen = start(hub, SelectedFilesActivity.class);
        RecyclerView list = screen.findViewById(R.id.recycler);
        // The list drops the missing file and shows only report.txt.
        assertEquals(1, list.getAdapter().getItemCount());

        row(list, "report.txt").findViewById(R.id.btnRemove).performClick();
        assertEquals(0, list.getAdapter().getItemCount());
        // The label still counts the missing entry left in the selection.
        assertEquals("1", text(screen, R.id.tvTotalFiles));
        screen.findViewById(R.id.btnSend).performClick();
        // With only the missing file left, sending shows the `no_file` toast and nothing starts.
        assertEquals(screen.getString(R.string.no_file), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());

        // With a real file selected again, send opens the receiver search and closes this screen.
        select(report.getPath());
        screen.findViewById(R.id.btnSend).performClick();
        assertEquals(FindReceiverActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    /** Clicks a hub button and starts the screen it asked for, as the app does. */
    private <T extends Activity> T open(int buttonId, Class<T> type) {
        hub.findViewById(buttonId).performClick();
        // The hub starts its screens for a result. The intent is kept in `started` so a test can
        // send a result back.
        started = shadowOf(hub).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    private static <T extends Activity> T start(Activity from, Class<T> type) {
        // Takes the next recorded intent and checks that it targets the expected screen before
        // building it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main thread until the condition holds, for at most 5 s. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of a 10 ms sleep and a looper idle, about 5 s. The final assert
        // checks the condition once more, so a timeout fails the test.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static RecyclerView layout(RecyclerView list) {
        // Runs posted adapter updates first, so the layout binds current data.
        shadowOf(getMainLooper()).idle();
        // 1000×4000 px is large enough for every row in these tests to be laid out as a child.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        return list;
    }

    /** The shown row whose name is the given text. */
    private static View row(RecyclerView list, String name) {
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (name.equals(((TextView) child.findViewById(R.id.name)).getText().toString())) {
                return child;
            }
        }
        // Fails the test outright, unlike a null that would fail later with a less clear error.
        throw new AssertionError("no row " + name);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static File write(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes 4 bytes, so each file has a nonzero size.
            out.write("data".getBytes());
        }
        return file;
    }

    private static void select(String path) {
        MediaFile file = new MediaFile();
        // Works from the path alone, so a path with no file behind it, like missing.txt, can be
        // selected too.
        file.parse(path);
        App.setFileSelected(file, true);
    }

    private static List<String> selectedPaths() {
        List<String> paths = new ArrayList<>();
        for (MediaFile file : App.getSelectedFiles()) {
            // Paths in selection order, which the tests compare as exact lists.
            paths.add(file.getPath());
        }
        return paths;
    }

    private static ContentValues mediaRow(String path, long size) {
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, path);
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, new File(path).getName());
        row.put(MediaStore.MediaColumns.SIZE, size);
        // All rows share one fixed modified time.
        row.put(MediaStore.MediaColumns.DATE_MODIFIED, 1700000000L);
        return row;
    }

    private void insert(Uri table, ContentValues row) {
        // Goes through the hub's resolver and reaches `TestMediaStore` by its "media" authority.
        hub.getContentResolver().insert(table, row);
    }
}
