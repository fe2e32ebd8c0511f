/*
 * Renders the orders inside one DetailsApllyBean as RecyclerView rows. It reads data.orinfoList
 * directly, both for the row count and for each bound row, so the bean given to the constructor is
 * the only data source. Each bind fills a holder with the order code, the tail of the time string
 * and the price. Depending on OR_TYPE, it may also show an address line and an assignment tag
 * image.
 */
package com.ixvizo.opdj.adapter;

import android.content.Context;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvizo.opdj.R;
import com.ixvizo.opdj.bean.DetailsApllyBean;
import com.ixvizo.opdj.util.StrUtil;

import java.text.DecimalFormat;

public class DetialsRecyclerViewAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private DetailsApllyBean mDetailsApllyBean;
    /**
     * Holds the row currently being bound. It is overwritten at the start of every
     * onBindViewHolder call and means something only inside that call.
     */
    private DetailsApllyBean.DetailsApplyInfoBean mItem;
    public DetialsRecyclerViewAdapter(DetailsApllyBean detailsApllyBean, Context context){
        this.mDetailsApllyBean = detailsApllyBean;
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the row is not attached here and RecyclerView attaches it
        // later.
        View view = View.inflate(mContext, R.layout.details_listitem_layout,null);
        return new MyDetailsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        mItem = mDetailsApllyBean.data.orinfoList.get(position);
        MyDetailsViewHolder myDetailsViewHolder = (MyDetailsViewHolder) holder;
        if(mItem!=null){
            myDetailsViewHolder.FormNumber.setText(mItem.OR_CODE);//订单编号
            String temp = mItem.FINTIMESTR;
            // Keeps only the last five characters. FINTIMESTR must be non-null and at least five
            // characters long, or substring throws.
            temp= temp.substring(temp.length()-5);
            myDetailsViewHolder.FormDate.setText(temp);//订单时间，取末五位
            // Two fixed decimals with no grouping: 12.5 becomes 12.50 and 0 becomes 0.00.
            DecimalFormat df = new DecimalFormat("######0.00");
            myDetailsViewHolder.FormMoney.setText("¥"+df.format(mItem.OR_COST));//订单金额
            // Hidden first because holders are recycled. Only the type 3 branch and the
            // split-order case below turn it back on.
            myDetailsViewHolder.FormAssignment.setVisibility(View.GONE);      //初始标签，默认不显示
            // OR_TYPE must be non-null, since equals is called on it. Values other than 2 and 3
            // fall to the last branch.
            if(mItem.OR_TYPE.equals("2")){   //设置地址不可见
                myDetailsViewHolder.FormLyadr.setVisibility(View.GONE);   // 地址框
            }else if (mItem.OR_TYPE.equals("3")) {
                String address =mItem.INS_PROVINCE + mItem.INS_CITY + mItem.INS_COUNTY + mItem.INS_STREET;
                myDetailsViewHolder.FormAddress.setText(address);//地址
                myDetailsViewHolder.FormLyadr.setVisibility(View.VISIBLE);   //地址栏可见
                myDetailsViewHolder.FormAssignment.setImageResource(R.mipmap.icon_extractorder_small);
                myDetailsViewHolder.FormAssignment.setVisibility(View.VISIBLE);
            } else{
                String address =mItem.INS_PROVINCE + mItem.INS_CITY + mItem.INS_COUNTY + mItem.INS_STREET;
                myDetailsViewHolder.FormAddress.setText(address);//地址
                myDetailsViewHolder.FormLyadr.setVisibility(View.VISIBLE);   //地址栏可见
                // Both the ISOFDN and TETYPE checks must pass. ISOFDN "1" with TETYPE "02" shows
                // the tag, while ISOFDN "1" with an empty TETYPE leaves it hidden.
                if (mItem.ISOFDN != null && mItem.ISOFDN.equals("1") && StrUtil.isNotEmpty(mItem.TETYPE) && mItem.TETYPE.equals("02")) {  //分单
                    myDetailsViewHolder.FormAssignment.setImageResource(R.mipmap.ic_order_fp);
                    myDetailsViewHolder.FormAssignment.setVisibility(View.VISIBLE);   //分单
                }
            }
        }

    }

    @Override
    public int getItemCount() {
        // data and orinfoList must be non-null before the RecyclerView first asks for the count.
        return mDetailsApllyBean.data.orinfoList.size();
    }


   class MyDetailsViewHolder extends RecyclerView.ViewHolder{

        public PercentRelativeLayout item_rl;
        public TextView FormNumber;
        public TextView FormDate;
        public TextView FormAddress;
        public TextView FormMoney;
        public ImageView FormAssignment;
        public LinearLayout FormLyadr;
        public MyDetailsViewHolder(View view){
            super(view);
            item_rl = (PercentRelativeLayout) view.findViewById(R.id.item);
            FormNumber = (TextView) view.findViewById(R.id.item_order_form_number);
            FormDate = (TextView) view.findViewById(R.id.item_order_form_date);
            FormAddress = (TextView) view.findViewById(R.id.item_order_form_address);
            FormMoney = (TextView) view.findViewById(R.id.item_order_form_money);
            FormLyadr = (LinearLayout)view.findViewById(R.id.item_order_form_ly_adr);
            FormAssignment = (ImageView) view.findViewById(R.id.item_order_form_assignment);

        }


    }
}
