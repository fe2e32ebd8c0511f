/*
 * Tests ZScanActiviy, the scanner the page opens for a result through the bridge's scanCode. It
 * feeds decoded text straight to mQRCodeView and follows what comes next. Plain text and codes the
 * server rejects give a toast and keep the scanner open. A valid lottery code opens
 * PublicActivity, and a product or red packet code opens SwitchRedActivity; both finish the
 * scanner without setting a result. Other tests cover the winners list from the record button, and
 * the red packet list from goRedPktList, which is refused for an account that does not own the
 * record.
 */
package com.ixvizo.opdj.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvizo.opdj.R;
import com.ixvizo.opdj.ScreenTestBase;
import com.ixvizo.opdj.activity.SwitchRedActivity;
import com.ixvizo.opdj.activity.SwitchRedListActivity;
import com.ixvizo.opdj.activity.ZScanActiviy;
import com.ixvizo.opdj.bean.response.SwitchRedInfoBean;
import com.ixvizo.opdj.common.JavaScriptInterface;
import com.ixvizo.opdj.config.UrlConfig;
import com.ixvizo.opdj.ui.order.BillingCenterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScanTest extends ScreenTestBase {

    /**
     * Prefixes of the three kinds of code the scanner tells apart. A code is the prefix with an id
     * appended, for example LOTTERY + "1001".
     */
    private static final String LOTTERY = "https://m.example/download/download.html?ld=";
    private static final String PACKET = "http://scan.example/Web/Red/Index?key=";
    private static final String PRODUCT = "https://m.example/nadmin/proinfo.html?pid=";

    private static PublicActivity page() {
        // The home order page, built from UrlConfig.SERVER rather than the stub server's URL.
        Intent intent = new Intent().putExtra("url", UrlConfig.SERVER + "orderCenter/main.do?");
        return Robolectric.buildActivity(PublicActivity.class, intent).setup().get();
    }

    private static JavaScriptInterface bridge(PublicActivity page) {
        WebView web = (WebView) page.findViewById(R.id.public_webcontentweb);
        return (JavaScriptInterface) shadowOf(web).getJavascriptInterface("AndroidJsi");
    }

    /** Hands a code to the scanner as the camera would and waits for the toast it gives. */
    private static void scanToToast(ZScanActiviy scan, String text, String toast) {
        // Clears earlier toasts, so a toast left by a previous scan cannot satisfy the wait.
        ShadowToast.reset();
        assertTrue(scan.mQRCodeView.deliverScanResult(text));
        idleUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static Intent scanToScreen(ZScanActiviy scan, String text, Class<?> next) {
        assertTrue(scan.mQRCodeView.deliverScanResult(text));
        // Waits for the scanner to finish itself, then returns the intent it started.
        idleUntil(scan::isFinishing);
        return nextStarted(scan, next);
    }

    private static ZScanActiviy scanner(Intent intent) {
        return Robolectric.buildActivity(ZScanActiviy.class, intent).setup().get();
    }

    @Test
    public void scanFromThePageOpensTheLotteryOrARedPacket() {
        storeAccount("13800000001", "TE001", "张师傅", "01");
        PublicActivity page = page();
        // Recorded before scanning, so it can be compared after the cancelled result comes back.
        String shown = loadedUrl((WebView) page.findViewById(R.id.public_webcontentweb));
        bridge(page).scanCode();
        shadowOf(getMainLooper()).idle();
        ShadowActivity.IntentForResult asked = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(ZScanActiviy.class.getName(), asked.intent.getComponent().getClassName());
        ZScanActiviy scan = scanner(asked.intent);

        // Text that matches no known prefix is echoed back as the toast.
        scanToToast(scan, "货号 A11A60", "货号 A11A60");
        // Rejected codes keep the scanner open, so the same instance takes the next code.
        scanToToast(scan, LOTTERY + "1000", "活动已过期");
        scanToToast(scan, LOTTERY + "9999", "活动不存在");
        scanToToast(scan, PACKET + "K0999", "红包已过期");
        scanToToast(scan, PACKET + "NOPE", "无效的红包码");
        Intent lottery = scanToScreen(scan, LOTTERY + "1001", PublicActivity.class);
        // The tpa_id is the id after the LOTTERY prefix, and the account is the stored one.
        assertEquals(UrlConfig.ROOT_SERVER + "ldraw?userAccount=13800000001&tpa_id=1001", lottery.getStringExtra("url"));
        assertEquals(ZScanActiviy.class.getName(), lottery.getStringExtra("key_activity"));

        // The scanner ends without a result: the page stays as it was.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scan).getResultCode());
        assertNull(shadowOf(scan).getResultIntent());
        // A cancelled result with no data leaves the page's WebView on the same URL.
        shadowOf(page).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        assertEquals(shown, loadedUrl((WebView) page.findViewById(R.id.public_webcontentweb)));

        // A fresh scanner is needed each time, because each screen-opening scan finished the
        // previous one.
        Intent red = scanToScreen(scanner(asked.intent), PRODUCT + "PD2001", SwitchRedActivity.class);
        SwitchRedInfoBean.SwitchRedInfo info = (SwitchRedInfoBean.SwitchRedInfo) red.getSerializableExtra("switchRedData");
        assertEquals("0", info.is_valid);
        assertEquals("8.80", info.opr_cost);
        assertEquals("MX480-Y40", info.orr_sku);
        assertEquals("1", red.getStringExtra("oprType"));
        assertNull(red.getStringExtra("orrCode"));
        // A red packet code opens the same screen as a product code, but with oprType "0" instead
        // of "1".
        assertEquals("0", scanToScreen(scanner(asked.intent), PACKET + "K1001", SwitchRedActivity.class).getStringExtra("oprType"));

        // The home shell starts the same scanner.
        HtmlActivity home = Robolectric.setupActivity(HtmlActivity.class);
        WebView web = (WebView) home.findViewById(R.id.html_webcontentweb);
        ((JavaScriptInterface) shadowOf(web).getJavascriptInterface("AndroidJsi")).scanCode();
        shadowOf(getMainLooper()).idle();
        // The home shell starts the scanner for a result with request code 0.
        assertEquals(0, shadowOf(home).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void recordButtonListsTheWinsAndTheNoteForPhysicalPrizes() {
        storeAccount("13800000001", "TE001", "张师傅", "01");
        ZScanActiviy scan = scanner(new Intent());
        // The record button finishes the scanner as it starts WinnersActivity.
        scan.btnRecord.performClick();
        assertTrue(scan.isFinishing());
        Intent winners = nextStarted(scan, WinnersActivity.class);

        WinnersActivity list = Robolectric.buildActivity(WinnersActivity.class, winners).setup().get();
        // The list is filled asynchronously, so the test waits for both rows before reading any
        // view.
        idleUntil(() -> list.data.size() == 2);
        ListView rows = (ListView) list.findViewById(R.id.winners_listview);
        View first = rows.getAdapter().getView(0, null, rows);
        assertEquals("10元话费", ((TextView) first.findViewById(R.id.winners_product_name)).getText().toString());
        assertEquals("2024-06-03 11:00:00", ((TextView) first.findViewById(R.id.winners_time)).getText().toString());
        assertEquals(View.GONE, list.findViewById(R.id.winners_tv_info).getVisibility());
        // tpt_acct carries the stored account at the moment of the request.
        assertEquals("13800000001", server.requests("act/plbtranlog/getActTranlogList.do").get(0).param("tpt_acct"));

        storeAccount("13800000002", "TE002", "李工长", "02");
        // The same intent, reused after switching accounts, gives a different list. That shows the
        // account is read when the screen loads, not carried in the intent.
        WinnersActivity other = Robolectric.buildActivity(WinnersActivity.class, winners).setup().get();
        idleUntil(() -> other.data.size() == 1);
        assertEquals("2", other.data.get(0).TPPTYPE);
        // The note is shown when the account's win has TPPTYPE "2", and it stays hidden otherwise.
        assertEquals(View.VISIBLE, other.findViewById(R.id.winners_tv_info).getVisibility());
    }

    @Test
    public void redPacketListFromThePageShowsCountAndTotal() {
        storeAccount("13800000001", "TE001", "张师傅", "01");
        PublicActivity page = page();
        bridge(page).goRedPktList("RR0001");
        shadowOf(getMainLooper()).idle();
        Intent intent = nextStarted(page, SwitchRedListActivity.class);

        SwitchRedListActivity list = Robolectric.buildActivity(SwitchRedListActivity.class, intent).setup().get();
        TextView num = (TextView) list.findViewById(R.id.switch_red_list_tv_num);
        // The count text stays empty until the response arrives.
        idleUntil(() -> num.length() > 0);
        assertEquals("共2个红包", num.getText().toString());
        // The total and each row's amount are shown with two decimals, and each row's amount
        // carries a "+" sign.
        assertEquals("3.20", ((TextView) list.findViewById(R.id.switch_red_list_tv_count_money)).getText().toString());
        assertEquals("RR0001", ((TextView) list.findViewById(R.id.switch_red_list_tv_red_code)).getText().toString());
        ListView rows = (ListView) list.findViewById(R.id.switch_red_list_listview_list);
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("筒灯红包", ((TextView) row.findViewById(R.id.item_switch_red_list_tv_name)).getText().toString());
        assertEquals("+1.20", ((TextView) row.findViewById(R.id.item_switch_red_list_tv_num)).getText().toString());

        list.findViewById(R.id.switch_red_list_btn_look_list).performClick();
        nextStarted(list, BillingCenterActivity.class);
        // Opening the billing list does not close the red packet list.
        assertFalse(list.isFinishing());

        // Another account's record is refused.
        storeAccount("13800000002", "TE002", "李工长", "02");
        ShadowToast.reset();
        // The same intent is reused under another account, and only the toast shows the refusal.
        Robolectric.buildActivity(SwitchRedListActivity.class, intent).setup();
        idleUntil(() -> "红包记录不存在".equals(ShadowToast.getTextOfLatestToast()));
    }
}
