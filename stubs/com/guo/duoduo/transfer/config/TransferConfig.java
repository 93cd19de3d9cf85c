// Replacement for the transfer library's settings: where received files go, its ports and the
// address that receivers announce themselves to.
package com.guo.duoduo.transfer.config;

import android.os.Environment;

public class TransferConfig {
    /** Folder that received files are written to. */
    public static String RECEIVE_DIR = Environment.getExternalStorageDirectory().getPath() + "/ShareAll";
    /** Where receivers announce themselves over UDP; tests and local runs set 127.0.0.1. */
    public static String DISCOVERY_ADDRESS = "255.255.255.255";
    public static int DISCOVERY_PORT = 37020;
    /** TCP port a receiver listens on for send requests. */
    public static int TRANSFER_PORT = 37021;
}
