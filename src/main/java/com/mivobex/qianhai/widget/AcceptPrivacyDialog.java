/*
 * Shows a centered, dimmed consent dialog whose body text holds two tappable links, and passes
 * taps on its two buttons and two links to listeners the caller registers. onCreate inflates the
 * layout, wires both buttons, builds the linked text and then sizes the window. The four listener
 * fields are read only when a tap happens, so the setters may be called before or after show(). A
 * listener left null turns its tap into a no-op, and touching outside the dialog does not close
 * it.
 */
package com.mivobex.qianhai.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.mivobex.qianhai.R;

public class AcceptPrivacyDialog extends Dialog implements View.OnClickListener {

    private TextView        btnAccept;
    private TextView        btnCancel;
    private TextView        tvPrivacy;
    /**
     * Kept for the string and color lookups in initContent and in the link spans' drawing code.
     */
    private Context         mContext;

    private OnDialogClickListener   cancelClickListener;
    private OnDialogClickListener   acceptClickListener;
    private OnDialogClickListener   protocolClickListener;
    private OnDialogClickListener   privacyClickListener;

    public AcceptPrivacyDialog(Context context) {
        // The privacy_dialog theme is applied here; dialogSet later overrides the window size, dim
        // and gravity on top of it.
        super(context, R.style.privacy_dialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_accept_privacy);

        btnCancel = findViewById(R.id.btn_cancel);
        btnAccept = findViewById(R.id.btn_accept);
        tvPrivacy = findViewById(R.id.tv_privacy_policy);

        btnCancel.setOnClickListener(this);
        btnAccept.setOnClickListener(this);

        // initContent needs tvPrivacy to be found first, and dialogSet must run after
        // setContentView so the window already holds the inflated layout.
        initContent();
        dialogSet();
    }

    public void setCancelClickListener(OnDialogClickListener cancelClickListener) {
        this.cancelClickListener = cancelClickListener;
    }
    public void setAcceptClickListener(OnDialogClickListener acceptClickListener) {
        this.acceptClickListener = acceptClickListener;
    }
    public void setProtocolClickListener(OnDialogClickListener protocolClickListener) {
        this.protocolClickListener = protocolClickListener;
    }
    public void setPrivacyClickListener(OnDialogClickListener privacyClickListener) {
        this.privacyClickListener = privacyClickListener;
    }

    @Override
    public void onClick(View v) {
        // Only the cancel and accept buttons register this class as a click listener, so only
        // those two ids can arrive here.
        switch (v.getId()) {
            case R.id.btn_cancel:
                if (cancelClickListener != null) {
                    cancelClickListener.onDialogClick();
                }
                break;
            case R.id.btn_accept:
                if (acceptClickListener != null) {
                    acceptClickListener.onDialogClick();
                }
                break;
        }
    }

    /**
     * Builds the policy text so that two bracketed titles become links, the first calling
     * protocolClickListener and the last calling privacyClickListener.
     */
    private void initContent() {
        String content = mContext.getString(R.string.policy_content);
        SpannableString mSpannableString = new SpannableString(content);
        // The text must contain 《: with none, both indices are -1 and setSpan throws. With only
        // one, s1 equals e1 and both spans cover the same range, so the later span sits on top.
        int s1 = content.indexOf("《");
        int e1 = content.lastIndexOf("《");

        mSpannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (protocolClickListener != null) {
                    protocolClickListener.onDialogClick();
                }
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(mContext.getResources().getColor(R.color.blue));
                ds.setUnderlineText(false);
            }
        }, s1, s1 + 6, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mSpannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (privacyClickListener != null) {
                    privacyClickListener.onDialogClick();
                }
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(mContext.getResources().getColor(R.color.blue));
                ds.setUnderlineText(false);
            }
        }, e1, e1 + 6, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        // Without LinkMovementMethod the spans are still drawn in blue, but the TextView never
        // sends taps to their onClick.
        tvPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
        tvPrivacy.setText(mSpannableString);
    }

    private void dialogSet() {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // WRAP_CONTENT lets the dialog take the size of its layout instead of the theme's width.
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Assigning flags replaces every flag the theme set and leaves only FLAG_DIM_BEHIND, which
        // dimAmount 0.5 then sets to half darkness.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = 0.5f;
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setAttributes(layoutParams);
        setCanceledOnTouchOutside(false);
    }

    public interface OnDialogClickListener {
        void onDialogClick();
    }
}
