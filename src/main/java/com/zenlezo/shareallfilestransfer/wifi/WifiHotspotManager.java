package com.zenlezo.shareallfilestransfer.wifi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

/**
 * Starts, stops and reads the portable hotspot through WifiManager's hidden methods, called by
 * reflection. Where the system refuses, the calls report failure instead of throwing.
 */
public class WifiHotspotManager {
    public static final String WIFI_AP_STATE_CHANGED_ACTION = "android.net.wifi.WIFI_AP_STATE_CHANGED";
    public static final int WIFI_AP_STATE_DISABLED = 11;
    public static final int WIFI_AP_STATE_ENABLED = 13;
    public static final int WIFI_AP_STATE_FAILED = 14;

    public enum CipherType {
        WIFICIPHER_NOPASS,
        WIFICIPHER_WPA
    }

    @SuppressLint("StaticFieldLeak")
    private static WifiHotspotManager instance;
    private final WifiManager wifiManager;
    private String ssid;

    private WifiHotspotManager(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        loadHotspotConfig();
    }

    public static synchronized WifiHotspotManager getInstance(Context context) {
        if (instance == null) {
            instance = new WifiHotspotManager(context);
        }
        return instance;
    }

    /**
     * Name of the hotspot as last loaded or started, or null.
     */
    public String getSsid() {
        return ssid;
    }

    public void loadHotspotConfig() {
        try {
            WifiConfiguration config = (WifiConfiguration) wifiManager.getClass().getMethod("getWifiApConfiguration").invoke(wifiManager);
            if (config != null) {
                ssid = config.SSID;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forgets the name when the hotspot is no longer on.
     */
    public void refreshHotspotState() {
        if (getWifiApState() != WIFI_AP_STATE_ENABLED) {
            ssid = null;
        }
    }

    /**
     * One of the WIFI_AP_STATE values; WIFI_AP_STATE_FAILED when the system gives no answer.
     */
    public int getWifiApState() {
        try {
            return (Integer) wifiManager.getClass().getMethod("getWifiApState").invoke(wifiManager);
        } catch (Exception e) {
            return WIFI_AP_STATE_FAILED;
        }
    }

    /**
     * Turns Wi-Fi off and the hotspot on. Returns false when the system refuses.
     */
    public boolean startHotspot(String ssid, String password, CipherType type) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = ssid;
        if (type == CipherType.WIFICIPHER_WPA) {
            config.preSharedKey = password;
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        } else {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        if (setWifiApEnabled(config, true)) {
            this.ssid = ssid;
            return true;
        }
        return false;
    }

    public boolean stopHotspot() {
        return setWifiApEnabled(null, false);
    }

    private boolean setWifiApEnabled(WifiConfiguration config, boolean enabled) {
        try {
            if (enabled) {
                wifiManager.setWifiEnabled(false);
            }
            return (Boolean) wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class)
                    .invoke(wifiManager, config, enabled);
        } catch (Exception e) {
            return false;
        }
    }
}
