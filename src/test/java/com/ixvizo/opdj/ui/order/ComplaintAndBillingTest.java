/*
 * Robolectric screen tests for the complaint centre and the billing centre, run against a stub
 * server. The server's JSON state holds orders and complaints, and it records every request by
 * path. Each screen is built from a bare intent after an account is stored. The tests then reach
 * into the ViewPager's FragmentPagerAdapter for a tab's fragment view and its result_rl list, and
 * wait until the rows are bound before reading or clicking them. Clicks are followed through the
 * intents they start. Submits are checked against the server state they change, and request counts
 * show which lists are asked for again after recreation, after an outage, or after the screen is
 * destroyed.
 */
package com.ixvizo.opdj.ui.order;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixvizo.opdj.R;
import com.ixvizo.opdj.ScreenTestBase;
import com.ixvizo.opdj.activity.ChargeBackActivity;
import com.ixvizo.opdj.activity.ComplaintOrderInfoDetialActivity;
import com.ixvizo.opdj.activity.FinishOrderDetialActivity;
import com.ixvizo.opdj.activity.OrderInfoDetial2Activity;
import com.ixvizo.opdj.activity.OrderInfoDetialActivity;
import com.ixvizo.opdj.activity.SwitchRedListActivity;
import com.ixvizo.opdj.ui.main.PublicActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The complaint list and its detail's charge back, and the billing centre. */
public class ComplaintAndBillingTest extends ScreenTestBase {
    /**
     * The complaint list endpoint: the two tabs differ only in their cplStatus parameter, which is
     * 0 or 1 once sorted.
     */
    private static final String COMPLAINTS = "wechat/orderCenter/getWeOrderCplPageApi.do";
    /**
     * The billing list endpoint: its tabs differ in the type parameter, which is 1 or 2 once
     * sorted.
     */
    private static final String BILLS = "wechat/received/ReceivedOrder.do";


    /** Opened as the web shell's link opens it: a bare intent. */
    private static <T extends Activity> T open(Class<T> screen, String user, String teCode, String type) {
        // The account is stored before the build, so the screen's creation already reads it.
        storeAccount(user, teCode, "", type);
        // setup() takes the screen through create, start, resume and visible; the intent carries
        // no extras.
        return Robolectric.buildActivity(screen, new Intent(app(), screen)).setup().get();
    }

    /** The tab's fragment view. */
    private static View page(Activity a, int tab) {
        ViewPager pager = (ViewPager) a.findViewById(R.id.id_viewpager);
        // Null while the pager is not inflated or the tab's fragment has no view yet, so polling
        // conditions can treat null as not ready.
        return pager == null ? null : ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
    }

    private static RecyclerView list(Activity a, int tab) {
        // Also null until the fragment view exists; page() is called twice, so each call returns
        // the current view.
        return page(a, tab) == null ? null : (RecyclerView) page(a, tab).findViewById(R.id.result_rl);
    }

    /**
     * A linear search of the live server state by OR_CODE, so it reflects changes a screen made,
     * such as a charge back; null when no order matches.
     */
    private JsonObject order(String code) {
        for (com.google.gson.JsonElement e : server.state().getAsJsonArray("orders")) {
            if (code.equals(e.getAsJsonObject().get("OR_CODE").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The tab's rows, once all of them are laid out. */
    private static void rows(Activity a, int tab, int count) {
        // Waits for both the item count and a bound holder at the last position. For example,
        // rows(a, 0, 2) needs 2 items and a holder at position 1, so row() below 2 finds a view.
        // With count 0 only the adapter count is checked, and that can already hold before the
        // answer arrives.
        settle(() -> list(a, tab) != null && list(a, tab).getAdapter().getItemCount() == count
                && (count == 0 || list(a, tab).findViewHolderForAdapterPosition(count - 1) != null));
    }

    private static View row(Activity a, int tab, int position) {
        // Throws a NullPointerException if the position is not bound, which is why rows() or a
        // scroll comes first.
        return list(a, tab).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        // Searches the whole decor view, so any id in the activity's window is found.
        return text(a.getWindow().getDecorView(), id);
    }

    @Test
    public void aHandledComplaintOpensItsDetailWhoseChargeBackReturnsToTheReceivedList() {
        ComplaintOrderActivity a = open(ComplaintOrderActivity.class, "13800000001", "TE001", "01");
        // The first tab lists two complaints and the second tab one; both must be bound before
        // their rows are read.
        rows(a, 0, 2);
        rows(a, 1, 1);
        assertEquals("CPL0001|IX61001|安装质量问题", text(row(a, 0, 0), R.id.item_complaint_order_txt_code) + "|"
                + text(row(a, 0, 0), R.id.item_complaint_order_txt_orcode) + "|" + text(row(a, 0, 0), R.id.item_complaint_order_txt_remark));
        // Rows of the first tab hide the end-time block entirely.
        assertEquals(View.GONE, row(a, 0, 0).findViewById(R.id.item_complaint_order_ly_end_time).getVisibility());
        View handled = row(a, 1, 0);
        assertEquals("已与客户协商改期，提醒师傅按时上门", text(handled, R.id.item_complaint_order_txt_remark));
        assertEquals("2024-05-31 10:00:00", text(handled, R.id.item_complaint_order_txt_end_time));

        // The click must start the detail screen with the complaint id and the order code as the
        // extras cplid and ocode.
        handled.performClick();
        Intent open = nextStarted(a, ComplaintOrderInfoDetialActivity.class);
        assertEquals("CPL0002|IX21001", open.getStringExtra("cplid") + "|" + open.getStringExtra("ocode"));
        ComplaintOrderInfoDetialActivity detail = Robolectric.buildActivity(ComplaintOrderInfoDetialActivity.class, open).setup().get();
        // Waits until the detail layout is in place before reading it.
        settle(() -> detail.findViewById(R.id.charge_back) != null);
        assertEquals("IX21001|未按预约时间上门|约好上午上门，下午才联系|已处理", text(detail, R.id.order_num) + "|"
                + text(detail, R.id.complain_reason) + "|" + text(detail, R.id.complain_content) + "|" + text(detail, R.id.complain_status));
        assertEquals("2024-05-31 10:00", text(detail, R.id.order_detail_processing_time));
        // The timeline: received on the 29th at 12:00, not finished yet.
        assertEquals("2024 05 29|12:00", text(detail, R.id.receivetime_1) + "|" + text(detail, R.id.receivetime_2));
        // INVISIBLE, not GONE: the finish time is hidden but keeps its place in the timeline.
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.finishtime_1).getVisibility());

        detail.findViewById(R.id.charge_back).performClick();
        Intent charge = nextStarted(detail, ChargeBackActivity.class);
        ChargeBackActivity back = Robolectric.buildActivity(ChargeBackActivity.class, charge).setup().get();
        // Waits for the input field before typing into it.
        settle(() -> back.findViewById(R.id.et_input) != null);
        ((TextView) back.findViewById(R.id.et_input)).setText("客户要求退单");
        back.findViewById(R.id.commit).performClick();
        // The screen finishes only once the submit is done, so the server check below comes after
        // that answer.
        settle(back::isFinishing);
        // The charge back sets OR_STATUS to "00" and stores the typed text as BACKREMARK on the
        // stub server.
        assertEquals("00|客户要求退单", order("IX21001").get("OR_STATUS").getAsString() + "|" + order("IX21001").get("BACKREMARK").getAsString());

        // Robolectric does not pass results between activities, so the charge-back screen's result
        // is handed to the detail screen here.
        shadowOf(detail).receiveResult(charge, shadowOf(back).getResultCode(), shadowOf(back).getResultIntent());
        assertTrue(detail.isFinishing());
        Intent list = nextStarted(detail, PublicActivity.class);
        // A mask test: other flags may be set as well, as long as CLEAR_TOP is.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, list.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Only created and started, which is enough here for the web view to be given its URL.
        PublicActivity page = Robolectric.buildActivity(PublicActivity.class, list).create().start().get();
        String url = loadedUrl((android.webkit.WebView) page.findViewById(R.id.public_webcontentweb));
        // The web page must ask for page 1 of the received orders for the same account.
        assertTrue(url, url.contains("orderCenter/getWeOrderReceivedPage.do?currentPage=1&userAccount=13800000001"));
    }

    @Test
    public void aPendingComplaintShowsNoHandlingAndNoChargeBack() {
        ComplaintOrderActivity a = open(ComplaintOrderActivity.class, "13800000001", "TE001", "01");
        rows(a, 0, 2);
        // The second row of the first tab, a complaint not yet handled.
        row(a, 0, 1).performClick();
        ComplaintOrderInfoDetialActivity detail = Robolectric.buildActivity(ComplaintOrderInfoDetialActivity.class,
                nextStarted(a, ComplaintOrderInfoDetialActivity.class)).setup().get();
        settle(() -> detail.findViewById(R.id.charge_back) != null);
        assertEquals("WX2024042003|服务态度差|待处理", text(detail, R.id.order_num) + "|" + text(detail, R.id.complain_reason)
                + "|" + text(detail, R.id.complain_status));
        // An unhandled complaint hides the whole processing-time block and the charge_back button.
        assertEquals(View.GONE, detail.findViewById(R.id.order_detail_ly_processing_time).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.charge_back).getVisibility());
        // Another master has no complaints of this account's orders.
        ComplaintOrderActivity other = open(ComplaintOrderActivity.class, "13800000003", "TE003", "01");
        // A count of 0 can hold before the list answer has come in, so the empty view is checked
        // only after deliverPending().
        rows(other, 0, 0);
        // Its empty list is shown once the answer is in.
        deliverPending();
        assertEquals(View.VISIBLE, page(other, 0).findViewById(R.id.empty_rl).getVisibility());
    }

    @Test
    public void billingTabsListTheirBillsWithTotalsAndRowsOpenWhatTheyAre() {
        BillingCenterActivity a = open(BillingCenterActivity.class, "13800000001", "TE001", "01");
        // Four bills on the first tab and one on the second tab.
        rows(a, 0, 4);
        rows(a, 1, 1);
        View header = page(a, 0);
        // Each tab's fragment has a header with the bill count and the money total.
        assertEquals("4|¥223.20", text(header, R.id.fragment_billing_num) + "|" + text(header, R.id.fragment_billing_money));
        View confirmed = page(a, 1);
        assertEquals("1|¥110.00", text(confirmed, R.id.fragment_billing_num) + "|" + text(confirmed, R.id.fragment_billing_money));
        // The first tab's first row shows the order number and its amount.
        assertEquals("YS61001|160.00", text(row(a, 0, 0), R.id.item_order_form_number) + "|" + text(row(a, 0, 0), R.id.item_order_form_money));

        row(a, 0, 0).performClick();
        // Rows open different screens by row. This YS row opens OrderInfoDetial2Activity with the
        // isfBillding flag set.
        Intent ysf = nextStarted(a, OrderInfoDetial2Activity.class);
        assertEquals("YS61001", ysf.getStringExtra("orderNum"));
        assertTrue(ysf.getBooleanExtra("isfBillding", false));
        row(a, 0, 2).performClick();
        // The third row of the first tab opens the finished-order detail.
        assertEquals("WX2024042003", nextStarted(a, FinishOrderDetialActivity.class).getStringExtra("orderNum"));
        row(a, 1, 0).performClick();
        // The confirmed tab's row opens OrderInfoDetialActivity, again with isfBillding set.
        Intent install = nextStarted(a, OrderInfoDetialActivity.class);
        assertEquals("IX61001", install.getStringExtra("orderNum"));
        assertTrue(install.getBooleanExtra("isfBillding", false));
        row(a, 0, 1).performClick();
        Intent red = nextStarted(a, SwitchRedListActivity.class);
        // The second row of the first tab is a red-packet record; its code travels as the extra
        // "redode".
        assertEquals("RR0001", red.getStringExtra("redode"));

        // The red packet list shows the record's packets and leads back to the billing centre.
        SwitchRedListActivity packets = Robolectric.buildActivity(SwitchRedListActivity.class, red).setup().get();
        // Waits until the red-packet total is shown.
        idleUntil(() -> "3.20".equals(text(packets, R.id.switch_red_list_tv_count_money)));
        packets.findViewById(R.id.switch_red_list_btn_look_list).performClick();
        // The button must start the billing centre; the test only checks that it starts.
        nextStarted(packets, BillingCenterActivity.class);
    }

    /** The values a list endpoint was asked for from the given request on, in order. */
    private String asked(String path, int from, String param) {
        java.util.List<String> values = new java.util.ArrayList<>();
        // skip(from) drops the requests made before a given point. The values are sorted because
        // the tabs may ask in either order. For example, two requests at setup and two after
        // recreation give skip(2) → "0,1".
        server.requests(path).stream().skip(from).forEach(r -> values.add(r.param(param)));
        java.util.Collections.sort(values);
        return String.join(",", values);
    }

    /**
     * Kept as controllers rather than activities, so tests can recreate or destroy the screens
     * later.
     */
    private ActivityController<ComplaintOrderActivity> complaints;
    private ActivityController<BillingCenterActivity> bills;

    /** The complaint and billing centres of one technician, each with its two first lists asked for. */
    private void openBoth() {
        storeAccount("13800000001", "TE001", "", "01");
        complaints = Robolectric.buildActivity(ComplaintOrderActivity.class, new Intent(app(), ComplaintOrderActivity.class)).setup();
        bills = Robolectric.buildActivity(BillingCenterActivity.class, new Intent(app(), BillingCenterActivity.class)).setup();
        // Each screen makes two list requests at setup; the tests then count from these two.
        settle(() -> server.requests(COMPLAINTS).size() == 2 && server.requests(BILLS).size() == 2);
    }

    @Test
    public void tabsRecreatedBySystemAskForTheirOwnListsAgain() {
        openBoth();
        // recreate() rebuilds the activity as a configuration change does, so restored fragments
        // must ask for their lists again.
        complaints.recreate();
        bills.recreate();
        // Four requests each: the two from setup plus one per restored tab.
        settle(() -> server.requests(COMPLAINTS).size() == 4 && server.requests(BILLS).size() == 4);
        assertEquals("0,1", asked(COMPLAINTS, 2, "cplStatus"));
        assertEquals("1,2", asked(BILLS, 2, "type"));
        // The tabs show their lists again.
        settle(() -> list(complaints.get(), 0) != null && list(complaints.get(), 0).isShown()
                && list(bills.get(), 0) != null && list(bills.get(), 0).isShown());
    }

    private static <T extends android.support.v4.app.Fragment> T tab(Activity a, int index) {
        // The cast is unchecked, so a wrong expected type fails with a ClassCastException where
        // the result is used.
        return (T) ((FragmentPagerAdapter) ((ViewPager) a.findViewById(R.id.id_viewpager)).getAdapter()).getItem(index);
    }

    @Test
    public void complaintPagesThatFailedAreAskedForAgainAndAdded() {
        com.google.gson.JsonArray complaints = server.state().getAsJsonArray("complaints");
        for (int i = 0; i < 10; i++) {
            // Ten copies of the first complaint with new cplid values. Together with the two
            // listed before, the first tab then holds 12, more than the 10 its first page shows.
            JsonObject copy = complaints.get(0).getAsJsonObject().deepCopy();
            copy.addProperty("cplid", "CPL10" + i);
            complaints.add(copy);
        }
        ComplaintOrderActivity a = open(ComplaintOrderActivity.class, "13800000001", "TE001", "01");
        settle(() -> list(a, 0) != null && list(a, 0).getAdapter().getItemCount() == 10);
        ComplaintOrderFragment pending = tab(a, 0);
        // With the server down, a refresh fails and then the second page; up again, that page is
        // added.
        outage(COMPLAINTS);
        pending.onRefresh();
        deliverPending();
        pending.onLoadMore();
        deliverPending();
        // Called with no path, it lets requests through again, as the 12-row assertion needs.
        outage();
        pending.onLoadMore();
        deliverPending();
        // The 10 rows of page 1 survive the failed refresh, and the retried page 2 adds the
        // remaining 2: 10 + 2 = 12. A skipped or repeated page would give a different count.
        assertEquals(12, list(a, 0).getAdapter().getItemCount());
    }

    @Test
    public void listsThatFailAfterTheirScreenClosedShowNothing() {
        openBoth();
        // The setup answers are delivered first, so only the refreshes below are still waiting.
        deliverPending();
        outage(COMPLAINTS, BILLS);
        ((ComplaintOrderFragment) tab(complaints.get(), 0)).onRefresh();
        ((BillingFragment) tab(bills.get(), 0)).onRefresh();
        // Both screens are destroyed while their failing requests are still undelivered.
        complaints.pause().stop().destroy();
        bills.pause().stop().destroy();
        // Clears earlier toasts, so only toasts raised by the late failures count.
        ShadowToast.reset();
        deliverPending();
        assertNull(ShadowToast.getLatestToast());
    }

    private void call(String pathAndQuery) throws IOException {
        // A raw HTTP call to the stub server. Reading one byte makes sure the request is sent and
        // handled, and try-with-resources closes the stream.
        try (InputStream in = new URL(server.url() + pathAndQuery).openStream()) {
            in.read();
        }
    }

    @Test
    public void anAssignedOrderIsTheForemansBillWithTheMarkAndTheMastersAtHisFee() throws IOException {
        // One account assigns IX20004 to a second account for an amount of 100, and the second
        // account then finishes it.
        call("wechat/allot/orallot.do?userAccount=13800000002&childUserAccount=13800000003&allotAmount=100&orCode=IX20004");
        call("wechat/orderCenter/finish.do?orcode=IX20004&userAccount=13800000003");
        // The assigning account opens the billing centre with type "02".
        BillingCenterActivity foreman = open(BillingCenterActivity.class, "13800000002", "TE002", "02");
        rows(foreman, 0, 1);
        // The assigning account's bill shows the order's full 150.00 and the assignment mark.
        assertEquals("IX20004|150.00", text(row(foreman, 0, 0), R.id.item_order_form_number) + "|" + text(row(foreman, 0, 0), R.id.item_order_form_money));
        assertEquals(View.VISIBLE, row(foreman, 0, 0).findViewById(R.id.item_order_form_assignment).getVisibility());

        BillingCenterActivity master = open(BillingCenterActivity.class, "13800000003", "TE003", "01");
        rows(master, 0, 1);
        // The account the order was assigned to sees the assigned 100.00 and no mark.
        assertEquals("IX20004|100.00", text(row(master, 0, 0), R.id.item_order_form_number) + "|" + text(row(master, 0, 0), R.id.item_order_form_money));
        assertEquals(View.GONE, row(master, 0, 0).findViewById(R.id.item_order_form_assignment).getVisibility());
        // At least one billing request asked for type 1.
        assertTrue(server.requests("wechat/received/ReceivedOrder.do").stream().anyMatch(r -> "1".equals(r.param("type"))));
    }
}
