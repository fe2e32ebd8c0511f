/*
 * Robolectric tests of the switch list screen, its three list tabs and the details screen it
 * opens, run against the stub server held by the test base. Each test calls start() first, which
 * stores an account, builds SwitchListActivity through the controller field and waits until the
 * first tab has an adapter and a list request has gone out. Tests change server.state() directly
 * to shape later answers and drive the screen by clicking views or calling fragment callbacks.
 * They then check the rows each tab's adapter holds and the requests the server recorded for each
 * path.
 */
package com.ixvizo.opdj.ui.switchs;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixvizo.opdj.R;
import com.ixvizo.opdj.ScreenTestBase;
import com.ixvizo.opdj.adapter.SwitchListAdapter;
import com.ixvizo.opdj.bean.response.SwitchDetailBean;
import com.ixvizo.opdj.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static server.StubServer.find;
import static server.StubServer.list;
import static server.StubServer.str;

public class SwitchListTest extends ScreenTestBase {

    /**
     * Set by start() and reused by the tests that recreate, pause or resume the list screen; it is
     * null in a test until start() has run.
     */
    private ActivityController<SwitchListActivity> controller;

    /** Starts the list screen; its views are built 500 ms after its data is ready. */
    private SwitchListActivity start() {
        // The account goes in before the activity is built, since the list requests carry it: the
        // share test later finds "13800000001" as userAccount in a request.
        storeAccount("13800000001", "TE001", "张师傅", "01");
        controller = Robolectric.buildActivity(SwitchListActivity.class).setup();
        SwitchListActivity a = controller.get();
        // Both conditions are polled because a tab's adapter exists only once its fragment has a
        // view; tab() returns null until then instead of throwing, so it can be polled.
        settle(() -> tab(a, 0) != null && !server.requests("os/osInfo/selectOsInfo.do").isEmpty());
        return a;
    }

    /**
     * Returns the adapter of the fragment at the given place in the fragment manager's list. It
     * returns null when there are not that many fragments yet or that fragment has no view.
     */
    private static SwitchListAdapter tab(SwitchListActivity a, int index) {
        if (a.getSupportFragmentManager().getFragments().size() <= index) {
            return null;
        }
        Fragment f = a.getSupportFragmentManager().getFragments().get(index);
        // The cast relies on the result_rl RecyclerView holding a SwitchListAdapter.
        return f.getView() == null ? null : (SwitchListAdapter) rows(f).getAdapter();
    }

    private static RecyclerView rows(Fragment f) {
        return (RecyclerView) f.getView().findViewById(R.id.result_rl);
    }

    /**
     * Joins each row's OI_CODE in adapter order with commas and no leading comma: rows OI0002 then
     * OI0001 give "OI0002,OI0001", and no rows give an empty string.
     */
    private static String codes(SwitchListAdapter adapter) {
        StringBuilder out = new StringBuilder();
        for (com.ixvizo.opdj.bean.response.SwitchListBean.SwitchInfo info : adapter.datas) {
            out.append(out.length() == 0 ? "" : ",").append(info.OI_CODE);
        }
        return out.toString();
    }

    /**
     * Binds a fresh holder outside the RecyclerView, with a FrameLayout parent and view type 0, so
     * its buttons run the adapter's own click code without layout or scrolling. Each call builds
     * the holder from the current data, so tests call it again after the rows change.
     */
    private static RecyclerView.ViewHolder row(SwitchListAdapter adapter, int position) {
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new android.widget.FrameLayout(app()), 0);
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    /**
     * Waits until the screen starts an activity of the given class or package (its location
     * permission request may come first).
     */
    private static Intent started(Activity from, String screen) {
        // A one-element array, because the lambda below can only capture effectively final locals
        // yet must hand the match back.
        Intent[] found = new Intent[1];
        idleUntil(() -> {
            // Reads started intents one at a time, and each one read is used up. Intents that do
            // not match, such as one for a permission request, are dropped, and a later call sees
            // only newer intents. An intent without a component never matches.
            for (Intent i; found[0] == null && (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                boolean match = i.getComponent() != null
                        && (i.getComponent().getClassName().equals(screen) || i.getComponent().getPackageName().equals(screen));
                found[0] = match ? i : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Looks the list up in the server state each time it is called, so it sees what the server
     * wrote there after earlier requests, such as ENABLED or OI_STAT.
     */
    private JsonObject stored(String code) {
        return find(list(server.state(), "switchLists"), "OI_CODE", code);
    }

    @Test
    public void tabsListPagesOfTheirKindRowsDeleteAndOpen() {
        SwitchListActivity a = start();
        SwitchListAdapter all = tab(a, 0);
        // The account starts with two lists, the newer OI0002 first.
        idleUntil(() -> all.datas.size() == 2);
        assertEquals("OI0002,OI0001", codes(all));
        RecyclerView.ViewHolder bought = row(all, 0);
        assertEquals("林女士", ((TextView) bought.itemView.findViewById(R.id.item_switch_list_txt_name)).getText().toString());
        assertEquals(View.GONE, bought.itemView.findViewById(R.id.item_switch_list_btn_del).getVisibility());

        // The tab beside the shown one loads at once; selecting it loads it again.
        idleUntil(() -> tab(a, 1) != null && "OI0001".equals(codes(tab(a, 1))));
        // Counting the requests so far lets the wait below skip them and look only at the load
        // caused by the tap.
        int loads = server.requests("os/osInfo/selectOsInfo.do").size();
        // id_share selects the second tab, whose requests send seachType "1"; id_blog selects the
        // third (seachType "2") and id_information the first.
        a.findViewById(R.id.id_share).performClick();
        idleUntil(() -> server.requests("os/osInfo/selectOsInfo.do").stream().skip(loads)
                .anyMatch(r -> "1".equals(r.param("seachType"))));
        SwitchListAdapter unpaid = tab(a, 1);
        idleUntil(() -> "OI0001".equals(codes(unpaid)));
        a.findViewById(R.id.id_blog).performClick();
        idleUntil(() -> tab(a, 2) != null && "OI0002".equals(codes(tab(a, 2))));

        // Eleven lists of the account page ten at a time, newest first.
        JsonArray lists = list(server.state(), "switchLists");
        // Nine copies of OI0001 plus the two lists already there make eleven. Each copy is one
        // millisecond older than the one before, so the order is OI0002, OI0001, OX0 to OX8. Page
        // 1 holds the first ten, and page 2 holds only OX8, which lands at index 10.
        for (int i = 0; i < 9; i++) {
            // deepCopy gives each copy its own object; adding one object nine times and renaming
            // it would leave nine entries with the last code.
            JsonObject copy = stored("OI0001").deepCopy();
            copy.addProperty("OI_CODE", "OX" + i);
            copy.addProperty("CRTTIME", String.valueOf(1717100000000L - i));
            lists.add(copy);
        }
        // Selecting the first tab again loads page 1, which now holds ten of the eleven lists.
        a.findViewById(R.id.id_information).performClick();
        idleUntil(() -> all.datas.size() == 10);
        ((SwitchFragment) a.getSupportFragmentManager().getFragments().get(0)).onLoadMore();
        idleUntil(() -> all.datas.size() == 11);
        assertEquals("2", last().param("currentPage"));
        assertEquals("OX8", all.datas.get(10).OI_CODE);

        // Row 1 is OI0001. The server keeps the record but sets ENABLED to "N", and the tab then
        // holds ten rows with OX0 moved up to position 1.
        row(all, 1).itemView.findViewById(R.id.item_switch_list_btn_del).performClick();
        idleUntil(() -> all.datas.size() == 10);
        assertEquals("N", str(stored("OI0001"), "ENABLED"));
        assertEquals("OX0", all.datas.get(1).OI_CODE);

        // Tapping a row opens the details screen with the row's full record as the serializable
        // "data" extra, products included.
        row(all, 0).itemView.performClick();
        Intent detail = started(a, SwitchDetailsActivity.class.getName());
        SwitchDetailBean.SwitchDetail data = (SwitchDetailBean.SwitchDetail) detail.getSerializableExtra("data");
        assertEquals("OI0002", data.OI_CODE);
        assertEquals(2, data.pros.get(0).OP_NUM);
    }

    @Test
    public void aTabFirstOpenedByATapListsEachListOnce() {
        SwitchListActivity a = start();
        // The third tab has never been shown, so creating its view and selecting it both ask for
        // page 1.
        a.findViewById(R.id.id_blog).performClick();
        // The tab's view and its selection both ask for page 1; every answer is in.
        idleUntil(() -> server.requests("os/osInfo/selectOsInfo.do").stream()
                .filter(r -> "2".equals(r.param("seachType"))).count() == 2);
        // Once both answers have arrived the tab must still hold one row: "OI0002,OI0002" would
        // mean the second page-1 answer was appended rather than replacing the first.
        deliverPending();
        assertEquals("OI0002", codes(tab(a, 2)));
    }

    @Test
    public void tabsRecreatedBySystemAskForTheirOwnListsAgain() {
        start();
        // The shown tab and the one beside it load first, hence two requests.
        idleUntil(() -> server.requests("os/osInfo/selectOsInfo.do").size() == 2);
        // Recreating rebuilds the activity and restores its fragments. Each restored tab must load
        // again with its own seachType, so the two new requests sort to "[0, 1]" rather than two
        // of one type.
        controller.recreate();
        settle(() -> server.requests("os/osInfo/selectOsInfo.do").size() == 4);
        java.util.List<String> types = new java.util.ArrayList<>();
        server.requests("os/osInfo/selectOsInfo.do").stream().skip(2).forEach(r -> types.add(r.param("seachType")));
        types.sort(null);
        assertEquals("[0, 1]", types.toString());
        // The first tab's list is shown again.
        settle(() -> {
            // controller.get() is the recreated activity by now; settle keeps polling until its
            // pager exists and the first tab's rows are on screen.
            ViewPager pager = (ViewPager) controller.get().findViewById(R.id.id_viewpager);
            Fragment first = pager == null ? null : ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
            return first != null && first.getView() != null && rows(first).isShown();
        });
    }

    @Test
    public void aRefusedListKeepsTheRowsAndPagesItHas() {
        SwitchListActivity a = start();
        SwitchListAdapter all = tab(a, 0);
        idleUntil(() -> all.datas.size() == 2);
        SwitchFragment shown = (SwitchFragment) a.getSupportFragmentManager().getFragments().get(0);
        // The account is gone from the server, which refuses the list now.
        list(server.state(), "accounts").remove(find(list(server.state(), "accounts"), "teCode", "TE001"));
        // A refused refresh, then a load-more after its answer is delivered, must leave the two
        // rows already shown in place.
        shown.onRefresh();
        deliverPending();
        shown.onLoadMore();
        assertEquals("OI0002,OI0001", codes(all));
    }

    /** WeChat's answer to a share, as WeChat hands it to the app's entry activity. */
    private static Intent weChatAnswer(int errCode) {
        // Builds the intent the WeChat SDK's entry handling reads: the response goes into the
        // extras through toBundle, and the content, number and package are put beside it.
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        android.os.Bundle extras = new android.os.Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp";
        return new Intent(app(), WXEntryActivity.class).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", 0x26060400)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(content, 0x26060400, "com.tencent.mm"));
    }

    @Test
    public void shareNeedsWeChatAndASentShareMarksTheListShared() {
        SwitchListActivity a = start();
        SwitchListAdapter all = tab(a, 0);
        idleUntil(() -> all.datas.size() == 2);
        // Row 1 is OI0001. With no WeChat package installed the share is refused with a toast, and
        // the screen is not marked as sharing.
        row(all, 1).itemView.findViewById(R.id.item_switch_list_btn_share).performClick();
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isSharing);

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Installing a package under WeChat's name is enough for the second tap to pass the check
        // and start an activity in that package.
        shadowOf(app().getPackageManager()).installPackage(wechat);
        row(all, 1).itemView.findViewById(R.id.item_switch_list_btn_share).performClick();
        assertTrue(a.isSharing);
        started(a, "com.tencent.mm");
        // Pausing and stopping the list screen mirrors leaving the app for WeChat while the share
        // is open.
        controller.pause().stop();

        // A share WeChat reports as cancelled changes nothing; a sent one marks the list shared.
        Robolectric.buildActivity(WXEntryActivity.class, weChatAnswer(-2)).create();
        assertFalse(app().isfShareSuccess);
        // An answer with errCode 0 sets the app-wide isfShareSuccess flag, and the entry activity
        // finishes itself at once.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, weChatAnswer(0)).create().get().isFinishing());
        assertTrue(app().isfShareSuccess);
        // Coming back to the front with the flag set, the list screen sends editStaOsInfo.do for
        // the shared list. The server then sets OI_STAT to "Y", a success toast shows and the flag
        // is cleared.
        controller.restart().resume();
        idleUntil(() -> "Y".equals(str(stored("OI0001"), "OI_STAT")));
        idleUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(app().isfShareSuccess);
        assertEquals("13800000001", server.requests("os/osInfo/editStaOsInfo.do").get(0).param("userAccount"));
    }

    /**
     * Waits for the product request and for the product list to fill, since the rows are tapped
     * right after.
     */
    private SwitchDetailsActivity details(Intent intent) {
        SwitchDetailsActivity d = Robolectric.buildActivity(SwitchDetailsActivity.class, intent).setup().get();
        idleUntil(() -> !server.requests("os/fnserpros/loadBasePros.do").isEmpty() && products(d).getAdapter().getCount() > 0);
        return d;
    }

    private static ListView products(SwitchDetailsActivity d) {
        return (ListView) d.findViewById(R.id.switch_details_list);
    }

    /** Taps + (or -) on a product row as often as given. */
    private static View product(SwitchDetailsActivity d, int position, int plus) {
        // getView with no view to reuse builds a fresh row bound to the current count on each
        // call. The taps change the adapter's data, so a later call shows the new count. A plus of
        // 0 taps nothing and only reads the row; a negative plus taps minus that many times.
        View row = products(d).getAdapter().getView(position, null, products(d));
        for (int i = 0; i < Math.abs(plus); i++) {
            row.findViewById(plus > 0 ? R.id.item_switch_product_plus : R.id.item_switch_product_minus).performClick();
        }
        return row;
    }

    private static void submitUntil(SwitchDetailsActivity d, String toast) {
        // Clearing the toasts first stops an earlier toast with the same text from ending the wait
        // before this submit is answered.
        ShadowToast.reset();
        d.findViewById(R.id.switch_details_submit).performClick();
        idleUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void newListIsStoredAndShownAtTheTop() {
        SwitchListActivity a = start();
        SwitchListAdapter all = tab(a, 0);
        idleUntil(() -> all.datas.size() == 2);
        // The add icon of the list's own title bar (the loading page under it has one too).
        ((View) a.findViewById(R.id.id_viewpager).getParent()).findViewById(R.id.universal_more).performClick();
        Intent create = started(a, SwitchDetailsActivity.class.getName());
        SwitchDetailsActivity d = details(create);
        assertEquals(4, products(d).getAdapter().getCount());
        // A new list shows four products and hides the cash section.
        assertEquals(View.GONE, d.findViewById(R.id.switch_details_cash_layout).getVisibility());

        // Submitting with no customer is refused with a toast and leaves the customer dialog as
        // the latest dialog, which the next lines fill in.
        submitUntil(d, "请填写客户信息");
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.customer_info_edt_name)).setText("赵女士");
        ((EditText) dialog.findViewById(R.id.customer_info_edt_phone)).setText("13912345678");
        ((EditText) dialog.findViewById(R.id.customer_info_edt_address)).setText("海德三道1号");
        dialog.findViewById(R.id.positiveButton).performClick();
        assertEquals("赵女士", ((TextView) d.findViewById(R.id.switch_details_name)).getText().toString());
        submitUntil(d, "请选择产品数量");

        // Row 0 gets three pluses and one minus, leaving 2, and row 2 gets 1. The saved products
        // are exactly these two, in row order with OP_NUM 2 and 1, so rows left at 0 are not
        // saved.
        product(d, 0, 3);
        product(d, 0, -1);
        assertEquals("1", ((TextView) product(d, 2, 1).findViewById(R.id.item_switch_product_num)).getText().toString());
        submitUntil(d, "保存成功");
        assertTrue(d.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
        // The stub server stores the new list as OI0004 with the account's TE001 as OI_MC_CODE.
        JsonObject made = stored("OI0004");
        assertEquals("赵女士", str(made, "OI_INS_NAME"));
        assertEquals("TE001", str(made, "OI_MC_CODE"));
        assertEquals("[{\"OP_FSP_CODE\":\"PG000000500001\",\"OP_FSP_CATE\":\"PGCT0005\",\"OP_FSP_STYLE\":\"K1-86\","
                + "\"OP_FSP_NAME\":\"一开单控开关\",\"OP_FSP_IMG\":\"\",\"OP_NUM\":2},{\"OP_FSP_CODE\":\"PG000000600001\","
                + "\"OP_FSP_CATE\":\"PGCT0006\",\"OP_FSP_STYLE\":\"Z5-86\",\"OP_FSP_NAME\":\"五孔插座\",\"OP_FSP_IMG\":\"\","
                + "\"OP_NUM\":1}]", made.get("pros").toString());

        // Handing RESULT_OK back to the list screen makes it reload, so the new list appears first
        // among three rows.
        shadowOf(a).receiveResult(create, Activity.RESULT_OK, null);
        idleUntil(() -> all.datas.size() == 3 && "OI0004".equals(all.datas.get(0).OI_CODE));
    }

    @Test
    public void editSavesTheProductsThenTheCash() {
        SwitchListActivity a = start();
        SwitchListAdapter all = tab(a, 0);
        idleUntil(() -> all.datas.size() == 2);
        // Row 1 is OI0001, opened for editing with its customer and product counts filled in.
        row(all, 1).itemView.performClick();
        SwitchDetailsActivity d = details(started(a, SwitchDetailsActivity.class.getName()));
        assertEquals("陈先生", ((TextView) d.findViewById(R.id.switch_details_name)).getText().toString());
        assertEquals("6", ((TextView) product(d, 0, 0).findViewById(R.id.item_switch_product_num)).getText().toString());

        // Twelve minuses take row 2 out of the saved products. Two pluses on row 3 add its
        // product, which is saved second with OP_NUM 2.
        product(d, 2, -12);
        product(d, 3, 2);
        ((android.widget.CheckBox) d.findViewById(R.id.switch_details_cash)).setChecked(true);
        ((EditText) d.findViewById(R.id.switch_details_cash_cost)).setText("abc");
        // A cash cost that is not a number is refused with a toast; "30.5" then goes through and
        // is stored exactly as "30.5".
        submitUntil(d, "请输入正确的现金费用");
        ((EditText) d.findViewById(R.id.switch_details_cash_cost)).setText("30.5");
        submitUntil(d, "保存成功");
        assertTrue(d.isFinishing());

        JsonObject edited = stored("OI0001");
        assertEquals("Y", str(edited, "OI_ISCASH"));
        assertEquals("30.5", str(edited, "OL_CASH_COST"));
        JsonArray pros = edited.getAsJsonArray("pros");
        assertEquals(2, pros.size());
        assertEquals("PG000000600002", str(pros.get(1).getAsJsonObject(), "OP_FSP_CODE"));
        assertEquals(2, pros.get(1).getAsJsonObject().get("OP_NUM").getAsInt());
        // The products go to editOsInfo.do as a JSON body carrying oi_code, and the cash flag goes
        // separately to editIscashOsInfo.do as a form parameter.
        assertEquals("OI0001", server.requests("os/osInfo/editOsInfo.do").get(0).json.get("oi_code").getAsString());
        assertEquals("Y", server.requests("os/osInfo/editIscashOsInfo.do").get(0).params.get("oi_iscash"));
    }

    /**
     * The most recent list request, used to check which page was asked for; it throws if none was
     * made.
     */
    private server.StubServer.Request last() {
        java.util.List<server.StubServer.Request> seen = server.requests("os/osInfo/selectOsInfo.do");
        return seen.get(seen.size() - 1);
    }
}
