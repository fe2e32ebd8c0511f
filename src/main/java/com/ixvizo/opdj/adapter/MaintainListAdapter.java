/*
 * Lists maintenance product entries as RecyclerView rows. Each row shows a masked product code, a
 * name, fault text and an image loaded by Picasso through CircleTransform. Rows are added only
 * through setListBean, which appends to the final internal list. Each bind reads the entry at its
 * position.
 */
package com.ixvizo.opdj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvizo.opdj.R;
import com.ixvizo.opdj.bean.response.MaintainBean;
import com.ixvizo.opdj.ui.imageprocess.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MaintainListAdapter extends RecyclerView.Adapter{

    private Context mContext;
    /**
     * Final and created in the constructor, so it is never null; setListBean is its only writer.
     */
    private final List<MaintainBean.MaintainOrderInfoBean> mDatas;

    public MaintainListAdapter(Context context){
        this.mContext = context;
        this.mDatas = new ArrayList<>();
    }

    /**
     * Appends to the existing rows, so 5 rows plus a 3-item list gives 8. It calls no notify
     * method, so the caller must refresh the RecyclerView afterwards. listBeans must be non-null.
     */
    public void setListBean(List<MaintainBean.MaintainOrderInfoBean> listBeans){
        if(mDatas!=null){
            mDatas.addAll(listBeans);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated without a parent, so attaching is left to RecyclerView.
        View listItem =  View.inflate(mContext,R.layout.item_maintain,null);
        return new MaintainItemViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MaintainItemViewHolder viewHolder = (MaintainItemViewHolder)holder;
        String goodPid = mDatas.get(position).typeUid;
        // Masks the middle of the code, keeping the first and last four characters: "12345678AB"
        // shows "1234****78AB". Requiring eight or more characters keeps the head and foot from
        // overlapping. Shorter or empty codes leave the field empty.
        viewHolder.product_code.setText("");
        if(!TextUtils.isEmpty(goodPid)&&goodPid.length()>=8){
            int index = goodPid.length();
            String head = goodPid.substring(0,4);
            String foot = goodPid.substring(index-4,index);
            viewHolder.product_code.setText(head +"****"+foot);
        }
        viewHolder.product_name.setText(mDatas.get(position).typeName);
        viewHolder.product_error.setText(mDatas.get(position).typeStoppage);
        // Loading into the same ImageView cancels any earlier request on it, so a recycled row
        // shows the new image. A failed load shows loading2x.
        Picasso.with(mContext).load(mDatas.get(position).typeImage)
                .transform(new CircleTransform())
                .error(R.drawable.loading2x)
                .into(viewHolder.product_iv);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class MaintainItemViewHolder extends RecyclerView.ViewHolder {

        TextView product_code;
        TextView product_name;
        TextView product_error;
        ImageView product_iv;

        public MaintainItemViewHolder(View itemView) {
            super(itemView);
            this.product_code =(TextView)itemView.findViewById(R.id.product_code);
            this.product_name = (TextView)itemView.findViewById(R.id.product_name);
            this.product_error = (TextView)itemView.findViewById(R.id.product_error);
            this.product_iv = (ImageView)itemView.findViewById(R.id.product_iv);
        }
    }

}
