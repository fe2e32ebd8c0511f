/*
 * Base screen that fills its content view with a LoadingPager, asking the subclass for data
 * through initData and for its content through initView, and wires the shared back button to
 * finish. On every resume it checks GPS and location permission. When allowed, it starts an AMap
 * location client whose results land in the public coordinate and address fields through
 * onLocationChanged. It also offers a reused progress dialog, soft keyboard toggling, mapping of
 * status and type codes to string resources, and a dial helper. Static helpers shrink an image
 * file and return it as Base64 JPEG text.
 */
package com.ixvizo.opdj.base;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.ixvizo.opdj.OpdjApplication;
import com.ixvizo.opdj.R;
import com.ixvizo.opdj.util.GpsUtils;
import com.ixvizo.opdj.util.NumberFormatUtil;
import com.ixvizo.opdj.widget.CustomProgressDialog;
import com.orhanobut.logger.Logger;
import com.zhy.m.permission.MPermissions;

import java.io.ByteArrayOutputStream;
import java.io.File;

public abstract class BaseActivity extends AppCompatActivity implements AMapLocationListener {

	/**
	 * Created lazily by showProgressDialog and then reused.
	 */
	protected CustomProgressDialog progressDialog;

	private LoadingPager mLoadingPager;
	private ImageButton bt;

	// 是否要固定屏幕旋转（默认固定为竖向）
	private boolean isScreenOrientationPortrait = true;

	// 定位相关参数

	public double mLatitude;
	/**
	 * Together with mLatitude and the string fields below, written only by onLocationChanged on a
	 * fix with error code 0. A failed fix leaves the earlier values in place.
	 */
	public double mLongitude;
	public String province;
	public String city;
	public String address;
	public String county;
	public String town;

	/**
	 * Request code handed to MPermissions for the coarse location request.
	 */
	private static final int REQUEST_PERMISSION_CODE = 100;

	private AMapLocationClient mMapLocationClient;
	// 定位参数设置
	public AMapLocationClientOption mAMapLocationClientOption = null;

	/**
	 * 获取定位权限是否开启
	 */
	public boolean mIsLocationPGranted = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Orientation is read before super.onCreate, so setScreenOrientationPortrait only has an
		// effect if a subclass calls it before calling super.onCreate.
		if (this.isScreenOrientationPortrait) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		super.onCreate(savedInstanceState);

		// The pager starts loading in its constructor, and initData runs on a worker thread it
		// creates. That can happen before the subclass's onCreate finishes, so initData must not
		// rely on fields set after super.onCreate. initView is called when the pager first reaches
		// its success state.
		mLoadingPager = new LoadingPager(OpdjApplication.getInstance().getApplicationContext()) {
			@Override
			protected LoadingPager.LoadedResult loadData() {
				return BaseActivity.this.initData();
			}

			@Override
			protected View initSuccessView() {
				return BaseActivity.this.initView();
			}
		};
		// 添加公共View代码
		setContentView(mLoadingPager);
		// 获取控件引用
		bt = (ImageButton) mLoadingPager.findViewById(R.id.universal_back);

		// 为返回按钮设置监听器，点击关闭当前页面
		bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BaseActivity.this.finish();


			}
		});
	}

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecked on each resume, so a permission or GPS change made in settings is picked up on
        // return and the client is started again.
        getLocationP();

    }


	/**
	 * 获取定位权限
	 */
	public void getLocationP() {
		//判断GPS开关
		if (!GpsUtils.isGpsOpen(this)){
			mIsLocationPGranted = false;
		}else {
			mIsLocationPGranted = true;
		}
		// From API 23 the runtime permission decides. If it is granted, the flag becomes true and
		// location starts even with GPS off; otherwise a permission request is made and nothing
		// more happens here. Below 23 only the GPS check counts, and closed GPS shows the settings
		// dialog.
		if (Build.VERSION.SDK_INT >= 23) {
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
					!= PackageManager.PERMISSION_GRANTED) {
				MPermissions.requestPermissions(this, REQUEST_PERMISSION_CODE,
						Manifest.permission.ACCESS_COARSE_LOCATION);
			} else {
				mIsLocationPGranted = true;
				getUesrLocation();
			}
		} else {
			if (mIsLocationPGranted) {
				getUesrLocation();
			} else {
				showLocationError();
			}
		}
	}

	private void showLocationError() {

		// Not cancelable, so the user must press one of the two buttons. The positive one opens
		// the system location source settings.
		new AlertDialog.Builder(this)
				.setTitle("警告")
				.setMessage("未避免影响到您正常完工，请前往设置中心授予定位权限")
				.setPositiveButton("前往授权", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
						Intent intentSetting = new Intent();
						intentSetting.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						BaseActivity.this.startActivity(intentSetting);
					}

				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
					}

				}).setCancelable(false).show();
	}

	/**
	 * 提供普通View的接口
	 * 
	 * @return 代表普通View的实例
	 */
	protected abstract View initView();

	/**
	 * 提供数据初始化的接口，供子类重写
	 *
	 * 如果要求子类一定要实现该方法，就设计成抽象方法，反之则不是抽象方法
	 */
	public abstract LoadingPager.LoadedResult initData();

	/**
	 * Creates the client on the first call and starts it on every call. Results arrive in
	 * onLocationChanged.
	 */
	private void getUesrLocation() {

		// 初始化定位
		if (mMapLocationClient == null) {
			mMapLocationClient = new AMapLocationClient(this);
		}

		// 初始化定位参数
		if (mAMapLocationClientOption == null) {
			mAMapLocationClientOption = new AMapLocationClientOption();
		}
		// 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
		mAMapLocationClientOption
				.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// 给定位客户端对象设置定位参数
		mMapLocationClient.setLocationListener(this);
		// Listener and options are set again on every call, while the same client and option
		// objects are reused across resumes.
		mMapLocationClient.setLocationOption(mAMapLocationClientOption);
		// 启动定位
		mMapLocationClient.startLocation();

	}

	public void setScreenOrientationPortrait(boolean isScreenOrientationPortrait) {

		this.isScreenOrientationPortrait = isScreenOrientationPortrait;
	}

	protected void showProgressDialog() {

		// Created once, and the isShowing check below avoids calling show on a dialog that is
		// already up.
		if (progressDialog == null) {
			progressDialog = new CustomProgressDialog(this, R.style.CustomDialog);
		}
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	protected void dissmissProgressDialog() {
		// Does nothing if the dialog was never created.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}


	protected void changeSoftInputVisibility(boolean visibility) {

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (visibility) {

			// SHOW_FORCED asks for the keyboard even without an explicit user request. Hiding uses
			// the window token of the same decor view.
			imm.showSoftInput(BaseActivity.this.getWindow().getDecorView(),
					InputMethodManager.SHOW_FORCED);

		} else {
			imm.hideSoftInputFromWindow(BaseActivity.this.getWindow().getDecorView()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}

	}


	public String getOrderStatus(String orStatus, String isVeri){
		String stu=null;
		// orStatus must not be null, since a switch on a null String throws NullPointerException.
		// Unknown codes return null. For "61", isVeri "0" and "1" pick their own strings, and any
		// other value, null included, falls back to the plain finished string.
		switch (orStatus){
			case "21":
				stu=getResources().getString(R.string.tofinish);
				break;
			case "61":
				if ("0".equals(isVeri)) {
					stu=getResources().getString(R.string.directlyfinished);
				}
				else if ("1".equals(isVeri)) {
					stu=getResources().getString(R.string.verfinished);
				}
				else{
					stu=getResources().getString(R.string.finished);
				}
				break;

			case "20":
				stu=getResources().getString(R.string.unreceive);
				break;
			default:
				break;
		}
		return stu;
	}

	public String getProductType(String type){
		// Unknown codes fall back to the same string as "0". A null type throws
		// NullPointerException at the switch.
		String str=getResources().getString(R.string.typedefoult);
		switch (type){
			case "0":
				str=getResources().getString(R.string.typedefoult);
				break;
			case "1":
				str=getResources().getString(R.string.shopget);
				break;
			case "2":
				str=getResources().getString(R.string.warehouse);
				break;
			default:
				break;
		}
		return str;
	}

	public String getOrderType(String type){
		// Unknown codes give an empty string rather than null. A null type throws at the switch.
		String str="";
		switch (type){
			case "0":
				str=getResources().getString(R.string.install);
				break;
			case "1":
				str=getResources().getString(R.string.repair);
				break;
			default:
				break;
		}
		return str;
	}

	/**
	 * 拨打电话（跳转到拨号界面，用户手动点击拨打）
	 *
	 * @param phoneNum
	 *            电话号码
	 */
	public void callPhone(String phoneNum) {
		// ACTION_VIEW on a tel: URI opens the dialer with the number filled in; this code places
		// no call itself.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + phoneNum));
		startActivity(intent);
	}

	/**
	 * 获取上门费收款提示信息
	 */
	public String getMes(String money){
		return "本单非产品质量原因，您的上门费共计"+NumberFormatUtil.getNumberSimpleFormat(money)+"元，由消费者承担，请线下与消费者完成收款";
	}


	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		if (aMapLocation != null) {
			// Error code 0 marks a usable fix; any other code is only logged.
			if (aMapLocation.getErrorCode() == 0) {
				mLatitude = aMapLocation.getLatitude();//获取纬度
				mLongitude = aMapLocation.getLongitude();//获取经度
				province = aMapLocation.getProvince();//省信息
				city = aMapLocation.getCity();//城市信息
				county = aMapLocation.getDistrict();//城区信息
				town = aMapLocation.getStreet();//街道信息
				address = aMapLocation.getAddress();
				Log.e("location","location:" + province + city + county + town);
			} else {
//显示错误信息
				Log.e("AmapError","location Error, ErrCode:"
						+ aMapLocation.getErrorCode() + ", errInfo:"
						+ aMapLocation.getErrorInfo());
			}
		}
	}



	/**
	 * 将指定路径下的文件转为base64编码的字符串
	 * @param filename
	 * @return
	 */
	public static String bitmapToString(String filename) {

		if (!TextUtils.isEmpty(filename)) {

			File file = new File(filename);
			if (file.exists() && file.isFile()) {

				Logger.d("file size : " + file.length()/1024 + "KB");

				// Decoded at reduced size first, so a large photo is not loaded at full
				// resolution. A null result means the file could not be decoded as an image.
				Bitmap bm = getSmallBitmap(file.getAbsolutePath());
				if (bm == null) {
					return "";
				}
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// The first try uses quality 60. The loop below runs only if that result is still
				// over the limit, and then retries from quality 100 downward in steps of 10.
				bm.compress(Bitmap.CompressFormat.JPEG, 60, baos);

				int quality = 100;
				// Integer division: 102400 bytes gives 100 and ends the loop, while 103424 bytes
				// gives 101 and compresses again.
				while (baos.toByteArray().length / 1024 > 100) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
					baos.reset(); // 重置baos即清空baos
					bm.compress(Bitmap.CompressFormat.JPEG, quality, baos);// 这里压缩quality%，把压缩后的数据存放到baos中
					quality -= 10;// 每次都减少10
				}
				byte[] b = baos.toByteArray();

				Logger.d("compressed file size : " + baos.toByteArray().length / 1024 + "KB");

				// Base64.DEFAULT inserts line breaks into the encoded text.
				return Base64.encodeToString(b, Base64.DEFAULT);

			}
		}
		// An empty path, a missing file or one that is no picture gives "".
		return "";
	}

	public static Bitmap getSmallBitmap(String filePath) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions into options without allocating pixels. The
		// second pass decodes with the computed sample size.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		options.inSampleSize = calculateInSampleSize(options, 800, 480);

		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	public static int calculateInSampleSize(
			BitmapFactory.Options options, int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			// Example: a 3264 by 2448 image gives heightRatio round(2448/480)=5 and widthRatio
			// round(3264/800)=4. The smaller value, 4, is used, giving about 816 by 612. Images
			// within 800 by 480 keep 1, and an undecodable file also yields 1.
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mMapLocationClient!=null){
			// Stops the updates started by getUesrLocation, so no further fixes are requested for
			// this activity.
			mMapLocationClient.stopLocation();
		}
	}
}
