// Stand-in for TwinklingRefreshLayout (com.lcodecore.tkrefreshlayout): the plain container of
// fragment_twk_web; the app sets no refresh listener on it.
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TwinklingRefreshLayout extends FrameLayout {

    public TwinklingRefreshLayout(Context context) {
        super(context);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
