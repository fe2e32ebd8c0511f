/*
 * Robolectric tests for OrderLIstActivity, a tabbed order list in which each tab's fragment holds
 * an XRecyclerView fed from the stub server's searchOrderV2 endpoint. open() stores an account,
 * grants coarse location and passes a "state" extra, which picks the starting tab: "20" shows tab
 * 0 and "21" shows tab 1. The helpers return -1, null or "" while a tab is not ready, so settle
 * conditions can poll them. The tests cover paging and refresh, duplicate rows on a first tap,
 * re-requests after recreation, where rows lead, grabbing an order, and the tab switch after a
 * detail screen returns.
 */
package com.ixvizo.opdj.ui.order;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.ixvizo.opdj.R;
import com.ixvizo.opdj.ScreenTestBase;
import com.ixvizo.opdj.activity.MaintainActivity;
import com.ixvizo.opdj.activity.OrderInfoDetialActivity;
import com.ixvizo.opdj.activity.SearchActivity;
import com.ixvizo.opdj.adapter.QueryResultAdapter;
import com.ixvizo.opdj.bean.response.QueryOrderBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import server.StubServer;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;


import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderLIstActivityTest extends ScreenTestBase {


    private static OrderLIstActivity open(String state) {
        storeAccount("13800000001", "TE001", "张师傅", "01");
        // The permission is granted before the activity is built, so its creation runs with the
        // permission already held.
        shadowApp().grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // As the web shell's link to an order list opens it.
        Intent intent = new Intent(app(), OrderLIstActivity.class).putExtra("state", state);
        return Robolectric.buildActivity(OrderLIstActivity.class, intent).setup().get();
    }

    private static ViewPager pager(OrderLIstActivity a) {
        return (ViewPager) a.findViewById(R.id.id_viewpager);
    }

    private static XRecyclerView list(OrderLIstActivity a, int tab) {
        if (pager(a) == null) {
            return null;
        }
        View page = ((FragmentPagerAdapter) pager(a).getAdapter()).getItem(tab).getView();
        return page == null ? null : (XRecyclerView) page.findViewById(R.id.result_rl);
    }

    private static int rows(OrderLIstActivity a, int tab) {
        XRecyclerView rv = list(a, tab);
        // -1 tells "not ready" apart from an empty list of 0 rows.
        return rv == null || rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    private static View row(OrderLIstActivity a, int tab, int position) {
        return list(a, tab).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String firstRow(OrderLIstActivity a, int tab) {
        android.support.v7.widget.RecyclerView.ViewHolder holder = list(a, tab).findViewHolderForAdapterPosition(0);
        // "" when position 0 is not bound yet, so it can be compared inside a polling condition.
        return holder == null ? "" : ((TextView) holder.itemView.findViewById(R.id.order_number)).getText().toString();
    }

    private int listRequests() {
        // Counts every list request, whatever tab or page it was for.
        return server.requests("wechat/orderCenter/searchOrderV2.do").size();
    }

    private String status(String code) {
        // Reads the order's status straight from the server state.
        return StubServer.str(StubServer.find(server.state().getAsJsonArray("orders"), "OR_CODE", code), "OR_STATUS");
    }

    @Test
    public void listPagesRefreshesAndOpensSearch() {
        OrderLIstActivity a = open("20");
        // The first page holds 5 rows.
        settle(() -> rows(a, 0) == 5);
        // The shown tab and the one beside it load at once, in either order.
        assertTrue(server.requests("wechat/orderCenter/searchOrderV2.do").stream().anyMatch(r -> "20".equals(r.param("orStatus"))));
        XRecyclerView rv = list(a, 0);
        // Scrolling past the end triggers load-more, which adds the sixth and last row.
        rv.scrollBy(0, 100000);
        settle(() -> rows(a, 0) == 6);
        // The last page is in: scrolling on asks for nothing more.
        int seen = listRequests();
        // Idling the main looper runs anything the scroll posted before the request count is
        // compared.
        rv.scrollBy(0, 100000);
        shadowOf(getMainLooper()).idle();
        assertEquals(seen, listRequests());
        // Refresh goes back to page 1, so the count drops from 6 to 5.
        rv.refresh();
        settle(() -> rows(a, 0) == 5);
        ((View) pager(a).getParent()).findViewById(R.id.universal_more).performClick();
        nextStarted(a, SearchActivity.class);
    }

    @Test
    public void aTabFirstOpenedByATapListsEachOrderOnce() {
        OrderLIstActivity a = open("20");
        settle(() -> rows(a, 0) == 5);
        // Tapping id_blog selects tab 2, whose view has not been created yet.
        a.findViewById(R.id.id_blog).performClick();
        // The tab's view and its selection both ask for page 1; every answer is in.
        settle(() -> server.requests("wechat/orderCenter/searchOrderV2.do").stream()
                .filter(r -> "61".equals(r.param("orStatus"))).count() == 2);
        deliverPending();
        List<String> codes = new ArrayList<>();
        // The adapter's datas are read directly and compared with an order-preserving
        // de-duplicated copy, so any repeat fails. For example, [A, B, A] against [A, B].
        for (QueryOrderBean.QueryOrderResultBean row : ((QueryResultAdapter) list(a, 2).getAdapter()).datas) {
            codes.add(row.ORCODE);
        }
        assertEquals(new ArrayList<>(new LinkedHashSet<>(codes)), codes);
    }

    @Test
    public void tabsRecreatedBySystemAskForTheirOwnListsAgain() {
        storeAccount("13800000001", "TE001", "张师傅", "01");
        shadowApp().grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<OrderLIstActivity> list = Robolectric.buildActivity(OrderLIstActivity.class,
                new Intent(app(), OrderLIstActivity.class).putExtra("state", "20")).setup();
        // Two requests at setup, one for each of the two tabs loaded first.
        settle(() -> listRequests() == 2);
        list.recreate();
        settle(() -> listRequests() == 4);
        List<String> statuses = new ArrayList<>();
        server.requests("wechat/orderCenter/searchOrderV2.do").stream().skip(2).forEach(r -> statuses.add(r.param("orStatus")));
        // Sorted because the two tabs may ask in either order; tab 2 asks only when it is opened.
        statuses.sort(null);
        assertEquals("[20, 21]", statuses.toString());
        // The tabs show their lists again, the third one too once it is opened.
        OrderLIstActivity again = list.get();
        settle(() -> rows(again, 0) == 5);
        again.findViewById(R.id.id_blog).performClick();
        settle(() -> rows(again, 2) > 0);
    }

    @Test
    public void aPendingRepairRowOpensMaintainOnThatOrder() {
        OrderLIstActivity a = open("21");
        settle(() -> rows(a, 1) == 5 && "IX21001".equals(firstRow(a, 1)));
        // Position 3 must be bound before row() can reach it.
        list(a, 1).scrollToPosition(3);
        settle(() -> list(a, 1).findViewHolderForAdapterPosition(3) != null);
        row(a, 1, 3).performClick();
        Intent repair = nextStarted(a, MaintainActivity.class);
        // This row's order opens MaintainActivity, with the order number passed as "orderNum".
        assertEquals("WX2024050101", repair.getStringExtra("orderNum"));
        MaintainActivity maintain = Robolectric.buildActivity(MaintainActivity.class, repair).setup().get();
        settle(() -> maintain.findViewById(R.id.maintain_recy) != null);
        assertEquals("WX2024050101", ((TextView) maintain.findViewById(R.id.maintain_ordernumber)).getText().toString());
        assertEquals("陈女士", ((TextView) maintain.findViewById(R.id.cusname)).getText().toString());
    }

    @Test
    public void grabbingARowMovesTheOrderToThePendingTab() {
        OrderLIstActivity a = open("20");
        settle(() -> rows(a, 0) == 5 && rows(a, 1) == 5 && "IX20001".equals(firstRow(a, 0)));
        View receive = row(a, 0, 0).findViewById(R.id.bt_receive);
        // The grab button is visible on the first row of tab 0 before the grab.
        assertEquals(View.VISIBLE, receive.getVisibility());
        receive.performClick();
        // The pending tab reloads from the server and holds the order now.
        settle(() -> pager(a).getCurrentItem() == 1 && listRequests() == 4 && rows(a, 1) == 5
                && "IX20001".equals(firstRow(a, 1)));
        // The server now has the order with status "21".
        assertEquals("21", status("IX20001"));
        // The grab request carries the stored account.
        assertEquals("13800000001", server.requests("wechat/orderCenter/teReceiveWeOrder.do").get(0).param("userAccount"));
        // The button on the row view that was tapped is now hidden.
        assertEquals(View.GONE, receive.getVisibility());
    }

    @Test
    public void returningFromADetailSwitchesTabAsDaTypeSays() {
        OrderLIstActivity a = open("21");
        settle(() -> rows(a, 1) == 5 && pager(a).getCurrentItem() == 1 && "IX21001".equals(firstRow(a, 1)));
        row(a, 1, 0).performClick();
        Intent detail = nextStarted(a, OrderInfoDetialActivity.class);
        assertEquals("IX21001", detail.getStringExtra("orderNum"));
        // The switch is decided by daType on the application, not by the result code or intent,
        // which are 0 and null here.
        app().setDaType("FinishOrder");
        shadowOf(a).receiveResult(detail, 0, null);
        // "FinishOrder" selects tab 2, and the value is cleared to "" once it has been used.
        assertEquals(2, pager(a).getCurrentItem());
        assertEquals("", app().getDaType());

        row(a, 1, 1).performClick();
        detail = nextStarted(a, OrderInfoDetialActivity.class);
        app().setDaType("ReceiveOrder");
        shadowOf(a).receiveResult(detail, 0, null);
        // "ReceiveOrder" selects tab 1.
        assertEquals(1, pager(a).getCurrentItem());
    }
}
