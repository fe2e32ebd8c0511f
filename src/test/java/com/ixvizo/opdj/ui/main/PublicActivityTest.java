/*
 * Robolectric tests that drive PublicActivity through its WebView, the WebViewClient's URL
 * overrides and the JavaScript bridge registered as "AndroidJsi", with a stub server behind every
 * page. The first test walks the feedback form in a fixed order: it picks photos through
 * AlbumActivity, submits empty content, then submits against a failing endpoint, then submits
 * successfully, and finally reads what the stub server stored. The second test checks that the
 * page's GPS listener does not pile up across pause/resume cycles and is dropped on stop. The
 * account, server, outage and idling helpers all come from ScreenTestBase.
 */
package com.ixvizo.opdj.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.ixvizo.opdj.R;
import com.ixvizo.opdj.ScreenTestBase;
import com.ixvizo.opdj.common.JavaScriptInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class PublicActivityTest extends ScreenTestBase {

    /**
     * Writes a real 8x8 JPEG into the app's cache directory and returns its path, so the album
     * result points at files the upload can read. The try-with-resources closes the stream before
     * the path is returned.
     */
    private static String photo(String name) throws IOException {
        File file = new File(app().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    @Test
    public void feedbackWithPhotosIsKept() throws IOException {
        // The account has to be stored before any screen is built, because the screens read it
        // when they start.
        storeAccount("13800000001", "TE001", "张师傅", "01");
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        settings.findViewById(R.id.setting_feedback).performClick();
        // The page is built from the intent that the settings click actually started, so the
        // feedback URL comes from SettingActivity. Only create() runs on it.
        PublicActivity page = Robolectric.buildActivity(PublicActivity.class, nextStarted(settings, PublicActivity.class)).create().get();
        WebView web = (WebView) page.findViewById(R.id.public_webcontentweb);
        // The feedback list links to the form.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.url() + "wechat/sysCenter/feedBack.do?");
        // Fetched by the name it was registered under, so this is the same object the page's
        // JavaScript calls.
        JavaScriptInterface bridge = (JavaScriptInterface) shadowOf(web).getJavascriptInterface("AndroidJsi");

        bridge.onOpenAlbum();
        // The bridge call posts its work to the main looper, so the album start only shows up
        // after idling.
        shadowOf(getMainLooper()).idle();
        ShadowActivity.IntentForResult album = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(AlbumActivity.REQUEST_CODE, album.requestCode);
        // The form caps the album at three photos.
        assertEquals(3, album.intent.getIntExtra("album_limit", 0));
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo("a.jpg"));
        picked.add(photo("b.jpg"));
        // Two paths come back under "outputList". The page reports the count to the form by
        // loading a javascript: URL, so the '2' is picked.size().
        shadowOf(page).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putExtra("outputList", picked));
        assertEquals("javascript:setupPhotosNumber('2')", loadedUrl(web));

        // Empty content is rejected on the device. The page shows a toast and loads enaButton to
        // re-enable the form's button, and the activity stays open.
        bridge.onSubmitFeedback("userAccount=13800000001&type=2&content=");
        idleUntil(() -> "请填写反馈内容".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("javascript:enaButton('btnid')", loadedUrl(web));
        assertFalse(page.isFinishing());
        // A request that fails gives the page its button back as well.
        outage("wechat/sysCenter/saveFeedBack.do");
        // Reloading replaces the last loaded URL, so the enaButton check that follows cannot pass
        // on the earlier call.
        web.loadUrl(server.url() + "wechat/sysCenter/feedBack.do?");
        bridge.onSubmitFeedback("userAccount=13800000001&type=2&content=扫码后无法完工");
        idleUntil(() -> "服务器异常，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("javascript:enaButton('btnid')", loadedUrl(web));
        // With no arguments, outage() clears the failure so the next submit reaches the server.
        outage();

        bridge.onSubmitFeedback("userAccount=13800000001&type=2&content=扫码后无法完工");
        idleUntil(page::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // Index 0 is this submission, because neither the empty one nor the failed one stored
        // anything.
        JsonObject kept = server.state().getAsJsonArray("feedbacks").get(0).getAsJsonObject();
        assertEquals("扫码后无法完工", kept.get("content").getAsString());
        assertEquals("2", kept.get("type").getAsString());
        assertEquals(2, kept.getAsJsonArray("images").size());
        // Both photos were uploaded, and the second one carries content.
        assertFalse(kept.getAsJsonArray("images").get(1).getAsString().isEmpty());
    }

    @Test
    public void comingBackToThePageListensForTheFixOnce() {
        storeAccount("13800000001", "TE001", "张师傅", "01");
        shadowApp().grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // The permission and an enabled GPS provider are both needed before the page registers for
        // updates at all.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ActivityController<PublicActivity> page = Robolectric.buildActivity(PublicActivity.class,
                new Intent().putExtra("url", server.url() + "wechat/orderCenter/main.do?")).setup();
        page.pause().resume().pause().resume();
        // Two full pause/resume cycles still leave exactly one listener, so each resume does not
        // add to the last.
        assertEquals(1, shadowOf(lm).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
        page.pause().stop();
        // After stop no GPS listener remains.
        assertEquals(0, shadowOf(lm).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
    }
}
