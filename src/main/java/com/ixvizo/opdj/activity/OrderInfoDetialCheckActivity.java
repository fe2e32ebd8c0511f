/*
 * Shows the products of one work order, lets the worker scan check codes for the products that
 * need them, and submits the order's completion with those codes, the photos and the finish
 * position. The order and photo paths come in as intent extras in init. The adapter's scan button
 * returns codes through onActivityResult into stringMap, keyed by product name, and its delete
 * icon trims them. The finish button runs finishOrderRequest (encodes photos), then
 * isShowWorningMes (distance check), optionally showWornMsg, and finally
 * executefinishOrderRequest. That last step posts stringMap's codes and closes the screen with
 * RESULT_OK on success.
 */
package com.ixvizo.opdj.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.google.gson.Gson;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;
import com.ixvizo.opdj.OpdjApplication;
import com.ixvizo.opdj.R;
import com.ixvizo.opdj.base.BaseActivity;
import com.ixvizo.opdj.base.LoadingPager;
import com.ixvizo.opdj.bean.GetOrderInfoBean;
import com.ixvizo.opdj.bean.response.ResponseBean;
import com.ixvizo.opdj.config.UrlConfig;
import com.ixvizo.opdj.util.DialogUtil;
import com.ixvizo.opdj.util.StrUtil;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderInfoDetialCheckActivity extends BaseActivity implements
		View.OnClickListener {
	
	/**
	 * Request code the scan button passes to startActivityForResult; onActivityResult only stores
	 * codes for results carrying this code.
	 */
	public static final int SCANCODE = 0x143;//扫描校验码
	
	private AppCompatTextView title;// 标题
	private TextView chargeBack;// 收费
	private ImageButton back;// 返回

	private RecyclerView recyclerView;
	private View mSuccessView;

	private OrderInfoAdapter mOrderInfoAdapter;
	private GetOrderInfoBean.OrderInfo orderInfo;
	/**
	 * Maps a product's TYPE_NAME to its scanned codes joined by ";". The adapter reads it to show
	 * and trim codes, and toMapString flattens it for the request. A new scan for the same name
	 * replaces the earlier value.
	 */
	private Map<String,String> stringMap=new HashMap<>();
	private ArrayList<String> images=new ArrayList<>();
	/**
	 * Encoded forms of images, rebuilt on every finish attempt and sent as photo0, photo1 and so
	 * on.
	 */
	private ArrayList<String> mImages64=new ArrayList<>();

	/* 完成工单的URL */
	private String urlFinishOrder = UrlConfig.SERVER + "orderCenter/finish.do";

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.universal_back:
			finish();
			break;
		case R.id.finish_commit:
			// With at least one product's codes stored, finishing starts at once. Otherwise a
			// confirm dialog warns that the order will be frozen, and only its continue button
			// starts the same request.
			if (stringMap.size()>0){
				showProgressDialog();
				String orCode = orderInfo.OR_CODE;
				finishOrderRequest(orCode, images);
			}else {
				DialogUtil.showDialog(this, "提示", "未上传产品校验码,您确定要完工吗？如果完工该工单将冻结。请核对后再进行完工哦",
						"继续完工", "取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								showProgressDialog();
								String orCode = orderInfo.OR_CODE;
								finishOrderRequest(orCode, images);
							}
						});
			}

			break;

		}
	}

	@Override
	protected View initView() {
		// The view is stored in mSuccessView before init runs, because init looks up the title,
		// back and finish views through that field.
		mSuccessView = View.inflate(this, R.layout.activity_orderinfodetial_check,
				null);
		init(mSuccessView);
		return mSuccessView;
	}

	@Override
	public LoadingPager.LoadedResult initData() {
		// Nothing is loaded here; the screen's data comes from intent extras read in init, so the
		// result is always SUCCESS.
		return LoadingPager.LoadedResult.SUCCESS;
	}

	private void init(View view) {
		title = (AppCompatTextView) mSuccessView.findViewById(R.id.universal_title);
		back = (ImageButton) mSuccessView.findViewById(R.id.universal_back);
		chargeBack = (TextView) mSuccessView.findViewById(R.id.charge_back);
		Button finish= (Button) mSuccessView.findViewById(R.id.finish_commit);

        recyclerView= (RecyclerView) view.findViewById(R.id.recyclerView);
		recyclerView.setItemAnimator(new DefaultItemAnimator());//设置动画
		recyclerView.setLayoutManager(new LinearLayoutManager(this, OrientationHelper.VERTICAL,false));

		// Both extras must be set by the caller: orderInfo.orprodList feeds the adapter right
		// below, and images is read on finish.
		orderInfo = (GetOrderInfoBean.OrderInfo) getIntent().getSerializableExtra("data");
		images = getIntent().getStringArrayListExtra("images");

		mOrderInfoAdapter = new OrderInfoAdapter(orderInfo.orprodList);
		recyclerView.setAdapter(mOrderInfoAdapter);

		title.setText("产品校验");
		back.setOnClickListener(this);
		finish.setOnClickListener(this);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled scans are ignored. The codes are stored under the name the scan screen
		// returns, which the scan button sets to the row's TYPE_NAME, and all rows are rebound to
		// show them.
		if (RESULT_OK == resultCode){
			switch (requestCode){
				case SCANCODE:
					String codes=data.getStringExtra("codes");
					String name=data.getStringExtra("name");
					stringMap.put(name,codes);
					mOrderInfoAdapter.notifyDataSetChanged();
					break;
			}
		}

	}

	/**
	 * 完成工单
	 */
	private void executefinishOrderRequest(final String orCode, ArrayList<String> images, String latitude, String longtitude, String finIsFine, String finDist) {
		// Builds the finish form. The images argument holds the encoded photos from mImages64, not
		// file paths.
		final String userAccount = OpdjApplication.getInstance().getLoginUser();
		HashMap<String, String> params = new HashMap<>();

		params.clear();
		params.put("userAccount", userAccount);
		params.put("orcode", orCode);
		params.put("finLng", longtitude);
		params.put("finLat", latitude);
		params.put("finIsFine", finIsFine);
		params.put("finDist",finDist);//完工距离
		params.put("isCheck", "1");//是否传产品校验码
		// All products' codes are flattened into one ";"-separated string; it is empty when
		// nothing was scanned.
		params.put("checkProdCodes",toMapString());//校验码

		// One parameter per photo, e.g. two photos give the keys photo0 and photo1.
		for (int i = 0; i < images.size(); i++) {
			params.put("photo" + i, images.get(i));
		}

		HttpInfo info = HttpInfo.Builder().setUrl(urlFinishOrder)
				.addParams(params)
				.build();

		OkHttpUtil.getDefault().doPostAsync(info, new Callback() {
			@Override
			public void onSuccess(HttpInfo info) throws IOException {
				// The body may arrive as a quoted JSON string with escaped quotes, so it is cut to
				// start at the first "{", a trailing quote is dropped, and every backslash is
				// removed. Example: "{\"code\":\"0\"}" with outer quotes becomes {"code":"0"}.
				String result = info.getRetDetail();
				//移除头尾的引号
				if (result.startsWith("\"") || result.endsWith("\"")) {
					result = result.substring(result.indexOf("{"));
				}
				//移除头尾的引号
				if (result.endsWith("\"")) {
					result = result.substring(result.indexOf("{"), result.length() - 1);
				}
				//去掉反斜杠
				if (result.contains("\\")) {
					// The regex "\\\\" matches one literal backslash.
					result = result.replaceAll("\\\\", "");
				}
				//Gson解析
				Gson gson = new Gson();
				ResponseBean response = gson.fromJson(result, ResponseBean.class);
				//通过调用getter方法取得值
				String code = response.getCode();
				String alert=response.getMessage();

				// Code "0" means success: the application's type is set to "FinishOrder",
				// RESULT_OK goes back to the caller and the screen closes. Any other code shows
				// the server message and keeps the screen open for another try.
				if ("0".equalsIgnoreCase(code)) {
					dissmissProgressDialog();
					OpdjApplication.getInstance().setDaType("FinishOrder");
					setResult(RESULT_OK);
					finish();

				} else {
					dissmissProgressDialog();
					Toast.makeText(OrderInfoDetialCheckActivity.this, alert, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(HttpInfo info) throws IOException {
				dissmissProgressDialog();
				Toast.makeText(OrderInfoDetialCheckActivity.this, info.getRetDetail(), Toast.LENGTH_SHORT).show();

			}
		});
	}

	private void finishOrderRequest(String orCode, ArrayList<String> images) {
		// Cleared first so a repeated finish attempt does not send the photos twice.
		mImages64.clear();
		for (int i = 0; i < images.size(); i++) {
			mImages64.add(bitmapToString(images.get(i)));
		}
		// isShowWorningMes reads orderInfo.ismess itself, so the value passed here does not change
		// its branch.
		isShowWorningMes(orCode, orderInfo.ismess);
	}

	private void isShowWorningMes(String orCode, String isShowDialog) {

		// mLatitude and mLongitude are not declared in this class; they come from the base class
		// and give the worker's current position.
		LatLng user = new LatLng(mLatitude, mLongitude);
		LatLng des = null;

		// The install position and allowed distance are strings that must parse as doubles.
		double localLatitude = Double.parseDouble(orderInfo.INS_LAT);
		double localLongitude = Double.parseDouble(orderInfo.INS_LNG);
		double localInstance = Double.parseDouble(orderInfo.finDistance);
		// If the install latitude, longitude or allowed distance is 0, no distance is measured.
		// mResult then stays 0 and can never exceed the limit.
		if ((localLatitude != 0) && (localLongitude != 0) && (localInstance != 0)) {
			des = new LatLng(localLatitude, localLongitude);
		}
		float mResult = 0;
		if (des != null) {
			mResult = AMapUtils.calculateLineDistance(user, des);
		}
		DecimalFormat mm = new DecimalFormat("##0.0");
		// Meters to kilometers with one decimal, e.g. 1234.5 m gives "1.2".
		String finDist=mm.format(mResult / 1000);

		if ("1".equals(orderInfo.ismess)) {
			// mResult is in meters and is compared directly with finDistance. Example: limit 500
			// and measured 800 shows the server message with "dist" replaced by "0.8". Within the
			// limit, or when ismess is not "1", the request goes out with finIsFine "0".
			if (mResult > localInstance) {
				dissmissProgressDialog();
				String message = orderInfo.message;
				String msg  = message.replace("dist",finDist);
				showWornMsg(msg,finDist);
			} else {
				executefinishOrderRequest(orCode, mImages64, mLatitude + "", mLongitude + "", "0",finDist);
			}

		} else {
			executefinishOrderRequest(orCode, mImages64, mLatitude + "", mLongitude + "", "0",finDist);
		}
	}

	/**
	 * 是否严重违规
	 *
	 * @param message 提示内容
	 */
	public void showWornMsg(String message,final String finDist) {
		// The dialog cannot be dismissed by back or outside taps. Confirm reshows progress and
		// finishes with finIsFine "1"; cancel sends nothing.
		new AlertDialog.Builder(this).setTitle("提示：").setMessage(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showProgressDialog();
						executefinishOrderRequest(orderInfo.OR_CODE, mImages64, mLatitude + "", mLongitude + "", "1",finDist);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						dissmissProgressDialog();
					}
				})
				.setCancelable(false)
				.show();
	}

	/**
	 * Joins every value with ";" and drops the trailing separator. Example: {A:"x;y", B:"z"} gives
	 * "x;y;z" or "z;x;y", following HashMap order; an empty map gives "".
	 */
	private String  toMapString(){
		String  map="";
		for (Map.Entry<String,String> entry:stringMap.entrySet()){
			map+=entry.getValue()+";";
		}
		if (map.length()>0){
			map=map.substring(0,map.length()-1);
		}
		return map;

	}

	/**
	 * Lists orprodList and reads and changes the activity's stringMap, so every change there is
	 * followed by a full rebind.
	 */
	public class OrderInfoAdapter extends RecyclerView.Adapter<OrderInfoAdapter.OrderProViewHolder>{


		private List<GetOrderInfoBean.OrderList> orprodList;

		public OrderInfoAdapter(List<GetOrderInfoBean.OrderList> orprodList) {
			this.orprodList = orprodList;
		}

		@Override
		public OrderProViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View itemView=LayoutInflater.from(parent.getContext()).inflate(R.layout.item_orderinfo_check,null);
			return new OrderProViewHolder(itemView);
		}

		@Override
		public void onBindViewHolder(final OrderProViewHolder holder, int position) {
			final GetOrderInfoBean.OrderList list=orprodList.get(position);
			holder.txtName.setText(list.TYPE_NAME+"*"+list.TYPE_NUM+list.TYPE_UNIT);
			holder.txtNum.setText(list.TYPE_NUM+"个");
			// Only products with IS_CHECK "1" show the code area and scan button. The delete icon
			// appears only when codes are stored for that name.
			if (list.IS_CHECK.equals("1")){
				holder.lyCode.setVisibility(View.VISIBLE);
				holder.btnYz.setVisibility(View.VISIBLE);
				String code=stringMap.get(list.TYPE_NAME);
				holder.txtCode.setText(code);
				if (StrUtil.isNotEmpty(code)){
					holder.ivDel.setVisibility(View.VISIBLE);
				}else {
					holder.ivDel.setVisibility(View.GONE);

				}
			}else {
				holder.lyCode.setVisibility(View.GONE);
				holder.btnYz.setVisibility(View.GONE);
			}

			holder.btnYz.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(OrderInfoDetialCheckActivity.this,ZScanCodeActiviy.class);
					// TYPE_NUM must parse as an int; it and the name go to the scan screen, and
					// the name comes back in its result.
					intent.putExtra("num",Integer.parseInt(list.TYPE_NUM));
					intent.putExtra("name",list.TYPE_NAME);
					startActivityForResult(intent,SCANCODE);

				}
			});
			holder.ivDel.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Removes the last code: "a;b;c" becomes "a;b". A single code removes the
					// entry and hides the icon.
					String value=stringMap.get(list.TYPE_NAME);
					if (value.lastIndexOf(";")>-1){
						value=value.substring(0,value.lastIndexOf(";"));
						stringMap.put(list.TYPE_NAME,value);
					}else {
						stringMap.remove(list.TYPE_NAME);
						holder.ivDel.setVisibility(View.GONE);
					}
					notifyDataSetChanged();
				}
			});

		}

		@Override
		public int getItemCount() {
			return orprodList.size();
		}

		public class OrderProViewHolder extends RecyclerView.ViewHolder {

			public TextView txtName;
			public TextView txtNum;
			public TextView txtCode;
			public Button btnYz;
			public LinearLayout lyCode;
			public ImageView ivDel; 

			public OrderProViewHolder(View itemView) {
				super(itemView);
				txtName= (TextView) itemView.findViewById(R.id.orderinfo_check_txt_name);
				txtNum= (TextView) itemView.findViewById(R.id.orderinfo_check_txt_num);
				txtCode= (TextView) itemView.findViewById(R.id.orderinfo_check_txt_code);
				btnYz= (Button) itemView.findViewById(R.id.orderinfo_check_btn_yz);
				lyCode= (LinearLayout) itemView.findViewById(R.id.orderinfo_check_ly_code);
				ivDel= (ImageView) itemView.findViewById(R.id.orderinfo_check_iv_del);
			}
		}
	}
}
