/*
 * Covers the foreman and master side of orders. This includes searching an order, assigning it to
 * a linked master for a fee within the city's range, and reassigning it from search results and
 * from order details. It also covers the foreman's master list with monthly figures and unbinding,
 * paging of master lists, and a master linking to a foreman. Tests drive the screens under
 * Robolectric and edit the server's JSON state (orders, accounts, citypnrLinks) to set up cases.
 * They check both the screens and the requests the server recorded. Results passed between screens
 * are delivered by hand through receiveResult.
 */
package com.ixvizo.opdj.ui.maste;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixvizo.opdj.R;
import com.ixvizo.opdj.ScreenTestBase;
import com.ixvizo.opdj.activity.OrderInfoDetial2Activity;
import com.ixvizo.opdj.activity.OrderInfoDetialActivity;
import com.ixvizo.opdj.activity.SearchActivity;
import com.ixvizo.opdj.bean.response.MyMasterBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Assigning and reassigning orders, my masters and the city foreman. */
public class MastersTest extends ScreenTestBase {

    /**
     * This account acts as city foreman with teType 02; refusePageTwo briefly turns it into 01.
     */
    private static final String FOREMAN = "13800000002";


    /** Asks the stand-in directly, as another device of the same accounts would. */
    private String call(String pathAndQuery) throws IOException {
        // The \A delimiter makes the whole response a single token. An empty body would make
        // next() throw NoSuchElementException.
        try (InputStream in = new URL(server.url() + pathAndQuery).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /**
     * Scans the orders array by OR_CODE and returns the live JsonObject, so edits made through it
     * change what the server answers next. Returns null when no order has the code.
     */
    private JsonObject order(String code) {
        for (JsonElement e : server.state().getAsJsonArray("orders")) {
            if (code.equals(e.getAsJsonObject().get("OR_CODE").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static RecyclerView list(Activity a) {
        return (RecyclerView) a.findViewById(R.id.result_rl);
    }

    private static View row(Activity a, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so callers
        // first wait until the row is bound.
        return list(a).findViewHolderForAdapterPosition(position).itemView;
    }

    /** The foreman's search for one order, with its row on screen. */
    private SearchActivity search(String code) {
        // The account and coarse location are put in place before setup, so they already hold when
        // the search screen starts.
        storeAccount(FOREMAN, "TE002", "李工长", "02");
        shadowApp().grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class, new Intent(app(), SearchActivity.class)).setup().get();
        // settle is used because the search button is looked up before the screen's layout has
        // produced it.
        settle(() -> a.findViewById(R.id.search_tv) != null);
        ((TextView) a.findViewById(R.id.search_src_text)).setText(code);
        a.findViewById(R.id.search_tv).performClick();
        // The wait needs exactly one result and its view holder, so row(a, 0) finds a bound view
        // right afterwards.
        settle(() -> list(a).getAdapter().getItemCount() == 1 && list(a).findViewHolderForAdapterPosition(0) != null);
        return a;
    }

    /** The master list of MasterActivity, started with the caller's intent, once its rows are in. */
    private static MasterActivity masters(Intent intent, int rows) {
        MasterActivity m = Robolectric.buildActivity(MasterActivity.class, intent).setup().get();
        // When rows is 0 the view-holder check is skipped, since an empty list has no first row.
        idleUntil(() -> list(m).getAdapter().getItemCount() == rows && (rows == 0 || list(m).findViewHolderForAdapterPosition(0) != null));
        return m;
    }

    private static String masterName(MasterActivity m, int position) {
        return ((TextView) row(m, position).findViewById(R.id.item_master_list_tv_name)).getText().toString();
    }

    private static AssignmentActivity assignment(Intent intent) {
        AssignmentActivity a = Robolectric.buildActivity(AssignmentActivity.class, intent).setup().get();
        // Returns once the fee range has loaded, which the hint starting with its range text
        // shows, or once the screen has closed itself, as it does when the city has no range.
        idleUntil(() -> ((EditText) a.findViewById(R.id.assignment_edt_money)).getHint().toString().startsWith("输入范围")
                || a.isFinishing());
        return a;
    }

    /**
     * Setting the text is enough: the screen recomputes the income and clamps the fee on each text
     * change, as the first test checks.
     */
    private static void fee(AssignmentActivity a, String fee) {
        ((EditText) a.findViewById(R.id.assignment_edt_money)).setText(fee);
    }

    @Test
    public void assigningASearchResultGivesTheOrderToTheChosenMaster() {
        SearchActivity search = search("IX20004");
        row(search, 0).findViewById(R.id.bt_assignment).performClick();
        AssignmentActivity a = assignment(nextStarted(search, AssignmentActivity.class));
        // The range 75.00–135.00 comes from the server for the order's city; the order total is
        // 150.00.
        assertEquals("输入范围【75.00-135.00】", ((EditText) a.findViewById(R.id.assignment_edt_money)).getHint().toString());
        assertEquals("¥150.00", text(a, R.id.assignment_txt_money));

        a.findViewById(R.id.assignment_ly_select_front).performClick();
        Intent pick = nextStarted(a, MasterActivity.class);
        MasterActivity m = masters(pick, 2);
        assertEquals("王师傅", masterName(m, 0));
        // Clicking a master row finishes the picker with the chosen master as its result, which
        // the test forwards to the assignment screen.
        row(m, 0).performClick();
        assertTrue(m.isFinishing());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shadowOf(m).getResultIntent());
        assertEquals("王师傅", text(a, R.id.assignment_select_txt_name));
        assertEquals(View.VISIBLE, a.findViewById(R.id.assignment_ly_select_after).getVisibility());

        // The income follows the fee; a fee over the range is brought down to its top.
        fee(a, "200");
        // Worked example: 200 is over the 135.00 top, so the field is rewritten to 135.00, and the
        // income is 150.00 − 135.00 = 15.00.
        assertEquals("135.00", text(a, R.id.assignment_edt_money));
        assertEquals("¥15.00", text(a, R.id.assignment_sr_txt_money));
        fee(a, "100");
        // A fee of 100 gives an income of 150.00 − 100 = 50.00.
        assertEquals("¥50.00", text(a, R.id.assignment_sr_txt_money));
        a.findViewById(R.id.assignment_btn_assignment).performClick();
        idleUntil(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        JsonObject o = order("IX20004");
        // After assigning, the order moves from status 20 to 21. It carries the master's code and
        // account, the foreman's code as CPCODE, ISOFDN 1, the fee as OR_COST_TESUB and the 50.00
        // income as OR_COST_TE.
        assertEquals("21|TE003|13800000003|TE002|1|100.00|50.00", String.join("|", o.get("OR_STATUS").getAsString(),
                o.get("TECODE").getAsString(), o.get("userAccount").getAsString(), o.get("CPCODE").getAsString(),
                o.get("ISOFDN").getAsString(), o.get("OR_COST_TESUB").getAsString(), o.get("OR_COST_TE").getAsString()));

        PromptActivity prompt = Robolectric.buildActivity(PromptActivity.class, nextStarted(a, PromptActivity.class)).setup().get();
        assertEquals("分派成功", text(prompt, R.id.prompt_txt_info));
        prompt.findViewById(R.id.prompt_finish).performClick();
        // Closing the success prompt sets the app's data type to ReceiveOrder.
        assertEquals("ReceiveOrder", app().getDaType());
    }

    @Test
    public void assigningChecksTheCostTheMasterAndTheFeeAndShowsARefusal() throws IOException {
        // Only orders over 1 元 may be assigned.
        order("IX20004").addProperty("OR_COST", "1.00");
        // The cost check runs on the search row before the assignment screen opens: at exactly
        // 1.00 only a toast appears.
        SearchActivity search = search("IX20004");
        row(search, 0).findViewById(R.id.bt_assignment).performClick();
        assertEquals("工单金额大于1元才可进行分派操作", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());

        order("IX20004").addProperty("OR_COST", "150.00");
        search = search("IX20004");
        row(search, 0).findViewById(R.id.bt_assignment).performClick();
        Intent intent = nextStarted(search, AssignmentActivity.class);
        AssignmentActivity a = assignment(intent);
        View submit = a.findViewById(R.id.assignment_btn_assignment);
        submit.performClick();
        assertEquals("请选择师傅", ShadowToast.getTextOfLatestToast());
        MyMasterBean.Master zhang = new Gson().fromJson("{\"TE_CODE\":\"TE001\",\"USERACCOUNT\":\"13800000001\",\"TE_NAME\":\"张师傅\"}", MyMasterBean.Master.class);
        a.findViewById(R.id.assignment_ly_select_front).performClick();
        // The picker is bypassed by feeding a Master built from JSON straight in as the result
        // extra named master.
        shadowOf(a).receiveResult(nextStarted(a, MasterActivity.class), Activity.RESULT_OK, new Intent().putExtra("master", zhang));
        // Each pair is an entered fee and the toast it must raise. Empty and 0 count as missing,
        // and 10 is below the 75.00 bottom. The request check after the loop shows that none of
        // them reached the server.
        String[][] fees = {{"", "请输入分派费用"}, {"0", "请输入分派费用"}, {"10", "分派费输入范围【75.00-135.00】"}};
        for (String[] f : fees) {
            fee(a, f[0]);
            submit.performClick();
            assertEquals(f[1], ShadowToast.getTextOfLatestToast());
        }
        assertTrue(server.requests("wechat/allot/orallot.do").isEmpty());

        // The master was unlinked meanwhile: the server refuses, the screen stays for another try.
        call("te/citypnrrel/unbindCitypnrRel.do?te_phone=" + FOREMAN + "&te_phone_sub=13800000001");
        fee(a, "80");
        submit.performClick();
        // Both the recorded request and the started prompt are awaited, since the prompt follows
        // the server's answer.
        idleUntil(() -> server.requests("wechat/allot/orallot.do").size() == 1 && shadowOf(a).peekNextStartedActivity() != null);
        Intent refused = nextStarted(a, PromptActivity.class);
        // isf false marks the prompt as a failure; the screen stays open and the order keeps
        // status 20.
        assertFalse(refused.getBooleanExtra("isf", true));
        assertFalse(a.isFinishing());
        assertEquals("分派失败\n该师傅未关联到您", text(Robolectric.buildActivity(PromptActivity.class, refused).setup().get(), R.id.prompt_txt_info));
        assertEquals("20", order("IX20004").get("OR_STATUS").getAsString());

        // Without a fee range for the order's city the screen says so and closes.
        order("IX20004").addProperty("INS_CITY", "广州市");
        // The same intent is reused for a fresh screen. After the city change the range lookup
        // yields nothing, and the screen finishes itself with a toast.
        AssignmentActivity noRange = assignment(intent);
        assertTrue(noRange.isFinishing());
        assertEquals("该城市未设置分派费用范围", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutTheRangeTheFeeIsLeftToTheServer() {
        SearchActivity search = search("IX20004");
        row(search, 0).findViewById(R.id.bt_assignment).performClick();
        // The range lookup fails: the screen stays, and the fee is checked by the server.
        outage("te/citypnrrel/getOrCostCitypnrRange.do");
        AssignmentActivity a = Robolectric.buildActivity(AssignmentActivity.class, nextStarted(search, AssignmentActivity.class)).setup().get();
        idleUntil(() -> "服务器异常，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        MyMasterBean.Master zhang = new Gson().fromJson("{\"TE_CODE\":\"TE001\",\"USERACCOUNT\":\"13800000001\",\"TE_NAME\":\"张师傅\"}", MyMasterBean.Master.class);
        a.findViewById(R.id.assignment_ly_select_front).performClick();
        shadowOf(a).receiveResult(nextStarted(a, MasterActivity.class), Activity.RESULT_OK, new Intent().putExtra("master", zhang));
        // A lone dot is treated as no fee at all.
        fee(a, ".");
        a.findViewById(R.id.assignment_btn_assignment).performClick();
        assertEquals("请输入分派费用", ShadowToast.getTextOfLatestToast());
        fee(a, "200");
        // Without a range the fee is not clamped, so 200 stays as typed. The server's own range
        // check then returns the message carried in the prompt's msg extra.
        assertEquals("200", text(a, R.id.assignment_edt_money));
        a.findViewById(R.id.assignment_btn_assignment).performClick();
        idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals("分派费用超出范围【75.00-135.00】", nextStarted(a, PromptActivity.class).getStringExtra("msg"));
    }

    @Test
    public void aYsfOrderIsAssignedOnTheYsfHost() {
        // TECODE is emptied before the search, so the order starts without a master.
        order("YS20001").addProperty("TECODE", "");
        SearchActivity search = search("YS20001");
        row(search, 0).findViewById(R.id.bt_assignment).performClick();
        AssignmentActivity a = assignment(nextStarted(search, AssignmentActivity.class));
        a.findViewById(R.id.assignment_ly_select_front).performClick();
        Intent pick = nextStarted(a, MasterActivity.class);
        MasterActivity m = masters(pick, 2);
        // The second row is chosen; the request below shows it is the master TE001.
        row(m, 1).performClick();
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shadowOf(m).getResultIntent());
        fee(a, "70");
        a.findViewById(R.id.assignment_btn_assignment).performClick();
        idleUntil(a::isFinishing);
        StringBuilder sent = new StringBuilder();
        for (String p : new String[]{"si_code", "si_cp_code", "si_mc_code", "si_mc_phone", "si_cost_cp", "si_cost_mc"}) {
            // Each parameter of the first recorded update request is appended, followed by a bar.
            sent.append(server.requests("ysf/v1order/soinfo/updateOrInfoByDestRece").get(0).param(p)).append('|');
        }
        // With a fee of 70 the foreman's share si_cost_cp is 30.00; together they make 100.00.
        assertEquals("YS20001|TE002|TE001|13800000001|30.00|70|", sent.toString());
        // The server writes the assignment back onto the order, with the fee as a two-decimal
        // OR_COST_TESUB.
        assertEquals("TE001|TE002|70.00", order("YS20001").get("TECODE").getAsString() + "|"
                + order("YS20001").get("CPCODE").getAsString() + "|" + order("YS20001").get("OR_COST_TESUB").getAsString());
        assertTrue(nextStarted(a, PromptActivity.class).getBooleanExtra("isf", false));
    }

    @Test
    public void reassigningASearchResultOffersTheOtherMastersAndRefreshesTheResults() throws IOException {
        // The order is first assigned on the server to the master TE003's account, so the search
        // row offers reassignment.
        call("wechat/allot/orallot.do?userAccount=" + FOREMAN + "&childUserAccount=13800000003&allotAmount=100&orCode=IX20004");
        SearchActivity search = search("IX20004");
        View reassign = row(search, 0).findViewById(R.id.bt_reassignment);
        assertEquals(View.VISIBLE, reassign.getVisibility());
        reassign.performClick();
        Intent pick = nextStarted(search, MasterActivity.class);
        // The picker receives the current master's code as oldUserAccount, together with the order
        // type and code.
        assertEquals("TE003|IXVIZO|IX20004", pick.getStringExtra("oldUserAccount") + "|"
                + pick.getStringExtra("orderType") + "|" + pick.getStringExtra("orderCode"));
        // The current master is left out of the list.
        MasterActivity m = masters(pick, 1);
        assertEquals("张师傅", masterName(m, 0));
        row(m, 0).performClick();
        // In reassign mode the picker makes the server call itself and finishes only after it
        // succeeds.
        idleUntil(m::isFinishing);
        assertEquals("改派成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(m).getResultCode());
        assertEquals("TE001|张师傅|TE002", order("IX20004").get("TECODE").getAsString() + "|"
                + order("IX20004").get("TE_NAME").getAsString() + "|" + order("IX20004").get("CPCODE").getAsString());

        // Searches are counted before the result is delivered, so the wait below shows that
        // receiving the result ran the search again.
        int searches = server.requests("wechat/orderCenter/searchOrderV2.do").size();
        shadowOf(search).receiveResult(pick, Activity.RESULT_OK, null);
        idleUntil(() -> server.requests("wechat/orderCenter/searchOrderV2.do").size() > searches);
    }

    /** The order detail, opened as a list row opens it (with the row's master code). */
    private static OrderInfoDetialActivity detail(String user, String teCode, String type) {
        // The account is stored with an empty name, and the intent carries teCode TE003 as a list
        // row would.
        storeAccount(user, teCode, "", type);
        shadowApp().grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Intent open = new Intent(app(), OrderInfoDetialActivity.class).putExtra("orderNum", "IX20004").putExtra("teCode", "TE003");
        OrderInfoDetialActivity a = Robolectric.buildActivity(OrderInfoDetialActivity.class, open).setup().get();
        settle(() -> a.findViewById(R.id.finish_commit) != null);
        return a;
    }

    @Test
    public void anAssignedOrdersDetailOffersTheForemanReassigningAndTheMasterHisFee() throws IOException {
        call("wechat/allot/orallot.do?userAccount=" + FOREMAN + "&childUserAccount=13800000003&allotAmount=100&orCode=IX20004");
        OrderInfoDetialActivity foreman = detail(FOREMAN, "TE002", "02");
        // For the foreman the detail shows the order total, the assigned master and his fee, and
        // hides the finish button.
        assertEquals("¥150.00|王师傅|¥100.00", text(foreman, R.id.ordermoney) + "|"
                + text(foreman, R.id.orderinfodetial_txt_master_name) + "|" + text(foreman, R.id.orderinfodetial_txt_master_money));
        assertEquals(View.GONE, foreman.findViewById(R.id.finish_commit).getVisibility());
        foreman.findViewById(R.id.order_detail_reassignment).performClick();
        Intent pick = nextStarted(foreman, MasterActivity.class);
        assertEquals("TE003|IXVIZO", pick.getStringExtra("oldUserAccount") + "|" + pick.getStringExtra("orderType"));

        OrderInfoDetialActivity master = detail("13800000003", "TE003", "01");
        // For the master the same order shows his 100.00 fee as its amount, with reassignment
        // hidden and the finish button shown.
        assertEquals("¥100.00", text(master, R.id.ordermoney));
        assertEquals(View.GONE, master.findViewById(R.id.order_detail_reassignment).getVisibility());
        assertEquals(View.VISIBLE, master.findViewById(R.id.finish_commit).getVisibility());
    }

    @Test
    public void reassigningFromTheYsfDetailShowsARefusalThenTellsTheCaller() throws IOException {
        order("YS20001").addProperty("TECODE", "");
        // The order is assigned to TE003 on the server first, so the detail offers reassignment.
        call("ysf/v1order/soinfo/updateOrInfoByDestRece?si_code=YS20001&si_cp_code=TE002&si_mc_code=TE003&si_cost_mc=60");
        storeAccount(FOREMAN, "TE002", "李工长", "02");
        shadowApp().grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Intent open = new Intent(app(), OrderInfoDetial2Activity.class).putExtra("orderNum", "YS20001");
        OrderInfoDetial2Activity detail = Robolectric.buildActivity(OrderInfoDetial2Activity.class, open).setup().get();
        // settle waits until the button both exists and is visible, since it appears only after
        // the detail loads.
        settle(() -> detail.findViewById(R.id.order_detail_reassignment) != null
                && detail.findViewById(R.id.order_detail_reassignment).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.order_detail_reassignment).performClick();
        Intent pick = nextStarted(detail, MasterActivity.class);
        assertEquals("TE003", pick.getStringExtra("oldUserAccount"));
        MasterActivity m = masters(pick, 1);

        // Someone else reassigned it meanwhile: the server's refusal is shown and the list stays.
        order("YS20001").addProperty("TECODE", "TE009");
        // With the order's master changed to TE009 behind the picker's back, the server's check of
        // the old master fails on this click.
        row(m, 0).performClick();
        idleUntil(() -> "原师傅已变更，请刷新后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(m.isFinishing());
        order("YS20001").addProperty("TECODE", "TE003");
        row(m, 0).performClick();
        idleUntil(m::isFinishing);
        assertEquals("TE001", order("YS20001").get("TECODE").getAsString());
        // Two reassign requests were made: the refused one and the successful one.
        assertEquals(2, server.requests("ysffile/v1order/soinfo/updateSoInfoByReallot").size());
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, null);
        // An OK result from the picker finishes the detail with RESULT_OK, passing the change on
        // to its own caller.
        assertTrue(detail.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
    }

    @Test
    public void myMastersOpenTheirFiguresAndUnbindRemovesThem() {
        storeAccount(FOREMAN, "TE002", "李工长", "02");
        ActivityController<MyMasterActivity> screen = Robolectric.buildActivity(MyMasterActivity.class, new Intent(app(), MyMasterActivity.class)).setup();
        MyMasterActivity list = screen.get();
        // Both linked masters must be listed, and the first row bound, before it is read.
        idleUntil(() -> list(list).getAdapter().getItemCount() == 2 && list(list).findViewHolderForAdapterPosition(0) != null);
        View first = row(list, 0);
        assertEquals("姓名：王师傅", ((TextView) first.findViewById(R.id.item_my_master_list_tv_name)).getText().toString());
        assertEquals("地址：宝安区新安街道", ((TextView) first.findViewById(R.id.item_my_master_list_tv_address)).getText().toString());
        first.performClick();
        idleUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        // Clicking a row fetches the master's details by te_code_sub before the info screen opens.
        assertEquals("TE003", server.requests("te/citypnrrel/getCitypnrRelSubDetail.do").get(0).param("te_code_sub"));

        MasterInfoActivity info = Robolectric.buildActivity(MasterInfoActivity.class, nextStarted(list, MasterInfoActivity.class)).setup().get();
        // The order count and income total are shown as the server reports them for this master.
        assertEquals("16单", text(info, R.id.master_info_tv_num));
        assertEquals("¥1095.50", text(info, R.id.master_info_tv_money));
        assertEquals("关联日期：2024-03-01 10:00:00", text(info, R.id.master_info_tv_time));
        // The chart gets one point a month: orders on the right axis, income on the left.
        LineChart chart = (LineChart) info.findViewById(R.id.lineChart);
        LineData data = chart.getData();
        // X value 1 is the second month, labelled 04月. Dataset 0 holds the order count (7) and
        // dataset 1 the income (455.5).
        assertEquals(7f, data.getDataSetByIndex(0).getEntryForXValue(1, 0).getY(), 0);
        assertEquals(455.5f, data.getDataSetByIndex(1).getEntryForXValue(1, 0).getY(), 0);
        assertEquals("04月", chart.getXAxis().getValueFormatter().getFormattedValue(1, chart.getXAxis()));
        // The axis maxima are checked as exact values, so any change to how the screen pads its
        // axes shows up here.
        assertEquals(37f, chart.getAxisRight().getAxisMaximum(), 0);
        assertEquals(505.5f, chart.getAxisLeft().getAxisMaximum(), 0);

        info.findViewById(R.id.master_info_btn_unbind).performClick();
        idleUntil(info::isFinishing);
        Intent prompt = nextStarted(info, PromptActivity.class);
        // Unbinding finishes the info screen and opens a success prompt of type RELIEVE.
        assertEquals(PromptActivity.RELIEVE, prompt.getStringExtra("type"));
        assertTrue(prompt.getBooleanExtra("isf", false));
        // Back on the list, the master is gone.
        screen.pause().resume();
        // Pausing and resuming makes the list load again, after which only the other master
        // remains.
        idleUntil(() -> list(list).getAdapter().getItemCount() == 1 && list(list).findViewHolderForAdapterPosition(0) != null);
        assertEquals("姓名：张师傅", ((TextView) row(list, 0).findViewById(R.id.item_my_master_list_tv_name)).getText().toString());
    }

    /** Back in front while the server is down, the user scrolls the rows the screen showed. */
    private void resumeWhileDownAndScroll(ActivityController<? extends Activity> screen, int by) {
        // The list endpoint is made to fail just before the resume, so the reload on resume fails,
        // which a new toast marks.
        outage("te/citypnrrel/getCitypnrRelSubList.do");
        int toasts = ShadowToast.shownToastCount();
        screen.pause().resume();
        idleUntil(() -> ShadowToast.shownToastCount() > toasts);
        list(screen.get()).scrollBy(0, by);
        // After the failed reload the earlier rows are gone, and scrolling brings no child views
        // back.
        assertEquals(0, list(screen.get()).getChildCount());
        // outage() with no path ends the outage, so later steps reach the server again.
        outage();
    }

    /** Page 2 is refused while the account is no foreman; the user scrolls back up once it is again. */
    private void refusePageTwo(RecyclerView rows) {
        // The foreman is turned into teType 01 on the server, so the page-2 request is refused.
        JsonObject foreman = StubServer.accountBy(server.state(), "userAccount", FOREMAN);
        foreman.addProperty("teType", "01");
        int asked = server.requests("te/citypnrrel/getCitypnrRelSubList.do").size();
        rows.scrollBy(0, 100000);
        idleUntil(() -> server.requests("te/citypnrrel/getCitypnrRelSubList.do").size() > asked);
        // The refusal is delivered before the type is set back, so the list has handled a failed
        // page 2 by then.
        deliverPending();
        foreman.addProperty("teType", "02");
        // Scrolling up a little moves off the bottom, so the next scroll down asks for page 2
        // again.
        rows.scrollBy(0, -100);
    }

    @Test
    public void masterListsAskAgainForAFailedPageAndDropTheirRowsOnReload() {
        storeAccount(FOREMAN, "TE002", "李工长", "02");
        // 20 more masters: 22 in all, two pages of 20.
        for (int i = 10; i < 30; i++) {
            JsonObject master = new JsonObject();
            master.addProperty("userAccount", "137000000" + i);
            master.addProperty("teCode", "TE1" + i);
            master.addProperty("teName", "师傅" + i);
            server.state().getAsJsonArray("accounts").add(master);
            JsonObject link = new JsonObject();
            link.addProperty("te_phone", FOREMAN);
            link.addProperty("te_phone_sub", "137000000" + i);
            server.state().getAsJsonArray("citypnrLinks").add(link);
        }
        ActivityController<MasterActivity> pick = Robolectric.buildActivity(MasterActivity.class, new Intent(app(), MasterActivity.class)).setup();
        RecyclerView rows = list(pick.get());
        // The first page of 20 must be loaded and laid out before the list can be scrolled.
        idleUntil(() -> rows.getAdapter().getItemCount() == 20 && rows.getChildCount() > 0);
        // Page 2 is refused, then fails while the server is down, and is asked for again each time.
        refusePageTwo(rows);
        outage("te/citypnrrel/getCitypnrRelSubList.do");
        int toasts = ShadowToast.shownToastCount();
        // Page 2 now fails with a toast. Only after the outage ends and the list is scrolled up
        // and down again do all 22 rows load, so a failed page is asked for again.
        rows.scrollBy(0, 100000);
        idleUntil(() -> ShadowToast.shownToastCount() > toasts);
        outage();
        rows.scrollBy(0, -100);
        rows.scrollBy(0, 100000);
        idleUntil(() -> rows.getAdapter().getItemCount() == 22);
        // The picker scrolls up and the master list scrolls down, so both directions are checked
        // after a failed reload.
        resumeWhileDownAndScroll(pick, -100000);

        ActivityController<MyMasterActivity> mine = Robolectric.buildActivity(MyMasterActivity.class, new Intent(app(), MyMasterActivity.class)).setup();
        idleUntil(() -> list(mine.get()).getAdapter().getItemCount() == 20 && list(mine.get()).getChildCount() > 0);
        refusePageTwo(list(mine.get()));
        list(mine.get()).scrollBy(0, 100000);
        idleUntil(() -> list(mine.get()).getAdapter().getItemCount() == 22);
        resumeWhileDownAndScroll(mine, 100000);
    }

    @Test
    public void aMasterSeesHisForemanOrLinksOne() throws IOException {
        // TE003 is already linked, so its screen shows the foreman's name and number instead of
        // the input form.
        storeAccount("13800000003", "TE003", "王师傅", "01");
        RelationMasterActivity linked = Robolectric.buildActivity(RelationMasterActivity.class, new Intent(app(), RelationMasterActivity.class)).setup().get();
        idleUntil(() -> linked.findViewById(R.id.relation_master_ly_info).getVisibility() == View.VISIBLE);
        assertEquals("李工长|13800000002", text(linked, R.id.relation_master_tv_name) + "|" + text(linked, R.id.relation_master_tv_phone));

        // TE001's link is removed on the server, so that account starts without a foreman and the
        // screen offers the input form.
        call("te/citypnrrel/unbindCitypnrRel.do?te_phone=" + FOREMAN + "&te_phone_sub=13800000001");
        storeAccount("13800000001", "TE001", "张师傅", "01");
        RelationMasterActivity a = Robolectric.buildActivity(RelationMasterActivity.class, new Intent(app(), RelationMasterActivity.class)).setup().get();
        // The wait also needs the second getCitypnrTeInfo.do request, so the new screen's lookup
        // has been made.
        idleUntil(() -> a.findViewById(R.id.relation_master_ly_ipt).getVisibility() == View.VISIBLE
                && server.requests("te/citypnrrel/getCitypnrTeInfo.do").size() == 2);
        View link = a.findViewById(R.id.relation_master_btn_relation);
        link.performClick();
        // An empty number only raises a toast, before any request is made.
        assertEquals("请输入城市工长手机号", ShadowToast.getTextOfLatestToast());

        // A number that is no city foreman's is refused.
        ((EditText) a.findViewById(R.id.relation_master_edt_phone)).setText("13800000003");
        // The number belongs to a master, not a foreman, so the server refuses, and its message
        // comes back in the prompt's msg extra.
        link.performClick();
        idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals("该用户不是城市工长", nextStarted(a, PromptActivity.class).getStringExtra("msg"));

        ((EditText) a.findViewById(R.id.relation_master_edt_phone)).setText(FOREMAN);
        link.performClick();
        idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        PromptActivity prompt = Robolectric.buildActivity(PromptActivity.class, nextStarted(a, PromptActivity.class)).setup().get();
        assertEquals("关联成功", text(prompt, R.id.prompt_txt_info));
        // After success the screen shows the foreman and hides the input form, and the new link is
        // appended at citypnrLinks index 1.
        assertEquals("李工长|13800000002", text(a, R.id.relation_master_tv_name) + "|" + text(a, R.id.relation_master_tv_phone));
        assertEquals(View.GONE, a.findViewById(R.id.relation_master_ly_ipt).getVisibility());
        JsonObject added = server.state().getAsJsonArray("citypnrLinks").get(1).getAsJsonObject();
        assertEquals(FOREMAN + "|13800000001", added.get("te_phone").getAsString() + "|" + added.get("te_phone_sub").getAsString());
    }
}
