/*
 * Shows the current user's withdrawal-application log in a list, fetched from the server through
 * BaseActivity's LoadingPager contract. initData makes a blocking GET with the logged-in account,
 * parses the JSON into mOrderRecordBean and maps the outcome to SUCCESS, EMPTY or ERROR. Failures
 * are reported as toasts posted through mHandler. initView inflates the layout and attaches the
 * adapter only when mOrderRecordBean is already set, so the list depends on the data having loaded
 * before the view is built. Tapping a row opens DetailsActivity with that row's ID.
 */
package com.ixvizo.opdj.ui.main;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.ixvizo.opdj.OpdjApplication;
import com.ixvizo.opdj.R;
import com.ixvizo.opdj.activity.DetailsActivity;
import com.ixvizo.opdj.adapter.SuitcaseMinuteAdapter;
import com.ixvizo.opdj.base.BaseActivity;
import com.ixvizo.opdj.base.LoadingPager;
import com.ixvizo.opdj.bean.response.OrderRecordBean;
import com.ixvizo.opdj.config.UrlConfig;

public class SuitcaseMinutesActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = SuitcaseMinutesActivity.class.getSimpleName();
    /**
     * Message codes for mHandler; only ERROR and SERVER_RESPONSE_ERROR are acted on there.
     */
    private final int SUCCESS = 1;
    private final int ERROR = 2;
    private final int EMPTY = 3;
    private final int SERVER_RESPONSE_ERROR = 4;

    AppCompatTextView universalTitle;
    ImageButton universalBack;
    ListView listview;

    private HttpInfo mInfo;
    private OrderRecordBean mOrderRecordBean;
    private String url =  UrlConfig.SERVER + "wdapply/getWdapplyLogPager.do";
    /**
     * Read once when the activity is constructed, so the request uses the account that was logged
     * in at that moment.
     */
    private String userAccount = OpdjApplication.getInstance().getLoginUser();


    @Override
    public LoadingPager.LoadedResult initData() {
        return loadCashApplyData();
    }

    @Override
    protected View initView() {
        View view = View.inflate(this,R.layout.activity_suitcase_minutes,null);
        processViewData(view);
        return view;
    }

    private void processViewData(View view) {
        universalTitle = (AppCompatTextView) view.findViewById(R.id.universal_title);
        universalBack = (ImageButton) view.findViewById(R.id.universal_back);
        listview = (ListView) view.findViewById(R.id.listview);
        universalTitle.setText(R.string.suitcaseminutes);
        // A null bean leaves the list without an adapter, so nothing is shown.
        if (mOrderRecordBean != null) {
            SuitcaseMinuteAdapter adapter = new SuitcaseMinuteAdapter(mOrderRecordBean, this);
            listview.setAdapter(adapter);
        }
        universalBack.setOnClickListener(this);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SuitcaseMinutesActivity.this, DetailsActivity.class);
                // position indexes directly into mOrderRecordBean.data, the same list the adapter
                // was built from.
                intent.putExtra("paywdapplyid",mOrderRecordBean.data.get(position).ID);
                startActivity(intent);
            }
        });
    }

    private LoadingPager.LoadedResult loadCashApplyData() {
        mInfo = HttpInfo.Builder()
                .setUrl(url)
                .addParam("userAccount",userAccount)
                .build();
        // doGetSync blocks until the response arrives and stores the result in mInfo, which
        // handleMessage later reads for the ERROR toast.
        OkHttpUtil.getDefault(this).doGetSync(mInfo);
        if(mInfo.isSuccessful()) {
            Gson gson = new Gson();
            mOrderRecordBean = gson.fromJson(mInfo.getRetDetail(), OrderRecordBean.class);
            // A body that parses but carries a code other than "0000" counts as a server-side
            // rejection, and its msg text is forwarded for display.
            if ("0000".equals(mOrderRecordBean.code)) {
                // For example, a "0000" response with an empty data array yields EMPTY, while one
                // with three records yields SUCCESS.
                if(mOrderRecordBean.data.size() == 0){
                    return LoadingPager.LoadedResult.EMPTY;
                }
                Log.i(TAG, "loadCashApplyData: "+mInfo.getRetDetail());
                return LoadingPager.LoadedResult.SUCCESS;
            }
            Message msg = Message.obtain();
            msg.what = SERVER_RESPONSE_ERROR;
            msg.obj = mOrderRecordBean.msg;
            mHandler.sendMessage(msg);
            return LoadingPager.LoadedResult.ERROR;
        }
        // Transport failure: the toast shows mInfo's own detail text rather than a parsed message.
        mHandler.sendEmptyMessage(ERROR);
        return LoadingPager.LoadedResult.ERROR;
    }

    /**
     * Created with the no-argument constructor, so it handles messages on the thread that
     * constructs the activity, and the toasts appear there.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ERROR:
                    Toast.makeText(SuitcaseMinutesActivity.this,mInfo.getRetDetail(), Toast.LENGTH_SHORT).show();
                    break;
                case SERVER_RESPONSE_ERROR:
                    Toast.makeText(SuitcaseMinutesActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.universal_back:
                finish();
                break;
        }
    }

}
