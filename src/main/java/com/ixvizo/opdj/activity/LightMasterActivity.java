/*
 * Runs measurements with a light meter plugged into the headset socket. isPlugged is seeded from
 * the application's flag and then follows the headset broadcast. mManager is built only once
 * RECORD_AUDIO is granted, either in init or in the permission callback, and stays null if that
 * fails. The measure button toggles between startMeasuring, which runs the blocking startMeasure
 * on a new thread, and stopMeasuring. Results arrive through the OnMeasureListener methods and are
 * moved to the UI thread before the text views change. Unplugging, leaving the screen or a failed
 * measurement all end in stopMeasuring. onDestroy undoes the receiver registration and releases
 * the manager.
 */
package com.ixvizo.opdj.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixvizo.opdj.LightMasterSDK.AudioCommunicationManager;
import com.ixvizo.opdj.LightMasterSDK.OnMeasureListener;
import com.ixvizo.opdj.OpdjApplication;
import com.ixvizo.opdj.R;
import com.ixvizo.opdj.ui.BaseActivity;

/**
 * 照度检测: reads the light meter that plugs into the headset socket. The meter talks over audio
 * (AudioCommunicationManager), so the microphone permission is needed. With the meter plugged in,
 * the measure button starts reading and the results (illuminance, colour temperature, colour
 * coordinates, battery) are shown as they arrive; a second tap stops. Unplugged, the screen says
 * so and measuring stops.
 */
public class LightMasterActivity extends BaseActivity implements View.OnClickListener, OnMeasureListener {

    private final String TAG = LightMasterActivity.class.getSimpleName();
    /**
     * The value only has to match the check in onRequestPermissionsResult; results carrying other
     * request codes are ignored there.
     */
    private static final int REQUEST_RECORD_AUDIO = 88;

    private ImageButton universalBack;
    private AppCompatTextView universalTitle;
    private TextView lightStatus;
    private TextView lightLux;
    private TextView lightCct;
    private TextView lightCieXy;
    private TextView lightCieUv;
    private TextView lightBattery;
    private Button lightMeasure;

    private AudioCommunicationManager mManager;
    private boolean isPlugged = false;
    /**
     * isMeasuring is written only on the UI thread in this code. It decides which way the measure
     * button toggles and lets stopMeasuring return early when nothing is running.
     */
    private volatile boolean isMeasuring = false;

    /** Follows the headset socket; registering returns the last (sticky) state at once. */
    private final BroadcastReceiver plugReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The headset broadcast reports state 1 for plugged and 0 for unplugged. An intent
            // without the extra leaves the current state unchanged.
            if (intent.hasExtra("state")) {
                setPlugged(intent.getIntExtra("state", 0) == 1);
            }
        }
    };

    @Override
    public int setContentViewId() {
        return R.layout.activity_light_master;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        universalBack = (ImageButton) findViewById(R.id.universal_back);
        universalTitle = (AppCompatTextView) findViewById(R.id.universal_title);
        findViewById(R.id.universal_more).setVisibility(View.GONE);
        lightStatus = (TextView) findViewById(R.id.light_status);
        lightLux = (TextView) findViewById(R.id.light_lux);
        lightCct = (TextView) findViewById(R.id.light_cct);
        lightCieXy = (TextView) findViewById(R.id.light_cie_xy);
        lightCieUv = (TextView) findViewById(R.id.light_cie_uv);
        lightBattery = (TextView) findViewById(R.id.light_battery);
        lightMeasure = (Button) findViewById(R.id.light_measure);
        universalTitle.setText("照度检测");
        universalBack.setOnClickListener(this);
        lightMeasure.setOnClickListener(this);

        // The views are all found before this call because setPlugged writes lightStatus. The
        // app's flag gives the starting state, and the receiver registered next can replace it.
        setPlugged(OpdjApplication.getInstance().isInsertDevice());
        registerReceiver(plugReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));

        // init does not wait for the permission answer. When permission is missing, initMeter runs
        // later from onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED) {
            initMeter();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO},
                    REQUEST_RECORD_AUDIO);
        }
    }

    /**
     * Builds the meter's audio link once the microphone may be used.
     */
    private void initMeter() {
        // initMeter is reached from init, from the permission result and from startMeasuring, so
        // an existing manager makes later calls do nothing.
        if (mManager != null) {
            return;
        }
        try {
            // The application context is passed, so the manager is given a context that outlives
            // this activity.
            AudioCommunicationManager.initialized(getApplicationContext());
            mManager = AudioCommunicationManager.getInstance();
            if (mManager != null) {
                mManager.setOnMeasureListener(this);
            }
        } catch (Exception e) {
            Log.e(TAG, "light meter init failed", e);
            mManager = null;
        }
        if (mManager == null) {
            showTextToast("测光模块初始化失败");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_RECORD_AUDIO) {
            // grantResults is empty when the request is cancelled, and that case is treated as a
            // denial. After a denial, tapping measure goes through startMeasuring and asks again.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initMeter();
            } else {
                showTextToast("测光需要录音权限");
            }
        }
    }

    private void setPlugged(boolean plugged) {
        isPlugged = plugged;
        // Plugging in keeps "measuring" on screen if a run is active. Unplugging always stops the
        // run before showing the insert prompt.
        if (plugged) {
            lightStatus.setText(isMeasuring ? "正在测量…" : "测光设备已连接");
        } else {
            stopMeasuring();
            lightStatus.setText("请插入测光设备");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.universal_back:
                finish();
                break;
            case R.id.light_measure:
                if (isMeasuring) {
                    stopMeasuring();
                    lightStatus.setText(isPlugged ? "测光设备已连接" : "请插入测光设备");
                } else {
                    startMeasuring();
                }
                break;
            default:
                break;
        }
    }

    private void startMeasuring() {
        // The plug check comes first, so an unplugged meter never triggers a permission request or
        // a manager build.
        if (!isPlugged) {
            lightStatus.setText("请插入测光设备");
            showTextToast("请插入测光设备");
            return;
        }
        // With no manager this tap only asks for permission or retries initMeter and does not
        // start measuring; the user taps again once the meter is ready.
        if (mManager == null) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO},
                        REQUEST_RECORD_AUDIO);
            } else {
                initMeter();
            }
            return;
        }
        // The flag and the button text change before the thread starts, so a second tap while
        // startMeasure blocks takes the stop branch.
        isMeasuring = true;
        lightMeasure.setText("停止测量");
        lightStatus.setText("正在测量…");
        // The local copy keeps the thread on this manager even if onDestroy sets mManager to null
        // while it runs.
        final AudioCommunicationManager manager = mManager;
        // startMeasure plays the wake-up and read requests and blocks while it does.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    manager.startMeasure();
                } catch (RuntimeException e) {
                    Log.e(TAG, "measure failed", e);
                    // stopMeasuring changes the button text, so the failure path posts to the UI
                    // thread instead of calling it from the measuring thread. Only
                    // RuntimeException is caught here.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            stopMeasuring();
                            lightStatus.setText("测量失败，请重新插入测光设备");
                        }
                    });
                }
            }
        }, "LightMaster-measure").start();
    }

    private void stopMeasuring() {
        // This method is reached from unplugging, the button, onPause and a failed run, and the
        // guard makes every call after the first do nothing.
        if (!isMeasuring) {
            return;
        }
        isMeasuring = false;
        lightMeasure.setText("开始测量");
        if (mManager != null) {
            try {
                // A failing stopMeasure is only logged. The UI already shows the stopped state and
                // stays in it.
                mManager.stopMeasure();
            } catch (RuntimeException e) {
                Log.e(TAG, "stop measure failed", e);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen ends a running measurement and puts back the status line for the
        // current plug state.
        if (isMeasuring) {
            stopMeasuring();
            lightStatus.setText(isPlugged ? "测光设备已连接" : "请插入测光设备");
        }
    }

    @Override
    protected void onDestroy() {
        // This undoes the registerReceiver call made in init. The listener is cleared before
        // release so the manager no longer points at this activity.
        unregisterReceiver(plugReceiver);
        if (mManager != null) {
            mManager.setOnMeasureListener(null);
            try {
                mManager.release();
            } catch (RuntimeException e) {
                Log.e(TAG, "light meter release failed", e);
            }
            mManager = null;
        }
        super.onDestroy();
    }

    // ---- OnMeasureListener: called on the meter's audio thread ----

    @Override
    public void onLuxResult(final String lxData) {
        // The meter's values are shown as the strings it delivers, without parsing. The battery
        // reading is shown as a bare number.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                lightLux.setText("照度：" + lxData + " lx");
            }
        });
    }

    @Override
    public void onCCTResult(final String cctData) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                lightCct.setText("色温：" + cctData + " K");
            }
        });
    }

    @Override
    public void onBatteryResult(final int batteryData) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                lightBattery.setText("电量：" + batteryData);
            }
        });
    }

    @Override
    public void onColorCoordinateResult(final String cieX, final String cieY, final String cieU, final String cieV) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both coordinate lines are updated in the same posted task, so x/y and u/v always
                // come from one callback.
                lightCieXy.setText("色坐标：x=" + cieX + "，y=" + cieY);
                lightCieUv.setText("色坐标：u=" + cieU + "，v=" + cieV);
            }
        });
    }
}
