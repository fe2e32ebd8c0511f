/*
 * Collects a service-station authorization: an authorization code, start and end dates, and one
 * picked image, then submits them to the server. Views and click handlers are wired by ButterKnife
 * annotations. Both date pickers, built by onCreateDialog, share the mYear/mMonth/mDay fields, and
 * choosing a start date also fills the end date two years later. The album screen returns the
 * picked paths to onActivityResult, and showimage stores the path and its string form for upload.
 * On submit, the fields are checked in a fixed order before commdniteservice posts them and cleans
 * up the reply text before parsing it.
 */
package com.ixvizo.opdj.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.CallbackOk;
import com.ixvizo.opdj.R;
import com.ixvizo.opdj.adapter.CustomDialogs;
import com.ixvizo.opdj.bean.response.ResponseBean;
import com.ixvizo.opdj.config.UrlConfig;
import com.ixvizo.opdj.ui.BaseActivity;
import com.ixvizo.opdj.ui.main.AlbumActivity;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class CommdniteServiceActivity extends BaseActivity {
    /**
     * ButterKnife fills these from the given layout ids; they are null until binding has run.
     */
    @BindView(R.id.linearLayoutLeft)
    LinearLayout linearLayoutLeft;
    @BindView(R.id.universal_back)
    ImageButton universalBack;
    @BindView(R.id.universal_title)
    AppCompatTextView universalTitle;
    @BindView(R.id.warrantbegintime)
    TextView warrantbegintime;
    @BindView(R.id.warrantendtime)
    TextView warrantendtime;
    @BindView(R.id.warrantcoding)
    EditText warrantcoding;
    @BindView(R.id.warrantphoto)
    LinearLayout warrantphoto;
    @BindView(R.id.button)
    Button button;
    @BindView(R.id.dialog)
    ImageView tishi;
    @BindView(R.id.dialogb)
    ImageView tishia;
    @BindView(R.id.imageviewb)
    ImageView imageviewb;
    @BindView(R.id.dialoga)
    ImageView tishib;
    @BindView(R.id.textviewts)
    TextView textviewts;
    @BindView(R.id.id_opdj_setting_phone)
    TextView phone;
    /**
     * Used only to seed the date fields with the current date.
     */
    public Calendar ca;
    /**
     * Stays null until an image comes back from the album screen; submitting checks it before any
     * other field.
     */
    public String imagepath;

    @Override
    public int setContentViewId() {
        return R.layout.activity_commdnite_service;
    }

    /**
     * Ids passed to showDialog and matched in onCreateDialog to choose the start or the end
     * listener.
     */
    final int DATE_DIALOG = 1;
    final int DATE_DIALOGS = 2;


    /**
     * mYear, mMonth and mDay are shared by both pickers and both listeners, so the last date
     * picked seeds whichever dialog is built next; the month is zero-based as in Calendar.
     */
    int mDay;
    @Override
    public void init(Bundle savedInstanceState) {
        universalTitle.setText("社区服务站认证");
        ca = Calendar.getInstance();// 获得当前的日期
        mYear =ca.get(Calendar.YEAR);// 获得年
        mMonth = ca.get(Calendar.MONTH);// 获得月
        mDay = ca.get(Calendar.DAY_OF_MONTH);// 获得日
    }

    int mYear;
    int mMonth;


    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case DATE_DIALOG:
                dialog= new DatePickerDialog (CommdniteServiceActivity.this, mdateListener, mYear, mMonth,mDay);
                break;
            case DATE_DIALOGS:
                dialog= new DatePickerDialog (CommdniteServiceActivity.this, endDateListener, mYear, mMonth,mDay);
                break;
        }
        // Any other id returns null.
        return dialog;
    }

    private DatePickerDialog.OnDateSetListener mdateListener =new DatePickerDialog.OnDateSetListener()
    {

        // Overwrites the shared date fields, then fills both labels.
        public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
            mYear = year;
            mMonth= monthOfYear;
            mDay= dayOfMonth;
            display();
        }
    };

    public void display()
    {
        // The month gets 1 added because pickers are zero-based and nothing is zero-padded: month
        // 0, day 5 gives "-1-5" after the year; the end label gets year + 2 with the same month
        // and day.
        warrantbegintime.setText(new StringBuffer().append(mYear).append("-").append(mMonth + 1).append
                ("-").append(mDay).append(""));
        warrantendtime.setText(new StringBuffer().append(mYear+2).append("-").append(mMonth + 1).append
                ("-").append(mDay).append(""));
    }



private DatePickerDialog.OnDateSetListener endDateListener =new DatePickerDialog.OnDateSetListener()
    {
        // Also writes the shared fields, so the next start picker opens on the chosen end date.
        public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
            mYear = year;
            mMonth= monthOfYear;
            mDay= dayOfMonth;
            displays();
        }

    };

    public void displays()
    {

        // Changes only the end label and leaves the start label as it was.
        warrantendtime.setText(new StringBuffer().append(mYear).append("-").append(mMonth + 1).append
                ("-").append(mDay).append(""));
    }

    /**
     * Parses with the given pattern in the default time zone; any ParseException, including one
     * from empty text, yields 0. SimpleDateFormat is lenient by default, so unpadded text such as
     * "-1-5" still parses against "yyyy-MM-dd".
     */
    public static long getTimeStamp(String timeStr, String format){

        SimpleDateFormat sdf = new SimpleDateFormat(format);//格式化实例
        long currentTime = 0;
        try {
            currentTime = sdf.parse(timeStr).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return currentTime;
    }


    @OnClick({R.id.id_opdj_setting_phone, R.id.warrantbegintime, R.id.universal_back, R.id.warrantendtime,
            R.id.button,R.id.linearLayoutLeft,R.id.dialog,R.id.dialoga,R.id.dialogb})
    public void onClick(View v){
        switch (v.getId()){
            case R.id.id_opdj_setting_phone:
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse
                        ("tel:400-0000-000"));
                // The call starts only when CALL_PHONE is granted. Otherwise the tap does nothing.
                if (ActivityCompat.checkSelfPermission(this, android.Manifest
                       .permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    startActivity(intent);
                }
                break;
            // The three hint icons all open the same explanation dialog.
            case R.id.dialog:
                     showExitDialogname();
                break;
            case R.id.warrantbegintime:
                showDialog(DATE_DIALOG);
                break;
            case R.id.dialogb:
                showExitDialogname();
                break;
            case R.id.warrantendtime:
                showDialog(DATE_DIALOGS);
                break;
            case R.id.dialoga:
                showExitDialogname();
                break;
            case R.id.linearLayoutLeft:
                // Lets the album screen return at most one image; the current list is passed along
                // with it.
                int img_limit = 1;
                AlbumActivity.start(this,img_limit, AlbumActivity.MODE_MULTIPLE, true, true, false, images);
                break;
            case R.id.button:
                // The text is not trimmed, so a code of only spaces passes the isEmpty check.
                String number = warrantcoding.getText().toString().intern();
                String begintime = warrantbegintime.getText().toString().intern();
                String endtime = warrantendtime.getText().toString().intern();



                // Timestamps are computed before validation; an empty or unparsable label gives 0.
                long beg_times = getTimeStamp(begintime, "yyyy-MM-dd");
                long end_times = getTimeStamp(endtime, "yyyy-MM-dd");

                // Checks run in order: image, code, start, end, then end strictly after start. For
                // example, equal start and end dates give equal timestamps and are rejected.
                if (imagepath==null || imagepath.isEmpty()) {
                    showTextToast("请选择图片");
                }else{
                    if (number.isEmpty()) {
                        showTextToast("请输入授权编码");
                    }else if (begintime.isEmpty()) {
                        showTextToast("请输入授权开始时间");
                    }else if (endtime.isEmpty()) {
                        showTextToast("请输入授权结束时间");
                    }else if (end_times <= beg_times) {
                        showTextToast("请重新输入授权结束时间");
                    }else{
                        if (!number.isEmpty() && !begintime.isEmpty() && !endtime.isEmpty()) {
                            commdniteservice(getLoginUser(), number, begintime, endtime);
                        }
                    }
                }
                break;
            case R.id.universal_back:
                finish();
                break;
        }
    }

        /**
         * Replaced by the list returned from the album screen.
         */
        private ArrayList<String> images= new ArrayList<>();


    /**
     * Set by showimage and sent as ts_img; null until an image is chosen.
     */
    private String mImages64=null;

    private BitmapFactory.Options getBitmapOption(int inSampleSize) {
        System.gc();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inSampleSize = inSampleSize;
        return options;
    }

    /**
     * Uses only the first path; the caller has already made sure the list is not empty. The picked
     * image replaces the placeholder layout.
     */
    public void showimage(ArrayList<String> images)
    {
        imagepath=images.get(0);
        imageviewb.setImageURI(Uri.parse(imagepath));
        imageviewb.setVisibility(View.VISIBLE);
        warrantphoto.setVisibility(View.GONE);
        mImages64=bitmapToString(imagepath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only handles a successful album result that carries data; other results leave the
        // current image unchanged.
        if (requestCode == AlbumActivity.REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            images = (ArrayList<String>) data.getSerializableExtra(AlbumActivity.KEY_OUTPUT_LIST);
            if (images != null && !images.isEmpty()) {
                showimage(images);
            }
        }
    }


/**
 * An information dialog whose single button just dismisses it.
 */
private void  showExitDialogname() {
    CustomDialogs.Builder builder = new CustomDialogs.Builder(this);
    builder.setMessage("\t\t由示例公司颁发的社区服务站授权牌，右下角有明确授权编号及授权时间，请据此填写");
    builder.setTitle("说明");
    builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    });
    builder.create().show();
}


    /**
     * Posts the form with status fixed at "1"; the user account comes from getLoginUser.
     */
    private void commdniteservice(String user,String number,String begintime,String endtime) {
        String url = UrlConfig.SERVER + "stationapply/saveStationApply.do";
        Map<String, String> params = new HashMap<>();
        params.put("userAccount", user);
        params.put("ts_no", number);
        params.put("ts_sauz", begintime);
        params.put("ts_eauz", endtime);
        params.put("ts_img", mImages64);
        params.put("status", "1");

        handler.sendEmptyMessage(SHOW_PROGRESS);

        HttpInfo info = HttpInfo.Builder().setUrl(url).addParams(params).build();
        OkHttpUtil.getDefault(this).doPostAsync(info, new CallbackOk() {
            @Override
            public void onResponse(HttpInfo info) throws IOException {
                if (info.isSuccessful()) {
                    String result = info.getRetDetail();

                    // Normalizes a reply that arrives as a quoted, escaped JSON string. For
                    // example, "\"{\\\"code\\\":\\\"0000\\\"}\"" is cut to start at the first "{",
                    // loses its closing quote in the next step, and then has every backslash
                    // removed, giving {"code":"0000"}.
                    if (result.startsWith("\"") || result.endsWith("\"")) {
                        result = result.substring(result.indexOf("{"));
                    }
                    if (result.endsWith("\"")) {
                        result = result.substring(result.indexOf("{"), result.length() - 1);
                    }
                    if (result.contains("\\")) {
                        // The regex "\\\\" matches a single backslash, so every backslash in the
                        // body is removed, not just escape characters.
                        result = result.replaceAll("\\\\", "");
                    }

                    Gson gson = new Gson();
                    ResponseBean response = gson.fromJson(result, ResponseBean.class);
                    String code = response.getCode();
                    response.getMsg();

                    // On "0000" a toast is shown and the screen closes; any other code shows a
                    // retry toast and the screen stays open.
                    if ("0000".equalsIgnoreCase(code)) {
                        showTextToast("认证已发送，等待认证");
                        finish();
                    } else {
                        dissmissProgressDialog();
                        showTextToast("认证发送失败，重新发送");
                        handler.sendEmptyMessage(2097159);
                    }
                } else {
                    showTextToast( info.getRetDetail());
                }
                // Runs on every path, including after finish, so the progress dialog is dismissed
                // whatever the outcome.
                dissmissProgressDialog();
            }
        });
    }

    }
