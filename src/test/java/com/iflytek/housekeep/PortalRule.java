/*
 * Holds one portal server per JVM in a static field that server() creates lazily and re-points
 * "housekeep.portal" at on every call. Each rule instance forces that start when it is built and
 * resets the server's state before each test. idle() and waitFor() both pump the paused main
 * looper in 20 ms steps under one shared 5 s cap: the first until the server goes quiet, the
 * second until the caller's condition holds.
 */
package com.iflytek.housekeep;

import com.iflytek.housekeep.bean.UserInfoBean;
import com.iflytek.housekeep.server.PortalServer;
import com.iflytek.housekeep.server.PortalState;

import com.iflytek.housekeep.utils.DataCacheUtils;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/**
 * Test helper: one portal replacement for the JVM (started on a free port on first use), pointed at by the
 * system property "housekeep.portal" that SysCode.getProtalIp() reads. As a rule it resets the portal to its
 * seed before each test:
 * <pre>
 *     &#64;Rule public PortalRule portal = new PortalRule();
 * </pre>
 * Volley replies reach the main looper through a Handler (PAUSED looper mode), so tests idle in a loop with
 * idle() or waitFor(condition).
 */
public class PortalRule extends ExternalResource {

    private static final long TIMEOUT_MS = 5000;
    /**
     * Static, so every rule instance and every test class in the JVM share one server; it is only
     * assigned inside the synchronized server().
     */
    private static PortalServer server;

    public PortalRule() {
        server();
    }

    @Override
    protected void before() {
        // Wipes tables an earlier test changed, such as favourites or cleared hot words, back to
        // the seed.
        server().reset();
    }

    /** The running server; starts it on first use and sets "housekeep.portal". */
    public static synchronized PortalServer server() {
        if (server == null) {
            server = PortalServer.start(0);
        }
        // Set on every call, not only at start, so calling server() points the app back at the
        // portal after a test aimed it elsewhere, as RequestLayersTest does after stopping its own
        // HttpServer.
        System.setProperty("housekeep.portal", server.baseUrl());
        return server;
    }

    /** The server's current state (handlers change it under its lock). */
    public static PortalState state() {
        return server().state();
    }

    /** Caches the user as LoginActivity does, so the app counts as logged in. */
    public static void logIn(String userId, String loginName) {
        UserInfoBean user = new UserInfoBean();
        user.userId = userId;
        user.loginName = loginName;
        DataCacheUtils.getAppConfig(RuntimeEnvironment.getApplication()).saveObject(user, "UserInfoBean");
    }

    /**
     * Idles the main looper until the portal has been quiet for 200 ms (nothing being served, nothing new served),
     * at most 5 s.
     */
    public static void idle() {
        PortalServer s = server();
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        int seen = s.handled();
        int quiet = 0;
        // Ten rounds with nothing in flight and an unchanged handled count make the 200 ms of
        // quiet; a count moving 4, 5, 5 restarts the streak at the 5 and needs ten more still
        // rounds.
        while (quiet < 10 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            sleep();
            int now = s.handled();
            if (s.inFlight() == 0 && now == seen) {
                quiet++;
            } else {
                quiet = 0;
                seen = now;
            }
        }
        // Runs whatever the last reply posted during the final sleep, also after a timeout.
        ShadowLooper.idleMainLooper();
    }

    /** Idles the main looper until the condition holds (true) or 5 s have passed (false). */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            ShadowLooper.idleMainLooper();
            // Checked before the deadline test, so a condition met in the last round still returns
            // true; on timeout false is returned, not thrown, and the caller asserts it.
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() >= end) {
                return false;
            }
            sleep();
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of swallowing it; the calling loops keep going
            // until their own deadline.
            Thread.currentThread().interrupt();
        }
    }
}
