/*
 * Shows the details of one housing listing whose id arrives in the intent under "build_key".
 * onCreate first wires the views in initView, then initData requests the record. Its success
 * callback stores the record in mRecord, and setView fills the text fields, the three banner image
 * lists, the advantage tags and the facility icons. The plan, VR and floor radio buttons swap
 * which list the banner shows, and rg_manage swaps the text between the project and developer
 * introductions. The checkbox adds or removes a favourite through collection and cancelCollection,
 * undoing the tick when the request fails.
 */
package com.mivobex.qianhai.investment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.mivobex.qianhai.BaseActivity;
import com.mivobex.qianhai.MyApplication;
import com.mivobex.qianhai.R;
import com.mivobex.qianhai.basic.LoginSmsActivity;
import com.mivobex.qianhai.common.Urls;
import com.mivobex.qianhai.entity.CollectionEntity;
import com.mivobex.qianhai.entity.Record;
import com.mivobex.qianhai.entity.RecordListDetail;
import com.mivobex.qianhai.entity.RegCallBack;
import com.mivobex.qianhai.utils.AppUtil;
import com.mivobex.qianhai.utils.JsonUtil;
import com.mivobex.qianhai.utils.Tips;
import com.mivobex.qianhai.widget.CustomIosDialog;
import com.mivobex.qianhai.widget.MyImageLoader;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;

public class InvestmentDetailActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, OnBannerListener {
    private RadioGroup rg_image;
    private RadioButton rb_plane, rb_vr, rb_floor_btn;
    private Button btn_apply;
    private TextView tv_name, tv_area, tv_prise, tv_Decoration, tv_use, tv_floor,
            tv_introduction;
    private LinearLayout ll_Surrounding;
    private RadioGroup rg_manage;
    private CheckBox cb_collection;
    /**
     * Text currently shown in tv_introduction; onCheckedChanged shows it unchanged while mRecord
     * is still null, which is why it starts as an empty string rather than null.
     */
    private String introduction = "";
    /**
     * Listing id read from the intent in initData and sent in the detail, collect and
     * cancel-collect requests.
     */
    private String mId;

    private RelativeLayout rl_tab_img;

    /**
     * Record returned by the detail request; it stays null until that request succeeds, which
     * onCheckedChanged checks before reading it.
     */
    private Record mRecord;
    private MyImageLoader mMyImageLoader;
    private Banner mBanner;

    // 三个Banner的图片列表和对应的图片名列表
    private ArrayList<String> imagePathHu;
    /**
     * setView adds one title per image path in each pair of lists, so each title list stays as
     * long as its path list; plan titles are the image index as text, VR and floor titles are
     * empty strings.
     */
    private ArrayList<String> imageTitleHu;

    private ArrayList<String> imagePathVR;
    private ArrayList<String> imageTitleVR;

    private ArrayList<String> imagePathFloor;
    private ArrayList<String> imageTitleFloor;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithDefaultTitle(R.layout.activity_investment_detail, 1, 0);
        setTitle("房源详情", "", 0);
        // initView must run before initData, because the response callback writes into the lists
        // and views that initView creates.
        initView();
        initData();
    }

    //初始化页面数据
    private void initData() {
        Intent intent = getIntent();
        Bundle data = intent.getExtras();
        // The default argument makes a missing extra give an empty id rather than null.
        mId = data.getString("build_key", "");
        String userId = null;
        // userId stays null when nobody is logged in; the response's ifCollection field is what
        // setView later uses for the favourite tick.
        if (MyApplication.user != null)
            userId = MyApplication.user.getId();
        // tag(this) groups the request under this activity so OkGo can cancel it by tag.
        OkGo.<String>get(Urls.getRecommendDetail)
                .tag(this)
                .params("housingResourceId", mId)
                .params("userId", userId)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Tips.dismissProgress();
                        String body = response.body();
                        // A null body or a null parse result leaves the page unfilled with no
                        // toast; only a transport failure reaches onError and shows a message.
                        if (body != null) {
                            RecordListDetail detail = (RecordListDetail) JsonUtil.stringToObject(body, RecordListDetail.class);
                            if (detail != null) {
                                Record record = detail.getData();
                                // mRecord is set before setView so later actions such as the apply
                                // button and the introduction tabs see the loaded record.
                                mRecord = record;
                                setView(record);

                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        Tips.dismissProgress();
                        Tips.showToast(InvestmentDetailActivity.this, "获取数据失败");
                    }
                });
    }

    private void setView(Record record) {
        AppUtil.getFirstImg(record.getPlaneGraph());

        // Each comma-separated URL becomes one banner entry; for example "a.jpg,b.jpg" adds two
        // paths and two empty titles to the VR lists.
        String[] VR = record.getVrHouseView().split(",");
        for (int i = 0; i < VR.length; i++) {
            imageTitleVR.add("");
            imagePathVR.add(VR[i]);
        }

        String[] Floor = record.getFloorPlans().split(",");
        for (int i = 0; i < Floor.length; i++) {
            imageTitleFloor.add("");
            imagePathFloor.add(Floor[i]);
        }

        // Plan images get their index as title, so "p1.jpg,p2.jpg" yields titles "0" and "1",
        // which the title-style banner displays.
        String[] huxing = record.getPlaneGraph().split(",");
        for (int i = 0; i < huxing.length; i++) {
            imageTitleHu.add(i + "");
            imagePathHu.add(huxing[i]);
        }
        // The plan list is shown first, matching rb_plane, which initView checks by default.
        mBanner.setImages(imagePathHu);
        mBanner.setBannerTitles(imageTitleHu);
        mBanner.start();

        tv_name.setText(record.getRoomDetail());
        tv_area.setText(record.getAcreage() + "㎡");
        // The price is truncated, not rounded: 1234.9 is shown as 1234元.
        int prepaidPrice = new Double(record.getPrepaidPrice()).intValue();
        tv_prise.setText(prepaidPrice + "元");
        tv_Decoration.setText(record.getDecorationSituation());
        tv_use.setText(record.getPurpose());
        // Shown as current floor over total storeys; floor 5 of 30 reads "5/30".
        tv_floor.setText(record.getFloorId() + "/" + record.getTotalStoreys());

        // Only the exact string "true" ticks the favourite box and sets its label; any other
        // value, including null, leaves the box as the layout defines it.
        if (record.getIfCollection() != null && record.getIfCollection().equals("true")) {
            cb_collection.setChecked(true);
            cb_collection.setText("已收藏");
        }
        String[] advantageArr = record.getAdvantageList();
        // Old tags are removed first so that populating the view again does not stack duplicate
        // tags.
        ll_Surrounding.removeAllViews();
        for (int i = 0; i < advantageArr.length; i++) {
            TextView tv_advantage = new TextView(InvestmentDetailActivity.this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(10, 0, 0, 0);
            tv_advantage.setLayoutParams(params);
            tv_advantage.setPadding(16, 8, 16, 8);
            tv_advantage.setBackground(getDrawable(R.drawable.shape_advantage_bg));
            tv_advantage.setText(advantageArr[i]);
            tv_advantage.setTextSize(10);
            // Context.getColor(int) exists only from API 23, so on older devices the tag keeps the
            // default text colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                tv_advantage.setTextColor(getColor(R.color.investment_ad));
            }
            ll_Surrounding.addView(tv_advantage);

        }

        // The project introduction is shown first, matching rb_project, which initView checks.
        introduction = record.getIntroduction();
        tv_introduction.setText(introduction);
        // Each comma-separated facility becomes one TextView with its icon above its label, all
        // placed in a single horizontal row; getPic chooses the icon from the facility name.
        String[] arr = record.getSupportingFacilities().split(",");
        LinearLayout linearlayout = new LinearLayout(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(68, 0, 0, 0);
        for (int i = 0; i < arr.length; i++) {
            if (i == 0) {
                params.setMargins(38, 0, 0, 0);
            } else if (i == arr.length - 1) {
                params.setMargins(68, 0, 38, 0);
            } else {
                params.setMargins(68, 0, 0, 0);
            }
            TextView tx = new TextView(this);
            tx.setLayoutParams(params);
            Drawable drawable = getPic(arr[i]);
            /// 这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getIntrinsicHeight());
            tx.setCompoundDrawables(null, drawable, null, null);
            tx.setCompoundDrawablePadding(32);
            tx.setText(arr[i]);
            tx.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            linearlayout.addView(tx);
        }
        LinearLayout ll_support = (LinearLayout)findViewById(R.id.ll_support);
        ll_support.addView(linearlayout);
    }


    /**
     * Picks an icon by testing the facility name against each keyword in the order written, so the
     * first match wins: "地铁站" contains "地铁" and gets the subway icon. A name matching no keyword
     * falls to the building icon, so every path assigns a drawable.
     */
    private Drawable getPic(String arr) {
        Drawable drawable = null;
        if(arr.contains("空调")){
            drawable = getResources().getDrawable(R.mipmap.v_booking_11);
        } else if(arr.contains("wifi")){
            drawable = getResources().getDrawable(R.mipmap.wifi);
        } else if(arr.contains("写字楼")){
            drawable = getResources().getDrawable(R.mipmap.v_booking_14);
        } else if(arr.contains("公园")){
            drawable = getResources().getDrawable(R.mipmap.tree);
        } else if(arr.contains("学校")){
            drawable = getResources().getDrawable(R.mipmap.school);
        } else if(arr.contains("地铁")){
            drawable = getResources().getDrawable(R.mipmap.subway);
        } else if(arr.contains("公交站")){
            drawable = getResources().getDrawable(R.mipmap.bus);
        } else if(arr.contains("购物")){
            drawable = getResources().getDrawable(R.mipmap.shopping);
        } else if(arr.contains("文化场馆")){
            drawable = getResources().getDrawable(R.mipmap.culture);
        } else if(arr.contains("医院")){
            drawable = getResources().getDrawable(R.mipmap.hospital);
        } else if(arr.contains("餐饮")){
            drawable = getResources().getDrawable(R.mipmap.eat);
        } else if(arr.contains("停车场")){
            drawable = getResources().getDrawable(R.mipmap.v_booking_23);
        } else if(arr.contains("照明")){
            drawable = getResources().getDrawable(R.mipmap.v_booking_17);
        } else if(arr.contains("饮水机")){
            drawable = getResources().getDrawable(R.mipmap.v_booking_20);
        } else {
            drawable = getResources().getDrawable(R.mipmap.building);
        }
        return drawable;
    }


    private void initView() {

        // The six lists are created before any view work because setView and the tab click
        // handlers add to and read from them.
        imagePathVR = new ArrayList<>();
        imagePathHu = new ArrayList<>();
        imagePathFloor = new ArrayList<>();

        imageTitleHu = new ArrayList<>();
        imageTitleVR = new ArrayList<>();
        imageTitleFloor = new ArrayList<>();

        // 房屋类型三选一
        rg_image = (RadioGroup) findViewById(R.id.rg_image);
        rb_plane = (RadioButton) findViewById(R.id.rb_plane);
        // These are click listeners, not a checked-change listener, so rg_image.check at the end
        // of initView does not run them; tapping the already selected button reloads and restarts
        // the same list.
        rb_plane.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rb_plane.isChecked()) {
                    mBanner.setImages(imagePathHu);
                    mBanner.setBannerTitles(imageTitleHu);
                    mBanner.start();
                }
            }
        });
        rb_vr = (RadioButton) findViewById(R.id.rb_vr);
        rb_vr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rb_vr.isChecked()) {
                    mBanner.setImages(imagePathVR);
                    mBanner.setBannerTitles(imageTitleVR);
                    mBanner.start();
                }
            }
        });
        rb_floor_btn = (RadioButton) findViewById(R.id.rb_floor_btn);
        rb_floor_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rb_floor_btn.isChecked()) {
                    mBanner.setImages(imagePathFloor);
                    mBanner.setBannerTitles(imageTitleFloor);
                    mBanner.start();
                }
            }
        });

        // 固定按钮预约看房
        btn_apply = (Button) findViewById(R.id.btn_apply);
        btn_apply.setOnClickListener(this);

        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_area = (TextView) findViewById(R.id.tv_area);
        tv_prise = (TextView) findViewById(R.id.tv_prise);
        tv_Decoration = (TextView) findViewById(R.id.tv_Decoration);
        tv_use = (TextView) findViewById(R.id.tv_use);
        tv_floor = (TextView) findViewById(R.id.tv_floor);
        ll_Surrounding = (LinearLayout) findViewById(R.id.ll_Surrounding);
        tv_introduction = (TextView) findViewById(R.id.tv_introduction);

        rg_manage = (RadioGroup) findViewById(R.id.rg_manage);
        // The listener is registered before check, so a selection change made by check goes
        // through onCheckedChanged; mRecord is still null then, so the empty introduction is shown
        // until setView fills it.
        rg_manage.setOnCheckedChangeListener(this);
        rg_manage.check(R.id.rb_project);
        cb_collection = (CheckBox) findViewById(R.id.cb_collection);
        // A click listener is used rather than a checked-change listener: the box has already
        // toggled when onClick runs, and the setChecked calls that undo a failed request do not
        // start another request.
        cb_collection.setOnClickListener(this);

        rl_tab_img = (RelativeLayout) findViewById(R.id.rl_tab_img);
        FrameLayout.LayoutParams rl_img_params = (FrameLayout.LayoutParams) rl_tab_img.getLayoutParams();
        // Places the tab bar 26 px above the banner's bottom edge, since the banner is width*3/4
        // tall; on a 1080 px wide screen the banner is 810 px and the bar's top margin is 784 px.
        rl_img_params.topMargin = getResources().getDisplayMetrics().widthPixels * 3 / 4 - 26;
        rl_tab_img.setLayoutParams(rl_img_params);
        //创建图片加载器对象
        mMyImageLoader = new MyImageLoader();
        mBanner = (Banner) findViewById(R.id.banner);
        FrameLayout.LayoutParams banner_params = (FrameLayout.LayoutParams) mBanner.getLayoutParams();
        //设置宽和高，宽为屏幕宽度，高宽比为3:4
        banner_params.width = getResources().getDisplayMetrics().widthPixels;
        banner_params.height = banner_params.width * 3 / 4;
        mBanner.setLayoutParams(banner_params);
        //设置banner的样式
        mBanner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR_TITLE);
        //把创建好的图片加载器传递给对象
        mBanner.setImageLoader(mMyImageLoader);
        //设置轮播动画
        mBanner.setBannerAnimation(Transformer.ZoomOutSlide);
        //设置自动轮播时间
        mBanner.setDelayTime(3000);
        //设置是否自动轮播
        mBanner.isAutoPlay(true);
        //设置指示器位置
        mBanner.setIndicatorGravity(BannerConfig.CENTER);

        mBanner.setOnBannerListener(this);
        // Selects the plan tab to match the plan images that setView loads first.
        rg_image.check(R.id.rb_plane);

    }


    @Override
    public void OnBannerClick(int position) {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_apply:
                // 启动申请看房页面
                Intent i = new Intent(InvestmentDetailActivity.this, InvestmentApplyActivity.class);
                // The whole record is passed as a JSON string; before the detail request succeeds
                // mRecord is still null.
                i.putExtra("record_key", JsonUtil.objectToString(mRecord));
                InvestmentDetailActivity.this.startActivity(i);
                break;
            case R.id.cb_collection:
                // A CheckBox flips its state before onClick runs, so an unchecked box means the
                // user just removed the favourite and a checked box means they just added it.
                if (!cb_collection.isChecked()) {
                    cancelCollection();
                } else {
                    SharedPreferences preferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                    // An empty or missing "userCount" in the "userInfo" preferences is taken as
                    // not logged in.
                    String userCount = preferences.getString("userCount", "");
                    if (userCount.equals("")) {
                        new CustomIosDialog(InvestmentDetailActivity.this).setMessage("系统检测到您还未登录，请先登录")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        Intent intent = new Intent(InvestmentDetailActivity.this, LoginSmsActivity.class);
                                        InvestmentDetailActivity.this.startActivity(intent);
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).createDialog().show();
                        // The tick is undone right away, whatever the user then picks in the
                        // dialog, because no request was sent.
                        cb_collection.setChecked(false);

                    } else {
                        collection();
                    }

                }

                break;

        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (group.getId() == R.id.rg_manage) {
            switch (checkedId) {
                case R.id.rb_project:
                    if (mRecord != null) {
                        introduction = mRecord.getIntroduction();
                    }
                    tv_introduction.setText(introduction);
                    break;

                case R.id.rb_company:
                    if (mRecord != null) {
                        introduction = mRecord.getDevelopersIntroduction();
                    }
                    tv_introduction.setText(introduction);
                    break;
            }
        }
    }

    /**
     * 取消收藏
     */
    private void cancelCollection() {
        // The box is already unticked when this runs; the callbacks keep that state on code "0"
        // and tick it again on any other code or on a network error.
        CollectionEntity house = new CollectionEntity();
        house.setHousingId(mId);
        house.setUserId(MyApplication.user.getId());
        OkGo.<String>post(Urls.cancelCollection)
                .tag(this)
                .upJson(JsonUtil.objectToString(house))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        //统一监听
                        Tips.dismissProgress();
                        String body = response.body();
                        RegCallBack regCallBack = (RegCallBack) JsonUtil.stringToObject(body, RegCallBack.class);
                        // A response that does not parse leaves the box unticked and shows no
                        // message.
                        if (regCallBack != null) {
                            if (regCallBack.getCode().equals("0")) {
                                Toast.makeText(InvestmentDetailActivity.this, "取消收藏", Toast.LENGTH_SHORT).show();
                                cb_collection.setText("收藏");
                            } else {
                                cb_collection.setChecked(true);
                                Toast.makeText(InvestmentDetailActivity.this, regCallBack.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                            Log.i("Investmentdetail", "===" + regCallBack.getMsg() + "===");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        cb_collection.setChecked(true);
                        //统一处理错误监听
                        Tips.dismissProgress();
                        Tips.showToast(InvestmentDetailActivity.this, "操作失败，请检查网络");
                    }
                });
    }

    /**
     * 收藏
     */
    private void collection() {
        // Mirrors cancelCollection: the box is already ticked when this runs, and each failure
        // path unticks it.
        CollectionEntity house = new CollectionEntity();
        house.setHousingId(mId);
        house.setUserId(MyApplication.user.getId());
        JsonUtil.objectToString(house);
        OkGo.<String>post(Urls.collection)
                .tag(this)
                .upJson(JsonUtil.objectToString(house))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        //统一监听
                        Tips.dismissProgress();
                        String body = response.body();
                        RegCallBack regCallBack = (RegCallBack) JsonUtil.stringToObject(body, RegCallBack.class);
                        if (regCallBack != null) {
                            if (regCallBack.getCode().equals("0")) {
                                Toast.makeText(InvestmentDetailActivity.this, "已收藏", Toast.LENGTH_SHORT).show();
                                cb_collection.setText("已收藏");
                            } else if (regCallBack.getCode().equals("-2")) {
                                if (regCallBack.getMsg().equals("已收藏")) {
                                    cb_collection.setText("已收藏");
                                } else {
                                    cb_collection.setChecked(false);
                                }
                                Toast.makeText(InvestmentDetailActivity.this, regCallBack.getMsg(), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(InvestmentDetailActivity.this, "收藏失败", Toast.LENGTH_SHORT).show();
                                cb_collection.setChecked(false);
                            }
                            Log.i("Investmentdetail", "===" + regCallBack.getMsg() + "===");

                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        //统一处理错误监听
                        Tips.dismissProgress();
                        // A network failure unticks the box because nothing was saved.
                        cb_collection.setChecked(false);
                        Tips.showToast(InvestmentDetailActivity.this, "收藏失败，请检查网络");
                    }
                });
    }

}
