/*
 * Tests the home page shell, whose WebView shows the home page and whose popup appears after a
 * load finishes. openHome stores an account, creates HomePageActivity and keeps the URL its web
 * view loaded before starting it. Robolectric's WebView never finishes a load by itself, so the
 * tests call the web view client's onPageFinished with that URL to make the screen ask the stub
 * server for pubParamPopup/data.do. The popup, an IndexCustomDialog, shows a picture that opens
 * AdTOActivity on a tap and offers saving on a long press.
 */
package com.ixvizo.opdj.ui.usercenter;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixvizo.opdj.R;
import com.ixvizo.opdj.ScreenTestBase;
import com.ixvizo.opdj.activity.AdTOActivity;
import com.ixvizo.opdj.widget.IndexCustomDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomePageActivityTest extends ScreenTestBase {

    private HomePageActivity home;
    private WebView web;
    private String page;

    /** The user has granted what the shell asks for on resume. */
    @Before
    public void grantPermissions() {
        // Granted before each test, ahead of openHome, so the checks made on resume find them
        // already granted.
        shadowApp().grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
    }

    /** The home page as the splash screen opens it for a stored account. */
    private void openHome() {
        storeAccount("13800000001", "TE001", "张师傅", "01");
        // Only create runs here, so the URL loaded during it is read before the activity starts.
        ActivityController<HomePageActivity> controller = Robolectric.buildActivity(HomePageActivity.class,
                new Intent(app(), HomePageActivity.class)).create();
        home = controller.get();
        web = (WebView) home.findViewById(R.id.html_webcontentweb);
        // The tests pass this home page URL back to onPageFinished; with another URL no popup is
        // requested.
        page = loadedUrl(web);
        controller.start().resume().visible();
    }

    private long popupsShown() {
        // getShownDialogs keeps every dialog shown so far, so this counts all popups shown during
        // the test, not just those still open.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof IndexCustomDialog).count();
    }

    @Test
    public void homePopupOpensItsPageAndSavesItsPicture() {
        // Saving needs mounted external storage, which is set before the activity exists.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        openHome();
        shadowOf(web).getWebViewClient().onPageFinished(web, page);
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof IndexCustomDialog);
        Dialog popup = ShadowDialog.getLatestDialog();
        ImageView image = (ImageView) popup.findViewById(R.id.index_dialog_image);
        // The picture loader hands its results over in batches, after a short delay.
        idleUntil(() -> {
            // idleFor moves the main looper's clock forward 250 ms on each poll; without it the
            // delayed handoff would never run and the drawable would stay null.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(250));
            return image.getDrawable() != null;
        });

        // The first online popup (P0 is offline).
        image.performClick();
        Intent ad = nextStarted(home, AdTOActivity.class);
        // The popup's link is resolved against the stub server's base URL, and the ad page loads
        // that same URL in its own WebView.
        assertEquals(server.url() + "wechat/activity/summerSale.do", ad.getStringExtra("popConurl"));
        AdTOActivity adPage = Robolectric.buildActivity(AdTOActivity.class, ad).setup().get();
        assertEquals(server.url() + "wechat/activity/summerSale.do", loadedUrl((WebView) adPage.findViewById(R.id.adto_webview)));

        // A long press offers saving the picture: it is written as a JPEG for the gallery. (Adding
        // it to MediaStore needs an image decoder that Robolectric's legacy graphics lack.)
        image.performLongClick();
        // Lets the long press's action sheet come up before it is looked up.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("保存图片", ((TextView) sheet.findViewById(R.id.text_save)).getText().toString());
        sheet.findViewById(R.id.text_save).performClick();
        // The sheet closes at once on the tap, before saving finishes.
        assertFalse(sheet.isShowing());
        File dir = new File(Environment.getExternalStorageDirectory(), "opdj/image");
        // String.valueOf turns a missing toast into "null", so the wait keeps polling instead of
        // failing on null.
        idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("保存"));
        File[] saved = dir.listFiles();
        // The folder must hold exactly one file afterwards, a non-empty .jpg.
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg") && saved[0].length() > 0);
    }

    @Test
    public void aPopupWithoutPictureShowsNothing() {
        // popups[1] is the popup that would show; dropping its picture makes the first load show
        // nothing.
        JsonObject popup = server.state().getAsJsonArray("popups").get(1).getAsJsonObject();
        popup.remove("image");
        openHome();
        shadowOf(web).getWebViewClient().onPageFinished(web, page);
        // One popup request for the one home page load.
        idleUntil(() -> server.requests("pubParamPopup/data.do").size() == 1);

        // The next load finishing, with the picture back: only that one shows.
        popup.addProperty("image", server.state().getAsJsonArray("popups").get(0).getAsJsonObject().get("image").getAsString());
        shadowOf(web).getWebViewClient().onPageFinished(web, page);
        idleUntil(() -> popupsShown() > 0);
        // Exactly one, because nothing was shown for the first load.
        assertEquals(1, popupsShown());
        // Pages other than the home page ask for no popup.
        shadowOf(web).getWebViewClient().onPageFinished(web, server.url() + "wechat/userCenter/myInfo.do?userAccount=13800000001");
        // Still two requests, one per home page load.
        assertEquals(2, server.requests("pubParamPopup/data.do").size());
    }
}
