/*
 * Finds receiving devices on the local network and sends the current file selection to whichever
 * one the user taps. onCreate binds the views, starts TransferManager discovery that advertises
 * this device's alias and IP address, and checks whether Wi-Fi is connected or a hotspot is on; if
 * neither is, it opens the tethering settings or starts an open hotspot. Discovered devices are
 * kept in receivers and shown by name in randomTextView. Tapping a name switches to the send
 * layout and passes the matching device to sendFilesTo, which filters App's selection and shows
 * progress in the file list. statusHandler gets network-state codes from NetworkStateMonitor
 * between onStart and onStop, and onDestroy disconnects, stops discovery and clears App's
 * selection.
 */
package com.zenlezo.shareallfilestransfer.activities.send;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.airbnb.lottie.LottieAnimationView;
import com.zenlezo.shareallfilestransfer.App;
import com.zenlezo.shareallfilestransfer.activities.BaseActivity;
import com.zenlezo.shareallfilestransfer.network.NetworkUtils;
import com.zenlezo.shareallfilestransfer.network.transfer.IpAddressProvider;
import com.zenlezo.shareallfilestransfer.utils.DefaultAliasHelper;
import com.zenlezo.shareallfilestransfer.utils.PreferenceHelper;
import com.zenlezo.shareallfilestransfer.views.EnhancedSwitch;
import com.zenlezo.shareallfilestransfer.views.RandomTextView;
import com.zenlezo.shareallfilestransfer.views.RippleTextItemView;
import com.zenlezo.shareallfilestransfer.receiver.NetworkStateMonitor;
import com.zenlezo.shareallfilestransfer.wifi.WifiHotspotManager;
import com.guo.duoduo.transfer.core.TransferManager;
import com.guo.duoduo.transfer.listener.DiscoveryListener;
import com.guo.duoduo.transfer.listener.SendListener;
import com.guo.duoduo.transfer.model.DeviceInfo;
import com.guo.duoduo.transfer.model.MediaFile;
import com.superfree.sharefiles.transferapp.data.R;

import java.io.File;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class FindReceiverActivity extends BaseActivity implements SendFilesAdapter.FileClickListener {

    private static final String TAG = "FindReceiverActivity";
    private EnhancedSwitch wifiSwitch;
    private ImageView backButton;
    private LottieAnimationView statusAnimation;
    private RelativeLayout findReceiverLayout, sendFileLayout;
    private TextView wifiNameText, deviceNameText;
    private TransferManager discovery;
    private DeviceInfo selectedReceiver;
    private ListView fileListView;
    /**
     * Devices reported by discovery. A tap on a name is matched against this list, and
     * onDeviceLeft removes entries from it. While it is non-empty, back asks for confirmation
     * before leaving.
     */
    private List<DeviceInfo> receivers = new ArrayList<>();
    private SendFilesAdapter fileAdapter;
    /**
     * The same list object backs fileAdapter, so sendFilesTo clears and refills it in place rather
     * than replacing it.
     */
    private List<MediaFile> selectedFiles = new ArrayList<>(); // selected files for sending
    private RandomTextView randomTextView;
    private EnhancedSwitch hotspotSwitch;
    private TextView hotspotNameText;
    // 1 - wifi connected, 2 - wifi disconnected, 3 - hotspot enabled, 4 - hotspot failed, 5 - hotspot disabled
    private Handler statusHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    wifiNameText.setTextColor(Color.BLUE);
                    wifiNameText.setText(NetworkUtils.getWifiName(FindReceiverActivity.this));
                    wifiSwitch.setCheckedProgrammatically(true);
                    hotspotSwitch.setCheckedProgrammatically(false);
                    hotspotNameText.setTextColor(Color.BLACK);
                    hotspotNameText.setText("Off");
                    break;
                case 2:
                    wifiNameText.setTextColor(Color.BLACK);

                    // When the switch is still on, Wi-Fi is wanted but not connected, so the "no
                    // wifi" text is shown; when the switch is off, the text reads "Off".
                    if (wifiSwitch.isChecked()) {
                        wifiNameText.setText(getString(R.string.no_wifi));
                    } else {
                        wifiNameText.setText("Off");
                    }

                    wifiSwitch.setCheckedProgrammatically(false);
                    break;
                case 3:
                    Toast.makeText(FindReceiverActivity.this, getString(R.string.enable_hotspot), Toast.LENGTH_SHORT).show();
                    String devName = WifiHotspotManager.getInstance(FindReceiverActivity.this).getSsid();
                    WifiHotspotManager.getInstance(FindReceiverActivity.this).loadHotspotConfig();
                    WifiHotspotManager.getInstance(FindReceiverActivity.this).refreshHotspotState();
                    String hotspotSsid = devName;
                    // If the hotspot manager reports no SSID, the SSID from WifiManager's current
                    // connection info is shown instead.
                    if (devName == null || devName.isEmpty()) {
                        WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                        WifiInfo info = wifi.getConnectionInfo();

                        hotspotSsid = info.getSSID();
                    }

                    hotspotNameText.setText(hotspotSsid);
                    hotspotNameText.setTextColor(Color.BLUE);
                    hotspotSwitch.setCheckedProgrammatically(true);
                    wifiSwitch.setCheckedProgrammatically(false);
                    wifiNameText.setTextColor(Color.BLACK);
                    wifiNameText.setText("Off");
                    break;
                case 4:
                    hotspotNameText.setTextColor(Color.RED);
                    // This follows the same pattern as case 2: a failure while the switch is on
                    // shows the no-permission message, and otherwise the text reads "Off".
                    if (hotspotSwitch.isChecked()) {
                        hotspotNameText.setText(getString(R.string.no_permission_to_enable_hotspot));
                    } else {
                        hotspotNameText.setText("Off");
                    }

                    // On API 25 and above, a failed hotspot sends the user to the system tethering
                    // screen. On older versions only the text and switch change.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                        openTetheringSettings();
                    }

                    hotspotSwitch.setCheckedProgrammatically(false);
                    break;
                case 5:
                    hotspotNameText.setTextColor(Color.BLACK);

                    hotspotNameText.setText("Off");
                    hotspotSwitch.setCheckedProgrammatically(false);
                    break;
            }

        }

        ;
    };

    @Override
    public void onFileClick(File file) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_find_receiver_and_send);
        bindViews();

        // Runs after bindViews because the discovery callbacks write to randomTextView, and the
        // device found by a callback is added to receivers.
        startDiscovery();

        deviceNameText.setText(PreferenceHelper.getString(this, "ALIAS", DefaultAliasHelper.getDefaultAlias()));

        fileAdapter = new SendFilesAdapter(selectedFiles, this, this);
        fileListView.setAdapter(fileAdapter);

        randomTextView.setOnRippleViewClickListener(new RandomTextView.RippleClickListener() {

            @Override
            public void onRippleViewClick(View view) {
                findReceiverLayout.setVisibility(View.GONE);
                sendFileLayout.setVisibility(View.VISIBLE);

                RippleTextItemView  rippleTextItemView = (RippleTextItemView)view;
                // The tapped view's text is the name added in onDeviceFound, so devices are
                // matched by name. If two devices share a name, the first one in receivers wins.
                // If no name matches, the layout still switches but nothing is sent.
                String selectedDeviceID = rippleTextItemView.getText().toString();
                for (int i = 0; i < receivers.size(); i++) {
                    DeviceInfo cur = receivers.get(i);

                    if (cur.name.equals(selectedDeviceID)) {
                        selectedReceiver = receivers.get(i);
                        sendFilesTo(selectedReceiver);
                        break;
                    }
                }
            }
        });

        checkNetworkState();
    }

    /**
     * The cases are checked in order: a connected Wi-Fi network comes first, then an enabled
     * hotspot, and only when both are absent does it try to bring up a hotspot.
     */
    private void checkNetworkState() {
        final ConnectivityManager connMgr = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
        final android.net.NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if (wifi.getState() == NetworkInfo.State.CONNECTED) {
            wifiSwitch.setCheckedProgrammatically(true);
            hotspotSwitch.setCheckedProgrammatically(false);
            wifiNameText.setTextColor(Color.BLUE);
            wifiNameText.setText(NetworkUtils.getWifiName(FindReceiverActivity.this));
        } else if (WifiHotspotManager.getInstance(this).getWifiApState() == WifiHotspotManager.WIFI_AP_STATE_ENABLED) {
            hotspotSwitch.setCheckedProgrammatically(true);
            wifiSwitch.setCheckedProgrammatically(false);
            hotspotNameText.setTextColor(Color.BLUE);
            hotspotNameText.setText(WifiHotspotManager.getInstance(this).getSsid());
        } else {
            // On API 25 and above, the user is asked to open the tethering settings. Older
            // versions start an open hotspot named "ShareAll_Sender_" plus the alias; for example,
            // alias "Pixel" gives "ShareAll_Sender_Pixel", with an empty password and no cipher.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                openTetheringSettings();
            } else {
                WifiHotspotManager.getInstance(this).startHotspot("ShareAll_Sender_" + PreferenceHelper.getString(this, "ALIAS", DefaultAliasHelper.getDefaultAlias()), "", WifiHotspotManager.CipherType.WIFICIPHER_NOPASS);
            }
            // Both switches show off here until NetworkStateMonitor reports the resulting state
            // through statusHandler.
            hotspotSwitch.setCheckedProgrammatically(false);
            wifiSwitch.setCheckedProgrammatically(false);
        }
    }

    private void bindViews() {
        hotspotSwitch = findViewById(R.id.radioHotspot);
        wifiSwitch = findViewById(R.id.radioWifi);
        backButton = findViewById(R.id.ibtBack);
        statusAnimation = findViewById(R.id.cbStatus);
        wifiNameText = findViewById(R.id.tvWifiName);
        deviceNameText = findViewById(R.id.tvDeviceName);
        findReceiverLayout = findViewById(R.id.rlFindReceiver);
        sendFileLayout = findViewById(R.id.rlSendFile);
        fileListView = findViewById(R.id.listview);
        randomTextView = findViewById(R.id.randomTextView);
        hotspotNameText = findViewById(R.id.tvHotspotName);
        wifiNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Turning Wi-Fi on only opens the system Wi-Fi settings, and the actual connection is
        // reported later through statusHandler. Turning it off removes every shown device name
        // from the ripple view; the receivers list itself is left unchanged.
        wifiSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                } else {
                    Vector<String> devicesID = randomTextView.getKeyWords();
                    if (devicesID != null) {
                        for (String deviceID : devicesID) {
                            randomTextView.removeKeyWord(deviceID);
                        }
                    }
                }
            }
        });

        // Turning the hotspot on takes the same API-dependent path as checkNetworkState. Turning
        // it off stops the hotspot and clears the shown device names.
        hotspotSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                        openTetheringSettings();
                    } else {
                        WifiHotspotManager.getInstance(FindReceiverActivity.this).startHotspot("ShareAll_Sender_" + PreferenceHelper.getString(FindReceiverActivity.this, "ALIAS", DefaultAliasHelper.getDefaultAlias()),
                                "",
                                WifiHotspotManager.CipherType.WIFICIPHER_NOPASS);
                    }
                } else {
                    WifiHotspotManager.getInstance(FindReceiverActivity.this).stopHotspot();
                    Vector<String> devIDs = randomTextView.getKeyWords();
                    if (devIDs != null) {
                        for (String devID : devIDs) {
                            randomTextView.removeKeyWord(devID);
                        }
                    }
                }
            }
        });
    }

    /**
     * Sends to a single receiver, wrapped in a one-element array because sendFiles takes arrays of
     * receivers and files.
     */
    private void sendFilesTo(DeviceInfo receiver) {
        // Cleared first so that a second tap does not duplicate entries in the shown list.
        selectedFiles.clear(); // clear current list of selected files

        DeviceInfo[] receiverArray = new DeviceInfo[] {receiver};

        for (int i = 0; i < App.getSelectedFiles().size(); i++) {
            MediaFile mediaFile = App.getSelectedFiles().get(i);

            // check if selected file exists and not empty
            File selectedFile = new File(mediaFile.getPath());
            // Uses the same filter as BaseSendActivity.hasNoValidFiles and SelectedFilesActivity,
            // so a directory or a 0-byte file is dropped here and never sent.
            if (selectedFile.exists()
                    && !selectedFile.isDirectory()
                    && selectedFile.length() > 0) {
                selectedFiles.add(App.getSelectedFiles().get(i));
            }
        }

        fileAdapter.notifyDataSetChanged();

        MediaFile[] selectedFilesArray = new MediaFile[selectedFiles.size()];
        // The target array already has the exact size, so toArray fills it and returns it.
        selectedFilesArray = selectedFiles.toArray(selectedFilesArray);
        discovery.sendFiles(receiverArray, selectedFilesArray, new SendListener() {
            @Override
            public void onSendStart() {
                // The file list is made visible only once the transfer reports that it has
                // started.
                fileListView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSendSuccess(DeviceInfo receiver) {
                // On success, the status view switches to the done animation. When that animation
                // ends, the view is hidden and the "GOOD_APP" preference is set to true.
                statusAnimation.clearAnimation();
                statusAnimation.setAnimation(R.raw.checked_done_);
                statusAnimation.setRepeatCount(1);
                statusAnimation.playAnimation();
                statusAnimation.addAnimatorListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        statusAnimation.setVisibility(View.GONE);
                        PreferenceHelper.putBoolean(FindReceiverActivity.this, "GOOD_APP", true);
                    }
                });
            }

            @Override
            public void onSendError(int errorCode, DeviceInfo receiver) {
                MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(FindReceiverActivity.this)
                        .content(getString(R.string.sender_transfer_interrupt))
                        .positiveText(getString(R.string.btn_ok));
                // Any send error shows the same interruption dialog; the error code and receiver
                // are not used.
                dialogBuilder.show();
            }

            @Override
            public void onSendProgress(MediaFile curFile, DeviceInfo receiver) {
                // Finds the local entry equal to curFile and copies its percent, then redraws the
                // list. Progress for a file that is not in selectedFiles is ignored.
                int index = -1;
                if (selectedFiles.contains(curFile)) {
                    index = selectedFiles.indexOf(curFile);
                }

                if (index != -1) {
                    selectedFiles.get(index).percent = curFile.percent;
                    fileAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onSendFinish() {

            }
        });

    }

    /**
     * Builds this device's DeviceInfo from the stored alias and an IP address. The address comes
     * from IpAddressProvider first, and from NetworkUtils when that throws or returns an empty
     * value.
     */
    private void startDiscovery() {
        discovery = new TransferManager(getApplicationContext());
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.name = PreferenceHelper.getString(this, "ALIAS", DefaultAliasHelper.getDefaultAlias());
        String ipAddress = null;
        try {
            ipAddress = IpAddressProvider.getLocalIpAddress();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(ipAddress)) {
            ipAddress = NetworkUtils.getIpAddress(getApplicationContext());
        }
        deviceInfo.ip = ipAddress;

        discovery.discover(deviceInfo, new DiscoveryListener() {
            @Override
            public void onDeviceFound(DeviceInfo receiver) {
                // A device already in receivers is not added twice, but its name is still passed
                // to addKeyWord and the toast shows on every report.
                if (receiver != null) {
                    if (!receivers.contains(receiver)) {
                        receivers.add(receiver);
                    }
                    randomTextView.addKeyWord(receiver.name);
                    randomTextView.show();

                    Toast.makeText(FindReceiverActivity.this, getString(R.string.click_to_send), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onDeviceLeft(DeviceInfo receiver) {
                // A departing device triggers an abort dialog whether or not files were being sent
                // to it, and it is then dropped from receivers and from the ripple view.
                if (receiver != null) {
                    MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(FindReceiverActivity.this)
                            .title(getString(R.string.transfer_abort_desc))
                            .content(getString(R.string.transfer_abort_desc_by_user))
                            .positiveText(getString(R.string.btn_ok))
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.dismiss();
                                }
                            });
                    dialogBuilder.show();

                    receivers.remove(receiver);

                    randomTextView.removeKeyWord(receiver.name);
                    randomTextView.show();
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop, so network changes reach statusHandler
        // only while the screen is visible.
        NetworkStateMonitor.getInstance(this).register(statusHandler);
    }

    @Override
    protected void onStop() {
        super.onStop();
        NetworkStateMonitor.getInstance(this).unregister();
    }

    @Override
    protected void onDestroy() {
        // The chosen receiver is disconnected before discovery stops. App's selection is then
        // cleared, so the next send starts with nothing selected.
        if (discovery != null) {
            if (selectedReceiver != null) {
                discovery.disconnect(selectedReceiver);
            }
            discovery.stop();
        }
        App.getSelectedFiles().clear();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, so every menu selection counts as handled here.
        super.onOptionsItemSelected(item);

        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        // if already connect
        if (receivers.size() > 0) {
            // Any discovered device triggers the confirmation, not only the one that files were
            // sent to.
            showAbortDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The dialog cannot be cancelled by back or an outside tap. The positive button, labelled
     * cancel, only dismisses it; the negative button finishes the activity, which runs the
     * disconnect in onDestroy.
     */
    void showAbortDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final String message = getString(R.string.abort_connected_message);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getString(R.string.abort_connected), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        FindReceiverActivity.this.finish();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The confirm button launches the Settings app's TetherSettings component by class name in a
     * new task; the quit button only cancels the dialog.
     */
    private void openTetheringSettings() {
        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        final String message = getString(R.string.enable_ap_message);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.enable_ap_set), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_MAIN, null);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        final ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.TetherSettings");
                        intent.setComponent(cn);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                })
                .setNegativeButton(getString(R.string.enable_ap_quit), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
        final androidx.appcompat.app.AlertDialog alert = builder.create();
        alert.show();
    }
}
