/*
 * Checks that Robolectric's creation of OpdjApplication ran every set-up step: the singleton,
 * screen metrics, Fresco, JPush and a headset-plug receiver. The receiver part sends plug and
 * unplug broadcasts and reads the application's state after each one.
 */
package com.ixvizo.opdj;

import android.content.Intent;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.ixvizo.opdj.util.DisplayUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

@RunWith(RobolectricTestRunner.class)
public class OpdjApplicationTest {

    @Test
    public void onCreateRunsEveryInitialisation() {
        OpdjApplication app = (OpdjApplication) RuntimeEnvironment.getApplication();
        assertSame(app, OpdjApplication.getInstance());
        assertTrue(DisplayUtil.screenWidthPx > 0);
        // The stored dip width must equal the px width run through px2dip and truncated to an int.
        assertEquals(DisplayUtil.px2dip(app, DisplayUtil.screenWidthPx), (int) DisplayUtil.screenWidthDip);
        assertTrue(Fresco.hasBeenInitialized());
        assertFalse(JPushInterface.getRegistrationID(app).isEmpty());

        // The headset receiver registered at start follows the plug state.
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        // Broadcasts reach receivers through the main looper; idling it runs the delivery before
        // the check.
        shadowOf(getMainLooper()).idle();
        assertTrue(app.isInsertDevice());
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        shadowOf(getMainLooper()).idle();
        assertFalse(app.isInsertDevice());
    }
}
