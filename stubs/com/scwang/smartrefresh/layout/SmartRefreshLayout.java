// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): a FrameLayout around one
// scrolling child; a pull down while the child is at its top refreshes, a pull up while it is at
// its end loads more.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static final int PULL_NONE = 0, PULL_DOWN = 1, PULL_UP = -1;

    private final int touchSlop;
    /** 松手时拉动超过这个距离才触发 */
    private final float triggerDistance;

    private OnRefreshLoadmoreListener listener;
    private boolean enableLoadmore = true;
    private boolean noMoreData;
    private boolean refreshing;
    private boolean loading;
    private float downY;
    private int pull = PULL_NONE;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = 60 * getResources().getDisplayMetrics().density;
    }

    @Override
    public RefreshLayout setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshLoadmoreListener(OnRefreshLoadmoreListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        refreshing = false;
        return this;
    }

    @Override
    public RefreshLayout finishLoadmore() {
        loading = false;
        return this;
    }

    @Override
    public RefreshLayout finishLoadmoreWithNoMoreData() {
        loading = false;
        noMoreData = true;
        return this;
    }

    @Override
    public RefreshLayout resetNoMoreData() {
        noMoreData = false;
        return this;
    }

    /** dy 方向上能否开始拉动：下拉要子视图已在顶部，上拉要已在底部且还能加载 */
    private int pullFor(float dy) {
        View content = getChildAt(0);
        if (content == null || refreshing || loading) {
            return PULL_NONE;
        }
        if (dy > touchSlop && !content.canScrollVertically(-1)) {
            return PULL_DOWN;
        }
        // Load more starts only from a pull up in this stub. SmartRefreshLayout by default also
        // starts it by itself once the list reaches its end.
        if (dy < -touchSlop && enableLoadmore && !noMoreData && !content.canScrollVertically(1)) {
            return PULL_UP;
        }
        return PULL_NONE;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pull = PULL_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                pull = pullFor(ev.getY() - downY);
                return pull != PULL_NONE;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pull = PULL_NONE;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pull == PULL_NONE) {
                    pull = pullFor(dy);
                }
                // 拉动时内容跟着移动一半的距离
                if (pull != PULL_NONE && getChildAt(0) != null) {
                    getChildAt(0).setTranslationY(pull == PULL_DOWN ? Math.max(dy, 0) / 2 : Math.min(dy, 0) / 2);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (pull == PULL_DOWN && dy >= triggerDistance && listener != null) {
                    refreshing = true;
                    listener.onRefresh(this);
                } else if (pull == PULL_UP && -dy >= triggerDistance && listener != null) {
                    loading = true;
                    listener.onLoadmore(this);
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                if (getChildAt(0) != null) {
                    getChildAt(0).setTranslationY(0);
                }
                pull = PULL_NONE;
                return true;
        }
        return true;
    }
}
