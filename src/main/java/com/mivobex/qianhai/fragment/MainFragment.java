/*
 * Drives the home screen: it fills a banner, a flipping notice strip, a row of service tiles and
 * an activity list from GET requests, three sent once per created view and the activity list again
 * on every resume. Every request is tagged with the fragment, so onDestroyView cancels any still
 * pending. Taps open web pages through WebActivity or MoneyWebActivity, several only when the
 * "userInfo" preferences hold a non-empty "userCount". A scan from goScan returns to
 * onActivityResult, which picks a handler by prefix and by isElectronicPermitScan; the pass
 * handlers form a callback chain sharing data only through the phone, project and visitor fields.
 */
package com.mivobex.qianhai.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.mivobex.qianhai.MainActivity;
import com.mivobex.qianhai.MyApplication;
import com.mivobex.qianhai.R;
import com.mivobex.qianhai.basic.LoginSmsActivity;
import com.mivobex.qianhai.common.Constant;
import com.mivobex.qianhai.common.Urls;
import com.mivobex.qianhai.entity.ActiveEntity;
import com.mivobex.qianhai.entity.AdEntity;
import com.mivobex.qianhai.entity.ElectronicsPermit;
import com.mivobex.qianhai.entity.ServiceEntity;
import com.mivobex.qianhai.entity.User;
import com.mivobex.qianhai.utils.JsonUtil;
import com.mivobex.qianhai.utils.Tips;
import com.mivobex.qianhai.web.MoneyWebActivity;
import com.mivobex.qianhai.web.WebActivity;
import com.mivobex.qianhai.widget.CustomIosDialog;
import com.mivobex.qianhai.widget.MyImageLoader;
import com.mivobex.qianhai.widget.SwitchEnvDialog;
import com.mivobex.qianhai.zxing.android.CaptureActivity;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener and its own banner listener, so every fixed shortcut tap
 * goes through onClick and every banner tap through OnBannerClick.
 */
public class MainFragment extends Fragment implements View.OnClickListener
        , OnBannerListener {
    /**
     * Host activity, assigned in onAttach; initServiceData uses it to build tile views and to
     * resolve the label colour, so it must be set before the service response arrives.
     */
    Context mContext;

    private LinearLayout fl_main_title;
    private TextView tv_repair, tv_new_active, tv_parking, tv_all;
    private TextView tv_reporting;
    private TextView tv_policy_room;
    private LinearLayout ll_advice, ll_announcement, ll_news, ll_policy, ll_park_map, ll_free_trade;
    private ListView lv_main;
    private LinearLayout iv_search;
    private ImageView iv_hire, iv_2, iv_3, iv_message, iv_scan;
    /**
     * Root view inflated in onCreateView; initViews finds every widget through it, so it must be
     * assigned before initViews runs.
     */
    private View mView;
    /**
     * Raw list handed to MainListAdapter by reference; getActivityData clears and refills this
     * same instance and then notifies the adapter, so swapping in a new list object would leave
     * the adapter showing old rows.
     */
    private ArrayList activeList;
    /**
     * Ads parsed from the banner response, appended in the same loop and order as imageUrl, so
     * banner position i maps to adEntitys.get(i) in OnBannerClick.
     */
    private List<AdEntity> adEntitys;
    /**
     * Services from the last successful service response; the tile click handlers read it at tap
     * time by index.
     */
    private List<ServiceEntity> serviceEntities;
    private LayoutInflater mInflater;
    /**
     * Adapter over activeList, notified after each refill in getActivityData.
     */
    private MainListAdapter mainListAdapter;
    /**
     * Passed to the banner, which uses it to load whatever list setImages later receives, local
     * resource ids or server image ids.
     */
    private MyImageLoader mMyImageLoader;
    private Banner mBanner;

    // 开通业务图标区域
    private LinearLayout ll_service;

    /**
     * Notice strip; it starts flipping in initViews while still empty, and initNoticeData adds one
     * child per notice when the response arrives.
     */
    private ViewFlipper view_flipper;
    /**
     * Local fallback titles, three empty strings, kept the same length as imagePath so the banner
     * gets one title per image.
     */
    private ArrayList<String> imageTitle;
    /**
     * Titles for server ads, one empty string per ad, filled in step with imageUrl.
     */
    private ArrayList<String> imageTitleUrl;
    /**
     * Local fallback images, three drawable ids, shown whenever the ad request fails, returns a
     * non-zero code, cannot be parsed or yields no ads.
     */
    private ArrayList<Integer> imagePath;
    /**
     * Server image ids taken from each ad's imageId, in the same order as adEntitys.
     */
    private ArrayList<String> imageUrl;

    private long mLastTimestamp = 0;
    private int clickTimes = 0;


    /**
     * Phone number read from the stored login JSON when a logged-in user taps a service tile; the
     * pass chain and addElectronicsPermit read it later, so it keeps whatever the last such tap
     * set and stays null until one happens.
     */
    private String phoneNum = null;
    /**
     * Project uuid from the first project found by checkElectronicPermit; sent by the green and
     * yellow lookups, the permit post and checkByPhoneProjectDate.
     */
    private String projectId;
    /**
     * Project name from the same lookup; used in the registration page link and as the permit's
     * toCompany.
     */
    private String projectName;
    /**
     * visitorCompany, visiteName and companyAddr are filled by checkElectronicCard from the card's
     * companyName, name and cardImg fields, and are read only by addElectronicsPermit.
     */
    private String visitorCompany;
    private String visiteName;
    private String companyAddr;
    private String toCompany;
    /**
     * Project phonetic from checkElectronicPermit; it stays null when the project has none, which
     * addElectronicsPermit checks before comparing it.
     */
    private String phonetic = null;

    /**
     * Decides where a scan result without a known prefix goes: true sends it to
     * checkElectronicPermit, false to Check. The pass tile sets it to true and the scan icon to
     * false right before each goScan.
     */
    private boolean isElectronicPermitScan = false;

    // 高德地图
    private Double gg_lon;
    /**
     * Output of bd_decrypt together with gg_lon, read by goToGaode when it builds the route URI;
     * both stay null until bd_decrypt first runs.
     */
    private Double gg_lat;

    /**
     * getActivity() is already non-null once super.onAttach has run, so the stored context is the
     * host activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // 将context 赋值给全局变量
        mContext = getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflating with a null parent gives the layout root no params from a container here.
     * initViews must run before ImmersionBar, because it assigns fl_main_title, which titleBar
     * needs; initViews also starts the three one-time requests.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mInflater = inflater;
        mView = inflater.inflate(R.layout.fragment_main, null);

        initViews();
        ImmersionBar.with(this).titleBar(fl_main_title).statusBarDarkFont(true, 0.2f).init();

        // 极光推送被停止时恢复推送
        Tips.i("isPushStopped:" + String.valueOf(JPushInterface.isPushStopped(getActivity())));
        // The stopped state is checked with the activity context but resumed through the
        // application context; the second log shows whether resumePush took effect.
        if (JPushInterface.isPushStopped(getActivity())) {
            // 打开推送功能
            JPushInterface.resumePush(MyApplication.getMyContext());
            Tips.i("isPushStopped resume:" + String.valueOf(JPushInterface.isPushStopped(getActivity())));
        }

        return mView;
    }

    /**
     * Finds and wires every widget, sets up the list and its adapter, prepares the banner's
     * fallback data and settings, and only then starts the ad, service and notice requests, whose
     * callbacks fill the views prepared above.
     */
    private void initViews() {

        lv_main = (ListView) mView.findViewById(R.id.lv_main);
        // The header is inflated without a parent and added before setAdapter; older ListView
        // versions refuse addHeaderView once an adapter is set.
        final View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_main_header, null);
        lv_main.addHeaderView(headerView);

        iv_scan = mView.findViewById(R.id.iv_scan);
        iv_scan.setOnClickListener(this);


        // activeList and serviceEntities exist before any request starts, so the callbacks can
        // clear and fill them without null checks.
        activeList = new ArrayList<>();
        mainListAdapter = new MainListAdapter(getActivity(), activeList);
        lv_main.setAdapter(mainListAdapter);
        serviceEntities = new ArrayList<>();


        ll_service = (LinearLayout) mView.findViewById(R.id.ll_service);
        mMyImageLoader = new MyImageLoader();

        iv_message = mView.findViewById(R.id.iv_message);
        iv_message.setOnClickListener(this);
        iv_hire = mView.findViewById(R.id.iv_hire);
        iv_hire.setOnClickListener(this);
        iv_2 = mView.findViewById(R.id.iv_2);
        iv_2.setOnClickListener(this);
        iv_3 = mView.findViewById(R.id.iv_3);
        iv_3.setOnClickListener(this);

        tv_new_active = (TextView) mView.findViewById(R.id.tv_new_active);
        tv_new_active.setOnClickListener(this);
        tv_reporting = mView.findViewById(R.id.tv_reporting);
        tv_reporting.setOnClickListener(this);
        tv_policy_room = mView.findViewById(R.id.tv_policy_room);
        tv_policy_room.setOnClickListener(this);
        tv_repair = mView.findViewById(R.id.tv_repair);
        tv_repair.setOnClickListener(this);
        tv_parking = mView.findViewById(R.id.tv_parking);
        tv_parking.setOnClickListener(this);
        tv_all = mView.findViewById(R.id.tv_all);
        tv_all.setOnClickListener(this);

        ll_announcement = mView.findViewById(R.id.ll_announcement);
        ll_announcement.setOnClickListener(this);
        ll_news = mView.findViewById(R.id.ll_news);
        ll_news.setOnClickListener(this);
        ll_policy = mView.findViewById(R.id.ll_policy);
        ll_policy.setOnClickListener(this);
        ll_advice = mView.findViewById(R.id.ll_advice);
        ll_advice.setOnClickListener(this);
        ll_park_map = mView.findViewById(R.id.ll_park_map);
        ll_park_map.setOnClickListener(this);
        ll_free_trade = mView.findViewById(R.id.ll_free_trade);
        ll_free_trade.setOnClickListener(this);
        fl_main_title = mView.findViewById(R.id.fl_main_title);

        iv_search = (LinearLayout) mView.findViewById(R.id.iv_search);
        iv_search.setOnClickListener(this);

        adEntitys = new ArrayList<>();
        // banner 的图片与标题列表，默认使用本地图片
        imageTitleUrl = new ArrayList<>();
        imagePath = new ArrayList<>();
        imageTitle = new ArrayList<>();
        imageUrl = new ArrayList<>();


        // Three local images, the middle one different from the other two; imageTitle below gets
        // three matching empty titles.
        imagePath.add(R.mipmap.qianhai_gg);
        imagePath.add(R.mipmap.show_sale_11);
        imagePath.add(R.mipmap.qianhai_gg);


        imageTitle.add("");
        imageTitle.add("");
        imageTitle.add("");


        // The banner is configured here but not started; start() runs only in getAdData's
        // callbacks, after setImages and setBannerTitles have chosen server or local data.
        mBanner = (Banner) mView.findViewById(R.id.banner);
        //设置banner样式
        mBanner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR_TITLE);
        //设置图片加载器
        mBanner.setImageLoader(mMyImageLoader);
        //设置banner动画效果
        mBanner.setBannerAnimation(Transformer.ZoomOutSlide);
        //设置轮播时间
        mBanner.setDelayTime(3000);
        //设置自动轮播
        mBanner.isAutoPlay(true);
        //设置指示器位置（当banner模式中有指示器时）
        mBanner.setIndicatorGravity(BannerConfig.CENTER);
        //设置点击事件
        mBanner.setOnBannerListener(this);

        // Flips every 2000 ms, that is every 2 s; with no children nothing shows, so it can start
        // before initNoticeData adds the notices.
        view_flipper = (ViewFlipper) mView.findViewById(R.id.view_flipper);
        view_flipper.setFlipInterval(2000);
        view_flipper.startFlipping();

        // The three requests run in parallel and finish in any order; each callback writes only
        // its own list and views, so no order between them is needed.
        getAdData();
        getServiceData();
        getMainNotice();
    }

    /**
     * 通知消息列表
     */
    private void getMainNotice() {
        // Sent without a token header. The callback hands data.list to initNoticeData; a body
        // without a "code" or "data" key throws JSONException, which is only printed, and the
        // strip stays empty.
        OkGo.<String>get(Urls.URL_API_HOST + Urls.getMainNoticeList)
                .tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int code = jsonObject.getInt("code");
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONArray list = data.optJSONArray("list");
                    initNoticeData(list);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed request adds nothing, so the strip stays empty.
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
            }
        });
    }

    /**
     * Adds one item_flipper view per notice, in list order. The try sits inside the loop, so an
     * entry without "title" is skipped while the remaining entries are still added.
     */
    private void initNoticeData(JSONArray list) {
        for (int i = 0; i < list.length(); i++) {
            try {
                JSONObject jsonObject = list.getJSONObject(i);
                View view = mInflater.inflate(R.layout.item_flipper, null);
                TextView tvNotice = view.findViewById(R.id.tv_notice);
                tvNotice.setText(jsonObject.getString("title"));
                view_flipper.addView(view);
                // The link is built at tap time from the same notice object, with "" for any
                // missing field; contentId 12, channelId 3 and title "Rules" give WEB_LOCATION +
                // notice_detail + "?contentId=12&channelId=3&title=Rules".
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(MyApplication.getMyContext(), WebActivity.class);
                        intent.putExtra("url", Urls.WEB_LOCATION + Urls.notice_detail +
                                "?contentId=" + jsonObject.optString("contentId", "")
                                + "&channelId=" + jsonObject.optString("channelId", "")
                                + "&title=" + jsonObject.optString("title", ""));
                        startActivity(intent);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Reloads the activity list on every resume, including the first one right after onCreateView,
     * so coming back from another screen refreshes it.
     */
    @Override
    public void onResume() {
        super.onResume();
        getActivityData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 离开首页时取消本页未返回的请求，再次进入时 onCreateView 与 onResume 会重新请求
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * 查询任投banner
     */
    private void getAdData() {
        // Four outcomes reach start(): a non-zero code, a JSON error and a network error all show
        // the three local images, and a success shows the server images only if at least one ad
        // came back. The lists are fresh from initViews, so nothing is cleared here.
        OkGo.<String>get(Urls.URL_API_HOST + Urls.invest_ad_main)
                .tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int code = jsonObject.getInt("code");
                    if (code != 0) {
                        mBanner.setBannerTitles(imageTitle);
                        mBanner.setImages(imagePath);
                        //start banner; this should be called at last
                        mBanner.start();
                        return;
                    }
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        // Each element is mapped to an AdEntity from its own JSON text, then its
                        // imageId goes to imageUrl with an empty title; two ads give two entries
                        // in each of adEntitys, imageUrl and imageTitleUrl.
                        AdEntity adEntity = (AdEntity) JsonUtil.stringToObject(object.toString(), AdEntity.class);
                        adEntitys.add(adEntity);
                        // 图片地址从服务器拿
                        String imageId = object.getString("imageId");
                        imageTitleUrl.add("");
                        imageUrl.add(imageId);
                    }
                    //imageTitleUrl 和 imageUrl两个 List<String>即是从服务端获取到的文字和图片
                    // 查询到图片 调整显示
                    if (imageUrl.size() > 0) {
                        // Server lists are used only when the loop added at least one image; an
                        // empty data array falls back to the local set, and adEntitys then stays
                        // empty too.
                        mBanner.setBannerTitles(imageTitleUrl);
                        mBanner.setImages(imageUrl);
                    } else {
                        //不调整显示
                        mBanner.setBannerTitles(imageTitle);
                        mBanner.setImages(imagePath);
                    }

                    //start banner; this should be called at last
                    mBanner.start();
                } catch (JSONException e) {
                    // A parse error falls back to the local set so the banner still starts.
                    mBanner.setBannerTitles(imageTitle);
                    mBanner.setImages(imagePath);
                    //start banner; this should be called at last
                    mBanner.start();
                    e.printStackTrace();
                }


            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // A network failure shows the local set as well; both lists are set before
                // start().
                mBanner.setImages(imagePath);
                mBanner.setBannerTitles(imageTitle);
                //start banner; this should be called at last
                mBanner.start();
            }
        });
    }

    /**
     * 查询开通的服务
     */
    private void getServiceData() {
        // Built from HTTP, HOST and URL_SPLITTER rather than URL_API_HOST, and sent with the
        // stored token. Only a zero code reaches initServiceData, so on any other code, a parse
        // error or a network error no tiles are added, not even the "全部" (All) tile.
        OkGo.<String>get(Urls.HTTP + Urls.HOST + Urls.URL_SPLITTER + Urls.service_main)
                .tag(this).headers("token", MyApplication.token).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int code = jsonObject.getInt("code");
                    if (code != 0) return;
                    // Cleared before refilling, so the tile handlers only index services from this
                    // response.
                    serviceEntities.clear();
                    String data = jsonObject.optString("data");
                    List<ServiceEntity> serviceEntityList = JsonUtil.stringToList(data, ServiceEntity.class);
                    serviceEntities.addAll(serviceEntityList);
                    initServiceData();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
            }
        });
    }

    /**
     * Appends up to four service tiles and then the "全部" tile to ll_service. Each tile is a
     * vertical LinearLayout of width 0 and weight 1, so the tiles share the row equally; three
     * services give four tiles, each a quarter wide.
     */
    private void initServiceData() {
        // 服务最多显示4个
        int displayCount = serviceEntities.size();
        // Caps the count at four; seven services give four service tiles plus "全部", five tiles in
        // all.
        if (serviceEntities.size() > 4) displayCount = 4;
        for (int i = 0; i < displayCount; i++) {
            TextView textView = new TextView(mContext);
            // These weighted params go to the tile container itemLL, not to the text; the icon
            // gets a fixed 120 by 120 pixel box and the label a 20 pixel top margin.
            LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams
                    (0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            textViewParams.topMargin = 80;

            LinearLayout itemLL = new LinearLayout(mContext);
            LinearLayout.LayoutParams llItemParams = new LinearLayout.LayoutParams(120, 120);
            llItemParams.gravity = Gravity.CENTER_HORIZONTAL;


            LinearLayout.LayoutParams textSomeParams = new LinearLayout.LayoutParams
                    (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            textSomeParams.setMargins(0, 20, 0, 0);
            textSomeParams.gravity = Gravity.CENTER_HORIZONTAL;

            itemLL.setLayoutParams(textViewParams);
            itemLL.setOrientation(LinearLayout.VERTICAL);
            textView.setText(serviceEntities.get(i).getServiceName());
            textView.setTextSize(11);
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(textSomeParams);

            // Context.getColor(int) exists only from API 23, so on older devices the label keeps
            // the default text colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                textView.setTextColor(mContext.getColor(R.color.login_text));
            }

            final ImageView imageView = new ImageView(mContext);
            imageView.setLayoutParams(llItemParams);

            // Glide is bound to the application context, so the load is not tied to this
            // fragment's lifecycle; fitCenter scales the icon into the 120 pixel box.
            Glide.with(mContext.getApplicationContext())
                    .load(serviceEntities.get(i).getImg())
                    .fitCenter()
                    .into(imageView);
            itemLL.addView(imageView);
            itemLL.addView(textView);

            ll_service.addView(itemLL);
            // The index is copied into a final local for the anonymous listener; the click reads
            // serviceEntities at tap time, so it sees the list as it is then.
            final int finalI = i;
            // An empty or null url shows a "coming soon" toast. If serviceObj lacks "1", the user
            // must be logged in; then a "spom" special fetches its link through setOsType, a user
            // type outside serviceObj gets a toast, content type "1" opens the pass scan or a
            // WebActivity route, and any other type opens the raw url in MoneyWebActivity. If
            // serviceObj has "1", no login is needed and only user type and content type pick the
            // page. The tests use String.contains, so "2,3" matches user type "2".
            itemLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String userCount = getActivity().getSharedPreferences("userInfo",
                            Context.MODE_PRIVATE).getString("userCount", "");
                    if (serviceEntities.get(finalI).getUrl() == null || serviceEntities.get(finalI).getUrl().equals("")) {
                        Tips.showToast(getActivity(), "敬请期待");
                    } else {
                        // 获取服务的适合的人群
                        Log.d("serviceEntites", serviceEntities.toString());
                        // 获取用户类型
                        String userType = getUserType();
                        // Substring test: "1,3" contains "1", so such a service skips the login
                        // gate.
                        if (!serviceEntities.get(finalI).getServiceObj().contains("1")) {
                            if ("".equals(userCount)) {
                                new CustomIosDialog(getActivity())
                                        .setMessage("系统检测到您还未登录，请先登录")
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                Intent intent = new Intent(getActivity(), LoginSmsActivity.class);
                                                startActivity(intent);
                                            }
                                        })
                                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .createDialog().show();
                            } else {
                                Log.d("nowDate", getNowTime());

                                // 如果已经登录，读取手机号
                                JSONObject user;
                                try {
                                    // Expects the stored login JSON as {"user":{"phoneNum":...}};
                                    // if parsing fails, phoneNum keeps its previous value, which
                                    // is null before any successful read.
                                    user = new JSONObject(userCount).getJSONObject("user");
                                    phoneNum = user.getString("phoneNum");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                Log.d("phoneNum", phoneNum);

                                // getSpecial is null-checked first, so services without a special
                                // value fall through to the user type test.
                                if ((serviceEntities.get(finalI).getSpecial() != null) && serviceEntities.get(finalI).getSpecial().equals("spom")) {
                                    setOsType();
                                } else if (!serviceEntities.get(finalI).getServiceObj().contains(userType)) {
                                    // The toast is chosen by the last comma-separated value of
                                    // serviceObj: "2,3" with user type "4" gives "3" and the
                                    // staff-only message; a last value other than 2, 3 or 4 shows
                                    // nothing.
                                    switch (serviceEntities.get(finalI).getServiceObj().split(",")[serviceEntities.get(finalI).getServiceObj().split(",").length - 1]) {
                                        case "2":
                                            Tips.showToast(getActivity(), "该功能仅对普通用户开放！");
                                            break;
                                        case "3":
                                            Tips.showToast(getActivity(), "该功能仅对企业员工开放！");
                                            break;
                                        case "4":
                                            Tips.showToast(getActivity(), "该功能仅对企业管理员开放！");
                                            break;
                                    }
                                } else if (serviceEntities.get(finalI).getContentType().equals("1")) {
                                    // 如果是电子通行证，打开扫码
                                    if (serviceEntities.get(finalI).getId() == Constant.ELECTRONIC_PERMIT_ID || serviceEntities.get(finalI).getServiceName().equals("电子通行证")) {
                                        // The pass tile is matched by its id or by its display
                                        // name. The flag is set before goScan so that
                                        // onActivityResult sends an unprefixed scan to
                                        // checkElectronicPermit, which then relies on the phoneNum
                                        // read above.
                                        isElectronicPermitScan = true;
                                        goScan();
                                    } else {
                                        // Other content type "1" services are routes of the web
                                        // app, appended after "#/".
                                        Intent intent = new Intent(MyApplication.getMyContext(), WebActivity.class);
                                        intent.putExtra("url", Urls.WEB_LOCATION + "#/" + serviceEntities.get(finalI).getUrl());
                                        startActivity(intent);
                                    }
                                } else {
                                    // Any other content type is treated as a full link and passed
                                    // on unchanged.
                                    Intent intent = new Intent(MyApplication.getMyContext(), MoneyWebActivity.class);
                                    intent.putExtra("url", serviceEntities.get(finalI).getUrl());
                                    startActivity(intent);
                                }
                            }
                        } else {
                            // Open-to-visitors branch: no login check, and phoneNum is not read
                            // here.
                            if (serviceEntities.get(finalI).getServiceObj().contains(userType)) {
                                // A null content type is handled like any non-"1" type: the raw
                                // url opens in MoneyWebActivity.
                                if (serviceEntities.get(finalI).getContentType() != null) {
                                    if (serviceEntities.get(finalI).getContentType().equals("1")) {
                                        Intent intent = new Intent(MyApplication.getMyContext(), WebActivity.class);
                                        intent.putExtra("url", Urls.WEB_LOCATION + "#/" + serviceEntities.get(finalI).getUrl());
                                        Log.i("Mainfragment", Urls.WEB_LOCATION + "#/" + serviceEntities.get(finalI).getUrl());
                                        startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(MyApplication.getMyContext(), MoneyWebActivity.class);
                                        intent.putExtra("url", serviceEntities.get(finalI).getUrl());
                                        startActivity(intent);
                                    }
                                } else {
                                    Intent intent = new Intent(MyApplication.getMyContext(), MoneyWebActivity.class);
                                    intent.putExtra("url", serviceEntities.get(finalI).getUrl());
                                    startActivity(intent);
                                }

                            } else {
                                // Same toast mapping as in the login branch, from the last value
                                // of serviceObj.
                                switch (serviceEntities.get(finalI).getServiceObj().split(",")[serviceEntities.get(finalI).getServiceObj().split(",").length - 1]) {
                                    case "2":
                                        Tips.showToast(getActivity(), "该功能仅对普通用户开放！");
                                        break;
                                    case "3":
                                        Tips.showToast(getActivity(), "该功能仅对企业员工开放！");
                                        break;
                                    case "4":
                                        Tips.showToast(getActivity(), "该功能仅对企业管理员开放！");
                                        break;
                                }
                            }
                        }
                    }
                }
            });
        }

        // 默认添加“全部”
        TextView textView = new TextView(mContext);
        // The "全部" tile is built like a service tile but with a local icon and no server data, and
        // it is added after the loop so it always ends the row.
        LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams
                (0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        textViewParams.topMargin = 80;

        LinearLayout itemLL = new LinearLayout(mContext);
        LinearLayout.LayoutParams llItemParams = new LinearLayout.LayoutParams(120, 120);
        llItemParams.gravity = Gravity.CENTER_HORIZONTAL;


        LinearLayout.LayoutParams textSomeParams = new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textSomeParams.setMargins(0, 20, 0, 0);
        textSomeParams.gravity = Gravity.CENTER_HORIZONTAL;

        itemLL.setLayoutParams(textViewParams);
        itemLL.setOrientation(LinearLayout.VERTICAL);
        textView.setText("全部");
        textView.setTextSize(11);
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(textSomeParams);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            textView.setTextColor(mContext.getColor(R.color.login_text));
        }

        ImageView imageViewAll = new ImageView(mContext);
        imageViewAll.setLayoutParams(llItemParams);
        imageViewAll.setImageResource(R.mipmap.all);

        itemLL.addView(imageViewAll);
        itemLL.addView(textView);
        // Same target as the tv_all shortcut in onClick: MainActivity's static toServicePage.
        itemLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.toServicePage();
            }
        });
        ll_service.addView(itemLL);

    }

    /**
     * 获取现在时间
     *
     * @return 返回短时间格式 yyyy-MM-dd
     */
    private String getNowTime() {
        // Formats the current day as zero-padded yyyy-MM-dd, ten characters, in the device's
        // default time zone; checkByPhoneProjectDate and addElectronicsPermit both send it as
        // visitTime.
        Date nowTime = new Date();
        SimpleDateFormat sdf1;
        sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        return sdf1.format(nowTime);
    }

    /**
     * 1 游客 2 普通用户 3 企业员工 4 企业管理员
     */
    private String getUserType() {
        // Starts at "1" and returns it when no user is stored. Otherwise the checks run in order:
        // userService "0" without an enterprise id gives "2"; any enterprise id gives "3", so "4"
        // is reached only when the enterprise id is null and userService is not "0", and then
        // needs enterprise status "1" in loginData; anything else gives "".
        String userType = "1";

        User user = MyApplication.user;

        if (user == null) {
            return userType;
        } else {
            if (user.getUserService().equals("0") &&
                    user.getUserEnterpriseId() == null) {
                userType = "2";
            } else if (user.getUserEnterpriseId() != null) {
                userType = "3";
            } else if (MyApplication.loginData.getUserEnterpriseStatus().equals("1")) {
                userType = "4";
            } else {
                userType = "";
            }
        }
        return userType;


    }


    /**
     * 获取 spom 服务的跳转地址
     */
    private void setOsType() {
        // Sends osName=android with the token. A non-zero code shows the server msg as a toast; a
        // zero code opens data.url in MoneyWebActivity, and an empty url opens nothing.
        OkGo.<String>get(Urls.URL_API_HOST_IP + Urls.set_os_type)
                .tag(this).headers("token", MyApplication.token).params("osName", "android"
        ).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int code = jsonObject.getInt("code");
                    if (code != 0) {
                        String msg = jsonObject.getString("msg");
                        Tips.showToast(getActivity(), msg);
                        return;
                    }
                    JSONObject data = jsonObject.getJSONObject("data");
                    String url = data.getString("url");
                    if ((url != null) && !url.equals("")) {
                        Intent intent = new Intent(MyApplication.getMyContext(), MoneyWebActivity.class);
                        intent.putExtra("url", url);
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
            }
        });
    }

    /**
     * 获取活动信息
     *
     */
    private void getActivityData() {
        // Fixed query ps=2, cp=1 and type=100, sent with the token; only a zero code touches the
        // list.
        OkGo.<String>get(Urls.URL_API_HOST + Urls.invest_active_main)
                .tag(this).headers("token", MyApplication.token)
                .params("ps", "2").params("cp", "1").params("type", "100")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            int code = jsonObject.getInt("code");
                            if (code != 0) return;
                            // Cleared and refilled in place, then notified, because the adapter
                            // holds this same list object; data.list is handed over as JSON text
                            // for JsonUtil to map.
                            activeList.clear();
                            JSONObject data = jsonObject.optJSONObject("data");
                            String list = data.optString("list");
                            List<ActiveEntity> activeEntityList = JsonUtil.stringToList(list, ActiveEntity.class);
                            activeList.addAll(activeEntityList);
                            mainListAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }


    /**
     * userCount is read on every tap; when it is empty, the message, scan, advice, repair and
     * reporting shortcuts show the login dialog instead of opening their page. All other shortcuts
     * open their page directly, except parking, which only shows a toast.
     */
    @Override
    public void onClick(View v) {
        String userCount = getActivity().getSharedPreferences("userInfo",
                Context.MODE_PRIVATE).getString("userCount", "");
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_new_active:
                // 规定时间内连续点击多次打开环境切换弹框
                System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
                mHits[mHits.length - 1] = SystemClock.uptimeMillis();
                // mHits is a five-slot window: each tap shifts it left and stores the current
                // uptime last, so mHits[0] holds the fifth-latest tap. The SwitchEnvDialog opens
                // when that tap is no older than DURATION; taps at 0, 300, 600, 900 and 1200 ms
                // pass, since 0 >= 1200 - 2000. Unfilled slots hold 0, which passes only within 2
                // s of boot. The window is not reset, so a sixth quick tap opens another dialog.
                if (mHits[0] >= (SystemClock.uptimeMillis() - DURATION)) {
                    SwitchEnvDialog switchEnvDialog = new SwitchEnvDialog(getActivity());
                    switchEnvDialog.showAlertDialog();
                }
                break;
            case R.id.iv_message:
                if (userCount.equals("")) {
                    new CustomIosDialog(getActivity())
                            .setMessage("系统检测到您还未登录，请先登录")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(getActivity(), LoginSmsActivity.class);
                                    startActivity(intent);
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .createDialog().show();
                    return;
                }
                intent = new Intent(MyApplication.getMyContext(), WebActivity.class);
                intent.putExtra("url", Urls.WEB_LOCATION + Urls.message);
                startActivity(intent);
                break;
            // Only the camera permission is checked, but four are requested under request code 1;
            // this tap never starts the scan, so after granting the user taps again and reaches
            // the else branch.
            case R.id.iv_scan:
                // 检查相机权限，未授予则动态申请
                if (ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{
                                    Manifest.permission.CAMERA
                                    , Manifest.permission.ACCESS_FINE_LOCATION
                                    , Manifest.permission.READ_PHONE_STATE
                                    , Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            1);
                } else {
                    if (userCount.equals("")) {
                        new CustomIosDialog(getActivity())
                                .setMessage("系统检测到您还未登录，请先登录")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        Intent intent = new Intent(getActivity(), LoginSmsActivity.class);
                                        startActivity(intent);
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .createDialog().show();
                        return;
                    }
                    // Clears the pass flag, so an unprefixed scan from this icon goes to Check
                    // even if the pass tile set the flag earlier.
                    isElectronicPermitScan = false;
                    goScan();
                }
                break;
            case R.id.iv_search:
                intent = new Intent(MyApplication.getMyContext(), WebActivity.class);
                intent.putExtra("url", Urls.WEB_LOCATION + Urls.search);
                startActivity(intent);
                break;
            case R.id.ll_announcement:
                intent = new Intent(MyApplication.getMyContext(), WebActivity.class);
                intent.putExtra("url", Urls.WEB_LOCATION + Urls.announcement);
                startActivity(intent);
                break;
            case R.id.ll_news:
                intent = new Intent(MyApplication.getMyContext(), WebActivity.class);
                intent.putExtra("url", Urls.WEB_LOCATION + Urls.news);
                startActivity(intent);
                break;
            case R.id.ll_policy:
                intent = new Intent(MyApplication.getMyContext(), WebActivity.class);
                intent.putExtra("url", Urls.WEB_LOCATION + Urls.policy);
                startActivity(intent);
                break;
            case R.id.ll_advice:
                if (userCount.equals("")) {
                    new CustomIosDialog(getActivity())
                            .setMessage("系统检测到您还未登录，请先登录")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(getActivity(), LoginSmsActivity.class);
                                    startActivity(intent);
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .createDialog().show();
                    return;
                }
                intent = new Intent(MyApplication.getMyContext(), WebActivity.class);
                intent.putExtra("url", Urls.WEB_LOCATION + Urls.complaint);
                startActivity(intent);
                break;
            case R.id.ll_park_map:
                intent = new Intent(MyApplication.getMyContext(), WebActivity.class);
                intent.putExtra("url", Urls.WEB_LOCATION + Urls.map_park);
                startActivity(intent);
                break;
            case R.id.ll_free_trade:
                intent = new Intent(MyApplication.getMyContext(), WebActivity.class);
                intent.putExtra("url", Urls.WEB_LOCATION + Urls.zimaohui);
                startActivity(intent);
                break;
            case R.id.iv_hire:
                intent = new Intent(MyApplication.getMyContext(), WebActivity.class);
                intent.putExtra("url", Urls.WEB_LOCATION + Urls.general_room);
                startActivity(intent);
                break;
            case R.id.iv_2:
                intent = new Intent(MyApplication.getMyContext(), WebActivity.class);
                intent.putExtra("url", Urls.WEB_LOCATION + Urls.police_room);
                startActivity(intent);
                break;
            case R.id.iv_3:
                intent = new Intent(MyApplication.getMyContext(), WebActivity.class);
                intent.putExtra("url", Urls.WEB_LOCATION + Urls.homingListingsList);
                startActivity(intent);
                break;
            case R.id.tv_policy_room:
                intent = new Intent(MyApplication.getMyContext(), WebActivity.class);
                intent.putExtra("url", Urls.WEB_LOCATION + Urls.talent);
                startActivity(intent);
                break;
            case R.id.tv_repair:
                if (userCount.equals("")) {
                    new CustomIosDialog(getActivity())
                            .setMessage("系统检测到您还未登录，请先登录")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(getActivity(), LoginSmsActivity.class);
                                    startActivity(intent);
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .createDialog().show();
                    return;
                }
                intent = new Intent(MyApplication.getMyContext(), WebActivity.class);
                intent.putExtra("url", Urls.WEB_LOCATION + Urls.repair);
                startActivity(intent);
                break;
            case R.id.tv_reporting:
                if (userCount.equals("")) {
                    new CustomIosDialog(getActivity())
                            .setMessage("系统检测到您还未登录，请先登录")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(getActivity(), LoginSmsActivity.class);
                                    startActivity(intent);
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .createDialog().show();
                    return;
                }
                intent = new Intent(MyApplication.getMyContext(), WebActivity.class);
                intent.putExtra("url", Urls.WEB_LOCATION + Urls.addProblem);
                startActivity(intent);
                break;
            case R.id.tv_parking:
                Tips.showToast(getActivity(), "敬请期待！！！");
                break;
            case R.id.tv_all:
                MainActivity.toServicePage();
                break;

        }
    }

    /**
     * Constant.REQUEST_CODE_SCAN_LOGIN is the request code onActivityResult matches.
     */
    private void goScan() {
        Intent openCameraIntent = new Intent(getActivity(), CaptureActivity.class);
        // Started from the fragment rather than the activity, so the result comes back to this
        // fragment's onActivityResult.
        startActivityForResult(openCameraIntent, Constant.REQUEST_CODE_SCAN_LOGIN);
    }


    @Override
    public void OnBannerClick(int position) {
        // adEntitys stays empty while the local fallback images are shown, so taps on them do
        // nothing. origin "0" opens gotoUrl as given; any other origin opens the ad detail page
        // with contentId appended to the path.
        if (adEntitys.size() <= 0) {
            return;
        }
        // Banner positions follow imageUrl, which was filled in the same loop as adEntitys, so the
        // index points to the tapped ad.
        AdEntity ad = adEntitys.get(position);

        if (ad.getOrigin().equals("0")) {
            Intent intent = new Intent(MyApplication.getMyContext(), WebActivity.class);
            intent.putExtra("url", ad.getGotoUrl());
            startActivity(intent);
        } else {
            Intent intent = new Intent(MyApplication.getMyContext(), WebActivity.class);
            intent.putExtra("url", Urls.WEB_LOCATION + Urls.adDetail + ad.getContentId());
            startActivity(intent);
        }

    }


    /**
     * Both strings must parse as doubles, or parseDouble throws NumberFormatException. bd_decrypt
     * runs first because the URI reads the gg_lat and gg_lon it writes; setPackage limits the
     * intent to one map app, and startActivity throws ActivityNotFoundException when no matching
     * app is installed.
     */
    private void goToGaode(String new_latitude, String new_longitude) {
        bd_decrypt(Double.parseDouble(new_latitude), Double.parseDouble(new_longitude));
        StringBuffer stringBuffer = new StringBuffer("androidamap://route?sourceApplication=").append("amap");
        stringBuffer.append("&dlat=").append(gg_lat)
                .append("&dlon=").append(gg_lon)
                .append("&dname=").append("中关村")
                .append("&dev=").append(0).append("&t=").append(0);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(stringBuffer.toString()));
        intent.setPackage("com.autonavi.minimap");
        startActivity(intent);
    }

    /**
     * Shifts longitude by 0.0065 and latitude by 0.006, turns the result into a radius and an
     * angle, nudges each by a small sine or cosine term, and turns them back into longitude and
     * latitude in gg_lon and gg_lat. It returns nothing; callers read the fields.
     */
    void bd_decrypt(double bd_lat, double bd_lon) {
        double x = bd_lon - 0.0065, y = bd_lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * Math.PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * Math.PI);
        gg_lon = z * Math.cos(theta);
        gg_lat = z * Math.sin(theta);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        Log.i("onActivityResult", "BaseAgentWebActivity onActivityResult");

        // Only goScan's request code is handled here. A cancelled scan or a missing data
        // intent does nothing.
        if (requestCode == Constant.REQUEST_CODE_SCAN_LOGIN) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                String codedContent = data.getStringExtra("codedContent");
                Bitmap codedBitmap = data.getParcelableExtra("codedBitmap");

                Log.d("++++++++++++++++", codedContent);
                String type = "";
                String isProject = "";
                // Only the first two "-" parts count: "activitySign-42" calls CheckActivity("42")
                // and "preview-ab12" calls CheckPreview("ab12"), while "a-b-c" uses "a" and "b".
                // Text with no "-" leaves type empty and goes whole to Check or
                // checkElectronicPermit, by the flag. The two known prefixes win even when the
                // pass tile started the scan.
                String[] split = codedContent.split("-");

                if (split.length >= 2) {
                    type = split[0];
                    isProject = split[1];
                }

                if (type.equals("activitySign")) {
                    CheckActivity(isProject);
                } else if (type.equals("preview")) {
                    // 若扫描预览二维码
                    CheckPreview(isProject);
                } else if (!isElectronicPermitScan) {
                    Check(codedContent);
                } else {
                    checkElectronicPermit(codedContent);
                }
            }
        }
    }


    /**
     * Sends the scanned id with the token; a zero code shows a sign-in success dialog, and any
     * other code shows the server msg in the same kind of dialog.
     */
    private void CheckActivity(String activityId) {
        OkGo.<String>get(Urls.URL_API_HOST + Urls.check_scan_value_activity)
                .tag(this).params("id", activityId).headers("token", MyApplication.token)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            int code = jsonObject.getInt("code");
                            String msg = jsonObject.getString("msg");
                            if (code == 0) {

                                showResultReminder(getActivity(), "签到成功！");


                            } else {
                                showResultReminder(getActivity(), msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }

    // 入驻企业预览扫描后进入详情页面
    private void CheckPreview(String uuid) {
        // The uuid becomes a route of the preview web app after "#/"; no request is made.
        String url = Urls.WEB_LOCATION_PREVIEW + "#/" + uuid;
        Log.d("++++++++++++++++++++++", url);
        Intent intent = new Intent(MyApplication.getMyContext(), WebActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }


    /**
     * 检查是否是项目
     *
     * @param projectUUId
     */
    private void checkElectronicPermit(String projectUUId) {
        // Step 2 of the pass flow. Looks up the project by the scanned UUID and keeps the first
        // entry's uuid, name and phonetic. It then goes to step 3 with the phoneNum saved when the tile was
        // clicked. An empty data array makes getJSONObject(0) throw; that is only logged, so the
        // flow stops there.
        OkGo.<String>get(Urls.URL_API_HOST_INVEST + Urls.get_list_by_uuids)
                .tag(this).params("UUIDs", projectUUId)
                .headers("token", MyApplication.token)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            Log.d("+++++步骤2 查询项目信息", response.body());
                            JSONObject jsonObject = new JSONObject(response.body());
                            int code = jsonObject.getInt("code");
                            String msg = jsonObject.getString("msg");
                            if (code != 0) {
                                Tips.showToast(MyApplication.getMyContext(), msg);
                            } else {
                                JSONArray data = jsonObject.getJSONArray("data");
                                JSONObject info = data.getJSONObject(0);
                                projectId = info.getString("uuid");
                                projectName = info.getString("name");
                                // With a null fallback, phonetic stays null when the project has
                                // none, which addElectronicsPermit tests before comparing.
                                phonetic = info.optString("phonetic", null);
                                toCompany = projectName;
                                // 查看添加电子通行证 步骤3
                                checkElectronicCard(phoneNum);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * 检查是否已经添加过通行证
     *
     * @param phoneNumber
     * @param projectId
     */
    private void checkByPhoneProjectDate(String phoneNumber, String projectId) {
        // Looks up a pass for this phone, project and today's date. It runs after
        // addElectronicsPermit succeeds, to open the pass just created.
        String nowTime = getNowTime();
        OkGo.<String>get(Urls.URL_API_HOST_PROPERTY_DOUBLE_SPLITTER + Urls.check_by_phone_project_date)
                .tag(this).params("phoneNum", phoneNumber).params("projectId", projectId)
                .params("visitTime", nowTime)
                .headers("token", MyApplication.token)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            Log.d("+++++检查电子通行证是否生成过", response.body());
                            JSONObject jsonObject = new JSONObject(response.body());

                            // getString turns a JSON null into the string "null", so this test
                            // catches a null data value as well as the text "null"; any object
                            // falls to the else branch.
                            String data = jsonObject.getString("data");
                            // 如果未生成过通行证 重新生成
                            if (data.equals("null")) {
                                // 判断完项目后，判断人员时间状态，绿牌/黄牌
                                checkElectronicCard(phoneNumber);
                            } else {
                                JSONObject dataJo = jsonObject.getJSONObject("data");
                                String specail = dataJo.getString("specail");
                                String url;
                                int id = dataJo.getInt("id");
                                // specail "1" opens the workerPass page and "2" the visitorPass
                                // page, both keyed by the pass id; id 57 gives WEB_LOCATION +
                                // "#/workerPass?id=57". Any other value opens nothing.
                                if (specail.equals("1")) {
                                    url = Urls.WEB_LOCATION + "#/" + "workerPass?id=" + id;
                                    goWebActivity(url);
                                } else if (specail.equals("2")) {
                                    url = Urls.WEB_LOCATION + "#/" + "visitorPass?id=" + id;
                                    goWebActivity(url);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * 按手机号查询电子工牌
     *
     * @param phoneNumber
     */
    private void checkElectronicCard(String phoneNumber) {
        // Looks up a card by phone number. A null data means no card and leads to the yellow
        // lookup; otherwise the card's name, cardImg and companyName are stored before the green
        // lookup, because addElectronicsPermit reads those fields.
        OkGo.<String>get(Urls.URL_API_HOST + Urls.get_by_phone_number)
                .tag(this).params("phoneNumber", phoneNumber)
                .headers("token", MyApplication.token)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Log.d("+++++步骤3 查询电子工牌", response.body());
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            String data = jsonObject.getString("data");
                            // 若data为null，没有电子工牌，查询当天的黄牌
                            if (data.equals("null")) {
                                getByYellowSpecail();
                            } else {
                                JSONObject info = jsonObject.getJSONObject("data");
                                visiteName = info.getString("name");
                                companyAddr = info.getString("cardImg");
                                visitorCompany = info.getString("companyName");
                                getByGreenSpecail();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }


    /**
     * 判断今天是否已经生成绿牌
     */
    private void getByGreenSpecail() {
        // Queries with specail 1, the phoneNum field rather than checkElectronicCard's argument,
        // and projectId. No pass today leads to addElectronicsPermit; an existing one opens its
        // workerPass page by id.
        OkGo.<String>get(Urls.URL_API_HOST_PROPERTY_DOUBLE_SPLITTER + Urls.get_by_special)
                .tag(this).params("phoneNum", phoneNum).params("specail", 1).params("projectId", projectId)
                .headers("token", MyApplication.token)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {

                        Log.d("+++++步骤4 查询当天的绿牌", response.body());
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            String data = jsonObject.getString("data");
                            // 如果今天还没有生成绿牌
                            if (data.equals("null")) {
                                // 生成绿牌
                                addElectronicsPermit();
                            } else {
                                JSONObject dataJo = jsonObject.getJSONObject("data");
                                int id = dataJo.getInt("id");
                                String url = Urls.WEB_LOCATION + "#/" + "workerPass?id=" + id;
                                goWebActivity(url);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }


    /**
     * 判断今天是否已经生成黄牌
     */
    private void getByYellowSpecail() {
        // Same query with specail 2. No pass today opens the registration page with projectId and
        // projectName in its query; an existing one opens its visitorPass page by id.
        OkGo.<String>get(Urls.URL_API_HOST_PROPERTY_DOUBLE_SPLITTER + Urls.get_by_special)
                .tag(this).params("phoneNum", phoneNum).params("specail", 2).params("projectId", projectId)
                .headers("token", MyApplication.token)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Log.d("+++++步骤5 查询当天的黄牌", response.body());
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            String data = jsonObject.getString("data");
                            // 如果没有生成黄牌，跳转到登记页面
                            if (data.equals("null")) {
                                String url = Urls.WEB_LOCATION + "#/" + "registrationEpidemicSituation?projectId="
                                        + projectId + "&projectName=" + projectName;
                                goWebActivity(url);
                            } else {
                                JSONObject dataJo = jsonObject.getJSONObject("data");
                                int id = dataJo.getInt("id");
                                String url = Urls.WEB_LOCATION + "#/" + "visitorPass?id=" + id;
                                goWebActivity(url);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }


    /**
     * Builds the request body only from fields set earlier in the chain, so it depends on
     * checkElectronicPermit and checkElectronicCard having filled them; specail is fixed to "1"
     * here.
     */
    private void addElectronicsPermit() {

        ElectronicsPermit permit = new ElectronicsPermit();
        permit.setPhoneNum(phoneNum);
        permit.setVisitorCompany(visitorCompany);
        permit.setVisiteName(visiteName);
        permit.setProjectId(projectId);
        // The projectName field carries phonetic, which may be null; the full project name goes to
        // toCompany below.
        permit.setProjectName(phonetic);
        // 1 =》绿牌  2 =》黄牌
        permit.setSpecail("1");
        permit.setCompanyAddr(companyAddr);
        permit.setVisitTime(getNowTime());
        permit.setToCompany(projectName);

        // certificateType is set to 1 only when phonetic exists and differs from projectName:
        // phonetic "ABC" with name "Alpha Beta Center" sets it, while an equal or null phonetic
        // leaves the permit's default.
        if ((phonetic != null) && !phonetic.equals(projectName)) {
            // 项目名称与项目简称不同时设置证照类型 1
            permit.setCertificateType(1);
        }
        // A zero code calls checkByPhoneProjectDate with the same phone and project to fetch and
        // open the pass; any other code shows the server msg.
        OkGo.<String>post(Urls.URL_API_HOST_PROPERTY_DOUBLE_SPLITTER + Urls.add_electronics_permit)
                .tag(this).headers("token", MyApplication.token)
                .upJson(JsonUtil.objectToString(permit))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response.body());
                            Log.d("+++++生成电子通行证", response.body());
                            int code = jsonObject.getInt("code");
                            String msg = jsonObject.getString("msg");
                            if (code == 0) {
                                checkByPhoneProjectDate(phoneNum, projectId);
                            } else {
                                Tips.showToast(MyApplication.getMyContext(), msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }


    //判断二维码类型
    private void Check(final String uuid) {
        // The whole scanned text is checked as a uuid, without a token header. A zero code asks
        // the user to confirm logging in to the web version, and only that confirmation calls
        // setValue; any other code shows the server msg.
        OkGo.<String>get(Urls.URL_API_HOST + Urls.check_scan_value)
                .tag(this).params("uuid", uuid)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            int code = jsonObject.getInt("code");
                            final String msg = jsonObject.getString("msg");
                            Log.d("==========msg", msg + " " + code);
                            if (code == 0) {
                                new CustomIosDialog(getActivity())
                                        .setMessage("是否确认登录i前海网页版？")
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                setValue(uuid);
                                            }
                                        })
                                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).createDialog().show();

                            } else {
                                Tips.showToast(MyApplication.getMyContext(), msg);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * Opens WebActivity through the application context with the given url, and logs the url; the
     * pass handlers use it for every page they open.
     */
    private void goWebActivity(String url) {
        Intent intent = new Intent(MyApplication.getMyContext(), WebActivity.class);
        intent.putExtra("url", url);
        Log.i("Mainfragment", url);
        startActivity(intent);
    }

    //显示回馈结果弹框
    private void showResultReminder(Context context, String msg) {
        // One-button dialog with the given message; CheckActivity uses it for both success and
        // failure.
        new CustomIosDialog(context).setMessage(msg).setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).createDialog().show();
    }




    /**
     * Posts {"uuid", "token"} as a JSON body, with the token in the body rather than in a header.
     * Success is silent; only a non-zero code shows the server msg.
     */
    private void setValue(String uuid) {
        Map map = new HashMap();
        map.put("uuid", uuid);
        map.put("token", MyApplication.token);
        OkGo.<String>post(Urls.URL_API_HOST + Urls.set_value)
                .tag(this).upJson(JsonUtil.objectToString(map))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            int code = jsonObject.getInt("code");
                            String msg = jsonObject.getString("msg");
                            if (code != 0) {
                                Tips.showToast(MyApplication.getMyContext(), msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }


    /**
     * Five taps within DURATION, 2 * 1000 = 2000 ms, open the SwitchEnvDialog.
     */
    static final int COUNTS = 5;//点击次数
    static final long DURATION = 2 * 1000;//规定有效时间
    /**
     * Uptimes of the last COUNTS taps in milliseconds, oldest first; field initializers run at
     * construction, so the array exists before any click even though it is declared last.
     */
    long[] mHits = new long[COUNTS];

}
