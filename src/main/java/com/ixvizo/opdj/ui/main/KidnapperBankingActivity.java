/*
 * Collects the bank details for binding a card. It shows the cardholder name, lets the user pick
 * the issuing bank in PickingBankFromActivity and type a branch name, then passes the bank code
 * and branch on to WriteInfoActivity. The bank pick comes back through onActivityResult under
 * PICK_BANK_LIST and fills both bankCode and the from label. The next button compares that label
 * with its placeholder text, so a bank must be picked before it moves on. Other taps show info
 * dialogs, go back, or open the dialer.
 */
package com.ixvizo.opdj.ui.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixvizo.opdj.R;
import com.ixvizo.opdj.ui.BaseActivity;

public class KidnapperBankingActivity extends BaseActivity {

    /**
     * Request code used both by startActivityForResult for the bank picker and by the
     * onActivityResult switch, so the two must stay equal.
     */
    private static final int PICK_BANK_LIST = 1;
    @BindView(R.id.universal_back)
    ImageButton universalBack;
    @BindView(R.id.universal_title)
    AppCompatTextView universalTitle;
    @BindView(R.id.kidnapperbanking_from)
    TextView from;
    @BindView(R.id.kidnapperbanking_name)
    ImageView name;
    @BindView(R.id.button)
    Button button;
    @BindView(R.id.kidnapperbanking_understandsafe)
    TextView understandsafe;
    @BindView(R.id.kidnapperbanking_phone)
    TextView phone;
    @BindView(R.id.kidnapperbanking_cardholder)
    TextView cardholder;


    private String mBankName;
    /**
     * Set only by a bank pick in onActivityResult, then sent on as the bankCode extra.
     */
    private String bankCode;
    /**
     * Looked up by hand in init rather than bound by annotation, so it can be used only after init
     * has run.
     */
    private EditText bank_brach;

    @Override
    public int setContentViewId() {
        return R.layout.activity_kidnapper_banking;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        universalTitle.setText(R.string.kidnapperbanking);
        /**
         * 获取姓名传值
         */
        String name = getIntent().getStringExtra("name");
        SharedPreferences mUserInfo = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // The stored userName wins; the intent's name extra is used only when the preferences hold
        // no userName yet.
        cardholder.setText(mUserInfo.getString("userName", name));

        bank_brach = ((EditText) findViewById(R.id.bank_brach));
    }

    @OnClick({R.id.button, R.id.universal_back, R.id.kidnapperbanking_name, R.id.kidnapperbanking_from, R.id.kidnapperbanking_understandsafe, R.id.kidnapperbanking_phone})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button:
                /**
                 * 支行信息长度不能超过13个字符
                 */
                String bankBrachName = bank_brach.getText().toString().trim();
                // A trimmed branch name of up to 13 characters is accepted.
                if (bankBrachName.length() > 13) {
                    showTextToast("支行信息不能超过13个字符");
                } else {
                    // Compares against the placeholder text, which the label keeps until
                    // onActivityResult replaces it with a bank name.
                    if (!from.getText().toString().trim().equals("请选择开户行")) {
                        Intent intent_next = new Intent(this, WriteInfoActivity.class);
                        intent_next.putExtra("bankCode", bankCode);
                        intent_next.putExtra("brach", bankBrachName);
                        startActivity(intent_next);
                    } else {
                        showTextToast("请选择开户银行");
                    }
                }
                break;
            case R.id.universal_back:
                finish();
                break;
            case R.id.kidnapperbanking_name:
                showNameDialog();
                break;
            case R.id.kidnapperbanking_from:
                Intent pickBank = new Intent(this, PickingBankFromActivity.class);
                startActivityForResult(pickBank, PICK_BANK_LIST);
                break;
            case R.id.kidnapperbanking_understandsafe:
                showSafetyDialog();
                break;
            case R.id.kidnapperbanking_phone:
                // ACTION_VIEW with a tel: URI opens the dialer with the number filled in; it does
                // not place the call itself.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:400-0000-000"));
                // Without the CALL_PHONE permission the tap does nothing.
                if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    startActivity(intent);
                }
                break;
        }
    }

    private void showSafetyDialog() {
        new AlertDialog.Builder(this)
                .setTitle("安全保障")
                .setMessage("1.安全保障：账号保护，实时监控，紧急冻结等多重金融安全保障。\n2.隐私保护：高强度数据加密，保护用户隐私信息。\n3.了解详情：请致电示例平台客服400-0000-000。")
                .setPositiveButton("确定", null)
                .show();
    }

    /**
     * The cardholder name cannot be changed on this screen; the dialog only points the user
     * elsewhere.
     */
    private void showNameDialog() {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("请前往个人中心修改持卡人姓名")
                .setPositiveButton("确定", null)
                .show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case PICK_BANK_LIST:
                // resultCode is not checked, so any reply that carries data updates the choice. A
                // return with no data keeps the earlier choice.
                if (data != null) {
                    mBankName = data.getStringExtra("bankName");
                    bankCode = data.getStringExtra("bankCode");
                    from.setText(mBankName);
                }
                break;

            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStop() {
        super.onStop();

    }
}
