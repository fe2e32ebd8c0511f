/*
 * Lists the products of one order held in a GetOrderInfoBean, one row per entry of
 * data.orprodList. Each row gets a numbered label and a text made of the product name, count and
 * unit.
 */
package com.ixvizo.opdj.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvizo.opdj.R;
import com.ixvizo.opdj.bean.GetOrderInfoBean;

public class OrderInfoAdapter extends RecyclerView.Adapter<OrderInfoAdapter.OrderInfoViewHolder>{
    private GetOrderInfoBean mInfoBeen;
    /**
     * Holds only the entry read by the latest getContent call.
     */
    private GetOrderInfoBean.OrderList list;
    public OrderInfoAdapter(GetOrderInfoBean infoBeen) {
        mInfoBeen = infoBeen;
    }

    @Override
    public OrderInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_orderinfo,null);
        return new OrderInfoViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(OrderInfoViewHolder holder, int position) {
        // Labels count from 1, so position 0 shows 产品1：.
        holder.productName.setText("产品" + (position+1) + "：");
        holder.productContent.setText(getContent(position));

    }



    private String getContent(int position) {

        list = mInfoBeen.data.orprodList.get(position);
        // The name, "*", the count and the unit are joined with no spaces, e.g. name A, count 2,
        // unit 个 gives A*2个.
        return  list.TYPE_NAME + "*"  + list.TYPE_NUM + list.TYPE_UNIT;
    }

    @Override
    public int getItemCount() {
        // The count follows orprodList directly, so data and orprodList must be set before the
        // list is shown.
        return mInfoBeen.data.orprodList.size();
    }

    public class OrderInfoViewHolder extends RecyclerView.ViewHolder {
        public TextView productName;
        public TextView productContent;

        public OrderInfoViewHolder(View itemView) {
            super(itemView);

            productName = (TextView) itemView.findViewById(R.id.product_name);
            productContent = (TextView) itemView.findViewById(R.id.product_content);
        }
    }
}
