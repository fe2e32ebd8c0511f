/*
 * Drives the red-packet flow end to end. A scanned code is delivered to the scanner, whose result
 * intent starts SwitchRedActivity, and opening the packet posts to the stub server. The tests then
 * read that server's JSON state. The scanner intent carries the record code forward as "orrCode".
 * A second scan started from the continue button therefore adds its packet to the same record, and
 * the count and total accumulate. Each test stores an account first, because an opened packet is
 * marked with the opener's phone.
 */
package com.ixvizo.opdj.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixvizo.opdj.R;
import com.ixvizo.opdj.ScreenTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static server.StubServer.find;
import static server.StubServer.list;
import static server.StubServer.str;

public class SwitchRedActivityTest extends ScreenTestBase {

    /** Scans a code with a scanner started as the caller starts it, and opens the packet screen. */
    private static SwitchRedActivity scanned(Intent scanIntent, String code) {
        // setup() runs the create, start and resume steps, so the scan view exists before a result
        // is delivered to it.
        ZScanActiviy scan = Robolectric.buildActivity(ZScanActiviy.class, scanIntent).setup().get();
        scan.mQRCodeView.deliverScanResult(code);
        // The scanner finishes itself once it has handed the code on, so waiting for that means
        // the intent for the packet screen has already been queued.
        idleUntil(scan::isFinishing);
        Intent red = nextStarted(scan, SwitchRedActivity.class);
        return Robolectric.buildActivity(SwitchRedActivity.class, red).setup().get();
    }

    private static String text(SwitchRedActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void open(SwitchRedActivity a) {
        a.findViewById(R.id.switch_red_iv_open).performClick();
        // The after-open layout becomes visible only once the server's answer has been applied, so
        // later text assertions see the opened state and not the initial one.
        idleUntil(() -> a.findViewById(R.id.switch_red_ly_open_after).getVisibility() == View.VISIBLE);
    }

    @Test
    public void openShowsTheAmountPrizesAndTotalAndScanningGoesOn() {
        storeAccount("13800000001", "TE001", "张师傅", "01");
        SwitchRedActivity first = scanned(new Intent(), "http://scan.example/Web/Red/Index?key=K1001");
        // The first code is a plain packet link with a key and shows this icon. The product-page
        // link in the second scan shows iv_type2 instead.
        assertEquals(View.VISIBLE, first.findViewById(R.id.switch_red_iv_type).getVisibility());
        open(first);
        assertEquals("5.00", text(first, R.id.switch_red_tv_money));
        assertEquals("恭喜您获得开关红包", text(first, R.id.switch_red_tv_tishi));
        assertEquals("共1个红包，合计5.00元", text(first, R.id.switch_red_tv_zongji));
        JsonObject pkt = find(list(server.state(), "redPackets"), "opr_code", "K1001");
        assertEquals("13800000001", str(pkt, "opened_by"));
        // The record code is kept so the test can check that it travels through every later
        // intent.
        String record = str(pkt, "orr_code");

        first.findViewById(R.id.switch_red_btn_jixus).performClick();
        assertTrue(first.isFinishing());
        Intent again = nextStarted(first, ZScanActiviy.class);
        // The scanner is restarted with the record code, which is how the next packet joins the
        // same record.
        assertEquals(record, again.getStringExtra("orrCode"));

        // The next packet goes into the same record: the prizes and the total add up.
        SwitchRedActivity second = scanned(again, "https://m.example/nadmin/proinfo.html?pid=PD2001");
        assertEquals(View.VISIBLE, second.findViewById(R.id.switch_red_iv_type2).getVisibility());
        open(second);
        assertEquals("8.80", text(second, R.id.switch_red_tv_money));
        // The totals add up across scans: 5.00 from the first packet plus 8.80 from the second
        // gives 13.80 over two packets.
        assertEquals("共2个红包，合计13.80元", text(second, R.id.switch_red_tv_zongji));
        ListView prizes = (ListView) second.findViewById(R.id.switch_red_listView);
        // The list holds one row per packet in the record, so position 1 is the packet just
        // opened.
        View row = prizes.getAdapter().getView(1, null, prizes);
        assertEquals("您获得了吸顶灯红包", ((TextView) row.findViewById(R.id.item_switch_red_tv_name)).getText().toString());
        assertEquals("+8.80元", ((TextView) row.findViewById(R.id.item_switch_red_tv_num)).getText().toString());

        second.findViewById(R.id.switch_red_tv_zongji).performClick();
        assertEquals(record, nextStarted(second, SwitchRedListActivity.class).getStringExtra("redode"));
        // Tapping the total opens the record list but keeps this screen. The other button opens
        // the same list and also finishes.
        assertFalse(second.isFinishing());
        second.findViewById(R.id.switch_red_btn_saowan).performClick();
        assertEquals(record, nextStarted(second, SwitchRedListActivity.class).getStringExtra("redode"));
        assertTrue(second.isFinishing());
    }

    @Test
    public void aPacketOpensOnlyOnce() {
        storeAccount("13800000001", "TE001", "张师傅", "01");
        // open() waits for the opened layout, so K1002 is fully claimed before it is scanned a
        // second time.
        open(scanned(new Intent(), "http://scan.example/Web/Red/Index?key=K1002"));

        SwitchRedActivity twice = scanned(new Intent(), "http://scan.example/Web/Red/Index?key=K1002");
        ShadowToast.reset();
        twice.findViewById(R.id.switch_red_iv_open).performClick();
        idleUntil(() -> "该红包已被领取".equals(ShadowToast.getTextOfLatestToast()));
        // A refused open leaves the before-open layout in place.
        assertEquals(View.VISIBLE, twice.findViewById(R.id.switch_red_ly_open_before).getVisibility());
        // The refused open must not add a record to the server's list.
        assertEquals(2, list(server.state(), "redRecords").size());

        // Closing an unopened packet sends nothing.
        SwitchRedActivity closed = scanned(new Intent(), "http://scan.example/Web/Red/Index?key=K1001");
        closed.findViewById(R.id.switch_red_iv_close).performClick();
        assertTrue(closed.isFinishing());
        // Only two open requests exist, the first claim of K1002 and the refused one, so closing
        // the unopened K1001 sent nothing.
        assertEquals(2, server.requests("te/redpkt/openRedpkt.do").size());
    }
}
