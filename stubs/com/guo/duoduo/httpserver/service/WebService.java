// Replacement for the web-server library's service (no registry serves it), written from its
// callers on NanoHTTPD: while started, it serves the phone's external storage on port 2019.
package com.guo.duoduo.httpserver.service;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.Arrays;

import fi.iki.elonen.NanoHTTPD;

/**
 * Runs a NanoHTTPD server from onCreate to onDestroy; a failed bind is only logged, so the service
 * stays up without serving. StorageServer resolves each request path canonically below the storage
 * root and answers 404 for any path that leaves it, such as /../etc, or that names nothing. A
 * folder comes back as a sorted HTML list of percent-encoded links, and a file as its bytes.
 */
public class WebService extends Service {
    public static final int PORT = 2019;
    private static final String TAG = "WebService";
    private NanoHTTPD server;

    @Override
    public void onCreate() {
        super.onCreate();
        server = new StorageServer(Environment.getExternalStorageDirectory());
        try {
            server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, false);
        } catch (IOException e) {
            Log.e(TAG, "cannot listen on port " + PORT, e);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        server.stop();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Maps a request path to the same path below root: folders give a page of links, files their bytes. */
    static class StorageServer extends NanoHTTPD {
        private final File root;

        StorageServer(File root) {
            super(PORT);
            this.root = root;
        }

        @Override
        public Response serve(IHTTPSession session) {
            try {
                File file = new File(root, session.getUri()).getCanonicalFile();
                String base = root.getCanonicalPath();
                if (!file.getPath().equals(base) && !file.getPath().startsWith(base + File.separator)) {
                    return notFound();
                }
                if (file.isDirectory()) {
                    return newFixedLengthResponse(Response.Status.OK, MIME_HTML, listing(file, base));
                }
                if (file.isFile()) {
                    return newFixedLengthResponse(Response.Status.OK, getMimeTypeForFile(file.getName()),
                            new FileInputStream(file), file.length());
                }
            } catch (IOException e) {
                Log.e(TAG, "serve " + session.getUri(), e);
            }
            return notFound();
        }

        private static Response notFound() {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not found");
        }

        private static String listing(File dir, String base) throws IOException {
            String path = dir.getPath().substring(base.length());
            StringBuilder html = new StringBuilder("<html><body><h3>")
                    .append(TextUtils.htmlEncode(path.isEmpty() ? "/" : path)).append("</h3><ul>");
            File[] children = dir.listFiles();
            if (children != null) {
                Arrays.sort(children);
                for (File child : children) {
                    StringBuilder href = new StringBuilder();
                    for (String segment : (path + "/" + child.getName()).substring(1).split("/")) {
                        href.append('/').append(URLEncoder.encode(segment, "UTF-8").replace("+", "%20"));
                    }
                    if (child.isDirectory()) {
                        href.append('/');
                    }
                    html.append("<li><a href=\"").append(href).append("\">")
                            .append(TextUtils.htmlEncode(child.getName())).append("</a></li>");
                }
            }
            return html.append("</ul></body></html>").toString();
        }
    }
}
