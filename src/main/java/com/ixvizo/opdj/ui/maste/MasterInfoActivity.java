/*
 * Shows one linked worker's details and a two-line monthly chart, and lets the signed-in user
 * unbind that worker. init reads the MasterInfoBean passed under the extra "data" and fills the
 * text fields. It then builds two series from its KPI list, one for order counts and one for
 * income, and scales both Y axes from the maxima that maxValue stores in count and costtesub. The
 * unbind button sends a GET request with the user's phone and the worker's account. The reply
 * decides which PromptActivity screen is shown next.
 */
package com.ixvizo.opdj.ui.maste;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.google.gson.Gson;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.ixvizo.opdj.OpdjApplication;
import com.ixvizo.opdj.R;
import com.ixvizo.opdj.bean.response.MasterInfoBean;
import com.ixvizo.opdj.bean.response.ResponBean;
import com.ixvizo.opdj.config.UrlConfig;
import com.ixvizo.opdj.ui.BaseActivity;
import com.ixvizo.opdj.util.StrUtil;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 师傅信息
 */
public class MasterInfoActivity extends BaseActivity implements View.OnClickListener{

    private LineChart mLineChart;
    private View lineView;
    private MasterInfoBean data;
    private Toolbar mToolbar;
    private TextView mToolbarTV;
    private ImageButton imagebtn;
    private TextView txtName,txtPhone,txtTime,txtAddress,txtNum,txtMoney;
    private Button btnUnbind;
    private String phone;
    private float count;
    private float costtesub;

    /**
     * Unbind endpoint, resolved against UrlConfig.ROOT_SERVER when the activity is constructed.
     */
    private String API_UNBINDCITYPNRREL = UrlConfig.ROOT_SERVER+  "te/citypnrrel/unbindCitypnrRel.do";
    private Map<String,String> params;

    /**
     * Captures the logged-in user's phone once at construction; every unbind request sends it as
     * te_phone.
     */
    public MasterInfoActivity(){
        phone = OpdjApplication.getInstance().getLoginUser();
        params = new HashMap<String,String>();
    }

    @Override
    public int setContentViewId() {
        return R.layout.activity_master_info;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.master_info_btn_unbind:
                // Depends on init having already set the field data, because the worker's account
                // is read from it here.
                requestUnbind(data.TE_BASE_INFO.USERACCOUNT);
                break;
            case R.id.back_ib:
                finish();
                break;
        }
    }

    @RequiresApi(api = 23)
    @Override
    public void init(Bundle savedInstanceState) {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbarTV = (TextView) mToolbar.findViewById(R.id.toolbar_tv);
        imagebtn = (ImageButton)mToolbar.findViewById(R.id.back_ib);
        mToolbarTV.setText("我的师傅管理");
        imagebtn.setOnClickListener(this);

        btnUnbind = (Button)findViewById(R.id.master_info_btn_unbind);
        btnUnbind.setOnClickListener(this);

        txtName = (TextView)findViewById(R.id.master_info_tv_name);
        txtPhone = (TextView)findViewById(R.id.master_info_tv_phone);
        txtTime = (TextView)findViewById(R.id.master_info_tv_time);
        txtAddress = (TextView)findViewById(R.id.master_info_tv_address);
        txtNum = (TextView)findViewById(R.id.master_info_tv_num);
        txtMoney = (TextView)findViewById(R.id.master_info_tv_money);

        // The rest of init assumes this extra is present and that its TE_BASE_INFO and KPI are
        // non-null.
        data = (MasterInfoBean)getIntent().getSerializableExtra("data");
        DecimalFormat fnum  = new DecimalFormat("##0.00");
        txtName.setText("姓名："+data.TE_BASE_INFO.TE_NAME);
        txtPhone.setText(data.TE_BASE_INFO.USERACCOUNT);
        txtTime.setText("关联日期："+data.TE_BASE_INFO.CRTTIME);
        // Shows the county alone when STREET is empty, otherwise county and street joined with no
        // separator.
        String address = data.TE_BASE_INFO.COUNTY;
        if(StrUtil.isNotEmpty(data.TE_BASE_INFO.STREET)){
            address +=  data.TE_BASE_INFO.STREET;
        }
        txtAddress.setText("地址：" +address);
        txtNum.setText(data.OR_COUNT+"单");
        // Parses the income text and formats it to two decimals, so "12.5" is shown as ¥12.50.
        txtMoney.setText("¥"+fnum.format(Float.valueOf(data.OR_COST_TESUB)));


        lineView = findViewById(R.id.line_view);
        mLineChart = (LineChart)findViewById(R.id.lineChart);

        List<Entry> entries = new ArrayList<>();
        List<Entry> entries2 = new ArrayList<>();

        // KPI position i becomes the X value of both series, which lets the axis formatter and the
        // marker map an X back to the same KPI row.
        for (int i = 0; i < data.KPI.size(); i++) {
            MasterInfoBean.KPI kpi = data.KPI.get(i);
            // 拼装数据
            entries.add(new Entry(i, kpi.OR_COUNT));
            entries2.add(new Entry(i, kpi.OR_COST_TESUB));
        }
        // Must run before the axes are set up, since their maxima come from count and costtesub.
        maxValue();

        LineDataSet dataSet1 = new LineDataSet(entries, "单量");
        LineDataSet dataSet2 = new LineDataSet(entries2, "收入");

        /* x轴 */
        XAxis xAxis = mLineChart.getXAxis();
        xAxis.setTextSize(10f);
        xAxis.setTextColor(Color.parseColor("#ababab"));
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);  //设置标签所示的位置为底部
        xAxis.setGranularityEnabled(true);
        // Caps the X labels at six; for example, four KPI rows give four labels and ten rows give
        // six.
        if(data.KPI.size()>6){
            xAxis.setLabelCount(6);  //设置x轴上的标签数量
        }else{
            xAxis.setLabelCount(data.KPI.size());  //设置x轴上的标签数量
        }
        xAxis.setAvoidFirstLastClipping(true); //设置第一和最后标签在图标内
        xAxis.setValueFormatter(new IAxisValueFormatter() { //设置自定义内容格式
            @Override
            public String getFormattedValue(float value, AxisBase axis) { //x轴显示为FINTIME中的月份
                // This anonymous class is declared before the local LineData named data, so data
                // here still means the MasterInfoBean field. The float X is truncated to an index
                // into KPI. The second dash-separated part of that row's FINTIME becomes the
                // label, so a FINTIME whose middle part is 07 shows as 07月.
                int i = (int) value;

                String s = data.KPI.get(i).FINTIME.split("-")[1];

                return s +"月";

            }
        });

        /* y左轴 */
        YAxis leftAxis = mLineChart.getAxisLeft();
        leftAxis.setTextColor(Color.parseColor("#ababab"));
        // Income uses the left axis, which is the chart's default dependency. Its top is the
        // largest monthly income plus 50, and its bottom is fixed at 0.
        leftAxis.setAxisMaximum(costtesub + 50);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setDrawGridLines(true);
        leftAxis.setGranularityEnabled(true);
        leftAxis.setTextSize(10f);
        leftAxis.setDrawTopYLabelEntry(true); // 设置显示最大值

        /* y右轴 */
        YAxis rightAxis = mLineChart.getAxisRight();
        rightAxis.setTextColor(Color.parseColor("#ababab"));
        // Order counts use the right axis, from 0 up to the largest monthly count plus 30. For
        // example, counts of 3, 7 and 5 give a maximum of 37.
        rightAxis.setAxisMaximum(count + 30);
        rightAxis.setAxisMinimum(0f);
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawZeroLine(true);
        rightAxis.setGranularityEnabled(true);
        rightAxis.setTextSize(10f);

        // Moves the order-count series to the right axis so that each line is read against its own
        // scale.
        dataSet1.setAxisDependency(YAxis.AxisDependency.RIGHT);

        /* 折线图 一 */
        dataSet1.setColor(Color.parseColor("#F74600"));
        dataSet1.setCircleColor(Color.parseColor("#F74600"));
        dataSet1.setValueTextColor(Color.parseColor("#F74600"));

        /* 折线图 二 */
        dataSet2.setColor(Color.parseColor("#e3b50a"));
        dataSet2.setCircleColor(Color.parseColor("#e3b50a"));
        dataSet2.setValueTextColor(Color.parseColor("#e3b50a"));

        final DecimalFormat decimalFormat = new DecimalFormat("#0.00");

        dataSet2.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float v, Entry entry, int i, ViewPortHandler viewPortHandler) {
                // Blank for zero income, otherwise a two-decimal amount. It only takes effect if
                // value drawing is turned back on, because setDrawValues(false) below hides the
                // values.
                return v == 0 ? "" : "¥" + decimalFormat.format(v);
            }
        });

        dataSet1.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float v, Entry entry, int i, ViewPortHandler viewPortHandler) {
                // Blank for zero orders, otherwise the whole count followed by 单.
                return v == 0 ? "" : (int)v + "单";
            }
        });

        dataSet1.setValueTextSize(8f);
        dataSet2.setValueTextSize(8f);

        dataSet1.setLineWidth(1.2f);
        dataSet2.setLineWidth(1.2f);

        dataSet1.setDrawCircleHole(false);
        dataSet2.setDrawCircleHole(false);

        dataSet1.setDrawValues(false);
        dataSet2.setDrawValues(false);

        // From here on, data names the chart data, not the bean. The marker receives it so it can
        // look up the other series.
        LineData data = new LineData(dataSet1, dataSet2);
        /* 折线图 图表 */
        mLineChart.setData(data);
        mLineChart.setDrawBorders(false);  //是否在折线图上添加边框
        mLineChart.setScaleEnabled(false);
        mLineChart.setDrawBorders(false);
        mLineChart.setDescription(null);
        // A scale factor of 1 on both axes leaves the zoom level unchanged.
        mLineChart.zoom(1, 1, 0, 0);
        mLineChart.setDragDecelerationEnabled(true);
        mLineChart.setDragDecelerationFrictionCoef(0.99f);
        mLineChart.setBackgroundColor(Color.WHITE);

        // With this marker, a tap shows the month's order count and income together.
        MyMarkerView mv = new MyMarkerView(this, R.layout.mark_view,data);
        mv.setChartView(mLineChart); // For bounds control
        mLineChart.setMarker(mv); // Set the marker to the chart

        Legend l = mLineChart.getLegend();
        l.setForm(Legend.LegendForm.LINE);
        l.setTextSize(11f);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
    }

    /**
     * 解除绑定
     */
    public void requestUnbind(String unPhone){
        // The map is shared across calls, so it is cleared to drop values from any earlier
        // request.
        params.clear();
        params.put("te_phone",phone);
        params.put("te_phone_sub",unPhone);
        // The request is a GET whose query carries te_phone (the current user) and te_phone_sub
        // (the worker being unbound).
        HttpInfo info  = HttpInfo.Builder().setUrl(API_UNBINDCITYPNRREL).addParams(params).build();
        OkHttpUtil.getDefault().doGetAsync(info, new com.okhttplib.callback.Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                dissmissProgressDialog();
                Gson gson = new Gson();
                ResponBean mBean = gson.fromJson(info.getRetDetail(), ResponBean.class);
                // Only code 0000 counts as success. In that case the prompt screen opens with
                // isf=true and this activity closes. Any other code opens it with isf=false and
                // the server's msg, and this screen stays open.
                if("0000".equals(mBean.code)){
                    Intent intent = new Intent(MasterInfoActivity.this, PromptActivity.class);
                    intent.putExtra("type","Relieve");
                    intent.putExtra("isf",true);
                    startActivity(intent);
                    finish();
                }else{
                    Intent intent = new Intent(MasterInfoActivity.this, PromptActivity.class);
                    intent.putExtra("type","Relieve");
                    intent.putExtra("isf",false);
                    intent.putExtra("msg",mBean.msg);
                    startActivity(intent);
                }
            }
            @Override
            public void onFailure(HttpInfo info) throws IOException {
                dissmissProgressDialog();
                // A transport failure shows the HTTP layer's detail text as a toast and leaves the
                // screen as it was.
                Toast.makeText(MasterInfoActivity.this, info.getRetDetail(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Both maxima start at 0, so empty or all-negative KPI data leaves them at 0 and the axis tops
     * at 50 and 30.
     */
    private void maxValue(){
        for (int i = 0; i < data.KPI.size(); i++) {
            MasterInfoBean.KPI kpi = data.KPI.get(i);
            if(count < kpi.OR_COUNT){
                count = kpi.OR_COUNT;
            }

            if(costtesub < kpi.OR_COST_TESUB){
                costtesub = kpi.OR_COST_TESUB;
            }
        }
    }
}
