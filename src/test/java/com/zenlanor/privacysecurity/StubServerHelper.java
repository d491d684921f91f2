/*
 * Turns a failed start of the stub server into a test failure. It also polls a condition while
 * taking turns running the main looper and sleeping, so that background threads can finish.
 */
package com.zenlanor.privacysecurity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Starts the stub server (stubs/) for tests that reach the hosts the app names, and waits for their answers. */
public final class StubServerHelper {
    private StubServerHelper() {}

    public static void start() {
        try {
            StubServer.start();
        } catch (Exception e) {
            throw new AssertionError("stub server did not start", e);
        }
    }

    /** Runs the main looper until done holds; background work (network, AsyncTask) goes on meanwhile. */
    public static void idleUntil(Callable<Boolean> done) throws Exception {
        // The wait has a 15-second wall-clock limit. Each round runs queued main-looper work, then
        // sleeps 20 ms so background threads can deliver.
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting on the main looper");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
