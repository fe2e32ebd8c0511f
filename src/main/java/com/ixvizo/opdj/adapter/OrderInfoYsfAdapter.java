/*
 * Lists the products of an order from a list of OrderDetailsBean.Prod, one row per product. Each
 * row shows a numbered label and the product's two name parts followed by its quantity.
 */
package com.ixvizo.opdj.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvizo.opdj.R;
import com.ixvizo.opdj.bean.OrderDetailsBean;

import java.util.List;

public class OrderInfoYsfAdapter extends RecyclerView.Adapter<OrderInfoYsfAdapter.OrderInfoViewHolder>{
    private List<OrderDetailsBean.Prod> prodlist;
    public OrderInfoYsfAdapter(List<OrderDetailsBean.Prod> prodlist) {
        // The list is kept by reference, so later changes the caller makes to it show once the
        // view is notified.
        this.prodlist = prodlist;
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
        OrderDetailsBean.Prod prod = prodlist.get(position);
        // The two name parts are joined directly, then two spaces and ×count follow, e.g. parts X
        // and Y with count 3 give XY  ×3.
        return prod.SP_FST_NAME  + prod.SP_FSP_NAME + "  ×" + prod.SP_NUM ;
    }

    @Override
    public int getItemCount() {
        // A null list at construction makes this throw when the view asks for the count.
        return prodlist.size();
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
