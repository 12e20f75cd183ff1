/*
 * Builder-style dialog: the setters store the title, message or custom view, the button texts and
 * listeners, and a text color on this instance and return it for chaining. createDialog inflates
 * custom_ios_dialog into a separate, themed CustomIosDialog, shows or hides each part according to
 * the stored values, and returns that new dialog, which the caller must show. The texts and the
 * color are applied only when createDialog runs, so setters called later do not change a dialog
 * that has already been built.
 */
package com.mivobex.qianhai.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivobex.qianhai.R;

/**
 * Ios风格提示弹窗
 *
 */
public class CustomIosDialog extends Dialog {
    private View contentView;
    private String   confirm_btnText;
    private DialogInterface.OnClickListener confirm_btnClickListener;
    private String   cancel_btnText;
    private DialogInterface.OnClickListener cancel_btnClickListener;
    private String       title;
    private String      message;
    private Context context;
    /**
     * A color resource id; 0 means none was set, so the layout's own colors stay.
     */
    private int textColor;

    public CustomIosDialog(Context context) {
        super(context);
        this.context = context;
    }

    public CustomIosDialog(Context context, int resId) {
        // createDialog uses this constructor to apply Style_CustomIosDialog to the dialog it
        // returns.
        super(context, resId);
        this.context = context;
    }

    public CustomIosDialog setMessage(String message) {
        this.message = message;
        return this;
    }
    public CustomIosDialog setMessage(int message) {
        // getText returns a CharSequence, so the resource must be a plain string for this cast to
        // succeed; the same holds for the other int overloads.
        this.message = (String)context.getText(message);
        return this;
    }

    /**
     * Takes a string resource id, unlike setTitle, which takes the text itself.
     */
    public CustomIosDialog setTitle1(int title){
        this.title = (String)context.getText(title);
        return this;
    }
    public CustomIosDialog setTitle(String title){
        this.title=title;
        return this;
    }
    public CustomIosDialog setCustomContentView(View customContentView) {
        this.contentView = customContentView;
        return this;
    }

    public CustomIosDialog setPositiveButton(int text, DialogInterface.OnClickListener listener) {
        this.confirm_btnText = (String)context.getText(text);
        this.confirm_btnClickListener = listener;
        return this;
    }

    public CustomIosDialog setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        this.confirm_btnText = text;
        this.confirm_btnClickListener = listener;
        return this;
    }

    public CustomIosDialog setNegativeButton(int text,DialogInterface.OnClickListener listener) {
        this.cancel_btnText = (String)context.getText(text);
        this.cancel_btnClickListener = listener;
        return this;
    }

    public CustomIosDialog setNegativeButton(String text,DialogInterface.OnClickListener listener) {
        this.cancel_btnText = text;
        this.cancel_btnClickListener = listener;
        return this;
    }

    public CustomIosDialog createDialog(){
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The returned dialog is this new instance, not the builder; button callbacks receive it
        // as their DialogInterface.
        final CustomIosDialog dialog = new CustomIosDialog(context,R.style.Style_CustomIosDialog);
        View layout = inflater.inflate(R.layout.custom_ios_dialog, null);
        // 添加dialog布局
        dialog.addContentView(layout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));

        //title样式
        if(title != null){
            // The color is applied to the title only when a title was set, and the title is made
            // bold even when it is hidden.
            if(textColor != 0){
                ((TextView) layout.findViewById(R.id.title)).setTextColor(context.getResources().getColor(textColor));
            }
            ((TextView) layout.findViewById(R.id.title)).setText(title);
        }else{
            ((TextView) layout.findViewById(R.id.title)).setVisibility(View.GONE);
        }
        ((TextView) layout.findViewById(R.id.title)).getPaint().setFakeBoldText(true);

        // 确定按钮
        if (confirm_btnText != null) {
            ((Button) layout.findViewById(R.id.confirm_btn)).setText(confirm_btnText);
            if(textColor != 0){
                ((Button) layout.findViewById(R.id.confirm_btn)).setTextColor(context.getResources().getColor(textColor));
            }
            // A button that has text but no listener is still shown, and tapping it does nothing;
            // neither path dismisses the dialog, so a listener must call dismiss() on the
            // DialogInterface it gets.
            if (confirm_btnClickListener != null) {
                ((Button) layout.findViewById(R.id.confirm_btn))
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The listener field is read from the builder at tap time, so
                                // replacing it on the builder after createDialog changes what this
                                // button calls.
                                confirm_btnClickListener.onClick(dialog,
                                        DialogInterface.BUTTON_POSITIVE);
                            }
                        });
            }
        } else {
            // 如果不设置按钮的文字，则按钮不显示
            layout.findViewById(R.id.confirm_btn).setVisibility(View.GONE);
        }
        // 取消按钮
        if (cancel_btnText != null) {
            ((Button) layout.findViewById(R.id.cancel_btn)).setText(cancel_btnText);
            if(textColor != 0){
                ((Button) layout.findViewById(R.id.cancel_btn)).setTextColor(context.getResources().getColor(textColor));
            }
            if (cancel_btnClickListener != null) {
                ((Button) layout.findViewById(R.id.cancel_btn))
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                cancel_btnClickListener.onClick(dialog,
                                        DialogInterface.BUTTON_NEGATIVE);
                            }
                        });
            }
        }else{
            // A button without text is hidden entirely, so with no texts set the dialog has no
            // buttons.
            layout.findViewById(R.id.cancel_btn).setVisibility(View.GONE);
        }
        //消息文字或者自定义布局
        if (null != message) {
            ((TextView) layout.findViewById(R.id.message)).setText(message);
            // A message takes priority: the custom view is used only when no message was set, and
            // with neither, the layout's own message view stays as it is.
            if(textColor != 0){
                ((TextView) layout.findViewById(R.id.message)).setTextColor(context.getResources().getColor(textColor));
            }
        } else if (null != contentView) {
            // 如果当前布局是自定义布局：自定义布局放在消息文字的位置
            View messageView = layout.findViewById(R.id.message);
            // The parent must be a LinearLayout; taking the message view's index keeps the custom
            // view in the same place among its siblings.
            LinearLayout parent = (LinearLayout) messageView.getParent();
            int index = parent.indexOfChild(messageView);
            parent.removeView(messageView);
            parent.addView(contentView, index,
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        dialog.setContentView(layout);
        return dialog;

    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * Must be called before createDialog to have any effect.
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
