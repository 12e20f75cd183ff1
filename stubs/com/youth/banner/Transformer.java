// Stand-in for youth Banner 1.4's Transformer (com.youth.banner): the page-change animation.
package com.youth.banner;

import android.view.View;

public class Transformer {

    /** 新的一页从右侧缩小处滑入并放大 */
    public static final Transformer ZoomOutSlide = new Transformer();

    void transform(View page) {
        page.setScaleX(0.85f);
        page.setScaleY(0.85f);
        page.setTranslationX(page.getWidth() * 0.3f);
        page.animate().scaleX(1f).scaleY(1f).translationX(0f).setDuration(300);
    }
}
