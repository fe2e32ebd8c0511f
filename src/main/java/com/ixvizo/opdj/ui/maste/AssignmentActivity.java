/*
 * Lets the logged-in user hand an order to a chosen master for a fee, showing the order details,
 * the income left over and the allowed fee range. init reads the order from one of three Intent
 * extras chosen by "dataType", fills the views and starts request() to fetch the fee range. A text
 * watcher keeps the income line (order cost minus fee) current and brings the fee down to the
 * range's maximum. The master comes back from MasterActivity through onActivityResult, and the
 * confirm button checks the fee, then sends it with requestData or requestDataYsf. All three
 * network calls share one parameter map, and each result opens PromptActivity or shows a toast.
 */
package com.ixvizo.opdj.ui.maste;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;
import com.ixvizo.opdj.OpdjApplication;
import com.ixvizo.opdj.R;
import com.ixvizo.opdj.bean.GetOrderInfoBean;
import com.ixvizo.opdj.bean.OrderDetailsBean;
import com.ixvizo.opdj.bean.response.CostCitypnrRangeBean;
import com.ixvizo.opdj.bean.response.MyMasterBean;
import com.ixvizo.opdj.bean.response.QueryOrderBean;
import com.ixvizo.opdj.bean.response.ResponBean;
import com.ixvizo.opdj.config.UrlConfig;
import com.ixvizo.opdj.ui.BaseActivity;
import com.ixvizo.opdj.util.StrUtil;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AssignmentActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Login values are read once, when the activity is constructed. requestData sends phone as the
     * user account, and requestDataYsf sends teCode and teName as the assigning side.
     */
    private String phone = OpdjApplication.getInstance().getLoginUser();

    private String teCode = OpdjApplication.getInstance().getLoginTeCode();
    private String teName = OpdjApplication.getInstance().getLoginTeName();
    private TextView txtOrCode;//订单号
    private TextView txtName;//客户姓名
    private TextView txtPhone;//电话
    private TextView txtTime;//服务时间
    private TextView txtMoney;//订单费用
    private TextView txtAddress;//地址
    private TextView txtSelectName;//选择师傅姓名
    private TextView txtSelectPhone;//选择师傅手机
    private EditText edtMoney;//分派费用
    private TextView txtsrMoney;//收入
    private Button btnAssignment;//确认按钮
    private LinearLayout lySelectFront;//选择师傅 无数据显示
    private LinearLayout lySelectAfter;//选择师傅 有数据显示
    /**
     * Request code passed to startActivityForResult and matched again in onActivityResult.
     */
    private static final int SELECTMASTER = 100;//选择师傅code
    //netdata request
    private Map<String,String > params = new HashMap<>();
    //网络请求地址
    private String API_ORALLOT = UrlConfig.ROOT_SERVER + "wechat/allot/orallot.do";
    //接收页面传过来的值
    private QueryOrderBean.QueryOrderResultBean bean;

    /**
     * Set only in onActivityResult. It stays null until a master is picked, and the confirm button
     * checks for that before any submit.
     */
    private MyMasterBean.Master master;
    //ToolBar
    private ImageButton imagebtn;

    private Toolbar mToolbar;
    private TextView mToolbarTV;

    //订单占比
    private CostCitypnrRangeBean costCitybean;
    //订单费用
    private float orcost;
    //分派费用
    private float input = 0;

    /**
     * Chooses the order source: "orderInfo", "orderInfoYsf", or anything else (including a missing
     * extra) for a QueryOrderResultBean stored under "bean".
     */
    private String dataType;
    private GetOrderInfoBean.OrderInfo orderInfo;
    private OrderDetailsBean.OrderDetails orderDetails;
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_ib:
                finish();
                break;
            //选择师傅 跳转
            case R.id.assignment_ly_select_after:
            // Both the empty row and the filled master row open the picker, so the choice can
            // still be changed after a master is picked.
            case R.id.assignment_ly_select_front:
                Intent intent = new Intent(this,MasterActivity.class);
                startActivityForResult(intent,SELECTMASTER);
                break;
            //确认分派
            case R.id.assignment_btn_assignment:
                if (master == null) {
                    Toast.makeText(AssignmentActivity.this, "请选择师傅", Toast.LENGTH_SHORT).show();
                } else {
                    String money = edtMoney.getText().toString();
                    // Empty input, or a decimal point alone, is rejected before parsing.
                    if (money == null || money.equals("") || money.equals(".")) {
                        Toast.makeText(AssignmentActivity.this, "请输入分派费用", Toast.LENGTH_SHORT).show();
                    }else {
                        float fmoney = Float.parseFloat(money);
                        // Zero or a negative fee is rejected with the same message as an empty
                        // field.
                        if (Float.parseFloat(money) <= 0) {
                            Toast.makeText(AssignmentActivity.this, "请输入分派费用", Toast.LENGTH_SHORT).show();
                        }else if(costCitybean != null && (fmoney > costCitybean.orCostRatio.orCostMax || fmoney < costCitybean.orCostRatio.orCostMin)){
                            Toast.makeText(AssignmentActivity.this, "分派费输入范围【" + setNumberFloat(Float.valueOf(costCitybean.orCostRatio.orCostMin)) + "-" + setNumberFloat(Float.valueOf(costCitybean.orCostRatio.orCostMax)) + "】", Toast.LENGTH_SHORT).show();
                        }else {
                                // The submit route follows the order source. "orderInfo" goes to
                                // requestData, and "orderInfoYsf" goes to requestDataYsf with the
                                // SI code. For the plain bean, a CO of "YSF" goes to
                                // requestDataYsf with the order code, and any other CO goes to
                                // requestData.
                                if(dataType!=null&&dataType.equals("orderInfo")){
                                    requestData();
                                }else if(dataType!=null&&dataType.equals("orderInfoYsf")){
                                    requestDataYsf(orderDetails.SI_CODE);
                                }else {
                                    if(bean.CO.equals("YSF")){
                                        requestDataYsf(bean.ORCODE);
                                    }else {
                                        requestData();
                                    }
                                }

                        }
                    }
                }
                break;
        }
    }

    @Override
    public int setContentViewId() {
        return R.layout.activity_assignment;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbarTV = (TextView)mToolbar.findViewById(R.id.toolbar_tv);
        imagebtn = (ImageButton)mToolbar.findViewById(R.id.back_ib);

        mToolbarTV.setText("分派");

        imagebtn.setOnClickListener(this);

        txtOrCode = (TextView)findViewById(R.id.assignment_txt_number);
        txtName = (TextView)findViewById(R.id.assignment_txt_name);
        txtPhone = (TextView)findViewById(R.id.assignment_txt_phone);
        txtTime = (TextView)findViewById(R.id.assignment_txt_time);
        txtMoney = (TextView)findViewById(R.id.assignment_txt_money);
        txtAddress = (TextView)findViewById(R.id.assignment_txt_address);
        txtSelectName = (TextView)findViewById(R.id.assignment_select_txt_name);
        txtSelectPhone = (TextView)findViewById(R.id.assignment_select_txt_phone);
        edtMoney = (EditText) findViewById(R.id.assignment_edt_money);
        txtsrMoney = (TextView)findViewById(R.id.assignment_sr_txt_money);
        btnAssignment = (Button) findViewById(R.id.assignment_btn_assignment);
        lySelectFront = (LinearLayout) findViewById(R.id.assignment_ly_select_front);
        lySelectAfter = (LinearLayout) findViewById(R.id.assignment_ly_select_after);


        btnAssignment.setOnClickListener(this);
        lySelectFront.setOnClickListener(this);
        lySelectAfter.setOnClickListener(this);

        // The screen starts with the "no master" row shown. onActivityResult swaps the two rows
        // once a master is picked.
        lySelectFront.setVisibility(View.VISIBLE);
        lySelectAfter.setVisibility(View.GONE);

        dataType =  getIntent().getStringExtra("dataType");
        if(dataType!= null && dataType.equals("orderInfo")){
            // Each branch fetches the range for its own order code and fills the same views from
            // that source's field names. Only this branch parses the cost from a string; the other
            // two read it as a number.
            orderInfo =(GetOrderInfoBean.OrderInfo) getIntent().getSerializableExtra("orderInfo");
            //订单费用
            request(orderInfo.OR_CODE);
            orcost = Float.parseFloat(orderInfo.OR_COST);
            txtOrCode.setText(orderInfo.OR_CODE);
            txtName.setText(orderInfo.INS_NAME);
            txtPhone.setText(orderInfo.INS_PHONE);
            txtTime.setText(orderInfo.DUEDATE);
            txtMoney.setText("¥" + setNumberFloat(Float.valueOf(orcost)));
            // The town is dropped when it is empty or is the placeholder "暂无选择". For example,
            // county "A", town "暂无选择" and street "B" show as "AB".
            String town = orderInfo.INS_TOWN;
            if (StrUtil.isEmpty(town))town="";
            if (town.equals("暂无选择"))town="";
            String info = orderInfo.INS_COUNTY+town+orderInfo.INS_STREET;
            txtAddress.setText(info);
        }else if(dataType!=null&&dataType.equals("orderInfoYsf")){
            orderDetails = (OrderDetailsBean.OrderDetails) getIntent().getSerializableExtra("orderInfo");
            //订单费用
            request(orderDetails.SI_CODE);
            orcost = orderDetails.SI_COST;
            txtOrCode.setText(orderDetails.SI_CODE);
            txtName.setText(orderDetails.SI_INS_NAME);
            txtPhone.setText(orderDetails.SI_INS_PHONE);
            txtTime.setText(orderDetails.SI_INS_RRNG);
            txtMoney.setText("¥" + setNumberFloat(Float.valueOf(orcost)));
            String town = orderDetails.SI_INS_TOWN;
            if (StrUtil.isEmpty(town))town="";
            if (town.equals("暂无选择"))town="";
            // The same town rule applies here, but this source also puts the city in front of the
            // county.
            String info = orderDetails.SI_INS_CITY+orderDetails.SI_INS_COUNTY+town+orderDetails.SI_INS_STREET;
            txtAddress.setText(info);
        }else {
            // The fallback source expects a serialized bean under "bean", and its address arrives
            // already joined in INSADDRESS.
            bean = (QueryOrderBean.QueryOrderResultBean) getIntent().getSerializableExtra("bean");
            //订单费用
            request(bean.ORCODE);
            orcost = bean.ORCOST;
            txtOrCode.setText(bean.ORCODE);
            txtName.setText(bean.INSNAME);
            txtPhone.setText(bean.INSPHONE);
            txtTime.setText(bean.DUEDATE);
            txtMoney.setText("¥" + setNumberFloat(Float.valueOf(orcost)));
            txtAddress.setText(bean.INSADDRESS);
        }






        //筛选金额监听器
        edtMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String money = edtMoney.getText().toString();
                if (money == null || money.equals("") || money.equals(".")) {

                }else {
                    // Setting the text inside onTextChanged fires this listener again. The second
                    // pass sees the text it set, so it takes the else branch and does not loop,
                    // even where orCostMax rounds up to that text. Example: orcost 100, max 80,
                    // typed 95 gives a field of "80.00" and income "¥20.00". Before the range has
                    // come (or when its lookup failed) nothing is brought down.
                    float inp = Float.parseFloat(money);
                    if(costCitybean != null && inp > costCitybean.orCostRatio.orCostMax
                            && !money.equals(setNumberFloat(Float.valueOf(costCitybean.orCostRatio.orCostMax)))){
                        edtMoney.setText(setNumberFloat(Float.valueOf(costCitybean.orCostRatio.orCostMax)));
                        txtsrMoney.setText("¥" + setNumberFloat(Float.valueOf(orcost - costCitybean.orCostRatio.orCostMax)));
                        // setText replaces the whole text, so the cursor is moved to the end;
                        // further typing then continues after the value that was brought down.
                        edtMoney.setSelection(edtMoney.getText().toString().length());
                    }else {
                        txtsrMoney.setText("¥" + setNumberFloat(Float.valueOf(orcost - inp)));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private String setNumberFloat(Float number){
        // Always two decimals with at least one integer digit. For example, 5 gives "5.00" and 0.5
        // gives "0.50". DecimalFormat rounds half-even by default. The decimal point is always
        // ".", whatever the device's language, as the fee field is read back with parseFloat.
        DecimalFormat fnum = new DecimalFormat("##0.00", new DecimalFormatSymbols(Locale.US));
        return fnum.format(number);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result, such as backing out of the picker, leaves an earlier chosen master and
        // its row as they were.
        if (resultCode == RESULT_OK){
            switch (requestCode){
                //选择师傅返回
                case SELECTMASTER:
                    // The master's name and account fill the chosen row. Its code and name are
                    // later sent by requestDataYsf, and its account by both submit methods.
                    master = (MyMasterBean.Master) data.getSerializableExtra("master");
                    txtSelectName.setText(master.TE_NAME);
                    txtSelectPhone.setText(master.USERACCOUNT);
                    lySelectFront.setVisibility(View.GONE);
                    lySelectAfter.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }
    //请求数据  分派
    public void requestData(){
        // The progress dialog is hidden again in both callbacks.
        showProgressDialog();
        params.clear();
        params.put("userAccount", phone);
        params.put("childUserAccount", master.USERACCOUNT);
        // The fee is sent exactly as typed (for example "30"), not reformatted by setNumberFloat.
        params.put("allotAmount", edtMoney.getText().toString());
        // orCode comes from orderInfo when the source is "orderInfo", and from bean in every other
        // case.
        if(dataType!=null&&dataType.equals("orderInfo")){
            params.put("orCode", orderInfo.OR_CODE);
        }else {
            params.put("orCode", bean.ORCODE);
        }
        HttpInfo info = HttpInfo.Builder().setUrl(API_ORALLOT).addParams(params).build();
        // This is sent as a GET with the parameters added through addParams. The callbacks update
        // views, show toasts and start activities.
        OkHttpUtil.getDefault().doGetAsync(info,new Callback(){
            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                dissmissProgressDialog();
                Gson gson = new Gson();
                ResponBean mBean = gson.fromJson(info.getRetDetail(),ResponBean.class);
                // "0000" means success: PromptActivity opens with isf true, RESULT_OK is set for
                // the calling screen, and this screen closes. Any other code opens PromptActivity
                // with isf false and the server's msg, and this screen stays open so the user can
                // try again.
                if ("0000".equals(mBean.code)){
                    Intent intent = new Intent(AssignmentActivity.this, PromptActivity.class);
                    intent.putExtra("type", "Assignment");
                    intent.putExtra("isf", true);
                    startActivity(intent);
                    AssignmentActivity.this.setResult(RESULT_OK);
                    finish();
                }else {
                    Intent intent = new Intent(AssignmentActivity.this, PromptActivity.class);
                    intent.putExtra("type", "Assignment");
                    intent.putExtra("isf", false);
                    intent.putExtra("msg", mBean.msg);
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                dissmissProgressDialog();
                // On a network failure the returned detail is shown as a toast, and the entered
                // data stays on screen.
                Toast.makeText(AssignmentActivity.this, info.getRetDetail(), Toast.LENGTH_SHORT).show();
            }
        });
    }
    //请求数据  分派
    public void requestDataYsf(String siCode){
        showProgressDialog();
        // The assigning side keeps the order cost minus the fee. For example, orcost 100 and fee
        // "30" send si_cost_cp as "70.00", while si_cost_mc is sent as typed, "30".
        float inp = Float.parseFloat(edtMoney.getText().toString());
        float myMoney = orcost - inp;
        params.clear();
        // si_code is the code passed in, which is either orderDetails.SI_CODE or bean.ORCODE,
        // depending on the route chosen in onClick.
        params.put("si_code", siCode);
        params.put("si_cp_code", teCode);
        params.put("si_cp_name", teName);
        // The receiving side's code, name and phone all come from the master picked in
        // onActivityResult.
        params.put("si_mc_code", master.TE_CODE);
        params.put("si_mc_name", master.TE_NAME);
        params.put("si_cost_cp", setNumberFloat(myMoney));
        params.put("si_cost_mc",edtMoney.getText().toString());
        params.put("uptuser", teCode);
        params.put("si_mc_phone", master.USERACCOUNT);
        HttpInfo info = HttpInfo.Builder().setUrl(UrlConfig.UPDATEORINFOBYDESTRECE).addParams(params).build();
        // This one is sent as a POST to UPDATEORINFOBYDESTRECE. Success and failure are handled
        // the same way as in requestData.
        OkHttpUtil.getDefault().doPostAsync(info,new Callback(){
            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                dissmissProgressDialog();
                Gson gson = new Gson();
                ResponBean mBean = gson.fromJson(info.getRetDetail(),ResponBean.class);
                if ("0000".equals(mBean.code)){
                    Intent intent = new Intent(AssignmentActivity.this, PromptActivity.class);
                    intent.putExtra("type", "Assignment");
                    intent.putExtra("isf", true);
                    startActivity(intent);
                    AssignmentActivity.this.setResult(RESULT_OK);
                    finish();
                }else {
                    Intent intent = new Intent(AssignmentActivity.this, PromptActivity.class);
                    intent.putExtra("type", "Assignment");
                    intent.putExtra("isf", false);
                    intent.putExtra("msg", mBean.msg);
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                dissmissProgressDialog();
                Toast.makeText(AssignmentActivity.this, info.getRetDetail(), Toast.LENGTH_SHORT).show();
            }
        });

    }
    /**
     * Loads the allowed fee range for the order and shows it as the input hint. Both the submit
     * check and the typing clamp read this range; until it has come (or when its lookup failed)
     * neither applies, and the server checks the fee.
     */
    public void request(String orCode){
        // The dialog is dismissed on every path, including an HTTP response that was not
        // successful.
        showProgressDialog();
        params.clear();
        params.put("orCode",orCode);
        HttpInfo info = HttpInfo.Builder().setUrl(UrlConfig.API_GETORCOSTCITYPNRRANGE).addParams(params).build();
        OkHttpUtil.getDefault().doPostAsync(info,new Callback(){
            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                // When the response is not successful, costCitybean keeps its earlier value (null
                // on first load), no hint is set, and both range checks stay off.
                if(info.isSuccessful()){
                    Gson gson = new Gson();
                    // The parsed bean is stored before its code is checked.
                    costCitybean = gson.fromJson(info.getRetDetail(),CostCitypnrRangeBean.class);
                    // Any code other than "0000" shows the server's msg and closes this screen, so
                    // no assignment can be made for that order from here.
                    if("0000".equals(costCitybean.code)){
                        // With min 10 and max 80, the hint reads "输入范围【10.00-80.00】", formatted
                        // the same way as the values in the range toast.
                        SpannableString s=new SpannableString("输入范围【"+setNumberFloat(Float.valueOf(costCitybean.orCostRatio.orCostMin))+"-"+setNumberFloat(Float.valueOf(costCitybean.orCostRatio.orCostMax))+"】");
                        edtMoney.setHint(s);
                    }else {
                        Toast.makeText(AssignmentActivity.this, costCitybean.msg, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
                dissmissProgressDialog();
            }
            @Override
            public void onFailure(HttpInfo info) throws IOException {
                dissmissProgressDialog();
                // On a network failure a toast shows the detail, the screen stays open, and the
                // range checks stay off because costCitybean is never set.
                Toast.makeText(AssignmentActivity.this, info.getRetDetail(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
