/*
 * Runs each request on a cached thread pool. open builds the connection, with a query string for
 * GET and a JSON body for POST. The status and body are then read, and Gson parses the body into
 * the type named by the callback's subclass. The outcome is posted to the main looper as onSuccess
 * or onFailure. One lazily created instance shares its pool and Gson across all callers.
 */
package com.soldeno.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The program's HTTP layer. A request runs on a worker thread; its JSON answer is parsed with Gson
 * into the callback's type argument and handed to the callback on the main thread.
 */
public class HttpManager {
    public static final int GET = 0;
    public static final int POST = 1;

    /**
     * This is 15 seconds, applied separately to connecting and to each read.
     */
    private static final int TIMEOUT_MS = 15000;
    private static HttpManager instance;

    /**
     * Each request takes an idle worker or a new thread, so requests run concurrently and may
     * finish in any order.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Gson gson = new Gson();

    public static synchronized HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    /**
     * GET sends params as the query string, POST as a JSON body. Any answer outside 2xx, an
     * unreachable server or an answer that does not parse goes to onFailure.
     */
    public <T> void request(Context context, final int method, final String url, final Map<String, ?> params, final ApiCallback<T> callback) {
        // The handler is bound to the main looper whatever thread calls request, so callbacks run
        // on the main thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // body is kept outside the try, so an answer outside 2xx still hands its body to
                // onFailure.
                String body = "";
                try {
                    HttpURLConnection connection = open(method, url, params);
                    int code = connection.getResponseCode();
                    // For a status of 400 and above, getInputStream throws, so the body comes from
                    // the error stream instead; that stream may be null.
                    InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                    body = in == null ? "" : read(in);
                    connection.disconnect();
                    // Example: 201 / 100 = 2 passes, while 404 / 100 = 4 fails with its error body
                    // kept.
                    if (code / 100 != 2) {
                        throw new IOException("HTTP " + code);
                    }
                    // A malformed body throws and is handled below as a failure; an empty 2xx body
                    // makes Gson return null, which reaches onSuccess.
                    final T response = gson.fromJson(body, callback.getResponseType());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(response);
                        }
                    });
                } catch (final Exception e) {
                    final String content = body;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(e, content);
                        }
                    });
                }
            }
        });
    }

    private HttpURLConnection open(int method, String url, Map<String, ?> params) throws IOException {
        HttpURLConnection connection;
        // For POST, doOutput must be set before the output stream opens; the URL gets no query,
        // and the params travel only in the body.
        if (method == POST) {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        } else {
            // For GET, the encoded params are appended to the URL, so {moimIdx=7} gives url +
            // "?moimIdx=7".
            connection = (HttpURLConnection) new URL(url + query(params)).openConnection();
            connection.setRequestMethod("GET");
        }
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        if (method == POST) {
            try (OutputStream out = connection.getOutputStream()) {
                out.write(gson.toJson(params).getBytes(StandardCharsets.UTF_8));
            }
        }
        return connection;
    }

    private static String query(Map<String, ?> params) throws IOException {
        // A null or empty map adds nothing.
        if (params == null || params.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            // An entry with a null value is skipped along with its key, and the first entry that
            // is kept gets '?' rather than '&'.
            if (entry.getValue() == null) {
                continue;
            }
            // Keys and values are form-encoded as UTF-8, so a space becomes '+' and '&' becomes
            // %26; the map's iteration order sets the order of the parameters.
            sb.append(sb.length() == 0 ? '?' : '&')
                    .append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                    .append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        return sb.toString();
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The bytes are decoded once at the end, so a multi-byte character that is split
            // across two 8192-byte reads stays whole.
            return out.toString("UTF-8");
        }
    }
}
