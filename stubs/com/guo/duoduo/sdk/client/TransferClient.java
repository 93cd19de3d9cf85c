// Replacement for the transfer library's receiving end (no registry serves it), written from its
// callers: announces this device over UDP and takes send requests over TCP.
package com.guo.duoduo.sdk.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.guo.duoduo.sdk.callback.TransferCallback;
import com.guo.duoduo.sdk.callback.TransferListener;
import com.guo.duoduo.transfer.config.TransferConfig;
import com.guo.duoduo.transfer.model.DeviceInfo;
import com.guo.duoduo.transfer.model.MediaFile;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * One announcer and one server socket per process; every client is a handle on them, and the
 * newest client that started discovery gets the callbacks.
 * Protocol: the sender writes its name, the file count and each file's name, size and type; the
 * receiver writes 1 once accepted; the sender streams the files; the receiver writes 1 when all
 * are stored.
 */
public class TransferClient {
    public static final int ERROR_FILE = 1;
    public static final int ERROR_SERVER = 2;
    private static final long ANNOUNCE_MS = 1000;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Object LOCK = new Object();
    private static TransferClient current;
    private static ServerSocket server;
    private static Announcer announcer;
    private static final List<Session> sessions = new ArrayList<>();

    private TransferListener listener;
    private TransferCallback callback;

    public TransferClient(Context context) {
    }

    public void startDiscovery(DeviceInfo me, TransferListener listener) {
        this.listener = listener;
        synchronized (LOCK) {
            current = this;
            if (announcer == null) {
                announcer = new Announcer(me.name);
                announcer.start();
            }
            announcer.name = me.name;
            if (server == null) {
                try {
                    server = new ServerSocket();
                    server.setReuseAddress(true);
                    server.bind(new InetSocketAddress(TransferConfig.TRANSFER_PORT));
                    new Acceptor(server).start();
                } catch (IOException e) {
                    server = null;
                    final String message = e.getMessage();
                    MAIN.post(new Runnable() {
                        public void run() {
                            TransferClient c = current;
                            if (c != null) c.callback.onError(ERROR_SERVER, message);
                        }
                    });
                }
            }
        }
    }

    public void setTransferCallback(TransferCallback callback) {
        this.callback = callback;
    }

    /** Lets every waiting sender start streaming. */
    public void acceptConnection() {
        synchronized (LOCK) {
            for (Session s : sessions) {
                s.accepted = true;
            }
        }
    }

    /** Stops announcing (with a goodbye) when this is the newest client. */
    public void stopDiscovery() {
        synchronized (LOCK) {
            if (current == this && announcer != null) {
                announcer.interrupt();
                announcer = null;
            }
        }
    }

    /** Closes the server and every connection when this is the newest client. */
    public void release() {
        synchronized (LOCK) {
            if (current != this) return;
            current = null;
            close(server);
            server = null;
            for (Session s : sessions) close(s.socket);
            sessions.clear();
        }
    }

    private static void close(java.io.Closeable c) {
        try {
            if (c != null) c.close();
        } catch (IOException ignored) {
        }
    }

    private static class Announcer extends Thread {
        volatile String name;

        Announcer(String name) {
            this.name = name;
        }

        @Override
        public void run() {
            try (DatagramSocket socket = new DatagramSocket()) {
                socket.setBroadcast(true);
                InetAddress to = InetAddress.getByName(TransferConfig.DISCOVERY_ADDRESS);
                while (!isInterrupted()) {
                    send(socket, to, "HI:" + name);
                    try {
                        Thread.sleep(ANNOUNCE_MS);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
                send(socket, to, "BYE:" + name);
            } catch (IOException ignored) {
            }
        }

        private void send(DatagramSocket socket, InetAddress to, String text) throws IOException {
            byte[] data = text.getBytes(StandardCharsets.UTF_8);
            socket.send(new DatagramPacket(data, data.length, to, TransferConfig.DISCOVERY_PORT));
        }
    }

    private static class Acceptor extends Thread {
        private final ServerSocket serverSocket;

        Acceptor(ServerSocket serverSocket) {
            this.serverSocket = serverSocket;
        }

        @Override
        public void run() {
            try {
                while (true) {
                    Session s = new Session(serverSocket.accept());
                    synchronized (LOCK) {
                        sessions.add(s);
                    }
                    s.start();
                }
            } catch (IOException ignored) {
                // closed by release()
            }
        }
    }

    private static class Session extends Thread {
        final Socket socket;
        volatile boolean accepted;

        Session(Socket socket) {
            this.socket = socket;
        }

        @Override
        public void run() {
            final DeviceInfo sender = new DeviceInfo();
            boolean done = false;
            try {
                DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
                sender.name = in.readUTF();
                sender.ip = socket.getInetAddress().getHostAddress();
                final MediaFile[] files = new MediaFile[in.readInt()];
                for (int i = 0; i < files.length; i++) {
                    files[i] = new MediaFile();
                    files[i].name = new File(in.readUTF()).getName();
                    files[i].size = in.readLong();
                    files[i].setType(in.readInt());
                    files[i].path = new File(TransferConfig.RECEIVE_DIR, files[i].name).getPath();
                }
                MAIN.post(new Runnable() {
                    public void run() {
                        TransferClient c = current;
                        if (c == null) return;
                        c.listener.onPeerJoined(sender);
                        c.callback.onReceiveRequest(sender, files);
                    }
                });
                // Wait for acceptConnection(); the sender writes nothing before the accept, so a read
                // that returns means it left.
                socket.setSoTimeout(200);
                while (!accepted) {
                    try {
                        in.read();
                        throw new EOFException();
                    } catch (SocketTimeoutException e) {
                        // still waiting
                    }
                }
                socket.setSoTimeout(0);
                socket.getOutputStream().write(1);
                byte[] buf = new byte[64 * 1024];
                new File(TransferConfig.RECEIVE_DIR).mkdirs();
                for (MediaFile f : files) {
                    OutputStream out;
                    try {
                        out = new FileOutputStream(f.path);
                    } catch (IOException e) {
                        postError(e.getMessage());
                        done = true;
                        return;
                    }
                    try {
                        long got = 0;
                        int last = -1;
                        while (true) {
                            int percent = f.size == 0 ? 100 : (int) (got * 100 / f.size);
                            if (percent != last) {
                                last = percent;
                                postProgress(f, percent);
                            }
                            if (got == f.size) break;
                            int n = in.read(buf, 0, (int) Math.min(buf.length, f.size - got));
                            if (n < 0) throw new EOFException();
                            out.write(buf, 0, n);
                            got += n;
                        }
                    } finally {
                        out.close();
                    }
                }
                socket.getOutputStream().write(1);
                done = true;
                MAIN.post(new Runnable() {
                    public void run() {
                        TransferClient c = current;
                        if (c != null) c.callback.onTransferComplete();
                    }
                });
            } catch (IOException e) {
                // the sender left or stopped before the end
            } finally {
                boolean ours;
                synchronized (LOCK) {
                    ours = sessions.remove(this);
                }
                close(socket);
                if (!done && ours && sender.name != null) {
                    MAIN.post(new Runnable() {
                        public void run() {
                            TransferClient c = current;
                            if (c != null) c.listener.onPeerExited(sender);
                        }
                    });
                }
            }
        }

        private void postProgress(MediaFile f, int percent) {
            final MediaFile p = new MediaFile();
            p.name = f.name;
            p.path = f.path;
            p.size = f.size;
            p.setType(f.getType());
            p.percent = percent;
            MAIN.post(new Runnable() {
                public void run() {
                    TransferClient c = current;
                    if (c != null) c.callback.onFileProgress(p);
                }
            });
        }

        private void postError(final String message) {
            MAIN.post(new Runnable() {
                public void run() {
                    TransferClient c = current;
                    if (c != null) c.callback.onError(ERROR_FILE, message);
                }
            });
        }
    }
}
