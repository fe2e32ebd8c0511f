/*
 * Tests the change-password screen reached from settings, against the stub server. The screen
 * checks the three fields itself, sends only input that passes and closes once the server accepts
 * the change. submit() fills the fields, taps confirm, runs the main looper and returns the latest
 * toast; password() reads what the server state holds for the first account.
 */
package com.ixvizo.opdj.ui.usercenter;

import android.widget.EditText;

import com.ixvizo.opdj.R;
import com.ixvizo.opdj.ScreenTestBase;
import com.ixvizo.opdj.ui.main.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AlterPwdActivityTest extends ScreenTestBase {

    private AlterPwdActivity screen;

    private String submit(String old, String pwd, String confirm) {
        ((EditText) screen.findViewById(R.id.alterpwd_originalpwd)).setText(old);
        ((EditText) screen.findViewById(R.id.alterpwd_newpwd)).setText(pwd);
        ((EditText) screen.findViewById(R.id.alterpwd_confirmpwd)).setText(confirm);
        // Resetting first makes a submit that shows no toast return null instead of the previous
        // message.
        ShadowToast.reset();
        screen.findViewById(R.id.alterpwd_confirm).performClick();
        shadowOf(getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private String password() {
        // The first account is the one storeAccount put in the server state; its starting password
        // is "123456", as the failed change below shows.
        return StubServer.str(server.state().getAsJsonArray("accounts").get(0).getAsJsonObject(), "userPwd");
    }

    @Test
    public void changesThePasswordWhenTheOldOneMatches() {
        storeAccount("13800000001", "TE001", "张师傅", "01");
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        settings.findViewById(R.id.setting_alterpwd).performClick();
        screen = Robolectric.buildActivity(AlterPwdActivity.class, nextStarted(settings, AlterPwdActivity.class)).setup().get();

        assertEquals("请输入原始密码", submit("", "", ""));
        assertEquals("新密码不能为空", submit("123456", "abcdef", ""));
        assertEquals("密码不一致", submit("123456", "abcdef", "abcdeg"));
        // Five characters are too few, and the next line's twenty characters already count as too
        // many, so new passwords of 6 to 19 characters pass.
        assertEquals("新密码不能小于6位", submit("123456", "abcde", "abcde"));
        assertEquals("新密码不能大于20位", submit("123456", "abcdefghij0123456789", "abcdefghij0123456789"));
        // None of the refused inputs reached the server.
        assertTrue(server.requests("wechat/sysCenter/updateUserPwd.do").isEmpty());

        submit("654321", "abcdef", "abcdef");
        // The server's answer comes later than the looper run in submit(), so wait for its toast.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("原始密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("123456", password());
        assertFalse(screen.isFinishing());

        submit("123456", "abcdef", "abcdef");
        idleUntil(() -> screen.isFinishing());
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("abcdef", password());
    }
}
