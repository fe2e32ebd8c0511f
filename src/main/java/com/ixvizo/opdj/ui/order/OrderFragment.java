/*
 * Shows one status tab of work orders as a paged pull-to-refresh list and lets the user open,
 * assign, reassign or accept an order. initView wires the list and adapter and ends with
 * onRefreshShow, which resets to page 1 and runs loadData; pull-down and load-more come back
 * through onRefresh and onLoadMore. loadData sends the page, this tab's status and the login code
 * to the search endpoint, and on code "0000" keeps the answer in mBean and fills the adapter.
 * Detail screens are started through the host activity, whose onActivityResult refreshes the shown
 * tab.
 */
package com.ixvizo.opdj.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;
import com.ixvizo.opdj.OpdjApplication;
import com.ixvizo.opdj.R;
import com.ixvizo.opdj.activity.FinishOrderDetialActivity;
import com.ixvizo.opdj.activity.MaintainActivity;
import com.ixvizo.opdj.activity.OrderInfoDetial2Activity;
import com.ixvizo.opdj.activity.OrderInfoDetialActivity;
import com.ixvizo.opdj.adapter.QueryResultAdapter;
import com.ixvizo.opdj.base.BaseFragment2;
import com.ixvizo.opdj.bean.response.QueryOrderBean;
import com.ixvizo.opdj.config.UrlConfig;
import com.ixvizo.opdj.interfaces.ItemClickListener;
import com.ixvizo.opdj.interfaces.ItemReceiveOrderListener;
import com.ixvizo.opdj.ui.maste.AssignmentActivity;
import com.ixvizo.opdj.ui.maste.MasterActivity;
import com.ixvizo.opdj.util.ToastUtil;
import com.ixvizo.opdj.widget.DividerItemDecoration;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class OrderFragment extends BaseFragment2 implements ItemClickListener,ItemReceiveOrderListener,
        XRecyclerView.LoadingListener {

    /**
     * 1-based page index sent as currentPage; onRefresh resets it to 1, onLoadMore raises it, and
     * a failed later page lowers it again.
     */
    public int currentPage = 1;
    private XRecyclerView resultRV;
    private QueryResultAdapter mAdapter;
    private RelativeLayout empty;
    /**
     * One map is reused for the list query and for both accept requests; each request clears it
     * and then puts in only its own keys.
     */
    private Map<String, String> params = new HashMap<>();
    /**
     * Read once when the fragment is built, so a later login change is not seen here. phone is
     * sent as userAccount when accepting; teCode goes into the list query and the YSF accept
     * request.
     */
    private String phone = OpdjApplication.getInstance().getLoginUser();
    private String teCode = OpdjApplication.getInstance().getLoginTeCode();
    private String maintainUrl = UrlConfig.SERVER + "orderCenter/searchOrderV2.do";
    private String receiveOrderUrl = UrlConfig.SERVER + "orderCenter/teReceiveWeOrder.do";
    /**
     * Replaced by every list response of code "0000". onLoadMore reads the page count of the
     * latest such response from it.
     */
    private QueryOrderBean mBean = new QueryOrderBean();
    /**
     * Status this tab lists, sent as orStatus; the host activity passes "20", "21" or "61".
     */
    private String orStatus;
    public double mLatitude;
    public double mLongitude;
    /**
     * Forwarded to MaintainActivity as "0" when true and "1" when false.
     */
    public boolean mIsLocationPGranted = false;
    /**
     * View states for updateUI: HISTORY hides both the list and the empty view, EMPTY shows only
     * the empty view, SUCCESS shows only the list.
     */
    public  final int STATE_HISTORY=0x00000000;
    private final int STATE_EMPTY = 0x00000001;
    private final int STATE_SUCCESS = 0x00000002;
    private OrderLIstActivity activity;

    /**
     * Constructor the host activity uses; the activity reference is used to switch tabs after an
     * order is accepted, and the coordinates are forwarded to MaintainActivity.
     */
    public OrderFragment(OrderLIstActivity activity, String orStatus,double latitude,double longitude,boolean isLocationPGranted){
        this.activity = activity;
        this.orStatus=orStatus;
        this.mLatitude=latitude;
        this.mLongitude=longitude;
        this.mIsLocationPGranted = isLocationPGranted;
    }

    /**
     * Sets only the status; activity stays null and the coordinates stay 0.
     */
    public OrderFragment(String orStatus) {
        this.orStatus=orStatus;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order;
    }

    @Override
    protected void initView(View successView, Bundle savedInstanceState) {
        // Runs once the base class has inflated the layout; ends with onRefreshShow so the first
        // page loads behind a progress dialog.
        resultRV = (XRecyclerView) successView.findViewById(R.id.result_rl);
        resultRV.setItemAnimator(new DefaultItemAnimator());
        resultRV.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        resultRV.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        //设置样式
        resultRV.setPullRefreshEnabled(true);
        resultRV.setLoadingMoreEnabled(true);
        resultRV.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        resultRV.setLoadingMoreProgressStyle(ProgressStyle.BallSpinFadeLoader);
        resultRV.setArrowImageView(R.drawable.iconfont_downgrey);
        resultRV.setFootViewText("正在加载更多数据...", "没有更多数据");
        mAdapter = new QueryResultAdapter(getActivity(),true);
        //事件的接口设置
        mAdapter.setItemClickListener(this);
        mAdapter.setItemReceiveOrderListener(this);
        // Pull-down arrives here as onRefresh and reaching the list end as onLoadMore.
        resultRV.setLoadingListener(this);
        resultRV.setAdapter(mAdapter);
        empty = (RelativeLayout) successView.findViewById(R.id.empty_rl);
        onRefreshShow();
    }

    /**
     * Routes by ORTYPE: "0" opens an order info screen, the YSF variant with only the order number
     * and the other with MCCODE as teCode; "1" opens MaintainActivity when ORSTATUS is "21" and
     * the finished detail otherwise. Other types do nothing. Results go to the host activity, not
     * to this fragment.
     */
    @Override
    public void onItemClickListener(QueryOrderBean.QueryOrderResultBean bean) {
        String orderNum = bean.ORCODE;
        String orderType = bean.ORTYPE;
        String orderStatus = bean.ORSTATUS;
        switch (orderType) {
            case "0":
                if (bean.CO.equals("YSF")){
                    Intent intent = new Intent(getActivity(), OrderInfoDetial2Activity.class);
                    intent.putExtra("orderNum", orderNum);
                    getActivity().startActivityForResult(intent, OrderLIstActivity.ORDERINFODETIAL);
                }else {
                    Intent intent = new Intent(getActivity(), OrderInfoDetialActivity.class);
                    intent.putExtra("orderNum", orderNum);
                    intent.putExtra("teCode", bean.MCCODE);
                    getActivity().startActivityForResult(intent, OrderLIstActivity.ORDERINFODETIAL);
                }
                break;
            case "1":
                if ("21".equals(orderStatus)) {
                    //待处理
                    Intent repairOrderIntent = new Intent(getActivity(), MaintainActivity.class);
                    repairOrderIntent.putExtra("orderNum", orderNum);
                    // Coordinates travel as strings, e.g. 31.2 becomes "31.2".
                    repairOrderIntent.putExtra("latitude",""+mLatitude);
                    repairOrderIntent.putExtra("longitude",""+mLongitude);
                    repairOrderIntent.putExtra("PisGranted",mIsLocationPGranted?"0":"1");
                    getActivity().startActivityForResult(repairOrderIntent,OrderLIstActivity.MAINTAINACTIVITY);

                } else {
                    //已完成
                    Intent finishOrderDetailIntent = new Intent(getActivity(),FinishOrderDetialActivity.class);
                    finishOrderDetailIntent.putExtra("orderNum",orderNum);
                    getActivity().startActivityForResult(finishOrderDetailIntent,OrderLIstActivity.FINISHORDERDETIAL);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemFenClickListener(QueryOrderBean.QueryOrderResultBean bean) {
        // Assignment needs a cost above 1: ORCOST 1.0 shows the toast, 1.5 opens
        // AssignmentActivity with the whole bean.
        if (bean.ORCOST>1.0f){
            Intent intent = new Intent(getActivity(), AssignmentActivity.class);
            intent.putExtra("bean", bean);
            getActivity().startActivityForResult(intent, OrderLIstActivity.ORDERINFODETIAL);
        }else{
            Toast.makeText(getActivity(),"工单金额大于1元才可进行分派操作",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemReassignmentClickListener(QueryOrderBean.QueryOrderResultBean bean) {
        // Hands MCCODE, CO and ORCODE to MasterActivity's static starter.
        MasterActivity.initent(getActivity(),bean.MCCODE,bean.CO,bean.ORCODE);
    }

    @Override
    public void onReceive(String code, int position, String coType){
        // YSF orders go through onReceive2; others post userAccount and orCode. On a successful
        // HTTP result the row at position is notified with payload "21" and the host jumps to the
        // pending tab, whose page change reloads it; an unsuccessful result only closes the
        // dialog, while a transport failure also toasts the detail.
        if (coType.equals("YSF")){
            onReceive2(code, position);
        }else{
            showProgressDialog();
            params.clear();
            params.put("userAccount", phone);
            params.put("orCode", code);
            HttpInfo info = HttpInfo.Builder().setUrl(receiveOrderUrl).addParams(params).build();
            OkHttpUtil.getDefault().doPostAsync(info, new Callback() {
                @Override
                public void onSuccess(HttpInfo info) throws IOException {
                    if (info.isSuccessful()) {
                        mAdapter.notifyItemChanged(position,"21");
                        activity.setCurrentItem("21");

                    }
                    dissmissProgressDialog();
                }

                @Override
                public void onFailure(HttpInfo info) throws IOException {
                    dissmissProgressDialog();
                    ToastUtil.show(getActivity(), info.getRetDetail());
                }
            });
        }


    }

    @Override
    public void onRefresh() {
        // Page 1's answer replaces the list (see loadData).
        currentPage = 1;
        loadData();
    }

    /**
     * Same as onRefresh but shows the progress dialog first; loadData's callbacks close it. The
     * host calls this on each page change and activity result.
     */
    public void onRefreshShow(){
        showProgressDialog();
        onRefresh();
    }

    @Override
    public void onLoadMore() {
        // Compares with the page count of the last good answer, e.g. totalPagers "3": at page 2 it
        // loads page 3, at page 3 it marks no more.
        if (currentPage < Integer.parseInt(mBean.data.totalPagers)) {
            currentPage++;
            loadData();
        } else {
            resultRV.setNoMore(true);
        }
    }

    /**
     * 网络请求数据，刷新界面
     */
    public void loadData() {
        // Every answer for page 1 replaces the rows, however many page-1 requests are on their way.
        final boolean firstPage = currentPage == 1;
        // Query holds the page number, an empty search condition, this tab's status and the login
        // code, sent as GET.
        params.clear();
        params.put("currentPage", String.valueOf(currentPage));
        params.put("searchCondition", "");
        params.put("orStatus", orStatus);
        params.put("teCode", teCode);
        HttpInfo info = HttpInfo.Builder().setUrl(maintainUrl).addParams(params).build();
        OkHttpUtil.getDefault().doGetAsync(info, new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                // Dialog and pull indicator are closed before parsing, whatever code comes back.
                dissmissProgressDialog();
                resultRV.refreshComplete();
                System.out.println(info.getRetDetail());
                Gson gson = new Gson();
                QueryOrderBean bean = gson.fromJson(info.getRetDetail(), QueryOrderBean.class);
                // Only code "0000" updates the list and mBean. Any other code leaves the list, the
                // empty view and mBean unchanged.
                if ("0000".equals(bean.code)) {
                    mBean = bean;
                    if (firstPage) {
                        // Page 1 clears the adapter first, so a refresh returning 3 rows after 5
                        // were shown leaves 3; later pages append to what is there.
                        mAdapter.setIfsClear();
                    }
                    mAdapter.addBean(mBean);
                    // Emptiness is judged on all rows the adapter now holds, not just this page.
                    if(mAdapter.datas.size() > 0){
                        updateUI(STATE_SUCCESS);
                    }else{
                        updateUI(STATE_EMPTY);
                    }
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                // The next load-more asks for a later page that failed again. No toast once the
                // screen is gone.
                dissmissProgressDialog();
                resultRV.refreshComplete();
                // Example: load-more raised the page from 2 to 3 and page 3 failed, so the page
                // drops back to 2 and the next load-more asks for 3 again.
                if (!firstPage && currentPage > 1) {
                    currentPage--;
                }
                ToastUtil.show(getActivity(), info.getRetDetail());
            }
        });


    }

    /**
     * 更新界面
     */
    private void updateUI(int state) {
        // Values other than the three states leave visibility as it is.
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
        }
    }

    /**
     * 接单
     */
    public void onReceive2(String code,final int position){
        // Accept request for YSF orders: posts the order code, the login code as company code and
        // updater, and the login name. Success and failure are handled as in onReceive.
        showProgressDialog();
        params.clear();
        params.put("si_code", code);
        params.put("si_cp_code", teCode);
        params.put("si_cp_name", OpdjApplication.getInstance().getLoginTeName());
        params.put("uptuser", teCode);
        HttpInfo info=HttpInfo.Builder().setUrl(UrlConfig.UPDATEORINFOBYFMANRECEIPT).addParams(params).build();
        OkHttpUtil.getDefault().doPostAsync(info, new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                if (info.isSuccessful()){
                    mAdapter.notifyItemChanged(position,"21");
                    activity.setCurrentItem("21");
                }
                dissmissProgressDialog();
            }
            @Override
            public void onFailure(HttpInfo info) throws IOException {
                dissmissProgressDialog();
                ToastUtil.show(getActivity(), info.getRetDetail());
            }
        });

    }

}
