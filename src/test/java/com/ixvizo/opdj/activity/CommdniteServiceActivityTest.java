/*
 * Drives the community-service application end to end under Robolectric against the stub server.
 * The web page's "AndroidJsi" bridge opens CommdniteServiceActivity, the form is checked field by
 * field through its toasts and then submitted. The stored record is then read back through
 * ServiceAttestActivity, reached from the Settings row. The helpers read Robolectric's global
 * toast, dialog and started-activity queues, so each one resets, drains or idles before reading.
 */
package com.ixvizo.opdj.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixvizo.opdj.R;
import com.ixvizo.opdj.ScreenTestBase;
import com.ixvizo.opdj.common.JavaScriptInterface;
import com.ixvizo.opdj.ui.main.AlbumActivity;
import com.ixvizo.opdj.ui.main.HtmlActivity;
import com.ixvizo.opdj.ui.main.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import server.StubServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CommdniteServiceActivityTest extends ScreenTestBase {

    /**
     * Returns the toast raised by one submit click, or null if the click raised none; resetting
     * first keeps an earlier step's toast from being read as this click's answer.
     */
    private static String submit(Activity form) {
        ShadowToast.reset();
        form.findViewById(R.id.button).performClick();
        shadowOf(getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Month is zero-based as in DatePickerDialog, so a month of 2 shows as 3 in the field; the
     * cast assumes the click opened a DatePickerDialog.
     */
    private static void pickDate(Activity form, int id, int year, int month, int day) {
        form.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The Settings row: what stationapply/getStationApply.do decides for the account. */
    private Intent fromSettings(String user) {
        // The Settings row checks this stored account with the server, so the account is stored
        // before the screen is set up.
        storeAccount(user, "TE", "师傅", "01");
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        ShadowToast.reset();
        // Drains the intents already queued, so that the one read after the click is the one the
        // click started; the empty body is intended.
        while (shadowOf(settings).getNextStartedActivity() != null) {
            // Screens started before (they are kept for the whole application).
        }
        settings.findViewById(R.id.commdnity_service).performClick();
        // Waits for either answer of the row's check, a started screen or a toast; peeking leaves
        // the intent queued, so the return yields it, or null when only a toast came.
        idleUntil(() -> shadowOf(settings).peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() != null);
        return shadowOf(settings).getNextStartedActivity();
    }

    private ServiceAttestActivity attest(String user) {
        Intent intent = fromSettings(user);
        assertEquals(ServiceAttestActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ServiceAttestActivity.class, intent).setup().get();
    }

    @Test
    public void applicationFromThePageThenPending() throws IOException {
        storeAccount("13800000001", "TE001", "张师傅", "01");
        HtmlActivity page = Robolectric.buildActivity(HtmlActivity.class).create().get();
        WebView web = (WebView) page.findViewById(R.id.html_webcontentweb);
        ((JavaScriptInterface) shadowOf(web).getJavascriptInterface("AndroidJsi")).toCommunity();
        // The interface is fetched as the page registered it under "AndroidJsi", so toCommunity
        // runs as page script would call it.
        idleUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
        CommdniteServiceActivity form = Robolectric.buildActivity(CommdniteServiceActivity.class,
                nextStarted(page, CommdniteServiceActivity.class)).setup().get();

        assertEquals("请选择图片", submit(form));
        File photo = new File(app().getCacheDir(), "station.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        form.findViewById(R.id.linearLayoutLeft).performClick();
        shadowOf(getMainLooper()).idle();
        // The request code must be AlbumActivity.REQUEST_CODE for the form to take the returned
        // "outputList" paths; after the result, the preview turns visible.
        ShadowActivity.IntentForResult album = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(AlbumActivity.class.getName(), album.intent.getComponent().getClassName());
        assertEquals(AlbumActivity.REQUEST_CODE, album.requestCode);
        shadowOf(form).receiveResult(album.intent, Activity.RESULT_OK,
                new Intent().putExtra("outputList", new ArrayList<>(Collections.singletonList(photo.getPath()))));
        assertEquals(View.VISIBLE, form.findViewById(R.id.imageviewb).getVisibility());

        // Each further submit stops at the next empty field: authorization code, then begin time,
        // then end time.
        assertEquals("请输入授权编码", submit(form));
        ((TextView) form.findViewById(R.id.warrantcoding)).setText("SQ2024018");
        assertEquals("请输入授权开始时间", submit(form));
        pickDate(form, R.id.warrantbegintime, 2024, 2, 5);
        // Picking the begin time also fills the end field two years later.
        assertEquals("2024-3-5", text(form, R.id.warrantbegintime));
        assertEquals("2026-3-5", text(form, R.id.warrantendtime));
        // An end equal to the begin is refused before any save request reaches the server.
        pickDate(form, R.id.warrantendtime, 2024, 2, 5);
        assertEquals("请重新输入授权结束时间", submit(form));
        assertTrue(server.requests("wechat/stationapply/saveStationApply.do").isEmpty());
        pickDate(form, R.id.warrantendtime, 2026, 2, 5);

        submit(form);
        idleUntil(form::isFinishing);
        assertEquals("认证已发送，等待认证", ShadowToast.getTextOfLatestToast());
        // The stub stores status "2", the end time in TS_EAUZ and a non-empty image for the
        // account.
        JsonObject apply = StubServer.find(server.state().getAsJsonArray("stationApplies"), "userAccount", "13800000001");
        assertEquals("2", apply.get("STATUS").getAsString());
        assertEquals("2026-3-5", apply.get("TS_EAUZ").getAsString());
        assertFalse(apply.get("image").getAsString().isEmpty());

        // Reopened from Settings, the pending record shows the entered code and begin time with no
        // resubmit button, and the screen then requests the stored image.
        ServiceAttestActivity pending = attest("13800000001");
        assertTrue(text(pending, R.id.ztstextview).startsWith("审核中"));
        assertEquals("SQ2024018", text(pending, R.id.textnumber));
        assertEquals("2024-3-5", text(pending, R.id.begtime));
        assertEquals(View.GONE, pending.findViewById(R.id.cxbutton).getVisibility());
        idleUntil(() -> !server.requests("wechat/stationapply/getStationImg.do").isEmpty());
    }

    @Test
    public void theStatusDecidesTheScreen() {
        // The two accounts get a passed and a failed record; the status line, the reason or time
        // line and the resubmit button follow from each.
        ServiceAttestActivity passed = attest("13800000002");
        assertEquals("审核成功", text(passed, R.id.ztstextview));
        assertEquals("2023-02-20 09时", text(passed, R.id.yytextview));
        assertEquals(View.GONE, passed.findViewById(R.id.cxbutton).getVisibility());

        ServiceAttestActivity failed = attest("13800000003");
        assertEquals("审核失败", text(failed, R.id.ztstextview));
        assertEquals("授权牌照片不清晰.", text(failed, R.id.yytextview));
        failed.findViewById(R.id.cxbutton).performClick();
        nextStarted(failed, CommdniteServiceActivity.class);
        assertTrue(failed.isFinishing());

        // With the account's teStatus entry removed, the row only shows a toast, so fromSettings
        // returns null.
        server.state().getAsJsonObject("teStatus").remove("13800000001");
        assertNull(fromSettings("13800000001"));
        assertEquals("该用户未通过认证无法进行社区认证", ShadowToast.getTextOfLatestToast());
    }
}
