/*
 * A bottom-anchored dialog that parses a JSON string into a NavigationEntity when built, inflates
 * its layout and listens for taps on two text views. The constructor parses first and then calls
 * init, which builds the whole view, so the dialog is ready to show once constructed. init
 * stretches the content to the screen width and pins the window to the bottom; an outside touch or
 * the back key closes it.
 */
package com.mivobex.qianhai.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivobex.qianhai.R;
import com.mivobex.qianhai.entity.NavigationEntity;
import com.mivobex.qianhai.utils.JsonUtil;

public class SelectPhotoDialog extends Dialog implements View.OnClickListener {

    private Context context;

    private View rootView;
    private NavigationEntity navigationEntity;
    private TextView tv_camera;
    private TextView tv_file;


    public SelectPhotoDialog(Context context, String poiInfo) {
        super(context, R.style.BottomDialog);
        this.context = context;
        navigationEntity = (NavigationEntity) JsonUtil.stringToObject(poiInfo, NavigationEntity.class);
        init();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the dialog only while it is showing, and consumes the key; any other key, or
        // back while hidden, goes to the default Dialog handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && isShowing()) {
            dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void init() {
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_photo, null);
        setContentView(rootView);
        // The view was inflated with a null parent, so its params are read only after
        // setContentView has attached it; the width then becomes the display's pixel width, for
        // example 1080 on a 1080-pixel-wide screen.
        ViewGroup.LayoutParams params = rootView.getLayoutParams();
        params.width = context.getResources().getDisplayMetrics().widthPixels;
        rootView.setLayoutParams(params);

        // Gravity and animations are set on the dialog's own window, so they apply each time this
        // dialog is shown.
        getWindow().setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);

        getWindow().setWindowAnimations(R.style.BottomDialog_Animation);

        tv_camera = (TextView) rootView.findViewById(R.id.tv_baidu);
        tv_file = (TextView) rootView.findViewById(R.id.tv_gaode);

        tv_camera.setOnClickListener(this);
        tv_file.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_baidu:

                break;

            case R.id.tv_gaode:

                break;
        }
    }

}
