// Replacement for the transfer library's transfer callback (receiving end), written from its callers.
package com.guo.duoduo.sdk.callback;

import com.guo.duoduo.transfer.model.DeviceInfo;
import com.guo.duoduo.transfer.model.MediaFile;

public interface TransferCallback {
    /** A sender asks to send; the files' paths are where they will be stored. */
    boolean onReceiveRequest(DeviceInfo sender, MediaFile[] files);

    /** The file carries the receiver-side path and its percent. */
    void onFileProgress(MediaFile file);

    void onSendRequest(DeviceInfo receiver, MediaFile[] files);

    void onTransferComplete();

    void onError(int code, String message);
}
