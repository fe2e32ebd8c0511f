/*
 * Tests how PublicActivity routes links clicked inside its WebView and how it handles back. A
 * settings link starts SettingActivity. Any other server page loads in the same WebView with the
 * account appended. The home page link finishes this screen instead, because home sits below it.
 * Back steps through the WebView history, but it closes the screen when there is nothing before
 * the current page or when the current page is the bundled error page.
 */
package com.ixvizo.opdj.ui.main;

import android.Manifest;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixvizo.opdj.R;
import com.ixvizo.opdj.ScreenTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PublicPageLinksTest extends ScreenTestBase {

    private static final String USER = "13800000001";

    @Before
    public void loggedInWithLocation() {
        // Every permission the page might ask for is granted up front, so no request interrupts
        // the lifecycle.
        shadowApp().grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
        storeAccount(USER, "TE001", "张师傅", "01");
    }

    /** A server page as the home page's link routing opens it. */
    private PublicActivity open(String page) {
        Intent intent = new Intent(app(), PublicActivity.class).putExtra("url", server.url() + "wechat/" + page);
        // setup() runs the full lifecycle, so the WebViewClient and the first page load are in
        // place when the test starts.
        return Robolectric.buildActivity(PublicActivity.class, intent).setup().get();
    }

    private static WebView web(PublicActivity activity) {
        return (WebView) activity.findViewById(R.id.public_webcontentweb);
    }

    @Test
    public void linksOnPublicPages() {
        PublicActivity page = open("userCenter/myInfo.do?userAccount=" + USER);
        WebView web = web(page);
        WebViewClient client = shadowOf(web).getWebViewClient();

        // The link is intercepted, which returns true, and it starts SettingActivity. nextStarted
        // asserts that start.
        assertTrue(client.shouldOverrideUrlLoading(web, server.url() + "wechat/userCenter/mySetting.do"));
        nextStarted(page, SettingActivity.class);
        // Other server pages load here, with the account.
        assertTrue(client.shouldOverrideUrlLoading(web, server.url() + "wechat/sysCenter/feedBack.do"));
        // The account is appended as "&userAccount=" after a "?" the page adds itself. So
        // "feedBack.do" loads as "feedBack.do?&userAccount=" followed by USER.
        assertEquals(server.url() + "wechat/sysCenter/feedBack.do?&userAccount=" + USER, loadedUrl(web));
        // Pages loaded in place start no activity.
        assertNull(shadowOf(page).getNextStartedActivity());
        // The home page is the screen below: this one closes.
        client.shouldOverrideUrlLoading(web, server.url() + "wechat/orderCenter/main.do?userAccount=" + USER);
        assertTrue(page.isFinishing());
    }

    @Test
    public void backGoesToThePreviousPageOrCloses() {
        PublicActivity page = open("userCenter/myInfo.do?userAccount=" + USER);
        WebView web = web(page);
        // Two history entries mean there is a page before the current one, so back calls goBack
        // once and keeps the screen.
        shadowOf(web).pushEntryToHistory(server.url() + "wechat/userCenter/myInfo.do?userAccount=" + USER);
        shadowOf(web).pushEntryToHistory(server.url() + "wechat/sysCenter/feedBack.do?&userAccount=" + USER);
        page.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(page.isFinishing());

        // From the bundled error page back closes the screen, as it does with no page before.
        shadowOf(web).pushEntryToHistory("file:///android_asset/web/error.html");
        page.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertTrue(page.isFinishing());

        // This page has no history pushed, so back closes it directly.
        PublicActivity single = open("sysCenter/feedBack.do?userAccount=" + USER);
        single.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertTrue(single.isFinishing());
    }
}
