/*
 * Routes MainActivity's three permission-guarded actions through runtime permission checks. Each
 * request method opens its screen at once when every permission in its list is already held.
 * Otherwise it asks the system using its own request code. onPermissionResult, called from
 * MainActivity.onRequestPermissionsResult, maps that code back and runs the action only if the
 * grants verify. A denied request or an unknown code does nothing.
 */
package com.zenlezo.shareallfilestransfer.activities;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class MainActivityPermissions {

    /**
     * Distinct codes let onPermissionResult tell which action was waiting, so they must stay
     * different from one another.
     */
    private static final int RECEIVE_REQUEST = 0;
    private static final int RECEIVED_FILES_REQUEST = 1;
    private static final int SEND_REQUEST = 2;

    /**
     * Receive and send need the same storage and location permissions.
     */
    private static final String[] RECEIVE_PERMISSIONS =
            new String[] {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            };

    private static final String[] RECEIVED_FILES_PERMISSIONS =
            new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE };

    private static final String[] SEND_PERMISSIONS =
            new String[] {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            };

    private MainActivityPermissions() {
    }

    static void requestReceivedFiles(MainActivity mainActivity) {
        if (PermissionUtils.hasSelfPermissions(mainActivity, RECEIVED_FILES_PERMISSIONS)) {
            mainActivity.openReceivedFiles();
        } else {
            ActivityCompat.requestPermissions(mainActivity, RECEIVED_FILES_PERMISSIONS, RECEIVED_FILES_REQUEST);
        }
    }

    static void requestReceive(MainActivity mainActivity) {
        if (PermissionUtils.hasSelfPermissions(mainActivity, RECEIVE_PERMISSIONS)) {
            mainActivity.openReceiver();
        } else {
            ActivityCompat.requestPermissions(mainActivity, RECEIVE_PERMISSIONS, RECEIVE_REQUEST);
        }
    }

    static void requestSend(MainActivity mainActivity) {
        if (PermissionUtils.hasSelfPermissions(mainActivity, SEND_PERMISSIONS)) {
            mainActivity.openSender();
        } else {
            ActivityCompat.requestPermissions(mainActivity, SEND_PERMISSIONS, SEND_REQUEST);
        }
    }

    /**
     * Matches the code passed to requestPermissions; for example, a SEND_REQUEST result with every
     * permission granted calls openSender, while a partial grant calls nothing.
     */
    static void onPermissionResult(
            MainActivity mainActivity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case RECEIVE_REQUEST:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    mainActivity.openReceiver();
                }
                break;
            case RECEIVED_FILES_REQUEST:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    mainActivity.openReceivedFiles();
                }
                break;
            case SEND_REQUEST:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    mainActivity.openSender();
                }
                break;
        }
    }
}
