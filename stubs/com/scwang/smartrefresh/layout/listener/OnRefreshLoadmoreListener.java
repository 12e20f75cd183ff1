// Stand-in for SmartRefreshLayout 1.x's OnRefreshLoadmoreListener (com.scwang.smartrefresh.layout).
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshLoadmoreListener {

    /** 在顶部下拉 */
    void onRefresh(RefreshLayout refreshLayout);

    /** 在底部上拉 */
    void onLoadmore(RefreshLayout refreshLayout);
}
