/*
 * Receives files from a nearby sender. A TransferClient announces this device under its stored
 * alias and local IP, incoming senders appear as tappable words in a RandomTextView, and tapping
 * one accepts the connection. File offers are merged into the shared App file list that
 * FileSendingAdapter draws, and progress callbacks update the matching entry's percent. While the
 * screen is started, Wi-Fi changes arrive through NetworkStateMonitor, and regaining Wi-Fi starts
 * discovery again with a new client. onDestroy stops and releases the client and clears the shared
 * list, and back asks for confirmation once a connection has been accepted.
 */
package com.zenlezo.shareallfilestransfer.activities.receive;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.airbnb.lottie.LottieAnimationView;
import com.zenlezo.shareallfilestransfer.App;
import com.zenlezo.shareallfilestransfer.activities.BaseActivity;
import com.zenlezo.shareallfilestransfer.network.NetworkUtils;
import com.zenlezo.shareallfilestransfer.network.transfer.IpAddressProvider;
import com.zenlezo.shareallfilestransfer.receiver.NetworkStateMonitor;
import com.zenlezo.shareallfilestransfer.utils.DefaultAliasHelper;
import com.zenlezo.shareallfilestransfer.utils.PreferenceHelper;
import com.zenlezo.shareallfilestransfer.views.RandomTextView;
import com.guo.duoduo.sdk.callback.TransferCallback;
import com.guo.duoduo.sdk.callback.TransferListener;
import com.guo.duoduo.sdk.client.TransferClient;
import com.guo.duoduo.transfer.model.DeviceInfo;
import com.guo.duoduo.transfer.model.MediaFile;
import com.superfree.sharefiles.transferapp.data.R;

import java.io.File;
import java.net.UnknownHostException;

/**
 * 接收文件主页面
 */
public class ReceiverActivity extends BaseActivity implements FileSendingAdapter.OnFileClickListener, IpAddressProvider.FileOpenListener {
    private static final String TAG = "ReceiverActivity";
    /**
     * Set when a sender is tapped and never reset, so it decides whether back asks for
     * confirmation for the rest of the screen's life.
     */
    private boolean connected=false;

    private TransferClient transferClient;
    private RandomTextView randomTextView;
    private String deviceAlias;
    private TextView deviceNameView;
    private LottieAnimationView statusAnimation;
    private LottieAnimationView scanAnimation;
    private TextView tryAgainView;
    private TextView wifiNameView;
    private RelativeLayout scanLayout;
    private RelativeLayout receiveLayout;
    private ImageView backButton;
    private ListView fileListView;
    private FileSendingAdapter fileAdapter;
    private Handler wifiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Each call builds a new TransferClient and replaces the field, so later calls
                    // and onDestroy act on the newest client.
                    startTransfer();
                    wifiNameView.setTextColor(Color.BLUE); // Đặt màu chữ cho wifiNameView
                    wifiNameView.setText(NetworkUtils.getWifiName(ReceiverActivity.this)); // Cập nhật tên mạng WiFi
                    break;
                case 2:
                    wifiNameView.setTextColor(Color.RED); // Đặt màu chữ cho wifiNameView
                    wifiNameView.setText(getString(R.string.no_wifi_hint)); // Cập nhật chuỗi thông báo khi không có kết nối
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reads the ALIAS preference and falls back to the default alias when none is stored.
     */
    public String getDeviceAlias(){
        return PreferenceHelper.getString(this,"ALIAS", DefaultAliasHelper.getDefaultAlias());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receiver);
        tryAgainView = findViewById(R.id.tvTryAgain);
        statusAnimation = findViewById(R.id.cbStatus);
        scanAnimation = findViewById(R.id.scanAnimationView);
        deviceNameView = findViewById(R.id.tvDeviceName);
        wifiNameView = findViewById(R.id.tvWifiName);
        scanLayout = findViewById(R.id.rlScanSender);
        receiveLayout = findViewById(R.id.rlReceiveFile);
        fileListView = findViewById(R.id.listview);
        randomTextView = findViewById(R.id.randomTextView);
        backButton = findViewById(R.id.ibtBack);
        randomTextView.setOnRippleViewClickListener(new RandomTextView.RippleClickListener() {
            @Override
            @SuppressLint("ResourceAsColor")
            public void onRippleViewClick(View view) {
                connected=true;
                // transferClient is set by startTransfer later in onCreate, which runs before any
                // tap can be handled.
                transferClient.acceptConnection();
                // Swaps the sender scan view for the file list once the connection is accepted.
                scanLayout.setVisibility(View.GONE);
                receiveLayout.setVisibility(View.VISIBLE);

            }

        });
        // This must run before startTransfer below, which copies deviceAlias into the announced
        // DeviceInfo.
        deviceAlias = "" + getDeviceAlias();
        deviceNameView.setText(deviceAlias);
        // The Wi-Fi name is shown only if Wi-Fi is connected now. Otherwise the layout's text
        // stays until the monitor posts a change.
        if(NetworkUtils.isWifiConnected(App.getAppContext())){
                wifiNameView.setTextColor(Color.BLUE);
            wifiNameView.setText(NetworkUtils.getWifiName(this));
        }
        wifiNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(intent);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        startTransfer();
        // Retry hides itself, starts discovery with a new client and replays the scan. The end
        // listener below shows retry again when the scan finishes.
        tryAgainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tryAgainView.setVisibility(View.GONE);
                startTransfer();
                scanAnimation.playAnimation();
            }
        });

        // Only onAnimationEnd changes anything; the other overrides just call through to super.
        scanAnimation.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                tryAgainView.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);

            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);

            }

            @Override
            public void onAnimationPause(Animator animation) {
                super.onAnimationPause(animation);

            }

            @Override
            public void onAnimationResume(Animator animation) {
                super.onAnimationResume(animation);

            }
        });

    }
    @Override
    protected void onDestroy() {
        // Stops discovery before releasing the newest client. Clearing the shared list afterwards
        // keeps a later receive screen from showing this session's files.
        if (transferClient != null) {
            transferClient.stopDiscovery();
            transferClient.release();
        }
        App.getFileList().clear();

        super.onDestroy();
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Register Wi-Fi receiver
        NetworkStateMonitor.getInstance(this).register(wifiHandler);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregister Wi-Fi receiver
        NetworkStateMonitor.getInstance(this).unregister();
    }

    /**
     * Builds the announcement from the alias and an IP. For example, if getLocalIpAddress throws,
     * localAddress stays null, TextUtils.isEmpty is true, and NetworkUtils supplies the address.
     */
    private void startTransfer() {
        transferClient = new TransferClient(getApplicationContext());

        DeviceInfo info = new DeviceInfo();
        info.name = deviceAlias;
        String localAddress = null;
        try {
            localAddress = IpAddressProvider.getLocalIpAddress();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        info.ip = TextUtils.isEmpty(localAddress) ? NetworkUtils.getIpAddress(getApplicationContext()) : localAddress;
        transferClient.startDiscovery(info, new TransferListener() {

            // Joins are not shown. A sender appears only when it sends a request, in
            // onReceiveRequest.
            @Override
            public void onPeerJoined(DeviceInfo info) {

            }

            @Override
            public void onPeerExited(final DeviceInfo info) {
                // Only a sender whose name is currently displayed is removed and reported. The
                // dialog is skipped once the activity is destroyed, so none is shown on a finished
                // screen.
                if(info!=null&&randomTextView.getKeyWords().contains(info.name)){
                    randomTextView.removeKeyWord(info.name);
                    randomTextView.show();
                    if(!isDestroyed())
                        new MaterialDialog.Builder(ReceiverActivity.this)
                                .title(getString(R.string.transfer_abort_desc))
                                .content(getString(R.string.transfer_abort_desc_by_user))
                                .positiveText(getString(R.string.btn_ok))
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        dialog.dismiss();
                                    }
                                }).show();
                }
            }
        });
        transferClient.setTransferCallback(new TransferCallback() {



            @Override
            public boolean onReceiveRequest(final DeviceInfo info, final MediaFile[] files) {
                if (info != null) {
                    // Each request switches back to the scan view, so the new sender has to be
                    // tapped before its files are listed.
                    scanLayout.setVisibility(View.VISIBLE);
                    receiveLayout.setVisibility(View.GONE);
                    randomTextView.addKeyWord(info.name);
                    randomTextView.show();
                    Toast.makeText(ReceiverActivity.this, getString(R.string.click_to_send), Toast.LENGTH_SHORT).show();

                    if (files != null) {
                        for (MediaFile file : files) {
                            // Relies on MediaFile equality. A file already in the list is skipped,
                            // so a repeated offer keeps the entry and progress it already has.
                            if (!App.getFileList().contains(file)) {
                                App.getFileList().add(file);
                            }
                        }
                        // The new adapter reads the whole shared list, so it shows every file
                        // gathered so far, not only this request's.
                        fileAdapter = new FileSendingAdapter(ReceiverActivity.this,ReceiverActivity.this);
                        fileListView.setAdapter(fileAdapter);
                    }
                }
                return false;
            }

            @Override
            public void onFileProgress(final MediaFile file) {
                // Finds the stored entry equal to the reported file and copies its percent. Files
                // not in the list are ignored. For example, an entry at index 2 holding 30 with a
                // report of 55 becomes 55, and the list is redrawn.
                int position = -1;
                if (App.getFileList().contains(file)) {
                    position = App.getFileList().indexOf(file);
                }
                if (position != -1) {
                    App.getFileList().get(position).percent = file.percent;
                    fileAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onSendRequest(DeviceInfo info, MediaFile[] files) {

            }

            // A repeat count of 1 plays the check animation twice before it hides. After that,
            // GOOD_APP is stored as true. Each transfer shows the view again and keeps one listener.
            @Override
            public void onTransferComplete() {
                statusAnimation.setVisibility(View.VISIBLE);
                // Listeners must be removed before the new one is added; in the reverse order the
                // new listener would be removed as well.
                statusAnimation.removeAllAnimatorListeners();
                statusAnimation.clearAnimation();
                statusAnimation.setAnimation(R.raw.checked_done_);
                statusAnimation.setRepeatCount(1);
                statusAnimation.playAnimation();
                statusAnimation.addAnimatorListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        statusAnimation.setVisibility(View.GONE);
                        // Handle the end of the animation
                        PreferenceHelper.putBoolean(ReceiverActivity.this, "GOOD_APP", true);
                    }
                });
            }

            @Override
            public void onError(int errCode, String errMsg) {
                // A fixed message is shown, and errCode and errMsg are not displayed.
                new MaterialDialog.Builder(ReceiverActivity.this)
                        .content(getString(R.string.sender_transfer_interrupt))
                        .positiveText(getString(R.string.btn_ok)).show();
            }




        });
    }
    @Override
    public void onBackPressed() {
        // Confirmation is asked only after a sender has been accepted; before that, back leaves at
        // once.
        if(connected){
            showAbortDialog();
        }else{
            super.onBackPressed();
        }

    }

    /**
     * The dialog cannot be cancelled by touching outside it. The set button opens the settings
     * tethering screen by its explicit component name as a new task, and quit goes through
     * onBackPressed.
     */
    private void   showEnableApDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.enable_ap_message)).setCancelable(false)
                .setPositiveButton(getString(R.string.enable_ap_set), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    // Open the tethering settings page
                        Intent intent = new Intent(Intent.ACTION_MAIN, null);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.TetherSettings");
                        intent.setComponent(cn);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                })
                .setNegativeButton(getString(R.string.enable_ap_quit), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                       onBackPressed();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Always returns true, so the item counts as handled whatever the superclass returned.
        // Home goes through onBackPressed and its confirmation.
        super.onOptionsItemSelected(item);
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return true;
    }

    /**
     * The positive button, labelled cancel, only closes the dialog. The negative one finishes the
     * activity, and onDestroy then stops the client and clears the list.
     */
    void showAbortDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.abort_connected_message)).setCancelable(false)
                .setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getString(R.string.abort_connected), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onFileClick(File file) {
        openFile(file);
    }


}
