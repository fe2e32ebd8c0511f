/*
 * Checks the address editor reached through the "AndroidJsi" bridge of two web pages. The page
 * passes a type flag and region parts, ModifyAddressActivity fills region, street and detail, and
 * saving writes them to the stub server's first account. The first test keeps the stored street.
 * The second passes a street that replaces the stored one, and shows that a blank detail is
 * refused before any request.
 */
package com.ixvizo.opdj.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixvizo.opdj.R;
import com.ixvizo.opdj.ScreenTestBase;
import com.ixvizo.opdj.common.JavaScriptInterface;
import com.ixvizo.opdj.ui.main.HtmlActivity;
import com.ixvizo.opdj.ui.main.PublicActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ModifyAddressActivityTest extends ScreenTestBase {

    private static TextView view(ModifyAddressActivity screen, int id) {
        return (TextView) screen.findViewById(id);
    }

    private JsonObject account() {
        // Assertions read the first entry of the stub server's accounts array as the stored
        // account's record.
        return server.state().getAsJsonArray("accounts").get(0).getAsJsonObject();
    }

    @Test
    public void addressFromThePageIsLoadedAndSaved() {
        storeAccount("13800000001", "TE001", "张师傅", "01");
        // With type "1" the call first shows an AlertDialog, and only its positive button starts
        // the editor.
        HtmlActivity page = Robolectric.setupActivity(HtmlActivity.class);
        WebView web = (WebView) page.findViewById(R.id.html_webcontentweb);
        ((JavaScriptInterface) shadowOf(web).getJavascriptInterface("AndroidJsi")).goTeAddress("1", "广东省", "深圳市", "南山区");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        ModifyAddressActivity screen = Robolectric.buildActivity(ModifyAddressActivity.class,
                nextStarted(page, ModifyAddressActivity.class)).setup().get();

        // The detail field is waited on; region and street are asserted once it holds text.
        idleUntil(() -> view(screen, R.id.modify_address_detail).length() > 0);
        assertEquals("广东省深圳市南山区", view(screen, R.id.modify_address_region).getText().toString());
        assertEquals("粤海街道", view(screen, R.id.modify_address_street).getText().toString());
        assertEquals("科技园一路1号", view(screen, R.id.modify_address_detail).getText().toString());

        // Only the detail is edited, so the save keeps the street loaded from the server.
        view(screen, R.id.modify_address_detail).setText("科技园二路8号");
        screen.findViewById(R.id.modify_address_save).performClick();
        idleUntil(screen::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("科技园二路8号", account().get("address").getAsString());
        assertEquals("粤海街道", account().get("street").getAsString());
    }

    @Test
    public void theRegionThePageGivesReplacesTheStoredOne() {
        storeAccount("13800000001", "TE001", "张师傅", "01");
        Intent intent = new Intent(app(), PublicActivity.class).putExtra("url", server.url() + "wechat/userCenter/myInfo.do?userAccount=13800000001");
        PublicActivity page = Robolectric.buildActivity(PublicActivity.class, intent).create().get();
        WebView web = (WebView) page.findViewById(R.id.public_webcontentweb);
        ((JavaScriptInterface) shadowOf(web).getJavascriptInterface("AndroidJsi")).goTeAddress("2", "广东省", "广州市", "天河区", "林和街道");
        // The five-argument call adds a street and starts the editor with no dialog; the region
        // shown comes from the call.
        ModifyAddressActivity screen = Robolectric.buildActivity(ModifyAddressActivity.class,
                nextStarted(page, ModifyAddressActivity.class)).setup().get();
        idleUntil(() -> view(screen, R.id.modify_address_detail).length() > 0);
        assertEquals("广东省广州市天河区", view(screen, R.id.modify_address_region).getText().toString());
        assertEquals("林和街道", view(screen, R.id.modify_address_street).getText().toString());

        // A single space is refused like an empty field, and no save request is sent.
        view(screen, R.id.modify_address_detail).setText(" ");
        screen.findViewById(R.id.modify_address_save).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("请填写详细地址", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests("wechat/userCenter/saveTeAddressInfo.do").isEmpty());

        view(screen, R.id.modify_address_detail).setText("天河路1号");
        screen.findViewById(R.id.modify_address_save).performClick();
        idleUntil(screen::isFinishing);
        // The save stores city, county, street and detail as separate fields.
        assertEquals("广州市", account().get("city").getAsString());
        assertEquals("天河区", account().get("county").getAsString());
        assertEquals("林和街道", account().get("street").getAsString());
        assertEquals("天河路1号", account().get("address").getAsString());
    }
}
