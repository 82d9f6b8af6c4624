/*
 * Runs HTTP requests on a pool of three worker threads and reports each outcome on the main thread
 * through HttpRequestCallback. The four public verbs differ only in the method, whether a body is
 * sent and whether caches may be used; all of them go through send. The single instance returned
 * by getInstance owns the pool and the main-thread Handler. Only a status from 200 to 299 counts
 * as success. Any other status, and any IOException, reaches the caller as a RequestError.
 */
package com.lorrono.baodiantv.net;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.http.RequestParams;
import com.lorrono.baodiantv.api.RequestError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends requests on a worker thread and answers on the main thread.
 */
public class HttpRequest {
    private static HttpRequest instance;
    /**
     * At most three requests run at once, and later ones wait in the pool's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    /**
     * Results are posted through this handler, so callbacks always run on the UI thread and may
     * touch views.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Exactly one of these two methods is called per request, on the main thread. The callback
     * must be non-null, or the posted Runnable throws.
     */
    public interface HttpRequestCallback {
        void onSuccess(String result);

        void onError(RequestError error);
    }

    public static synchronized HttpRequest getInstance() {
        if (instance == null) {
            instance = new HttpRequest();
        }
        return instance;
    }

    public void doGet(String url, HttpRequestCallback callback) {
        // This is the only verb that allows HTTP caches. doGetWithNoCache sends the same request
        // with caching turned off.
        send("GET", url, null, true, callback);
    }

    public void doGetWithNoCache(String url, HttpRequestCallback callback) {
        send("GET", url, null, false, callback);
    }

    public void doPost(String url, RequestParams params, HttpRequestCallback callback) {
        send("POST", url, params, false, callback);
    }

    public void doPut(String url, RequestParams params, HttpRequestCallback callback) {
        send("PUT", url, params, false, callback);
    }

    private void send(final String method, final String url, final RequestParams params, final boolean useCache,
            final HttpRequestCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // code stays 0 if the connection throws before a response arrives. The check below
                // then routes it to onError, with a message such as "0
                // java.net.SocketTimeoutException".
                int code = 0;
                String body = null;
                String message = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod(method);
                    connection.setUseCaches(useCache);
                    // Both timeouts are in milliseconds. If either is exceeded, an IOException is
                    // thrown and caught below.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(15000);
                    // A body is written only when params is non-null, so GET requests pass null
                    // here.
                    if (params != null) {
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", params.getContentType());
                        OutputStream out = connection.getOutputStream();
                        params.writeBody(out);
                        out.close();
                    }
                    code = connection.getResponseCode();
                    // For statuses of 400 and above, the body comes from the error stream.
                    // getErrorStream can return null, and in that case body becomes an empty
                    // string.
                    InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                    body = in == null ? "" : readAll(in);
                    message = connection.getResponseMessage();
                } catch (IOException e) {
                    message = e.toString();
                }
                // These are copied into final locals so the inner Runnable can capture them.
                final int status = code;
                final String result = body;
                final String msg = message;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // For example, 201 calls onSuccess with the body. A 304 or 404 calls
                        // onError with text like "404 Not Found", and the body is dropped.
                        if (status >= 200 && status < 300) {
                            callback.onSuccess(result);
                        } else {
                            callback.onError(new RequestError(status + " " + msg));
                        }
                    }
                });
            }
        });
    }

    /**
     * Reads 8 KB chunks until read reports end of stream, then closes the stream. It decodes the
     * collected bytes as UTF-8 only once, at the end, so a multi-byte character split across two
     * chunks still decodes correctly.
     */
    static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) > 0) {
            buffer.write(chunk, 0, n);
        }
        in.close();
        return buffer.toString("UTF-8");
    }
}
