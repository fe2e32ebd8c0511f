/*
 * Reuses BadScanActiviy's scanner screen and changes only the title and what happens to a decoded
 * code. The result is published as a ScanEvent tagged "new", and the screen closes after one scan.
 */
package com.ixvizo.opdj.activity;

import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;

import com.ixvizo.opdj.receiver.ScanEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 新货扫码: the same scanner as BadScanActiviy (layout activity_scan, flash, picking a picture
 * from the gallery), for the new goods that replace the bad ones. The code is posted on the
 * default EventBus with the "new" tag and the screen closes.
 */
public class NewScanActiviy extends BadScanActiviy {

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        mAppCompatTextView.setText("新货扫码");
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        Log.i(TAG, "result:" + result);
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // A 200 ms vibration confirms the scan before the screen closes.
        vibrator.vibrate(200);
        // Subscribers use the "new" tag to tell this result apart from other scans posted on the
        // same bus.
        EventBus.getDefault().post(new ScanEvent(result, "new"));
        finish();
    }
}
