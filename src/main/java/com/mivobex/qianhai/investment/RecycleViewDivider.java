/*
 * Adds fixed spacing around the items of a horizontal list.
 */
package com.mivobex.qianhai.investment;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 横向列表的间距：每项右侧留白，第一项左侧也留白
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {

    /**
     * A raw pixel value, not dp, so the visible gap changes with screen density.
     */
    private static final int SPACE = 20;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.right = SPACE;
        // Only position 0 gets a left gap, so the row starts with 20 pixels of space and each pair
        // of items is separated by 20 pixels.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.left = SPACE;
        }
    }
}
