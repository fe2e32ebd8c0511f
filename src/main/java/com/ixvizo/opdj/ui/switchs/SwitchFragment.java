/*
 * Shows one status tab of a paged list of switch records fetched from the server, and lets each
 * row be deleted, opened in detail, or shared as a web page through WeChat. initView sets up a
 * pull-to-refresh list and starts the first load through onRefreshShow. onRefresh and onLoadMore
 * move currentPage and call loadData, whose asynchronous answer either replaces or appends adapter
 * rows. Row clicks come back from the adapter through the three onClick callbacks, and each sends
 * its own request using the shared params map. share records the shared row and sets the host
 * activity's isSharing flag, and the activity later calls updateState to mark that row on the
 * server and reload page 1.
 */
package com.ixvizo.opdj.ui.switchs;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.ixvizo.opdj.adapter.SwitchListAdapter;
import com.ixvizo.opdj.base.BaseFragment2;
import com.ixvizo.opdj.bean.response.ResponBean2;
import com.ixvizo.opdj.bean.response.SwitchDetailBean;
import com.ixvizo.opdj.bean.response.SwitchListBean;
import com.ixvizo.opdj.config.UrlConfig;
import com.ixvizo.opdj.util.StrUtil;
import com.ixvizo.opdj.util.ToastUtil;
import com.ixvizo.opdj.util.WeixinUtils;
import com.ixvizo.opdj.widget.DividerItemDecoration;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Listens both to the list's pull-down and load-more gestures and to the delete, detail and share
 * buttons of each adapter row.
 */
public class SwitchFragment extends BaseFragment2 implements XRecyclerView.LoadingListener, SwitchListAdapter.OnSwitchListItemClick{

    /**
     * 1-based page of the last request sent; onRefresh puts it back to 1 and onLoadMore raises it
     * by one per request. A later page that fails or is refused takes it back by one.
     */
    public int currentPage=1;
    /**
     * Sent as the seachType parameter of every list request; SwitchListActivity gives "0", "1" or
     * "2", one value per tab.
     */
    private String orStatus;
    private XRecyclerView resultRV;
    private RelativeLayout empty;
    private SwitchListAdapter mAdapter;

    /**
     * One map shared by loadData, dataDel and dataDetail; each clears it before filling it, so a
     * request never picks up keys left by another kind. updateState builds a local map instead.
     */
    private Map<String, String> params = new HashMap<String,String>();

    /**
     * Replaced by every list response whose flag is true, so onLoadMore compares against the
     * totalPage of the latest such response, not the first one.
     */
    private SwitchListBean mBean = new SwitchListBean();

    /**
     * Host set only by the four-argument constructor; share shows its toast on it and sets its
     * isSharing flag, and updateState shows its toasts on it, so both need that constructor to
     * have been used.
     */
    private SwitchListActivity activity;

    /**
     * Row last sent to the share sheet; updateState reads its code and status, so share must have
     * reached the chat app before updateState runs.
     */
    private SwitchListBean.SwitchInfo switchInfo;

    /**
     * Constructor used by SwitchListActivity, which makes one instance per tab with the tab's
     * status code.
     */
    public SwitchFragment(SwitchListActivity activity, String orStatus, double mLatitude, double mLongitude, boolean mIsLocationPGranted) {
        this.activity=activity;
        this.orStatus=orStatus;
        this.mLatitude=mLatitude;
        this.mLongitude=mLongitude;
        this.mIsLocationPGranted=mIsLocationPGranted;
    }

    public SwitchFragment(String orStatus){
        this.orStatus=orStatus;
    }

    public boolean mIsLocationPGranted=false;
    public double mLatitude;
    public double mLongitude;



    /**
     * Codes for updateUI: STATE_HISTORY hides both the list and the empty view, STATE_EMPTY shows
     * only the empty view, STATE_SUCCESS shows only the list.
     */
    public final int STATE_HISTORY = 0;//正在加载
    private final int STATE_EMPTY = 1;//空
    private final int STATE_SUCCESS = 2;//成功
    /**
     * Shares go to a single chat conversation chosen in the chat app rather than to a timeline or
     * favourites.
     */
    private int mTargetScene = SendMessageToWX.Req.WXSceneSession;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order;
    }

    @Override
    protected void initView(View successView, Bundle savedInstanceState) {
        resultRV = (XRecyclerView) successView.findViewById(R.id.result_rl);
        resultRV.setItemAnimator(new DefaultItemAnimator());
        resultRV.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        resultRV.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        // Both gestures are on: pulling down calls onRefresh and reaching the end calls
        // onLoadMore, because this fragment is set as the loading listener below.
        resultRV.setPullRefreshEnabled(true);
        resultRV.setLoadingMoreEnabled(true);
        resultRV.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        resultRV.setLoadingMoreProgressStyle(ProgressStyle.BallSpinFadeLoader);
        resultRV.setArrowImageView(R.drawable.iconfont_downgrey);
        resultRV.setFootViewText("正在加载更多数据...", "没有更多数据");
        mAdapter= new SwitchListAdapter(getActivity());
        mAdapter.setOnSwitchListItemClick(this);
        resultRV.setLoadingListener(this);
        resultRV.setAdapter(mAdapter);
        empty = (RelativeLayout) successView.findViewById(R.id.empty_rl);

        // The first load shows the progress dialog, which the callbacks in loadData dismiss on
        // success and on failure.
        onRefreshShow();

    }


    @Override
    public void onRefresh() {
        // Called on pull-to-refresh and through onRefreshShow; page 1's answer replaces the list
        // (see loadData).
        currentPage = 1;
        loadData();
    }

    /**
     * Refresh with the progress dialog shown; used by initView, and by the host activity when a
     * tab is selected and when another screen returns a result.
     */
    public void onRefreshShow(){
        showProgressDialog();
        onRefresh();
    }

    @Override
    public void onLoadMore() {
        // totalPage comes from the latest accepted list response; for example with totalPage 3,
        // pages 2 and 3 are requested in turn and the third call sets the footer to its no-more
        // text instead of loading.
        if(currentPage < mBean.data.totalPage) {
            currentPage++;
            loadData();
        } else {
            resultRV.setNoMore(true);
        }
    }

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


    @Override
    public void onClickDel(SwitchListBean.SwitchInfo resultBean, int position) {
        // position is the adapter row, passed through so dataDel can remove exactly that row once
        // the server accepts the delete.
        dataDel(resultBean.OI_CODE,position);
    }

    @Override
    public void onClickDetail(SwitchListBean.SwitchInfo resultBean) {
        dataDetail(resultBean.OI_CODE);
    }

    @Override
    public void onClickShare(SwitchListBean.SwitchInfo resultBean) {
        share(resultBean);
    }


    /***
     * 查询
     */
    public void loadData() {

        final String teCode = OpdjApplication.getInstance().getLoginTeCode();
        // Every answer for page 1 replaces the rows, however many page-1 requests are on their way.
        final boolean firstPage = currentPage == 1;

        // Every list request asks for 10 rows of this tab's status for the logged-in account's
        // code.
        params.clear();
        params.put("currentPage", String.valueOf(currentPage));
        params.put("seachType",orStatus);
        params.put("pageSize", "10");
        params.put("oi_mc_code", teCode);

        HttpInfo info = HttpInfo.Builder().setUrl(UrlConfig.SELECTOSINFO)
                .addParams(params)
                .build();
        OkHttpUtil.getDefault().doPostAsync(info,
                new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException{
                // The progress dialog and the pull-refresh spinner are closed before the body is
                // parsed, so they close whether or not the server accepts the request.
                dissmissProgressDialog();
                resultRV.refreshComplete();
                System.out.print("返回结果：" + info.getRetDetail());

                Gson gson = new Gson();
                SwitchListBean bean = gson.fromJson(info.getRetDetail(), SwitchListBean.class);

                // When flag is false the list, the visible views and mBean are left as they were,
                // and the next load-more asks for a later page again.
                if (bean.flag){
                    mBean = bean;
                    if (firstPage) {
                        // Rows are cleared only for page 1, so answers for later pages are
                        // appended after the rows already shown.
                        mAdapter.setIfsClear();
                    }
                    mAdapter.addBean(mBean);
                    // The empty view is chosen only when no rows remain after adding, e.g. page 1
                    // coming back with no rows.
                    if (mAdapter.datas.size()>0) {
                        updateUI(STATE_SUCCESS);
                    }else {
                        updateUI(STATE_EMPTY);
                    }

                } else if (!firstPage && currentPage > 1) {
                    currentPage--;
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException{
                // As a refused page: the next load-more asks for it again. No toast once the
                // screen is gone.
                dissmissProgressDialog();
                resultRV.refreshComplete();
                if (!firstPage && currentPage > 1) {
                    currentPage--;
                }
                ToastUtil.show(getActivity(), info.getRetDetail());
                    }
                });
    }

    /***
     * 删除
     */
    public void dataDel(String oiCode ,final int position) {

        // The server deletes by record code, with the logged-in user's account sent alongside.
        final String phone = OpdjApplication.getInstance().getLoginUser();

        params.clear();
        params.put("oi_code", oiCode);
        params.put("userAccount", phone);

        HttpInfo info = HttpInfo.Builder().setUrl(UrlConfig.DELOSINFO)
                .addParams(params)
                .build();
        OkHttpUtil.getDefault().doPostAsync(info,
                new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException{
                        dissmissProgressDialog();

                        Gson gson = new Gson();
                        ResponBean2 bean = gson.fromJson(info.getRetDetail(), ResponBean2.class);
                        if (bean.flag){
                            // The row is removed locally only when the server's flag is true;
                            // otherwise the server's message is shown and the list is left as it
                            // was.
                            mAdapter.remove(position);
                        } else {
                            ToastUtil.show(getContext(), bean.msg);
                        }


                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException{
                        dissmissProgressDialog();
                        ToastUtil.show(getActivity(), info.getRetDetail());
                    }
                });
    }


    /***
     * 详情
     */
    public void dataDetail(String oiCode) {

        OpdjApplication.getInstance().getLoginUser();

        params.clear();
        params.put("oi_code", oiCode);

        HttpInfo info = HttpInfo.Builder().setUrl(UrlConfig.GETOSINFO)
                .addParams(params)
                .build();
        OkHttpUtil.getDefault().doPostAsync(info,
                new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException{
                        dissmissProgressDialog();

                        Gson gson = new Gson();
                        SwitchDetailBean bean = gson.fromJson(info.getRetDetail(), SwitchDetailBean.class);
                        if (bean.flag){

                            // The detail bean's data goes to SwitchDetailsActivity as the "data"
                            // extra; request code 1212 is the same one the activity's add button
                            // uses.
                            Intent intent=new Intent(getActivity(), SwitchDetailsActivity.class);
                            intent.putExtra("data",bean.data);
                            startActivityForResult(intent,1212);

                        } else {
                            ToastUtil.show(getContext(), bean.msg);
                        }

                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException{
                        dissmissProgressDialog();
                        ToastUtil.show(getActivity(), info.getRetDetail());
                    }
                });
    }
    /***
     * 分享
     */
    public void share(SwitchListBean.SwitchInfo resultBean) {

        // The logo is scaled to 150 by 150 pixels, then handed with 32768 to
        // WeixinUtils.bmpToByteArray to become the message thumbnail.
        final int THUMB_SIZE = 150;

        Bitmap thumb = BitmapFactory.decodeResource(getActivity().getResources(), R.mipmap.storelogo);
        IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID", false);

        // Without the chat app only a toast is shown: switchInfo and isSharing stay unchanged, so
        // no status update follows.
        if (!api.isWXAppInstalled()) {
            Toast.makeText(activity,"您还未安装微信客户端",Toast.LENGTH_SHORT).show();
        } else {
            WXWebpageObject webpage = new WXWebpageObject();
            // The shared link is the SHARE base address with the row's code appended.
            webpage.webpageUrl = UrlConfig.SHARE+resultBean.OI_CODE;
            WXMediaMessage msg = new WXMediaMessage(webpage);

            String title = resultBean.OI_INS_NAME+"家开关清单";
            String info = "欧普照明开关方案大师，墙壁开关插座需求明细，一键生成，便捷专业！";
            msg.title = title;
            msg.description = info;
            Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true);
            // The decoded logo is recycled as soon as the scaled copy exists, so thumb must not be
            // used after this line.
            thumb.recycle();
            msg.thumbData = WeixinUtils.bmpToByteArray(thumbBmp, 32768);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            req.scene = mTargetScene;
            api.sendReq(req);

            // Set after sendReq so that, when the user comes back, the activity's onResume finds
            // isSharing and calls updateState for this row.
            switchInfo = resultBean;
            activity.isSharing = true;
        }
    }

    /**
     * Transaction id is the type followed by the current milliseconds, e.g. "webpage" and 1234
     * give "webpage1234"; a null type gives only the milliseconds.
     */
    private String buildTransaction(final String type)
    {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Called by SwitchListActivity.onResume after the application reports a successful share;
     * needs switchInfo to have been set by share.
     */
    public void updateState() {
        // A toast shows at once only when the row's status is non-empty and is not "W"; the server
        // call below runs in every case.
        if (StrUtil.isNotEmpty(switchInfo.OI_STAT) && !switchInfo.OI_STAT.equals("W")) {
            ToastUtil.show(activity,"分享成功");
        }

        final String phone = OpdjApplication.getInstance().getLoginUser();
        showProgressDialog();
        // A local map, so the params field used by the other requests is left untouched.
        Map<String, String> params = new HashMap<String,String>();
        params.put("oi_code", switchInfo.OI_CODE);
        // Marks the shared row's status as "Y" on the server.
        params.put("oi_stat", "Y");
        params.put("userAccount", phone);
        HttpInfo info = HttpInfo.Builder().setUrl(UrlConfig.EDITSTAOSINFO)
                .addParams(params)
                .build();
        OkHttpUtil.getDefault().doPostAsync(info,
                new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException{
                        dissmissProgressDialog();
                        Gson gson = new Gson();
                        ResponBean2 bean = gson.fromJson(info.getRetDetail(), ResponBean2.class);
                        if (bean.flag){
                            ToastUtil.show(activity, "分享成功");
                            // On success page 1 is loaded again, which replaces the rows so the
                            // changed status shows.
                            onRefresh();
                        } else {
                            ToastUtil.show(activity, bean.msg);
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException{
                        dissmissProgressDialog();
                        Toast.makeText(activity,info.getRetDetail(),Toast.LENGTH_SHORT).show();
                    }
                });

    }


}
