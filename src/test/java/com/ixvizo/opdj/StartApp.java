/*
 * Walks from the launcher through splash, welcome and login to the first logged-in screen, against
 * the stub server. The login goes through the web page's JavaScript bridge. After each step it
 * prints every visible text, and the URL of each web view, in the screen's view tree.
 */
package com.ixvizo.opdj;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixvizo.opdj.common.JavaScriptInterface;
import com.ixvizo.opdj.ui.main.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start: runs the app from its launcher against the server stand-in and prints what
 * each screen it reaches shows. Not part of the test run (mvn test -Dtest=StartApp runs it).
 */
public class StartApp extends ScreenTestBase {

    @Test
    public void start() {
        System.out.println("server stand-in at " + server.url());
        // setupActivity creates, starts, resumes and shows the splash.
        Activity splash = show(Robolectric.setupActivity(SplashActivity.class));
        // Moves the looper clock three seconds forward, so delayed work that the splash posted
        // runs and starts the next screen.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        Activity welcome = show(open(splash));
        welcome.findViewById(R.id.welcome_skip).performClick();
        Activity login = show(open(welcome));
        WebView page = (WebView) login.findViewById(R.id.html_webcontentweb);
        System.out.println("-- the login page calls AndroidJsi.onLogin for account 13800000001");
        JavaScriptInterface bridge = (JavaScriptInterface) shadowOf(page).getJavascriptInterface("AndroidJsi");
        // Calls the bridge method as the page's script would, with the account, code, name, type
        // and province.
        bridge.onLogin("13800000001", "TE001", "张师傅", "01", "广东省");
        shadowOf(getMainLooper()).idle();
        show(open(login));
    }

    private static Activity open(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // The activity is only created at first. This way, the URL its web view loaded in onCreate
        // can be read before start and resume change it.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(classOf(next), next).create();
        // The page a shell loads in onCreate (on resume it is only asked through JavaScript).
        View web = controller.get().findViewById(R.id.html_webcontentweb);
        if (web != null) {
            // The URL is kept in a tag on the view itself for print to show later.
            web.setTag(R.id.html_webcontentweb, shadowOf((WebView) web).getLastLoadedUrl());
        }
        return controller.start().resume().visible().get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // The class name comes from the intent's component. A missing class ends the run with
            // an IllegalStateException.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Activity show(Activity activity) {
        // Runs what the new screen posted during start-up before its views are read.
        shadowOf(getMainLooper()).idle();
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
        return activity;
    }

    private static void print(View view) {
        // A hidden view hides its whole subtree, so its children are not printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof WebView) {
            System.out.println("   web page: " + view.getTag(R.id.html_webcontentweb));
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
