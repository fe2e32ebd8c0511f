/*
 * Checks renaming through the bridge's modifyName call and ModificationNameActivity against the
 * stub server. The screen opens showing the current name and rejects blank or too-long input
 * locally with a toast and no request. On success it updates the server's account and the userInfo
 * preferences, then closes. The second test shows that a server refusal keeps the screen open and
 * leaves the stored name unset.
 */
package com.ixvizo.opdj.ui.main;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.ixvizo.opdj.R;
import com.ixvizo.opdj.ScreenTestBase;
import com.ixvizo.opdj.common.JavaScriptInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ModificationNameActivityTest extends ScreenTestBase {

    @Test
    public void realNameFromThePage() {
        storeAccount("13800000001", "TE001", "张师傅", "01");
        Intent intent = new Intent(app(), PublicActivity.class).putExtra("url", server.url() + "wechat/userCenter/myInfo.do?userAccount=13800000001");
        // create() alone is enough here, since only the bridge registered on the WebView is
        // needed.
        PublicActivity page = Robolectric.buildActivity(PublicActivity.class, intent).create().get();
        WebView web = (WebView) page.findViewById(R.id.public_webcontentweb);
        ((JavaScriptInterface) shadowOf(web).getJavascriptInterface("AndroidJsi")).modifyName("张师傅");
        // Replays the intent modifyName started, so the rename screen gets exactly the extras the
        // bridge passed.
        ModificationNameActivity screen = Robolectric.buildActivity(ModificationNameActivity.class,
                nextStarted(page, ModificationNameActivity.class)).setup().get();
        EditText name = (EditText) screen.findViewById(R.id.modificationname_name);
        assertEquals("张师傅", name.getText().toString());

        // A single space is rejected the same way as empty input.
        name.setText(" ");
        screen.findViewById(R.id.modificationname_preservation).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("请填写真实姓名", ShadowToast.getTextOfLatestToast());
        // Exactly fifteen characters already triggers the length toast.
        name.setText("一二三四五六七八九十一二三四五");
        screen.findViewById(R.id.modificationname_preservation).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("名字不能超过15个字符", ShadowToast.getTextOfLatestToast());
        // Neither rejected input reached the server.
        assertTrue(server.requests("wechat/userCenter/updateTeName.do").isEmpty());

        name.setText("张三丰");
        screen.findViewById(R.id.modificationname_preservation).performClick();
        // Saving waits on the server reply; the screen finishing is the sign the save completed.
        idleUntil(screen::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The first account in the server state is the one stored above, and its teName now holds
        // the new name.
        assertEquals("张三丰", StubServer.str(server.state().getAsJsonArray("accounts").get(0).getAsJsonObject(), "teName"));
        assertEquals("张三丰", app().getSharedPreferences("userInfo", 0).getString("userName", null));
    }

    @Test
    public void refusalWhoseTextHoldsTheSuccessDigitsKeepsTheScreen() {
        // The server knows no such account; its refusal names the account, 13800000099.
        storeAccount("13800000099", "TE099", "李师傅", "01");
        // Opened directly with a name extra, without going through the page.
        ModificationNameActivity screen = Robolectric.buildActivity(ModificationNameActivity.class,
                new Intent().putExtra("name", "李师傅")).setup().get();
        ((EditText) screen.findViewById(R.id.modificationname_name)).setText("李四");
        screen.findViewById(R.id.modificationname_preservation).performClick();
        // Waits for the exact refusal text, which itself contains digit runs; the screen must
        // still treat it as a failure.
        idleUntil(() -> "账号13800000099不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        // The local userName stays unset after a refusal.
        assertNull(app().getSharedPreferences("userInfo", 0).getString("userName", null));
    }
}
