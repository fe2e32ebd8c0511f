/*
 * Checks WebviewActivity end to end. Its static intentActivity starts it with a title and a URL,
 * and the screen shows the title and loads the URL. The back key steps back through WebView
 * history before the screen leaves. Page alerts are routed through the chrome client to a native
 * dialog.
 */
package com.ixvizo.opdj.ui.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.JsResult;

import com.ixvizo.opdj.ScreenTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebviewActivityTest extends ScreenTestBase {

    @Test
    public void opensTheUrlWithItsTitleGoesBackAndShowsAlerts() {
        String guide = server.url() + "wechat/sysCenter/guide.do";
        Activity caller = Robolectric.setupActivity(Activity.class);
        WebviewActivity.intentActivity(caller, "使用指南", guide);
        Intent intent = nextStarted(caller, WebviewActivity.class);
        WebviewActivity screen = Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
        // universalTitle and webView are read directly as fields, so they must stay reachable from
        // this package.
        assertEquals("使用指南", screen.universalTitle.getText().toString());
        assertEquals(guide, loadedUrl(screen.webView));

        // The page loads, and a link on it leads to a second page.
        ShadowWebView web = shadowOf(screen.webView);
        // Two pushed history entries give the WebView a page to go back to, so the back key
        // navigates instead of finishing the screen.
        web.pushEntryToHistory(guide);
        web.pushEntryToHistory(guide + "#faq");
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(guide, screen.webView.getUrl());
        assertFalse(screen.isFinishing());

        // The page's alert is shown natively and answered.
        List<Boolean> answered = new ArrayList<>();
        // The JsResult records each answer the chrome client gives. A recorded true before any
        // button press shows the alert is confirmed as soon as the dialog is shown.
        JsResult result = new JsResult(r -> answered.add(r.getResult()));
        web.getWebChromeClient().onJsAlert(screen.webView, guide, "已保存", result);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("已保存", shadowOf(alert).getMessage().toString());
        assertEquals("[true]", answered.toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();

        // Back on the first page closes the screen.
        screen.universalBack.performClick();
        assertTrue(screen.isFinishing());
    }
}
