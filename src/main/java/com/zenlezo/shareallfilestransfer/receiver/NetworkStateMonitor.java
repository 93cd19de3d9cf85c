/*
 * A single monitor per process, tied to the application context, forwards connectivity and
 * hotspot-state broadcasts as empty messages to the Handler registered last. The receiver is
 * registered with the system only while a handler is set: register adds it the first time,
 * unregister removes it and clears the handler, and broadcasts that arrive with no handler are
 * ignored.
 */
package com.zenlezo.shareallfilestransfer.receiver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;

import com.zenlezo.shareallfilestransfer.network.NetworkUtils;
import com.zenlezo.shareallfilestransfer.wifi.WifiHotspotManager;

/**
 * Turns Wi-Fi and hotspot broadcasts into messages for the one registered handler: 1 Wi-Fi
 * connected, 2 Wi-Fi disconnected, 3 hotspot on, 4 hotspot failed, 5 hotspot off.
 */
public class NetworkStateMonitor extends BroadcastReceiver {
    @SuppressLint("StaticFieldLeak")
    private static NetworkStateMonitor instance;
    private final Context context;
    private Handler handler;

    private NetworkStateMonitor(Context context) {
        this.context = context;
    }

    public static synchronized NetworkStateMonitor getInstance(Context context) {
        if (instance == null) {
            // Keeping the application context rather than the caller's means the static instance
            // does not hold on to an activity.
            instance = new NetworkStateMonitor(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The handler replaces any registered before it.
     */
    public void register(Handler handler) {
        // The receiver is registered only when no handler is set yet, so repeated register calls
        // just swap the handler and add no duplicate registrations.
        if (this.handler == null) {
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction(WifiHotspotManager.WIFI_AP_STATE_CHANGED_ACTION);
            context.registerReceiver(this, filter);
        }
        this.handler = handler;
    }

    public void unregister() {
        // Unregisters only while registered, because unregisterReceiver throws for a receiver that
        // is not registered.
        if (handler != null) {
            context.unregisterReceiver(this);
            handler = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (handler == null) return;
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            // Every connectivity change is reduced to Wi-Fi state, even when the change was on
            // another network: 1 if Wi-Fi is connected afterwards, otherwise 2.
            handler.sendEmptyMessage(NetworkUtils.isWifiConnected(context) ? 1 : 2);
            return;
        }
        // Any other action is the hotspot one. A missing state extra gives -1, which matches no
        // case and sends nothing, as does any state other than these three.
        switch (intent.getIntExtra("wifi_state", -1)) {
            case WifiHotspotManager.WIFI_AP_STATE_ENABLED:
                handler.sendEmptyMessage(3);
                break;
            case WifiHotspotManager.WIFI_AP_STATE_FAILED:
                handler.sendEmptyMessage(4);
                break;
            case WifiHotspotManager.WIFI_AP_STATE_DISABLED:
                handler.sendEmptyMessage(5);
                break;
            default:
                break;
        }
    }
}
