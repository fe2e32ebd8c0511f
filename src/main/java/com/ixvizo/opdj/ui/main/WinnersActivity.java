/*
 * Lists the logged-in user's winning records. init looks up the toolbar views and the list,
 * attaches MyAdapter to an empty list and at once posts the user account to the server. On code
 * "0000" the callback replaces data, hands it to the adapter, checks whether any record needs the
 * extra info line, and refreshes the list. A progress dialog covers the request and is dismissed
 * as soon as any response arrives, and failures appear as toasts. Row text comes from the
 * activity's data field rather than the adapter's own list, so both must refer to the same
 * records.
 */
package com.ixvizo.opdj.ui.main;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.CallbackOk;
import com.ixvizo.opdj.OpdjApplication;
import com.ixvizo.opdj.R;
import com.ixvizo.opdj.adapter.PackageAdapter;
import com.ixvizo.opdj.bean.Winners;
import com.ixvizo.opdj.bean.response.WinnersBean;
import com.ixvizo.opdj.config.UrlConfig;
import com.ixvizo.opdj.ui.BaseActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WinnersActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar mToolbar;
    private TextView mToolbarTV;
    private ImageButton mToolbackTV;
    private MyAdapter adapter;
    private ListView listView;
    /**
     * Replaced wholesale by the server list on success; MyAdapter.view indexes into it by
     * position.
     */
    public List<Winners> data;
    /**
     * Reused across requests and cleared before each one, so only tpt_acct is sent.
     */
    private Map<String,String> params = new HashMap<>();
    private TextView mInfoTv;

    @Override
    public int setContentViewId() {
        return R.layout.activity_winners;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        initViewById();
        initViewLisener();
    }

    private void initViewById() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbarTV = (TextView) mToolbar.findViewById(R.id.toolbar_tv);
        mToolbackTV = (ImageButton) mToolbar.findViewById(R.id.back_ib);
        listView = (ListView) findViewById(R.id.winners_listview);
        // Looked up inside the toolbar, not the activity root; this code only ever makes it
        // visible and never hides it again.
        mInfoTv = (TextView) mToolbar.findViewById(R.id.winners_tv_info);



        mToolbarTV.setText("中奖列表");

        // Starting with an empty list lets the list render before the response arrives.
        data = new ArrayList<Winners>();
        adapter =  new MyAdapter(this);
        adapter.setmData(data);
        listView.setAdapter(adapter);

        // Issued during view setup, so the request starts as soon as the activity initialises.
        executeRequestCommit();

    }

    private void initViewLisener() {
        mToolbackTV.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_ib: {
                finish();
                break;
            }
            default:
                break;
        }
    }

    private void executeRequestCommit() {
        String user_phone = OpdjApplication.getInstance().getLoginUser();

        showProgressDialog();
        params.clear();
        params.put("tpt_acct",user_phone);
        HttpInfo info = HttpInfo.Builder().setUrl(UrlConfig.ROOT_SERVER+"act/plbtranlog/getActTranlogList.do").addParams(params).build();
        OkHttpUtil.getDefault(this).doPostAsync(
                info,
                new CallbackOk() {
                    @Override
                    public void onResponse(HttpInfo info) throws IOException {
                        // Dismissed first so the dialog closes on success, on a server error and
                        // on a failed request alike.
                        dissmissProgressDialog();
                        if (info.isSuccessful()) {//请求成功
                            Gson gson = new Gson();
                            WinnersBean winnersBean
                                = gson.fromJson(info.getRetDetail(),WinnersBean.class);

                            // Any other code shows the server's msg and leaves the previous list
                            // in place.
                            if(winnersBean.code.equals("0000")){
                                data = winnersBean.data;
                                adapter.setmData(data);
                                // Called after data is replaced, so the check covers the new
                                // records.
                                hideTv();
                                adapter.notifyDataSetChanged();

                            }else {
                                showTextToast(winnersBean.msg);
                            }
                        } else {//请求失败
                            // Transport failure: the toast shows the request's own detail text.
                            showTextToast(info.getRetDetail());
                        }
                    }
                });
    }

    /**
     * Shows mInfoTv as soon as one record has TPPTYPE "2"; for types "1", "2", "1" the scan stops
     * at the second record. With no such record, visibility is left as it was.
     */
    public void hideTv(){
        for (Winners winners : data){
            if(winners.TPPTYPE.equals("2")){
                mInfoTv.setVisibility(View.VISIBLE);
                return;
            }
        }
    }


    public class MyAdapter extends PackageAdapter {

        private LayoutInflater mInflater=null;
        public MyAdapter(Context context) {
            super(context);
            mInflater=LayoutInflater.from(context);
        }

        @Override
        public View view(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (null == convertView) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(
                        R.layout.item_winners, null);
                holder.time = (TextView) convertView.findViewById(R.id.winners_time);
                holder.title = (TextView) convertView.findViewById(R.id.winners_product_name);

                convertView.setTag(holder);
            }
            else{
                holder = (ViewHolder) convertView.getTag();
            }
            holder.title.setText(data.get(position).TPPNAME);
            holder.time.setText(data.get(position).TPT_WTIME);
            return convertView;
        };
    }
    /**
     * Caches the two text views of one row so that recycled rows skip findViewById.
     */
    static class ViewHolder
    {
        public TextView time;
        public TextView title;
    }

}
