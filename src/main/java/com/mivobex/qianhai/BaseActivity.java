/*
 * Wraps each page in a shared title bar. setContentViewWithDefaultTitle installs the title layout,
 * inflates the page layout into its content frame and keeps the title and right-button views, and
 * setTitle then fills those views. setTitle relies on those fields, so it has to run after
 * setContentViewWithDefaultTitle, which is the order LoginSmsActivity and SettingActivity use.
 */
package com.mivobex.qianhai;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

/**
 * 页面基类：setContentViewWithDefaultTitle 把页面布局放在标题栏下面
 */
public class BaseActivity extends FragmentActivity {

    private TextView tv_base_title;
    private TextView tv_base_right;

    /**
     * @param layout    页面布局
     * @param showBack  1 显示返回按钮（点击关闭页面）
     * @param showRight 1 显示右侧按钮
     */
    public void setContentViewWithDefaultTitle(int layout, int showBack, int showRight) {
        setContentView(R.layout.layout_base_title);
        FrameLayout fl_base_content = (FrameLayout) findViewById(R.id.fl_base_content);
        // With attachToRoot set to true, the page's views are added directly under
        // fl_base_content, so the page's own ids are found afterwards by the activity's
        // findViewById.
        LayoutInflater.from(this).inflate(layout, fl_base_content, true);

        TextView tv_base_back = (TextView) findViewById(R.id.tv_base_back);
        // Any value other than 1 hides the back button, and GONE also frees the space it would
        // take in the bar.
        tv_base_back.setVisibility(showBack == 1 ? View.VISIBLE : View.GONE);
        tv_base_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_base_title = (TextView) findViewById(R.id.tv_base_title);
        tv_base_right = (TextView) findViewById(R.id.tv_base_right);
        tv_base_right.setVisibility(showRight == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * @param title     标题
     * @param right     右侧按钮的文字
     * @param rightIcon 右侧按钮的图标，0 为无图标
     */
    public void setTitle(String title, String right, int rightIcon) {
        tv_base_title.setText(title);
        tv_base_right.setText(right);
        // Places rightIcon to the right of the text; passing 0 removes any drawable from the
        // button.
        tv_base_right.setCompoundDrawablesWithIntrinsicBounds(0, 0, rightIcon, 0);
    }
}
