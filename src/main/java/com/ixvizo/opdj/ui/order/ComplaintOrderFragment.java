/*
 * Shows a paged list of complaints for the logged-in account, filtered by the status given to the
 * constructor. onResume and pull-down go back to page 1 and flag the adapter to drop its rows.
 * loadData then sends an async GET with the page, the account and cplStatus. Its callback parses
 * the JSON, keeps the data part in mBean, appends the rows and switches between the list and the
 * empty view. onLoadMore moves on only while the page is below mBean's totalPage. The inner
 * adapter shows either the complaint reason or the handling result depending on the status, and
 * opens a detail screen on tap.
 */
package com.ixvizo.opdj.ui.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;
import com.ixvizo.opdj.OpdjApplication;
import com.ixvizo.opdj.R;
import com.ixvizo.opdj.activity.ComplaintOrderInfoDetialActivity;
import com.ixvizo.opdj.base.BaseFragment2;
import com.ixvizo.opdj.bean.ComplaintOrder;
import com.ixvizo.opdj.bean.response.ComplaintOrderBean;
import com.ixvizo.opdj.config.UrlConfig;
import com.ixvizo.opdj.util.ToastUtil;
import com.ixvizo.opdj.widget.DividerItemDecoration;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ComplaintOrderFragment extends BaseFragment2 implements XRecyclerView.LoadingListener {

    private XRecyclerView resultRV;
    public int currentPage = 1;
    /**
     * Sent as cplStatus and read again by the adapter: 0 shows the complaint reason, and any other
     * value shows the handling time and remark.
     */
    public int type = 0;
    private RecyclerViewAdapter mAdapter;
    private RelativeLayout empty;
    private Map<String, String> params = new HashMap<String, String>();

    /**
     * Read once, when the fragment object is built; a later change of login is not seen by this
     * instance.
     */
    private String phone = OpdjApplication.getInstance().getLoginUser();
    private String API_GETWEORDERCPLPAGEAPI = UrlConfig.ROOT_SERVER + "wechat/orderCenter/getWeOrderCplPageApi.do";
    /**
     * Holds the data part of the latest successful response. The adapter also reads its
     * mapCplReasonType when binding, so reason labels come from the most recent page.
     */
    private ComplaintOrder mBean = new ComplaintOrder();

    public boolean mIsLocationPGranted = false;
    public double mLatitude;
    public double mLongitude;

    public ComplaintOrderFragment(int type) {
        this.type = type;
    }

    public ComplaintOrderFragment(int type, double mLatitude, double mLongitude, boolean mIsLocationPGranted) {
        this.type = type;
        this.mLatitude = mLatitude;
        this.mLongitude = mLongitude;
        this.mIsLocationPGranted = mIsLocationPGranted;
    }

    @Override
    protected int getLayoutId() {
        // Layout hook for BaseFragment2; the layout must contain the list and empty-view ids used
        // in initView.
        return R.layout.fragment_order;
    }


    @Override
    protected void initView(View successView, Bundle savedInstanceState) {

        resultRV = successView.findViewById(R.id.result_rl);
        resultRV.setItemAnimator(new DefaultItemAnimator());
        resultRV.setLayoutManager(new LinearLayoutManager(getActivity(), OrientationHelper.VERTICAL, false));
        resultRV.addItemDecoration(new DividerItemDecoration(getActivity(), OrientationHelper.VERTICAL));
        // 设置是否可以下拉刷新
        resultRV.setPullRefreshEnabled(true);
        // 设置是否可以上拉加载
        resultRV.setLoadingMoreEnabled(true);
        //刷新动画样式
        resultRV.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        //加载动画样式
        resultRV.setLoadingMoreProgressStyle(ProgressStyle.BallSpinFadeLoader);
        resultRV.setArrowImageView(R.drawable.iconfont_downgrey);
        resultRV.setFootViewText("正在加载更多数据...", "没有更多数据");

        mAdapter = new RecyclerViewAdapter(getActivity());
        // Registering this fragment makes pull-down call onRefresh and reaching the end call
        // onLoadMore.
        resultRV.setLoadingListener(this);
        resultRV.setAdapter(mAdapter);

        // Shown in place of the list when a response leaves the adapter with no rows.
        empty = successView.findViewById(R.id.empty_rl);

    }

    // 下拉刷新
    @Override
    public void onRefresh() {
        // The adapter drops its rows when page 1's answer arrives, not now, so the old list
        // stays visible during the request.
        mAdapter.setIfsClear();// 下拉刷新，就直接清空原列表
        // Page 1 makes loadData capture firstPage as true, so the answer replaces the rows instead
        // of appending.
        currentPage = 1;
        loadData();
    }

    // 上拉加载更多
    @Override
    public void onLoadMore() {
        // Example: with totalPage 2, page 2 is fetched once. The next load-more finds 2 < 2 false,
        // sends nothing and shows the no-more footer.
        if (currentPage < mBean.totalPage) {
            currentPage++;
            loadData();
        } else {
            resultRV.setNoMore(true);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the list always reloads from page 1.
        mAdapter.setIfsClear();
        currentPage = 1;
        loadData();

        // Both callbacks dismiss this dialog.
        showProgressDialog();
    }


    public void loadData() {
        // Only an answer for page 1 replaces the rows (see onSuccess).
        final boolean firstPage = currentPage == 1;
        // The map is reused across calls, hence the clear. No page size is sent in this request.
        params.clear();
        params.put("currentPage", String.valueOf(currentPage));
        params.put("userAccount", phone);
        // The status filter is the constructor's type, the same value the adapter checks when
        // binding.
        params.put("cplStatus", String.valueOf(type));

        HttpInfo info = HttpInfo.Builder().setUrl(API_GETWEORDERCPLPAGEAPI).addParams(params).build();
        OkHttpUtil.getDefault().doGetAsync(info, new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                // No response code is checked here: every successful HTTP answer replaces mBean
                // and adds its rows.
                dissmissProgressDialog();
                resultRV.refreshComplete(); // 关闭加载进度
                Gson gson = new Gson();
                ComplaintOrderBean bean = gson.fromJson(info.getRetDetail(), ComplaintOrderBean.class);
                mBean = bean.data;
                // Set for page 1 only, so a refresh that failed leaves no flag for a later page.
                mAdapter.ifsClear = firstPage;
                mAdapter.addBean(mBean.resultList);

                // Tested on the whole list after appending, so an empty later page keeps the list
                // visible.
                if (mAdapter.datas.size() > 0) {
                    updateUI(STATE_SUCCESS);
                } else {
                    updateUI(STATE_EMPTY);
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                // A failure also closes the dialog and spinner. The list keeps its current rows,
                // and the next load-more asks for a later page that failed again. No toast once
                // the screen is gone.
                dissmissProgressDialog();
                resultRV.refreshComplete();// 关闭加载进度
                // firstPage is the value captured when this request was sent. Example: load-more
                // raised the page from 3 to 4 and the request failed, so currentPage returns to 3
                // and the next load-more asks for page 4 again.
                if (!firstPage && currentPage > 1) {
                    currentPage--;
                }
                ToastUtil.show(getActivity(), info.getRetDetail());
            }
        });
    }


    /**
     * Display states for updateUI; STATE_HISTORY hides both the list and the empty view.
     */
    final public int STATE_HISTORY = 0;
    final private int STATE_EMPTY = 1;
    final private int STATE_SUCCESS = 2;

    /**
     * 根据加载的状态刷新UI
     */
    private void updateUI(int state) {
        switch (state) {
            case STATE_HISTORY:
                resultRV.setVisibility(View.GONE);
                empty.setVisibility(View.GONE);
                break;
            case STATE_EMPTY:
                resultRV.setVisibility(View.GONE);
                empty.setVisibility(View.VISIBLE);
                break;
            case STATE_SUCCESS:
                resultRV.setVisibility(View.VISIBLE);
                empty.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Non-static inner class, so binding can read the fragment's type and mBean, and taps can call
     * startActivity.
     */
    class RecyclerViewAdapter extends RecyclerView.Adapter {
        private final String TAG = RecyclerViewAdapter.class.getSimpleName();
        /**
         * One formatter per adapter, used for both the complaint time and the handling time, in
         * the device's default time zone.
         */
        private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        private List<ComplaintOrder.ComOrder> datas;
        private Context mContext;

        public RecyclerViewAdapter(Context context) {
            mContext = context;
            datas = new ArrayList<>();
        }

        /**
         * Set by setIfsClear or by the fetch callback; addBean empties the rows once while it is
         * true.
         */
        public boolean ifsClear = false;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with no parent, so the item root's layout params are not resolved against
            // the RecyclerView.
            View itemView = View.inflate(mContext, R.layout.item_complaint_order, null);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            if (datas != null) {
                final ComplaintOrder.ComOrder order = datas.get(position);
                myViewHolder.txtCode.setText(order.cplid);
                myViewHolder.txtPhone.setText(order.cpluser);
                myViewHolder.txtOrcode.setText(order.ocode);
                // The value is turned into a Long, and DateFormat.format treats a Number as
                // milliseconds since the epoch.
                myViewHolder.txtComplaintTime.setText(format.format(Long.valueOf(order.cpltime)));

                // type is the fragment's field, the same for every row. Both branches set the
                // end-time row and line visibility, so a reused holder does not keep the other
                // layout.
                if (type == 0) {
                    myViewHolder.lyEndTime.setVisibility(View.GONE);
                    myViewHolder.viewLine.setVisibility(View.GONE);
                    myViewHolder.txtDescribe.setText("投诉原因");
                    // The reason code is looked up in the latest response's map; a code absent
                    // from it gives a null label.
                    myViewHolder.txtRemark.setText(mBean.mapCplReasonType.get(order.cplreason));
                } else {
                    myViewHolder.lyEndTime.setVisibility(View.VISIBLE);
                    myViewHolder.viewLine.setVisibility(View.VISIBLE);
                    myViewHolder.txtTime.setText(format.format(Long.valueOf(order.cploptime)));
                    myViewHolder.txtDescribe.setText("处理意见");
                    myViewHolder.txtRemark.setText(order.cploptremark);
                }


                // 设置Item的点击回调
                myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Every complaint opens the same detail screen, keyed by both its
                        // complaint id and its order code.
                        Intent intent = new Intent(getActivity(), ComplaintOrderInfoDetialActivity.class);
                        intent.putExtra("cplid", order.cplid);
                        intent.putExtra("ocode", order.ocode);
                        startActivity(intent);
                    }


                });
            }
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }


        /**
         * Clears only while the flag is set and then resets it, so one refresh empties the list
         * once and every later page appends. notifyDataSetChanged redraws all rows.
         */
        public void addBean(List<ComplaintOrder.ComOrder> data) {
            if (ifsClear) {
                datas.clear();
                ifsClear = false;
            }
            datas.addAll(data);
            notifyDataSetChanged();// 全局刷新
        }

        public void setIfsClear() {
            ifsClear = true;
        }

        /**
         * Looks up each row view once per holder, so binding only has to set values.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {
            public PercentRelativeLayout item_rl;
            public TextView txtCode;
            public TextView txtPhone;
            public TextView txtOrcode;
            public TextView txtComplaintTime;
            public TextView txtTime;
            public TextView txtDescribe;
            public TextView txtRemark;
            public LinearLayout lyEndTime;
            public View viewLine;

            public MyViewHolder(View view) {
                super(view);
                item_rl = view.findViewById(R.id.item);
                txtCode = view.findViewById(R.id.item_complaint_order_txt_code);
                txtPhone = view.findViewById(R.id.item_complaint_order_txt_phone);
                txtOrcode = view.findViewById(R.id.item_complaint_order_txt_orcode);
                txtComplaintTime = view.findViewById(R.id.item_complaint_order_txt_complaint_time);
                txtTime = view.findViewById(R.id.item_complaint_order_txt_end_time);
                txtDescribe = view.findViewById(R.id.item_complaint_order_txt_describe);
                txtRemark = view.findViewById(R.id.item_complaint_order_txt_remark);
                lyEndTime = view.findViewById(R.id.item_complaint_order_ly_end_time);
                viewLine = view.findViewById(R.id.item_complaint_order_view_line);
            }
        }
    }


}
