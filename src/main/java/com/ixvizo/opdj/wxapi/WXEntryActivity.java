/*
 * Receives WeChat's callbacks through the SDK's handleIntent, both when the activity starts and
 * when a new intent reaches it. A successful send to WeChat raises a flag on the application
 * object. Every request and every response closes the activity.
 */
package com.ixvizo.opdj.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixvizo.opdj.OpdjApplication;
import com.ixvizo.opdj.conf.Constants;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat hands its answers to this activity (the SDK looks for it by this name). A share that
 * WeChat reports as sent sets OpdjApplication.isfShareSuccess, which the screen that shared
 * (SwitchListActivity) reads when it comes back to the front. Nothing is shown.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Constants.APP_ID, false);
        // handleIntent returns false when the intent is not one it can handle. Nothing will call
        // back then, so the activity closes.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so that a later getIntent returns this newest intent.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests coming from WeChat are not acted on.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only a send-message response with ERR_OK raises the flag. A cancelled or failed share
        // leaves the flag as it was; it is never set back to false here.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            OpdjApplication.getInstance().isfShareSuccess = true;
        }
        finish();
    }
}
