package com.zenlezo.shareallfilestransfer.network.transfer;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Collections;

/**
 * This device's own address, read from its network interfaces.
 */
public class IpAddressProvider {

    /**
     * The first IPv4 address of an interface that is up and not loopback, or null when there is
     * none.
     */
    public static String getLocalIpAddress() throws UnknownHostException {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.isUp() || nif.isLoopback()) continue;
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            throw new UnknownHostException(e.getMessage());
        }
        return null;
    }

    /**
     * Progress of opening a file, in percent.
     */
    public interface FileOpenListener {
        void onProgress(int progress);
    }
}
