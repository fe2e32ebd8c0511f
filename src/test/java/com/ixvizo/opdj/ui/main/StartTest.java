/*
 * Follows the app's start paths. The splash screen picks the welcome pager, the login page or the
 * home page from the stored first-run flag and account. The login page's JavaScript bridge stores
 * an account and opens the home page. splashStarts is shared by the first two tests and returns
 * the intent the splash screen fired once its timer ran out.
 */
package com.ixvizo.opdj.ui.main;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.ixvizo.opdj.R;
import com.ixvizo.opdj.ScreenTestBase;
import com.ixvizo.opdj.common.JavaScriptInterface;
import com.ixvizo.opdj.ui.usercenter.HomePageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends ScreenTestBase {

    private static WebView web(android.app.Activity activity) {
        return (WebView) activity.findViewById(R.id.html_webcontentweb);
    }

    /**
     * Runs the splash to its timer: nothing has started at 2900 ms, and the splash is finishing by
     * 3100 ms, so its delay must lie between the two. Moving the delay outside that window fails
     * this helper.
     */
    private static Intent splashStarts() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertTrue(shadowOf(splash).getNextStartedActivity() == null);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstStartShowsWelcomeThenTheLoginPage() {
        Intent welcome = splashStarts();
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());

        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class, welcome).setup().get();
        // Creating the welcome screen already clears isfirst, which defaults to true. That is why
        // the second splashStarts call below goes straight to the login page.
        assertFalse(app().getSharedPreferences("OPDJ_PREF", 0).getBoolean("isfirst", true));
        View go = activity.findViewById(R.id.welcome_go);
        // The go button stays hidden on the first pager page and appears once the pager reaches
        // index 1.
        assertEquals(View.GONE, go.getVisibility());
        ((android.support.v4.view.ViewPager) activity.findViewById(R.id.welcome_pager)).setCurrentItem(1);
        assertEquals(View.VISIBLE, go.getVisibility());
        go.performClick();
        Intent html = nextStarted(activity, HtmlActivity.class);

        // The page is loaded in onCreate; on resume the page is asked through JavaScript.
        HtmlActivity page = Robolectric.buildActivity(HtmlActivity.class, html).create().get();
        // The login URL ends with its path and an empty query string.
        assertTrue(loadedUrl(web(page)).endsWith("wechat/sysCenter/teToLogin.do?"));

        // The next start skips the welcome pages.
        assertEquals(HtmlActivity.class.getName(), splashStarts().getComponent().getClassName());
    }

    @Test
    public void storedAccountGoesToTheHomePage() {
        storeAccount("13800000001", "TE001", "张师傅", "01");
        Intent home = splashStarts();
        assertEquals(HomePageActivity.class.getName(), home.getComponent().getClassName());

        HomePageActivity page = Robolectric.buildActivity(HomePageActivity.class, home).create().get();
        // The home URL carries the stored account and the app version 1.0 as query parameters.
        assertTrue(loadedUrl(web(page)).endsWith("wechat/orderCenter/main.do?userAccount=13800000001&version=1.0"));
    }

    @Test
    public void loginCallFromThePageStoresTheAccount() throws Exception {
        HtmlActivity page = Robolectric.setupActivity(HtmlActivity.class);
        // AndroidJsi is the name the bridge is registered under for page scripts, and onLogin is
        // called directly as a page script would.
        JavaScriptInterface bridge = (JavaScriptInterface) shadowOf(web(page)).getJavascriptInterface("AndroidJsi");
        bridge.onLogin("13800000002", "TE002", "李师傅", "02", "广东省");
        // Idling runs any work the login call posts to the main thread before the stored values
        // and the started activity are checked.
        shadowOf(getMainLooper()).idle();

        nextStarted(page, HomePageActivity.class);
        assertEquals("13800000002", app().getLoginUser());
        assertEquals("TE002", app().getLoginTeCode());
        assertEquals("李师傅", app().getLoginTeName());
        assertEquals("02", app().getUserType());
        assertEquals("广东省", app().getProvince());
        assertTrue(app().getSharedValue("login"));
    }
}
