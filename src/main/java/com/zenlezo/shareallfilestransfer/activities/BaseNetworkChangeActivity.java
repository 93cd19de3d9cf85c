/*
 * Lets a screen react to hotspot state broadcasts while it is in the foreground. A broadcast
 * receiver is registered in onResume and removed in onPause, guarded by a flag. On each broadcast
 * it reads the current active network from the connectivity service and passes it to the subclass
 * through onNetworkChanged.
 */
package com.zenlezo.shareallfilestransfer.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;

import com.zenlezo.shareallfilestransfer.wifi.WifiHotspotManager;

public abstract class BaseNetworkChangeActivity extends BaseActivity {
    public String className = this.getClass().getSimpleName();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("Trigger","getNetworkInfo");
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // This is null when there is no active network, so onNetworkChanged implementations
            // must accept null.
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();

            onNetworkChanged(networkInfo);
        }
    };

    /**
     * Guards against registering twice and against unregistering a receiver that is not
     * registered, which the platform rejects with an exception.
     */
    private boolean receiverRegistered = false;

    protected abstract void onNetworkChanged(NetworkInfo networkInfo);

    @Override
    protected void onResume() {
        super.onResume();
        if (!receiverRegistered) {
            receiverRegistered = true;
            IntentFilter filter = new IntentFilter();
            // Hidden WifiManager action for hotspot state changes
            filter.addAction(WifiHotspotManager.WIFI_AP_STATE_CHANGED_ACTION);
            registerReceiver(networkReceiver, filter);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (receiverRegistered) {
            receiverRegistered = false;
            unregisterReceiver(networkReceiver);
        }
    }
}
