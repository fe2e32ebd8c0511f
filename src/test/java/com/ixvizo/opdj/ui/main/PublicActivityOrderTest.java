/*
 * Exercises the order actions the page triggers through PublicActivity's bridge against the stub
 * server: finishing an order, with a distance warning and a photo attached, and charging one back
 * through ChargeBackActivity. page() stores an account, grants permissions and enters through
 * HtmlActivity's WebView client, so PublicActivity receives the intent the app itself builds.
 * status() reads an order's OR_STATUS from the server state. settle() waits wherever completion
 * depends on a server reply.
 */
package com.ixvizo.opdj.ui.main;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixvizo.opdj.R;
import com.ixvizo.opdj.ScreenTestBase;
import com.ixvizo.opdj.activity.ChargeBackActivity;
import com.ixvizo.opdj.common.JavaScriptInterface;
import com.ixvizo.opdj.config.UrlConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The order jobs the web page hands to PublicActivity: finishing and charging back. */
public class PublicActivityOrderTest extends ScreenTestBase {


    /** The home page's link to an order page, as HtmlActivity's WebView client routes it. */
    private static PublicActivity page(String path) {
        // The account must be stored before HtmlActivity is created.
        storeAccount("13800000001", "TE001", "张师傅", "01");
        shadowApp().grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
        HtmlActivity home = Robolectric.setupActivity(HtmlActivity.class);
        WebView web = (WebView) home.findViewById(R.id.html_webcontentweb);
        // The client starts PublicActivity for this link instead of loading it in place, and
        // nextStarted picks up that intent.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, UrlConfig.SERVER + path);
        PublicActivity page = Robolectric.buildActivity(PublicActivity.class, nextStarted(home, PublicActivity.class)).setup().get();
        // Idling after setup lets work the page posted to the main looper run before the test
        // calls the bridge.
        shadowOf(getMainLooper()).idle();
        return page;
    }

    private static WebView web(PublicActivity page) {
        return (WebView) page.findViewById(R.id.public_webcontentweb);
    }

    private static JavaScriptInterface bridge(PublicActivity page) {
        return (JavaScriptInterface) shadowOf(web(page)).getJavascriptInterface("AndroidJsi");
    }

    /** The warning, under the progress dialog the page's call shows as well. */
    private static AlertDialog warning() {
        // Returns the last AlertDialog still showing, or null; the type check skips the progress
        // dialog shown alongside it.
        AlertDialog found = null;
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing()) {
                found = (AlertDialog) d;
            }
        }
        return found;
    }

    private String status(String code) {
        // A linear search over the server's orders; it returns null when the code is absent.
        for (com.google.gson.JsonElement e : server.state().getAsJsonArray("orders")) {
            if (code.equals(e.getAsJsonObject().get("OR_CODE").getAsString())) {
                return e.getAsJsonObject().get("OR_STATUS").getAsString();
            }
        }
        return null;
    }

    @Test
    public void finishFromThePageWarnsWhenFarAndPostsThePhotos() throws IOException {
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // The provider is enabled and a fix is fed in before the page exists. This fix, latitude
        // 22.64, is what the finish request later reports as finLat, not the 22.54 the page
        // passes.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.64);
        fix.setLongitude(113.95);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        PublicActivity page = page("orderCenter/toWePendingPage.do?orCode=IX21001");

        // Opening the album first starts AlbumActivity, so a result can be delivered against that
        // started intent.
        bridge(page).onOpenAlbum();
        shadowOf(getMainLooper()).idle();
        // A real 4 by 4 PNG is written so the picked path points to a readable image file.
        File photo = new File(app().getFilesDir(), "p.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getPath());
        // The result is matched to the started AlbumActivity intent, and one path is returned as
        // outputList.
        shadowOf(page).receiveResult(nextStarted(page, AlbumActivity.class), Activity.RESULT_OK,
                new Intent().putExtra("outputList", picked));
        assertEquals("javascript:setupPhotosNumber('1')", loadedUrl(web(page)));

        String params = "userAccount=13800000001&orcode=IX21001&ocode=IX21001&prdPin=246810";
        // With these arguments the call shows a warning carrying the last argument's text instead
        // of posting straight away.
        bridge(page).onFinishOrder(params, 1000, 22.54, 113.95, "1", "超出完工范围");
        shadowOf(getMainLooper()).idle();
        AlertDialog warning = warning();
        assertEquals("超出完工范围", ((TextView) warning.findViewById(android.R.id.message)).getText().toString());
        // Cancelling re-enables the page's button through enaButton and sends no finish request.
        warning.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("javascript:enaButton('btnid')", loadedUrl(web(page)));
        assertEquals(0, server.requests("wechat/orderCenter/finish.do").size());

        bridge(page).onFinishOrder(params, 1000, 22.54, 113.95, "1", "超出完工范围");
        shadowOf(getMainLooper()).idle();
        // Confirming sends the finish request; the page then loads the finished-orders page, which
        // settle waits for.
        warning().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(() -> loadedUrl(web(page)).contains("orderCenter/getWeOrderFinishedPage.do"));
        // The server marks the order 61, with finIsFine 1, the fix latitude and a non-empty photo0
        // from the picked file.
        assertEquals("61", status("IX21001"));
        assertEquals("1", server.requests("wechat/orderCenter/finish.do").get(0).param("finIsFine"));
        assertEquals("22.64", server.requests("wechat/orderCenter/finish.do").get(0).param("finLat"));
        assertTrue(server.requests("wechat/orderCenter/finish.do").get(0).param("photo0").length() > 0);
    }

    /** pushExitOrder from the page, the reason typed in ChargeBackActivity, and the page's list reloaded. */
    private void chargeBack(String path, String teCode, String code, String reloaded) {
        // Each call builds a new page through page(), so the account and permissions are set
        // again.
        PublicActivity page = page(path);
        bridge(page).pushExitOrder(teCode, code);
        shadowOf(getMainLooper()).idle();
        Intent intent = nextStarted(page, ChargeBackActivity.class);
        ChargeBackActivity back = Robolectric.buildActivity(ChargeBackActivity.class, intent).setup().get();
        // The input view is waited for because the screen's layout may not be in place right after
        // setup.
        settle(() -> back.findViewById(R.id.et_input) != null);
        ((TextView) back.findViewById(R.id.et_input)).setText("客户不在家");
        back.findViewById(R.id.commit).performClick();
        // Commit finishes the screen only after the server reply; by then the order's status is
        // "00".
        settle(back::isFinishing);
        assertEquals("00", status(code));
        // The page receives the charge-back screen's real result code and intent, as it would on
        // return.
        shadowOf(page).receiveResult(intent, shadowOf(back).getResultCode(), shadowOf(back).getResultIntent());
        // The loaded URL is used as the failure message, so a mismatch shows what actually loaded.
        assertTrue(loadedUrl(web(page)), loadedUrl(web(page)).contains(reloaded));
    }

    @Test
    public void chargeBackFromThePageReloadsItsList() {
        // The pending order's page reloads the received list, and the received order's page
        // reloads the waiting list.
        chargeBack("orderCenter/toWePendingPage.do?orCode=IX21001", "TE001", "IX21001", "orderCenter/getWeOrderReceivedPage.do");
        chargeBack("orderCenter/toWeReceviedPage.do?orCode=IX20002", "TE001", "IX20002", "orderCenter/getWeOrderWaitingPage.do");
    }
}
