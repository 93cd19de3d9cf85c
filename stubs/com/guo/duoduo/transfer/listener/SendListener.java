// Replacement for the transfer library's send callback (sending end), written from its callers.
package com.guo.duoduo.transfer.listener;

import com.guo.duoduo.transfer.model.DeviceInfo;
import com.guo.duoduo.transfer.model.MediaFile;

public interface SendListener {
    /** The receiver accepted; files start streaming. */
    void onSendStart();

    void onSendSuccess(DeviceInfo receiver);

    void onSendError(int code, DeviceInfo receiver);

    /** The file carries the sender-side path and its percent. */
    void onSendProgress(MediaFile file, DeviceInfo receiver);

    void onSendFinish();
}
