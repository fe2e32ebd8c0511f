/*
 * Collects twelve-character product verification codes and hands them back to the calling screen
 * as one string joined by semicolons. Codes come from the camera or from a photo picked in the
 * gallery. The caller sets how many codes it wants with the "num" extra and a "name" extra that is
 * echoed back. Every decoded result goes through onScanQRCodeSuccess, which rejects wrong-length
 * and duplicate codes and restarts spotting. Once the list reaches num, it returns RESULT_OK with
 * "codes" and "name" and finishes. The back button also returns whatever codes were gathered so
 * far.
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.ixvizo.opdj.R;
import com.ixvizo.opdj.ui.BaseActivity;
import com.ixvizo.opdj.util.StrUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫码
 */
public class ZScanCodeActiviy extends BaseActivity implements QRCodeView.Delegate, View.OnClickListener {
	public final String TAG = getClass().getSimpleName();
	public static final int REQUEST_CODE_CHOOSE_QRCODE_FROM_GALLERY = 666;
	public Toolbar mToolbar;
	public ImageButton ib_back;
	public ImageButton ib_pics;
	public ImageView ivFlash;
	/**
	 * Mirrors the lamp state. onClick flips it and onStop resets it, so the icon and the lamp stay
	 * in step.
	 */
	public boolean isFlashOpen = false;
	public AppCompatTextView mAppCompatTextView;
	public QRCodeView mQRCodeView; //定义二维码view
	public ImageView iv_picture;
	public Button btnRecord;
	public TextView txtCodes;
	/**
	 * Accepted codes in scan order, with no duplicates. Both the on-screen list and the returned
	 * "codes" string are built from it.
	 */
	public List<String> stringList = new ArrayList<>();
	/**
	 * Target count from the intent, defaulting to 0. With 0, the first accepted code already meets
	 * the size check and ends the screen.
	 */
	public int num = 0;
	public String name = "";

	@Override
	public int setContentViewId() {
		return R.layout.activity_scan;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		//设置监听
		initView();
		initListener();
		//设置标题栏
		mAppCompatTextView.setText("扫一扫");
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
		txtCodes = (TextView) findViewById(R.id.txt_codes);
		btnRecord.setVisibility(View.GONE);
		ib_pics.setVisibility(View.VISIBLE);
		num = getIntent().getIntExtra("num", 0);
		// May be null when the extra is absent. It is passed back unchanged in the result.
		name = getIntent().getStringExtra("name");
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The scan view stops after each decode, so every result that does not finish the activity
		// calls startSpot again.
		mQRCodeView.startSpot();
		mQRCodeView.showScanRect();
	}

	@Override
	protected void onStop() {
		// The camera is released when the screen is no longer visible; spotting starts again in
		// onStart. Releasing it puts the lamp out.
		mQRCodeView.stopCamera();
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
		Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		vibrator.vibrate(200);
	}

	@Override
	public void onScanQRCodeSuccess(String result) {
		Log.i(TAG, "result:" + result);
		vibrate();
		//产品验证码为12位
		if (result.length() == 12) {
			if (!stringList.contains(result)) {
				stringList.add(result);
				txtCodes.setText(toStringList());
				// For example, with num 3, after codes A, B and C are accepted the size reaches 3
				// and "A;B;C" is returned.
				if (stringList.size() >= num) {
					String codes = toStringList();
					Intent intent = new Intent();
					intent.putExtra("codes", codes);
					intent.putExtra("name", name);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					mQRCodeView.startSpot();
					mQRCodeView.showScanRect();
				}
			} else {
				mQRCodeView.startSpot();
				mQRCodeView.showScanRect();
				showTextToast("产品验证码已存在");
			}
		} else {
			mQRCodeView.startSpot();
			mQRCodeView.showScanRect();
			showTextToast("非产品验证码,请扫描产品验证码");
		}
	}

	@Override
	public void onScanQRCodeOpenCameraError() {
		Log.e(TAG, "打开相机出错");
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.universal_back:
				// Sets RESULT_OK only when at least one code was collected. Otherwise finish
				// leaves Android's default cancelled result.
				String codes = toStringList();
				if (StrUtil.isNotEmpty(codes)) {
					Intent intent = new Intent();
					intent.putExtra("codes", codes);
					intent.putExtra("name", name);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					finish();
				}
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
				// The request code ties the picker's answer back to onActivityResult below.
				startActivityForResult(BGAPhotoPickerActivity.newIntent(this, null, 1, null, false), REQUEST_CODE_CHOOSE_QRCODE_FROM_GALLERY);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs on every return from another activity, including a cancelled pick.
		mQRCodeView.showScanRect();// 显示扫描矩形
		if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CHOOSE_QRCODE_FROM_GALLERY) {
			final String picturePath = BGAPhotoPickerActivity.getSelectedImages(data).get(0);
			// Decoding an image file runs off the main thread. onPostExecute runs on the UI
			// thread, so a decoded result gets the same length and duplicate checks as a camera
			// scan.
			new AsyncTask<Void, Void, String>() {
				@Override
				protected String doInBackground(Void... params) {
					return QRCodeDecoder.syncDecodeQRCode(picturePath);
				}

				@Override
				protected void onPostExecute(String result) {
					if (TextUtils.isEmpty(result)) {
						Toast.makeText(ZScanCodeActiviy.this, "未发现二维码", Toast.LENGTH_SHORT).show();
					} else {
						onScanQRCodeSuccess(result);
					}
				}
			}.execute();

		}
	}

	/**
	 * Joins the codes with ";" and adds no separator at either end. For example, ["a","b"] gives
	 * "a;b", and an empty list gives "", which the back button treats as nothing to return.
	 */
	private String toStringList() {
		String info = "";
		for (int i = 0; i < stringList.size(); i++) {
			if (i == 0) {
				info = info + stringList.get(i);
			} else {
				info = info + ";" + stringList.get(i);
			}
		}
		return info;
	}
}
