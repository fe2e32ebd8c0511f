/*
 * Dialog that collects a customer's name, phone number and address and hands them to a registered
 * CustomerInfoClick once they pass validation. Every constructor runs init, which sizes the window
 * to full width, inflates dialog_customer_info and wires the confirm and cancel buttons. Confirm
 * runs validate; cancel only dismisses.
 */
package com.ixvizo.opdj.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.ixvizo.opdj.R;
import com.ixvizo.opdj.util.RegexUtil;
import com.ixvizo.opdj.util.StrUtil;
import com.ixvizo.opdj.util.ToastUtil;

public class CustomerInfoDialog extends Dialog {

    private Context context;
    private EditText edtName,edtPhone,edtAddress;
    private Button btnSuce,btnCancel;
    private ImageView ivLocathost;
    /**
     * Optional; when null, a valid form is accepted without any callback.
     */
    private CustomerInfoClick customerInfoClick;
    /**
     * Replaces any earlier listener; passing null clears it.
     */
    public void setSelectItemClick(CustomerInfoClick customerInfoClick){
        this.customerInfoClick = customerInfoClick;
    }

    public CustomerInfoDialog(Context context) {
        // Each constructor keeps the context for layout inflation in init.
        super(context);
        this.context = context;
        init();
    }

    public CustomerInfoDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        init();
    }

    protected CustomerInfoDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        init();
    }

    private void init(){
        Window dialogWindow = getWindow();
        // Window attributes are set before the content view, giving full screen width and a height
        // that wraps the inflated layout.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.y = 0;
        dialogWindow.setAttributes(lp);
        //调整dialog背景大小
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_customer_info, null);
        setContentView(view);
        edtName = view.findViewById(R.id.customer_info_edt_name);
        edtPhone = view.findViewById(R.id.customer_info_edt_phone);
        edtAddress = view.findViewById(R.id.customer_info_edt_address);
        ivLocathost = view.findViewById(R.id.customer_info_iv_locathost);
        btnSuce = view.findViewById(R.id.positiveButton);
        btnCancel = view.findViewById(R.id.negativeButton);
        btnSuce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validate();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        ivLocathost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }
    
    /**
     * Checks fields in a fixed order: name, phone present, phone format via RegexUtil.isMobile,
     * then address. Only the first failure shows a toast, so each tap gives at most one message.
     * Input is trimmed first, so an all-space field counts as empty. On success the dialog is not
     * dismissed here; the listener decides whether to close it.
     */
    private void validate(){
        String name = edtName.getText().toString().trim();
        String phone = edtPhone.getText().toString().trim();
        String address = edtAddress.getText().toString().trim();
        if(StrUtil.isEmpty(name)){
            ToastUtil.show(getContext(),"请输入姓名");
        }else if(StrUtil.isEmpty(phone)){
            ToastUtil.show(getContext(),"请输入手机号");
        }else if(!RegexUtil.isMobile(phone)){
            ToastUtil.show(getContext(),"请输入正确的手机好");
        }else if(StrUtil.isEmpty(address)){
            ToastUtil.show(getContext(),"请输入详细地址");
        }else{
            if(customerInfoClick!=null){
                customerInfoClick.onSuceClick(name,phone,address);
            }
        }
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Callback receiving the trimmed, validated values.
     */
    public interface CustomerInfoClick{
        public void onSuceClick(String name,String phone,String address);
    }
}
