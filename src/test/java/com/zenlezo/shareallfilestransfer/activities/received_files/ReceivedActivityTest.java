/*
 * Tests the received-files screens by building them in Robolectric and driving their views
 * directly. Each test starts from six fresh files in a "received" folder under external storage,
 * which `TransferConfig.RECEIVE_DIR` points to. Each category screen is reached by clicking its
 * button on `ReceivedActivity` and then building the activity named in the recorded intent.
 * Because Robolectric does not lay views out by itself, the helpers measure and lay out the
 * RecyclerView before reading its rows. The tests cover category filtering, reuse of the music row
 * icon, `ACTION_VIEW` intents through the `FileProvider`, folder navigation, leaving the storage
 * root, and the toast shown when no viewer exists.
 */
package com.zenlezo.shareallfilestransfer.activities.received_files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.guo.duoduo.transfer.config.TransferConfig;
import com.superfree.sharefiles.transferapp.data.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ReceivedActivityTest {
    /**
     * The folder holding this test's files; it is also set as the receive folder.
     */
    private File dir;

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps its roots from the first use in this JVM; each test has its own storage folder.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        dir = new File(Environment.getExternalStorageDirectory(), "received");
        TransferConfig.RECEIVE_DIR = dir.getPath();
        // One file per category plus "notes", which has no extension and so matches no known type,
        // and "f.png", which sits inside the "sub" folder.
        for (String name : new String[]{"a.apk", "b.jpg", "c.mp3", "d.mp4", "notes", "sub/f.png"}) {
            File file = new File(dir, name);
            // Creates "received" and "sub" as needed. The return value is ignored, since the
            // folder may already exist from an earlier name in the loop.
            file.getParentFile().mkdirs();
            // `createNewFile` returns false when the file already exists or cannot be made, so any
            // leftover or failed file stops setup here.
            assertTrue(file.createNewFile());
        }
    }

    /** Opens a category the way the received-files screen does. */
    @SuppressWarnings("unchecked")
    private Activity open(int button) throws Exception {
        Activity home = Robolectric.buildActivity(ReceivedActivity.class).setup().get();
        home.findViewById(button).performClick();
        // Under Robolectric the click only records the intent; it is read back here and the target
        // is built by hand.
        Intent intent = shadowOf(home).getNextStartedActivity();
        // Loads whichever class the button targets, so the screen is built with the same intent
        // and extras the app sent.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs any work that setup posted to the main looper, so results delivered there are in
        // place before the caller reads views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Measures the list at exactly 480×4000 and lays it out, which makes the RecyclerView bind
     * rows. 4000 px is tall enough for every row of these small lists to become a child.
     */
    private static ViewGroup list(Activity activity) {
        ViewGroup recycler = activity.findViewById(R.id.recycler);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 4000);
        return recycler;
    }

    private static List<String> texts(Activity activity, int id) {
        List<String> texts = new ArrayList<>();
        ViewGroup recycler = list(activity);
        for (int i = 0; i < recycler.getChildCount(); i++) {
            // Throws if a row lacks a `TextView` with this id, so each caller passes an id that
            // every row has.
            texts.add(((TextView) recycler.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    private static View row(Activity activity, String name) {
        ViewGroup recycler = list(activity);
        // Looks up the index in a fresh layout of the same list. If no row has the name, the index
        // is -1, and `getChildAt(-1)` returns null.
        int index = texts(activity, R.id.name).indexOf(name);
        return recycler.getChildAt(index);
    }

    @Test
    public void eachCategoryListsOnlyItsKind() throws Exception {
        // Of the six entries, only "a.apk" belongs to the apps category.
        assertEquals(Arrays.asList("a.apk"), texts(open(R.id.btnApps), R.id.txtName));
        // No tags in the file: its name shows.
        assertEquals(Arrays.asList("c.mp3"), texts(open(R.id.btnMusic), R.id.txtName));
        assertEquals(Arrays.asList("d.mp4"), texts(open(R.id.btnVideos), R.id.txtName));
    }

    @Test
    public void musicRowReusedForAFileWithoutArtworkShowsTheMusicIcon() throws Exception {
        Activity music = open(R.id.btnMusic);
        ImageView photo = list(music).getChildAt(0).findViewById(R.id.ivPhoto);
        // The row last showed another file's artwork.
        photo.setImageBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        ((RecyclerView) music.findViewById(R.id.recycler)).getAdapter().notifyDataSetChanged();
        // The same `ImageView` must come back, which proves the row was rebound and not replaced.
        assertEquals(photo, list(music).getChildAt(0).findViewById(R.id.ivPhoto));
        // Binding resets the image to `ic_item_audio`; without that reset, the fake bitmap would
        // still show.
        assertEquals(R.drawable.ic_item_audio, shadowOf(photo.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void tappingAnImageOpensItThroughTheProviderWithItsType() throws Exception {
        Activity images = open(R.id.btnImages);
        ViewGroup grid = list(images);
        Map<String, String> opened = new HashMap<>();
        // Taps every cell. The images category includes "sub/f.png", so images are gathered from
        // subfolders too.
        for (int i = 0; i < grid.getChildCount(); i++) {
            grid.getChildAt(i).performClick();
            Intent view = shadowOf(images).getNextStartedActivity();
            Uri uri = view.getData();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("content", uri.getScheme());
            assertEquals(images.getPackageName() + ".provider", uri.getAuthority());
            // The viewer needs the read grant to open a content URI owned by this app.
            assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            // Keys by file name, so the final map check proves exactly two images opened, each
            // with a type matching its extension.
            opened.put(uri.getLastPathSegment(), view.getType());
        }
        Map<String, String> expected = new HashMap<>();
        expected.put("b.jpg", "image/jpeg");
        expected.put("f.png", "image/png");
        assertEquals(expected, opened);
    }

    @Test
    public void filesBrowserEntersAFolderAndBackGoesUp() throws Exception {
        Activity files = open(R.id.btnFiles);
        TextView path = files.findViewById(R.id.path);
        // Lists files and folders together in name order, with the folder "sub" last.
        assertEquals(Arrays.asList("a.apk", "b.jpg", "c.mp3", "d.mp4", "notes", "sub"), texts(files, R.id.name));

        // Keeps a row of the current list so it can be tapped after the list changes.
        View notes = row(files, "notes");
        row(files, "sub").performClick();
        // A second tap, on a row of the old list before it is laid out again, is ignored.
        notes.performClick();
        assertEquals(new File(dir, "sub").getPath(), path.getText().toString());
        assertEquals(Arrays.asList("f.png"), texts(files, R.id.name));

        // Back first moves up one folder; at the receive folder it finishes the screen.
        files.onBackPressed();
        assertEquals(dir.getPath(), path.getText().toString());
        assertEquals(6, texts(files, R.id.name).size());
        files.onBackPressed();
        assertTrue(files.isFinishing());
    }

    @Test
    public void fileAboveTheStorageRootOpensAfterGoingUpFromThePathMenu() throws Exception {
        // Placed in the parent of external storage, which is one level above the storage root.
        File above = new File(Environment.getExternalStorageDirectory().getParentFile(), "above.txt");
        assertTrue(above.createNewFile());
        Activity files = open(R.id.btnFiles);
        // Two "go up" steps walk from storage/received to the storage root, then to its parent,
        // where above.txt is.
        for (int i = 0; i < 2; i++) {
            files.findViewById(R.id.path).performClick();
            PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
            // Calls the menu's click listener with the `go_up` item, as a tap on that item would.
            shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.go_up));
        }
        row(files, "above.txt").performClick();
        Uri uri = shadowOf(files).getNextStartedActivity().getData();
        // A file outside the storage root still gets a URI from the same provider authority.
        assertEquals(files.getPackageName() + ".provider", uri.getAuthority());
        assertEquals("above.txt", uri.getLastPathSegment());
    }

    @Test
    public void fileOfNoKnownTypeWithNoViewerShowsToast() throws Exception {
        Activity files = open(R.id.btnFiles);
        // With checking on, starting an activity that nothing resolves throws, so the screen falls
        // back to its toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        row(files, "notes").performClick();
        assertEquals(files.getString(R.string.no_app_to_open), ShadowToast.getTextOfLatestToast());
    }
}
