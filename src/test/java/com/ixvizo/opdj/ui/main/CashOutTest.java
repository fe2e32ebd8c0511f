/*
 * Walks the cash-out and bank-card flows against the stub server's JSON state. It covers a
 * withdrawal confirmed by SMS code, the list of withdrawal records, binding a card from the
 * personal-centre page's script bridge, refusals on the binding forms, and unbinding with the
 * password. Screens are reached the way the app reaches them: the test reads the intent one screen
 * starts and builds the next screen from it, often after waiting for a server reply. Server lists
 * such as cashSmsCodes, cashCards and cashApplications are read directly, to learn which code was
 * sent or to check what changed.
 */
package com.ixvizo.opdj.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixvizo.opdj.R;
import com.ixvizo.opdj.ScreenTestBase;
import com.ixvizo.opdj.activity.DetailsActivity;
import com.ixvizo.opdj.activity.UnBandActivity;
import com.ixvizo.opdj.activity.UnBandSuccessActivity;
import com.ixvizo.opdj.common.JavaScriptInterface;
import com.ixvizo.opdj.config.UrlConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CashOutTest extends ScreenTestBase {


    private static void toastIs(String text) {
        // Waits rather than reading at once, since most of these toasts follow an asynchronous
        // server reply.
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Clicks a view bound by ButterKnife (its debouncing is reset through the main looper). */
    private static void click(Activity activity, int id) {
        shadowOf(getMainLooper()).idle();
        activity.findViewById(id).performClick();
    }

    /** The screen the given one starts once an answer has come. */
    private static Intent awaitStarted(Activity from, Class<?> expected) {
        // Peeking leaves the intent queued, so nextStarted can still take it and check its class.
        idleUntil(() -> {
            Intent next = shadowOf(from).peekNextStartedActivity();
            return next != null && next.getComponent() != null
                    && expected.getName().equals(next.getComponent().getClassName());
        });
        return nextStarted(from, expected);
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The personal centre page of the account, as the page's bridge sees it. */
    private static PublicActivity centre(String user) {
        // The page URL is USERCENTER followed directly by the account.
        return start(PublicActivity.class, new Intent().putExtra("url", UrlConfig.USERCENTER + user));
    }

    private static JavaScriptInterface bridge(PublicActivity page) {
        // "AndroidJsi" is the name the page's script uses for the bridge; the shadow returns the
        // object the activity registered under it.
        return (JavaScriptInterface) shadowOf((WebView) page.findViewById(R.id.public_webcontentweb))
                .getJavascriptInterface("AndroidJsi");
    }

    /** The last SMS code the server sent to the account for the type ("1" cash-out, "2" card). */
    private String sentCode(String user, String type) {
        // The loop scans the whole list and keeps the last match, so a code sent again replaces
        // earlier ones. It returns null when no code was sent.
        String code = null;
        for (JsonElement e : server.state().getAsJsonArray("cashSmsCodes")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("userAccount").getAsString().equals(user) && c.get("type").getAsString().equals(type)) {
                code = c.get("code").getAsString();
            }
        }
        return code;
    }

    /**
     * Returns the first card bound to the account, or null when none is bound.
     */
    private JsonObject card(String user) {
        for (JsonElement e : server.state().getAsJsonArray("cashCards")) {
            if (e.getAsJsonObject().get("userAccount").getAsString().equals(user)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void smsCodeConfirmsTheApplication() {
        storeAccount("13800000001", "TE001", "张师傅", "01");
        // As CashActivity starts it: the picked orders and the amount shown.
        Intent intent = new Intent(app(), SuitcaseAerificationActivity.class)
                .putStringArrayListExtra("orderNumber", new ArrayList<>(
                        Arrays.asList("OR20240501001", "OR20240502002", "OR20240502002_3")))
                .putExtra("applyMoney", (CharSequence) "215.50");
        ActivityController<SuitcaseAerificationActivity> screen = Robolectric.buildActivity(SuitcaseAerificationActivity.class, intent).setup();
        SuitcaseAerificationActivity check = screen.get();
        assertEquals("215.50", text(check, R.id.activity_suitcase_suitcases));
        // The actual amount shown is one less than the amount applied: 215.50 gives 214.50.
        assertEquals("214.50", text(check, R.id.tv_account_actually));
        assertEquals("13800000001", text(check, R.id.activity_suitcase_phone));

        click(check, R.id.activity_suitcase_obtainverification);
        TextView obtain = (TextView) check.findViewById(R.id.activity_suitcase_obtainverification);
        // The extra idle lets the countdown's first tick run, so the label may already read 59
        // instead of 60.
        shadowOf(getMainLooper()).idle();
        assertFalse(obtain.isEnabled());
        assertTrue(obtain.getText().toString().matches("(60|59)s后重新获取"));
        toastIs("验证码已发送");
        String code = sentCode("13800000001", "1");
        // The user reads the code in the messages app and comes back to type it.
        screen.pause().stop();
        assertFalse(check.isFinishing());
        screen.restart().resume();

        type(check, R.id.activity_suitcase_verification, "12345");
        click(check, R.id.activity_suitcase_confirmsuitcase);
        // Five digits fail the local format check without any server call, so the toast is already
        // there.
        assertEquals("验证码格式不正确", ShadowToast.getTextOfLatestToast());
        type(check, R.id.activity_suitcase_verification, code.equals("000000") ? "111111" : "000000");
        click(check, R.id.activity_suitcase_confirmsuitcase);
        toastIs("验证码错误");
        // The server already held two applications, and the wrong code adds none.
        assertEquals(2, server.state().getAsJsonArray("cashApplications").size());

        type(check, R.id.activity_suitcase_verification, code);
        click(check, R.id.activity_suitcase_confirmsuitcase);
        // The new application's id reaches the detail screen as "paywdapplyid".
        String id = awaitStarted(check, DetailsActivity.class).getStringExtra("paywdapplyid");
        screen.pause().stop();
        assertTrue(check.isFinishing());
        JsonArray applications = server.state().getAsJsonArray("cashApplications");
        JsonObject made = applications.get(2).getAsJsonObject();
        assertEquals(id, made.get("ID").getAsString());
        // The server stores APY_AMOUNT in cents: 215.50 becomes 21550.
        assertEquals(21550, made.get("APY_AMOUNT").getAsInt());
        assertEquals(60.80, server.state().getAsJsonArray("cashBalances").get(0).getAsJsonObject()
                .get("balance").getAsDouble(), 0.001);
        int inApplication = 0;
        for (JsonElement e : server.state().getAsJsonArray("cashOrders")) {
            inApplication += e.getAsJsonObject().has("applyId")
                    && e.getAsJsonObject().get("applyId").getAsString().equals(id) ? 1 : 0;
        }
        // All three picked orders, including the one with the "_3" suffix, are tied to the new
        // application's id.
        assertEquals(3, inApplication);

        // Even on the finished screen the countdown runs to its end and restores the button.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(obtain.isEnabled());
        assertEquals("发送验证码", obtain.getText().toString());
    }

    @Test
    public void recordsOpenTheirDetail() {
        storeAccount("13800000001", "TE001", "张师傅", "01");
        PublicActivity page = centre("13800000001");
        // Menu entry "3" on the page opens the withdrawal records.
        bridge(page).toContents("3");
        shadowOf(getMainLooper()).idle();
        SuitcaseMinutesActivity records = start(SuitcaseMinutesActivity.class,
                nextStarted(page, SuitcaseMinutesActivity.class));
        // The list fills only after the server replies, so the test waits until both rows exist.
        settle(() -> records.findViewById(R.id.listview) != null
                && ((ListView) records.findViewById(R.id.listview)).getChildCount() == 2);
        ListView list = (ListView) records.findViewById(R.id.listview);
        // Newest first.
        assertEquals("WD202405060002", ((TextView) list.getChildAt(0).findViewById(R.id.suitcaseminutes_suitcasenumber)).getText());
        assertEquals("¥ 32.00", ((TextView) list.getChildAt(0).findViewById(R.id.suitcaseminutes_suitcasemoney)).getText());
        assertEquals("2024-05-06 16:40", ((TextView) list.getChildAt(0).findViewById(R.id.suitcaseminutes_suitcasetime)).getText());
        // The status icon is compared by the resource id the drawable was created from.
        assertEquals(R.drawable.pic5_cashing2x, shadowOf(((ImageView) list.getChildAt(0)
                .findViewById(R.id.suitcaseminutes_suitcasecondition)).getDrawable()).getCreatedFromResId());

        // The second row is the older application, and its id is the one passed to the detail
        // screen.
        list.performItemClick(list.getChildAt(1), 1, 0);
        assertEquals("WD202404300001", nextStarted(records, DetailsActivity.class).getStringExtra("paywdapplyid"));
    }

    @Test
    public void bindsACardFromThePage() {
        storeAccount("13800000002", "TE002", "李工长", "02");
        PublicActivity page = centre("13800000002");
        // bindBank passes the holder's name, which the banking screen then shows.
        bridge(page).bindBank("李工长", "");
        shadowOf(getMainLooper()).idle();
        KidnapperBankingActivity banking = start(KidnapperBankingActivity.class,
                nextStarted(page, KidnapperBankingActivity.class));
        assertEquals("李工长", text(banking, R.id.kidnapperbanking_cardholder));

        click(banking, R.id.kidnapperbanking_from);
        Intent toPick = nextStarted(banking, PickingBankFromActivity.class);
        PickingBankFromActivity pick = start(PickingBankFromActivity.class, toPick);
        ListView banks = (ListView) pick.findViewById(R.id.pickingbankfrom_listview);
        // The bank list comes from the server and holds five entries.
        settle(() -> banks.getChildCount() == 5);
        // Each row shows its own bank's logo, fetched from the channel's CHL_URL.
        settle(() -> server.requests("wechat/wdapply/getChannelLogo.do").stream().map(r -> r.param("code")).distinct().count() == 5
                && java.util.stream.IntStream.range(0, 5).allMatch(i ->
                ((android.widget.ImageView) banks.getChildAt(i).findViewById(R.id.imageview_from)).getDrawable() != null));
        // Picking row 3 finishes the picker with a result intent. Because each activity here is
        // built separately, that result is handed back by hand.
        banks.performItemClick(banks.getChildAt(3), 3, 3);
        assertTrue(pick.isFinishing());
        // Feeding the picker's result intent to the banking screen is what fills in the bank name.
        shadowOf(banking).receiveResult(toPick, 0, shadowOf(pick).getResultIntent());
        assertEquals("中国建设银行", text(banking, R.id.kidnapperbanking_from));
        type(banking, R.id.bank_brach, "华富支行");
        click(banking, R.id.button);

        WriteInfoActivity write = start(WriteInfoActivity.class, nextStarted(banking, WriteInfoActivity.class));
        assertEquals("13800000002", text(write, R.id.user_phone));
        write.findViewById(R.id.tv_yzm).performClick();
        toastIs("发送成功");
        type(write, R.id.card_number, "6217000010012345678");
        // The card field groups digits in fours as they are typed: 19 digits give four groups of
        // four and a last group of three.
        assertEquals("6217 0000 1001 2345 678", text(write, R.id.card_number));
        type(write, R.id.et_identityCode, "110101198506150027");
        // Type "2" selects the code sent for binding a card, as opposed to cash-out.
        type(write, R.id.et_yzm, sentCode("13800000002", "2"));
        write.findViewById(R.id.bt_commit).performClick();
        KidnapperBonanzaActivity done = start(KidnapperBonanzaActivity.class,
                awaitStarted(write, KidnapperBonanzaActivity.class));
        JsonObject card = card("13800000002");
        // The server stores the card number without the spaces the field shows.
        assertEquals("6217000010012345678", card.get("accCard").getAsString());
        assertEquals("中国建设银行", card.get("name").getAsString());
        assertEquals("华富支行", card.get("barch").getAsString());

        // The success screen's link leads to the user's own card screen.
        click(done, R.id.textss);
        nextStarted(done, MyBankingActivity.class);
    }

    @Test
    public void bindingRefusals() {
        storeAccount("13800000002", "TE002", "李工长", "02");
        // Started directly with only the holder's name, skipping the page.
        KidnapperBankingActivity banking = start(KidnapperBankingActivity.class, new Intent().putExtra("name", "李工长"));
        click(banking, R.id.button);
        toastIs("请选择开户银行");
        type(banking, R.id.bank_brach, "深圳市福田区华富路支行营业部");
        click(banking, R.id.button);
        // The branch typed is 14 characters, one over the 13-character limit.
        toastIs("支行信息不能超过13个字符");

        WriteInfoActivity write = start(WriteInfoActivity.class,
                new Intent().putExtra("bankCode", "CCB").putExtra("brach", "华富支行"));
        type(write, R.id.et_identityCode, "110101198506150028");
        write.findViewById(R.id.bt_commit).performClick();
        // The identity check rejects a wrong check digit: ending 0028 fails where 0027 passes. It
        // runs before the code and card checks.
        toastIs("身份证号码校验位错误");
        type(write, R.id.et_identityCode, "110101198506150027");
        write.findViewById(R.id.bt_commit).performClick();
        toastIs("验证码不能为空");
        type(write, R.id.et_yzm, "123456");
        type(write, R.id.card_number, "1234567890123456");
        write.findViewById(R.id.bt_commit).performClick();
        // A 16-digit number starting with 1 fails the local card format check.
        toastIs("银行卡格式不对");
        // The server refuses a code it never sent.
        type(write, R.id.card_number, "6217000010012345678");
        write.findViewById(R.id.bt_commit).performClick();
        // This code is refused by the server because no binding code was ever sent to this
        // account, so no card is stored.
        toastIs("请先获取验证码");
        assertNull(card("13800000002"));
        // Too many codes asked for within the hour.
        server.state().getAsJsonObject("cashRules").addProperty("codesPerHour", 0);
        write.findViewById(R.id.tv_yzm).performClick();
        toastIs("同一个号码相同内容发送次数太多，请稍后再试");
    }

    @Test
    public void myCardUnbindsWithThePassword() {
        storeAccount("13800000001", "TE001", "张师傅", "01");
        PublicActivity page = centre("13800000001");
        bridge(page).toContents("1");
        shadowOf(getMainLooper()).idle();
        MyBankingActivity mine = start(MyBankingActivity.class, nextStarted(page, MyBankingActivity.class));
        settle(() -> mine.findViewById(R.id.bank_card) != null);
        // The card number is masked so that only the first and last four digits are shown.
        assertEquals("6222  **** ****  3445", text(mine, R.id.bank_card));
        assertEquals("6222", text(mine, R.id.headnum));
        assertEquals("3445", text(mine, R.id.footnum));
        assertEquals("张师傅", text(mine, R.id.bank_name));
        assertEquals("中国工商银行", text(mine, R.id.bank_kaihu));

        mine.findViewById(R.id.tv_unband).performClick();
        UnBandActivity unband = start(UnBandActivity.class, nextStarted(mine, UnBandActivity.class));
        assertEquals("13800000001", text(unband, R.id.et_phone));
        unband.findViewById(R.id.bt_unband).performClick();
        toastIs("密码不能为空");
        type(unband, R.id.et_password, "654321");
        unband.findViewById(R.id.bt_unband).performClick();
        // A wrong password leaves the card bound on the server.
        toastIs("密码错误");
        assertTrue(card("13800000001") != null);
        type(unband, R.id.et_password, "123456");
        unband.findViewById(R.id.bt_unband).performClick();
        UnBandSuccessActivity unbound = start(UnBandSuccessActivity.class, awaitStarted(unband, UnBandSuccessActivity.class));
        // The toast can be read at once because awaitStarted has already waited for the reply.
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
        assertNull(card("13800000001"));
        unbound.findViewById(R.id.band).performClick();
        nextStarted(unbound, KidnapperBankingActivity.class);
    }
}
