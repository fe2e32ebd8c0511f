/*
 * Shows a paged, pull-to-refresh list of masters fetched for the logged-in phone, then either
 * hands the tapped master back to the calling activity or reassigns a service order to that
 * master. Callers start it through initent with startActivityForResult. init wires the list and
 * reads the extras, and onResume loads the first page. loadData, onRefresh and onLoadMore share
 * currentPage, params and mBean, whose totalPage caps load-more. When orderType is set, a tap
 * sends one of two reassignment requests, which on success set RESULT_OK and finish.
 */
package com.ixvizo.opdj.ui.maste;

import android.app.Activity;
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
import com.okhttplib.callback.Callback;
import com.ixvizo.opdj.OpdjApplication;
import com.ixvizo.opdj.R;
import com.ixvizo.opdj.base.MyOnItemClickListener;
import com.ixvizo.opdj.bean.response.MyMasterBean;
import com.ixvizo.opdj.bean.response.ResponBean;
import com.ixvizo.opdj.config.UrlConfig;
import com.ixvizo.opdj.ui.BaseActivity;
import com.ixvizo.opdj.util.StrUtil;
import com.ixvizo.opdj.widget.DividerItemDecoration;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择师傅
 */
public class MasterActivity extends BaseActivity implements View.OnClickListener, XRecyclerView.LoadingListener {
    /**
     * Request code given to startActivityForResult, so the caller can match this screen's result
     * by it in onActivityResult.
     */
    public static final int MASTER = 1212;
    private LinearLayout lyNoData;
    private XRecyclerView resultRV;
    /**
     * 1-based page index sent as currentPage. onLoadMore raises it, refresh and resume reset it to
     * 1, and loadData steps it back when a later page is refused or fails.
     */
    public int currentPage = 1;
    private Toolbar mToolbar;
    private TextView mToolbarTV;
    private ImageButton imagebtn;
    /**
     * Read once when the activity object is built. It is sent as te_phone in list requests and as
     * userAccount in reassignment requests.
     */
    private String phone = OpdjApplication.getInstance().getLoginUser();
    private RecyclerViewAdapter mAdapter;
    /**
     * One map is shared by every request, and each request method clears it first so keys from an
     * earlier request are not sent again.
     */
    private Map<String, String> params = new HashMap<>();
    private String API_GETCITYPNRRELSUBLIST = UrlConfig.ROOT_SERVER + "te/citypnrrel/getCitypnrRelSubList.do";
    /**
     * Holds the last accepted list response. It starts as an empty bean so onLoadMore can read
     * totalPage before any response arrives.
     */
    private MyMasterBean mBean = new MyMasterBean();
    /**
     * The master the order is taken from. It stays null unless the intent carries a non-empty
     * value, and when set it is dropped from each loaded page.
     */
    private String oldUserAccount;
    private String orderType;
    private String orderCode;
    private ListView listView;
    private List<MyMasterBean.Master> list;

    /**
     * @param context        上下文
     * @param oldUserAccount 老账户
     * @param orderType      类型
     * @param orderCode      订单编号
     */
    public static void initent(Activity context, String oldUserAccount, String orderType, String orderCode) {
        // init reads these extras back, and orderType decides whether a tap reassigns the order or
        // returns the master.
        Intent intent = new Intent(context, MasterActivity.class);
        intent.putExtra("oldUserAccount", oldUserAccount);
        intent.putExtra("orderType", orderType);
        intent.putExtra("orderCode", orderCode);
        context.startActivityForResult(intent, MASTER);
    }

    @Override
    public int setContentViewId() {
        return R.layout.activity_master;
    }

    @Override
    public void onClick(View v) {
        // Only the toolbar back button is registered with this listener.
        switch (v.getId()) {
            case R.id.back_ib:
                finish();
                break;
        }
    }

    /**
     * Returns the chosen master to the caller under the "master" extra with RESULT_OK; this path
     * is used only when orderType is empty.
     */
    public void onListItmeClick(MyMasterBean.Master bean) {
        Intent intent = new Intent();
        intent.putExtra("master", bean);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void init(Bundle savedInstanceState) {
        lyNoData = (LinearLayout) findViewById(R.id.master_ly_nodata);
        resultRV = (XRecyclerView) findViewById(R.id.result_rl);
        resultRV.setItemAnimator(new DefaultItemAnimator());
        resultRV.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        resultRV.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        // Pull-down calls onRefresh and reaching the bottom calls onLoadMore, through the listener
        // set below.
        resultRV.setPullRefreshEnabled(true);
        resultRV.setLoadingMoreEnabled(true);
        resultRV.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        resultRV.setLoadingMoreProgressStyle(ProgressStyle.BallSpinFadeLoader);
        resultRV.setArrowImageView(R.drawable.iconfont_downgrey);
        resultRV.setFootViewText("正在加载更多数据...", "没有更多数据");
        resultRV.setLoadingListener(this);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbarTV = (TextView) mToolbar.findViewById(R.id.toolbar_tv);
        imagebtn = (ImageButton) mToolbar.findViewById(R.id.back_ib);
        mToolbarTV.setText("选择师傅");
        imagebtn.setOnClickListener(this);
        // The adapter's click handler reads orderType at tap time, so it sees the values taken
        // from the intent after this line.
        mAdapter = new RecyclerViewAdapter(MasterActivity.this);
        resultRV.setAdapter(mAdapter);
        String userAccount = getIntent().getStringExtra("oldUserAccount");
        // orderType and orderCode are read only when oldUserAccount is non-empty. Otherwise both
        // stay null and every tap returns the master instead of reassigning.
        if (StrUtil.isNotEmpty(userAccount)) {
            this.oldUserAccount = userAccount;
            this.orderType = getIntent().getStringExtra("orderType");
            this.orderCode = getIntent().getStringExtra("orderCode");
        }
    }

    @Override
    public void onRefresh() {
        // The adapter is only flagged here, not cleared. The old rows stay on screen until the new
        // first page arrives and addBean replaces them.
        mAdapter.setIfsClear();
        currentPage = 1;
        loadData();
    }

    @Override
    public void onLoadMore() {
        // Example: with totalPage 3, currentPage 2 moves to 3 and requests page 3, while
        // currentPage 3 only shows the no-more footer.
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
        // Emptied right away, so each return to this screen rebuilds the list from page 1.
        mAdapter.clear();
        currentPage = 1;
        loadData();
        showProgressDialog();
    }

    public void loadData() {
        // The page size is fixed at 20, and the parameters go out with an asynchronous GET
        // request.
        params.clear();
        params.put("currentPage", String.valueOf(currentPage));
        params.put("pageSize", "20");
        params.put("te_phone", phone);
        final HttpInfo info = HttpInfo.Builder().setUrl(API_GETCITYPNRRELSUBLIST).addParams(params).build();
        OkHttpUtil.getDefault().doGetAsync(info, new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                dissmissProgressDialog();
                // Ends the loading indicator on every response, whether or not the server accepts
                // it.
                resultRV.refreshComplete();
                Gson gson = new Gson();
                MyMasterBean answer = gson.fromJson(info.getRetDetail(), MyMasterBean.class);
                // A code other than "0000" leaves the list, the empty view and mBean as they were
                // and shows no message; the next load-more asks for the refused page again.
                if ("0000".equals(answer.code)) {
                    mBean = answer;
                    // This is the response's own list, so removing an entry also changes the copy
                    // kept in mBean.
                    List<MyMasterBean.Master> list = mBean.resultList;
                    //移除
                    if (StrUtil.isNotEmpty(oldUserAccount)) {
                        // At most one entry is removed. The break right after remove matters,
                        // because continuing a for-each over the list it just changed would
                        // typically throw ConcurrentModificationException.
                        for (MyMasterBean.Master bean : list) {
                            // Entries are matched by TE_CODE, the same field that is sent as
                            // newChildUserAccount on reassignment.
                            if (bean.TE_CODE.equals(oldUserAccount)) {
                                list.remove(bean);
                                break;
                            }
                        }
                    }
                    mAdapter.addBean(list);
                    // Counts every row shown, not just this page, so the empty view appears only
                    // when nothing is loaded at all.
                    if (mAdapter.getItemCount() > 0) {
                        lyNoData.setVisibility(View.GONE);
                        resultRV.setVisibility(View.VISIBLE);
                    } else {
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
                // Shows the library's failure detail text as the message.
                Toast.makeText(MasterActivity.this, info.getRetDetail(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 服务单改派
     */
    public void reassignment(String newUserAccount) {
        // Moves the order orCode from oldUserAccount to the tapped master's TE_CODE. It reuses the
        // shared params map, so a list load running at the same time would share that map.
        showProgressDialog();
        params.clear();
        params.put("userAccount", phone);
        params.put("oldChildUserAccount", oldUserAccount);
        params.put("newChildUserAccount", newUserAccount);
        params.put("orCode", orderCode);
        final HttpInfo info = HttpInfo.Builder().setUrl(UrlConfig.ORREALLOT).addParams(params).build();
        OkHttpUtil.getDefault().doGetAsync(info, new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                dissmissProgressDialog();
                resultRV.refreshComplete();
                Gson gson = new Gson();
                // This local mBean hides the field, so the stored list response is left unchanged.
                ResponBean mBean = gson.fromJson(info.getRetDetail(), ResponBean.class);
                if ("0000".equals(mBean.code)) {
                    showTextToast("改派成功");
                    // RESULT_OK with no data tells the caller the reassignment succeeded, while
                    // onListItmeClick attaches the chosen master instead.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // Shows the server's message and keeps the screen open, so another master can
                    // be tapped.
                    showTextToast(mBean.msg);
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                dissmissProgressDialog();
                Toast.makeText(MasterActivity.this, info.getRetDetail(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 非OPPLE服务单改派
     */
    public void reassignmentYsf(String newUserAccount) {
        // Sends the same parameters and handles the response as reassignment does; only the
        // endpoint URL differs.
        showProgressDialog();
        params.clear();
        params.put("userAccount", phone);
        params.put("oldChildUserAccount", oldUserAccount);
        params.put("newChildUserAccount", newUserAccount);
        params.put("orCode", orderCode);
        final HttpInfo info = HttpInfo.Builder().setUrl(UrlConfig.UPDATESOINFOBYREALLOT).addParams(params).build();
        OkHttpUtil.getDefault().doGetAsync(info, new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                dissmissProgressDialog();
                resultRV.refreshComplete();
                Gson gson = new Gson();
                ResponBean mBean = gson.fromJson(info.getRetDetail(), ResponBean.class);
                if ("0000".equals(mBean.code)) {
                    showTextToast("改派成功");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showTextToast(mBean.msg);
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                dissmissProgressDialog();
                Toast.makeText(MasterActivity.this, info.getRetDetail(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    //继承RecyclerView.Adapter  必须重写3个方法
    class RecyclerViewAdapter extends RecyclerView.Adapter {

        private final String TAG = RecyclerViewAdapter.class.getSimpleName();
        //创建一个ArrayList，用来盛放所有数据
        private List<MyMasterBean.Master> datas;
        //创建点击事件成员变量
        private MyOnItemClickListener mMyOnItemClickListener;

        //创建是否清除成员变量
        // 当ifsClear为true时 在添加数据时  会清除之前所有数据
        //为否则为默认，不会进行清除操作
        public boolean ifsClear = false;

        private Context mContext;

        /**
         * Starts with an empty list, so getItemCount works before the first load completes.
         */
        public RecyclerViewAdapter(Context context) {
            this.mContext = context;
            datas = new ArrayList<>();
        }

        //编写点击事件publicset方法
        public void setMyOnItemClickListener(MyOnItemClickListener myOnItemClickListener) {
            this.mMyOnItemClickListener = myOnItemClickListener;
        }

        /**
         * 设置是否清除数据
         */
        public void setIfsClear() {
            // The flag is used up by the next addBean or setCurrentDatas, which clear the old rows
            // and reset it to false.
            this.ifsClear = true;
        }

        /**
         * 加载新的数据
         */
        public void setCurrentDatas(List<MyMasterBean.Master> requestBean) {
            //刷新
            if (ifsClear) {
                datas.clear();
                ifsClear = false;
            }
            // Replaces the held list with the caller's own list, so later addBean and clear calls
            // act on that list.
            this.datas = requestBean;
        }

        public void clear() {
            // Empties the list in place and redraws at once, unlike setIfsClear, which waits for
            // new data.
            this.datas.clear();
            notifyDataSetChanged();
        }

        //自定义ViewHolder，持有每个Item的的所有界面元素
        class MyViewHolder extends RecyclerView.ViewHolder {
            private MyOnItemClickListener mListener;
            //创建item布局控件
            public TextView FormName;
            public TextView FormPhone;

            public MyViewHolder(View view, MyOnItemClickListener listener) {
                super(view);
                mListener = listener;
                //将view传进MyViewHolder
                FormName = (TextView) view.findViewById(R.id.item_master_list_tv_name);
                FormPhone = (TextView) view.findViewById(R.id.item_master_list_tv_phone);
            }
        }

        //创建ViewHolder实例，并传入加载item的View
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = View.inflate(mContext, R.layout.item_master_list, null);
            return new MyViewHolder(itemView, mMyOnItemClickListener);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            //将数据和item上控件绑定
            if (datas != null) {
                final MyMasterBean.Master master = datas.get(position);
                myViewHolder.FormName.setText(master.TE_NAME);
                myViewHolder.FormPhone.setText(master.USERACCOUNT);
                // A new listener is set on every bind, so the captured master always matches the
                // row now shown at this position.
                myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A non-empty orderType means reassignment mode. "IXVIZO" calls the
                        // ORREALLOT endpoint, and any other value calls UPDATESOINFOBYREALLOT.
                        // Without orderType, the tapped master is returned to the caller instead.
                        if (StrUtil.isNotEmpty(orderType)) {
                            if (orderType.equals("IXVIZO")) {
                                reassignment(master.TE_CODE);
                            } else {
                                reassignmentYsf(master.TE_CODE);
                            }

                        } else {
                            onListItmeClick(master);
                        }
                    }
                });
            }

        }

        //返回所有的数据集合的条目数
        @Override
        public int getItemCount() {
            return datas.size();
        }

        //加入新的数据，并即使更新到界面上
        public void addBean(List<MyMasterBean.Master> beans) {
            //刷新
            if (ifsClear) {
                // Clearing on arrival keeps the old rows visible until fresh data is ready.
                // Example: 40 rows shown, pull to refresh, and a 20-row first page leaves 20 rows.
                datas.clear();
                ifsClear = false;
            }
            // Without the flag, pages are appended. Example: 20 rows plus a 20-row second page
            // gives 40 rows.
            this.datas.addAll(beans);
            //刷新界面
            notifyDataSetChanged();
        }
    }


}
