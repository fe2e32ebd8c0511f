/*
 * Shows a flat list of item beans, one row each, with a masked id, a name, a round image and a
 * delete button; a row's position equals its list index. Rows are removed by their delete button
 * and appended by insertItem, and each change is followed by the matching notify call so the view
 * stays in step with the list.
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

public class BadListAdapter extends RecyclerView.Adapter{

    private Context mContext;
    /**
     * The adapter's own copy of the beans; a bean's index in it is its row position.
     */
    private List<MaintainBean.MaintainOrderInfoBean> datas = new ArrayList<MaintainBean.MaintainOrderInfoBean>();
    private  MaintainBean.MaintainOrderInfoBean itemBean;

    /**
     * Returns the live list, so changes made through it show on screen only after a notify call.
     */
    public List<MaintainBean.MaintainOrderInfoBean> getDatas() {
        return datas;
    }

    /**
     * The given list is copied, so later changes to the caller's list do not reach the adapter; a
     * null list starts the adapter empty.
     */
    public BadListAdapter(Context mContext, List<MaintainBean.MaintainOrderInfoBean>datas) {
        this.mContext = mContext;
        if (datas != null){
            this.datas.addAll(datas);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is ignored.
        View item = View.inflate(mContext, R.layout.bad_item, null);
        return new BadViewHolder(item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final BadViewHolder badViewHolder = (BadViewHolder)holder;
        // Set on each bind to the bean being shown, and read only within that bind.
        itemBean  = datas.get(position);
        String goodPid = datas.get(position).typeUid;
        badViewHolder.badNumber.setText("");
        if (!TextUtils.isEmpty(goodPid)){
            // Ids of 8 or more characters show their first four, then "****", then their last
            // four. A 10-character id hides its middle two. Shorter or empty ids leave badNumber
            // empty.
            if (goodPid.length() >= 8){
                int index = goodPid.length();
                String head = goodPid.substring(0, 4);
                String foot = goodPid.substring(index - 4, index);
                badViewHolder.badNumber.setText(head + "****" + foot);
            }
        }
        badViewHolder.badName.setText(itemBean.typeName);
        // Images are circle-cropped, and loading2x is shown when a load fails.
        Picasso.with(mContext)
                .load(itemBean.typeImage)
                .transform(new CircleTransform())
                .error(R.drawable.loading2x)
                .into(badViewHolder.badImg);
        badViewHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the current adapter position, not the bound one, so the index stays right
                // after earlier removals have shifted rows, even before they are laid out; a row
                // already removed has none.
                int realP =  badViewHolder.getAdapterPosition();
                if (realP == RecyclerView.NO_POSITION) {
                    return;
                }
                datas.remove(realP);
                notifyItemRemoved(realP);
            }
        });

    }

    public void insertItem(MaintainBean.MaintainOrderInfoBean itemBean) {
        // Appends the bean, then notifies its index; e.g. a fourth item is inserted at 3.
        datas.add(itemBean);
        notifyItemInserted(datas.size() - 1);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }


    class BadViewHolder extends RecyclerView.ViewHolder {

        public ImageView badImg,delete;

        public TextView badName,badNumber;

        public BadViewHolder(View itemView) {
            super(itemView);
            badImg = (ImageView) itemView.findViewById(R.id.iv_goods);
            delete = (ImageView) itemView.findViewById(R.id.iv_delete);
            badName = (TextView) itemView.findViewById(R.id.goods_name);
            badNumber = (TextView) itemView.findViewById(R.id.goods_num);
        }
    }
}
