/*
 * Exercises MainActivity through Robolectric. Each test builds a fresh activity, acts through its
 * views, navigation items, back presses or dialog buttons, and idles the main looper so posted
 * work runs. It then reads the outcome from started intents, requested permissions, shown dialogs
 * and saved preferences. Preference keys such as ALIAS, RATE_US and GOOD_APP are set or checked
 * directly with PreferenceHelper. A chosen language changes the process-wide default locale, so
 * the locale captured before each test is restored afterwards.
 */
package com.zenlezo.shareallfilestransfer.activities;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.widget.EditText;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.rating.dialog.RatingDialogFragment;
import com.superfree.sharefiles.transferapp.data.R;
import com.zenlezo.shareallfilestransfer.activities.receive.ReceiverActivity;
import com.zenlezo.shareallfilestransfer.activities.received_files.ReceivedActivity;
import com.zenlezo.shareallfilestransfer.activities.send.SendActivity;
import com.zenlezo.shareallfilestransfer.utils.DefaultAliasHelper;
import com.zenlezo.shareallfilestransfer.utils.LanguageHelper;
import com.zenlezo.shareallfilestransfer.utils.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Permissions asked for by the Send and Receive buttons; the received-files button asks only
     * for storage.
     */
    private static final String[] LOCATION_AND_STORAGE = {WRITE_EXTERNAL_STORAGE, ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION};
    /**
     * Captured when the test instance is created, before setUp runs, so restoreLocale can undo the
     * Locale.setDefault call made by the language test.
     */
    private final Locale locale = Locale.getDefault();
    private MainActivity activity;

    @Before
    public void setUp() {
        // setup takes the activity through create, start and resume and makes it visible.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    /**
     * Returns the next activity intent started since the last read, or null when the click started
     * none.
     */
    private Intent click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    private void select(int id) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // Calls the activity's handler directly with the menu item, without opening the drawer.
        activity.onNavigationItemSelected(nav.getMenu().findItem(id));
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Presses a button in the most recent alert dialog and returns that dialog, so callers can
     * check whether it closed.
     */
    private AlertDialog pressInLatestDialog(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
        return dialog;
    }

    /** Robolectric draws no frames, so the drawer's slide is stepped here as each frame would. */
    private void runFrames(DrawerLayout drawer) {
        // 60 steps of 16 ms, 960 ms in all; each computeScroll call moves the drawer's slide one
        // frame forward.
        for (int i = 0; i < 60; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    @Test
    public void buttonsOpenTheirScreensWhenPermitted() {
        // Granted beforehand, so each click opens its screen at once instead of asking.
        shadowOf(activity.getApplication()).grantPermissions(LOCATION_AND_STORAGE);
        assertEquals(SendActivity.class.getName(), click(R.id.ibtSend).getComponent().getClassName());
        assertEquals(ReceiverActivity.class.getName(), click(R.id.ibtReceive).getComponent().getClassName());
        assertEquals(ReceivedActivity.class.getName(), click(R.id.ibtReceivedFile).getComponent().getClassName());
    }

    @Test
    public void buttonsAskAndOpenOnlyWhenAllAreGranted() {
        int[] ids = {R.id.ibtSend, R.id.ibtReceive, R.id.ibtReceivedFile};
        Class<?>[] screens = {SendActivity.class, ReceiverActivity.class, ReceivedActivity.class};
        for (int i = 0; i < ids.length; i++) {
            click(ids[i]);
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            // Index 2 is the received-files button, which asks only for storage.
            assertArrayEquals(i == 2 ? new String[] {WRITE_EXTERNAL_STORAGE} : LOCATION_AND_STORAGE,
                    request.requestedPermissions);
            // Clears everything started so far, so the null check below sees only what the denied
            // result caused.
            shadowOf(activity).clearNextStartedActivities();
            int[] results = new int[request.requestedPermissions.length];
            // A single denial among the results must block opening; the other entries stay 0,
            // which equals PERMISSION_GRANTED.
            results[0] = PERMISSION_DENIED;
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            assertNull(shadowOf(activity).getNextStartedActivity());
            // With every entry granted, the same request code now opens the screen.
            results[0] = PERMISSION_GRANTED;
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void setNameSavesOnlyANonEmptyName() {
        // The name dialog starts filled with the default alias while no name is saved.
        select(R.id.nav_user);
        EditText input = (EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        assertEquals(DefaultAliasHelper.getDefaultAlias(), input.getText().toString());
        input.setText("Ann");
        // A non-empty name closes the dialog and is stored under ALIAS.
        assertFalse(pressInLatestDialog(DialogInterface.BUTTON_POSITIVE).isShowing());
        assertEquals("Ann", PreferenceHelper.getString(activity, "ALIAS", null));

        select(R.id.nav_user);
        input = (EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        assertEquals("Ann", input.getText().toString());
        // An empty name is not saved, so the saved name stays Ann.
        input.setText("");
        pressInLatestDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Ann", PreferenceHelper.getString(activity, "ALIAS", null));
    }

    @Test
    public void rateOpensStorePageAndRemembersIt() {
        // The positive button of the rating dialog opens this package's market page and sets
        // RATE_US.
        select(R.id.nav_rate);
        pressInLatestDialog(DialogInterface.BUTTON_POSITIVE);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), intent.getDataString());
        assertTrue(PreferenceHelper.getBoolean(activity, "RATE_US", false));
    }

    @Test
    public void ratePromptAfterTransferOnlyWhenGoodAndNotYetRated() {
        shadowOf(activity.getApplication()).grantPermissions(LOCATION_AND_STORAGE);
        // The intent is kept because receiveResult uses its request code to feed results back as
        // if the Send screen had returned.
        Intent send = click(R.id.ibtSend);
        String tag = RatingDialogFragment.class.getSimpleName();
        // onCreate has reset GOOD_APP
        shadowOf(activity).receiveResult(send, Activity.RESULT_OK, null);
        shadowOf(getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(tag));

        // With GOOD_APP true the prompt appears even for RESULT_CANCELED, so the result code does
        // not decide it.
        PreferenceHelper.putBoolean(activity, "GOOD_APP", true);
        shadowOf(activity).receiveResult(send, Activity.RESULT_CANCELED, null);
        shadowOf(getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(tag));
        // The negative button removes the rating fragment.
        pressInLatestDialog(DialogInterface.BUTTON_NEGATIVE);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(tag));

        // With RATE_US set, no prompt follows.
        PreferenceHelper.putBoolean(activity, "RATE_US", true);
        shadowOf(activity).receiveResult(send, Activity.RESULT_OK, null);
        shadowOf(getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(tag));
    }

    @Test
    public void chosenLanguageIsSavedAndApplied() {
        select(R.id.nav_language);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // With no language saved, item 0 starts checked; picking item 1 and confirming saves "fr".
        assertEquals(0, dialog.getListView().getCheckedItemPosition());
        shadowOf(dialog).clickOnItem(1);
        pressInLatestDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("fr", LanguageHelper.getLanguage(activity));
        // LanguageHelper updates the application's resources as well as the activity's, so the
        // application's configuration also reports fr.
        assertEquals("fr", RuntimeEnvironment.getApplication().getResources()
                .getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void exitDialogFinishesOnlyOnExit() {
        // With the drawer closed, back shows the exit dialog: its positive button only closes the
        // dialog, and its negative button finishes the activity.
        activity.onBackPressed();
        assertFalse(pressInLatestDialog(DialogInterface.BUTTON_POSITIVE).isShowing());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        pressInLatestDialog(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backClosesTheOpenDrawer() {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // The menu button opens the drawer at the start edge.
        click(R.id.ibtMenu);
        runFrames(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        // With the drawer open, back closes the drawer instead of showing the exit dialog, so no
        // alert dialog exists.
        activity.onBackPressed();
        runFrames(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
