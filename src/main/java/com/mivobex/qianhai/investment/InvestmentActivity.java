/*
 * Shows a screen titled 房源展示 with two auto-playing image carousels and a horizontal list. onCreate
 * must call initData before initView, because initView hands the lists built in initData to the
 * banners; in the other order they would get null. Both banners send their clicks back to this
 * activity, which shows a toast with the slide number counted from one.
 */
package com.mivobex.qianhai.investment;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivobex.qianhai.BaseActivity;
import com.mivobex.qianhai.R;
import com.mivobex.qianhai.widget.MyImageLoader;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;

/**
 * Implements OnBannerListener so that both banners can pass clicks to OnBannerClick.
 */
public class InvestmentActivity extends BaseActivity implements  OnBannerListener{
    private Banner mBanner;
    private RecyclerView recyclerView;
    /**
     * Resource ids for the first banner's slides, matched index for index with imageTitle; both
     * hold three entries.
     */
    private ArrayList<Integer> imagePath;
    private ArrayList<String> imageTitle;

    /**
     * Same pairing as imagePath and imageTitle, but for banner2.
     */
    private ArrayList<Integer> imagePath2;
    private ArrayList<String> imageTitle2;
    private Banner banner2;
    private LinearLayout ll_investment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithDefaultTitle(R.layout.activity_investment, 1, 0);
        setTitle("房源展示", "", 0);

        // Order matters here: initView reads the lists that initData creates.
        initData();
        initView();
    }

    private void initData() {
        //本地图片例子
        imagePath = new ArrayList<>();
        imageTitle = new ArrayList<>();
        imagePath.add(R.mipmap.show_sale_11);
        imagePath.add(R.mipmap.show_sale_11);
        imagePath.add(R.mipmap.show_sale_11);
        imageTitle.add("我是海鸟一号");
        imageTitle.add("我是海鸟二号");
        imageTitle.add("我是海鸟三号");
        //本地图片例子
        imagePath2 = new ArrayList<>();
        imageTitle2 = new ArrayList<>();
        imagePath2.add(R.mipmap.show_sale_11);
        imagePath2.add(R.mipmap.show_sale_11);
        imagePath2.add(R.mipmap.show_sale_11);
        imageTitle2.add("我是海鸟一号");
        imageTitle2.add("我是海鸟二号");
        imageTitle2.add("我是海鸟三号");
    }

    private void initView() {

        ll_investment = findViewById(R.id.ll_investment);

        // banner2 and mBanner get the same settings and differ only in view id and lists; start()
        // comes after every setter in each block.
        banner2 = findViewById(R.id.banner2);
        //设置样式
        banner2.setBannerStyle(BannerConfig.CIRCLE_INDICATOR_TITLE);
        //设置轮播动画
        banner2.setBannerAnimation(Transformer.ZoomOutSlide);
        //设置轮播要显示的标题和图片对应
        banner2.setBannerTitles(imageTitle2);
        //设置轮播时间
        banner2.setDelayTime(3000);
        //设置是否为自动轮播
        banner2.isAutoPlay(true);
        //设置指示器的位置，小点点，左中右。
        banner2.setIndicatorGravity(BannerConfig.CENTER);
        //设置图片加载器
        banner2.setImageLoader(new MyImageLoader());
        //设置图片资源
        banner2.setImages(imagePath2);
        //设置点击事件
        banner2.setOnBannerListener(this);
        //开始调用的方法，启动轮播图。
        banner2.start();

        mBanner = findViewById(R.id.banner);
        //设置样式
        mBanner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR_TITLE);
        //设置轮播动画
        mBanner.setBannerAnimation(Transformer.ZoomOutSlide);
        //设置轮播要显示的标题和图片对应
        mBanner.setBannerTitles(imageTitle);
        //设置轮播时间
        mBanner.setDelayTime(3000);
        //设置是否为自动轮播
        mBanner.isAutoPlay(true);
        //设置指示器的位置，小点点，左中右。
        mBanner.setIndicatorGravity(BannerConfig.CENTER);
        //设置图片加载器
        mBanner.setImageLoader(new MyImageLoader());
        //设置图片资源
        mBanner.setImages(imagePath);
        //设置点击事件
        mBanner.setOnBannerListener(this);
        //开始调用的方法，启动轮播图。
        mBanner.start();

         // Horizontal layout, so items scroll sideways. A RecycleViewDivider decoration is added
         // after the layout manager.
         recyclerView = findViewById(R.id.rv_custom_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        recyclerView.addItemDecoration(new RecycleViewDivider());
    }

    @Override
    public void OnBannerClick(int position) {
        // position is counted from zero, so tapping the first slide (position 0) shows
        // "你点了第1张轮播图".
        Toast.makeText(this, "你点了第" + (position + 1) + "张轮播图", Toast.LENGTH_SHORT).show();
    }

    /**
     * Empty override; does nothing.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

}
