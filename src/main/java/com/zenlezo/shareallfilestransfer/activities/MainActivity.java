/*
 * Home screen that leads to sending, receiving, received files, connecting to a PC, setting the
 * device alias and choosing the app language. Each main button first shows an interstitial, and
 * only after it closes goes through MainActivityPermissions. That helper opens the target screen
 * at once if the permissions are held; otherwise it asks for them, and the result comes back
 * through onRequestPermissionsResult. The send and receive screens start with request code 2121,
 * and when they return, onActivityResult may offer the rating dialog depending on the GOOD_APP and
 * RATE_US preferences.
 */
package com.zenlezo.shareallfilestransfer.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

import com.rating.dialog.RatingCallbacks;
import com.rating.dialog.RatingDialogFragment;
import com.soldarel.InterstitialManager;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zenlezo.shareallfilestransfer.activities.ftp.ConnectPCActivity;
import com.zenlezo.shareallfilestransfer.activities.receive.ReceiverActivity;
import com.zenlezo.shareallfilestransfer.activities.received_files.ReceivedActivity;
import com.zenlezo.shareallfilestransfer.activities.send.SendActivity;
import com.zenlezo.shareallfilestransfer.utils.DefaultAliasHelper;
import com.zenlezo.shareallfilestransfer.utils.LanguageHelper;
import com.zenlezo.shareallfilestransfer.utils.PreferenceHelper;
import com.google.android.material.navigation.NavigationView;
import com.superfree.sharefiles.transferapp.data.R;

import java.util.Locale;

@RuntimePermissions
public class MainActivity extends BaseActivity
        implements RatingCallbacks.OnRatedListener, NavigationView.OnNavigationItemSelectedListener {

    /**
     * Alias shown and edited in the name dialog; it is reloaded from preferences each time that
     * dialog opens.
     */
    String alias;
    DrawerLayout drawerLayout;
    /**
     * Created once by showRateDialog and reused; onRated dismisses it if it is visible.
     */
    private RatingDialogFragment rateDialog;
    /**
     * True between onStart and onStop.
     */
    private boolean started = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawerLayout = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // The permission check runs in the close callback, so the permission prompt comes after
        // the ad rather than alongside it.
        findViewById(R.id.ibtSend).setOnClickListener(v -> {
            InterstitialManager.getInstance().showInterstitial(this, new InterstitialManager.CloseCallback() {
                @Override
                public void onClosed() {
                    MainActivityPermissions.requestSend(MainActivity.this);
                }
            });

        });
        findViewById(R.id.ibtReceive).setOnClickListener(v -> {
            InterstitialManager.getInstance().showInterstitial(this, new InterstitialManager.CloseCallback() {
                @Override
                public void onClosed() {
                    MainActivityPermissions.requestReceive(MainActivity.this);
                }
            });

        });
        findViewById(R.id.ibtReceivedFile).setOnClickListener(v -> {
            InterstitialManager.getInstance().showInterstitial(this, new InterstitialManager.CloseCallback() {
                @Override
                public void onClosed() {
                    MainActivityPermissions.requestReceivedFiles(MainActivity.this);
                }
            });
        });

        findViewById(R.id.ibtMenu).setOnClickListener(v -> {
            openDrawer();
        });
        // Cleared on every creation of this screen; onActivityResult offers the rating dialog only
        // when this reads true.
        PreferenceHelper.putBoolean(this, "GOOD_APP", false);
    }



    private void openDrawer() {
        drawerLayout.openDrawer(Gravity.LEFT);
    }

    /**
     * Reached through MainActivityPermissions once storage permission is held or has just been
     * granted.
     */
    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void openReceivedFiles() {
        startActivity(new Intent(MainActivity.this, ReceivedActivity.class));
    }

    /**
     * Needs storage plus both location permissions; it starts for result with 2121 so
     * onActivityResult can react when the receive screen returns.
     */
    @NeedsPermission(
            {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            }
    )
    public void openReceiver() {
        startActivityForResult(new Intent(MainActivity.this, ReceiverActivity.class), 2121);
    }

    /**
     * Uses the same permission set and request code 2121 as openReceiver, so returning from either
     * screen leads to the same rating check.
     */
    @NeedsPermission(
            {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            }
    )
    public void openSender() {
        startActivityForResult(new Intent(MainActivity.this, SendActivity.class), 2121);
    }

    @Override
    protected void onStop() {
        super.onStop();
        started = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        started = true;
    }



    /**
     * The fragment is built on the first call and reused; its fragment manager tag is the class's
     * simple name.
     */
    private void showRateDialog() {
        if (rateDialog == null)
            rateDialog = RatingDialogFragment.newInstance();
        rateDialog.show(getSupportFragmentManager(), RatingDialogFragment.class.getSimpleName());
    }

    /**
     * Storing RATE_US as true stops onActivityResult from offering the dialog again.
     */
    @Override
    public void onRated() {
        PreferenceHelper.putBoolean(this, "RATE_US", true);
        if (rateDialog != null && rateDialog.isVisible())
            rateDialog.dismiss();
    }


    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only when the drawer is closed do the interstitial and
        // then the exit confirmation appear.
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            InterstitialManager.getInstance().showInterstitial(this, new InterstitialManager.CloseCallback() {
                @Override
                public void onClosed() {
                    // The positive button carries the cancel label and only dismisses; the
                    // negative Exit button finishes the activity.
                    new AlertDialog.Builder(MainActivity.this)
                            .setIcon(R.mipmap.ic_launcher)
                            .setTitle("Confirm Exit!")
                            .setMessage("Are you sure you want to Exit?")
                            .setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            })
                            .show();
                }
            });
        }
    }

    /**
     * Whatever item is picked, the drawer is closed and true is returned so the selection counts
     * as handled; ids not listed go straight to that close.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_connect_pc) {
            InterstitialManager.getInstance().showInterstitial(this, new InterstitialManager.CloseCallback() {
                @Override
                public void onClosed() {
                    Intent intent = new Intent(MainActivity.this, ConnectPCActivity.class);
                    startActivity(intent);
                }
            });

        } else if (id == R.id.nav_user) {
            // Falls back to the default alias when none is stored.
            alias = PreferenceHelper.getString(this, "ALIAS", DefaultAliasHelper.getDefaultAlias());
            // Because cancelable is false, the dialog stays up until the save button, which passes
            // the typed text to the input callback.
            new MaterialDialog.Builder(this)
                    .title(getString(R.string.setname_title))
                    .cancelable(false)
                    .content(getString(R.string.setname_enter_name_prompt))
                    .input(getString(R.string.setname_enter_name_hint), alias, new MaterialDialog.InputCallback() {
                        @Override
                        public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                            alias = input.toString();
                            // Empty input is not saved, so the stored alias keeps its previous
                            // value; for example, clearing the field and saving leaves the old
                            // name in preferences.
                            if (alias != null && !TextUtils.isEmpty(alias) && alias.length() > 0) {
                                PreferenceHelper.putString(MainActivity.this, "ALIAS", alias);
                            }
                            // The name dialog is dismissed only after the interstitial closes.
                            InterstitialManager.getInstance().showInterstitial(MainActivity.this, new InterstitialManager.CloseCallback() {
                                @Override
                                public void onClosed() {
                                    dialog.dismiss();
                                }
                            });
                        }
                    })
                    .positiveText(getString(R.string.btn_save))
                    .show();
        } else if (id == R.id.nav_rate) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            // Shows a new rating fragment with an empty tag, separate from the one showRateDialog
            // caches.
            RatingDialogFragment.newInstance().show(fragmentManager, "");
        } else if (id == R.id.nav_received_files) {
            // Same permission route as the received-files button, but without an interstitial
            // first.
            MainActivityPermissions.requestReceivedFiles(this);
        } else if (id == R.id.nav_language) {
            changeLanguage();
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    /**
     * Forwards the result so MainActivityPermissions can run the waiting action when the grants
     * verify.
     */
    @SuppressLint("NeedOnRequestPermissionsResult")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MainActivityPermissions.onPermissionResult(this, requestCode, grantResults);
    }

    /**
     * Builds a single-choice list from the language codes in R.array.languages and labels each one
     * in its own language; for example, a code fr is shown as français.
     */
    private void changeLanguage() {
        getAssets().getLocales();

        String current_language = LanguageHelper.getLanguage(this);

        CharSequence[] languages = getResources().getTextArray(R.array.languages);
        CharSequence[] languagesLabels = new CharSequence[languages.length];

        // Preselected row; it stays 0, the first language, when the saved language matches no
        // code.
        int index_language = 0;
        for (int i = 0; i < languages.length; i++) {
            CharSequence language = languages[i];
            if (current_language.equals(language.toString())) {
                index_language = i;
            }
            Locale locale = new Locale(language.toString());
            languagesLabels[i] = locale.getDisplayLanguage(locale);
        }


        Log.d(tag, "changeLanguages: " + current_language);

        new MaterialDialog.Builder(this)
                .title(R.string.select_lang)
                .items(languagesLabels)
                .itemsCallbackSingleChoice(index_language, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        CharSequence[] lang = getResources().getTextArray(R.array.languages);
                        // The code at the tapped index is saved, not its display label, and
                        // recreate then rebuilds the activity.
                        String language = lang[which].toString();
                        LanguageHelper.setLanguage(MainActivity.this, language);
                        recreate();
                        return false;
                    }
                })
                .positiveText(R.string.btn_ok)
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 2121 marks a return from the send or receive screen; the dialog is offered only when
        // GOOD_APP is true and RATE_US has not been set.
        if (requestCode == 2121) {
            if (PreferenceHelper.getBoolean(this, "GOOD_APP", false)) {
                if (!PreferenceHelper.getBoolean(this, "RATE_US", false)) {
                    showRateDialog();
                }
            }
        }
    }




}
