/*
 * Shows a withdrawal application screen: the user's balance and a list of orders, from which the
 * user picks orders to cash out. loadCashApplyData fetches the list synchronously and stores the
 * response in mCashApplyBean, which processViewData then reads to build the views. The selected
 * total lives in the text of mCash_current and is parsed back for each change. orderNumber holds
 * the picked order codes. Committing asks the server whether the weekly limit is reached and, if
 * not, opens SuitcaseAerificationActivity with the checked orders and the amount. Each resume
 * reloads the list and clears the selection.
 */
package com.ixvizo.opdj.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.CallbackOk;
import com.ixvizo.opdj.OpdjApplication;
import com.ixvizo.opdj.R;
import com.ixvizo.opdj.adapter.CashRecyclerViewAdapter;
import com.ixvizo.opdj.base.BaseActivity;
import com.ixvizo.opdj.base.LoadingPager;
import com.ixvizo.opdj.base.MyOnItemClickListener;
import com.ixvizo.opdj.bean.response.CashApplyBean;
import com.ixvizo.opdj.bean.response.CashApplyNumBean;
import com.ixvizo.opdj.config.UrlConfig;
import com.ixvizo.opdj.ui.main.SuitcaseAerificationActivity;
import com.ixvizo.opdj.util.ToastUtil;
import com.ixvizo.opdj.widget.DividerItemDecoration;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 提现申请
 */
public class CashActivity extends BaseActivity implements MyOnItemClickListener, SwipeRefreshLayout.OnRefreshListener {
    public TextView mCash_current;
    private Toolbar toolbar_cash;
    private TextView toolbar_tv;
    private static final String TAG = CashActivity.class.getSimpleName();
    private Button cashCommit;
    private static final int REQUEST_FAILER = 0;

    private CheckBox selectALL;
    private SwipeRefreshLayout cash_refresh;
    private LinearLayoutManager mLinearLayoutManager;
    private RecyclerView mRecyclerView;
    /**
     * The same list instance as the first response's orinfolist; later reloads refill it in place,
     * so the adapter and this field keep sharing it.
     */
    private List<CashApplyBean.CashInfoBean> mDatas;
    private CashApplyBean mCashApplyBean;
    /**
     * Codes of the orders the user has selected; the commit button uses only its size, while
     * requestData reads the checked flags in mDatas.
     */
    private ArrayList<String> orderNumber = new ArrayList<>();
    Map<String, String> params = new HashMap<>();
    private TextView mCash_total;
    private CashRecyclerViewAdapter mCashRecyclerViewAdapter;
    private String user = OpdjApplication.getInstance().getLoginUser();
    private static final int REQUEST_ERROR = -1;
    private boolean isRefresh = false;
    DecimalFormat fnum = new DecimalFormat("##0.00");
    private int countController = 0;

    @Override
    protected View initView() {
        View successView = View.inflate(this, R.layout.cash_activity, null);
        processViewData(successView);
        return successView;
    }

    @Override
    public LoadingPager.LoadedResult initData() {
        return loadCashApplyData(user);
    }

    /**
     * Shows toasts for load failures: REQUEST_FAILER shows the text carried in msg.obj, and
     * REQUEST_ERROR shows the server message stored in mCashApplyBean.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REQUEST_FAILER:
                    String result = (String) msg.obj;
                    Toast.makeText(CashActivity.this, result, Toast.LENGTH_SHORT).show();
                    break;
                case REQUEST_ERROR:
                    Toast.makeText(CashActivity.this, mCashApplyBean.msg, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    String url = UrlConfig.SERVER + "wdapply/getWdapplyPager.do";

    /**
     * Returns SUCCESS only when the request succeeds, the code is "0000" and data is present. A
     * "0000" response without data gives ERROR with no message. Any other code sends
     * REQUEST_ERROR, and a failed request sends REQUEST_FAILER with the response detail.
     */
    public LoadingPager.LoadedResult loadCashApplyData(String userAccount) {
        HttpInfo mInfo = HttpInfo.Builder().setUrl(url).addParam("userAccount", userAccount).build();
        // A blocking GET, so the result is known before this method returns.
        OkHttpUtil.getDefault(this).doGetSync(mInfo);
        LoadingPager.LoadedResult result;
        if (mInfo.isSuccessful()) {
            Gson gson = new Gson();
            mCashApplyBean = gson.fromJson(mInfo.getRetDetail(), CashApplyBean.class);
            if ("0000".equals(mCashApplyBean.code)) {
                if (mCashApplyBean.data != null) {
                    Log.i(TAG, "loadCashApplyData: " + mInfo.getRetDetail());
                    result = LoadingPager.LoadedResult.SUCCESS;
                } else {
                    result = LoadingPager.LoadedResult.ERROR;
                }
            } else {
                mHandler.sendEmptyMessage(REQUEST_ERROR);
                result = LoadingPager.LoadedResult.ERROR;
            }
        } else {
            showRequestErrorMsg(REQUEST_FAILER, mInfo.getRetDetail());
            result = LoadingPager.LoadedResult.ERROR;
        }
        return result;
    }

    private void showRequestErrorMsg(int what, Object obj) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        mHandler.sendMessage(msg);
    }


    /**
     * Formats to two decimals with at least one integer digit, e.g. "3.5" becomes "3.50" and
     * "0.456" becomes "0.46". A null or non-numeric string throws. The decimal point is "."
     * whatever the device's language, as the shown amount is read back with parseDouble.
     */
    private void setNumberFloat(TextView textView, String number) {
        DecimalFormat fnum = new DecimalFormat("##0.00", new DecimalFormatSymbols(Locale.US));
        String result = fnum.format(Float.valueOf(number));
        textView.setText(result);
    }

    /**
     * Status "1" enables the button and "0" disables it, showing the server's time message; any
     * other value leaves the button as it was.
     */
    private void setCashCommitStatus() {
        switch (mCashApplyBean.data.wdstatus) {
            case "1":
                cashCommit.setEnabled(true);
                cashCommit.setText("提交申请");
                cashCommit.setBackgroundResource(R.drawable.cash_bt_bg);
                break;
            case "0":
                cashCommit.setEnabled(false);
                cashCommit.setText(mCashApplyBean.data.wdtimemsg);
                cashCommit.setBackgroundResource(R.drawable.cash_bt_bg_false);
                break;
        }
    }

    /**
     * Reads mCashApplyBean.data directly, so it needs a successful load before it runs.
     */
    public void processViewData(View successView) {
        cashCommit = (Button) successView.findViewById(R.id.cash_commit);
        mCash_total = (TextView) successView.findViewById(R.id.tv_cash_total);
        mCash_current = (TextView) successView.findViewById(R.id.tv_cash_current);
        // The selected amount starts at zero; later arithmetic parses this text, so it must always
        // hold a plain number.
        mCash_current.setText("0.00");
//        设置账户总余额
        setNumberFloat(mCash_total, mCashApplyBean.data.balance);
        setCashCommitStatus();
        cashCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: there must be an order that isn't frozen, at least one
                // order must be selected, and the amount must exceed 1. For example, "1.00" is
                // refused and "1.01" goes on to requestData.
                if (!hasUnfrozenOrder()) {
                    Toast.makeText(CashActivity.this, "暂无可提现工单", Toast.LENGTH_SHORT).show();
                } else if (orderNumber.size() == 0) {
                    Toast.makeText(CashActivity.this, "您还未选择要提现的工单", Toast.LENGTH_SHORT).show();
                } else {
                    double cash = Double.parseDouble(mCash_current.getText().toString().trim());
                    if (cash <= 1) {
                        Toast.makeText(CashActivity.this, "可提现金额必须大于1元", Toast.LENGTH_SHORT).show();
                    } else {
                        requestData();
                    }
                }
            }
        });
        toolbar_cash = (Toolbar) successView.findViewById(R.id.toolbar);
        ImageButton back_ib = (ImageButton) toolbar_cash.findViewById(R.id.back_ib);
        toolbar_tv = (TextView) toolbar_cash.findViewById(R.id.toolbar_tv);
        toolbar_tv.setText("提现申请");
        back_ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CashActivity.this.finish();
            }
        });
        cash_refresh = (SwipeRefreshLayout) successView.findViewById(R.id.cash_refresh);
        cash_refresh.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.color_statusbar));
        cash_refresh.setColorSchemeResources(R.color.white);
        cash_refresh.setOnRefreshListener(this);
        selectALL = (CheckBox) successView.findViewById(R.id.cb_cash);
        mRecyclerView = (RecyclerView) successView.findViewById(R.id.cash_recyclerview);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        mDatas = mCashApplyBean.data.orinfolist;
        // Clears any checked flags before the adapter first draws the list.
        reSetDataStatus();
        mCashRecyclerViewAdapter = new CashRecyclerViewAdapter(this);
        mCashRecyclerViewAdapter.setMyOnItemClickListener(this);
        mCashRecyclerViewAdapter.upDateAndRefresh(mDatas);
        mRecyclerView.setAdapter(mCashRecyclerViewAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
//        全选逻辑
        selectALL.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                double money_count = 0.00;
                // Select-all skips frozen orders (ISFREEZE "1") and leaves them unchecked, then
                // sums the rest. For example, costs 3.5 and 2.25 plus a frozen 4 give "5.75", with
                // orderNumber holding the two unfrozen codes.
                if (isChecked) {
                    orderNumber.clear();
                    for (int i = 0; i < mCashRecyclerViewAdapter.getItemCount(); i++) {
                        if (mDatas.get(i).ISFREEZE != null && mDatas.get(i).ISFREEZE.equals("1")) {
                            mDatas.get(i).isChecked = false;
                            continue;
                        } else {
                            mDatas.get(i).isChecked = true;
                            money_count += mDatas.get(i).OR_COST;
                            orderNumber.add(mDatas.get(i).OR_CODE);
                        }
                    }
                    setNumberFloat(mCash_current, money_count + "");
                } else {
                    // Unchecking clears every flag, empties orderNumber and resets the amount to
                    // "0.00", but only when countController differs from the last index.
                    int size = mCashRecyclerViewAdapter.getItemCount();
                    if (countController != size - 1) {
                        orderNumber.clear();
                        for (int i = 0; i < size; i++) {
                            mDatas.get(i).isChecked = false;
                        }
                        setNumberFloat(mCash_current, money_count + "");
                    }
                }
                mCashRecyclerViewAdapter.upDateAndRefresh(mDatas);
            }
        });
    }

    @Override
    public void onItemClicked(View view, int position, int count, CashApplyBean.CashInfoBean bean) {
        Double current_money = Double.parseDouble(mCash_current.getText().toString());
        if (bean.isChecked) {
            current_money += bean.OR_COST;
            // The contains check keeps a code from being listed twice.
            if (!orderNumber.contains(bean.OR_CODE)) {
                orderNumber.add(bean.OR_CODE);
            }
            //获取到选中的
            for (CashApplyBean.CashInfoBean cashInfoBean : mDatas) {
                if (bean.OR_CODE.equals(cashInfoBean.OR_CODE) && !bean.OR_TYPE.equals(cashInfoBean.OR_TYPE)) {
                    current_money += cashInfoBean.OR_COST;
                    cashInfoBean.isChecked = true;
                }
            }
            setNumberFloat(mCash_current, current_money + "");
        } else {
            current_money -= bean.OR_COST;
            // Only one entry is removed per code, which matches the single entry that the add path
            // allows.
            if (orderNumber.contains(bean.OR_CODE)) {
                orderNumber.remove(bean.OR_CODE);
            }
            //获取到选中的
            for (CashApplyBean.CashInfoBean cashInfoBean : mDatas) {
                if (bean.OR_CODE.equals(cashInfoBean.OR_CODE) && !bean.OR_TYPE.equals(cashInfoBean.OR_TYPE)) {
                    current_money -= cashInfoBean.OR_COST;
                    cashInfoBean.isChecked = false;
                }
            }
            setNumberFloat(mCash_current, current_money + "");
        }
        mCashRecyclerViewAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        // cash_refresh is null until processViewData has run, so no reload happens before the
        // views exist. The zero-delay post runs onRefresh after onResume returns, with the spinner
        // already showing.
        if (cash_refresh != null) {
            cash_refresh.setRefreshing(true);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onRefresh();
                }
            }, 0);
        }
        super.onResume();
    }

    private void requestDataAgain(String url) {
        HttpInfo mInfo = HttpInfo.Builder().setUrl(url).addParam("userAccount", user).build();
        OkHttpUtil.getDefault(this).doPostAsync(mInfo, new CallbackOk() {
            @Override
            public void onResponse(HttpInfo info) throws IOException {
                Log.i(TAG, "onResponse: " + info.getRetDetail());
                // The spinner stops for every response, whether it succeeded or failed.
                cash_refresh.setRefreshing(false);
                if (info.isSuccessful()) {
                    Gson gson = new Gson();
                    // On success the list is refilled in place, and the selection flags,
                    // orderNumber, the current amount and select-all are all reset together. This
                    // keeps them consistent with each other. "0000" without data changes nothing
                    // and shows no message, as on the first load.
                    mCashApplyBean = gson.fromJson(info.getRetDetail(), CashApplyBean.class);
                    if ("0000".equals(mCashApplyBean.code) && mCashApplyBean.data != null) {
                        mDatas.clear();
                        mDatas.addAll(mCashApplyBean.data.orinfolist);
                        reSetDataStatus();
                        orderNumber.clear();
                        mCashRecyclerViewAdapter.upDateAndRefresh(mDatas);
                        setNumberFloat(mCash_total, mCashApplyBean.data.balance);
                        mCash_current.setText("0.00");
                        selectALL.setChecked(false);
                    } else if (!"0000".equals(mCashApplyBean.code)) {
                        Toast.makeText(CashActivity.this, mCashApplyBean.msg, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(CashActivity.this, info.getRetDetail(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The apply count is checked with the server before anything is sent. The selected orders are
     * taken from the checked flags in mDatas, not from orderNumber.
     */
    private void requestData() {
        HttpInfo mInfo = HttpInfo.Builder().setUrl(UrlConfig.SERVER + "wdapply/checkApplyNum.do").addParam("userAccount", user).build();
        OkHttpUtil.getDefault(this).doPostAsync(mInfo, new CallbackOk() {
            @Override
            public void onResponse(HttpInfo info) throws IOException {
                Log.i(TAG, "onResponse: " + info.getRetDetail());
                if (info.isSuccessful()) {
                    Gson gson = new Gson();
                    CashApplyNumBean bean = gson.fromJson(info.getRetDetail(), CashApplyNumBean.class);
                    if ("0000".equals(bean.code)) {
                        // A positive islimit means the withdrawal limit is reached, so the next
                        // screen is not opened.
                        if (bean.data.islimit > 0) {
                            ToastUtil.show(CashActivity.this, "提现次数已满5次,请下周再发起提现申请");
                        } else {
                            Intent intent = new Intent(CashActivity.this, SuitcaseAerificationActivity.class);
                            ArrayList<String> list = new ArrayList<String>();
                            for (CashApplyBean.CashInfoBean cashInfoBean : mDatas) {
                                if (cashInfoBean.isChecked) {
                                    //类型为3的工单单号加后缀"_3"
                                    if (cashInfoBean.OR_TYPE.equals("3")) {
                                        // For example, order "A100" of type 3 is sent as "A100_3".
                                        list.add(cashInfoBean.OR_CODE + "_3");
                                    } else {
                                        list.add(cashInfoBean.OR_CODE);
                                    }
                                }
                            }
                            intent.putStringArrayListExtra("orderNumber", list);
                            // The amount is passed as the displayed text, already formatted to two
                            // decimals.
                            intent.putExtra("applyMoney", mCash_current.getText());
                            startActivity(intent);
                        }
                    } else {
                        Toast.makeText(CashActivity.this, bean.msg, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(CashActivity.this, info.getRetDetail(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Starts a reload of the list through requestDataAgain, using the same url as the first
        // load.
        if (!isRefresh) {
            isRefresh = true;
            requestDataAgain(url);
        }
        isRefresh = false;
    }

    /**
     * Unchecks every item; mDatas must be non-null.
     */
    public void reSetDataStatus() {
        for (int i = 0; i < mDatas.size(); i++) {
            mDatas.get(i).isChecked = false;
        }
    }

    /**
     * 判断是否存在未冻结的工单
     */
    private boolean hasUnfrozenOrder() {
        // Returns true as soon as one order has an ISFREEZE that is null or anything other than
        // "1". A null or empty list gives false, and so does a list in which every order is
        // frozen.
        boolean result = false;
        if (mDatas == null || mDatas.size() == 0) {
            result = false;
        } else {
            for (CashApplyBean.CashInfoBean data : mDatas) {
                if (data.ISFREEZE != null && data.ISFREEZE.equals("1")) {
                    continue;
                } else {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }
}
