// Stand-in for youth Banner 1.4's OnBannerListener (com.youth.banner): a tap on the banner.
package com.youth.banner.listener;

public interface OnBannerListener {
    /** position：点击时显示的图片序号，从 0 开始 */
    void OnBannerClick(int position);
}
