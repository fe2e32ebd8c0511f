/*
 * Drives the order search screen against the test server: the empty-key refusal, paging,
 * pull-to-refresh, per-account history tags, the screen each kind of row opens, grabbing an order,
 * and the lottery keyword. searches() counts recorded search requests, and searchFor waits until a
 * newer request has been answered and its rows are on screen, so the checks after it see the
 * latest answer and not the previous one. History is read straight from the SearchHistory
 * preferences under the user account.
 */
package com.ixvizo.opdj.activity;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.ixvizo.opdj.R;
import com.ixvizo.opdj.ScreenTestBase;
import com.ixvizo.opdj.ui.main.PublicActivity;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;


import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchActivityTest extends ScreenTestBase {


    /** Opened as the page's toSearchOrder and the list's search icon open it. */
    private static SearchActivity open(String user, String teCode, String type) {
        // Each call stores its account before building a fresh screen, so the tags shown are that
        // account's; coarse location is granted up front.
        storeAccount(user, teCode, "张师傅", type);
        shadowApp().grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class, new Intent(app(), SearchActivity.class)).setup().get();
        // The screen counts as open once its search button is findable.
        settle(() -> a.findViewById(R.id.search_tv) != null);
        return a;
    }

    private static void search(SearchActivity a, String key) {
        ((TextView) a.findViewById(R.id.search_src_text)).setText(key);
        // Only starts the search; callers wait for the answer themselves.
        a.findViewById(R.id.search_tv).performClick();
    }

    private static XRecyclerView results(SearchActivity a) {
        return (XRecyclerView) a.findViewById(R.id.result_rl);
    }

    private int searches() {
        // Every search request is recorded under this path, so a rising count shows a new one went
        // out.
        return server.requests("wechat/orderCenter/searchOrderV2.do").size();
    }

    /** Searches and waits for the rows of that answer on screen. */
    private void searchFor(SearchActivity a, String key, int rows, String first) {
        int before = searches();
        search(a, key);
        // All three must hold, because the row count alone could still match the previous answer's
        // list.
        settle(() -> searches() > before && results(a).getAdapter().getItemCount() == rows && first.equals(firstRow(a)));
    }

    private static String firstRow(SearchActivity a) {
        RecyclerView.ViewHolder holder = results(a).findViewHolderForAdapterPosition(0);
        // An unlaid first row reads as empty, so settle keeps waiting instead of throwing.
        return holder == null ? "" : ((TextView) holder.itemView.findViewById(R.id.order_number)).getText().toString();
    }

    private static String tags(SearchActivity a) {
        TagFlowLayout tags = (TagFlowLayout) a.findViewById(R.id.tabhistory);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < tags.getChildCount(); i++) {
            // Each tag's text is followed by a bar, so no tags give an empty string.
            text.append(((TextView) tags.getChildAt(i).findViewById(R.id.tv)).getText()).append('|');
        }
        return text.toString();
    }

    private static String history() {
        // Mode 0 is private; each stored key is followed by #, and the result is null before
        // anything was saved.
        return app().getSharedPreferences("SearchHistory", 0).getString("13800000001", null);
    }

    private JsonObject order(String code) {
        // Linear lookup by OR_CODE; null when no order has that code.
        for (com.google.gson.JsonElement e : server.state().getAsJsonArray("orders")) {
            if (code.equals(e.getAsJsonObject().get("OR_CODE").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static View row(SearchActivity a, int position) {
        return results(a).findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void searchPagesRefreshesAndKeepsHistoryPerAccount() {
        SearchActivity a = open("13800000001", "TE001", "01");
        // This account starts with one tag; an empty key is refused with a toast and no request.
        assertEquals("作废单|", tags(a));
        search(a, "");
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
        assertEquals(0, searches());

        searchFor(a, "深圳", 5, "IX20001");
        assertEquals(View.GONE, a.findViewById(R.id.history_container).getVisibility());
        // The new key is appended after the stored one and shows up as a tag at once.
        assertEquals("作废单#深圳#", history());
        assertEquals("作废单|深圳|", tags(a));
        // Pages hold five rows and twelve results exist, so the third page brings two and a
        // further scroll sends nothing.
        results(a).scrollBy(0, 100000);
        settle(() -> results(a).getAdapter().getItemCount() == 10);
        results(a).scrollBy(0, 100000);
        settle(() -> results(a).getAdapter().getItemCount() == 12);
        int seen = searches();
        results(a).scrollBy(0, 100000);
        shadowOf(getMainLooper()).idle();
        assertEquals(seen, searches());
        // Back from a row's screen the list starts again at its first page, and pages on from there.
        results(a).scrollBy(0, -100000);
        row(a, 0).performClick();
        // Returning from the detail screen with code 0 and no data makes the list search again
        // from page one.
        shadowOf(a).receiveResult(nextStarted(a, OrderInfoDetialActivity.class), 0, null);
        settle(() -> searches() > seen && results(a).getAdapter().getItemCount() == 5);
        results(a).scrollBy(0, 100000);
        settle(() -> results(a).getAdapter().getItemCount() == 10);
        // Pull-to-refresh likewise resets the list to its first page.
        results(a).refresh();
        settle(() -> searches() > seen && results(a).getAdapter().getItemCount() == 5);

        // A tag searches its text; clearing the input shows the history again.
        ((TagFlowLayout) a.findViewById(R.id.tabhistory)).getChildAt(0).performClick();
        settle(() -> results(a).getAdapter().getItemCount() == 1 && "IX21003".equals(firstRow(a)));
        // Back from the row's screen, the list is asked again for the tag's key.
        row(a, 0).performClick();
        int before = searches();
        shadowOf(a).receiveResult(nextStarted(a, OrderInfoDetialActivity.class), 0, null);
        settle(() -> searches() > before);
        // The repeated search carries the tag's text as searchCondition.
        assertEquals("作废单", server.requests("wechat/orderCenter/searchOrderV2.do").get(before).param("searchCondition"));
        ((TextView) a.findViewById(R.id.search_src_text)).setText("");
        assertEquals(View.VISIBLE, a.findViewById(R.id.history_container).getVisibility());

        // Another account has its own history; the first one's comes back, and is cleared.
        assertEquals("分派单|作废单|", tags(open("13800000002", "TE002", "02")));
        SearchActivity again = open("13800000001", "TE001", "01");
        assertEquals("作废单|深圳|", tags(again));
        again.findViewById(R.id.bt_clear).performClick();
        // Clearing leaves an empty string rather than removing the entry, yet the first tag stays
        // shown, so it does not come from the stored history.
        assertEquals("", history());
        assertEquals("作废单|", tags(again));
    }

    @Test
    public void aRefusedSearchLeavesTheShownResultsPaging() {
        SearchActivity a = open("13800000001", "TE001", "01");
        searchFor(a, "深圳", 5, "IX20001");
        JsonObject account = StubServer.find(server.state().getAsJsonArray("accounts"), "teCode", "TE001");
        // A blank teCode makes the server refuse the next search; deliverPending hands that answer
        // over before the code is restored.
        account.addProperty("teCode", "");
        search(a, "深圳");
        deliverPending();
        account.addProperty("teCode", "TE001");
        // Scrolling still loads the earlier key's second page, so the refusal kept both the rows
        // and their paging.
        results(a).scrollBy(0, 100000);
        settle(() -> results(a).getAdapter().getItemCount() == 10);
    }

    @Test
    public void rowsOpenTheScreenOfTheirKind() {
        SearchActivity a = open("13800000001", "TE001", "01");
        searchFor(a, "IX20001", 1, "IX20001");
        row(a, 0).performClick();
        Intent detail = nextStarted(a, OrderInfoDetialActivity.class);
        // An IX row opens OrderInfoDetialActivity with the order number and the account's teCode.
        assertEquals("IX20001", detail.getStringExtra("orderNum"));
        assertEquals("TE001", detail.getStringExtra("teCode"));

        searchFor(a, "YS21001", 1, "YS21001");
        row(a, 0).performClick();
        assertEquals("YS21001", nextStarted(a, OrderInfoDetial2Activity.class).getStringExtra("orderNum"));

        // Among WX orders one row opens the maintain screen and another the finished-order detail,
        // depending on the order.
        searchFor(a, "WX2024050", 3, "WX2024050101");
        row(a, 0).performClick();
        assertEquals("WX2024050101", nextStarted(a, MaintainActivity.class).getStringExtra("orderNum"));
        searchFor(a, "WX202404", 2, "WX2024042003");
        row(a, 0).performClick();
        assertEquals("WX2024042003", nextStarted(a, FinishOrderDetialActivity.class).getStringExtra("orderNum"));
        // The row that showed a finished order's amount shows an open order's in its own place.
        searchFor(a, "IX20001", 1, "IX20001");
        // After rows that showed money2, an open order's row must show money and hide money2
        // again.
        assertEquals("¥120.00", ((TextView) row(a, 0).findViewById(R.id.money)).getText().toString());
        assertEquals(View.VISIBLE, row(a, 0).findViewById(R.id.money).getVisibility());
        assertEquals(View.GONE, row(a, 0).findViewById(R.id.money2).getVisibility());
    }

    @Test
    public void grabbingAYsfResultTakesTheOrder() {
        SearchActivity a = open("13800000001", "TE001", "01");
        searchFor(a, "YS20001", 1, "YS20001");
        View receive = row(a, 0).findViewById(R.id.bt_receive);
        receive.performClick();
        // The grab button hides only once the server has accepted; the order is then stored with
        // status 21 and the request sends this account's teCode as si_cp_code.
        settle(() -> receive.getVisibility() == View.GONE);
        assertEquals("21", order("YS20001").get("OR_STATUS").getAsString());
        assertEquals("TE001", server.requests("ysf/v1order/soinfo/updateOrInfoByFmanReceipt").get(0).param("si_cp_code"));
    }

    @Test
    public void lotteryKeywordOpensTheCurrentActivityOrSaysItIsOver() {
        SearchActivity a = open("13800000001", "TE001", "01");
        // This keyword sends no search: the screen opens the current activity's page and closes
        // itself.
        search(a, "抽奖");
        settle(a::isFinishing);
        String url = nextStarted(a, PublicActivity.class).getStringExtra("url");
        assertTrue(url, url.endsWith("ldraw?userAccount=13800000001&tpa_id=ACT2024"));

        // With the first recent activity's end date moved into the past, a fresh screen shows an
        // expiry toast instead and stays open.
        server.state().getAsJsonArray("recentActs").get(0).getAsJsonObject().addProperty("TPA_EDATE", "2020-01-01");
        SearchActivity later = open("13800000001", "TE001", "01");
        search(later, "抽奖");
        settle(() -> "活动已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!later.isFinishing());
    }
}
