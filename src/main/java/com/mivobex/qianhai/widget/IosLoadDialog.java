/*
 * Centered loading dialog that shows an animated GIF and is built entirely in the constructor, so
 * it is ready as soon as show() is called. Touches outside it do not cancel it, but the back key
 * does dismiss it.
 */
package com.mivobex.qianhai.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.mivobex.qianhai.R;

public class IosLoadDialog extends Dialog {
    private Context context;

    public IosLoadDialog(Context context) {
        super(context, R.style.loading_dialog);
        this.context = context;
        initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Dismisses on back even though initView calls setCancelable(false); without this
        // override, back would be ignored.
        if (keyCode == KeyEvent.KEYCODE_BACK && isShowing()) {
            dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        setContentView(R.layout.dialog_loading);
        ImageView imageView = (ImageView) findViewById(R.id.loading_dialog_img);
        Glide.with(context).load(R.mipmap.load).asGif().into(imageView);
        setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setAttributes(layoutParams);
        // This runs after setCanceledOnTouchOutside(true) and clears the cancelable flag, which
        // outside-touch cancelling also needs, so outside touches are ignored.
        setCancelable(false);
    }

}
