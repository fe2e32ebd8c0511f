/*
 * Covers the withdrawal screen against the stub server's orders, cards, rules and past
 * applications. It checks the order list, how picked orders add up, the refusals before the
 * bank-card check, and the detail page of an application. Rows and toasts appear only after server
 * answers, so the helpers below wait through settle before reading.
 */
package com.ixvizo.opdj.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixvizo.opdj.R;
import com.ixvizo.opdj.ScreenTestBase;
import com.ixvizo.opdj.common.JavaScriptInterface;
import com.ixvizo.opdj.config.UrlConfig;
import com.ixvizo.opdj.ui.main.PublicActivity;
import com.ixvizo.opdj.ui.main.SuitcaseAerificationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** A tall screen, so that every row is laid out. */
@Config(qualifiers = "h2000dp")
public class CashActivityTest extends ScreenTestBase {


    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * RecyclerView binds holders only after layout and the data arrive, so this waits for the row.
     * The inner item view is returned because it carries the click.
     */
    private static View row(Activity cash, int position) {
        RecyclerView list = (RecyclerView) cash.findViewById(R.id.cash_recyclerview);
        settle(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item);
    }

    private static CashActivity open(Intent intent) {
        CashActivity cash = Robolectric.buildActivity(CashActivity.class, intent).setup().get();
        // The screen counts as open once the list exists and has at least one bound row.
        settle(() -> cash.findViewById(R.id.cash_recyclerview) != null
                && ((RecyclerView) cash.findViewById(R.id.cash_recyclerview)).getChildCount() > 0);
        return cash;
    }

    private static void toastIs(String text) {
        // These toasts follow a server answer, so the test waits for the text instead of reading
        // it once.
        settle(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** On a device whose language writes a decimal comma. */
    @Test
    @Config(qualifiers = "+de-rDE")
    public void pickedOrdersGoToTheCheckWithTheirTotal() {
        storeAccount("13800000001", "TE001", "张师傅", "01");
        PublicActivity page = Robolectric.buildActivity(PublicActivity.class,
                new Intent().putExtra("url", UrlConfig.USERCENTER + "13800000001")).setup().get();
        WebView web = (WebView) page.findViewById(R.id.public_webcontentweb);
        ((JavaScriptInterface) shadowOf(web).getJavascriptInterface("AndroidJsi")).toContents("2");
        shadowOf(getMainLooper()).idle();
        CashActivity cash = open(nextStarted(page, CashActivity.class));

        // A German locale would write "276,30". The dot shows that amounts are formatted
        // independently of the device language. The total is 60.00 above the 216.30 that all
        // pickable rows sum to, so it counts the frozen row as well.
        assertEquals("276.30", text(cash, R.id.tv_cash_total));
        assertEquals(5, ((RecyclerView) cash.findViewById(R.id.cash_recyclerview)).getAdapter().getItemCount());
        // The frozen order shows its reason and can't be picked.
        assertEquals("用户投诉处理中", ((TextView) row(cash, 4).findViewById(R.id.item_order_form_address)).getText());
        assertEquals(View.VISIBLE, row(cash, 4).findViewById(R.id.iv_freeze_order).getVisibility());
        row(cash, 4).performClick();
        assertEquals("异常单无法提现，请联系客服处理相关问题.", ShadowToast.getTextOfLatestToast());
        assertEquals("0.00", text(cash, R.id.tv_cash_current));

        row(cash, 0).performClick();
        // Row 1 adds 95.00. Selecting all adds 0.80 more, the small order in row 3.
        assertEquals("120.50", text(cash, R.id.tv_cash_current));
        // The repair order brings its reflect order of the same number along.
        row(cash, 1).performClick();
        assertEquals("215.50", text(cash, R.id.tv_cash_current));
        CheckBox all = (CheckBox) cash.findViewById(R.id.cb_cash);
        all.setChecked(true);
        assertEquals("216.30", text(cash, R.id.tv_cash_current));
        all.setChecked(false);
        assertEquals("0.00", text(cash, R.id.tv_cash_current));
        // Rows 0 and 1 are picked again after the clear, so the check receives 215.50.
        row(cash, 0).performClick();
        row(cash, 1).performClick();

        cash.findViewById(R.id.cash_commit).performClick();
        // (The location permission request, started on resume, carries no component.)
        idleUntil(() -> shadowOf(cash).peekNextStartedActivity() != null
                && shadowOf(cash).peekNextStartedActivity().getComponent() != null);
        Intent check = nextStarted(cash, SuitcaseAerificationActivity.class);
        // The two picked order numbers arrive, plus the reflect order of the second one, which has
        // the "_3" suffix.
        assertEquals(Arrays.asList("OR20240501001", "OR20240502002", "OR20240502002_3"),
                check.getStringArrayListExtra("orderNumber"));
        assertEquals("215.50", check.getStringExtra("applyMoney"));
    }

    @Test
    public void refusalsBeforeTheCheck() {
        storeAccount("13800000001", "TE001", "张师傅", "01");
        CashActivity cash = open(new Intent());
        View commit = cash.findViewById(R.id.cash_commit);
        commit.performClick();
        assertEquals("您还未选择要提现的工单", ShadowToast.getTextOfLatestToast());
        // Row 3 on its own is worth 0.80, which is under the 1 yuan minimum.
        row(cash, 3).performClick();
        commit.performClick();
        assertEquals("可提现金额必须大于1元", ShadowToast.getTextOfLatestToast());

        // The server counts this week's applications.
        row(cash, 3).performClick();
        row(cash, 0).performClick();
        JsonArray applications = server.state().getAsJsonArray("cashApplications");
        // Five applications by this account, dated now, fill the week's limit.
        for (int i = 0; i < 5; i++) {
            JsonObject a = new JsonObject();
            a.addProperty("userAccount", "13800000001");
            a.addProperty("APY_TIME", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            applications.add(a);
        }
        commit.performClick();
        toastIs("提现次数已满5次,请下周再发起提现申请");
        // With the first card removed, the card check fails. The limit must be lifted first,
        // otherwise the limit toast would show again; this relies on reset clearing the server's
        // state.
        server.state().getAsJsonArray("cashCards").remove(0);
        commit.performClick();
        toastIs("请先绑定银行卡");

        // Closed days: the button says so.
        server.state().getAsJsonObject("cashRules").add("openDays", new JsonArray());
        CashActivity closed = open(new Intent());
        assertFalse(closed.findViewById(R.id.cash_commit).isEnabled());
        assertEquals("今日暂停提现申请", text(closed, R.id.cash_commit));

        // Only a frozen order.
        storeAccount("13800000002", "TE002", "李工长", "02");
        CashActivity none = open(new Intent());
        none.findViewById(R.id.cash_commit).performClick();
        assertEquals("暂无可提现工单", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detailShowsTheApplication() {
        storeAccount("13800000001", "TE001", "张师傅", "01");
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class,
                new Intent().putExtra("paywdapplyid", "WD202404300001")).setup().get();
        settle(() -> details.findViewById(R.id.details_recyclerview) != null
                && ((RecyclerView) details.findViewById(R.id.details_recyclerview)).getChildCount() == 2);
        assertEquals("150.00", text(details, R.id.cash));
        assertEquals("2024-04-30 09:15:00", text(details, R.id.order_time));
        assertEquals("WD202404300001", text(details, R.id.order_number));
        assertEquals("提现成功", text(details, R.id.tixianzhong));
        assertEquals("提现至中国工商银行 尾号3445", text(details, R.id.textView));
        // The success status picks the pcisuccess2x drawable, checked through the resource id the
        // image was created from.
        assertEquals(R.drawable.pcisuccess2x,
                shadowOf(((ImageView) details.findViewById(R.id.iv_status)).getDrawable()).getCreatedFromResId());
        RecyclerView orders = (RecyclerView) details.findViewById(R.id.details_recyclerview);
        View first = orders.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("OR20240420005", ((TextView) first.findViewById(R.id.item_order_form_number)).getText());
        assertEquals("¥90.00", ((TextView) first.findViewById(R.id.item_order_form_money)).getText());
        assertEquals("04-20", ((TextView) first.findViewById(R.id.item_order_form_date)).getText());
        // The second order's address block is hidden.
        assertEquals(View.GONE, orders.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.item_order_form_ly_adr).getVisibility());

        // Another account's application is not shown.
        storeAccount("13800000002", "TE002", "李工长", "02");
        // The same application id under another account gets the not-found toast from the server's
        // answer.
        Robolectric.buildActivity(DetailsActivity.class, new Intent().putExtra("paywdapplyid", "WD202404300001")).setup();
        toastIs("提现申请不存在");
    }
}
