/*
 * Shows a paged list of orders for the logged-in account, with an order count and an amount total
 * above it. onResume and pull-down both go back to page 1 and flag the adapter to drop its rows.
 * loadData then sends an async GET with the page, the account and the constructor's type. Its
 * callback parses the JSON and, for code "0000", appends the rows, fills the two summary views and
 * switches between the list and the empty view. Load-more moves on a page only while the page is
 * below the last accepted totalPage. The inner adapter draws each order with an icon chosen by its
 * order type and opens a detail screen on tap.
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
import android.widget.ImageView;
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
import com.ixvizo.opdj.activity.FinishOrderDetialActivity;
import com.ixvizo.opdj.activity.OrderInfoDetial2Activity;
import com.ixvizo.opdj.activity.OrderInfoDetialActivity;
import com.ixvizo.opdj.activity.SwitchRedListActivity;
import com.ixvizo.opdj.base.BaseFragment2;
import com.ixvizo.opdj.base.MyOnItemClickListener;
import com.ixvizo.opdj.bean.response.BillingBean;
import com.ixvizo.opdj.bean.response.CashApplyBean;
import com.ixvizo.opdj.config.UrlConfig;
import com.ixvizo.opdj.util.StrUtil;
import com.ixvizo.opdj.util.ToastUtil;
import com.ixvizo.opdj.widget.DividerItemDecoration;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingFragment extends BaseFragment2 implements XRecyclerView.LoadingListener {

    private XRecyclerView resultRV;
    /**
     * The page most recently asked for. It starts at 1 and only onLoadMore raises it. onRefresh
     * and onResume set it back to 1, and a failed later page steps it back by one.
     */
    public int currentPage = 1;
    /**
     * Sent unchanged as the request's "type" value; only the constructors assign it, so it stays
     * fixed for the fragment's life.
     */
    public int type = 1;
    private RecyclerViewAdapter mAdapter;
    private RelativeLayout empty;
    private Map<String, String> params = new HashMap<String, String>();

    /**
     * Read once, when the fragment object is built, and sent as userAccount on every request; a
     * later change of login is not seen by this instance.
     */
    private String phone = OpdjApplication.getInstance().getLoginUser();
    private String userType = OpdjApplication.getInstance().getUserType();
    private String api_receivedorder = UrlConfig.SERVER + "received/ReceivedOrder.do";
    /**
     * Starts as an empty bean and holds it until the first response with code "0000" arrives.
     */
    private BillingBean mBean = new BillingBean();

    public boolean mIsLocationPGranted = false;
    public double mLatitude;
    public double mLongitude;

    // 收款单
    private TextView txtNum, txtMoney;

    public BillingFragment(int type) {
        this.type = type;
    }

    public BillingFragment(int type, double mLatitude, double mLongitude, boolean mIsLocationPGranted) {
        this.type = type;
        this.mLatitude = mLatitude;
        this.mLongitude = mLongitude;
        this.mIsLocationPGranted = mIsLocationPGranted;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_billing;
    }


    @Override
    protected void initView(View successView, Bundle savedInstanceState) {
        txtNum = successView.findViewById(R.id.fragment_billing_num);
        txtMoney = successView.findViewById(R.id.fragment_billing_money);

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
        // Arrow drawn in the pull-down header; the footer texts read "loading more data..." and
        // "no more data".
        resultRV.setArrowImageView(R.drawable.iconfont_downgrey);
        resultRV.setFootViewText("正在加载更多数据...", "没有更多数据");

        mAdapter = new RecyclerViewAdapter(getActivity());
        // Registering this fragment makes pull-down call onRefresh and reaching the end call
        // onLoadMore.
        resultRV.setLoadingListener(this);
        resultRV.setAdapter(mAdapter);

        // Shown in place of the list when an accepted response leaves the adapter with no rows.
        empty = successView.findViewById(R.id.empty_rl);

    }

    // 下拉刷新
    @Override
    public void onRefresh() {
        mAdapter.setIfsClear();//下拉刷新，就直接清空原列表
        // Page 1 makes loadData capture firstPage as true, which is what lets the answer replace
        // the rows instead of appending.
        currentPage = 1;
        loadData();
    }

    // 上拉加载更多
    @Override
    public void onLoadMore() {
        // Example: with totalPage 3, pages 2 and 3 are fetched. At page 3 the test fails, so no
        // request goes out and the footer switches to its no-more text.
        if (currentPage < mBean.data.totalPage) {
            currentPage++;
            loadData();
        } else {
            resultRV.setNoMore(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the list is always reloaded from page 1. Pages
        // loaded past it are dropped once page 1 answers.
        mAdapter.setIfsClear();
        currentPage = 1;
        loadData();
        // Both callbacks dismiss this dialog, so it closes on success and on failure alike.
        showProgressDialog();
    }

    public void loadData() {
        // params is shared across calls and cleared first, so no key from an earlier request is
        // carried over. Each page holds 10 rows, and the constructor's type goes out as the "type"
        // parameter. Only an answer for page 1 replaces the rows (see onSuccess).
        final boolean firstPage = currentPage == 1;
        params.clear();
        params.put("currentPage", String.valueOf(currentPage));
        params.put("userAccount", phone);
        params.put("type", String.valueOf(type));
        params.put("pagerSize", "10");
        // The params become the query of a GET to the received-order address; the answer arrives
        // later in one of the two callbacks below.
        HttpInfo info = HttpInfo.Builder().setUrl(api_receivedorder).addParams(params).build();
        OkHttpUtil.getDefault().doGetAsync(info, new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                // Called through the outer instance because this runs inside the anonymous
                // Callback; the dialog closes whatever code the server returns.
                BillingFragment.this.dissmissProgressDialog();
                resultRV.refreshComplete();//关闭加载进度
                Gson gson = new Gson();
                // Each response of code "0000" replaces mBean, so onLoadMore compares against the
                // totalPage of the latest such page received.
                BillingBean bean = gson.fromJson(info.getRetDetail(), BillingBean.class);

                // Any other code leaves the rows, the summary and mBean as they were and shows no
                // message; only the dialog and spinner were closed above.
                if ("0000".equals(bean.code)) {
                    mBean = bean;
                    // Set for page 1 only, so a refresh that failed leaves no flag for a later
                    // page.
                    mAdapter.ifsClear = firstPage;
                    // Example: for page 2, firstPage is false, so its 10 rows go after the 10
                    // already shown, for 20 in all.
                    mAdapter.addBean(mBean.data.orinfList);

                    // Keeps two decimals and at least one integer digit: 12.5 shows as 12.50 and
                    // 0.456 as 0.46.
                    DecimalFormat df = new DecimalFormat("######0.00");
                    // Count and total come from the server's summary in each accepted page, not
                    // from adding up the rows on screen.
                    txtNum.setText(String.valueOf(mBean.data.orderNumsMap.ORDERNUMS));
                    txtMoney.setText("¥" + df.format(mBean.data.orderNumsMap.ORCOSTS));

                    // Tested on the whole list after appending, so an empty later page keeps the
                    // list visible.
                    if (mAdapter.datas.size() > 0) {
                        updateUI(STATE_SUCCESS);
                    } else {
                        updateUI(STATE_EMPTY);
                    }
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                BillingFragment.this.dissmissProgressDialog();
                // A failure also closes the dialog and the spinner, so the list is not left
                // loading. The rows already loaded stay as they were, and the next load-more asks
                // for a later page that failed again. No toast once the screen is gone.
                resultRV.refreshComplete();//关闭加载进度
                // firstPage is the value captured when this request was sent. Example: onLoadMore
                // raised the page from 2 to 3 and that request failed, so currentPage returns to 2
                // and the next load-more asks for page 3 again. A failed page 1 leaves it at 1.
                if (!firstPage && currentPage > 1) {
                    currentPage--;
                }
                // The toast text is the library's failure detail as it stands.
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

    /*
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
     * Non-static inner class, so rows can use the fragment's getActivity and startActivity. datas
     * is the only source of rows, and only addBean changes it.
     */
    class RecyclerViewAdapter extends RecyclerView.Adapter {

        private final String TAG = RecyclerViewAdapter.class.getSimpleName();

        private List<BillingBean.BillingInfoBean> datas;
        private Context mContext;
        /**
         * Handed to each holder when it is created; holders made before setMyOnItemClickListener
         * is called keep the value they were given.
         */
        private MyOnItemClickListener mMyOnItemClickListener;

        public RecyclerViewAdapter(Context context) {
            mContext = context;
            datas = new ArrayList<>();
        }

        /**
         * 注册Item回调
         *
         * @param myOnItemClickListener
         */
        public void setMyOnItemClickListener(MyOnItemClickListener myOnItemClickListener) {
            this.mMyOnItemClickListener = myOnItemClickListener;
        }

        /**
         * Set by setIfsClear or directly by the fetch callback; addBean empties datas once while
         * it is true and then resets it.
         */
        public boolean ifsClear = false;

        public void setIfsClear() {
            ifsClear = true;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with no parent, so the item root's layout params are not resolved against
            // the RecyclerView.
            View itemView = View.inflate(mContext, R.layout.cash_listitem_layout, null);
            return new MyViewHolder(itemView, mMyOnItemClickListener);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            // Every holder comes from onCreateViewHolder, so this cast holds.
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            if (datas != null) {
                final BillingBean.BillingInfoBean billingInfo = datas.get(position);
                myViewHolder.FormNumber.setText(billingInfo.OR_CODE);
                myViewHolder.FormDate.setText(billingInfo.FINTIME);
                DecimalFormat df = new DecimalFormat("######0.00");
                // Same two-decimal pattern as the total, without the currency sign.
                myViewHolder.FormMoney.setText(df.format(billingInfo.OR_COST));

                // Reset to visible first because holders are reused. A type "2" row hides the
                // address, and the next row bound to that holder would otherwise keep it hidden.
                myViewHolder.FormAddress.setVisibility(View.VISIBLE);
                myViewHolder.FormAssignment.setVisibility(View.VISIBLE);

                // Example: OR_TYPE "4" gets the ioc_install icon and the street, while "2" gets
                // ioc_switch_red and no address. A value outside "0" to "5" sets neither icon nor
                // address text, so the holder keeps what its previous row showed.
                if (billingInfo.OR_TYPE.equals("0") || billingInfo.OR_TYPE.equals("4")) {
                    myViewHolder.FormTypeOrder.setImageResource(R.mipmap.ioc_install);
                    myViewHolder.FormAddress.setText(billingInfo.INSSTREET);
                } else if (billingInfo.OR_TYPE.equals("1")) {
                    myViewHolder.FormTypeOrder.setImageResource(R.mipmap.ioc_repair);
                    myViewHolder.FormAddress.setText(billingInfo.INSSTREET);
                } else if (billingInfo.OR_TYPE.equals("2")) {
                    myViewHolder.FormTypeOrder.setImageResource(R.mipmap.ioc_switch_red);
                    myViewHolder.FormAddress.setVisibility(View.GONE);
                } else if (billingInfo.OR_TYPE.equals("3") || billingInfo.OR_TYPE.equals("5")) {
                    myViewHolder.FormTypeOrder.setImageResource(R.mipmap.ioc_reflect);
                    myViewHolder.FormAddress.setText(billingInfo.INSSTREET);
                }

                // The assignment icon shows only when ISOFDN is "1", TETYPE is "02" and OR_TYPE is
                // neither "3" nor "5"; every other row hides it. Example: "1", "02" with type "1"
                // shows it, but the same with type "5" hides it.
                if (billingInfo.ISOFDN != null && billingInfo.ISOFDN.equals("1") && StrUtil.isNotEmpty(billingInfo.TETYPE) && billingInfo.TETYPE.equals("02")) {
                    if (billingInfo.OR_TYPE.equals("3") || billingInfo.OR_TYPE.equals("5")) {
                        myViewHolder.FormAssignment.setVisibility(View.GONE);
                    } else {
                        myViewHolder.FormAssignment.setVisibility(View.VISIBLE);
                    }
                } else {
                    myViewHolder.FormAssignment.setVisibility(View.GONE);
                }

                // 设置Item的点击回调
                myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Types "0" and "4" open different detail screens with the same two
                        // extras, "1" passes only the code, and "2" passes it under "redode".
                        // Types "3", "5" and any other value do nothing on tap.
                        switch (billingInfo.OR_TYPE) {
                            case "0":
                                Intent intent = new Intent(getActivity(), OrderInfoDetialActivity.class);
                                intent.putExtra("orderNum", billingInfo.OR_CODE);
                                intent.putExtra("isfBillding", true);
                                startActivity(intent);
                                break;
                            case "1":
                                Intent finishOrderDetailIntent = new Intent(getActivity(), FinishOrderDetialActivity.class);
                                finishOrderDetailIntent.putExtra("orderNum", billingInfo.OR_CODE);
                                startActivity(finishOrderDetailIntent);
                                break;
                            case "2":
                                Intent hongbao = new Intent(getActivity(), SwitchRedListActivity.class);
                                hongbao.putExtra("redode", billingInfo.OR_CODE);
                                startActivity(hongbao);
                                break;
                            case "4":
                                Intent intentOrder = new Intent(getActivity(), OrderInfoDetial2Activity.class);
                                intentOrder.putExtra("orderNum", billingInfo.OR_CODE);
                                intentOrder.putExtra("isfBillding", true);
                                startActivity(intentOrder);
                                break;

                            default:
                                break;
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }


        /**
         * Clearing is deferred until page 1's answer arrives, so during a refresh the old rows
         * stay on screen while the request runs. The flag is dropped after one clear, so every
         * later page appends. Both resume and pull-to-refresh reach the list only through here.
         */
        public void addBean(List<BillingBean.BillingInfoBean> data) {
            if (ifsClear) {
                datas.clear();
                ifsClear = false;
            }
            datas.addAll(data);
            notifyDataSetChanged();// 全局刷新
        }

        /**
         * Looks up each row view once per holder, so binding only has to set values.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {
            private MyOnItemClickListener mListener = null;
            private CashApplyBean.CashInfoBean mCashInfoBean;
            public PercentRelativeLayout item_rl;
            public TextView FormNumber;
            public TextView FormDate;
            public TextView FormAddress;//地址
            public TextView FormMoney;
            public TextView FormFh;
            public ImageView FormTypeOrder;
            public ImageView FormAssignment;//转派图标

            public MyViewHolder(View view, MyOnItemClickListener itemClickListener) {
                super(view);
                this.mListener = itemClickListener;

                item_rl = view.findViewById(R.id.item);
                FormNumber = view.findViewById(R.id.item_order_form_number);
                FormDate = view.findViewById(R.id.item_order_form_date);
                FormAddress = view.findViewById(R.id.item_order_form_address);
                FormMoney = view.findViewById(R.id.item_order_form_money);
                FormFh = view.findViewById(R.id.item_order_form_fh);
                FormTypeOrder = view.findViewById(R.id.item_order_form_image);
                FormAssignment = view.findViewById(R.id.item_order_form_assignment);

            }


        }
    }

}
