/*
 * Lets the user start and stop a local web service and shows the address where it can be reached,
 * while keeping the screen in step with connectivity. onCreate draws the current network state
 * once. Between onStart and onStop, a shared network monitor posts what codes to messageHandler,
 * which redraws the screen for a connected or lost network. The connect button switches between
 * starting and stopping the service, and a start builds the address from the local IP and the
 * service port. If no local IP is found, a weakly held handler shows a message and ends the
 * process two seconds later.
 */
package com.zenlezo.shareallfilestransfer.activities.ftp;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldarel.InterstitialManager;
import com.zenlezo.shareallfilestransfer.activities.BaseActivity;
import com.zenlezo.shareallfilestransfer.network.NetworkUtils;
import com.zenlezo.shareallfilestransfer.receiver.NetworkStateMonitor;
import com.guo.duoduo.httpserver.service.WebService;
import com.guo.duoduo.httpserver.utils.HttpAddressHelper;
import com.superfree.sharefiles.transferapp.data.R;

import java.lang.ref.WeakReference;

public class ConnectPCActivity extends BaseActivity {
    ImageView backButton;
    TextView connectHintView;
    TextView wifiNameView;
    TextView hostAddressText;
    Button connectButton;
    ImageView lottieView;

    /**
     * This flag only tracks what this screen last asked for. It flips on every press, is cleared
     * when the network comes back and the button offers start again, and is never checked against
     * the running service.
     */
    private boolean serverRunning = false;

    private ExitHandler exitHandler;
    // 1: network available, 2: network lost
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    wifiNameView.setText(NetworkUtils.getWifiName(ConnectPCActivity.this));
                    connectButton.setText(getString(R.string.start_server));
                    connectButton.setEnabled(true);
                    hostAddressText.setVisibility(View.GONE);
                    lottieView.setImageResource(R.drawable.wifi_on);
                    // Clearing the flag matches the start label just set, so the next press starts
                    // the service instead of stopping it.
                    serverRunning = false;

                    break;
                // The flag is left unchanged here, but the button is disabled until case 1 runs
                // again and clears it.
                case 2:
                    connectHintView.setText(getString(R.string.instruction_pre_phone));
                    wifiNameView.setText(getString(R.string.no_wifi_hint));
                    connectButton.setText(getString(R.string.no_wifi));
                    connectButton.setEnabled(false);
                    hostAddressText.setVisibility(View.GONE);
                    lottieView.setImageResource(R.drawable.wifi_off);

                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_pc);
        backButton = findViewById(R.id.ibtBack);
        connectHintView = findViewById(R.id.tvConnectHint);
        wifiNameView = findViewById(R.id.tvWifiName);
        hostAddressText = findViewById(R.id.tvNameHostPost);
        connectButton = findViewById(R.id.btnConnect);
        lottieView = findViewById(R.id.lottieView);
        exitHandler = new ExitHandler(this);
        // Draws the first state from a direct check, because the monitor is only registered later
        // in onStart.
        refreshNetworkState();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The branch depends only on the flag, not on whether the service is actually
                // running.
                if (serverRunning) {
                    hostAddressText.setVisibility(View.GONE);
                    connectButton.setText(getString(R.string.start_server));
                    connectHintView.setText(getString(R.string.instruction_pre_phone));
                    stopService(new Intent(getApplicationContext(), WebService.class));
                } else {
                    hostAddressText.setVisibility(View.VISIBLE);
                    // The address is shown before the service starts. When no IP is found, this
                    // schedules the exit path, and startService below still runs.
                    showServerAddress();
                    connectButton.setText(getString(R.string.stop_server));
                    connectHintView.setText(getString(R.string.instruction));
                    startService(new Intent(getApplicationContext(), WebService.class));
                }
                // The flag is toggled after either branch, so it always matches the label just set
                // on the button.
                serverRunning = !serverRunning;
            }
        });

    }

    /**
     * Gives the same two layouts as messageHandler's cases but does not touch serverRunning. In
     * this class it is called only from onCreate, while the flag is still false.
     */
    public void refreshNetworkState() {
        if (isNetworkConnected(this)) {
            wifiNameView.setText(NetworkUtils.getWifiName(this));
            connectButton.setText(getString(R.string.start_server));
            connectButton.setEnabled(true);
            hostAddressText.setVisibility(View.GONE);
            lottieView.setImageResource(R.drawable.wifi_on);

        } else {
            connectHintView.setText(getString(R.string.instruction_pre_phone));
            wifiNameView.setText(getString(R.string.no_wifi_hint));
            connectButton.setText(getString(R.string.no_wifi));
            connectButton.setEnabled(false);
            hostAddressText.setVisibility(View.GONE);
            lottieView.setImageResource(R.drawable.wifi_off);
        }
    }


    /**
     * Any active network that reports connected counts, not only Wi-Fi. With no active network the
     * first check short-circuits to false.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return conMan.getActiveNetworkInfo() != null && conMan.getActiveNetworkInfo().isConnected();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // After finish(), the item still goes to the superclass, and its return value is the one
        // used.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void showServerAddress() {
        String wifiIpAddress = HttpAddressHelper.getLocalIpAddress(getApplicationContext());
        if (TextUtils.isEmpty(wifiIpAddress)) {
            Message message = new Message();
            message.what = -1;
            // The null check covers a call made before onCreate has created the handler.
            if (exitHandler != null) {
                exitHandler.sendMessage(message);
            }
        } else {
            hostAddressText.setText("http://" + wifiIpAddress + ":" + WebService.PORT + "/");
        }
    }




    /**
     * Static with a weak reference, so a queued message does not keep a finished activity alive.
     * Messages that arrive after the activity is collected are dropped.
     */
    private static class ExitHandler extends Handler {

        private WeakReference<ConnectPCActivity> activityRef;

        public ExitHandler(ConnectPCActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final ConnectPCActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case -1:
                    activity.hostAddressText.setText("The phone network address failed to exit the program");
                    // The runnable holds the activity strongly for the two-second delay. It then
                    // finishes the activity and kills this app's process.
                    activity.exitHandler.postDelayed(new Runnable() {
                        public void run() {
                            activity.finish();
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    }, 2000);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Pairs with unregister in onStop, so network changes reach messageHandler only while the
        // screen is started.
        NetworkStateMonitor.getInstance(this).register(messageHandler);
    }

    @Override
    protected void onStop() {
        super.onStop();
        NetworkStateMonitor.getInstance(this).unregister();
    }
    @Override
    public void onBackPressed() {
        // Both system back and the on-screen back button come here. The activity finishes only
        // from the callback, after the interstitial closes.
        InterstitialManager.getInstance().showInterstitial(this, new InterstitialManager.CloseCallback() {
            @Override
            public void onClosed() {
                finish();
            }
        });
    }
}
