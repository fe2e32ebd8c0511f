/*
 * Scans a QR code for a bad-goods record, either live through the ZXing camera view or from one
 * gallery image decoded on a background thread. Both paths end in onScanQRCodeSuccess, which
 * vibrates, posts a ScanEvent tagged "bad" on the default EventBus and closes the screen. The
 * camera follows the activity lifecycle: spotting starts in onStart, the camera stops in onStop
 * and the view is released in onDestroy.
 */
package com.ixvizo.opdj.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.ixvizo.opdj.R;
import com.ixvizo.opdj.receiver.ScanEvent;
import com.ixvizo.opdj.ui.BaseActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * 扫码界面
 */
public class BadScanActiviy extends BaseActivity implements QRCodeView.Delegate, View.OnClickListener {
    public final String TAG = getClass().getSimpleName();
    public Toolbar mToolbar;
    public ImageButton ib_back, ib_pics;
    public ImageView ivFlash, iv_picture;
    public AppCompatTextView mAppCompatTextView;
    public QRCodeView mQRCodeView;
    /**
     * Tracks the torch state; each flash click picks the action and icon from it and then flips
     * it.
     */
    public boolean isFlashOpen = false;
    /**
     * Marks the photo-picker request so onActivityResult can tell its result apart from others.
     */
    public static final int REQUEST_CODE_CHOOSE_QRCODE_FROM_GALLERY = 666;

    @Override
    public int setContentViewId() {
        return R.layout.activity_scan;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // initView must run first, because initListener and the lines below use the view fields it
        // fills and would hit null otherwise.
        initView();
        initListener();
        mAppCompatTextView.setText("坏货扫码");
        mQRCodeView.setDelegate(this);
        setSupportActionBar(mToolbar);
    }

    public void initListener() {
        ib_back.setOnClickListener(this);
        ivFlash.setOnClickListener(this);
        ib_pics.setOnClickListener(this);
    }

    public void initView() {
        mToolbar = (Toolbar) findViewById(R.id.universal_titlebar);
        ib_back = (ImageButton) findViewById(R.id.universal_back);
        ib_pics = (ImageButton) findViewById(R.id.openpics);
        ivFlash = (ImageView) findViewById(R.id.iv_flash);
        mAppCompatTextView = (AppCompatTextView) findViewById(R.id.universal_title);
        mQRCodeView = (ZXingView) findViewById(R.id.zxingview);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Restarts preview and recognition each time the screen becomes visible, pairing with
        // stopCamera in onStop.
        mQRCodeView.startSpot();
        mQRCodeView.showScanRect();
    }

    @Override
    protected void onStop() {
        mQRCodeView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mQRCodeView.onDestroy();
        super.onDestroy();
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        Log.i(TAG, "result:" + result);
        vibrate();
        // The event carries the decoded text and the fixed tag "bad"; finish then returns to the
        // previous screen, so a scan is handled only once.
        EventBus.getDefault().post(new ScanEvent(result, "bad"));
        finish();
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        Log.e(TAG, "打开相机出错");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.universal_back:
                this.finish();
                break;
            case R.id.iv_flash:
                if (!isFlashOpen) {
                    mQRCodeView.openFlashlight();
                    ivFlash.setImageResource(R.drawable.flashnight_open);
                } else {
                    mQRCodeView.closeFlashlight();
                    ivFlash.setImageResource(R.drawable.flashnight_off);
                }
                isFlashOpen = !isFlashOpen;
                break;
            case R.id.openpics:
                // The chosen image comes back to onActivityResult under
                // REQUEST_CODE_CHOOSE_QRCODE_FROM_GALLERY.
                startActivityForResult(BGAPhotoPickerActivity.newIntent(this, null, 1, null, false), REQUEST_CODE_CHOOSE_QRCODE_FROM_GALLERY);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The scan frame is shown again for any returning result, including a cancelled pick.
        mQRCodeView.showScanRect();
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CHOOSE_QRCODE_FROM_GALLERY) {
            // Only the first selected path is decoded.
            final String picturePath = BGAPhotoPickerActivity.getSelectedImages(data).get(0);
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    // Decoding reads and parses an image file, so it runs off the main thread;
                    // onPostExecute then runs on the main thread, where the toast and
                    // onScanQRCodeSuccess are called.
                    return QRCodeDecoder.syncDecodeQRCode(picturePath);
                }

                @Override
                protected void onPostExecute(String result) {
                    // A null or empty result means no code was found, and the screen stays open.
                    if (TextUtils.isEmpty(result)) {
                        Toast.makeText(BadScanActiviy.this, "未发现二维码", Toast.LENGTH_SHORT).show();
                    } else {
                        onScanQRCodeSuccess(result);
                    }
                }
            }.execute();
        }
    }
}
