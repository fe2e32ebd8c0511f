/*
 * Tests the bridge call toRepairOrder, whose type argument picks one of four order screens: "1"
 * for MaintainActivity, "2" for FinishOrderDetialActivity, "3" for UnAccountOrderDetialActivity
 * and "4" for AccountOrderDetialActivity. The same order code opens a different screen when only
 * the type changes. Each screen either fills its content from the stub server, or shows the error
 * view with retry when the order belongs to another technician. A second test finishes orders
 * through RepairDialogActivity. The fee notice, then a distance warning, must be confirmed in that
 * order, and the stub server records the request and the new order state. Every test starts from a
 * page built after a GPS fix is simulated.
 */
package com.ixvizo.opdj.ui.main;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixvizo.opdj.R;
import com.ixvizo.opdj.ScreenTestBase;
import com.ixvizo.opdj.activity.AccountOrderDetialActivity;
import com.ixvizo.opdj.activity.FinishOrderDetialActivity;
import com.ixvizo.opdj.activity.MaintainActivity;
import com.ixvizo.opdj.activity.RepairDialogActivity;
import com.ixvizo.opdj.activity.UnAccountOrderDetialActivity;
import com.ixvizo.opdj.common.JavaScriptInterface;
import com.ixvizo.opdj.config.UrlConfig;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;


import server.StubServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Repair orders opened from the web page (toRepairOrder), and finishing one directly. */
public class RepairOrderPageTest extends ScreenTestBase {

    /**
     * Rebuilt for each test in openPage. Helpers call the bridge and read what this page starts.
     */
    private PublicActivity page;
    private JavaScriptInterface bridge;

    /** The page, shown with a location fix at 22.55, 113.96. */
    @Before
    public void openPage() {
        storeAccount("13800000001", "TE001", "张师傅", "01");
        shadowApp().grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.55);
        fix.setLongitude(113.96);
        fix.setTime(System.currentTimeMillis());
        // The fix is simulated before the page is built, so it is already known when the page
        // starts. Its latitude comes back as the string "22.55" in the MaintainActivity extras.
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        page = Robolectric.buildActivity(PublicActivity.class, new Intent()
                .putExtra("url", UrlConfig.SERVER + "orderCenter/getWeOrderReceivedPage.do?userAccount=13800000001"))
                .setup().get();
        // Lets the page's posted startup work finish before the bridge is looked up.
        shadowOf(getMainLooper()).idle();
        bridge = (JavaScriptInterface) shadowOf((WebView) page.findViewById(R.id.public_webcontentweb))
                .getJavascriptInterface("AndroidJsi");
    }

    /**
     * Calls the bridge, then builds the screen from the intent the page really started. It waits
     * until maintain_recy exists, because refused screens never have it.
     */
    private <T extends Activity> T open(String code, String type, Class<T> screen) {
        bridge.toRepairOrder(code, type);
        shadowOf(getMainLooper()).idle();
        T shown = Robolectric.buildActivity(screen, nextStarted(page, screen)).setup().get();
        settle(() -> shown.findViewById(R.id.maintain_recy) != null);
        return shown;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void toRepairOrderOpensTheViewOfEachType() {
        // Grabbed, not dispatched: no dispatch time.
        for (String code : new String[]{"WX2024050101", "WX2024041004"}) {
            // The edit goes straight into the stub server's order data, so the screens read it on
            // their next request.
            StubServer.find(server.state().getAsJsonArray("orders"), "OR_CODE", code).addProperty("DISTIME", "");
        }
        MaintainActivity maintain = open("WX2024050101", "1", MaintainActivity.class);
        // The page hands its fix and "PisGranted" to the screen as string extras.
        assertEquals("22.55", maintain.getIntent().getStringExtra("latitude"));
        assertEquals("0", maintain.getIntent().getStringExtra("PisGranted"));
        assertEquals("WX2024050101", text(maintain, R.id.maintain_ordernumber));
        assertEquals("待完工", text(maintain, R.id.order_status));
        assertEquals("2024-05-01", text(maintain, R.id.buildtime_1));
        assertEquals("10:05:00", text(maintain, R.id.receivetime_2));
        // An order that is not yet finished keeps its finish time hidden.
        assertEquals(View.INVISIBLE, maintain.findViewById(R.id.finishtime_1).getVisibility());
        assertEquals("陈女士", text(maintain, R.id.cusname));
        assertEquals("13900000011", text(maintain, R.id.cusphone));
        assertEquals("30", text(maintain, R.id.custraffic));
        RecyclerView products = (RecyclerView) maintain.findViewById(R.id.maintain_recy);
        // The RecyclerView has laid out row 0 only because setup() and settle ran. Without that,
        // the view holder would be null.
        View row = products.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("吸顶灯12W", ((TextView) row.findViewById(R.id.product_name)).getText().toString());
        assertEquals("LD20****0001", ((TextView) row.findViewById(R.id.product_code)).getText().toString());
        assertEquals("灯不亮", ((TextView) row.findViewById(R.id.product_error)).getText().toString());

        FinishOrderDetialActivity finished = open("WX2024042003", "2", FinishOrderDetialActivity.class);
        assertEquals("直接完工", text(finished, R.id.order_status));
        assertEquals("16:30:00", text(finished, R.id.finishtime_2));
        assertEquals(View.VISIBLE, finished.findViewById(R.id.explain).getVisibility());
        // The explain text is shown for a finished order and includes the fee.
        assertTrue(text(finished, R.id.explain).contains("上门费共计40元"));

        UnAccountOrderDetialActivity unsettled = open("WX2024041004", "3", UnAccountOrderDetialActivity.class);
        assertEquals("核销完工", text(unsettled, R.id.order_status));
        assertEquals("周先生", text(unsettled, R.id.cusname));
        assertEquals("35", text(unsettled, R.id.custraffic));

        // The order opened as type "3" opens again as type "4" into the settled screen, so the
        // screen follows the type argument.
        AccountOrderDetialActivity settled = open("WX2024041004", "4", AccountOrderDetialActivity.class);
        assertEquals("WX2024041004", text(settled, R.id.maintain_ordernumber));
        assertEquals("2024-04-11", text(settled, R.id.finishtime_1));
        assertEquals("35", text(settled, R.id.custraffic));

        // Another technician's order is refused: the error page shows.
        refused("WX2024050305", "4", AccountOrderDetialActivity.class);
        refused("WX2024050305", "3", UnAccountOrderDetialActivity.class);
        refused("WX2024050305", "1", MaintainActivity.class);
    }

    /**
     * Waits for the retry button of the error view, then checks that the content list was never
     * inflated.
     */
    private void refused(String code, String type, Class<? extends Activity> screen) {
        bridge.toRepairOrder(code, type);
        Activity shown = Robolectric.buildActivity(screen, nextStarted(page, screen)).setup().get();
        settle(() -> shown.findViewById(R.id.error_btn_retry).isShown());
        assertNull(shown.findViewById(R.id.maintain_recy));
    }

    /**
     * Opens the order as type "1", clicks finish, and builds the dialog screen from the intent
     * MaintainActivity started.
     */
    private RepairDialogActivity finishDialog(String code) {
        MaintainActivity maintain = open(code, "1", MaintainActivity.class);
        maintain.findViewById(R.id.bt_finish).performClick();
        return Robolectric.buildActivity(RepairDialogActivity.class, nextStarted(maintain, RepairDialogActivity.class))
                .setup().get();
    }

    /**
     * Checks the newest AlertDialog's message and presses its positive button. It then idles so
     * the next dialog or request can appear, which is why the calls to confirm must follow the
     * on-screen order.
     */
    private static void confirm(String message) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains(message));
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void finishDirectlyWarnsWhenFartherThanTheOrderAllows() {
        // About 1.5 km from the customer, 500 m allowed: the fee notice, then the warning.
        RepairDialogActivity far = finishDialog("WX2024050101");
        far.findViewById(R.id.bt_commit).performClick();
        confirm("上门费共计30元");
        confirm("超过500米");
        idleUntil(far::isFinishing);
        // The first request recorded for the finish endpoint, sent after both dialogs were
        // accepted.
        StubServer.Request sent = server.requests("wechat/repairorder/finishRepairOrder.do").get(0);
        assertEquals("0", sent.param("ftype"));
        assertEquals("1", sent.param("finIsFine"));
        // finLat is the simulated fix, and finIsFine "1" marks the distance warning that was
        // shown.
        assertEquals("22.55", sent.param("finLat"));
        JsonObject order = StubServer.find(server.state().getAsJsonArray("orders"), "OR_CODE", "WX2024050101");
        // The stub server applies the finish to both the order and its product. The codes are
        // checked exactly as stored.
        assertEquals("61", StubServer.str(order, "OR_STATUS"));
        assertEquals("0", StubServer.str(order, "ISVERFIN"));
        assertEquals("0", StubServer.str(StubServer.find(server.state().getAsJsonArray("products"), "pid", "LD2024000001"), "status"));

        // At the customer's door: no warning, not flagged.
        RepairDialogActivity near = finishDialog("WX2024050606");
        near.findViewById(R.id.bt_commit).performClick();
        confirm("上门费共计15元");
        idleUntil(near::isFinishing);
        // The second finish request is at index 1. This one had no warning, so finIsFine is "0".
        assertEquals("0", server.requests("wechat/repairorder/finishRepairOrder.do").get(1).param("finIsFine"));
    }
}
