// Replacement for the transfer library's peer callback (receiving end), written from its callers.
package com.guo.duoduo.sdk.callback;

import com.guo.duoduo.transfer.model.DeviceInfo;

public interface TransferListener {
    void onPeerJoined(DeviceInfo sender);

    /** The sender disconnected or stopped before the transfer ended. */
    void onPeerExited(DeviceInfo sender);
}
