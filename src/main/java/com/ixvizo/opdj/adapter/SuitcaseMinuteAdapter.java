/*
 * Lists withdrawal records from an OrderRecordBean in a BaseAdapter. Each row shows the record id,
 * the amount converted from cents, the trimmed request time and an image chosen by status. Rows
 * are recycled through convertView, with a ViewHolder stored as the view's tag.
 */
package com.ixvizo.opdj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvizo.opdj.R;
import com.ixvizo.opdj.bean.response.OrderRecordBean;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 提现明细适配器
 */
public class SuitcaseMinuteAdapter  extends BaseAdapter{

    private Context mContext;
    private List<OrderRecordBean.OrderRecordInfoBean> mDatas;
    private OrderRecordBean mOrderRecordBean;
    private final DecimalFormat mFnum;
    private OrderRecordBean.OrderRecordInfoBean bean;

    public SuitcaseMinuteAdapter(OrderRecordBean orderRecordBean, Context context) {

        mOrderRecordBean = orderRecordBean;
        // mDatas is the same list as orderRecordBean.data, and getCount reads data directly, so
        // both stay in step only while data is not replaced.
        mDatas = mOrderRecordBean.data;
        mContext = context;
        mFnum =new DecimalFormat("##0.00");
    }


    @Override
    public int getCount() {
        return mOrderRecordBean.data.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when no recycled view is given; the holder is stored as the tag
        // and read back when the view is reused.
        if (convertView == null){
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.suitcaseminute_tem,null);
            holder.suitcasecondition= (ImageView) convertView.findViewById(R.id.suitcaseminutes_suitcasecondition);
            holder.suitcasenumber= (TextView) convertView.findViewById(R.id.suitcaseminutes_suitcasenumber);
            holder.suitcasemoney= (TextView) convertView.findViewById(R.id.suitcaseminutes_suitcasemoney);
            holder.suitcasetime= (TextView) convertView.findViewById(R.id.suitcaseminutes_suitcasetime);

            convertView.setTag(holder);
        }else {
            holder= (ViewHolder) convertView.getTag();
        }
        bean = mDatas.get(position);
        // The amount below is divided by 100 as a float, e.g. 12345 shows ¥ 123.45.
        holder.suitcasenumber.setText(bean.ID);
        // Amount is stored in cents
        holder.suitcasemoney.setText("¥ "+ mFnum.format(Float.valueOf(bean.APY_AMOUNT)/100));
        String temp = bean.APY_TIME;
        // Drops the last three characters of APY_TIME, e.g. "12:30:45" shows 12:30; a value
        // shorter than three characters throws.
        temp = temp.substring(0,temp.length()-3);
        holder.suitcasetime.setText(temp);

        // A null APY_STATUS throws in the switch, and a value other than 1 to 4 leaves the image
        // unchanged, so a recycled row keeps its previous image.
        switch (bean.APY_STATUS){
            case "1":
                holder.suitcasecondition.setImageResource(R.drawable.pic3_shouli2x);
                break;
            case "2":
                holder.suitcasecondition.setImageResource(R.drawable.pic5_cashing2x);
                break;
            case "3":
                holder.suitcasecondition.setImageResource(R.drawable.pic4_cash_fail2x);
                break;
            case "4":
                holder.suitcasecondition.setImageResource(R.drawable.pic2_cash_success2x);
                break;
        }


        return convertView;

    }
    /**
     * Caches the four child views of a row so that getView need not look them up again on reuse.
     */
    public class ViewHolder{
        public ImageView suitcasecondition;
        public TextView suitcasenumber;
        public TextView suitcasemoney;
        public TextView suitcasetime;
    }

}
