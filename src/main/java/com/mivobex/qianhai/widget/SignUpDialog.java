/*
 * Collects a contact, a phone number and, for flag 2, a company name in a centered dialog, then
 * hands them to an OnEditListener. showAlertDialog inflates and shows the dialog, and initView
 * binds the fields and buttons and sets the title by flag. Confirm checks the trimmed input in
 * order: contact, then phone, then company name when flag is 2. The first empty field shows a
 * toast and keeps the dialog open; only when all checks pass is the listener called and the dialog
 * closed.
 */
package com.mivobex.qianhai.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mivobex.qianhai.R;
import com.mivobex.qianhai.utils.Tips;

public class SignUpDialog implements View.OnClickListener {

    private Context mContext;
    private Dialog mDialog;
    private View rootView;
    private OnEditListener listener;
    private Button cancel_btn;
    private Button confirm_btn;
    private TextView title;
    private EditText et_phone;
    private EditText et_contact;
    private EditText et_company_name;
    /**
     * 1 and 2 each pick a title; 2 also makes the company name required, and other values keep the
     * layout's own title.
     */
    private int flag;

    public SignUpDialog(Context mContext, int flag) {
        this.mContext = mContext;
        this.flag = flag;
    }

    public void showAlertDialog() {
        mDialog = new Dialog(mContext, R.style.Style_CustomIosDialog);
        rootView = LayoutInflater.from(mContext).inflate(R.layout.dialog_sign_up, null);
        mDialog.setContentView(rootView);

        Window dialogWindow = mDialog.getWindow();
        int width = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        lp.width = (int) (width * 0.9);
        dialogWindow.setAttributes(lp);

        mDialog.show();
        initView();

    }

    private void initView() {
        et_phone = (EditText) rootView.findViewById(R.id.et_phone);
        et_contact = (EditText) rootView.findViewById(R.id.et_contact);
        et_company_name = (EditText) rootView.findViewById(R.id.et_company_name);

        cancel_btn = (Button) rootView.findViewById(R.id.cancel_btn);
        cancel_btn.setOnClickListener(this);
        confirm_btn = (Button) rootView.findViewById(R.id.confirm_btn);
        confirm_btn.setOnClickListener(this);
        title = (TextView) rootView.findViewById(R.id.title);
        if (flag == 1){
            title.setText("个人报名");
        }else if (flag == 2) {
            title.setText("企业报名");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.cancel_btn:
                mDialog.dismiss();
                break;

            case R.id.confirm_btn:
                // All three values are trimmed, so whitespace-only input counts as empty in the
                // checks below.
                String name = et_company_name.getText().toString().trim();
                String contact = et_contact.getText().toString().trim();
                String phone = et_phone.getText().toString().trim();
                // Each failed check returns early, so only one toast shows per tap, for the first
                // missing field.
                if (contact == null || contact.equals("")){
                    Tips.showToast(mContext, "请输入联系人");
                    return;
                }
                if (phone == null || phone.equals("")){
                    Tips.showToast(mContext, "请输入手机号");
                    return;
                }
                // With any flag other than 2, an empty company name passes and is sent as an empty
                // string.
                if (flag == 2 && (name == null || name.equals(""))){
                    Tips.showToast(mContext, "请输入企业名称");
                    return;
                }
                // The listener must be set through setEditDoneListener before confirm is tapped;
                // the dialog closes only after the callback returns.
                listener.editText(name,contact,phone);
                mDialog.dismiss();

                break;
        }

    }

    public void setEditDoneListener(OnEditListener listener) {
        this.listener = listener;
    }


    /**
     * Receives the trimmed values; name can be empty when flag is not 2.
     */
    public interface OnEditListener {
        void editText(String name, String contact, String phone);
    }
}
