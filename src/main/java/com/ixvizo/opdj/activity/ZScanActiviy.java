/*
 * Scans QR codes with the camera, or from a gallery image decoded on a background thread, and
 * sorts each result by URL fragment into an activity-page link or one of two red-packet codes.
 * Each recognised code is posted to the server, and depending on the reply the scan either opens
 * PublicActivity or SwitchRedActivity and finishes, or resumes spotting and shows a toast. The
 * camera follows the lifecycle: spotting starts in onStart, the camera stops in onStop and the
 * view is released in onDestroy. isFlashOpen mirrors the lamp for the flash toggle, and orrCode,
 * taken from the launching intent, is passed on to SwitchRedActivity.
 */
package com.ixvizo.opdj.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.google.gson.Gson;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.CallbackOk;
import com.ixvizo.opdj.R;
import com.ixvizo.opdj.bean.response.ActInfoBean;
import com.ixvizo.opdj.bean.response.SwitchRedInfoBean;
import com.ixvizo.opdj.config.UrlConfig;
import com.ixvizo.opdj.ui.BaseActivity;
import com.ixvizo.opdj.ui.main.PublicActivity;
import com.ixvizo.opdj.ui.main.WinnersActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ZScanActiviy extends BaseActivity implements QRCodeView.Delegate, View.OnClickListener {
    public final String TAG = getClass().getSimpleName();
    /**
     * Request code that onActivityResult checks to recognise the reply from the photo picker.
     */
    public static final int REQUEST_CODE_CHOOSE_QRCODE_FROM_GALLERY = 666;
    public ImageButton ib_back, ib_pics;
    public AppCompatTextView mAppCompatTextView;
    public Toolbar mToolbar;
    public QRCodeView mQRCodeView;
    public ImageView ivFlash, iv_picture;
    /**
     * Tracks whether the lamp is on; onClick flips it and onStop resets it to false.
     */
    public boolean isFlashOpen;
    /**
     * Read from the launching intent's "orrCode" extra and forwarded unchanged when a red packet
     * opens SwitchRedActivity.
     */
    public String orrCode;

    public Button btnRecord;

    @Override
    public int setContentViewId() {
        return R.layout.activity_scan;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        initView();
        initListener();
        mAppCompatTextView.setText("扫一扫");
        // Decoded results arrive through onScanQRCodeSuccess once this activity is the delegate.
        mQRCodeView.setDelegate(this);
        setSupportActionBar(mToolbar);

    }

    public void initListener() {
        ib_back.setOnClickListener(this);
        ivFlash.setOnClickListener(this);
        ib_pics.setOnClickListener(this);
        btnRecord.setOnClickListener(this);
    }

    public void initView() {
        mToolbar = (Toolbar) findViewById(R.id.universal_titlebar);
        ib_back = (ImageButton) findViewById(R.id.universal_back);
        ib_pics = (ImageButton) findViewById(R.id.openpics);
        ivFlash = (ImageView) findViewById(R.id.iv_flash);
        mAppCompatTextView = (AppCompatTextView) findViewById(R.id.universal_title);
        mQRCodeView = (ZXingView) findViewById(R.id.zxingview);
        btnRecord = (Button) findViewById(R.id.btn_record);

        btnRecord.setVisibility(View.VISIBLE);
        // The gallery button is hidden, so the openpics case in onClick runs only if it is made
        // visible again.
        ib_pics.setVisibility(View.GONE);

        orrCode = getIntent().getStringExtra("orrCode");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Spotting restarts every time the activity becomes visible, which pairs with stopCamera
        // in onStop.
        mQRCodeView.startSpot();
        mQRCodeView.showScanRect();
    }

    @Override
    protected void onStop() {
        // Releasing the camera puts the lamp out.
        mQRCodeView.stopCamera();
        // The flag and icon are reset so that the toggle starts from "off" after the activity
        // returns.
        isFlashOpen = false;
        ivFlash.setImageResource(R.drawable.flashnight_off);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mQRCodeView.onDestroy();
        super.onDestroy();
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        Log.i(TAG, "result:" + result);
        vibrate();
        // Results are matched by substring in this order, so a text containing more than one
        // fragment takes the first matching branch; the three recognised branches do not restart
        // spotting here, and their request callbacks do so when they stay on this screen.
        if (result.contains("/download/download.html")) {
            // Takes everything after the first "ld=", so ".../download/download.html?ld=42" gives
            // "42"; if "ld=" is absent, indexOf returns -1 and the substring starts at index 2.
            String tpaid = result.substring(result.indexOf("ld=") + 3);
            requestActivityD(tpaid);
        } else if (result.contains("scan.example/Web/Red/Index?key=")) {
            // Everything after "key=" becomes the code, sent with opr_type "0"; for example
            // "...Index?key=abc" gives "abc".
            String code = result.substring(result.indexOf("key=") + 4);
            executeRequest(code, "0");

        } else if (result.contains("/nadmin/proinfo.html?pid=")) {
            // Product links send the part after "pid=" with opr_type "1".
            String code = result.substring(result.indexOf("pid=") + 4);
            executeRequest(code, "1");

        } else {
            // An unrecognised result restarts scanning and shows the raw text in a toast.
            mQRCodeView.startSpot();
            mQRCodeView.showScanRect();
            showTextToast(result);
        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        Log.e(TAG, "打开相机出错");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.universal_back:
                finish();
                break;
            case R.id.iv_flash: {
                if (!isFlashOpen) {
                    mQRCodeView.openFlashlight();
                    ivFlash.setImageResource(R.drawable.flashnight_open);
                } else {
                    mQRCodeView.closeFlashlight();
                    ivFlash.setImageResource(R.drawable.flashnight_off);
                }
                // The flag is flipped after the lamp call, so it records the state just set.
                isFlashOpen = isFlashOpen ? false : true;
            }
            break;
            case R.id.openpics:
                // 打开Picture
                startActivityForResult(BGAPhotoPickerActivity.newIntent(this, null, 1, null, false), REQUEST_CODE_CHOOSE_QRCODE_FROM_GALLERY);
                break;
            case R.id.btn_record: {
                Intent intent = new Intent(this, WinnersActivity.class);
                startActivity(intent);
                finish();
            }
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The scan frame is shown again whether or not an image was picked.
        mQRCodeView.showScanRect();
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CHOOSE_QRCODE_FROM_GALLERY) {
            // Only the first selected image is decoded.
            final String picturePath = BGAPhotoPickerActivity.getSelectedImages(data).get(0);
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    // Decoding runs off the main thread; onPostExecute then handles the result on
                    // the main thread.
                    return QRCodeDecoder.syncDecodeQRCode(picturePath);
                }

                @Override
                protected void onPostExecute(String result) {
                    // A null or empty decode result means no code was found in the image; any
                    // other text goes through the same routing as a camera scan.
                    if (TextUtils.isEmpty(result)) {
                        Toast.makeText(ZScanActiviy.this, "未发现二维码", Toast.LENGTH_SHORT).show();
                    } else {
                        onScanQRCodeSuccess(result);
                    }
                }
            }.execute();
        }
    }

    private void requestActivityD(String tpaid) {
        // The page address carries the login user and tpa_id as query parameters and is built
        // before the request, so the callback can pass it on.
        String pageUrl = UrlConfig.ROOT_SERVER + "ldraw" + "?userAccount=" + getLoginUser() + "&tpa_id=" + tpaid;
        Map<String, String> params = new HashMap<>();
        params.clear();
        params.put("tpa_id", tpaid);
        showProgressDialog();
        HttpInfo info = HttpInfo.Builder().setUrl(UrlConfig.ROOT_SERVER + "act/plbacts/ActInfo.do").addParams(params).build();
        OkHttpUtil.getDefault(this).doPostAsync(info, new CallbackOk() {
            @Override
            public void onResponse(HttpInfo info) throws IOException {
                // The progress dialog is dismissed first, so it closes on every branch, including
                // failures.
                dissmissProgressDialog();
                if (info.isSuccessful()) {
                    Gson gson = new Gson();
                    ActInfoBean actInfoBean = gson.fromJson(info.getRetDetail(), ActInfoBean.class);
                    // Code "0000" means success; any other code, like a failed request, resumes
                    // scanning and shows the server's msg. Only ISPAST "1" opens the page; any
                    // other value resumes scanning with an expiry toast.
                    if (actInfoBean.code.equals("0000")) {
                        if (actInfoBean.data.ISPAST.equals("1")) {
                            Intent intent = new Intent();
                            intent.setClass(ZScanActiviy.this, PublicActivity.class);
                            intent.putExtra("url", pageUrl);
                            // PublicActivity receives the page URL and this class's name as
                            // extras.
                            intent.putExtra("key_activity", ZScanActiviy.class.getName());
                            startActivity(intent);
                            finish();
                        } else {
                            mQRCodeView.startSpot();
                            mQRCodeView.showScanRect();
                            showTextToast("活动已过期");
                        }
                    } else {
                        mQRCodeView.startSpot();
                        mQRCodeView.showScanRect();
                        showTextToast(actInfoBean.msg);
                    }
                } else {
                    mQRCodeView.startSpot();
                    mQRCodeView.showScanRect();
                    showTextToast(info.getRetDetail());
                }
            }
        });
    }


    private void executeRequest(String code, String oprType) {
        showProgressDialog();
        Map<String, String> params = new HashMap<>();
        params.clear();
        // The server reads opr_code as the scanned code and opr_type as "0" for a red-packet link
        // or "1" for a product link.
        params.put("opr_code", code);
        params.put("opr_type", oprType);

        showProgressDialog();

        /**
         * Post异步方法
         */
        HttpInfo info = HttpInfo.Builder().setUrl(UrlConfig.ROOT_SERVER + "te/redpkt/getRedpkt.do").addParams(params).build();
        OkHttpUtil.getDefault(this).doPostAsync(info, new CallbackOk() {
            @Override
            public void onResponse(HttpInfo info) throws IOException {
                dissmissProgressDialog();
                if (info.isSuccessful()) {
                    Gson gson = new Gson();
                    SwitchRedInfoBean switchRedInfoBean = gson.fromJson(info.getRetDetail(), SwitchRedInfoBean.class);
                    // Spotting restarts before the reply is checked, so every branch leaves
                    // scanning running unless SwitchRedActivity is opened and this activity
                    // finishes.
                    mQRCodeView.startSpot();
                    mQRCodeView.showScanRect();
                    if (switchRedInfoBean.code.equals("0000")) {
                        // Only is_valid "0" counts as usable; any other value shows the expired
                        // toast.
                        if (switchRedInfoBean.data.is_valid.equals("0")) {
                            Intent intent = new Intent(ZScanActiviy.this, SwitchRedActivity.class);
                            intent.putExtra("switchRedData", switchRedInfoBean.data);
                            // orrCode and oprType go along with the packet data so
                            // SwitchRedActivity knows which order and which kind of code were
                            // scanned.
                            intent.putExtra("orrCode", orrCode);
                            intent.putExtra("oprType", oprType);
                            startActivity(intent);
                            finish();
                        } else {
                            showTextToast("红包已过期");
                        }

                    } else {

                        showTextToast(switchRedInfoBean.msg);
                    }
                } else {
                    mQRCodeView.startSpot();
                    mQRCodeView.showScanRect();
                    showTextToast(info.getRetDetail());
                }
            }

        });

    }

}
