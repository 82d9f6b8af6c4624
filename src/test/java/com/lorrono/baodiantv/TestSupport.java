package com.lorrono.baodiantv;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lorrono.backend.BackendServer;

import java.util.concurrent.Callable;

/**
 * Shared by the tests: the replacement backend on a free local port, and waiting for work that
 * answers on the main looper.
 */
public final class TestSupport {
    private TestSupport() {
    }

    /** Starts a fresh backend and points the app's api_base_url setting at it. */
    public static BackendServer startBackend() throws Exception {
        BackendServer backend = BackendServer.start(0);
        System.setProperty("baodiantv.api", backend.apiBase());
        return backend;
    }

    /** Runs the main looper until condition holds, failing after ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            Thread.sleep(10);
        }
    }
}
