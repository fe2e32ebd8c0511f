/*
 * Lists cash-out orders so the user can pick which ones to include. Binding shows the order code,
 * time, amount and address, picks an icon by order type, and greys out frozen orders; tapping a
 * row toggles its checked flag and reports the new total of checked orders to
 * MyOnItemClickListener. The checked state lives on the beans themselves, so it carries over
 * rebinds and any refresh that reuses the same beans. Data comes in through setCurrentDatas or
 * upDateAndRefresh.
 */
package com.ixvizo.opdj.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvizo.opdj.OpdjApplication;
import com.ixvizo.opdj.R;
import com.ixvizo.opdj.base.MyOnItemClickListener;
import com.ixvizo.opdj.bean.response.CashApplyBean;
import com.ixvizo.opdj.util.StrUtil;
import com.ixvizo.opdj.util.ToastUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CashRecyclerViewAdapter extends RecyclerView.Adapter{
    private static final String TAG = CashRecyclerViewAdapter.class.getSimpleName();

    private Context mContext;
    private MyOnItemClickListener mMyOnItemClickListener;
    /**
     * Starts empty. setCurrentDatas swaps in the caller's own list object, and upDateAndRefresh
     * then clears and refills that same object.
     */
    private List<CashApplyBean.CashInfoBean> currentDatas;
    private String userType = OpdjApplication.getInstance().getUserType();

    public CashRecyclerViewAdapter(Context context) {
        mContext =  context;
        currentDatas = new ArrayList<CashApplyBean.CashInfoBean>();
    }
    public void setMyOnItemClickListener(MyOnItemClickListener myOnItemClickListener) {
        mMyOnItemClickListener = myOnItemClickListener;
    }

    /**
     * Replaces the list without a notify call, so the rows change only on the next refresh.
     */
    public void setCurrentDatas(List<CashApplyBean.CashInfoBean> currentDatas) {
        this.currentDatas = currentDatas;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = View.inflate(mContext, R.layout.cash_listitem_layout, null);
        // The listener is captured when the holder is created, so it must be set before rows are
        // created to reach them.
        return new MyViewHolder(itemView, mMyOnItemClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MyViewHolder myViewHolder = (MyViewHolder)holder;
        if (currentDatas != null){
            CashApplyBean.CashInfoBean mCashInfoBean = currentDatas.get(position);
            myViewHolder.FormNumber.setText(mCashInfoBean.OR_CODE);
            String temp = mCashInfoBean.FINTIMESTR;
            // Shows only the last five characters of FINTIMESTR; the value needs at least five
            // characters, because a shorter one makes substring throw.
            temp = temp.substring(temp.length() - 5);
            myViewHolder.FormDate.setText(temp);
            // Always two decimals and at least one integer digit: 5 shows as 5.00 and 0.5 as 0.50.
            DecimalFormat df = new DecimalFormat("######0.00");
            myViewHolder.FormMoney.setText(df.format(mCashInfoBean.OR_COST));

            // Reset to visible first because type "2" hides the address and holders are recycled.
            myViewHolder.FormAddress.setVisibility(View.VISIBLE);
            String address = mCashInfoBean.INS_CITY + mCashInfoBean.INS_COUNTY + mCashInfoBean.INS_STREET;

            // Type codes 0/4, 1, 2 and 3/5 each pick an icon; any other code leaves the icon and
            // address text from the row's previous bind.
            if (mCashInfoBean.OR_TYPE.equals("0") || mCashInfoBean.OR_TYPE.equals("4")){
                myViewHolder.FormTypeOrder.setImageResource(R.mipmap.ioc_install);
                myViewHolder.FormAddress.setText(address);
            }else if(mCashInfoBean.OR_TYPE.equals("1")){
                myViewHolder.FormTypeOrder.setImageResource(R.mipmap.ioc_repair);
                myViewHolder.FormAddress.setText(address);
            }else if(mCashInfoBean.OR_TYPE.equals("2")){
                myViewHolder.FormTypeOrder.setImageResource(R.mipmap.ioc_switch_red);
                myViewHolder.FormAddress.setVisibility(View.GONE);
            } else if(mCashInfoBean.OR_TYPE.equals("3") || mCashInfoBean.OR_TYPE.equals("5")){
                myViewHolder.FormTypeOrder.setImageResource(R.mipmap.ioc_reflect);
                myViewHolder.FormAddress.setText(address);
            }

            // Runs after the type block, so a frozen order's abnormal icon and FREEZE_RESULT text
            // replace those of its type; for type "2" the address stays hidden, so the freeze text
            // is not shown.
            if (mCashInfoBean.ISFREEZE != null && mCashInfoBean.ISFREEZE.equals("1")) {
                myViewHolder.FormUnSelect.setVisibility(View.GONE);//未选
                myViewHolder.FormSelect.setVisibility(View.GONE);//已选

                myViewHolder.FormFreezeOrder.setVisibility(View.VISIBLE);// 异常单
                myViewHolder.FormNumber.setTextColor(Color.parseColor("#9b9b9b"));
                myViewHolder.FormDate.setTextColor(Color.parseColor("#9b9b9b"));
                myViewHolder.FormMoney.setTextColor(Color.parseColor("#9b9b9b"));
                myViewHolder.FormFh.setTextColor(Color.parseColor("#9b9b9b"));
                myViewHolder.FormAddress.setTextColor(Color.parseColor("#9b9b9b"));
                myViewHolder.FormTypeOrder.setImageResource(R.mipmap.ioc_abnormal);
                myViewHolder.FormAddress.setText(mCashInfoBean.FREEZE_RESULT);
            } else {
                // Both branches set the marks and colours because a recycled holder may last have
                // shown the other kind of row.
                myViewHolder.FormUnSelect.setVisibility(mCashInfoBean.isChecked ? View.GONE: View.VISIBLE);
                myViewHolder.FormSelect.setVisibility(mCashInfoBean.isChecked ? View.VISIBLE: View.GONE);
                myViewHolder.FormFreezeOrder.setVisibility(View.GONE);
                myViewHolder.FormNumber.setTextColor(Color.parseColor("#000000"));
                myViewHolder.FormDate.setTextColor(Color.parseColor("#000000"));
                myViewHolder.FormMoney.setTextColor(Color.parseColor("#c52925"));
                myViewHolder.FormFh.setTextColor(Color.parseColor("#c52925"));
                myViewHolder.FormAddress.setTextColor(Color.parseColor("#000000"));
            }

            //若是物业FDN,则可以指派
            if (mCashInfoBean.ISOFDN != null && mCashInfoBean.ISOFDN.equals("1")
                    && StrUtil.isNotEmpty(mCashInfoBean.TETYPE) && mCashInfoBean.TETYPE.equals("02")) {
                // Assignment shows only when ISOFDN is "1", TETYPE is "02" and the type is not 3
                // or 5; e.g. such an order of type 1 shows it, while one of type 5 does not.
                if (!mCashInfoBean.OR_TYPE.equals("3") && !mCashInfoBean.OR_TYPE.equals("5")) {
                    myViewHolder.FormAssignment.setVisibility(View.VISIBLE);
                } else {
                    myViewHolder.FormAssignment.setVisibility(View.GONE);
                }
            }else{
                myViewHolder.FormAssignment.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return currentDatas.size();
    }
    public void upDateAndRefresh(List<CashApplyBean.CashInfoBean>datas){
        // Clears and refills the held list, then rebinds every row. If datas is the very list
        // already held, the clear empties it before the copy, so the result is empty.
        if (currentDatas.size() > 0){
            currentDatas.clear();
        }
        currentDatas.addAll(datas);
        notifyDataSetChanged();
    }

    class  MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private MyOnItemClickListener mListener;
        private CashApplyBean.CashInfoBean mCashInfoBean;
        public PercentRelativeLayout item_rl;

        public TextView FormNumber,FormDate,FormAddress,FormMoney,FormFh;

        public ImageView FormSelect, FormUnSelect,FormFreezeOrder,FormTypeOrder,FormAssignment;

        public MyViewHolder(View view,MyOnItemClickListener listener) {
            super(view);
            mListener = listener;
            item_rl = (PercentRelativeLayout)view.findViewById(R.id.item);
            FormNumber = (TextView)view.findViewById(R.id.item_order_form_number);
            FormDate = (TextView)view.findViewById(R.id.item_order_form_date);
            FormAddress = (TextView)view.findViewById(R.id.item_order_form_address);
            FormMoney = (TextView)view.findViewById(R.id.item_order_form_money);
            FormFh= (TextView)view.findViewById(R.id.item_order_form_fh);
            FormSelect= (ImageView) view.findViewById(R.id.tv_selected);
            FormUnSelect= (ImageView) view.findViewById(R.id.tv_unselected);
            FormFreezeOrder= (ImageView) view.findViewById(R.id.iv_freeze_order);
            FormTypeOrder= (ImageView) view.findViewById(R.id.item_order_form_image);
            FormAssignment = (ImageView)view.findViewById(R.id.item_order_form_assignment);
            item_rl.setOnClickListener(this);
        }

        /**
         * Without a listener nothing happens, so the checked flag toggles only when one is set;
         * frozen orders show a toast instead of toggling.
         */
        public void onClick(View v) {
            if (mListener != null){
                // The bean is found by layout position, the row as it was last laid out.
                mCashInfoBean = currentDatas.get(getLayoutPosition());
                if (mCashInfoBean.ISFREEZE != null && mCashInfoBean.ISFREEZE.equals("1")) {//工单已冻结
                    ToastUtil.show(mContext, "异常单无法提现，请联系客服处理相关问题.");
                } else {
                    // Toggles the flag on the bean and then counts checked beans across the whole
                    // list; e.g. with three rows, one already checked, checking another gives 2.
                    // The adapter does not rebind the row here, so the select marks change only
                    // when the row is bound again.
                    mCashInfoBean.isChecked = !mCashInfoBean.isChecked;
                    int count = 0;
                    for (CashApplyBean.CashInfoBean bean : currentDatas) {
                        if (bean.isChecked)
                            count += 1;
                    }

                    mListener.onItemClicked(v, getLayoutPosition(), count,mCashInfoBean);
                }
            }
        }
    }
}
