/*
 * Opens the ad page with a link, as the home popup's picture does, and drives its WebChromeClient
 * directly. The test checks the page's title handling, that a JavaScript alert waits for its OK
 * before answering the page, and that the back control closes the screen.
 */
package com.ixvizo.opdj.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixvizo.opdj.R;
import com.ixvizo.opdj.ScreenTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AdTOActivityTest extends ScreenTestBase {

    @Test
    public void loadsTheLinkWithThePagesTitleAndAlerts() {
        // As the home popup's picture opens it.
        String link = server.url() + "wechat/act/summer.html";
        AdTOActivity ad = Robolectric.buildActivity(AdTOActivity.class,
                new Intent(app(), AdTOActivity.class).putExtra("popConurl", link)).setup().get();
        WebView web = (WebView) ad.findViewById(R.id.adto_webview);
        assertEquals(link, loadedUrl(web));

        // The page's title goes to the title bar; an address for a title does not.
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        TextView title = (TextView) ad.findViewById(R.id.universal_title);
        chrome.onReceivedTitle(web, "夏季活动");
        // A title equal to the URL is passed after the real one, and the bar must keep the real
        // title.
        chrome.onReceivedTitle(web, link);
        assertEquals("夏季活动", title.getText().toString());

        // The page's alert waits for its OK.
        List<Boolean> answered = new ArrayList<>();
        // onJsAlert returning true means the screen takes charge of the answer. The JsResult
        // lambda records what the page would be told.
        assertTrue(chrome.onJsAlert(web, link, "领取成功", new JsResult(r -> answered.add(r.getResult()))));
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("领取成功", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        // Showing the dialog alone must not answer the page.
        assertTrue(answered.isEmpty());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // The OK button confirms the alert, so the page receives true exactly once.
        assertEquals("[true]", answered.toString());

        ad.findViewById(R.id.universal_back).performClick();
        assertTrue(ad.isFinishing());
    }
}
