/*
 * Lets the user choose a bank and returns it to the caller. init starts an async GET for the bank
 * list; on a 0000 reply setBankListBean builds a PickingBankFrom adapter over the list's entries.
 * Tapping a new row records selectPosition, puts that row's CHL_DESC and CHL_CODE into the result
 * as bankName and bankCode, and finishes. Tapping the selected row again clears the selection and
 * keeps the screen open. The adapter reads selectPosition to decide which row shows the tick.
 */
package com.ixvizo.opdj.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.CallbackOk;
import com.ixvizo.opdj.OpdjApplication;
import com.ixvizo.opdj.R;
import com.ixvizo.opdj.bean.response.BankListBean;
import com.ixvizo.opdj.config.UrlConfig;
import com.ixvizo.opdj.ui.BaseActivity;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.List;

public class PickingBankFromActivity extends BaseActivity {

    private final String TAG = PickingBankFromActivity.class.getSimpleName();

    @BindView(R.id.universal_back)
    ImageButton universalBack;
    @BindView(R.id.universal_title)
    AppCompatTextView universalTitle;
    @BindView(R.id.pickingbankfrom_listview)
    ListView listviews;

    public String url_bank_list = UrlConfig.SERVER + "wdapply/getPaywdtchannel.do";
    /**
     * Holds the last loaded list; the adapter keeps a reference to the same data list.
     */
    private BankListBean mBankListBean;
    private boolean mIsChecked;
    private String user_phone = OpdjApplication.getInstance().getLoginUser();
    private List<BankListBean.BankDataBean> data;
    /**
     * -1 means no row is chosen; getView shows the tick only on the row whose position equals this
     * value.
     */
    private int selectPosition = -1;
    private PickingBankFrom mAdapter;
    private BankListBean mBankListBean1;

    /**
     * Clears every entry's isChecked and then replaces the adapter. A new adapter is needed
     * because datas is set only in the adapter's constructor.
     */
    public void setBankListBean(BankListBean bankListBean) {
        mBankListBean = bankListBean;
        for (int i = 0; i < mBankListBean.data.size(); i++) {
            mBankListBean.data.get(i).isChecked = false;
        }
        mAdapter = new PickingBankFrom(this, mBankListBean.data);
        listviews.setAdapter(mAdapter);
    }

    @Override
    public int setContentViewId() {
        return R.layout.activity_picking_bank_from;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        universalTitle.setText(R.string.pickingbankfrom);
        // The list arrives later; until then the ListView has no adapter and no rows to tap.
        getData();


        listviews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //改变CHECKBOX的状态
                if (selectPosition == position) {
                    // A second tap on the chosen row turns the selection off and keeps the screen
                    // open.
                    selectPosition = -1;
                    mAdapter.notifyDataSetChanged();
                } else {
                    selectPosition = position;

                    mAdapter.notifyDataSetChanged();
                    if (selectPosition != -1) {
                        Intent intent = new Intent();
                        String bankName = mAdapter.datas.get(selectPosition).CHL_DESC;
                        String bankCode = mAdapter.datas.get(selectPosition).CHL_CODE;

                        intent.putExtra("bankName", bankName);
                        intent.putExtra("bankCode", bankCode);
                        // Result code 0 is passed; KidnapperBankingActivity does not check it and
                        // reads only the extras.
                        setResult(0, intent);
                    }
                    finish();
                }
            }
        });
    }

    private void getData() {
        final HttpInfo info = HttpInfo.Builder()
                .setUrl(url_bank_list)
                .addParam("userAccount", user_phone)
                .build();
        OkHttpUtil.getDefault(this).doGetAsync(info, new CallbackOk() {
            @Override
            public void onResponse(HttpInfo info) throws IOException {

                if (info.isSuccessful()) {
                    // The list is filled only when the reply's code is "0000"; any other
                    // successful reply leaves it empty with no message.
                    BankListBean answer = new Gson().fromJson(info.getRetDetail(), BankListBean.class);
                    if ("0000".equals(answer.code)) {
                        mBankListBean1 = answer;
                        setBankListBean(mBankListBean1);
                    }
                } else {
                    showTextToast(info.getRetDetail());
                }
            }
        });

    }

    @OnClick(R.id.universal_back)
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    public class PickingBankFrom extends BaseAdapter {
        private List<BankListBean.BankDataBean> datas;


        /**
         * The context argument is not kept; inflation uses the enclosing activity instead.
         */
        private PickingBankFrom(Context context, List<BankListBean.BankDataBean> datas) {
            this.datas = datas;
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the bean; the click listener reads datas directly
            // instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // 复用convertView
            ViewHolder holder = null;

            // Rows are recycled: a view is inflated only when ListView supplies none, and its
            // holder is stored as the view's tag for reuse.
            if (convertView == null) {
                // 创建对应的view，初始化holder
                holder = new ViewHolder();
                convertView = View.inflate(PickingBankFromActivity.this, R.layout.pickingbankfromi_teem, null);
                holder.imageviewfrom = ((ImageView) convertView.findViewById(R.id.imageview_from));
                holder.image_select = ((ImageView) convertView.findViewById(R.id.image_select));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // 绑定数据
            final ViewHolder finalHolder = holder;
            // The logo load is posted so it runs after getView returns, on the looper of the
            // thread that called getView.
            new Handler().post(new Runnable() {
                @Override
                public void run() {

                    if (datas.get(position).CHL_URL != null) {
                        Picasso.with(PickingBankFromActivity.this).load(datas.get(position).CHL_URL).into(finalHolder.imageviewfrom);
                    } else {
                        // A recycled row drops the logo of the bank it showed before.
                        Picasso.with(PickingBankFromActivity.this).cancelRequest(finalHolder.imageviewfrom);
                        finalHolder.imageviewfrom.setImageDrawable(null);
                    }
                }
            });
            //如果选中是显示，没选中隐藏
            if (selectPosition == position) {
                holder.image_select.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the tick's space, so row content does not shift when the
                // selection changes.
                holder.image_select.setVisibility(View.INVISIBLE);

            }
            return convertView;
        }
    }

    /**
     * Caches a row's two image views so a recycled row skips findViewById.
     */
    static class ViewHolder {
        public ImageView imageviewfrom;
        public ImageView image_select;
    }

}
