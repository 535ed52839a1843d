/*
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk; its engine libImSDK.so is native and not
 * served). This class is the stand-in's transport: IM traffic goes over HTTP to the stand-in
 * server at the app's API server (server.ApiServerConfig).
 */
package com.tencent.imsdk.common;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import server.ApiServerConfig;

/**
 * The IM relay of the stand-in server: POST /im/send (from, to or groupId, type, payload) answers
 * {msgId, time}; POST /im/poll (userId, after) answers the messages after a message id;
 * POST /im/group/join and /im/group/quit (groupId, userId). Files (images, videos) are uploaded
 * through /api/base/uploadUrl and fetched by URL. Each request carries the signed-in user's token
 * in the "token" header; replies use the server's envelope {code, msg, data}.
 */
public final class ImRelay {
    /** Thrown for a reply with a code other than 0, or a failed transfer. */
    public static final class RelayException extends Exception {
        public final int code;

        public RelayException(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public interface Progress {
        void onProgress(long current, long total);
    }

    public static final int ERR_NETWORK = 6012;
    public static final int ERR_NOT_LOGGED_IN = 6014;

    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 30000;
    private static volatile String token = "";
    private static final ExecutorService worker = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "ImRelay");
        t.setDaemon(true);
        return t;
    });
    private static final Handler main = new Handler(Looper.getMainLooper());

    private ImRelay() {
    }

    public static void setToken(String value) {
        token = value == null ? "" : value;
    }

    public static String getToken() {
        return token;
    }

    /** Runs work off the main thread. */
    public static void execute(Runnable work) {
        worker.execute(work);
    }

    /** Runs r on the main looper, where listeners and callbacks are called. */
    public static void onMain(Runnable r) {
        main.post(r);
    }

    /** The absolute URL of a server path (an absolute URL is kept). */
    public static String url(String path) throws RelayException {
        try {
            return ApiServerConfig.getInstance().resolve(path);
        } catch (IllegalStateException e) {
            throw new RelayException(ERR_NETWORK, e.getMessage());
        }
    }

    /** POSTs json to path and returns the envelope's data (JSONObject, JSONArray, value or null). */
    public static Object post(String path, JSONObject json) throws RelayException {
        HttpURLConnection c = null;
        try {
            c = open(url(path));
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.toString().getBytes(StandardCharsets.UTF_8));
            }
            return envelope(c);
        } catch (IOException e) {
            throw new RelayException(ERR_NETWORK, e.toString());
        } finally {
            if (c != null) {
                c.disconnect();
            }
        }
    }

    /** Uploads a file's bytes and returns the URL it can be fetched from. */
    public static String upload(File file, String contentType) throws RelayException {
        try {
            JSONObject slotRequest = new JSONObject()
                    .put("file", file.getName())
                    .put("biz", "im")
                    .put("contentType", contentType);
            Object slot = post("/api/base/uploadUrl", slotRequest);
            if (!(slot instanceof JSONObject)) {
                throw new RelayException(ERR_NETWORK, "no upload slot");
            }
            JSONObject s = (JSONObject) slot;
            HttpURLConnection c = open(url(s.getString("uploadUrl")));
            try {
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", contentType);
                c.setFixedLengthStreamingMode(file.length());
                try (OutputStream out = c.getOutputStream(); InputStream in = new java.io.FileInputStream(file)) {
                    copy(in, out, file.length(), null);
                }
                if (c.getResponseCode() / 100 != 2) {
                    throw new RelayException(c.getResponseCode(), "upload failed");
                }
            } finally {
                c.disconnect();
            }
            return s.optString("url", s.optString("fileUrl"));
        } catch (IOException | JSONException e) {
            throw new RelayException(ERR_NETWORK, e.toString());
        }
    }

    /** Downloads url into target (made with its parent directories), reporting progress. */
    public static void download(String url, File target, Progress progress) throws RelayException {
        HttpURLConnection c = null;
        try {
            c = open(url(url));
            int status = c.getResponseCode();
            if (status / 100 != 2) {
                throw new RelayException(status, "download failed: HTTP " + status);
            }
            File parent = target.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                throw new RelayException(ERR_NETWORK, "cannot create " + parent);
            }
            File part = new File(target.getPath() + ".part");
            try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                copy(in, out, c.getContentLengthLong(), progress);
            }
            if (!part.renameTo(target)) {
                throw new RelayException(ERR_NETWORK, "cannot write " + target);
            }
        } catch (IOException e) {
            throw new RelayException(ERR_NETWORK, e.toString());
        } finally {
            if (c != null) {
                c.disconnect();
            }
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setConnectTimeout(CONNECT_TIMEOUT_MS);
        c.setReadTimeout(READ_TIMEOUT_MS);
        c.setRequestProperty("token", token);
        return c;
    }

    private static void copy(InputStream in, OutputStream out, long total, Progress progress) throws IOException {
        byte[] buf = new byte[16384];
        long done = 0;
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
            done += n;
            if (progress != null) {
                progress.onProgress(done, total > 0 ? total : done);
            }
        }
    }

    private static Object envelope(HttpURLConnection c) throws IOException, RelayException {
        int status = c.getResponseCode();
        InputStream in = status / 100 == 2 ? c.getInputStream() : c.getErrorStream();
        String body = "";
        if (in != null) {
            try (InputStream input = in) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                copy(input, bytes, -1, null);
                body = bytes.toString(StandardCharsets.UTF_8.name());
            }
        }
        try {
            JSONObject reply = new JSONObject(body);
            int code = reply.optInt("code", status / 100 == 2 ? 0 : status);
            if (code != 0) {
                throw new RelayException(code, reply.optString("msg", "HTTP " + status));
            }
            Object data = reply.opt("data");
            return data == JSONObject.NULL ? null : data;
        } catch (JSONException e) {
            throw new RelayException(status / 100 == 2 ? ERR_NETWORK : status, "unreadable reply: HTTP " + status);
        }
    }

    /** Parses a JSON value written by the server (object, array or plain value). */
    public static Object parse(String json) throws JSONException {
        return new JSONTokener(json).nextValue();
    }
}
