/*
 * Shows one withdrawal application for the logged-in user, looked up by the "paywdapplyid" extra.
 * initData performs a synchronous GET, stores the parsed DetailsApllyBean and maps the reply to a
 * LoadingPager result of success, empty or error. initView then inflates the layout and
 * bindViewAndData fills amount, number, time, remark, status and the list from that bean, so the
 * view step relies on initData having loaded it. Error messages are posted through mHandler, which
 * toasts them on the thread that created the handler.
 */
package com.ixvizo.opdj.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.ixvizo.opdj.OpdjApplication;
import com.ixvizo.opdj.R;
import com.ixvizo.opdj.adapter.DetialsRecyclerViewAdapter;
import com.ixvizo.opdj.base.BaseActivity;
import com.ixvizo.opdj.base.LoadingPager;
import com.ixvizo.opdj.bean.DetailsApllyBean;
import com.ixvizo.opdj.config.UrlConfig;
import com.ixvizo.opdj.widget.DividerItemDecoration;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class DetailsActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = DetailsActivity.class.getSimpleName();
    private ImageButton ib_back;
    private RecyclerView details_recyclerview;


    private DetialsRecyclerViewAdapter mDetialsRecyclerViewAdapter;
    private DetailsApllyBean mDetailsApllyBean;
    /**
     * Read once, when the activity object is constructed.
     */
    private String userPhone = OpdjApplication.getInstance().getLoginUser();
    private String url = UrlConfig.SERVER + "wdapply/getWdapplyInfo.do";
    private Map<String, String> params = new HashMap<>();

    /**
     * Both codes are handled the same way: the message object is toasted.
     */
    private static final int REQUEST_ERROR = -1;
    private static final int REQUEST_FAILER = 0;
    private Toolbar mToolbar;
    private TextView cash_tv;
    private TextView cash_status;
    private TextView order_number;
    private TextView order_time;
    private ImageView iv_status;
    private TextView tv_mark;
    /**
     * Always two decimals with at least one integer digit, e.g. 5 becomes "5.00".
     */
    DecimalFormat fnum = new DecimalFormat("##0.00");

    /**
     * Created during activity construction, so it is bound to that thread's looper and toasts run
     * there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REQUEST_ERROR:
                case REQUEST_FAILER:
                    String result = (String) msg.obj;
                    Toast.makeText(DetailsActivity.this, result, Toast.LENGTH_SHORT).show();
                    break;

            }
        }
    };

    @Override
    protected View initView() {
        View  successView =View.inflate(this, R.layout.detailsactivity,null);
        processViewData(successView);
        return  successView;
    }

    private void processViewData(View successView) {
        initViewById(successView);
        bindViewAndData();
    }

    private void initViewById(View successView) {
        mToolbar = (Toolbar) successView.findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        ib_back = (ImageButton) successView.findViewById(R.id.back_ib);
        details_recyclerview = (RecyclerView) successView.findViewById(R.id.details_recyclerview);
        cash_tv = (TextView) successView.findViewById(R.id.cash);
        cash_status = (TextView) successView.findViewById(R.id.tixianzhong);
        order_number = (TextView) successView.findViewById(R.id.order_number);
        order_time = (TextView) successView.findViewById(R.id.order_time);
        iv_status = (ImageView) successView.findViewById(R.id.iv_status);
        tv_mark = (TextView) successView.findViewById(R.id.textView);
    }

    private void bindViewAndData() {
        // payamount is a string divided by 100 before formatting, e.g. "1999" gives 19.99; text
        // that is not numeric makes Float.valueOf throw.
        cash_tv.setText(fnum.format((Float.valueOf(mDetailsApllyBean.data.payamount)) / 100));
        order_number.setText(mDetailsApllyBean.data.paywdapplyid);
        order_time.setText(mDetailsApllyBean.data.applytime);
        // When REMARKS is null the remark view keeps its layout text.
        if (mDetailsApllyBean.data.REMARKS != null)
            tv_mark.setText(mDetailsApllyBean.data.REMARKS);
        ib_back.setOnClickListener(this);
        // Status strings "1" to "4" set both the label and the icon; any other value leaves both
        // as laid out.
        switch (mDetailsApllyBean.data.apystatus) {
            case "1":
                cash_status.setText("受理中");
                iv_status.setImageResource(R.drawable.acceot2x);
                break;
            case "2":
                cash_status.setText("结算中");
                iv_status.setImageResource(R.drawable.balance2x);
                break;
            case "3":
                cash_status.setText("提现失败");
                iv_status.setImageResource(R.drawable.fail2x);
                break;
            case "4":
                cash_status.setText("提现成功");
                iv_status.setImageResource(R.drawable.pcisuccess2x);
                break;
        }

        details_recyclerview.setLayoutManager(new LinearLayoutManager(this));
        // The adapter receives the whole bean and builds its rows from it.
        mDetialsRecyclerViewAdapter = new DetialsRecyclerViewAdapter(mDetailsApllyBean,this);
        details_recyclerview.setAdapter(mDetialsRecyclerViewAdapter);
        details_recyclerview.setItemAnimator(new DefaultItemAnimator());
        details_recyclerview.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager
                .VERTICAL));
    }

    @Override
    public LoadingPager.LoadedResult initData() {
        Intent intent = getIntent();
        // A missing extra passes null as the id parameter.
        String payApplyId = intent.getStringExtra("paywdapplyid");
        return loadCashApplyData(userPhone, payApplyId);
    }

    /**
     * Blocks the calling thread until the GET finishes; doGetSync fills mInfo in place, so success
     * and body are read from the same object.
     */
    public LoadingPager.LoadedResult loadCashApplyData(String userAccount, String payid) {
        params.clear();
        params.put("userAccount", userAccount);
        params.put("paywdapplyid", payid);
        LoadingPager.LoadedResult result = null;
        HttpInfo mInfo = HttpInfo.Builder()
                .setUrl(url)
                .addParams(params)
                .build();

        OkHttpUtil.getDefault(this).doGetSync(mInfo);

        if (mInfo.isSuccessful()) {
            Log.i(TAG, "loadCashApplyData: " + mInfo.getRetDetail());
            Gson gson = new Gson();
            mDetailsApllyBean = gson.fromJson(mInfo.getRetDetail(), DetailsApllyBean.class);
            // Code "0000" with data gives SUCCESS, "0000" without data gives EMPTY, and any other
            // code toasts the server msg and gives ERROR.
            if ("0000".equals(mDetailsApllyBean.code)) {
                if (mDetailsApllyBean.data != null) {
                    result = LoadingPager.LoadedResult.SUCCESS;
                } else {
                    result = LoadingPager.LoadedResult.EMPTY;
                }
            } else {
                sendRequestErrorMsg(REQUEST_ERROR, mDetailsApllyBean.msg);
                result = LoadingPager.LoadedResult.ERROR;
            }

        } else {
            // A transport failure toasts the library's detail text and gives ERROR.
            sendRequestErrorMsg(REQUEST_FAILER, mInfo.getRetDetail());
            result = LoadingPager.LoadedResult.ERROR;
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_ib:
                finish();
                break;
        }
    }

    /**
     * Message.obtain takes a pooled message; what selects the case in mHandler and obj carries the
     * text to toast.
     */
    private void sendRequestErrorMsg(int what,Object obj) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        mHandler.sendMessage(msg);
    }
}
