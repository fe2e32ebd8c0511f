/*
 * Shows the logged-in user's linked masters as a paged list and opens a detail screen for a tapped
 * row. Each list request sends the user's phone, a 1-based page number and a page size of 20.
 * Successful pages are appended to the adapter's rows. Pull-to-refresh and onResume both restart
 * at page 1, and load-more steps the page up to the last response's totalPage. The adapter's row
 * click calls requestMaster, which fetches the detail and passes the parsed bean to
 * MasterInfoActivity. loadData and requestMaster share the params map, and each clears and refills
 * it just before building its request.
 */
package com.ixvizo.opdj.ui.maste;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.ixvizo.opdj.OpdjApplication;
import com.ixvizo.opdj.R;
import com.ixvizo.opdj.base.MyOnItemClickListener;
import com.ixvizo.opdj.bean.response.CashApplyBean;
import com.ixvizo.opdj.bean.response.MasterInfoBean;
import com.ixvizo.opdj.bean.response.MyMasterBean;
import com.ixvizo.opdj.config.UrlConfig;
import com.ixvizo.opdj.ui.BaseActivity;
import com.ixvizo.opdj.util.StrUtil;
import com.ixvizo.opdj.widget.DividerItemDecoration;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//我的师傅
public class MyMasterActivity extends BaseActivity implements View.OnClickListener, XRecyclerView.LoadingListener {

    private TextView mToolbarTV;
    private Toolbar mToolbar;
    private ImageButton imagebtn;

    private XRecyclerView resultRV;
    private LinearLayout lyNoData;
    /**
     * The page number sent as currentPage, starting at 1. onLoadMore raises it before requesting,
     * and a refused or failed page lowers it again so the same page is asked for next.
     */
    public int currentPage = 1;

    private RecyclerViewAdapter mAdapter;
    /**
     * The last list response with code 0000; onLoadMore reads its totalPage. Before the first such
     * response it is a freshly built MyMasterBean.
     */
    private MyMasterBean mBean = new MyMasterBean();
    /**
     * Read once, when the activity object is built, and sent as te_phone on every list request.
     */
    private String phone = OpdjApplication.getInstance().getLoginUser();

    private ListView listView;
    private List<MyMasterBean.Master> list;

    private Map<String, String> params = new HashMap<>();
    private String API_GETCITYPNRRELSUBLIST = UrlConfig.ROOT_SERVER + "te/citypnrrel/getCitypnrRelSubList.do";
    private String API_GETCITYPNRRELSUBDETAIL = UrlConfig.ROOT_SERVER + "te/citypnrrel/getCitypnrRelSubDetail.do";

    @Override
    public int setContentViewId() {
        return R.layout.activity_master;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_ib:
                finish();
                break;
        }
    }

    @Override
    public void init(Bundle savedInstanceState) {
        lyNoData = (LinearLayout) findViewById(R.id.master_ly_nodata);

        resultRV = (XRecyclerView)findViewById(R.id.result_rl);
        resultRV.setItemAnimator(new DefaultItemAnimator());
        resultRV.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        resultRV.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        // Pull-down and scroll-to-end reach onRefresh and onLoadMore through the listener set a
        // few lines below.
        resultRV.setPullRefreshEnabled(true);
        resultRV.setLoadingMoreEnabled(true);
        resultRV.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        resultRV.setLoadingMoreProgressStyle(ProgressStyle.BallSpinFadeLoader);
        resultRV.setArrowImageView(R.drawable.iconfont_downgrey);
        resultRV.setFootViewText("正在加载更多数据...","没有更多数据");
        mAdapter = new RecyclerViewAdapter(this);
        resultRV.setAdapter(mAdapter);
        resultRV.setLoadingListener(this);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbarTV = (TextView) mToolbar.findViewById(R.id.toolbar_tv);
        imagebtn = (ImageButton) mToolbar.findViewById(R.id.back_ib);
        mToolbarTV.setText("我的师傅管理");
        imagebtn.setOnClickListener(this);
    }

    @Override
    public void onRefresh() {
        // The rows are not emptied here. Flagging the adapter makes the next addBean drop the old
        // rows just before appending page 1, so the old list stays visible until the new one
        // arrives.
        mAdapter.setIfsClear();
        currentPage = 1;
        loadData();
    }

    @Override
    public void onLoadMore() {
        // totalPage comes from the last successful list response. Once currentPage reaches it, the
        // footer shows the no-more text instead of requesting another page.
        if (currentPage < mBean.totalPage) {
            currentPage += 1;
            loadData();
        } else {
            resultRV.setNoMore(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on first show and on every return from another screen, such as MasterInfoActivity.
        // The rows are emptied at once and page 1 is loaded again.
        mAdapter.clear();
        currentPage = 1;
        loadData();
        showProgressDialog();
    }

    /**
     * Builds a GET from currentPage, pageSize 20 and te_phone. For example, with 20 rows shown and
     * totalPage 3, load-more sets currentPage to 2, and a 0000 reply appends rows 21 to 40.
     */
    public void loadData() {
        params.clear();
        params.put("currentPage",String.valueOf(currentPage));
        params.put("pageSize","20");
        params.put("te_phone",phone);
        HttpInfo info = HttpInfo.Builder().setUrl(API_GETCITYPNRRELSUBLIST).addParams(params).build();
        OkHttpUtil.getDefault().doGetAsync(info, new com.okhttplib.callback.Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                dissmissProgressDialog();
                // Stops whichever indicator is running, the pull-down header or the load-more
                // footer.
                resultRV.refreshComplete();
                Gson gson = new Gson();
                MyMasterBean answer = gson.fromJson(info.getRetDetail(), MyMasterBean.class);
                // Only 0000 updates the list and mBean. Any other code leaves the rows, the empty
                // view and mBean as they were, with no message, and the next load-more asks for the
                // refused page again.
                if ("0000".equals(answer.code)) {
                    mBean = answer;
                    mAdapter.addBean(mBean.resultList);
                    // Looks at the adapter's total row count, not the size of this page, so an
                    // empty later page keeps the earlier rows on screen.
                    if(mAdapter.getItemCount()>0){
                        lyNoData.setVisibility(View.GONE);
                        resultRV.setVisibility(View.VISIBLE);
                    }else{
                        lyNoData.setVisibility(View.VISIBLE);
                        resultRV.setVisibility(View.GONE);
                    }
                } else if (currentPage > 1) {
                    currentPage--;
                }

            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                dissmissProgressDialog();
                resultRV.refreshComplete();
                // The page that failed is asked for again by the next load-more.
                if (currentPage > 1) {
                    currentPage--;
                }
                // The toast shows the library's retDetail text for the failed call.
                Toast.makeText(MyMasterActivity.this, info.getRetDetail(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The argument is the TE_CODE of the tapped row, sent as te_code_sub.
     */
    public void requestMaster(String teCode){
        // The dialog is dismissed in both callbacks, whether the request succeeds or fails.
        showProgressDialog();
        params.clear();
        params.put("te_code_sub",teCode);
        HttpInfo info = HttpInfo.Builder().setUrl(API_GETCITYPNRRELSUBDETAIL).addParams(params).build();
        OkHttpUtil.getDefault().doGetAsync(info, new com.okhttplib.callback.Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                dissmissProgressDialog();
                Gson gson = new Gson();
                // This local mBean hides the field of the same name, so the list's paging state is
                // left untouched.
                MasterInfoBean mBean = gson.fromJson(info.getRetDetail(), MasterInfoBean.class);
                if ("0000".equals(mBean.code)) {
                    Intent intent = new Intent(MyMasterActivity.this, MasterInfoActivity.class);
                    // The whole parsed detail bean travels as the "data" extra, which putExtra
                    // accepts only for a Serializable or Parcelable type.
                    intent.putExtra("data",mBean);
                    startActivity(intent);
                }else {
                    Toast.makeText(MyMasterActivity.this, mBean.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                dissmissProgressDialog();
                Toast.makeText(MyMasterActivity.this, info.getRetDetail(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Holds the rows in datas. addBean appends a page, and clear empties the list. Binding a row
     * wires its tap to requestMaster with that row's TE_CODE.
     */
    class RecyclerViewAdapter extends RecyclerView.Adapter {

        private final String TAG = RecyclerViewAdapter.class.getSimpleName();
        /**
         * Set by onRefresh and reset by the next addBean or setCurrentDatas, which empty the
         * current list first.
         */
        public boolean ifsClear = false;
        private Context mContext;
        private List<MyMasterBean.Master> datas;
        private MyOnItemClickListener mMyOnItemClickListener;

        public void setMyOnItemClickListener(MyOnItemClickListener myOnItemClickListener) {
            mMyOnItemClickListener = myOnItemClickListener;
        }

        /**
         * Replaces the list reference with the caller's own list and does not notify the view.
         * Later addBean and clear calls then act on that list.
         */
        public void setCurrentDatas(List<MyMasterBean.Master> currentDatas) {
            if (ifsClear) {
                datas.clear();
                ifsClear = false;
            }
            datas = currentDatas;
        }

        public void setIfsClear() {
            ifsClear = true;
        }

        /**
         * Empties the list and notifies the view, so no row of the old list is bound again.
         */
        public void clear() {
            datas.clear();
            notifyDataSetChanged();
        }

        /**
         * Starts with an empty list, so getItemCount is 0 before the first page arrives.
         */
        public RecyclerViewAdapter(Context context){
            mContext = context;
            datas = new ArrayList<>();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = View.inflate(mContext, R.layout.item_my_master_list, null);
            return new MyViewHolder(itemView, mMyOnItemClickListener);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            if(datas != null) {
                final MyMasterBean.Master master = datas.get(position);
                // The name gets a label prefix, and the account is shown as it is.
                myViewHolder.FormName.setText("姓名："+master.TE_NAME);
                myViewHolder.FormPhone.setText(master.USERACCOUNT);
                DecimalFormat decimalFormat = new DecimalFormat("######0.00");
                myViewHolder.FormTime.setText("关联日期："+master.CRTTIME);
                // The address is COUNTY followed by STREET, with STREET added only when StrUtil
                // finds it non-empty. For example, a COUNTY with an empty STREET shows the COUNTY
                // alone.
                String address = master.COUNTY;
                if (StrUtil.isNotEmpty(master.STREET)){
                    address = address + master.STREET;
                }
                myViewHolder.FormAddress.setText("地址："+address);
                // The listener is set again on every bind, so a recycled view requests the master
                // it now shows.
                myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        requestMaster(master.TE_CODE);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        /**
         * Clears first only when a refresh is pending. For example, with a flagged adapter holding
         * 40 rows and a new page of 20, the result is 20 rows. Without the flag, the result is 60.
         */
        public void addBean(List<MyMasterBean.Master> data) {
            if (ifsClear) {
                datas.clear();
                ifsClear = false;
            }
            datas.addAll(data);
            notifyDataSetChanged();
        }

        /**
         * Looks up the four text views once per inflated row, so binding only sets their text.
         */
        class MyViewHolder extends RecyclerView.ViewHolder{

            public TextView FormName;
            public TextView FormPhone;
            public TextView FormTime;
            public TextView FormAddress;
            private MyOnItemClickListener mListener;
            private CashApplyBean.CashInfoBean mCashInfoBean;

            public MyViewHolder(View view, MyOnItemClickListener listener) {
                super(view);
                mListener = listener;
                FormName = (TextView) view.findViewById(R.id.item_my_master_list_tv_name);
                FormPhone = (TextView) view.findViewById(R.id.item_my_master_list_tv_phone);
                FormTime = (TextView) view.findViewById(R.id.item_my_master_list_tv_time);
                FormAddress = (TextView) view.findViewById(R.id.item_my_master_list_tv_address);
            }
        }
    }
}
