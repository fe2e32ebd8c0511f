/*
 * Drives the repair-order flow under Robolectric against the test server, whose recorded requests
 * and JSON state the assertions read and sometimes edit first. Each step builds the next screen
 * from the intent the previous one started, so a flow goes maintain screen, finish dialog, then
 * either a direct finish or the verification screen with its bad-goods and new-goods list. Scanner
 * screens hand results over as ScanEvents on the default EventBus, and the scan helper posts such
 * events directly. The verification screen kept in a field is unregistered after each test so that
 * later posts do not reach it.
 */
package com.ixvizo.opdj.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.ixvizo.opdj.R;
import com.ixvizo.opdj.ScreenTestBase;
import com.ixvizo.opdj.adapter.BadCancelAdapter;
import com.ixvizo.opdj.receiver.ScanEvent;
import com.ixvizo.opdj.ui.main.PublicActivity;
import com.ixvizo.opdj.ui.map.CalculateRouteActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.qrcode.core.QRCodeView;
import server.StubServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A repair order from a list row: calls, map, finishing directly or by verification, the scanners. */
public class RepairOrderTest extends ScreenTestBase {
    /**
     * Finish requests are recorded under this path in the order sent, so a test's first finish is
     * get(0) and a second one get(1); an empty list means none went out.
     */
    private static final String FINISH = "wechat/repairorder/finishRepairOrder.do";
    /**
     * Scanned product text is this prefix plus a product id; text of another form is refused, as
     * the scan rules test shows.
     */
    private static final String PRODUCT = "http://qr.example/nadmin/proinfo.html?pid=";

    /**
     * JUnit makes a new instance per test, so this is null unless verification() ran in the
     * current test.
     */
    private BadProductCancelNew verifying;

    @Before
    public void login() {
        // The user account stored here reappears in the finished-orders page URL checked after a
        // verification finish.
        storeAccount("13800000001", "TE001", "张师傅", "01");
    }

    /** The screen stays registered on the process-wide EventBus otherwise. */
    @After
    public void unregister() {
        if (verifying != null) {
            EventBus.getDefault().unregister(verifying);
        }
    }

    /** MaintainActivity as a list row with status 21 opens it, loaded. */
    private MaintainActivity maintain(String code) {
        // Extras as a list row passes them; this latitude, not the order's, is what a finish later
        // sends as finLat, and PisGranted is handed on unchanged to the finish dialog.
        Intent row = new Intent(app(), MaintainActivity.class).putExtra("orderNum", code)
                .putExtra("latitude", "22.55").putExtra("longitude", "113.96").putExtra("PisGranted", "0");
        // The list view being findable is taken as the sign that the order has loaded.
        return loaded(Robolectric.buildActivity(MaintainActivity.class, row).setup().get(), R.id.maintain_recy);
    }

    private static <T extends Activity> T loaded(T activity, int id) {
        // Readiness is judged only by the view with the given id becoming findable; the activity
        // is returned so calls can chain.
        settle(() -> activity.findViewById(id) != null);
        return activity;
    }

    private RepairDialogActivity finishDialog(String code) {
        // Each call builds its own maintain screen and dialog, so two calls for one order give two
        // independent dialogs.
        MaintainActivity maintain = maintain(code);
        maintain.findViewById(R.id.bt_finish).performClick();
        // Building from the very intent the maintain screen started carries its orderBean and
        // PisGranted extras into the dialog.
        return Robolectric.buildActivity(RepairDialogActivity.class, nextStarted(maintain, RepairDialogActivity.class))
                .setup().get();
    }

    /** An order (by OR_CODE) or a product (by pid) as the stand-in now holds it. */
    private String stored(String list, String key, String field) {
        // Products are matched by pid and every other list by OR_CODE.
        String by = list.equals("products") ? "pid" : "OR_CODE";
        return StubServer.str(StubServer.find(server.state().getAsJsonArray(list), by, key), field);
    }

    @Test
    public void maintainCallsTheCustomerTheHotlineTheMapAndFinishes() {
        MaintainActivity maintain = maintain("WX2024050101");
        maintain.findViewById(R.id.cusphone).performClick();
        assertEquals("tel:13900000011", shadowOf(maintain).getNextStartedActivity().getDataString());
        maintain.findViewById(R.id.appbar).performClick();
        assertEquals("tel:400-0000-000", shadowOf(maintain).getNextStartedActivity().getDataString());
        // No map app installed: the app's own route screen, to the customer.
        maintain.findViewById(R.id.ll_navi).performClick();
        Bundle route = nextStarted(maintain, CalculateRouteActivity.class).getBundleExtra("routeData");
        // These four-decimal values differ from the 22.55 and 113.96 extras, so the route goes to
        // the order's coordinates, not to the ones passed in the intent.
        assertEquals("22.5400", route.getString("map_latitude"));
        assertEquals("113.9500", route.getString("map_longitude"));

        maintain.findViewById(R.id.bt_finish).performClick();
        Intent finish = nextStarted(maintain, RepairDialogActivity.class);
        assertTrue(finish.getStringExtra("orderBean").contains("\"orCode\":\"WX2024050101\""));
        assertEquals("0", finish.getStringExtra("PisGranted"));
        // Handing the order to the dialog closes the maintain screen.
        assertTrue(maintain.isFinishing());
    }

    /**
     * A commit that should reach the server first shows this dialog, and only its positive button
     * lets the finish go on.
     */
    private static void confirmFeeNotice() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void finishDialogRules() {
        // isMess 0: no distance check, finished at once.
        RepairDialogActivity dialog = finishDialog("WX2024050202");
        // Opened before the first dialog commits, so it still offers the order after the server
        // has finished it.
        RepairDialogActivity stale = finishDialog("WX2024050202");
        dialog.findViewById(R.id.bt_commit).performClick();
        confirmFeeNotice();
        idleUntil(dialog::isFinishing);
        // The direct finish sends finIsFine as 0, and the order is then stored with status 61.
        assertEquals("0", server.requests(FINISH).get(0).param("finIsFine"));
        assertEquals("61", stored("orders", "WX2024050202", "OR_STATUS"));

        // The order is finished already: the server's refusal is shown.
        stale.findViewById(R.id.bt_commit).performClick();
        confirmFeeNotice();
        // The refusal arrives asynchronously, so the looper is idled until the server's message is
        // the latest toast; the stale dialog stays open.
        idleUntil(() -> "该工单已完工".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(stale.isFinishing());

        stale.findViewById(R.id.explain).performClick();
        nextStarted(stale, ExplainActivity.class);
        // Direct finish is preselected; with neither type chosen the commit is refused.
        ReflectionHelpers.setField(stale, "isDirectlty", false);
        stale.findViewById(R.id.bt_commit).performClick();
        // Asserted right after the click with no dialog confirmed and no looper idled, so a
        // missing type is refused before any dialog or request.
        assertEquals("请选择完工类型", ShadowToast.getTextOfLatestToast());
    }

    private static BadCancelAdapter goods(Activity screen) {
        // One adapter behind badrv holds both the bad and the new goods and also provides the scan
        // rows.
        return (BadCancelAdapter) ((RecyclerView) screen.findViewById(R.id.badrv)).getAdapter();
    }

    private static View row(Activity screen, int position, int id) {
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.badrv);
        // Idling lets the RecyclerView lay out its rows; a position not laid out has no view
        // holder and the lookup below would throw.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private BadProductCancelNew verification(String code) {
        RepairDialogActivity dialog = finishDialog(code);
        // Choosing verification sends no finish request from the dialog; it closes and starts the
        // verification screen without the confirmation dialog.
        dialog.findViewById(R.id.ll_finish_verification).performClick();
        dialog.findViewById(R.id.bt_commit).performClick();
        assertTrue(dialog.isFinishing());
        Intent intent = nextStarted(dialog, BadProductCancelNew.class);
        // Stored before loading so the @After unregisters the screen even when loading never
        // settles.
        verifying = Robolectric.buildActivity(BadProductCancelNew.class, intent).setup().get();
        return loaded(verifying, R.id.badrv);
    }

    @Test
    public void finishByVerificationSwapsTheBadGoodsForNewOnes() {
        BadProductCancelNew screen = verification("WX2024050202");
        BadCancelAdapter goods = goods(screen);
        assertEquals("LD2024000002", goods.getMbadData().get(0).typeUid);
        // With one bad product listed, the bad scan row is at position 2 and the new scan row at
        // 4.
        row(screen, 2, R.id.bad_scan).performClick();
        nextStarted(screen, BadScanActiviy.class);
        row(screen, 4, R.id.new_scan).performClick();
        NewScanActiviy scanner = Robolectric.buildActivity(NewScanActiviy.class, nextStarted(screen, NewScanActiviy.class))
                .setup().get();
        // Hands the scanner a decoded product code as the camera would.
        assertTrue(((QRCodeView) scanner.findViewById(R.id.zxingview)).deliverScanResult(PRODUCT + "LD2024000101"));
        // The scanner passes the text on and closes; a new row appears only after the screen's
        // product lookup has been answered.
        idleUntil(() -> goods.getNewData().size() == 1);
        assertTrue(scanner.isFinishing());
        assertEquals("吸顶灯18W", goods.getNewData().get(0).typeName);
        // Lookups for a new-goods scan are sent with typeCate N.
        assertEquals("N", server.requests("wechat/repairorder/getRepairInfo.do").get(0).param("typeCate"));

        screen.findViewById(R.id.bad_commit).performClick();
        idleUntil(screen::isFinishing);
        Intent finished = nextStarted(screen, PublicActivity.class);
        // After a verification finish the screen opens the finished-orders page for the logged-in
        // account, first page.
        assertTrue(finished.getStringExtra("finishOrderList")
                .endsWith("orderCenter/getWeOrderFinishedPage.do?userAccount=13800000001&currentPage=1"));
        StubServer.Request sent = server.requests(FINISH).get(0);
        assertEquals("1", sent.param("ftype"));
        // Goods go as comma-separated key=value text, each bad entry starting with its typeUid and
        // typeStoppage.
        assertTrue(sent.param("badgoods").startsWith("typeUid=LD2024000002,typeStoppage=闪烁,"));
        assertTrue(sent.param("newgoods").startsWith("typeUid=LD2024000101,"));
        // The server then holds ISVERFIN 1 for the order and status 1 for both the old and the new
        // product.
        assertEquals("1", stored("orders", "WX2024050202", "ISVERFIN"));
        assertEquals("1", stored("products", "LD2024000002", "status"));
        assertEquals("1", stored("products", "LD2024000101", "status"));
    }

    @Test
    public void anOrderWithoutTheWarningFlagOrADistanceFinishesEitherWay() {
        // Both orders lose ismess and get a blank finDistance before any screen is opened, so
        // every screen loads them in that form.
        for (String code : new String[]{"WX2024050202", "WX2024050101"}) {
            JsonObject order = StubServer.find(server.state().getAsJsonArray("orders"), "OR_CODE", code);
            order.remove("ismess");
            order.addProperty("finDistance", "");
        }
        RepairDialogActivity dialog = finishDialog("WX2024050202");
        dialog.findViewById(R.id.bt_commit).performClick();
        confirmFeeNotice();
        idleUntil(dialog::isFinishing);
        // With no flag and no distance the direct finish still goes through, sending the intent's
        // latitude.
        assertEquals("22.55", server.requests(FINISH).get(0).param("finLat"));

        BadProductCancelNew screen = verification("WX2024050101");
        // A null answer means the product was added; the commit then sends a verification finish
        // with ftype 1.
        assertNull(scan(goods(screen), "new", PRODUCT + "LD2024000101"));
        screen.findViewById(R.id.bad_commit).performClick();
        idleUntil(screen::isFinishing);
        assertEquals("1", server.requests(FINISH).get(1).param("ftype"));
        assertEquals("22.55", server.requests(FINISH).get(1).param("finLat"));
    }

    /** A scan as the scanners hand it over; the toast it gives, or null when it was added. */
    private static String scan(BadCancelAdapter goods, String tag, String text) {
        // Resetting the toasts keeps an earlier message from being taken as this scan's answer.
        ShadowToast.reset();
        // The sum over both lists changes on any accepted scan, whichever list it lands in.
        int before = goods.getMbadData().size() + goods.getNewData().size();
        // Posted as the scanners post, so only a screen registered on the default bus sees it.
        EventBus.getDefault().post(new ScanEvent(text, tag));
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null
                || goods.getMbadData().size() + goods.getNewData().size() != before);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void scannedGoodsFollowTheRules() {
        BadProductCancelNew screen = verification("WX2024050202");
        BadCancelAdapter goods = goods(screen);
        // One bad product and no new ones: the commit is refused on the count mismatch.
        screen.findViewById(R.id.bad_commit).performClick();
        assertEquals("坏货和新货数量不一致", ShadowToast.getTextOfLatestToast());

        // Each refusal leaves both lists unchanged, which the counts after the delete rely on.
        assertEquals("非示例品牌产品", scan(goods, "bad", "http://qr.example/other"));
        assertEquals("该产品已核销", scan(goods, "bad", PRODUCT + "LD2024000201"));
        assertEquals("该产品在报修中", scan(goods, "bad", PRODUCT + "LD2024000005"));
        // Under repair but this order's own: allowed, yet already listed.
        assertEquals("该产品已在坏货中存在", scan(goods, "bad", PRODUCT + "LD2024000002"));
        assertEquals("未查询到该产品", scan(goods, "bad", PRODUCT + "LD2024009999"));
        // An added product's row is announced where it is shown: a new one above the new scan
        // row, a bad one above the bad scan row.
        List<Integer> inserted = new ArrayList<>();
        // Registered only after the refusals, so it records just the two accepted insertions.
        goods.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(positionStart);
            }
        });
        assertNull(scan(goods, "new", PRODUCT + "LD2024000101"));
        // A product already listed is refused from either scanner, the message naming the list
        // that holds it.
        assertEquals("该产品已在新货中存在", scan(goods, "new", PRODUCT + "LD2024000101"));
        assertEquals("该产品已在新货中存在", scan(goods, "bad", PRODUCT + "LD2024000101"));
        assertEquals("该产品已在坏货中存在", scan(goods, "new", PRODUCT + "LD2024000002"));
        // Another product under repair is refused as a new one too.
        assertEquals("该产品在报修中", scan(goods, "new", PRODUCT + "LD2024000006"));

        // A double tap on a delete icon removes its row once.
        View delete = row(screen, 1, R.id.iv_delete);
        delete.performClick();
        delete.performClick();
        assertTrue(goods.getMbadData().isEmpty());
        assertEquals(1, goods.getNewData().size());
        screen.findViewById(R.id.bad_commit).performClick();
        assertEquals("请添加损坏产品", ShadowToast.getTextOfLatestToast());
        // No finish has gone out in this whole test: both commits were refused on the device.
        assertTrue(server.requests(FINISH).isEmpty());
        assertNull(scan(goods, "bad", PRODUCT + "LD2024000003"));
        // The new product went in at 4, above the new scan row, and the later bad one at 1 once
        // the bad list was empty.
        assertEquals(java.util.Arrays.asList(4, 1), inserted);
    }

    /** Receives what the scanners post. */
    public static class Scans {
        /**
         * Events are kept in arrival order, which the scanner test checks by index.
         */
        final List<ScanEvent> got = new ArrayList<>();

        @Subscribe
        public void on(ScanEvent event) {
            got.add(event);
        }
    }

    private static String picture(boolean qr) throws Exception {
        // Draws a 240 by 240 image: with qr set, black wherever the encoded product QR matrix is
        // set; without it, all white, so no code can be found.
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        BitMatrix code = new QRCodeWriter().encode(PRODUCT + "LD2024000102", BarcodeFormat.QR_CODE, 240, 240);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                image.setRGB(x, y, qr && code.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        File file = File.createTempFile("scan", ".png");
        // The temporary file is removed when the JVM exits.
        file.deleteOnExit();
        ImageIO.write(image, "png", file);
        return file.getPath();
    }

    private static void pick(BadScanActiviy scanner, String path) {
        scanner.findViewById(R.id.openpics).performClick();
        Intent picker = nextStarted(scanner, BGAPhotoPickerActivity.class);
        // Returns the single path under the photo picker's selected-photos extra with RESULT_OK,
        // as the picker does after a choice.
        shadowOf(scanner).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                "cn.bingoogolapple.photopicker.SELECTED_PHOTOS", new ArrayList<>(Collections.singletonList(path))));
    }

    @Test
    public void scannersReadTheCameraAndPicturesAndToggleTheFlash() throws Exception {
        Scans scans = new Scans();
        EventBus.getDefault().register(scans);
        try {
            BadScanActiviy bad = Robolectric.setupActivity(BadScanActiviy.class);
            ImageView flash = (ImageView) bad.findViewById(R.id.iv_flash);
            // Each click swaps the flash icon, and the drawable's resource id shows which state it
            // is in.
            flash.performClick();
            assertEquals(R.drawable.flashnight_open, shadowOf(flash.getDrawable()).getCreatedFromResId());
            shadowOf(getMainLooper()).idle();
            flash.performClick();
            assertEquals(R.drawable.flashnight_off, shadowOf(flash.getDrawable()).getCreatedFromResId());

            pick(bad, picture(false));
            // A picture without a code gives a toast and leaves the scanner open.
            idleUntil(() -> "未发现二维码".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(bad.isFinishing());
            ((QRCodeView) bad.findViewById(R.id.zxingview)).deliverScanResult(PRODUCT + "LD2024000001");
            // The camera result closes the bad scanner after posting it with tag bad.
            idleUntil(bad::isFinishing);

            NewScanActiviy fresh = Robolectric.setupActivity(NewScanActiviy.class);
            pick(fresh, picture(true));
            idleUntil(fresh::isFinishing);
            // Only two events arrive, since the code-less picture posted nothing.
            assertEquals(2, scans.got.size());
            assertEquals("bad", scans.got.get(0).getTag());
            assertEquals(PRODUCT + "LD2024000001", scans.got.get(0).getResult());
            assertEquals("new", scans.got.get(1).getTag());
            assertEquals(PRODUCT + "LD2024000102", scans.got.get(1).getResult());
        } finally {
            EventBus.getDefault().unregister(scans);
        }
    }
}
