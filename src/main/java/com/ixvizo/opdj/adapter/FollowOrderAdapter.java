/*
 * Shows image URLs as RecyclerView rows loaded with Picasso. On a tap, it reports the tapped
 * position and all URLs joined into one string to an onItemImageClickListener. The URLs are copied
 * into the adapter's own list at construction, and that list is what every method reads.
 */
package com.ixvizo.opdj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixvizo.opdj.R;
import com.ixvizo.opdj.interfaces.onItemImageClickListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class FollowOrderAdapter extends RecyclerView.Adapter<FollowOrderAdapter.FollowOrderViewHolder> {
    private Context mContext;
    private List<String> urlList;


    public FollowOrderAdapter(List<String> urlList, Context context) {
        this.mContext = context;
        // The new ArrayList means later changes to the caller's list do not change the rows. The
        // urlList argument must be non-null.
        this.urlList = new ArrayList<>();
        this.urlList.addAll(urlList);
    }


    public void setClickListener(onItemImageClickListener clickListener) {
        mClickListener = clickListener;
    }



    /**
     * Returns the internal list itself, so changes made through it alter the rows without any
     * notify call.
     */
    public List<String> getUrlList() {
        return urlList;
    }

    /**
     * Joins every URL with "--" between them and none at the end, so [a, b, c] gives "a--b--c" and
     * a single URL comes back alone.
     */
    public String getUrl() {
        List<String> list = getUrlList();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            if (i != list.size() - 1) {
                sb.append(list.get(i));
                sb.append("--");
            } else {
                sb.append(list.get(i));
            }
        }
        return sb.toString();
    }


    @Override
    public FollowOrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View iv = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_follow_order, null);
        return new FollowOrderViewHolder(iv);
    }
    @Override
    public void onBindViewHolder(FollowOrderViewHolder holder, final int position) {

            // A failed load shows the loading2x drawable instead.
            Picasso.with(mContext)
                    .load(urlList.get(position))
                    .error(R.drawable.loading2x)
                    .into(holder.mImageView);

        holder.mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    // The position is the one captured when this row was bound.
                    mClickListener.onImageClick(position, getUrl());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return urlList.size();
    }


    private onItemImageClickListener mClickListener;

    class FollowOrderViewHolder extends RecyclerView.ViewHolder {

        public ImageView mImageView;

        public FollowOrderViewHolder(View itemView) {
            super(itemView);
            mImageView = (ImageView) itemView.findViewById(R.id.follow_iv);
        }
    }
}
