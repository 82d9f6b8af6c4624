/*
 * Stand-in for xUtils 2's HttpHandler (the library is not served by the registry): one download
 * run on a worker thread, its state, and its events delivered on the main thread. Once cancelled,
 * only onCancelled is delivered.
 */
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHandler<T> implements Runnable {

    public enum State {
        WAITING(0), STARTED(1), LOADING(2), FAILURE(3), CANCELLED(4), SUCCESS(5);

        private final int value;

        State(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    private final String url;
    private final File target;
    private final boolean autoResume;
    private final RequestCallBack<T> callBack;
    private final Handler main = new Handler(Looper.getMainLooper());
    private State state = State.WAITING;
    private volatile HttpURLConnection connection;

    public HttpHandler(String url, File target, boolean autoResume, RequestCallBack<T> callBack) {
        this.url = url;
        this.target = target;
        this.autoResume = autoResume;
        this.callBack = callBack;
    }

    public synchronized State getState() {
        return state;
    }

    public RequestCallBack<T> getRequestCallBack() {
        return callBack;
    }

    public void cancel() {
        synchronized (this) {
            state = State.CANCELLED;
        }
        HttpURLConnection current = connection;
        if (current != null) {
            current.disconnect();
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onCancelled();
            }
        });
    }

    private synchronized boolean moveTo(State next) {
        if (state == State.CANCELLED) {
            return false;
        }
        state = next;
        return true;
    }

    private void deliver(final Runnable event) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (getState() != State.CANCELLED) {
                    event.run();
                }
            }
        });
    }

    @Override
    public void run() {
        if (!moveTo(State.STARTED)) {
            return;
        }
        deliver(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        try {
            long done = autoResume && target.exists() ? target.length() : 0;
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            connection = c;
            c.setConnectTimeout(15000);
            c.setReadTimeout(15000);
            if (done > 0) {
                c.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = c.getResponseCode();
            if (code >= 300) {
                throw new IOException("HTTP " + code);
            }
            if (code != 206) {
                done = 0;
            }
            final long total = done + c.getContentLengthLong();
            target.getParentFile().mkdirs();
            InputStream in = c.getInputStream();
            OutputStream out = new FileOutputStream(target, done > 0);
            byte[] chunk = new byte[8192];
            long reported = 0;
            int n;
            while (moveTo(State.LOADING) && (n = in.read(chunk)) > 0) {
                out.write(chunk, 0, n);
                done += n;
                // This stub reports progress at most once every 300 ms, whereas xUtils paces
                // onLoading by the callback's getRate(), which is 1000 ms unless overridden.
                if (System.currentTimeMillis() - reported > 300) {
                    reported = System.currentTimeMillis();
                    loading(total, done);
                }
            }
            out.close();
            in.close();
            loading(total, done);
            if (moveTo(State.SUCCESS)) {
                deliver(new Runnable() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void run() {
                        callBack.onSuccess(new ResponseInfo<T>((T) target));
                    }
                });
            }
        } catch (final IOException e) {
            if (moveTo(State.FAILURE)) {
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFailure(new HttpException(e.getMessage()), e.getMessage());
                    }
                });
            }
        }
    }

    private void loading(final long total, final long current) {
        deliver(new Runnable() {
            @Override
            public void run() {
                callBack.onLoading(total, current, false);
            }
        });
    }
}
