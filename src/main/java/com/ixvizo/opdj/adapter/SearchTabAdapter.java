/*
 * Supplies search history strings to a FlowLayout through TagAdapter. Each tag is a newly inflated
 * search_tv view whose text is the history entry.
 */
package com.ixvizo.opdj.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixvizo.opdj.R;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.List;

/**
 *
 * 搜索历史适配器
 */
public class SearchTabAdapter extends TagAdapter<String>{
    private Context mContext;
    /**
     * Holds only the text view of the tag created most recently.
     */
    private TextView tabTV;


    public SearchTabAdapter(List<String> datas, Context context) {
        super(datas);
        mContext = context;
    }

    public SearchTabAdapter(String[] datas, Context context) {
        super(datas);
        mContext =context;
    }

    @Override
    public View getView(FlowLayout parent, int position, String item) {
        // A new view is inflated for every tag, and no view is reused.
        View view = View.inflate(mContext,R.layout.search_tv,null);
        tabTV = (TextView) view.findViewById(R.id.tv);
        tabTV.setText(item);


        return view;
    }
}
