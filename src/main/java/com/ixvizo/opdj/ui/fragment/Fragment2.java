/*
 * Supplies the fragment_tab layout to BaseFragment2 and keeps a ListView backed by MyAdapter, a
 * PackageAdapter subclass. InitView builds a list of fifty strings, passes it to the adapter with
 * setmData and then attaches the adapter to listView. MyAdapter reuses row views through a
 * ViewHolder stored as each row's tag.
 */
package com.ixvizo.opdj.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvizo.opdj.R;
import com.ixvizo.opdj.adapter.PackageAdapter;
import com.ixvizo.opdj.base.BaseFragment2;

import java.util.ArrayList;
import java.util.List;

public class Fragment2 extends BaseFragment2 {

    private ListView listView;
    private MyAdapter adapter;
    private List<String> list;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {

    }

    private void InitView() {
        adapter = new MyAdapter(getActivity());
        list = new ArrayList<>();
        // The loop appends the suffixes 0 to 49, so the list holds exactly fifty entries.
        for (int i = 0; i < 50; i++) {
            list.add("去去去" + i);
        }
        adapter.setmData(list);
        listView.setAdapter(adapter);
    }

    public class MyAdapter extends PackageAdapter {

        private LayoutInflater mInflater = null;

        public MyAdapter(Context context) {
            super(context);
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public View view(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A null convertView means there is no recycled row, so a row is inflated and its
            // holder is saved as the view tag. A recycled row takes its holder from the tag and
            // skips findViewById.
            if (null == convertView) {
                holder = new ViewHolder();
                // Inflating with a null root means the row's root layout attributes are not
                // resolved against the ListView.
                convertView = mInflater.inflate(R.layout.item_order_list, null);
                holder.tvNmae = (TextView) convertView.findViewById(R.id.item_switch_red_tv_name);
                holder.tvNum = (TextView) convertView.findViewById(R.id.item_switch_red_tv_num);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            return convertView;
        }

        class ViewHolder {
            public TextView tvNmae;
            public TextView tvNum;
        }
    }
}
