/*
 * Exercises the WebView shell shared by HtmlActivity and HomePageActivity. It covers the version
 * check at start, the device log and master-info request sent on resume, how server links map to
 * native screens, the master-type dialogs, back handling, and the bridge's dialog and error page.
 * Tests reach the shell through the WebView's registered clients and the "AndroidJsi" bridge
 * object. They check results through started intents, dialogs, toasts and the stub server's state.
 * Permissions are granted before each test, and home() stores an account before opening the home
 * page.
 */
package com.ixvizo.opdj.ui.main;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixvizo.opdj.R;
import com.ixvizo.opdj.ScreenTestBase;
import com.ixvizo.opdj.common.JavaScriptInterface;
import com.ixvizo.opdj.service.UpdateService;
import com.ixvizo.opdj.ui.order.BillingCenterActivity;
import com.ixvizo.opdj.ui.order.ComplaintOrderActivity;
import com.ixvizo.opdj.ui.order.OrderLIstActivity;
import com.ixvizo.opdj.ui.usercenter.HomePageActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HtmlActivityTest extends ScreenTestBase {

    private static final String USER = "13800000002";

    static WebView web(android.app.Activity activity) {
        return (WebView) activity.findViewById(R.id.html_webcontentweb);
    }

    static JavaScriptInterface bridge(WebView web) {
        return (JavaScriptInterface) shadowOf(web).getJavascriptInterface("AndroidJsi");
    }

    /**
     * Installs a connected network of the given type as the active one, so the version check can
     * tell Wi-Fi from other networks.
     */
    static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The user has granted what the shell asks for on resume. */
    @Before
    public void grantPermissions() {
        // With these granted up front, resume finds nothing to request and goes on to its normal
        // work.
        shadowApp().grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
    }

    private HomePageActivity home() {
        storeAccount(USER, "TE002", "李工长", "02");
        return Robolectric.buildActivity(HomePageActivity.class, new Intent(app(), HomePageActivity.class)).setup().get();
    }

    private JsonObject account(String user) {
        return StubServer.find(server.state().getAsJsonArray("accounts"), "userAccount", user);
    }

    @Test
    public void newerVersionAtStartOffersTheDownload() {
        network(ConnectivityManager.TYPE_WIFI);
        // On Wi-Fi a newer version on the server leads to a dialog whose message is the server's
        // content text.
        Robolectric.setupActivity(HtmlActivity.class);
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(server.state().getAsJsonObject("appVersion").get("content").getAsString(),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // Confirming the dialog starts UpdateService with the package URL in "downurl".
        Intent service = shadowApp().getNextStartedService();
        assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
        assertEquals(server.url() + "resource/app_update/opdj.apk", service.getStringExtra("downurl"));
    }

    @Test
    public void newerVersionOffMobileDataIsOnlyTold() {
        // No network type is set here, so the newer version is only reported by a toast naming
        // 1.1, and no dialog appears.
        Robolectric.setupActivity(HtmlActivity.class);
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("发现新版本 1.1，请连接WiFi后更新", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void everyResumeSendsTheDeviceLogAndTheMasterIsAsked() {
        storeAccount(USER, "TE002", "李工长", "02");
        ActivityController<HomePageActivity> controller = Robolectric.buildActivity(HomePageActivity.class,
                new Intent(app(), HomePageActivity.class)).setup();
        // setup() resumes once and pause/resume resumes a second time, so two logs are expected
        // while the master info is requested only once.
        controller.pause().resume();
        idleUntil(() -> server.state().getAsJsonArray("syslogs").size() == 2
                && server.requests("wechat/teSysCenter/getTeInfo.do").size() == 1);

        JsonObject log = server.state().getAsJsonArray("syslogs").get(1).getAsJsonObject();
        assertEquals(USER, log.get("phone").getAsString());
        assertEquals("2", log.get("app_cate").getAsString());
        assertEquals(android.os.Build.MODEL, log.get("mac_model").getAsString());
        // The version sent in the log is "1.0".
        assertEquals("1.0", log.get("app_version").getAsString());
        assertEquals(USER, server.requests("wechat/teSysCenter/getTeInfo.do").get(0).param("phone"));
    }

    @Test
    public void withoutAnAccountTheLogHasNoPhoneAndNoMasterIsAsked() {
        Robolectric.setupActivity(HtmlActivity.class);
        idleUntil(() -> server.state().getAsJsonArray("syslogs").size() == 1);
        // Without a stored account the log's phone is empty and master info is never requested.
        assertEquals("", server.state().getAsJsonArray("syslogs").get(0).getAsJsonObject().get("phone").getAsString());
        assertTrue(server.requests("wechat/teSysCenter/getTeInfo.do").isEmpty());
    }

    @Test
    public void pageAlertIsShownAsADialog() {
        HomePageActivity page = home();
        WebView web = web(page);
        // onJsAlert returns true, meaning the shell handled the alert itself with a native dialog.
        assertTrue(shadowOf(web).getWebChromeClient().onJsAlert(web, loadedUrl(web), "已接单", new JsResult(r -> { })));
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("已接单", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void serverLinksOpenNativeScreens() {
        HomePageActivity page = home();
        WebView web = web(page);
        WebViewClient client = shadowOf(web).getWebViewClient();
        String base = server.url() + "wechat/";

        // Each order tab maps to a state passed to OrderLIstActivity: waiting is 20, received 21
        // and finished 61.
        String[][] tabs = {{"getWeOrderWaitingPage", "20"}, {"getWeOrderReceivedPage", "21"}, {"getWeOrderFinishedPage", "61"}};
        for (String[] tab : tabs) {
            assertTrue(client.shouldOverrideUrlLoading(web, base + "orderCenter/" + tab[0] + ".do?currentPage=1"));
            assertEquals(tab[1], nextStarted(page, OrderLIstActivity.class).getStringExtra("state"));
        }
        client.shouldOverrideUrlLoading(web, base + "orderCenter/uncollected.do");
        nextStarted(page, BillingCenterActivity.class);
        client.shouldOverrideUrlLoading(web, base + "orderCenter/getWeOrderCplPage.do?type=1");
        nextStarted(page, ComplaintOrderActivity.class);
        client.shouldOverrideUrlLoading(web, base + "userCenter/myInfo.do");
        // A link with no query gains "?&userAccount=" followed by the stored account.
        assertEquals(base + "userCenter/myInfo.do?&userAccount=" + USER,
                nextStarted(page, PublicActivity.class).getStringExtra("url"));
        // A link that already names an account keeps it.
        client.shouldOverrideUrlLoading(web, base + "userCenter/myInfo.do?userAccount=13800000001");
        assertEquals(base + "userCenter/myInfo.do?userAccount=13800000001",
                nextStarted(page, PublicActivity.class).getStringExtra("url"));

        // A foreign host goes out to the browser; a listed host that is not the server loads here.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://www.example.org/help?id=3"));
        // A foreign link becomes a VIEW intent carrying the same URI.
        Intent out = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals(Uri.parse("https://www.example.org/help?id=3"), out.getData());
        // Returning false lets the WebView load the page itself, so no activity is started.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://www.baidu.com/s?wd=1"));
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void freeMasterChoiceIsRecordedAfterAPromptForAChoice() {
        HomePageActivity page = home();
        // The bridge call opens the master-type choice dialog.
        bridge(web(page)).PickingMasterType();
        shadowOf(getMainLooper()).idle();
        AlertDialog first = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming with nothing picked shows a toast and a fresh dialog instead of closing the
        // choice.
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("请选择师傅类型", ShadowToast.getTextOfLatestToast());
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(first, again);
        assertTrue(again.isShowing());

        // Item 0 is the free choice: it posts updateTeType and the account's teType becomes "01".
        again.getListView().performItemClick(null, 0, 0);
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        idleUntil(() -> "01".equals(StubServer.str(account(USER), "teType")));
        StubServer.Request posted = server.requests("wechat/attach/updateTeType.do").get(0);
        assertEquals(USER, posted.param("userAccount"));
        assertFalse(again.isShowing());
    }

    @Test
    public void storeMasterChoiceOpensTheStoreList() {
        HomePageActivity page = home();
        bridge(web(page)).PickingMasterType();
        shadowOf(getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 opens the store list page with type=1 instead of posting anything, so teType
        // keeps "02".
        dialog.getListView().performItemClick(null, 1, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();

        assertEquals(server.url() + "wechat/attach/getMfList.do?userAccount=" + USER + "&type=1",
                nextStarted(page, PublicActivity.class).getStringExtra("url"));
        assertTrue(server.requests("wechat/attach/updateTeType.do").isEmpty());
        assertEquals("02", StubServer.str(account(USER), "teType"));
    }

    @Test
    public void backOnTheHomeOrLoginPageMovesToTheBackgroundElseGoesBack() {
        HtmlActivity login = Robolectric.buildActivity(HtmlActivity.class).create().get();
        // A fresh HtmlActivity starts on the login page.
        assertTrue(loadedUrl(web(login)).endsWith("sysCenter/teToLogin.do?"));
        bridge(web(login)).onGoBack();
        shadowOf(getMainLooper()).idle();
        // Going back from the login page moves the task to the background rather than finishing
        // it.
        assertTrue(shadowOf(login).isTaskMovedToBack());

        // From the register page (the one page the shell keeps besides these) back is the login page.
        HtmlActivity register = Robolectric.buildActivity(HtmlActivity.class).create().get();
        shadowOf(web(register)).pushEntryToHistory(server.url() + "wechat/sysCenter/teRegister.do?");
        // Back from the register page loads the login page instead of stepping back through
        // WebView history.
        register.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertTrue(web(register).getUrl().endsWith("sysCenter/teToLogin.do?"));
        assertFalse(shadowOf(register).isTaskMovedToBack());

        // The home page, as the WebView shows it (here it keeps the last script call as its url).
        HomePageActivity page = home();
        shadowOf(web(page)).pushEntryToHistory(server.url() + "wechat/orderCenter/main.do?userAccount=" + USER + "&version=1.0");
        page.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertTrue(shadowOf(page).isTaskMovedToBack());
        // Back from the home page also moves to the background without finishing the activity.
        assertFalse(page.isFinishing());
    }

    @Test
    public void bridgeShowsMessagesAndTheErrorPageRetries() {
        HomePageActivity page = home();
        WebView web = web(page);
        String start = server.url() + "wechat/orderCenter/main.do?userAccount=" + USER + "&version=1.0";

        bridge(web).showDialogMsg("工单已转派");
        shadowOf(getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("工单已转派", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        // A load error shows the bundled page; its button calls handleError, which loads the start again.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", start);
        // The error page is loaded from the app's assets, so it shows even when the server cannot
        // be reached.
        assertEquals("file:///android_asset/web/error.html", loadedUrl(web));
        bridge(web).handleError();
        shadowOf(getMainLooper()).idle();
        // Retrying reloads the start URL, not the error page.
        assertEquals(start, loadedUrl(web));
    }
}
