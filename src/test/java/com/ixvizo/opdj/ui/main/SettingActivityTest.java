/*
 * Tests SettingActivity, reached through the settings link of the web page or opened directly. It
 * checks which rows show for each stored account, the page URL each row opens in PublicActivity,
 * the push switch image, and the cache-clear message. A reflection check ties every id in the
 * generated ButterKnife binding to the rows the test clicks, and each click is shown to reach its
 * own screen, request or finish. Logout is checked on both dialog answers: cancelling keeps the
 * login flag, the cookie and the screen; confirming clears them and opens the login page in
 * HtmlActivity.
 */
package com.ixvizo.opdj.ui.main;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvizo.opdj.R;
import com.ixvizo.opdj.ScreenTestBase;
import com.ixvizo.opdj.ui.maste.MyMasterActivity;
import com.ixvizo.opdj.ui.maste.RelationMasterActivity;
import com.ixvizo.opdj.ui.usercenter.AlterPwdActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingActivityTest extends ScreenTestBase {

    /**
     * Idles after the click, because the handlers post their starts and requests.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Returns the URL that the clicked row hands to the PublicActivity it starts.
     */
    private static String page(Activity a, int id) {
        click(a, id);
        return nextStarted(a, PublicActivity.class).getStringExtra("url");
    }

    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static int shown(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    private static int image(SettingActivity a) {
        // Compares drawables by the resource they were created from, since the drawable objects
        // differ on every click.
        return shadowOf(((ImageView) a.findViewById(R.id.setting_push_switchimg)).getDrawable()).getCreatedFromResId();
    }

    /**
     * A depth-first search of the view tree for a TextView with exactly this text. It is used
     * because the cache-clear message is looked for as a view, not as a toast.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void settingsFromThePageLink() {
        storeAccount("13800000001", "TE001", "张师傅", "01");
        Intent intent = new Intent(app(), PublicActivity.class).putExtra("url", server.url() + "wechat/userCenter/myInfo.do?userAccount=13800000001");
        // Only create() runs on the page; the test needs nothing past its WebViewClient.
        PublicActivity center = Robolectric.buildActivity(PublicActivity.class, intent).create().get();
        WebView web = (WebView) center.findViewById(R.id.public_webcontentweb);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.url() + "wechat/userCenter/mySetting.do?");
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class, nextStarted(center, SettingActivity.class)).setup().get();

        assertEquals("1.0", ((TextView) s.findViewById(R.id.opdj_txt_number)).getText().toString());
        // For this account the master row is hidden, and the relation and type rows are shown.
        assertEquals(View.GONE, shown(s, R.id.setting_ly_my_master));
        assertEquals(View.VISIBLE, shown(s, R.id.setting_ly_relation));
        assertEquals(View.VISIBLE, shown(s, R.id.setting_ly_altermastertyp));

        String base = server.url() + "wechat/";
        assertEquals(base + "attach/getTeType.do?userAccount=13800000001", page(s, R.id.setting_altermastertyp));
        assertEquals(base + "sysCenter/feedBackList.do?currentPage=1&totalPage=1&userAccount=13800000001", page(s, R.id.setting_feedback));
        assertEquals(base + "other/operationGuide.do?userAccount=13800000001", page(s, R.id.setting_manual));
        // Only the end is checked, because this page sits under a different path from base.
        assertTrue(page(s, R.id.setting_issue).endsWith("help/faqTe.jsp?userAccount=13800000001"));

        // Each click swaps between the two mipmaps, so two clicks return to the starting image.
        assertEquals(R.mipmap.button2, image(s));
        click(s, R.id.setting_push_switchimg);
        assertEquals(R.mipmap.button1, image(s));
        click(s, R.id.setting_push_switchimg);
        assertEquals(R.mipmap.button2, image(s));

        click(s, R.id.id_opdj_setting_thereof);
        assertTrue(shows(s.getWindow().getDecorView(), "清除成功!"));
    }

    @Test
    public void everyClickIdReachesItsCase() {
        // The binding made from @OnClick's literal ids keeps one field per id, named after it.
        List<Integer> ids = new ArrayList<>();
        // ButterKnife names one field "view" plus the literal id for each bound id, so
        // substring(4) yields that id's digits.
        for (Field f : SettingActivity_ViewBinding.class.getDeclaredFields()) {
            if (f.getName().matches("view\\d+")) {
                ids.add(Integer.valueOf(f.getName().substring(4)));
            }
        }
        Integer[] named = {R.id.setting_alterpwd, R.id.setting_actionalterpwd, R.id.setting_altermastertyp, R.id.setting_ly_my_master,
                R.id.setting_ly_relation, R.id.commdnity_service, R.id.setting_feedback, R.id.setting_push_switchimg,
                R.id.setting_manual, R.id.setting_issue, R.id.id_opdj_setting_thereof, R.id.opdj_txt_number,
                R.id.id_opdj_setting_remove, R.id.id_opdj_setting_quit, R.id.id_opdj_setting_phone, R.id.universal_back};
        // Both lists are sorted, so the comparison ignores order but still fails on a missing,
        // extra or duplicated id.
        Collections.sort(ids);
        Arrays.sort(named);
        assertEquals(Arrays.asList(named), ids);

        // A second account flips every row that the first test saw.
        storeAccount("13800000002", "TE002", "李工长", "02");
        // With CALL_PHONE granted, the phone row starts a dial intent instead of asking for
        // permission.
        shadowApp().grantPermissions(Manifest.permission.CALL_PHONE);
        SettingActivity s = Robolectric.setupActivity(SettingActivity.class);
        assertEquals(View.VISIBLE, shown(s, R.id.setting_ly_my_master));
        assertEquals(View.GONE, shown(s, R.id.setting_ly_relation));
        assertEquals(View.GONE, shown(s, R.id.setting_ly_altermastertyp));
        assertEquals(View.GONE, shown(s, R.id.setting_ly_line_altermastertyp));

        Object[][] opens = {{R.id.setting_alterpwd, AlterPwdActivity.class}, {R.id.setting_actionalterpwd, ActionAlterPwdActivity.class},
                {R.id.setting_ly_my_master, MyMasterActivity.class}, {R.id.setting_ly_relation, RelationMasterActivity.class}};
        // Each row is clicked in turn, and nextStarted checks that the expected screen was the
        // next one started.
        for (Object[] open : opens) {
            click(s, (Integer) open[0]);
            nextStarted(s, (Class<?>) open[1]);
        }
        click(s, R.id.id_opdj_setting_phone);
        assertEquals("tel:400-000-0000", shadowOf(s).getNextStartedActivity().getDataString());
        click(s, R.id.id_opdj_setting_remove);
        // The remove row starts no activity.
        assertNull(shadowOf(s).getNextStartedActivity());
        click(s, R.id.opdj_txt_number);
        // The version row triggers exactly one update request.
        idleUntil(() -> server.requests("resource/app_update/apk.json").size() == 1);
        click(s, R.id.commdnity_service);
        idleUntil(() -> server.requests("wechat/stationapply/getStationApply.do").size() == 1);
        click(s, R.id.universal_back);
        assertTrue(s.isFinishing());
    }

    @Test
    public void logoutOnlyWhenConfirmed() {
        storeAccount("13800000001", "TE001", "张师傅", "01");
        // A cookie is set first, so the logout can be seen to clear it.
        CookieManager.getInstance().setCookie(server.url(), "JSESSIONID=abc");
        SettingActivity s = Robolectric.setupActivity(SettingActivity.class);

        click(s, R.id.id_opdj_setting_quit);
        // Cancelling leaves the login flag, the cookie and the screen untouched.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(app().getSharedValue("login"));
        assertEquals("JSESSIONID=abc", CookieManager.getInstance().getCookie(server.url()));
        assertFalse(s.isFinishing());

        click(s, R.id.id_opdj_setting_quit);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(app().getSharedValue("login"));
        // Confirming removes the server's cookies and clears the login flag.
        assertNull(CookieManager.getInstance().getCookie(server.url()));
        assertTrue(s.isFinishing());
        Intent next = nextStarted(s, HtmlActivity.class);
        // The origin extra is checked against this exact value.
        assertEquals(1048578, next.getIntExtra("origin", 0));
        HtmlActivity login = Robolectric.buildActivity(HtmlActivity.class, next).create().get();
        // The login shell, built from the intent that logout started, loads the login page.
        assertTrue(loadedUrl((WebView) login.findViewById(R.id.html_webcontentweb)).endsWith("wechat/sysCenter/teToLogin.do?"));
    }
}
