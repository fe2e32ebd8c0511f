/*
 * Shows a list of maintenance order items in a RecyclerView, each row with a masked product id, a
 * name, an image loaded by Picasso and a delete button. The adapter keeps its own copy of the list
 * it is given. insertItem appends to that copy and the delete button removes from it, and each one
 * notifies the view of that single row change. getDatas hands out the same list, so callers see
 * the rows left after deletions.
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

public class NewListAdapter extends RecyclerView.Adapter {
    private Context mContext;

    /**
     * Rows, insertions and removals all act on this list, not on the list passed to the
     * constructor.
     */
    private List<MaintainBean.MaintainOrderInfoBean> datas = new ArrayList<>();
    /**
     * Holds only the bean bound most recently and is overwritten on each bind.
     */
    private MaintainBean.MaintainOrderInfoBean itemBean;

    public NewListAdapter(Context context, List<MaintainBean.MaintainOrderInfoBean> data){
        this.mContext = context;
        // A null list leaves the adapter empty.
        if (data != null)
            datas.addAll(data);
    }

    /**
     * Returns the live list, not a copy; changing it directly skips the notify calls, so the view
     * is not updated.
     */
    public List<MaintainBean.MaintainOrderInfoBean> getDatas() {
        return datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated with a null root, so the layout_* attributes on the root of bad_item are not
        // applied from the RecyclerView.
        View item = View.inflate(mContext,R.layout.bad_item,null);
        return new BadViewHolder(item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final BadViewHolder badViewHolder = (BadViewHolder)holder;

        itemBean = datas.get(position);

        // Mask the middle of the product id, keeping the first and last four characters
        String goodPid = datas.get(position).typeUid;
        // For example "ABCD1234WXYZ" shows as "ABCD****WXYZ"; empty ids or ids under 8 characters
        // leave the field empty.
        badViewHolder.badNumber.setText("");
        if (!TextUtils.isEmpty(goodPid)&&goodPid.length()>=8){
            int index = goodPid.length();
            String head = goodPid.substring(0,4);
            String foot = goodPid.substring(index-4,index);
            badViewHolder.badNumber.setText(head+"****"+foot);
        }

        badViewHolder.badName.setText(itemBean.typeName);

        // The image goes through CircleTransform, and loading2x is shown if the load fails.
        Picasso.with(mContext).load(itemBean.typeImage).transform(new CircleTransform()).error(R.drawable.loading2x).into(badViewHolder.badImg);


        badViewHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, because earlier removals shift rows after
                // this one was bound; the adapter position counts them before they are laid out,
                // and a row already removed has none.
                int realP = badViewHolder.getAdapterPosition();
                if (realP == RecyclerView.NO_POSITION) {
                    return;
                }
                datas.remove(realP);
                notifyItemRemoved(realP);
            }
        });


    }

    public void insertItem(MaintainBean.MaintainOrderInfoBean itemBean){

        datas.add(itemBean);
        // The new row is the last one, so its position is size minus one after the add; with 3
        // rows it lands at 3.
        notifyItemInserted(datas.size() - 1);

    }



    @Override
    public int getItemCount() {
        return datas.size();
    }
    /**
     * Looks up the four child views once per inflated row, so binding does not search the layout
     * again.
     */
    class  BadViewHolder extends RecyclerView.ViewHolder{
        public ImageView badImg;
        public ImageView delete;
        public TextView badName;
        public TextView badNumber;

        public BadViewHolder(View item) {
            super(item);
            badImg = (ImageView)item.findViewById(R.id.iv_goods);
            delete = (ImageView)item.findViewById(R.id.iv_delete);
            badName = (TextView)item.findViewById(R.id.goods_name);
            badNumber = (TextView)item.findViewById(R.id.goods_num);
        }
    }
}
