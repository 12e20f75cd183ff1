// Stand-in for youth Banner 1.4's Banner view (com.youth.banner): one ImageView per image, the
// current one shown, titles and dots in a bar at the bottom, auto-play and taps.
package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages are stacked in one FrameLayout and switched by visibility, so unlike the library's
 * ViewPager-based banner the user cannot swipe between images; only auto-play changes the page.
 */
public class Banner extends FrameLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final FrameLayout pages;
    private final LinearLayout bar;
    private final TextView indicatorView;
    private final TextView titleView;

    private int bannerStyle;
    private int indicatorGravity = BannerConfig.CENTER;
    private int delayTime = 2000;
    private boolean autoPlay = true;
    private ImageLoader imageLoader;
    private Transformer transformer;
    private List<?> images = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private OnBannerListener listener;
    private int current;

    /** 自动轮播：每隔 delayTime 换到下一张 */
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            show((current + 1) % pages.getChildCount(), true);
            handler.postDelayed(this, delayTime);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pages = new FrameLayout(context);
        addView(pages, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.VERTICAL);
        bar.setBackgroundColor(0x66000000);
        int pad = (int) (6 * getResources().getDisplayMetrics().density);
        bar.setPadding(pad * 2, pad, pad * 2, pad);
        indicatorView = new TextView(context);
        indicatorView.setTextColor(Color.WHITE);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setSingleLine(true);
        bar.addView(indicatorView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        bar.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        bar.setVisibility(GONE);
        setOnClickListener(v -> {
            if (listener != null && pages.getChildCount() > 0) {
                listener.OnBannerClick(current);
            }
        });
    }

    public Banner setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
        return this;
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setBannerAnimation(Transformer transformer) {
        this.transformer = transformer;
        return this;
    }

    public Banner setBannerTitles(List<String> titles) {
        this.titles = titles;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public Banner isAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public Banner setIndicatorGravity(int indicatorGravity) {
        this.indicatorGravity = indicatorGravity;
        return this;
    }

    public Banner setImages(List<?> images) {
        this.images = images;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    /** 按当前设置重建各页，从第一张开始显示 */
    public Banner start() {
        handler.removeCallbacks(next);
        pages.removeAllViews();
        for (Object path : images) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            pages.addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            if (imageLoader != null) {
                imageLoader.displayImage(getContext(), path, imageView);
            }
        }
        // Only CIRCLE_INDICATOR_TITLE shows the bar; any other style, including the default 0,
        // shows no dots, while the library draws dots for its other indicator styles too.
        bar.setVisibility(bannerStyle == BannerConfig.CIRCLE_INDICATOR_TITLE && !images.isEmpty() ? VISIBLE : GONE);
        // Any gravity other than CENTER puts the dots at the end, so the library's left gravity
        // also lands on the right here.
        indicatorView.setGravity(indicatorGravity == BannerConfig.CENTER ? Gravity.CENTER_HORIZONTAL : Gravity.END);
        show(0, false);
        schedule();
        return this;
    }

    private void schedule() {
        handler.removeCallbacks(next);
        if (autoPlay && pages.getChildCount() > 1) {
            handler.postDelayed(next, delayTime);
        }
    }

    private void show(int position, boolean animate) {
        current = position;
        for (int i = 0; i < pages.getChildCount(); i++) {
            pages.getChildAt(i).setVisibility(i == position ? VISIBLE : INVISIBLE);
        }
        if (animate && transformer != null) {
            transformer.transform(pages.getChildAt(position));
        }
        StringBuilder dots = new StringBuilder();
        for (int i = 0; i < pages.getChildCount(); i++) {
            dots.append(i == position ? "●" : "○");
        }
        indicatorView.setText(dots);
        titleView.setText(titles != null && position < titles.size() ? titles.get(position) : "");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
