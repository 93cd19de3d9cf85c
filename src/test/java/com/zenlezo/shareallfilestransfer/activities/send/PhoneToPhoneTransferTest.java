/*
 * Runs a sender screen (`FindReceiverActivity`) and a receiver screen (`ReceiverActivity`) in the
 * same Robolectric process, so a real transfer happens over loopback sockets. Setup gives each
 * test a temporary receive folder, a loopback discovery address, and TCP and UDP ports found free
 * by binding port 0. Screens are started through `start`, which stores the device alias in
 * preferences first and records the controller so `tearDown` can destroy it. While network threads
 * work, `waitFor` keeps advancing the main looper until a view condition holds. The tests cover a
 * full two-file transfer, a receive path that is a file, a sender leaving before the accept, and
 * the back-press confirmation.
 */
package com.zenlezo.shareallfilestransfer.activities.send;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.guo.duoduo.transfer.config.TransferConfig;
import com.guo.duoduo.transfer.model.MediaFile;
import com.superfree.sharefiles.transferapp.data.R;
import com.zenlezo.shareallfilestransfer.App;
import com.zenlezo.shareallfilestransfer.activities.receive.FileSendingAdapter;
import com.zenlezo.shareallfilestransfer.activities.receive.ReceiverActivity;
import com.zenlezo.shareallfilestransfer.utils.PreferenceHelper;
import com.zenlezo.shareallfilestransfer.views.RandomTextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

/** Both ends of a transfer in one process, joined only through the network on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class PhoneToPhoneTransferTest {
    /**
     * `TemporaryFolder` creates a new root before each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Controllers of every screen a test started, so `tearDown` can end any left running.
     */
    private final List<ActivityController<?>> running = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TransferConfig.RECEIVE_DIR = tmp.newFolder("received").getPath();
        TransferConfig.DISCOVERY_ADDRESS = "127.0.0.1";
        // Binding port 0 lets the system pick free ports. Try-with-resources closes both sockets
        // before the test, so the app can bind those ports.
        try (ServerSocket tcp = new ServerSocket(0); DatagramSocket udp = new DatagramSocket(0)) {
            TransferConfig.TRANSFER_PORT = tcp.getLocalPort();
            TransferConfig.DISCOVERY_PORT = udp.getLocalPort();
        }
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : running) {
            // Screens that the test already destroyed are skipped.
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        // Runs work posted to the main looper while the screens were being destroyed.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends Activity> ActivityController<T> start(Class<T> type, String alias) {
        // Written just before setup, so the screen built next shows this alias as its device name.
        PreferenceHelper.putString(app, "ALIAS", alias);
        ActivityController<T> c = Robolectric.buildActivity(type).setup();
        // Robolectric adds the window as not yet shown to the user; show it, so animations run.
        c.get().getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        running.add(c);
        return c;
    }

    /**
     * Fails after 20 s of real time. Each round advances the main looper's clock by 50 ms, running
     * posted and delayed work, then sleeps 20 ms so network threads can make progress.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            // Only checked while the condition is still false, so a condition that holds in time
            // never hits this.
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** The device name shown in the screen's RandomTextView, or null. */
    private static View device(Activity screen, String name) {
        RandomTextView names = screen.findViewById(R.id.randomTextView);
        for (int i = 0; i < names.getChildCount(); i++) {
            View item = names.getChildAt(i);
            // `contentEquals` compares against the `CharSequence` that `getText` returns, without
            // converting it to a `String` first.
            if (name.contentEquals(((android.widget.TextView) item).getText())) return item;
        }
        // Null means the alias is not shown yet, or no longer; callers wait on it either way.
        return null;
    }

    private File select(String name, byte[] content) throws Exception {
        File file = new File(tmp.getRoot(), name);
        // Writes the bytes to a file under the temporary root, where the sender reads it from.
        Files.write(file.toPath(), content);
        MediaFile media = new MediaFile();
        media.parse(file.getPath());
        // Marks the file selected in `App`; the transfer sends this selection, as the first test's
        // received files show.
        App.setFileSelected(media, true);
        return file;
    }

    private static boolean doneShown(Activity screen) {
        // `cbStatus` becoming `GONE` is treated as the finished state of a screen.
        return screen.findViewById(R.id.cbStatus).getVisibility() == View.GONE;
    }

    @Test
    public void tappedReceiverGetsBothFilesOnceItAccepts() throws Exception {
        byte[] photo = new byte[300_000];
        // The fixed seed gives the same 300,000 bytes on every run.
        new Random(5).nextBytes(photo);
        byte[] notes = "two lines\nof notes".getBytes();
        select("photo.jpg", photo);
        select("notes.txt", notes);
        ReceiverActivity receiver = start(ReceiverActivity.class, "Bob").get();
        FindReceiverActivity sender = start(FindReceiverActivity.class, "Alice").get();

        // Waits until discovery puts the receiver's alias on the sender screen.
        waitFor(() -> device(sender, "Bob") != null);
        // Try again builds another client and leaves the first unreleased; the request still arrives.
        receiver.findViewById(R.id.tvTryAgain).performClick();
        device(sender, "Bob").performClick();
        // The sender's request shows up as the sender's alias on the receiver screen.
        waitFor(() -> device(receiver, "Alice") != null);
        // Nothing is written before the receiver accepts.
        assertFalse(new File(TransferConfig.RECEIVE_DIR, "photo.jpg").exists());
        // Tapping the sender's alias on the receiver is the accept.
        device(receiver, "Alice").performClick();

        waitFor(() -> doneShown(sender) && doneShown(receiver));
        // Defaults to false when the key is unset, so this passes only if a successful transfer
        // stored true.
        assertTrue(PreferenceHelper.getBoolean(app, "GOOD_APP", false));
        // Byte-for-byte checks that both files arrived whole under the receive folder.
        assertArrayEquals(photo, Files.readAllBytes(new File(TransferConfig.RECEIVE_DIR, "photo.jpg").toPath()));
        assertArrayEquals(notes, Files.readAllBytes(new File(TransferConfig.RECEIVE_DIR, "notes.txt").toPath()));
        for (Activity screen : new Activity[]{sender, receiver}) {
            FileSendingAdapter rows = (FileSendingAdapter) ((ListView) screen.findViewById(R.id.listview)).getAdapter();
            assertEquals(2, rows.getCount());
            // Both ends list the two files, and each is at 100 percent.
            for (int i = 0; i < 2; i++) assertEquals(100, rows.getFileAt(i).percent);
        }
    }

    /** Whether a dialog with this message shows on the given screen. */
    private static boolean tells(Activity screen, int message) {
        // `getShownDialogs` keeps dialogs that were already closed, so `isShowing` filters them
        // out.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // A dialog's context wraps the activity that built it, so its base context shows which
            // screen owns the dialog.
            if (dialog.isShowing() && ((ContextWrapper) dialog.getContext()).getBaseContext() == screen
                    && screen.getString(message).contentEquals(shadowOf((AlertDialog) dialog).getMessage())) return true;
        }
        return false;
    }

    @Test
    public void receiveFolderBlockedByAFileTellsTheReceiver() throws Exception {
        // `newFile` creates a plain file at the receive path, so the receiver cannot make a folder
        // there.
        TransferConfig.RECEIVE_DIR = tmp.newFile("blocked").getPath();
        select("notes.txt", "notes".getBytes());
        ReceiverActivity receiver = start(ReceiverActivity.class, "Bob").get();
        FindReceiverActivity sender = start(FindReceiverActivity.class, "Alice").get();
        waitFor(() -> device(sender, "Bob") != null);
        device(sender, "Bob").performClick();
        waitFor(() -> device(receiver, "Alice") != null);
        device(receiver, "Alice").performClick();
        // The receiver reports its error before it drops the sender, so it shows first.
        waitFor(() -> tells(sender, R.string.sender_transfer_interrupt));
        // Once the sender shows the message, the receiver's dialog, which the comment above says
        // shows first, is expected already.
        assertTrue(tells(receiver, R.string.sender_transfer_interrupt));
    }

    @Test
    public void senderThatLeavesBeforeTheAcceptIsDropped() throws Exception {
        select("notes.txt", "notes".getBytes());
        ReceiverActivity receiver = start(ReceiverActivity.class, "Bob").get();
        ActivityController<FindReceiverActivity> sender = start(FindReceiverActivity.class, "Alice");
        waitFor(() -> device(sender.get(), "Bob") != null);
        device(sender.get(), "Bob").performClick();
        waitFor(() -> device(receiver, "Alice") != null);

        // Destroys the sender after its request arrives but before the receiver accepts.
        sender.pause().stop().destroy();
        // The receiver removes the gone sender's alias and shows the abort message.
        waitFor(() -> device(receiver, "Alice") == null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.transfer_abort_desc_by_user), shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void backAsksWhileAReceiverIsKnownAndAStoppedReceiverIsDropped() throws Exception {
        ActivityController<ReceiverActivity> receiver = start(ReceiverActivity.class, "Bob");
        FindReceiverActivity sender = start(FindReceiverActivity.class, "Alice").get();
        waitFor(() -> device(sender, "Bob") != null);

        // While a receiver is listed, back opens a confirmation and leaves the screen running.
        sender.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.abort_connected_message), shadowOf(ask).getMessage().toString());
        assertFalse(sender.isFinishing());
        ask.dismiss();

        // Stopping the receiver makes its alias disappear from the sender's list.
        receiver.pause().stop().destroy();
        waitFor(() -> device(sender, "Bob") == null);
        sender.onBackPressed();
        // With no receiver listed, back finishes the screen at once.
        assertTrue(sender.isFinishing());
    }
}
