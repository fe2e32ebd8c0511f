/*
 * Keeps one editable copy of a switch list in memory and sends it to the server. init reads the
 * optional list from the intent into mDetail and the customer fields, sets up the cash controls,
 * then asks loadProducts for the catalogue; setProducts merges it with the list's counts into
 * rows, which ProductAdapter shows and whose plus and minus buttons change in place. submit checks
 * the customer, the counts and the cash cost in that order, builds one request body and hands it
 * to create or edit. edit may chain a second request through cashChanged and editCash, keeping one
 * progress dialog open across both; every path ends by dismissing it.
 */
package com.ixvizo.opdj.ui.switchs;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;
import com.ixvizo.opdj.OpdjApplication;
import com.ixvizo.opdj.R;
import com.ixvizo.opdj.bean.SwitchAddBean;
import com.ixvizo.opdj.bean.response.ResponBean2;
import com.ixvizo.opdj.bean.response.SwitchDetailBean;
import com.ixvizo.opdj.bean.response.SwitchDetailEdtBean;
import com.ixvizo.opdj.bean.response.SwitchInfoBean;
import com.ixvizo.opdj.config.UrlConfig;
import com.ixvizo.opdj.ui.BaseActivity;
import com.ixvizo.opdj.ui.dialog.CustomerInfoDialog;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 开关清单: creates a switch list (no extras) or edits one (extra "data", a
 * SwitchDetailBean.SwitchDetail). The user fills in the customer (CustomerInfoDialog), sets how
 * many of each catalogue product (LOADBASEPROS) the customer needs, and submits: a new list goes
 * to CREATEOSINFO, an edited one to EDITOSINFO, both as one JSON body in SwitchDetailEdtBean's
 * shape with only the products counted above 0. When editing, whether the cash was collected
 * (OI_ISCASH, "Y" or "N") and the extra cash cost can be changed too; a change goes to
 * EDITISCASHOSINFO after the edit is saved. On success the screen returns RESULT_OK.
 */
public class SwitchDetailsActivity extends BaseActivity implements View.OnClickListener {

    public static final String KEY_DATA = "data";
    /**
     * Values of OI_ISCASH; isCashed reads them ignoring case, while editCash always sends these
     * upper-case forms.
     */
    public static final String CASH_YES = "Y";
    public static final String CASH_NO = "N";

    private ImageButton universalBack;
    private AppCompatTextView universalTitle;
    private LinearLayout customerLayout;
    private TextView txtName;
    private TextView txtPhone;
    private TextView txtAddress;
    private ListView productList;
    private TextView txtEmpty;
    private LinearLayout cashLayout;
    private CheckBox cashCheck;
    private EditText edtCashCost;
    private EditText edtRemarks;
    private Button btnSubmit;

    /** The list being edited; null for a new one. */
    private SwitchDetailBean.SwitchDetail mDetail;
    /**
     * Shared by setProducts, the adapter and submit; the count buttons change num here in place,
     * so this list is the only record of what the user entered.
     */
    private final List<ProductRow> rows = new ArrayList<ProductRow>();
    private ProductAdapter mAdapter;
    /**
     * Created on first use and reused for every later opening.
     */
    private CustomerInfoDialog customerDialog;

    /**
     * Customer fields, filled from the edited list or the dialog; an empty insName counts as no
     * customer and blocks submit.
     */
    private String insName;
    private String insPhone;
    private String insAddress;

    /** One catalogue product and how many of it the list holds. */
    static class ProductRow {
        String code;
        String cate;
        String style;
        String name;
        String img;
        /**
         * Catalogue order; rows that only the edited list holds keep 0, but are added after
         * sorting, so they stay at the end.
         */
        int sort;
        /**
         * Never below 0: loaded counts are clamped and the minus button stops at 0; the plus
         * button has no upper bound.
         */
        int num;
    }

    @Override
    public int setContentViewId() {
        return R.layout.activity_switch_details;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        universalBack = (ImageButton) findViewById(R.id.universal_back);
        universalTitle = (AppCompatTextView) findViewById(R.id.universal_title);
        findViewById(R.id.universal_more).setVisibility(View.GONE);
        customerLayout = (LinearLayout) findViewById(R.id.switch_details_customer);
        txtName = (TextView) findViewById(R.id.switch_details_name);
        txtPhone = (TextView) findViewById(R.id.switch_details_phone);
        txtAddress = (TextView) findViewById(R.id.switch_details_address);
        productList = (ListView) findViewById(R.id.switch_details_list);
        txtEmpty = (TextView) findViewById(R.id.switch_details_empty);
        cashLayout = (LinearLayout) findViewById(R.id.switch_details_cash_layout);
        cashCheck = (CheckBox) findViewById(R.id.switch_details_cash);
        edtCashCost = (EditText) findViewById(R.id.switch_details_cash_cost);
        edtRemarks = (EditText) findViewById(R.id.switch_details_remarks);
        btnSubmit = (Button) findViewById(R.id.switch_details_submit);

        universalBack.setOnClickListener(this);
        customerLayout.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

        mAdapter = new ProductAdapter(this);
        productList.setAdapter(mAdapter);
        productList.setEmptyView(txtEmpty);

        // A missing extra gives null, which selects create mode everywhere below.
        mDetail = (SwitchDetailBean.SwitchDetail) getIntent().getSerializableExtra(KEY_DATA);
        if (mDetail == null) {
            universalTitle.setText("新建开关清单");
            // In create mode the cash box is hidden and submit ignores it, so a new list never
            // sends a cash cost.
            cashLayout.setVisibility(View.GONE);
        } else {
            universalTitle.setText("编辑开关清单");
            insName = mDetail.OI_INS_NAME;
            insPhone = mDetail.OI_INS_PHONE;
            insAddress = mDetail.OI_INS_ADDRESS;
            edtRemarks.setText(mDetail.REMARKS);
            cashLayout.setVisibility(View.VISIBLE);
            // setChecked runs before the listener is attached below, so the cost field's enabled
            // state is set by hand after it.
            cashCheck.setChecked(isCashed(mDetail.OI_ISCASH));
            edtCashCost.setText(mDetail.OL_CASH_COST);
            edtCashCost.setEnabled(cashCheck.isChecked());
        }
        cashCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                edtCashCost.setEnabled(isChecked);
            }
        });
        showCustomer();
        // The edited list's counts only appear once the catalogue request returns and setProducts
        // merges them.
        loadProducts();
    }

    /**
     * equalsIgnoreCase gives false for null, so a missing OI_ISCASH reads as not cashed; "y" and
     * "Y" both read as cashed.
     */
    private static boolean isCashed(String isCash) {
        return CASH_YES.equalsIgnoreCase(isCash);
    }

    /**
     * Only the name decides which branch runs, so a phone or address without a name is hidden
     * behind the prompt.
     */
    private void showCustomer() {
        if (TextUtils.isEmpty(insName)) {
            txtName.setText("点击填写客户信息");
            txtPhone.setText("");
            txtAddress.setText("");
        } else {
            txtName.setText(insName);
            txtPhone.setText(insPhone);
            txtAddress.setText(insAddress);
        }
    }

    private void showCustomerDialog() {
        if (customerDialog == null) {
            customerDialog = new CustomerInfoDialog(this);
            customerDialog.setSelectItemClick(new CustomerInfoDialog.CustomerInfoClick() {
                @Override
                public void onSuceClick(String name, String phone, String address) {
                    insName = name;
                    insPhone = phone;
                    insAddress = address;
                    showCustomer();
                    customerDialog.dismiss();
                }
            });
        }
        customerDialog.show();
    }

    /**
     * Loads the product catalogue; the counts of the list being edited are filled in by product
     * code. Products of that list that the catalogue no longer holds are kept after the others.
     */
    private void loadProducts() {
        // Both callbacks dismiss the dialog opened here. A failure or a false flag leaves rows
        // untouched and only changes the empty-view text.
        showProgressDialog();
        HttpInfo info = HttpInfo.Builder().setUrl(UrlConfig.LOADBASEPROS)
                .addParam("userAccount", OpdjApplication.getInstance().getLoginUser())
                .build();
        OkHttpUtil.getDefault().doPostAsync(info, new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                dissmissProgressDialog();
                SwitchInfoBean bean = new Gson().fromJson(info.getRetDetail(), SwitchInfoBean.class);
                if (bean != null && bean.flag) {
                    // A success without data still runs setProducts, which then shows only the
                    // products of the edited list, if any.
                    setProducts(bean.data != null ? bean.data.pros : null);
                } else {
                    txtEmpty.setText("没有可选的产品");
                    showTextToast(bean != null ? bean.msg : "产品加载失败");
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                dissmissProgressDialog();
                txtEmpty.setText("产品加载失败");
                Toast.makeText(SwitchDetailsActivity.this, info.getRetDetail(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Example: catalogue A (sort 2) and B (sort 1), edited list A×3 and C×1, give rows B 0, A 3, C
     * 1. A code twice in the catalogue yields two rows, but byCode keeps the later, which alone
     * gets the count; a code twice in the edited list leaves the last OP_NUM.
     */
    private void setProducts(List<SwitchInfoBean.ProsInfo> pros) {
        // A reload replaces the rows rather than adding to them.
        rows.clear();
        Map<String, ProductRow> byCode = new HashMap<String, ProductRow>();
        if (pros != null) {
            for (SwitchInfoBean.ProsInfo pro : pros) {
                ProductRow row = new ProductRow();
                row.code = pro.FSP_CODE;
                row.cate = pro.FSP_CATE;
                row.style = pro.FSP_STYLE;
                row.name = pro.FSP_NAME;
                row.img = pro.FSP_IMG;
                row.sort = pro.FSP_SORT;
                rows.add(row);
                byCode.put(row.code, row);
            }
        }
        Collections.sort(rows, new Comparator<ProductRow>() {
            @Override
            public int compare(ProductRow a, ProductRow b) {
                // Compares without subtracting, so extreme sort values cannot overflow;
                // Collections.sort is stable, so equal values keep the server's order.
                return a.sort < b.sort ? -1 : (a.sort == b.sort ? 0 : 1);
            }
        });
        // Runs after sorting so that products missing from the catalogue end up last, in the
        // edited list's order.
        if (mDetail != null && mDetail.pros != null) {
            for (SwitchDetailBean.Pros pro : mDetail.pros) {
                ProductRow row = byCode.get(pro.OP_FSP_CODE);
                if (row == null) {
                    row = new ProductRow();
                    row.code = pro.OP_FSP_CODE;
                    row.cate = pro.OP_FSP_CATE;
                    row.style = pro.OP_FSP_STYLE;
                    row.name = pro.OP_FSP_NAME;
                    row.img = pro.OP_FSP_IMG;
                    rows.add(row);
                    byCode.put(row.code, row);
                }
                row.num = Math.max(0, pro.OP_NUM);
            }
        }
        // The empty view shows this text when neither source gave a product.
        if (rows.isEmpty()) {
            txtEmpty.setText("没有可选的产品");
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.universal_back:
                finish();
                break;
            case R.id.switch_details_customer:
                showCustomerDialog();
                break;
            case R.id.switch_details_submit:
                submit();
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in order customer, counts, cash cost, each returning early with a toast; only the
     * customer check reopens the dialog.
     */
    private void submit() {
        if (TextUtils.isEmpty(insName)) {
            showTextToast("请填写客户信息");
            showCustomerDialog();
            return;
        }
        List<SwitchDetailEdtBean.Pros> pros = new ArrayList<SwitchDetailEdtBean.Pros>();
        for (ProductRow row : rows) {
            // Only counted rows are sent, with the count as a string: rows B 0 and A 3 give one
            // entry for A with op_num "3".
            if (row.num > 0) {
                SwitchDetailEdtBean.Pros pro = new SwitchDetailEdtBean.Pros();
                pro.op_fsp_code = row.code;
                pro.op_fsp_cate = row.cate;
                pro.op_fsp_style = row.style;
                pro.op_fsp_name = row.name;
                pro.op_fsp_img = row.img;
                pro.op_num = String.valueOf(row.num);
                pros.add(pro);
            }
        }
        if (pros.isEmpty()) {
            showTextToast("请选择产品数量");
            return;
        }
        // Stays null in create mode and when the box is unticked; in edit mode that null later
        // means not cashed.
        String cashCost = null;
        if (mDetail != null && cashCheck.isChecked()) {
            cashCost = cashCostText();
            if (cashCost == null) {
                showTextToast("请输入正确的现金费用");
                return;
            }
        }

        OpdjApplication app = OpdjApplication.getInstance();
        SwitchDetailEdtBean bean = new SwitchDetailEdtBean();
        bean.oi_ins_name = insName;
        bean.oi_ins_phone = insPhone;
        bean.oi_ins_address = insAddress;
        bean.remarks = edtRemarks.getText().toString().trim();
        bean.userAccount = app.getLoginUser();
        bean.pros = pros;
        if (mDetail == null) {
            // A new list takes its merchant fields from the logged-in user and sends every
            // location field as an empty string.
            bean.oi_mc_code = app.getLoginTeCode();
            bean.oi_mc_name = app.getLoginTeName();
            bean.oi_mc_phone = app.getLoginUser();
            bean.oi_ins_provice = "";
            bean.oi_ins_city = "";
            bean.oi_ins_county = "";
            bean.oi_ins_town = "";
            bean.oi_ins_lng = "";
            bean.oi_ins_lat = "";
            create(bean);
        } else {
            // An edit keeps the list's code and location; each merchant field falls back to the
            // login only when the list's value is empty.
            bean.oi_code = mDetail.OI_CODE;
            bean.oi_mc_code = TextUtils.isEmpty(mDetail.OI_MC_CODE) ? app.getLoginTeCode() : mDetail.OI_MC_CODE;
            bean.oi_mc_name = TextUtils.isEmpty(mDetail.OI_MC_NAME) ? app.getLoginTeName() : mDetail.OI_MC_NAME;
            bean.oi_mc_phone = TextUtils.isEmpty(mDetail.OI_MC_PHONE) ? app.getLoginUser() : mDetail.OI_MC_PHONE;
            bean.oi_ins_provice = mDetail.OI_INS_PROVICE;
            bean.oi_ins_city = mDetail.OI_INS_CITY;
            bean.oi_ins_county = mDetail.OI_INS_COUNTY;
            bean.oi_ins_town = mDetail.OI_INS_TOWN;
            bean.oi_ins_lng = mDetail.OI_INS_LNG;
            bean.oi_ins_lat = mDetail.OI_INS_LAT;
            edit(bean, cashCost);
        }
    }

    /** The cash cost typed in, as a plain number ("" reads as 0), or null when it is no number. */
    private String cashCostText() {
        // Examples: "12.50" gives "12.50", "1e2" gives "100", "-1" and "abc" give null, which
        // submit turns into a toast.
        String text = edtCashCost.getText().toString().trim();
        if (text.length() == 0) {
            return "0";
        }
        try {
            BigDecimal value = new BigDecimal(text);
            if (value.signum() < 0) {
                return null;
            }
            return value.toPlainString();
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * On success the screen closes with RESULT_OK; on any failure it stays open with the user's
     * input, so submit can run again.
     */
    private void create(SwitchDetailEdtBean bean) {
        showProgressDialog();
        HttpInfo info = HttpInfo.Builder().setUrl(UrlConfig.CREATEOSINFO)
                .addParamJson(new Gson().toJson(bean))
                .build();
        OkHttpUtil.getDefault().doPostAsync(info, new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                dissmissProgressDialog();
                // Gson gives null for an empty body, which falls to the generic toast.
                SwitchAddBean result = new Gson().fromJson(info.getRetDetail(), SwitchAddBean.class);
                if (result != null && result.flag) {
                    showTextToast("保存成功");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showTextToast(result != null ? result.msg : "保存失败");
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                dissmissProgressDialog();
                Toast.makeText(SwitchDetailsActivity.this, info.getRetDetail(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Saves the edited list; then, when the cash state or cost differs from what was loaded,
     * saves that too. cashCost is the checked cost, or null when the box is unticked.
     */
    private void edit(SwitchDetailEdtBean bean, final String cashCost) {
        // The progress dialog opened here stays open when the cash request follows and is
        // dismissed by editCash; every other branch dismisses it here.
        showProgressDialog();
        HttpInfo info = HttpInfo.Builder().setUrl(UrlConfig.EDITOSINFO)
                .addParamJson(new Gson().toJson(bean))
                .build();
        OkHttpUtil.getDefault().doPostAsync(info, new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                ResponBean2 result = new Gson().fromJson(info.getRetDetail(), ResponBean2.class);
                if (result != null && result.flag) {
                    // Compared with the values loaded into mDetail, not with anything the edit
                    // request returned.
                    if (cashChanged(cashCost)) {
                        editCash(cashCost);
                    } else {
                        dissmissProgressDialog();
                        showTextToast("保存成功");
                        setResult(RESULT_OK);
                        finish();
                    }
                } else {
                    dissmissProgressDialog();
                    showTextToast(result != null ? result.msg : "保存失败");
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                dissmissProgressDialog();
                Toast.makeText(SwitchDetailsActivity.this, info.getRetDetail(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Only reached in edit mode, as it reads mDetail. Example: loaded Y with "10.0", box still
     * ticked with "10" gives equal BigDecimals and no second request; unticking gives true; both
     * unticked gives false; a loaded cost that is no number gives true.
     */
    private boolean cashChanged(String cashCost) {
        boolean cashed = cashCost != null;
        if (cashed != isCashed(mDetail.OI_ISCASH)) {
            return true;
        }
        if (!cashed) {
            return false;
        }
        try {
            // An empty loaded cost counts as 0, matching how cashCostText reads an empty field.
            String old = TextUtils.isEmpty(mDetail.OL_CASH_COST) ? "0" : mDetail.OL_CASH_COST.trim();
            return new BigDecimal(old).compareTo(new BigDecimal(cashCost)) != 0;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    private void editCash(String cashCost) {
        // Sent as form parameters, not JSON; an unticked box sends N with a cost of 0.
        Map<String, String> params = new HashMap<String, String>();
        params.put("oi_code", mDetail.OI_CODE);
        params.put("oi_iscash", cashCost != null ? CASH_YES : CASH_NO);
        params.put("ol_cash_cost", cashCost != null ? cashCost : "0");
        params.put("userAccount", OpdjApplication.getInstance().getLoginUser());
        HttpInfo info = HttpInfo.Builder().setUrl(UrlConfig.EDITISCASHOSINFO)
                .addParams(params)
                .build();
        OkHttpUtil.getDefault().doPostAsync(info, new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                dissmissProgressDialog();
                ResponBean2 result = new Gson().fromJson(info.getRetDetail(), ResponBean2.class);
                if (result != null && result.flag) {
                    showTextToast("保存成功");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // The list itself is saved; the caller refreshes either way.
                    setResult(RESULT_OK);
                    showTextToast(result != null ? result.msg : "收现状态保存失败");
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                dissmissProgressDialog();
                setResult(RESULT_OK);
                Toast.makeText(SwitchDetailsActivity.this, info.getRetDetail(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reads rows directly, so a change to rows shows only after notifyDataSetChanged; getItemId is
     * just the position.
     */
    private class ProductAdapter extends BaseAdapter {
        private final Context context;

        ProductAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // A view is inflated only when none is recycled; the holder saves repeated lookups.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_switch_product, null);
                holder = new ViewHolder();
                holder.img = (ImageView) convertView.findViewById(R.id.item_switch_product_img);
                holder.name = (TextView) convertView.findViewById(R.id.item_switch_product_name);
                holder.style = (TextView) convertView.findViewById(R.id.item_switch_product_style);
                holder.minus = (Button) convertView.findViewById(R.id.item_switch_product_minus);
                holder.num = (TextView) convertView.findViewById(R.id.item_switch_product_num);
                holder.plus = (Button) convertView.findViewById(R.id.item_switch_product_plus);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final ProductRow row = rows.get(position);
            holder.name.setText(row.name);
            holder.style.setText(row.style);
            holder.num.setText(String.valueOf(row.num));
            // Picasso shows the default image while loading and on error.
            if (!TextUtils.isEmpty(row.img)) {
                Picasso.with(context).load(row.img).placeholder(R.drawable.lsb_switch_product)
                        .error(R.drawable.lsb_switch_product).into(holder.img);
            } else {
                // Cancelling stops an earlier row's pending image from landing in a recycled view.
                Picasso.with(context).cancelRequest(holder.img);
                holder.img.setImageResource(R.drawable.lsb_switch_product);
            }
            // Listeners are rebound on every call and capture this row, so a recycled view's
            // buttons always change the row it now shows; they update the number in place instead
            // of redrawing the list.
            holder.minus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (row.num > 0) {
                        row.num--;
                        holder.num.setText(String.valueOf(row.num));
                    }
                }
            });
            holder.plus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    row.num++;
                    holder.num.setText(String.valueOf(row.num));
                }
            });
            return convertView;
        }
    }

    private static class ViewHolder {
        ImageView img;
        TextView name;
        TextView style;
        Button minus;
        TextView num;
        Button plus;
    }
}
