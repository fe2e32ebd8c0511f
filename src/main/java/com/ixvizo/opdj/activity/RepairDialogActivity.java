/*
 * Dialog-style screen where a repair order is finished either directly or through a verification
 * step. onCreate reads the worker's position, a permission flag, and the order as JSON from the
 * extras, and preselects direct finishing. For a direct finish, commit first shows a fee prompt
 * built from trafficFee, then directltFinish uses isMess, and when needed the distance to the
 * install point, to decide whether to warn before excuteFinishRequestDirectly posts. The
 * verification path forwards the same extras to BadProductCancelNew and closes this screen.
 */
package com.ixvizo.opdj.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.google.gson.Gson;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;
import com.ixvizo.opdj.OpdjApplication;
import com.ixvizo.opdj.R;
import com.ixvizo.opdj.bean.response.MaintainBean;
import com.ixvizo.opdj.bean.response.ResponBean;
import com.ixvizo.opdj.config.UrlConfig;
import com.ixvizo.opdj.util.NumberFormatUtil;
import com.ixvizo.opdj.widget.CustomProgressDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class RepairDialogActivity extends AppCompatActivity implements View.OnClickListener {
    private final String TAG = getClass().getSimpleName();
    private Button commmit;
    private ImageView mIv_directly;
    private ImageView mIv_verification;
    private LinearLayout mLl_directly;
    private LinearLayout mLl_verification;
    /**
     * A tap on either option row leaves exactly one of these flags true; commit reads them to pick
     * the path.
     */
    private boolean isDirectlty = false;
    private boolean isVerication = false;
    private ImageView explain;
    private String finishUrl = UrlConfig.SERVER+"repairorder/finishRepairOrder.do";
    /**
     * Reused by every direct-finish request and cleared before each one.
     */
    private Map<String, String> params = new HashMap<>();
    private CustomProgressDialog progressDialog;
    /**
     * The login user is read when the activity object is created, before onCreate.
     */
    private String phone= OpdjApplication.getInstance().getLoginUser();
    private MaintainBean mMaintainBean;
    private String orCode;
    private double localLatitude;
    private double localLongitude;
    /**
     * Allowed finish distance, compared with a measured line distance in meters.
     */
    private double localInstance;
    private double mLatitude;
    private double mLongitude;
    /**
     * Holds the "PisGranted" extra; in the distance-checked case only "0" and "1" lead to a
     * request.
     */
    private String isPGranted=null;

    private static final int FINISH_TYPE_DIRECTLY =0;
    private static final int FINISH_TYPE_VERICATION=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_repair);
        // Any exception while reading the views or extras is only printed. The activity stays open
        // with the fields set so far and the rest at their defaults: the extras are read before the
        // order's numbers, so an empty distance or coordinate leaves only those at 0.
        try {
            commmit = (Button) findViewById(R.id.bt_commit);
            mIv_directly = (ImageView) findViewById(R.id.iv_unselected_1);
            mIv_verification = (ImageView) findViewById(R.id.iv_unselected_2);
            mLl_directly = (LinearLayout) findViewById(R.id.ll_finish_directly);
            mLl_verification = (LinearLayout) findViewById(R.id.ll_finish_verification);
            explain = (ImageView) findViewById(R.id.explain);
            
            // Direct finish is the default choice; updateSelectedItem must run after the two image
            // views are found.
            isDirectlty = true;
            updateSelectedItem();
            initListener();
            isPGranted=getIntent().getStringExtra("PisGranted");
            // A missing or non-numeric extra throws here, and the catch above leaves the position
            // at 0.
            mLatitude=Double.parseDouble(getIntent().getStringExtra("latitude"));
            mLongitude=Double.parseDouble(getIntent().getStringExtra("longitude"));
            String jsonBean = getIntent().getStringExtra("orderBean");
            mMaintainBean = new Gson().fromJson(jsonBean, MaintainBean.class);
            orCode=mMaintainBean.data.orMap.orCode;
             localInstance=Double.parseDouble(mMaintainBean.data.orMap.finDistance);
             localLatitude=Double.parseDouble(mMaintainBean.data.orMap.insLat);
             localLongitude=Double.parseDouble(mMaintainBean.data.orMap.insLng);
            Log.i(TAG, "onCreate: "+localInstance+localLatitude+localLongitude);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void initListener() {
        commmit.setOnClickListener(this);
        mLl_directly.setOnClickListener(this);
        mLl_verification.setOnClickListener(this);
        explain.setOnClickListener(this);
    }

    @Override
    protected void onResume(){
        super.onResume();
    }

    /**
     * Creates the dialog on first use and does not show it twice.
     */
    protected void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this, R.style.CustomDialog);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    protected void dissmissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * 直接完工需要收款的提示
     * @param money 上门费
     * @return 提示内容
     */
    public String getMes(String money){
        // The fee is formatted by NumberFormatUtil before it is put into the prompt.
        return "本单非产品质量原因，您的上门费共计"+NumberFormatUtil.getNumberSimpleFormat(money)+"元，由消费者承担，请线下与消费者完成收款";
    }

    /**
     * 直接完工，按需判断是否严重违规
     * @param isMes 是否需要提示
     */
    public void directltFinish(String isMes){
        // "0", or no value, finishes without a distance check. Values other than "0" and "1" send
        // nothing.
        switch (isMes == null ? "0" : isMes){
            case "0":
                excuteFinishRequestDirectly(mLatitude,mLongitude,"0");
                break;
            case "1":
                // With isPGranted "0" the distance is checked. With "1" the request goes out with
                // finIsFine "1" and no check, and with any other value nothing is sent.
                if("0".equals(isPGranted)){
                    LatLng user = new LatLng(mLatitude, mLongitude);
                    LatLng des = null;
                    //后台返回的位置或距离为零时不计算距离
                    if ((localLatitude != 0) && (localLongitude != 0)&&(localInstance!=0)) {
                        des = new LatLng(localLatitude, localLongitude);
                    }
                    float result = 0;
                    if (des != null) {
                        result = AMapUtils.calculateLineDistance(user, des);
                    }

                    // Example: limit 300 and measured 450 shows the server's warning. Confirm then
                    // sends finIsFine "1", and cancel sends nothing. A zero install point or limit
                    // keeps result at 0, so "0" is sent.
                    if (result>localInstance){
                        new AlertDialog.Builder(this).setTitle("警告").setMessage(mMaintainBean.data.orMap.message).setCancelable(false)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        excuteFinishRequestDirectly(mLatitude,mLongitude,"1");
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                    }else {
                        excuteFinishRequestDirectly(mLatitude,mLongitude,"0");
                    }
                }
                else if("1".equals(isPGranted)){
                    excuteFinishRequestDirectly(mLatitude,mLongitude,"1");
                }
                break;

        }


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_commit:
                // Exceptions here, such as when the order was not parsed in onCreate, are only
                // printed and the screen stays open.
                try {
                    if (isDirectlty) {

                        new AlertDialog.Builder(this).setTitle("提示：").setMessage(getMes(mMaintainBean.data.orMap.trafficFee)).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                //直接完工
                                directltFinish(mMaintainBean.data.orMap.isMess);

                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }).create().show();

                    } else if (isVerication) {
                        //验证完工
                        excuteVericationRequestDirectly();
                    } else {
                        Toast.makeText(this,"请选择完工类型",Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.explain:
                Intent intent_explain = new Intent(this, ExplainActivity.class);
                startActivity(intent_explain);
                break;
            case R.id.ll_finish_directly:
                isDirectlty = true;
                isVerication = false;
                updateSelectedItem();
                break;
            case R.id.ll_finish_verification:
                isDirectlty = false;
                isVerication = true;
                updateSelectedItem();
                break;
        }
    }

    private void excuteVericationRequestDirectly() {
        // Position is passed as strings so the next screen receives the same extras, in the same
        // form, that this one read.
        Intent intent_bad = new Intent(this, BadProductCancelNew.class);
        intent_bad.putExtra("orderBean", new Gson().toJson(mMaintainBean));
        intent_bad.putExtra("PisGranted",isPGranted);
        intent_bad.putExtra("latitude",""+mLatitude);
        intent_bad.putExtra("longitude",""+mLongitude);
        startActivity(intent_bad);
        finish();
    }

    private void excuteFinishRequestDirectly(double latitude,double longitude,String finIsFine){
        showProgressDialog();
        params.clear();
        // ftype "0" marks the direct finish on this endpoint.
        params.put("ftype","0");
        params.put("userAccount",phone);
        params.put("orCode",orCode);
        params.put("finLng", longitude+"");
        params.put("finLat", latitude+"");
        params.put("finIsFine", finIsFine);//是否为严重违规訂單  1=是；

        HttpInfo info = HttpInfo.Builder().setUrl(finishUrl)
                .addParams(params)
                .build();

        OkHttpUtil.getDefault(this).doPostAsync(info, new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                // The progress dialog is closed before parsing, so it also closes when the body
                // does not match ResponBean.
                dissmissProgressDialog();
                Gson gson = new Gson();
                ResponBean responBean = gson.fromJson(info.getRetDetail(), ResponBean.class);

                // Only "0000" closes the screen, with no result set; any other code shows the
                // server's msg and keeps the screen open.
                if ("0000".equals(responBean.code)) {
                    finish();
                } else {
                    Toast.makeText(RepairDialogActivity.this, responBean.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                Toast.makeText(RepairDialogActivity.this, info.getRetDetail(), Toast.LENGTH_SHORT).show();
                dissmissProgressDialog();
            }
        });

    }

    public void updateSelectedItem() {
        // Shows the selected icon for whichever flag is true and the unchecked icon for the other.
        mIv_directly.setImageResource(isDirectlty?R.mipmap.selects_cash:R.drawable.uncheck2x);
        mIv_verification.setImageResource(isVerication?R.mipmap.selects_cash:R.drawable.uncheck2x);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
