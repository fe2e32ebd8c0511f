/*
 * Covers the password-change screen: local checks on the new password and the code, the SMS send
 * button with its countdown, and the change made on the server. submit() fills both fields, clears
 * earlier toasts, taps confirm, runs pending work and returns the latest toast, so each rejection
 * can be read in turn. field() reads a named field from the first entry of a list in the stub
 * server's state. An account must be stored first, because the screen shows its phone and sends it
 * with the code request.
 */
package com.ixvizo.opdj.ui.main;

import android.widget.TextView;

import com.ixvizo.opdj.R;
import com.ixvizo.opdj.ScreenTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.StubServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ActionAlterPwdActivityTest extends ScreenTestBase {

    private ActionAlterPwdActivity screen;

    private TextView view(int id) {
        return (TextView) screen.findViewById(id);
    }

    private String submit(String pwd, String code) {
        view(R.id.actionalterPwd_activity_freshpwd).setText(pwd);
        view(R.id.actionalterPwd_activity_verification).setText(code);
        ShadowToast.reset();
        view(R.id.actionalterPwd_activity_quit).performClick();
        // Running posted work here makes sure a local check's toast is recorded before it is read
        // back.
        shadowOf(getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private static String field(StubServer server, String list, String name) {
        return StubServer.str(server.state().getAsJsonArray(list).get(0).getAsJsonObject(), name);
    }

    @Test
    public void newPasswordWithTheSmsCode() {
        storeAccount("13800000001", "TE001", "张师傅", "01");
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        settings.findViewById(R.id.setting_actionalterpwd).performClick();
        screen = Robolectric.buildActivity(ActionAlterPwdActivity.class, nextStarted(settings, ActionAlterPwdActivity.class)).setup().get();
        assertEquals("13800000001", view(R.id.actionalterPwd_activity_iphone).getText().toString());

        // The checks run in order: a blank password, fewer than 6 characters, 21 characters (over
        // the 20 limit), then a blank code with a 20-character password that passes. None of these
        // reach the server.
        assertEquals("请输入新密码", submit("  ", "123456"));
        assertEquals("密码不能小于6位", submit("abcde", "123456"));
        assertEquals("密码不能大于20位", submit("abcdefghij01234567890", "123456"));
        assertEquals("请输入验证码", submit("abcdefghij0123456789", " "));
        assertTrue(server.requests("wechat/sysCenter/updateDynamicPwd.do").isEmpty());

        TextView send = view(R.id.actionalterPwd_activity_transmit);
        send.performClick();
        // The button is disabled as soon as it is tapped, before the server has answered.
        assertFalse(send.isEnabled());
        idleUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        StubServer.Request sent = server.requests("sys/authcode/sendAuthcode.do").get(0);
        assertEquals("13800000001", sent.param("phone"));
        // The send type "003" is what the server receives for this screen's code request.
        assertEquals("003", sent.param("sendType"));
        // After 30 seconds the button is still counting down. After 61 seconds in total it is
        // enabled again with its first label, so the countdown lasts longer than 30 seconds and at
        // most 61.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(send.getText().toString().endsWith("s后重新获取"));
        assertFalse(send.isEnabled());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(send.isEnabled());
        assertEquals("发送验证码", send.getText().toString());

        String code = field(server, "smsCodes", "code");
        // The test picks a code that is certain to differ from the one actually sent, whatever
        // that code is.
        submit("abcdef", code.equals("000000") ? "111111" : "000000");
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // After a wrong code the stored password still has its seeded value.
        assertEquals("123456", field(server, "accounts", "userPwd"));

        submit("abcdef", code);
        idleUntil(() -> screen.isFinishing());
        assertEquals("abcdef", field(server, "accounts", "userPwd"));
        // A successful change uses up the code, leaving the server's code list empty.
        assertTrue(server.state().getAsJsonArray("smsCodes").size() == 0);
    }

    @Test
    public void leavingDuringTheCountdownStopsIt() {
        storeAccount("13800000001", "TE001", "张师傅", "01");
        ActivityController<ActionAlterPwdActivity> controller = Robolectric.buildActivity(ActionAlterPwdActivity.class).setup();
        screen = controller.get();
        TextView send = view(R.id.actionalterPwd_activity_transmit);
        send.performClick();
        idleUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // Destroying the activity must stop the countdown: the label read now must not change over
        // five more seconds.
        controller.pause().stop().destroy();
        String shown = send.getText().toString();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(shown, send.getText().toString());
    }
}
