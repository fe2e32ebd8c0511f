/*
 * Drives the settings screen's version row against the server's appVersion record. When the server
 * reports a newer version, clicking the row opens a dialog carrying the server's content text.
 * With the server version set to 1, clicking again only changes the row's own text.
 */
package com.ixvizo.opdj.ui.main;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.ixvizo.opdj.R;
import com.ixvizo.opdj.ScreenTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class SettingVersionTest extends ScreenTestBase {

    @Test
    public void versionRowOffersANewerVersionOrSaysItIsTheNewest() {
        storeAccount("13800000001", "TE001", "张师傅", "01");
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        TextView row = (TextView) settings.findViewById(R.id.opdj_txt_number);
        assertEquals("1.0", row.getText().toString());

        row.performClick();
        // The version check answers asynchronously, so the looper is run until the dialog is the
        // latest one shown.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(server.state().getAsJsonObject("appVersion").get("content").getAsString(),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        // Version 1 leads to the row's text alone; the shown-dialog count stays at 1, so no second
        // dialog was opened.
        server.state().getAsJsonObject("appVersion").addProperty("version", 1);
        row.performClick();
        idleUntil(() -> "已经是最新版".equals(row.getText().toString()));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
