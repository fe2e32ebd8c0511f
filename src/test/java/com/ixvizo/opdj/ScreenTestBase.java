/*
 * Gives every screen test a freshly reset stub server, helpers to fake outages and a logged-in
 * account, and looper-driving waits. Network answers arrive on other threads, so tests use
 * idleUntil or settle instead of a single idle. After each test, the main looper keeps running
 * until OkHttp has no call in flight.
 */
package com.ixvizo.opdj;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebView;

import com.google.gson.JsonArray;
import com.okhttplib.OkHttpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import server.StubServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Screens run against the server stand-in, reset before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {

    protected StubServer server;

    @Before
    public void startServer() throws IOException {
        // The same server instance comes back on every call, so reset is what keeps one test's
        // changes out of the next.
        server = StubServer.get();
        server.reset();
    }

    @After
    public void deliverPending() {
        // Answers still on their way reach this test's screens, not the next test's; ButterKnife's
        // click debouncing is reset through the main looper too.
        idleUntil(() -> {
            // OkHttpUtil's client is private, so it is read by reflection. Its dispatcher's
            // running-call count reaching 0 means no answer is still coming.
            Field client = OkHttpUtil.class.getDeclaredField("client");
            client.setAccessible(true);
            return ((OkHttpClient) client.get(OkHttpUtil.getDefault())).dispatcher().runningCallsCount() == 0;
        });
    }

    /** The server answers these paths as a server that is down does (none given: all are up). */
    protected void outage(String... paths) {
        JsonArray down = new JsonArray();
        for (String path : paths) {
            down.add(path);
        }
        // The list of paths is stored in the server's state under "outage". With no arguments, the
        // list is empty.
        server.state().add("outage", down);
    }

    protected static OpdjApplication app() {
        return (OpdjApplication) RuntimeEnvironment.getApplication();
    }

    /** Stores a logged-in account as the login page's bridge call does. */
    protected static void storeAccount(String user, String teCode, String teName, String reType) {
        // Mode 0 is MODE_PRIVATE. commit writes synchronously, so a screen built right after this
        // reads the account.
        SharedPreferences.Editor editor = app().getSharedPreferences("OPDJ_PREF", 0).edit();
        editor.putString("user", user).putString("tecode", teCode).putString("tename", teName)
                .putString("retype", reType).putString("masterprovince", "广东省")
                .putBoolean("login", true).putBoolean("isfirst", false).commit();
    }

    /** Runs the main looper until the condition holds (answers come from other threads). */
    protected static void idleUntil(Callable<Boolean> condition) {
        // The limit is measured in wall-clock time, because the looper's clock is paused and does
        // not move by itself. The fail throws an AssertionError, which is an Error and not an
        // Exception, so the catch below does not wrap it.
        long realDeadline = System.currentTimeMillis() + 30000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > realDeadline) {
                    fail("condition not met in time");
                }
                shadowOf(getMainLooper()).idle();
                // The short sleep lets network threads post their answers before the next check.
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // One more idle runs whatever the last step posted after the condition became true.
        shadowOf(getMainLooper()).idle();
    }

    /**
     * As idleUntil, with the looper's clock moving too: the old base activity's LoadingPager
     * shows its result 500 ms after loading.
     */
    protected static void settle(Callable<Boolean> condition) {
        idleUntil(() -> {
            // Each round moves the paused clock 100 ms forward, so a result delayed by 500 ms
            // shows up after about five rounds.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.call();
        });
    }

    /** The activity the given one started last, by class. */
    protected static Intent nextStarted(Activity from, Class<?> expected) {
        // getNextStartedActivity takes the intent off the queue, so a second call sees the
        // activity started before it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            fail("started " + intent.getComponent().getClassName() + ", expected " + expected.getName());
        }
        return intent;
    }

    protected static String loadedUrl(WebView webView) {
        ShadowWebView shadow = shadowOf(webView);
        return shadow.getLastLoadedUrl();
    }

    protected static ShadowApplication shadowApp() {
        return shadowOf(app());
    }
}
