/*
 * Implements an order search screen. The history tags are kept per login user in
 * SharedPreferences, a paged order query runs over HTTP, and each result can be opened, assigned,
 * reassigned or received. initView builds the widgets first, then registers listeners, then loads
 * the history tags. The keyboard search key, the search text button and a tag click all follow the
 * same path: read the trimmed text, add it to history, then either start the lottery request or
 * query page 1. currentPage, mBean and the params map are shared by every request; load-more
 * relies on the mBean that the last successful query stored. updateUI switches between three
 * panels: history, empty and results.
 */
package com.ixvizo.opdj.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.ixvizo.opdj.adapter.QueryResultAdapter;
import com.ixvizo.opdj.adapter.SearchTabAdapter;
import com.ixvizo.opdj.base.BaseActivity;
import com.ixvizo.opdj.base.LoadingPager;
import com.ixvizo.opdj.bean.response.ActInfo2Bean;
import com.ixvizo.opdj.bean.response.QueryOrderBean;
import com.ixvizo.opdj.config.UrlConfig;
import com.ixvizo.opdj.interfaces.ItemClickListener;
import com.ixvizo.opdj.interfaces.ItemReceiveOrderListener;
import com.ixvizo.opdj.ui.main.PublicActivity;
import com.ixvizo.opdj.ui.maste.AssignmentActivity;
import com.ixvizo.opdj.ui.maste.MasterActivity;
import com.ixvizo.opdj.util.ToastUtil;
import com.ixvizo.opdj.widget.DividerItemDecoration;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as the listener for its own widgets, the history tags, the text field, the result list's
 * refresh and load-more, and the adapter's item callbacks, so nearly all control returns to this
 * object.
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener, TagFlowLayout.OnTagClickListener, TextWatcher, ItemClickListener, XRecyclerView.LoadingListener, ItemReceiveOrderListener {
    private TagFlowLayout mTagFlowLayout;
    private ArrayList<String> datas = new ArrayList<>();
    private SearchTabAdapter mSearchTabAdapter;
    private String[] history;
    /**
     * These are read once, when the activity instance is created. Later changes to the logged-in
     * user are not seen here until a new instance is created.
     */
    private String userType = OpdjApplication.getInstance().getUserType();
    private String teCode = OpdjApplication.getInstance().getLoginTeCode();
    /**
     * Request code used for every startActivityForResult here; onActivityResult does not check it.
     */
    private static int ASSIGNMENT = 100;
    /**
     * Reused by each request. It is cleared and refilled right before the request is built.
     */
    private HashMap<String, String> params = new HashMap<>();
    /**
     * Used both by the first-page query and by load-more, with the same three parameters.
     */
    private String queryUrl = UrlConfig.SERVER + "orderCenter/searchOrderV2.do";
    private int currentPage;
    private QueryResultAdapter mAdapter;
    private QueryOrderBean mBean;
    private String phone = OpdjApplication.getInstance().getLoginUser();
    private String searchKey;
    private XRecyclerView resultRV;
    private LinearLayout container;
    private RelativeLayout empty;
    /**
     * Panel states passed to updateUI. Each one makes exactly one of container, empty and resultRV
     * visible.
     */
    public final int STATE_HISTORY = 0;
    private final int STATE_EMPTY = 1;
    private final int STATE_SUCCESS = 2;
    private Toolbar mToolbar;
    private SearchView input;
    private SearchView.SearchAutoComplete mSearchAutoComplete;
    private TextView search;
    private Button clear;
    /**
     * Trimmed text of the last search, refresh or load-more. onActivityResult re-queries with it.
     */
    private String mKey;
    private ImageButton back;
    private String receiveOrderUrl = UrlConfig.SERVER + "orderCenter/teReceiveWeOrder.do";
    private String page;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    protected View initView() {
        // initSuccessView must run before initListener and bindData, because both use the fields
        // it assigns.
        View successView = View.inflate(this, R.layout.activity_search, null);
        initSuccessView(successView);
        initListener();
        bindData();
        return successView;
    }

    /**
     * 绑定历史搜索记录数据
     */
    private void bindData() {
        //获取历史搜索记录数据集合
        history = getSharedPreference(phone);
        // With nothing stored, the stored value is "", and "".split("#") yields one empty string.
        // That case becomes an empty array, so no blank tag is shown.
        if (history.length == 1 && "".equals(history[0])) {
            history = new String[0];
        }
        // datas is the list behind the tag adapter, so tags appear in stored order, followed by
        // any default tags that are missing.
        for (int i = 0; i < history.length; i++) {
            datas.add(history[i]);
        }

        //历史记录的初始标签：用户类型02为【分派单、作废单】，其他为【作废单】
        if (userType.equals("02")) {
            String fp = "分派单";
            String zf = "作废单";
            if (!datas.contains(fp)) {
                datas.add(fp);
            }
            if (!datas.contains(zf)) {
                datas.add(zf);
            }
        } else {
            String zf = "作废单";
            if (!datas.contains(zf)) {
                datas.add(zf);
            }
        }
        mSearchTabAdapter = new SearchTabAdapter(datas, this);
        mTagFlowLayout.setAdapter(mSearchTabAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 注册点击事件
     */
    private void initListener() {
        // Opens the SearchView already expanded so the text field is usable at once, without
        // tapping an icon first.
        input.setIconified(false);
        input.setIconifiedByDefault(false);
        input.onActionViewExpanded();
        clear.setOnClickListener(this);
        search.setOnClickListener(this);
        //设置字体颜色
        mSearchAutoComplete.setTextColor(getResources().getColor(R.color.text_gray));
        //设置提示字体颜色
        mSearchAutoComplete.setHintTextColor(Color.GRAY);
        //设置字体大小
        mSearchAutoComplete.setTextSize(15.0f);
        //设置文本垂直居中
        mSearchAutoComplete.setGravity(Gravity.CENTER_VERTICAL);
        // Padding values are raw pixels, not dp.
        mSearchAutoComplete.setPadding(20, 5, 0, 0);
        //监听字符串输入框内容变化
        mSearchAutoComplete.addTextChangedListener(this);

        back.setOnClickListener(this);
        mTagFlowLayout.setOnTagClickListener(this);

    }

    @Override
    public LoadingPager.LoadedResult initData() {
        return LoadingPager.LoadedResult.SUCCESS;
    }

    /**
     * 初始化控件
     *
     * @param successView
     */
    private void initSuccessView(View successView) {
        mToolbar = (Toolbar) successView.findViewById(R.id.search_toolbar);
        setSupportActionBar(mToolbar);
        input = (SearchView) successView.findViewById(R.id.search_input);
        // Gets the SearchView's inner text field, so that its colour, size and listeners can be
        // set directly.
        mSearchAutoComplete = (SearchView.SearchAutoComplete) input.findViewById(R.id.search_src_text);
        search = (TextView) successView.findViewById(R.id.search_tv);
        clear = (Button) successView.findViewById(R.id.bt_clear);
        mTagFlowLayout = (TagFlowLayout) successView.findViewById(R.id.tabhistory);
        back = (ImageButton) successView.findViewById(R.id.ib_back);
        resultRV = (XRecyclerView) successView.findViewById(R.id.result_rl);
        resultRV.setItemAnimator(new DefaultItemAnimator());
        resultRV.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        //给RecyclerView添加分割线类DividerItemDecoration
        resultRV.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        // Pull-down calls onRefresh and scrolling to the end calls onLoadMore, through the
        // listener set below.
        resultRV.setPullRefreshEnabled(true);
        resultRV.setLoadingMoreEnabled(true);


        resultRV.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);//设置刷新进度样式
        resultRV.setLoadingMoreProgressStyle(ProgressStyle.BallSpinFadeLoader);
        resultRV.setArrowImageView(R.drawable.iconfont_downgrey);

        resultRV.setFootViewText("正在加载更多数据...", "没有更多数据");

        // The adapter reports item, assign, reassign and receive clicks back to this activity.
        mAdapter = new QueryResultAdapter(this);
        mAdapter.setItemClickListener(this);
        mAdapter.setItemReceiveOrderListener(this);
        resultRV.setLoadingListener(this);
        resultRV.setAdapter(mAdapter);

        container = (LinearLayout) successView.findViewById(R.id.history_container);
        empty = (RelativeLayout) successView.findViewById(R.id.empty_rl);
        // Must come after mSearchAutoComplete is assigned above.
        setInputKeyListener();
    }

    public void setInputKeyListener() {
        mSearchAutoComplete.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search. Any other action falls
                // through to return true and is consumed without effect.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        //点击软键盘的搜索键
                        mKey = getKey();
                        if (!TextUtils.isEmpty(mKey)) {
                            setHitsory(mKey);
                            //搜索网络数据
                            if (mKey.equals("抽奖")) {
                                executeLotteryRequest();
                            } else {
                                currentPage = 1;
                                executeRequest(phone, currentPage + "", mKey);
                            }
                        } else {
                            Toast.makeText(SearchActivity.this, "请输入搜索关键字", Toast.LENGTH_SHORT).show();
                            // Returning false on empty input leaves the event unhandled after the
                            // toast is shown.
                            return false;
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    /**
     * 返回、输入框右侧的搜索、清空历史记录的点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                // Hides the keyboard before finishing, so it does not stay open over the previous
                // screen.
                changeSoftInputVisibility(false);
                finish();
                break;
            case R.id.search_tv:
                // Unlike the keyboard path, this path hides the keyboard first; the keyword
                // handling that follows is the same.
                changeSoftInputVisibility(false);
                //输入框右侧的搜索点击事件
                mKey = getKey();
                if (!TextUtils.isEmpty(mKey)) {
                    setHitsory(mKey);
                    //搜索网络数据
                    if (mKey.equals("抽奖")) {
                        executeLotteryRequest();
                    } else {
                        currentPage = 1;
                        executeRequest(phone, currentPage + "", mKey);
                    }
                } else {
                    Toast.makeText(SearchActivity.this, "请输入搜索关键字", Toast.LENGTH_SHORT).show();
                }


                break;
            case R.id.bt_clear:
                //清空list数据
                datas.clear();
                //SharedPreferences存Hitory为空
                String[] arr = new String[0];
                // An empty array is stored as "", which bindData's guard later reads back as no
                // history.
                setSharedPreference(phone, arr);
                if (userType.equals("02")) {
                    String fp = "分派单";
                    String zf = "作废单";
                    if (!datas.contains(fp)) {
                        datas.add(fp);
                    }
                    if (!datas.contains(zf)) {
                        datas.add(zf);
                    }
                } else {
                    String zf = "作废单";
                    if (!datas.contains(zf)) {
                        datas.add(zf);
                    }
                }
                //更新历史记录为空的适配器
                SearchTabAdapter adapter = new SearchTabAdapter(datas, this);
                mTagFlowLayout.setAdapter(adapter);
                mTagFlowLayout.onChanged();
                break;
        }
    }

    /**
     * Adds the key once, at the end, then saves the whole of datas, default tags included.
     * Example: [分派单, 作废单] plus "123" is saved as "分派单#作废单#123#".
     */
    private void setHitsory(String key) {
        if (!datas.contains(key)) {
            datas.add(key);
        }
        mTagFlowLayout.onChanged();
        setSharedPreference(phone, datas.toArray(new String[0]));
    }

    private String getKey() {
        // Trimmed, so input made only of spaces counts as empty and is rejected by the callers.
        return mSearchAutoComplete.getText().toString().trim();
    }

    private void executeRequest(String phone, String page, String searchKey) {
        // The dialog shown here is dismissed in both callbacks below.
        showProgressDialog();
        // The params are rebuilt each time, so nothing from the previous request is sent. The
        // phone argument is not sent.
        params.clear();
        params.put("currentPage", page);
        params.put("searchCondition", searchKey);
        params.put("teCode", teCode);
        HttpInfo info = HttpInfo.Builder().setUrl(queryUrl).addParams(params).build();
        OkHttpUtil.getDefault().doGetAsync(info, new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                dissmissProgressDialog();
                Gson gson = new Gson();
                QueryOrderBean bean = gson.fromJson(info.getRetDetail(), QueryOrderBean.class);
                // Only a "0000" code changes the view and mBean, whose paging load-more reads. Any
                // other code leaves the current view as it is and shows no message. totalCount
                // arrives as a string, so it is parsed here.
                if ("0000".equals(bean.code)) {
                    mBean = bean;
                    if (Integer.parseInt(mBean.data.totalCount) == 0) {
                        updateUI(STATE_EMPTY);
                    } else {
                        mAdapter.setBean(mBean);
                        updateUI(STATE_SUCCESS);
                    }
                }
                // Ends the pull-refresh indicator whether or not the code matched.
                resultRV.refreshComplete();
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                dissmissProgressDialog();
                resultRV.refreshComplete();
                Toast.makeText(SearchActivity.this, info.getRetDetail(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 抽奖
     */
    private void executeLotteryRequest() {
        showProgressDialog();
        // Clearing leaves the params empty, so the activity-info request is sent with no
        // parameters.
        params.clear();
        SharedPreferences sp = this.getSharedPreferences("OPDJ_PREF", Context.MODE_PRIVATE);
        // Read from the app preferences file OPDJ_PREF, not from SearchHistory. Its value is
        // placed into the page URL below.
        final String userAccount = sp.getString("user", null);
        HttpInfo info = HttpInfo.Builder().setUrl(UrlConfig.ROOT_SERVER + "act/plbacts/getRecentActInfo.do").addParams(params).build();
        OkHttpUtil.getDefault().doGetAsync(info, new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                dissmissProgressDialog();
                Gson gson = new Gson();
                ActInfo2Bean bean = gson.fromJson(info.getRetDetail(), ActInfo2Bean.class);
                if ("0000".equals(bean.code)) {
                    if (bean.data != null && bean.data.actInfo != null) {
                        // Only ISPAST equal to "1" opens the page. Any other value, or a missing
                        // data or actInfo, shows the toast instead.
                        if (bean.data.actInfo.ISPAST.equals("1")) {
                            // The page URL carries the stored account and the activity's TPA_ID.
                            // PublicActivity gets it through the "url" extra, and this screen
                            // finishes.
                            String url = UrlConfig.ROOT_SERVER + "ldraw?userAccount=" + userAccount + "&tpa_id=" + bean.data.actInfo.TPA_ID;
                            Intent intent = new Intent();
                            intent.setClass(SearchActivity.this, PublicActivity.class);
                            intent.putExtra("url", url);
                            startActivity(intent);
                            finish();
                        } else {
                            ToastUtil.show(SearchActivity.this, "活动已过期");
                        }

                    } else {
                        ToastUtil.show(SearchActivity.this, "活动已过期");
                    }
                } else {
                    ToastUtil.show(SearchActivity.this, bean.msg);
                }

                resultRV.refreshComplete();
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                dissmissProgressDialog();
                resultRV.refreshComplete();
                Toast.makeText(SearchActivity.this, info.getRetDetail(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void updateUI(int state) {
        switch (state) {
            // Shown when the text field is emptied, hiding both results and the empty view.
            case STATE_HISTORY://显示历史数据
                container.setVisibility(View.VISIBLE);
                resultRV.setVisibility(View.GONE);
                empty.setVisibility(View.GONE);
                break;
            // Chosen when a first-page query returns totalCount 0.
            case STATE_EMPTY:
                container.setVisibility(View.GONE);
                resultRV.setVisibility(View.GONE);
                empty.setVisibility(View.VISIBLE);
                break;
            case STATE_SUCCESS://数据展示
                container.setVisibility(View.GONE);
                resultRV.setVisibility(View.VISIBLE);
                empty.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 点击历史标签，以标签文字进行搜索
     *
     * @param view
     * @param position
     * @param parent
     * @return
     */
    @Override
    public boolean onTagClick(View view, int position, FlowLayout parent) {
        // setText fires afterTextChanged, but the text is not empty, so the panel does not change
        // there.
        mSearchAutoComplete.clearComposingText();
        mSearchAutoComplete.setText(datas.get(position));
        mKey = getKey();
        if (!TextUtils.isEmpty(mKey)) {
            setHitsory(mKey);
            //搜索网络数据
            if (mKey.equals("抽奖")) {
                executeLotteryRequest();
            } else {
                currentPage = 1;
                executeRequest(phone, currentPage + "", mKey);
            }
        } else {
            Toast.makeText(SearchActivity.this, "请输入搜索关键字", Toast.LENGTH_SHORT).show();
            // A tag with blank text is not searched and the click is reported as not handled.
            return false;
        }
        return true;
    }

    /**
     * 获取保存的数据
     *
     * @param key
     */
    public String[] getSharedPreference(String key) {
        // "#" has no special meaning as a regex, so it splits on a plain '#'. A keyword containing
        // '#' is read back as separate tags: "a#b" saved as "a#b#" returns [a, b].
        String regularEx = "#";
        SharedPreferences preferences = getSharedPreferences("SearchHistory", Context.MODE_PRIVATE);
        // The key is the login user's phone, so each user keeps a separate history.
        String values = preferences.getString(key, "");
        //把String变成数组
        return values.split(regularEx);
    }

    /**
     * 将数组拼接成用#分割形式的字符串，以键值对的形式保存
     *
     * @param key
     * @param values
     */
    public void setSharedPreference(String key, String[] values) {
        String regularEx = "#";
        String str = "";
        SharedPreferences sp = getSharedPreferences("SearchHistory", Context.MODE_PRIVATE);
        // A null array writes nothing, so the old history stays.
        if (values != null && values.length >= 0) {
            for (String value : values) {
                // Every value is followed by '#'. split drops the trailing empty piece, so "a#b#"
                // reads back as [a, b].
                str += value;
                str += regularEx;
            }
            SharedPreferences.Editor et = sp.edit();
            et.putString(key, str);
            // commit writes synchronously on the calling thread.
            et.commit();
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Emptying the field swaps any results or empty view back to the history panel.
        if (TextUtils.isEmpty(s.toString())) {
            updateUI(STATE_HISTORY);
        }

    }

    /**
     * 点击跳转到订单详情
     */
    @Override
    public void onItemClickListener(QueryOrderBean.QueryOrderResultBean bean) {
        // orderType selects the screen. Types other than "0" and "1" open nothing.
        String orderNum = bean.ORCODE;
        String orderType = bean.ORTYPE;
        String orderStatus = bean.ORSTATUS;

        switch (orderType) {
            case "0":
                // CO equal to "YSF" opens the second detail screen with only the order number.
                // Other orders also pass MCCODE as teCode.
                if (bean.CO.equals("YSF")) {
                    Intent intent = new Intent(this, OrderInfoDetial2Activity.class);
                    intent.putExtra("orderNum", orderNum);
                    startActivityForResult(intent, ASSIGNMENT);
                } else {
                    Intent intent = new Intent(this, OrderInfoDetialActivity.class);
                    intent.putExtra("orderNum", orderNum);
                    intent.putExtra("teCode", bean.MCCODE);
                    startActivityForResult(intent, ASSIGNMENT);
                }
                break;
            case "1":
                // Status "21" opens the maintenance screen with the current location. Other
                // type-"1" orders open the finished-order detail.
                if ("21".equals(orderStatus)) {
                    Intent intent = new Intent(this, MaintainActivity.class);
                    intent.putExtra("orderNum", orderNum);
                    intent.putExtra("latitude", mLatitude + "");
                    intent.putExtra("longitude", mLongitude + "");
                    // "0" means location permission is granted and "1" means it is not.
                    String PisGranted = mIsLocationPGranted ? "0" : "1";
                    intent.putExtra("PisGranted", PisGranted);
                    // These two screens are started without a result, so returning from them does
                    // not re-run the search. The type-"0" screens do.
                    startActivity(intent);

                } else {
                    Intent intent = new Intent(this, FinishOrderDetialActivity.class);
                    intent.putExtra("orderNum", orderNum);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * 点击进行分派工单
     */
    @Override
    public void onItemFenClickListener(QueryOrderBean.QueryOrderResultBean bean) {

        // The cost must be strictly above 1: an order costing exactly 1 gets the toast and is not
        // assigned.
        if (bean.ORCOST > 1) {
            Intent intent = new Intent(this, AssignmentActivity.class);
            intent.putExtra("bean", bean);
            startActivityForResult(intent, ASSIGNMENT);
        } else {
            Toast.makeText(this, "工单金额大于1元才可进行分派操作", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 点击重新分工单
     *
     * @param bean
     */
    @Override
    public void onItemReassignmentClickListener(QueryOrderBean.QueryOrderResultBean bean) {
        // Reassignment passes MCCODE, CO and ORCODE to MasterActivity.initent.
        MasterActivity.initent(this, bean.MCCODE, bean.CO, bean.ORCODE);
    }

    @Override
    public void onRefresh() {
        currentPage = 1;
        // Uses the field's current text, which may differ from the last searched keyword if it was
        // edited since.
        mKey = getKey();
        executeRequest(phone, currentPage + "", mKey);
    }

    @Override
    public void onLoadMore() {
        mKey = getKey();
        executeLoadMoreRequest(phone, mKey);
    }

    private void executeLoadMoreRequest(String phone, String key) {
        // Compares against totalPagers from the last successful response. Example: with
        // totalPagers "3", pages 2 and 3 are fetched, and at currentPage 3 the list is told there
        // is no more.
        if (currentPage < Integer.parseInt(mBean.data.totalPagers)) {
            // The page is incremented before the request is sent.
            currentPage++;
            params.clear();
            params.put("teCode", teCode);
            params.put("currentPage", currentPage + "");
            params.put("searchCondition", key);
            HttpInfo info = HttpInfo.Builder().setUrl(queryUrl).addParams(params).build();
            OkHttpUtil.getDefault().doGetAsync(info, new Callback() {
                @Override
                public void onSuccess(HttpInfo info) throws IOException {
                    resultRV.refreshComplete();
                    Gson gson = new Gson();
                    QueryOrderBean bean = gson.fromJson(info.getRetDetail(), QueryOrderBean.class);
                    if ("0000".equals(bean.code)) {
                        mBean = bean;
                        // addBean appends this page to the results already shown, while setBean in
                        // executeRequest replaces them.
                        mAdapter.addBean(mBean);
                        updateUI(STATE_SUCCESS);
                    }
                }

                @Override
                public void onFailure(HttpInfo info) throws IOException {
                    resultRV.refreshComplete();
                    Toast.makeText(SearchActivity.this, info.getRetDetail(), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            resultRV.setNoMore(true);
        }
    }

    @Override
    public void onReceive(String code, final int position, String coType) {
        // "YSF" orders are received through a different endpoint and parameter set, in onReceive2.
        if (coType.equals("YSF")) {
            onReceive2(code, position);
        } else {
            showProgressDialog();
            params.clear();
            params.put("userAccount", phone);
            params.put("orCode", code);

            HttpInfo info = HttpInfo.Builder().setUrl(receiveOrderUrl).addParams(params).build();
            // Sent as a POST, unlike the search queries, which are GETs.
            OkHttpUtil.getDefault().doPostAsync(info, new Callback() {
                @Override
                public void onSuccess(HttpInfo info) throws IOException {
                    if (info.isSuccessful()) {
                        // Only the one row is updated, with payload "21", the same status value
                        // that onItemClickListener checks in ORSTATUS.
                        mAdapter.notifyItemChanged(position, "21");
                    }
                    dissmissProgressDialog();
                }

                @Override
                public void onFailure(HttpInfo info) throws IOException {
                    dissmissProgressDialog();
                    Toast.makeText(SearchActivity.this, info.getRetDetail(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public void onReceive2(String code, final int position) {
        showProgressDialog();
        params.clear();
        params.put("si_code", code);
        // teCode is sent both as si_cp_code and as uptuser. The company name comes from the
        // application object at call time.
        params.put("si_cp_code", teCode);
        params.put("si_cp_name", OpdjApplication.getInstance().getLoginTeName());
        params.put("uptuser", teCode);

        HttpInfo info = HttpInfo.Builder().setUrl(UrlConfig.UPDATEORINFOBYFMANRECEIPT).addParams(params).build();
        OkHttpUtil.getDefault().doPostAsync(info, new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                if (info.isSuccessful()) {
                    // The same single-row update as in onReceive, applied once the HTTP call
                    // succeeds.
                    mAdapter.notifyItemChanged(position, "21");
                }
                dissmissProgressDialog();
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                dissmissProgressDialog();
                Toast.makeText(SearchActivity.this, info.getRetDetail(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This runs for every request code and result code. Like a refresh, it re-queries the first
        // page with the field mKey, which every search sets: the search button, the keyboard, a
        // tag, refresh and load-more.
        currentPage = 1;
        executeRequest(phone, currentPage + "", mKey);
    }
}
