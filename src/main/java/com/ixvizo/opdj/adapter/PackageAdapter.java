/*
 * Base of list adapters that leave row building to subclasses. The list may hold any element type,
 * and getItem hands its elements back as Object.
 */
package com.ixvizo.opdj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over the list given to setmData: one row per element, the row built by the
 * subclass's view(). setmData keeps the caller's list itself, so later changes to it show after
 * notifyDataSetChanged().
 */
public abstract class PackageAdapter extends BaseAdapter {

    protected Context mContext;
    protected List<?> mData;

    public PackageAdapter(Context context) {
        this.mContext = context;
    }

    public void setmData(List<?> data) {
        this.mData = data;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        // There is no null check here; positions come from getCount(), which stays 0 until
        // setmData has given a list.
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list's order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return view(position, convertView, parent);
    }

    public abstract View view(int position, View convertView, ViewGroup parent);
}
