/*
 * Edits the technician's address. init takes the region and street from the opening page's extras,
 * shows them, then starts queryAddress. queryAddress fetches the stored address and fills only the
 * parts that are still empty. The save button checks that a detail address is present, then
 * saveAddress posts every part and closes the screen on success. Both requests clear and reuse the
 * same params map, send userAccount from getLoginUser, show a progress dialog that the callback
 * dismisses first, and read the body with Gson into AddressResponse, where code "0000" means
 * success.
 */
package com.ixvizo.opdj.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.CallbackOk;
import com.ixvizo.opdj.R;
import com.ixvizo.opdj.config.UrlConfig;
import com.ixvizo.opdj.ui.BaseActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 收货地址: the technician's address. The page that opens it gives the region (extras "provice",
 * "city", "county" and, from PublicActivity, "street"); the address stored on the server is loaded
 * to fill what is missing, and saving sends the whole address back.
 */
public class ModifyAddressActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Any other code, including a missing one, counts as a failure in both callbacks.
     */
    private static final String SUCCESS = "0000";

    private TextView region;
    private EditText street;
    private EditText detail;

    private String provice;
    private String city;
    private String county;

    private String queryUrl = UrlConfig.SERVER + UrlConfig.QUERY_ADDRESS;
    private String saveUrl = UrlConfig.SERVER + UrlConfig.MODIFY_ADDRESS;
    /**
     * Both requests share this map, so each one clears it before adding its own keys.
     */
    private Map<String, String> params = new HashMap<>();

    /**
     * The answer of both requests: the result code and message, and for the query the address.
     */
    private static class AddressResponse {
        /**
         * Gson fills these fields by their JSON names, and a field absent from the body stays
         * null.
         */
        String code;
        String msg;
        Address data;
    }

    private static class Address {
        String provice;
        String city;
        String county;
        String street;
        String address;
    }

    @Override
    public int setContentViewId() {
        return R.layout.activity_modify_address;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        ImageButton back = (ImageButton) findViewById(R.id.universal_back);
        TextView title = (TextView) findViewById(R.id.universal_title);
        ImageView more = (ImageView) findViewById(R.id.universal_more);
        TextView external = (TextView) findViewById(R.id.universal_external);
        region = (TextView) findViewById(R.id.modify_address_region);
        street = (EditText) findViewById(R.id.modify_address_street);
        detail = (EditText) findViewById(R.id.modify_address_detail);
        Button save = (Button) findViewById(R.id.modify_address_save);

        title.setText(R.string.modify_address_title);
        more.setVisibility(View.GONE);
        external.setVisibility(View.GONE);
        back.setOnClickListener(this);
        save.setOnClickListener(this);

        // Any of these extras may be absent and come back null. showRegion and saveAddress pass
        // them through nonNull.
        provice = getIntent().getStringExtra("provice");
        city = getIntent().getStringExtra("city");
        county = getIntent().getStringExtra("county");
        String streetExtra = getIntent().getStringExtra("street");
        // The street box is set only for a non-empty extra, which leaves it empty so the query can
        // fill it.
        if (!TextUtils.isEmpty(streetExtra)) {
            street.setText(streetExtra);
        }
        showRegion();

        queryAddress();
    }

    private void showRegion() {
        // The parts are joined with no separator. For example provice "A", city null and county
        // "C" display as "AC".
        region.setText(nonNull(provice) + nonNull(city) + nonNull(county));
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    /**
     * Loads the stored address. What the opening page gave stays; only empty parts are filled.
     */
    private void queryAddress() {
        showProgressDialog();
        params.clear();
        params.put("userAccount", getLoginUser());
        HttpInfo info = HttpInfo.Builder().setUrl(queryUrl).addParams(params).build();
        OkHttpUtil.getDefault(this).doGetAsync(info, new CallbackOk() {
            @Override
            public void onResponse(HttpInfo info) throws IOException {
                dissmissProgressDialog();
                if (!info.isSuccessful()) {
                    showTextToast(info.getRetDetail());
                    return;
                }
                AddressResponse response = parse(info.getRetDetail());
                // An unreadable body, a non-success code or missing data ends here silently, and
                // the page keeps what the opening screen gave.
                if (response == null || !SUCCESS.equals(response.code) || response.data == null) {
                    return;
                }
                Address address = response.data;
                // The stored region is used only when all three parts are empty. If the page
                // passed just a city, the stored region is ignored, so parts from the two sources
                // are never mixed.
                if (TextUtils.isEmpty(provice) && TextUtils.isEmpty(city) && TextUtils.isEmpty(county)) {
                    provice = address.provice;
                    city = address.city;
                    county = address.county;
                    showRegion();
                }
                // Street and detail are filled only while their boxes are empty, so text typed
                // while the request was running is kept.
                if (TextUtils.isEmpty(street.getText()) && !TextUtils.isEmpty(address.street)) {
                    street.setText(address.street);
                }
                if (TextUtils.isEmpty(detail.getText()) && !TextUtils.isEmpty(address.address)) {
                    detail.setText(address.address);
                }
            }
        });
    }

    private void saveAddress(String streetText, String detailText) {
        showProgressDialog();
        params.clear();
        params.put("userAccount", getLoginUser());
        // Missing region parts are sent as empty strings. The street may be empty too, and only
        // the detail is required before saving.
        params.put("provice", nonNull(provice));
        params.put("city", nonNull(city));
        params.put("county", nonNull(county));
        params.put("street", streetText);
        params.put("address", detailText);
        HttpInfo info = HttpInfo.Builder().setUrl(saveUrl).addParams(params).build();
        OkHttpUtil.getDefault(this).doPostAsync(info, new CallbackOk() {
            @Override
            public void onResponse(HttpInfo info) throws IOException {
                dissmissProgressDialog();
                if (!info.isSuccessful()) {
                    showTextToast(info.getRetDetail());
                    return;
                }
                AddressResponse response = parse(info.getRetDetail());
                // On success the screen closes. Otherwise the server's msg is shown, or "保存失败"
                // when there is no usable response or msg.
                if (response != null && SUCCESS.equals(response.code)) {
                    showTextToast("保存成功");
                    finish();
                } else {
                    showTextToast(response != null && !TextUtils.isEmpty(response.msg) ? response.msg : "保存失败");
                }
            }
        });
    }

    /**
     * Malformed JSON yields null instead of an exception, and both callers treat null as a failed
     * response.
     */
    private static AddressResponse parse(String json) {
        try {
            return new Gson().fromJson(json, AddressResponse.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.universal_back:
                finish();
                break;
            case R.id.modify_address_save:
                // Both values are trimmed, so a detail of only spaces counts as empty and stops
                // the save.
                String streetText = street.getText().toString().trim();
                String detailText = detail.getText().toString().trim();
                if (TextUtils.isEmpty(detailText)) {
                    showTextToast("请填写详细地址");
                    break;
                }
                // The keyboard is hidden before the request starts, so it does not cover the
                // progress dialog.
                changeSoftInputVisibility(false);
                saveAddress(streetText, detailText);
                break;
            default:
                break;
        }
    }
}
