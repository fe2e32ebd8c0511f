/*
 * Tests the light-meter screen by feeding synthetic audio through Robolectric's AudioRecord
 * shadow. answer builds the samples a meter's reply produces, meterAnswers plays them on repeat,
 * and plug broadcasts the headset state the screen watches. open grants the microphone, plugs in,
 * stores an account and reaches the screen through the home page's bridge, so each test installs
 * its audio source before calling open. The tests cover a decoded reading, a reply with a bad
 * checksum, and restarting while a read still blocks.
 */
package com.ixvizo.opdj.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixvizo.opdj.R;
import com.ixvizo.opdj.ScreenTestBase;
import com.ixvizo.opdj.common.JavaScriptInterface;
import com.ixvizo.opdj.ui.usercenter.HomePageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class LightMasterActivityTest extends ScreenTestBase {

    /**
     * The meter's answer as it reaches the audio input, encoded by the SDK's decoding rules: a
     * frame 0xA1, count (the bytes after it), checksum (sum of the other bytes mod 256), type,
     * data; each byte sent high bit first as eight 80-sample cells whose carrier lasts 12 samples
     * for a 0 and 40 for a 1, then 80 silent samples; 400 silent samples before each frame.
     */
    private static short[] answer(int checksumError, int... body) {
        // Worked example: body {5} gives frame {0xA1, 2, 168, 5}; the count 2 covers the checksum
        // and the body byte, and 168 is (0xA1 + 2 + 5) mod 256.
        int[] frame = new int[body.length + 3];
        frame[0] = 0xA1;
        frame[1] = body.length + 1;
        int sum = frame[0] + frame[1];
        for (int i = 0; i < body.length; i++) {
            frame[i + 3] = body[i];
            sum += body[i];
        }
        // checksumError is added to the true sum, so 0 gives a valid frame and 1 gives a checksum
        // off by one.
        frame[2] = (sum + checksumError) % 256;
        // Each byte takes eight 80-sample cells plus an 80-sample gap, 720 samples in all; ten
        // body values make a 13-byte frame, so 400 + 13 * 720 = 9760 samples.
        short[] samples = new short[400 + frame.length * 720];
        int at = 400;
        for (int b : frame) {
            for (int bit = 7; bit >= 0; bit--) {
                int on = ((b >> bit) & 1) == 1 ? 40 : 12;
                for (int k = 0; k < on; k++) {
                    // The carrier alternates between +30000 and -30000; the rest of each cell
                    // stays zero because a new array starts zeroed.
                    samples[at + k] = (short) (k % 2 == 0 ? 30000 : -30000);
                }
                at += 80;
            }
            at += 80;
        }
        return samples;
    }

    /** The plugged-in meter: repeats its answer at the audio input while it is read. */
    private static int[] meterAnswers(short[] answer) {
        // A one-element array lets the anonymous source advance the count and the caller read it;
        // it counts every sample ever delivered, not a position within the answer.
        int[] position = {0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) {
                    // The modulo wraps around, so the answer repeats however many samples the
                    // screen asks for, and each call reports a full read.
                    data[offset + i] = answer[position[0]++ % answer.length];
                }
                return size;
            }
        });
        return position;
    }

    private static void plug(int state) {
        // Sent sticky, so a receiver registered afterwards still gets the current state; the idle
        // delivers it to the receivers registered now.
        app().sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", state));
        shadowOf(getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The page's call opens the meter screen, with the microphone allowed and the meter plugged in. */
    private static ActivityController<LightMasterActivity> open() {
        // Permission and plug state are set before the screen starts, so its first check already
        // finds a connected meter.
        shadowApp().grantPermissions(Manifest.permission.RECORD_AUDIO);
        plug(1);
        storeAccount("13800000001", "TE001", "张师傅", "01");
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).create().get();
        ((JavaScriptInterface) shadowOf((WebView) home.findViewById(R.id.html_webcontentweb))
                .getJavascriptInterface("AndroidJsi")).jumpLightDetection();
        shadowOf(getMainLooper()).idle();
        return Robolectric.buildActivity(LightMasterActivity.class, nextStarted(home, LightMasterActivity.class)).setup();
    }

    @Test
    public void pluggedMeterMeasuresAndUnpluggedSaysSo() {
        // Illuminance 1234 lx, 5000 K, x 0.313, y 0.329, battery 87.
        meterAnswers(answer(0, 3, 0x04, 0xD2, 0x13, 0x88, 0x01, 0x39, 0x01, 0x49, 87));
        ActivityController<LightMasterActivity> controller = open();
        LightMasterActivity meter = controller.get();
        assertEquals("测光设备已连接", text(meter, R.id.light_status));

        meter.findViewById(R.id.light_measure).performClick();
        idleUntil(() -> text(meter, R.id.light_battery).equals("电量：87"));
        assertEquals("照度：1234 lx", text(meter, R.id.light_lux));
        assertEquals("色温：5000 K", text(meter, R.id.light_cct));
        assertEquals("色坐标：x=0.313，y=0.329", text(meter, R.id.light_cie_xy));
        assertEquals("色坐标：u=0.198，v=0.312", text(meter, R.id.light_cie_uv));
        assertEquals("正在测量…", text(meter, R.id.light_status));
        // The SDK calibrates its threshold from the signal (half of a 30000 peak) and keeps it.
        idleUntil(() -> app().getSharedPreferences("comm_set", 0).getInt("AmplitudeVolt", 0) == 15000);

        // Unplugging resets the status and button text; a measure click then only shows a toast.
        plug(0);
        assertEquals("请插入测光设备", text(meter, R.id.light_status));
        assertEquals("开始测量", text(meter, R.id.light_measure));
        meter.findViewById(R.id.light_measure).performClick();
        assertEquals("请插入测光设备", ShadowToast.getTextOfLatestToast());
        controller.pause().stop().destroy();
    }

    @Test
    public void answerWithAWrongChecksumIsIgnored() {
        int[] read = meterAnswers(answer(1, 3, 0x04, 0xD2, 0x13, 0x88, 0x01, 0x39, 0x01, 0x49, 87));
        ActivityController<LightMasterActivity> controller = open();
        LightMasterActivity meter = controller.get();
        meter.findViewById(R.id.light_measure).performClick();
        // Four whole answers have been read and decoded.
        idleUntil(() -> read[0] > 5 * (400 + 13 * 720));
        assertEquals("照度：--", text(meter, R.id.light_lux));
        assertEquals("电量：--", text(meter, R.id.light_battery));
        controller.pause().stop().destroy();
    }

    @Test
    public void measuringAgainWhileTheOldReadIsPendingLeavesOneReader() {
        // The first read is still waiting for the input when the user stops and starts again.
        CountDownLatch input = new CountDownLatch(1);
        List<Thread> readers = new CopyOnWriteArrayList<>();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                readers.add(Thread.currentThread());
                try {
                    // Only the first call ever waits; the short sleep keeps later reads from
                    // spinning.
                    if (readers.size() == 1) {
                        input.await();
                    }
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        ActivityController<LightMasterActivity> controller = open();
        LightMasterActivity meter = controller.get();
        meter.findViewById(R.id.light_measure).performClick();
        idleUntil(() -> !readers.isEmpty());
        Thread first = readers.get(0);
        // Stop, then start again, while the first read still waits on the latch.
        meter.findViewById(R.id.light_measure).performClick();
        shadowOf(getMainLooper()).idle();
        meter.findViewById(R.id.light_measure).performClick();
        // Once released, the first read returns; the test then needs a read on another thread and
        // the first thread ended, so only one reader is left.
        input.countDown();
        idleUntil(() -> readers.stream().anyMatch(t -> t != first));
        assertFalse(first.isAlive());
        controller.pause().stop().destroy();
    }
}
