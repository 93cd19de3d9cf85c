// Replacement for the transfer library's sending end (no registry serves it), written from its
// callers: finds receivers by their UDP announcements and sends files to them over TCP.
package com.guo.duoduo.transfer.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.guo.duoduo.transfer.config.TransferConfig;
import com.guo.duoduo.transfer.listener.DiscoveryListener;
import com.guo.duoduo.transfer.listener.SendListener;
import com.guo.duoduo.transfer.model.DeviceInfo;
import com.guo.duoduo.transfer.model.MediaFile;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** Wire format: see TransferClient. */
public class TransferManager {
    public static final int ERROR_IO = 1;
    /** A receiver not heard from for this long has left. */
    private static final long LEAVE_AFTER_MS = 4000;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<DeviceInfo, Long> lastSeen = new HashMap<>();
    private final Map<DeviceInfo, Socket> sockets = new HashMap<>();
    private volatile boolean stopped;
    private DatagramSocket discoverySocket;
    private DeviceInfo me;

    public TransferManager(Context context) {
    }

    public void discover(DeviceInfo me, final DiscoveryListener listener) {
        this.me = me;
        try {
            discoverySocket = new DatagramSocket(null);
            discoverySocket.setReuseAddress(true);
            discoverySocket.bind(new InetSocketAddress(TransferConfig.DISCOVERY_PORT));
            discoverySocket.setSoTimeout(500);
        } catch (IOException e) {
            return;
        }
        final DatagramSocket socket = discoverySocket;
        new Thread() {
            public void run() {
                byte[] buf = new byte[1024];
                while (!stopped) {
                    DatagramPacket packet = new DatagramPacket(buf, buf.length);
                    try {
                        socket.receive(packet);
                        String text = new String(buf, 0, packet.getLength(), StandardCharsets.UTF_8);
                        DeviceInfo device = new DeviceInfo();
                        device.name = text.substring(text.indexOf(':') + 1);
                        device.ip = packet.getAddress().getHostAddress();
                        synchronized (lastSeen) {
                            if (text.startsWith("HI:")) {
                                if (lastSeen.put(device, System.currentTimeMillis()) == null) {
                                    post(listener, device, true);
                                }
                            } else if (text.startsWith("BYE:") && lastSeen.remove(device) != null) {
                                post(listener, device, false);
                            }
                        }
                    } catch (SocketTimeoutException ignored) {
                        // time to look for silent receivers
                    } catch (IOException e) {
                        return;
                    }
                    synchronized (lastSeen) {
                        Iterator<Map.Entry<DeviceInfo, Long>> it = lastSeen.entrySet().iterator();
                        while (it.hasNext()) {
                            Map.Entry<DeviceInfo, Long> e = it.next();
                            if (System.currentTimeMillis() - e.getValue() > LEAVE_AFTER_MS) {
                                it.remove();
                                post(listener, e.getKey(), false);
                            }
                        }
                    }
                }
            }
        }.start();
    }

    private void post(final DiscoveryListener listener, final DeviceInfo device, final boolean found) {
        main.post(new Runnable() {
            public void run() {
                if (stopped) return;
                if (found) listener.onDeviceFound(device);
                else listener.onDeviceLeft(device);
            }
        });
    }

    /** Sends the files to each receiver on its own thread. */
    public void sendFiles(DeviceInfo[] to, final MediaFile[] files, final SendListener listener) {
        for (final DeviceInfo receiver : to) {
            final Socket socket = new Socket();
            synchronized (sockets) {
                sockets.put(receiver, socket);
            }
            new Thread() {
                public void run() {
                    send(socket, receiver, files, listener);
                }
            }.start();
        }
    }

    private void send(Socket socket, final DeviceInfo receiver, MediaFile[] files, final SendListener listener) {
        try {
            socket.connect(new InetSocketAddress(receiver.ip, TransferConfig.TRANSFER_PORT), 5000);
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
            InputStream in = socket.getInputStream();
            out.writeUTF(String.valueOf(me.name));
            out.writeInt(files.length);
            for (MediaFile f : files) {
                File file = new File(f.path);
                out.writeUTF(file.getName());
                out.writeLong(file.length());
                out.writeInt(f.getType());
            }
            out.flush();
            if (in.read() != 1) throw new EOFException();
            main.post(new Runnable() {
                public void run() {
                    if (!stopped) listener.onSendStart();
                }
            });
            byte[] buf = new byte[64 * 1024];
            for (MediaFile f : files) {
                long size = new File(f.path).length();
                long sent = 0;
                int last = -1;
                InputStream fileIn = new FileInputStream(f.path);
                try {
                    while (true) {
                        int percent = size == 0 ? 100 : (int) (sent * 100 / size);
                        if (percent != last) {
                            last = percent;
                            final MediaFile p = new MediaFile();
                            p.name = f.name;
                            p.path = f.path;
                            p.size = size;
                            p.percent = percent;
                            main.post(new Runnable() {
                                public void run() {
                                    if (!stopped) listener.onSendProgress(p, receiver);
                                }
                            });
                        }
                        if (sent == size) break;
                        int n = fileIn.read(buf, 0, (int) Math.min(buf.length, size - sent));
                        if (n < 0) throw new EOFException();
                        out.write(buf, 0, n);
                        sent += n;
                    }
                } finally {
                    fileIn.close();
                }
            }
            out.flush();
            if (in.read() != 1) throw new EOFException();
            main.post(new Runnable() {
                public void run() {
                    if (stopped) return;
                    listener.onSendSuccess(receiver);
                    listener.onSendFinish();
                }
            });
        } catch (IOException e) {
            main.post(new Runnable() {
                public void run() {
                    if (!stopped) listener.onSendError(ERROR_IO, receiver);
                }
            });
        } finally {
            synchronized (sockets) {
                if (sockets.get(receiver) == socket) sockets.remove(receiver);
            }
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Closes the connection to the receiver; a transfer in progress ends with an error. */
    public void disconnect(DeviceInfo receiver) {
        Socket socket;
        synchronized (sockets) {
            socket = sockets.remove(receiver);
        }
        try {
            if (socket != null) socket.close();
        } catch (IOException ignored) {
        }
    }

    /** Stops discovery and every transfer; no callback runs after this. */
    public void stop() {
        stopped = true;
        if (discoverySocket != null) discoverySocket.close();
        synchronized (sockets) {
            for (Socket s : sockets.values()) {
                try {
                    s.close();
                } catch (IOException ignored) {
                }
            }
            sockets.clear();
        }
    }
}
