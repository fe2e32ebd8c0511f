/*
 * Drives the two order detail screens against the stub server's orders: OrderInfoDetialActivity
 * for the main server and OrderInfoDetial2Activity for YSF, plus the product check and scan
 * screens. The helpers set the shadow LocationManager's switch and fix, open a screen with the
 * extras a list row passes, feed photo paths back as the album's result, and read orders back from
 * the server state. An order's status chooses the main button: accepting moves it from 20 to 21
 * and finishing moves it from 21 to 61. Each test asserts the stored fields and app().getDaType()
 * afterwards. Results from child screens are handed back by hand through receiveResult.
 */
package com.ixvizo.opdj.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixvizo.opdj.R;
import com.ixvizo.opdj.ScreenTestBase;
import com.ixvizo.opdj.ui.main.AlbumActivity;
import com.ixvizo.opdj.ui.map.CalculateRouteActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The order detail screens (main server and YSF) and the product check. */
public class OrderDetailTest extends ScreenTestBase {


    /** The device's location switch and its fix. */
    private static void device(boolean on, double lat, double lng) {
        // Only GPS can be on and network is always off, so the screen's fix can come only from the
        // simulated GPS location, which is stamped with the current time.
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
    }

    /** Opened as a list row or a search result opens it. */
    private static <T extends Activity> T open(Class<T> screen, String code, boolean billing) {
        // Coarse location is granted so the screen can ask for the fix; the billing extra is added
        // only when asked for, and the method returns once finish_commit can be found.
        storeAccount("13800000001", "TE001", "张师傅", "01");
        shadowApp().grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Intent intent = new Intent(app(), screen).putExtra("orderNum", code).putExtra("teCode", "TE001");
        if (billing) {
            intent.putExtra("isfBillding", true);
        }
        T a = Robolectric.buildActivity(screen, intent).setup().get();
        settle(() -> a.findViewById(R.id.finish_commit) != null);
        return a;
    }

    private static OrderInfoDetialActivity detail(String code) {
        return open(OrderInfoDetialActivity.class, code, false);
    }

    /** Opened with the device's fix in. */
    private static OrderInfoDetialActivity located(String code) {
        // Also waits until mLatitude is non-zero, meaning the simulated fix has reached the
        // screen.
        OrderInfoDetialActivity a = detail(code);
        settle(() -> a.mLatitude != 0);
        return a;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String photo(String name) throws IOException {
        // Writes a 4x4 PNG under the files directory; only its path is passed on.
        File file = new File(app().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** The camera button opens the album, which hands back the picked paths on request 66. */
    private static void pickPhotos(Activity a, String... names) throws IOException {
        a.findViewById(R.id.camera).performClick();
        ArrayList<String> paths = new ArrayList<>();
        for (String name : names) {
            paths.add(photo(name));
        }
        // The album's intent is taken from the started queue and answered with the picked paths
        // under "outputList".
        shadowOf(a).receiveResult(nextStarted(a, AlbumActivity.class), Activity.RESULT_OK,
                new Intent().putExtra("outputList", paths));
    }

    private JsonObject order(String code) {
        // Linear scan by OR_CODE; returns null when no order matches, so field would then throw
        // NullPointerException.
        for (com.google.gson.JsonElement e : server.state().getAsJsonArray("orders")) {
            if (code.equals(e.getAsJsonObject().get("OR_CODE").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private String field(String code, String name) {
        return order(code).get(name).getAsString();
    }

    /** The camera's side: a code it read. */
    private static void scanned(QRCodeView camera, String code) {
        // The assertion requires the view to report the code as accepted; the idle runs the
        // screen's handling.
        assertTrue(camera.deliverScanResult(code));
        shadowOf(getMainLooper()).idle();
    }

    private static void pickFirstTimeSlot() {
        // Confirms the picker as it opens, which takes its first time slot.
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.dialog_select_date_time_tv_ok).performClick();
    }

    @Test
    public void comingBackToTheScreenListensForTheFixOnce() {
        // Two pause/resume cycles must leave exactly one GPS listener, and destroy must remove it.
        device(true, 23.1, 113.3);
        storeAccount("13800000001", "TE001", "张师傅", "01");
        shadowApp().grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<OrderInfoDetialActivity> screen = Robolectric.buildActivity(OrderInfoDetialActivity.class,
                new Intent(app(), OrderInfoDetialActivity.class).putExtra("orderNum", "IX20002")).setup();
        screen.pause().resume().pause().resume();
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        assertEquals(1, shadowOf(lm).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
        screen.pause().stop().destroy();
        assertEquals(0, shadowOf(lm).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
    }

    @Test
    public void acceptAtTwentyTakesTheOrder() {
        // Grabbed by another technician while the screen was open: the server's refusal is shown.
        OrderInfoDetialActivity late = detail("IX20004");
        // The status changes on the server after the screen has loaded, so the screen still offers
        // accept, and the refusal toast keeps it open.
        order("IX20004").addProperty("OR_STATUS", "21");
        late.findViewById(R.id.finish_commit).performClick();
        settle(() -> "工单已被接单".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(late.isFinishing());

        // At status 20 the button reads accept; a click moves the order to 21 under the stored
        // account and records "ReceiveOrder".
        OrderInfoDetialActivity a = detail("IX20002");
        assertEquals("接单", text(a, R.id.finish_commit));
        a.findViewById(R.id.finish_commit).performClick();
        settle(a::isFinishing);
        assertEquals("21", field("IX20002", "OR_STATUS"));
        assertEquals("13800000001", field("IX20002", "userAccount"));
        assertEquals("ReceiveOrder", app().getDaType());
    }

    @Test
    public void finishAtTwentyOneWithPhotos() throws IOException {
        device(true, 22.5405, 113.9505);
        OrderInfoDetialActivity a = located("IX21001");
        assertEquals("完工", text(a, R.id.finish_commit));
        // Finishing without photos is refused; after two are picked, the counter reads "(2/10)".
        a.findViewById(R.id.finish_commit).performClick();
        assertEquals("请添加跟踪单图片", ShadowToast.getTextOfLatestToast());
        pickPhotos(a, "a.png", "b.png");
        assertEquals("(2/10)", text(a, R.id.photo));
        a.findViewById(R.id.finish_commit).performClick();
        settle(a::isFinishing);
        // The fix is 0.0005 degrees from the site at 22.5400, 113.9500 on both axes, about 76 m,
        // so finDist is "0.1" km and finIsFine is "0".
        assertEquals("61", field("IX21001", "OR_STATUS"));
        assertEquals(2, order("IX21001").getAsJsonArray("finPhotos").size());
        assertEquals("0", field("IX21001", "finIsFine"));
        assertEquals("0.1", field("IX21001", "finDist"));
        assertEquals("FinishOrder", app().getDaType());
    }

    @Test
    public void finishChecksLocationDistanceAndTheServersAnswer() throws IOException {
        device(true, 22.6400, 113.9500);
        // Here the fix is 0.1 degree of latitude north of the site.
        OrderInfoDetialActivity a = located("IX21001");
        pickPhotos(a, "a.png");
        // The fix was taken while location was on; switching it off afterwards still blocks
        // finishing with a toast.
        device(false, 22.6400, 113.9500);
        a.findViewById(R.id.finish_commit).performClick();
        assertEquals("请开启定位,否则无法完工。", ShadowToast.getTextOfLatestToast());

        // 11 km from the site, farther than finDistance: the warning, cancelled, sends nothing.
        device(true, 22.6400, 113.9500);
        a.findViewById(R.id.finish_commit).performClick();
        // 0.1 degree of latitude is about 11.1 km, the distance the warning shows; cancelling it
        // sends no finish request.
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("您距离安装地址11.1公里，超出完工范围，确定完工吗？",
                ((TextView) warning.findViewById(android.R.id.message)).getText().toString());
        warning.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(0, server.requests("wechat/orderCenter/finish.do").size());

        // Confirmed, it is sent as out of range; the server refuses an order taken by another.
        order("IX21001").addProperty("userAccount", "13800000003");
        a.findViewById(R.id.finish_commit).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(() -> "该工单不属于您".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", server.requests("wechat/orderCenter/finish.do").get(0).param("finIsFine"));
        assertEquals("21", field("IX21001", "OR_STATUS"));
        assertFalse(a.isFinishing());
    }

    @Test
    public void anOrderWithoutTheWarningFlagFinishesWithoutTheDistanceCheck() throws IOException {
        // Without ismess, the same 11 km fix finishes with no warning and finIsFine "0", on both
        // the main and YSF screens.
        order("IX21001").remove("ismess");
        order("YS21001").remove("ismess");
        device(true, 22.6400, 113.9500);
        OrderInfoDetialActivity a = located("IX21001");
        pickPhotos(a, "a.png");
        a.findViewById(R.id.finish_commit).performClick();
        settle(a::isFinishing);
        assertEquals("0", field("IX21001", "finIsFine"));

        OrderInfoDetial2Activity ysf = open(OrderInfoDetial2Activity.class, "YS21001", false);
        pickPhotos(ysf, "c.png");
        ysf.findViewById(R.id.finish_commit).performClick();
        settle(ysf::isFinishing);
        assertEquals("61", field("YS21001", "OR_STATUS"));
    }

    @Test
    public void rescheduleThroughTheDatePicker() {
        // The slot text the screen shows after the change must equal the DUEDATE stored on the
        // server.
        OrderInfoDetialActivity a = detail("IX21001");
        a.findViewById(R.id.btn_subscribe).performClick();
        pickFirstTimeSlot();
        settle(() -> "预约时间修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text(a, R.id.shijian), field("IX21001", "DUEDATE"));
    }

    @Test
    public void chargeBackWithAReason() {
        OrderInfoDetialActivity a = detail("IX21001");
        a.findViewById(R.id.charge_back).performClick();
        // The charge-back screen gets the order number and teCode; an empty reason is refused
        // without a request.
        Intent intent = nextStarted(a, ChargeBackActivity.class);
        assertEquals("IX21001", intent.getStringExtra("orderNumber"));
        assertEquals("TE001", intent.getStringExtra("teCode"));
        ChargeBackActivity back = Robolectric.buildActivity(ChargeBackActivity.class, intent).setup().get();
        settle(() -> back.findViewById(R.id.commit) != null);
        back.findViewById(R.id.commit).performClick();
        assertEquals("请填写退单理由", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.requests("wechat/orderback/oback.do").size());
        ((TextView) back.findViewById(R.id.et_input)).setText("客户改期");
        back.findViewById(R.id.commit).performClick();
        // A reason sets status "00" with BACKREMARK; returning the back screen's result to the
        // detail closes it and records "Refresh".
        settle(back::isFinishing);
        assertEquals("00", field("IX21001", "OR_STATUS"));
        assertEquals("客户改期", field("IX21001", "BACKREMARK"));

        shadowOf(a).receiveResult(intent, shadowOf(back).getResultCode(), shadowOf(back).getResultIntent());
        assertTrue(a.isFinishing());
        assertEquals("Refresh", app().getDaType());
    }

    @Test
    public void callAndMap() {
        // The phone row starts a tel: intent; without a map package installed, the address opens
        // the in-app route screen with the site's latitude as a four-decimal string.
        OrderInfoDetialActivity a = detail("IX21001");
        a.findViewById(R.id.customphone).performClick();
        assertEquals("tel:13900000011", shadowOf(a).getNextStartedActivity().getDataString());
        a.findViewById(R.id.cusaddress).performClick();
        Bundle route = nextStarted(a, CalculateRouteActivity.class).getBundleExtra("routeData");
        assertEquals("22.5400", route.getString("map_latitude"));

        // With a map app installed the chooser offers it.
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        shadowOf(app().getPackageManager()).installPackage(amap);
        OrderInfoDetialActivity b = detail("IX21001");
        b.findViewById(R.id.cusaddress).performClick();
        GridView sheet = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.bottom_sheet_gridview);
        for (int i = 0; i < sheet.getAdapter().getCount(); i++) {
            View item = sheet.getAdapter().getView(i, null, sheet);
            if ("高德地图".equals(((TextView) item.findViewById(R.id.bs_list_title)).getText().toString())) {
                sheet.performItemClick(item, i, sheet.getAdapter().getItemId(i));
            }
        }
        Intent navi = shadowOf(b).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", navi.getPackage());
        // The navigation intent is bound to that package, and its data holds the site's lat and
        // lon.
        assertTrue(navi.getDataString(), navi.getDataString().contains("lat=22.5400&lon=113.9500"));
    }

    @Test
    public void checkCodesAreScannedAndSentWithTheFinish() {
        // IX21002 has products to check, so the finish button opens the check screen instead of
        // finishing; only the first of its two rows shows a verify button.
        OrderInfoDetialActivity a = detail("IX21002");
        a.findViewById(R.id.finish_commit).performClick();
        Intent checkIntent = nextStarted(a, OrderInfoDetialCheckActivity.class);
        OrderInfoDetialCheckActivity check = Robolectric.buildActivity(OrderInfoDetialCheckActivity.class, checkIntent).setup().get();
        settle(() -> check.findViewById(R.id.recyclerView) != null);
        RecyclerView products = (RecyclerView) check.findViewById(R.id.recyclerView);
        settle(() -> products.getChildCount() == 2);
        assertEquals(View.GONE, products.getChildAt(1).findViewById(R.id.orderinfo_check_btn_yz).getVisibility());
        products.getChildAt(0).findViewById(R.id.orderinfo_check_btn_yz).performClick();
        Intent scanIntent = nextStarted(check, ZScanCodeActiviy.class);
        // num 2 is how many codes the scanner collects before it closes.
        assertEquals(2, scanIntent.getIntExtra("num", 0));

        ZScanCodeActiviy scan = Robolectric.buildActivity(ZScanCodeActiviy.class, scanIntent).setup().get();
        QRCodeView camera = (QRCodeView) scan.findViewById(R.id.zxingview);
        // A short code is rejected and a 12-character one accepted. Repeating it is refused, and
        // the screen stays open until the second distinct code, then returns both joined by ";"
        // with the product name.
        scanned(camera, "12345");
        assertEquals("非产品验证码,请扫描产品验证码", ShadowToast.getTextOfLatestToast());
        scanned(camera, "AAAABBBBCCCC");
        assertEquals("AAAABBBBCCCC", text(scan, R.id.txt_codes));
        scanned(camera, "AAAABBBBCCCC");
        assertEquals("产品验证码已存在", ShadowToast.getTextOfLatestToast());
        assertFalse(scan.isFinishing());
        scanned(camera, "DDDDEEEEFFFF");
        assertTrue(scan.isFinishing());
        Intent codes = shadowOf(scan).getResultIntent();
        assertEquals("AAAABBBBCCCC;DDDDEEEEFFFF", codes.getStringExtra("codes"));
        assertEquals("吸顶灯", codes.getStringExtra("name"));

        // Handing the codes back fills the first row; the finish sends them as checkProdCodes, and
        // the check screen's result closes the detail.
        shadowOf(check).receiveResult(scanIntent, Activity.RESULT_OK, codes);
        settle(() -> "AAAABBBBCCCC;DDDDEEEEFFFF".equals(
                ((TextView) products.getChildAt(0).findViewById(R.id.orderinfo_check_txt_code)).getText().toString()));
        check.findViewById(R.id.finish_commit).performClick();
        settle(check::isFinishing);
        assertEquals("AAAABBBBCCCC;DDDDEEEEFFFF", field("IX21002", "checkProdCodes"));
        assertEquals("61", field("IX21002", "OR_STATUS"));
        shadowOf(a).receiveResult(checkIntent, shadowOf(check).getResultCode(), shadowOf(check).getResultIntent());
        assertTrue(a.isFinishing());
    }

    @Test
    public void checkWithoutCodesAsksFirstAndFreezesTheOrder() {
        // Finishing the check without codes first asks for confirmation; confirming stores ISFRE
        // "1".
        OrderInfoDetialActivity a = detail("IX21002");
        a.findViewById(R.id.finish_commit).performClick();
        OrderInfoDetialCheckActivity check = Robolectric.buildActivity(OrderInfoDetialCheckActivity.class,
                nextStarted(a, OrderInfoDetialCheckActivity.class)).setup().get();
        settle(() -> check.findViewById(R.id.finish_commit) != null);
        check.findViewById(R.id.finish_commit).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(check::isFinishing);
        assertEquals("1", field("IX21002", "ISFRE"));
    }

    @Test
    public void ysfOrderIsAcceptedFinishedWithAnUploadedPhotoAndRescheduled() throws IOException {
        // A YSF order at 20 is accepted the same way as a main one.
        OrderInfoDetial2Activity take = open(OrderInfoDetial2Activity.class, "YS20001", false);
        assertEquals("接单", text(take, R.id.finish_commit));
        take.findViewById(R.id.finish_commit).performClick();
        settle(take::isFinishing);
        assertEquals("21", field("YS20001", "OR_STATUS"));
        assertEquals("ReceiveOrder", app().getDaType());

        device(true, 22.5152, 113.9302);
        OrderInfoDetial2Activity a = open(OrderInfoDetial2Activity.class, "YS21001", false);
        // The YSF screen also waits for the fix and reschedules through the same first slot as the
        // main screen.
        settle(() -> a.mLatitude != 0);
        a.findViewById(R.id.btn_subscribe).performClick();
        pickFirstTimeSlot();
        settle(() -> "预约时间修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text(a, R.id.shijian), field("YS21001", "DUEDATE"));

        // The YSF finish first uploads the photo in one upload request, then passes the returned
        // path as sf_img1, which ends up in SF_IMG.
        pickPhotos(a, "c.png");
        a.findViewById(R.id.finish_commit).performClick();
        settle(a::isFinishing);
        assertEquals(1, server.requests("ysffile/v1fun/auth/uploadFile/impUploadImage").size());
        assertEquals("upload/so1.png", server.requests("ysf/v1order/soinfo/soFinishHandle").get(0).param("sf_img1"));
        assertEquals("61", field("YS21001", "OR_STATUS"));
        assertTrue(field("YS21001", "SF_IMG").endsWith("upload/so1.png"));
        assertEquals("FinishOrder", app().getDaType());
    }

    @Test
    public void billingViewHidesTheActions() {
        // The billing extra hides finish and reschedule on both screens; the wait is on
        // finish_commit turning GONE.
        OrderInfoDetial2Activity ysf = open(OrderInfoDetial2Activity.class, "YS21001", true);
        settle(() -> ysf.findViewById(R.id.finish_commit).getVisibility() == View.GONE);
        assertEquals(View.GONE, ysf.findViewById(R.id.btn_subscribe).getVisibility());
        OrderInfoDetialActivity main = open(OrderInfoDetialActivity.class, "IX21001", true);
        assertEquals(View.GONE, main.findViewById(R.id.finish_commit).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.btn_subscribe).getVisibility());
    }
}
