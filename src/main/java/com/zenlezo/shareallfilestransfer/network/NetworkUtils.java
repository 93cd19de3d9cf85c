package com.zenlezo.shareallfilestransfer.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * The Wi-Fi network this device is on: its name, whether it is connected, and this device's
 * address on it.
 */
public class NetworkUtils {

    /**
     * The SSID without the quotes the system puts around it.
     */
    public static String getWifiName(Context context) {
        WifiInfo info = wifiManager(context).getConnectionInfo();
        return info == null ? "" : info.getSSID().replace("\"", "");
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null && info.isConnected();
    }

    /**
     * The Wi-Fi address in dotted form; the system gives it as an int, lowest byte first.
     */
    public static String getIpAddress(Context context) {
        WifiInfo info = wifiManager(context).getConnectionInfo();
        int ip = info == null ? 0 : info.getIpAddress();
        return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
    }

    private static WifiManager wifiManager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }
}
