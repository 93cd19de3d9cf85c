// Replacement for the transfer library's discovery callback (sending end), written from its callers.
package com.guo.duoduo.transfer.listener;

import com.guo.duoduo.transfer.model.DeviceInfo;

public interface DiscoveryListener {
    /** A receiver announced itself; reported once until it leaves. */
    void onDeviceFound(DeviceInfo device);

    /** A receiver said goodbye or stopped announcing. */
    void onDeviceLeft(DeviceInfo device);
}
