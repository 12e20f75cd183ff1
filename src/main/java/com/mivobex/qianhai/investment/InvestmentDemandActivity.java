/*
 * Collects a property demand (contact details plus purpose, area and floor choices) and posts it
 * to the server as JSON. onCreate calls initData to build the banner lists, then initView binds
 * the views, prefills name, phone and company from the logged-in user, and wires the three picker
 * rows and the submit button to onClick. Each picker row opens a SelectUseDialog with its TextView
 * and option array. Submit runs commit, which copies the form into a shared CommendEntity and
 * sends it; the screen closes on a non-null response body, and an error shows a toast.
 */
package com.mivobex.qianhai.investment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.mivobex.qianhai.BaseActivity;
import com.mivobex.qianhai.MyApplication;
import com.mivobex.qianhai.R;
import com.mivobex.qianhai.common.Urls;
import com.mivobex.qianhai.entity.CommendEntity;
import com.mivobex.qianhai.entity.User;
import com.mivobex.qianhai.utils.JsonUtil;
import com.mivobex.qianhai.utils.Tips;
import com.mivobex.qianhai.widget.MyImageLoader;
import com.mivobex.qianhai.widget.SelectUseDialog;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;

public class InvestmentDemandActivity extends BaseActivity implements OnBannerListener, View.OnClickListener {
    private LinearLayout ll_investment;
    private Banner mBanner;
    private MyImageLoader mMyImageLoader;
    /**
     * Captured once in initView from the logged-in user; it stays null when nobody was logged in,
     * and commit then sends an empty user id.
     */
    private User user;
    //bannner顶部大图
    private ArrayList<Integer> imagePath;
    private ArrayList<String> imageTitle;
    private Banner banner2;
    /**
     * Option arrays passed to SelectUseDialog for the purpose, area and floor rows, in this order
     * of entries.
     */
    private String[] useStr = {"商务办公", "住宅","商铺"};
    private String[] areaStr = { "100以下", "100-200", "200-300", "300-400", "400-500","500以上","不限"};
    private String[] floorStr = { "10层以下", "10-20层", "20层以上","不限"};
    private TextView tv_use, tv_expect_floor, tv_expect_area;
    private LinearLayout ll_expect_area, ll_expect_floor, ll_use;
    private EditText et_name, et_company, et_phone, et_remark;
    private Button btn_demand_commit;

    /**
     * A single instance is reused across submits; commit overwrites each field it sends before
     * serializing, so a repeated tap sends the form as it is at that moment.
     */
    private CommendEntity commendEntity=new CommendEntity();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithDefaultTitle(R.layout.activity_investment_demand, 1, 0);
        setTitle("房源需求", "", 0);

        // initData must run before initView, because initView hands imageTitle and imagePath to
        // the banner; in the other order those lists would still be null.
        initData();
        initView();
    }

    private void initData() {
        imagePath = new ArrayList<>();
        imageTitle = new ArrayList<>();
        // Three banner pages that all show the same drawable; imageTitle gets one empty title per
        // image, so both lists have the same length of 3.
        imagePath.add(R.mipmap.show_sale_11);
        imagePath.add(R.mipmap.show_sale_11);
        imagePath.add(R.mipmap.show_sale_11);
        imageTitle.add("");
        imageTitle.add("");
        imageTitle.add("");
    }

    private void initView() {
        et_name = (EditText) findViewById(R.id.et_name);
        et_company = (EditText) findViewById(R.id.et_company);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_remark = (EditText) findViewById(R.id.et_remark);
        //如果登录则获取该人及公司信息
        if (MyApplication.user != null) {
            user = MyApplication.user;
            et_name.setText(user.getName());
            et_phone.setText(user.getPhoneNum());
            // A logged-in user may have no enterprise; the company field is then left empty for
            // manual entry.
            if(user.getEnterprise()!=null){
                et_company.setText(user.getEnterprise().getEnterpriseName());
            }
        }
        tv_use = (TextView) findViewById(R.id.tv_use);
        tv_expect_floor = (TextView) findViewById(R.id.tv_expect_floor);
        tv_expect_area = (TextView) findViewById(R.id.tv_expect_area);
        ll_expect_area = (LinearLayout) findViewById(R.id.ll_expect_area);
        ll_expect_floor = (LinearLayout) findViewById(R.id.ll_expect_floor);
        ll_use = (LinearLayout) findViewById(R.id.ll_use);
        ll_expect_area.setOnClickListener(this);
        ll_expect_floor.setOnClickListener(this);
        ll_use.setOnClickListener(this);
        ll_investment = (LinearLayout) findViewById(R.id.ll_investment);

        mMyImageLoader = new MyImageLoader();
        mBanner = (Banner) findViewById(R.id.banner);
        //设置指示器样式
        mBanner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR_TITLE);
        //设置图片加载器
        mBanner.setImageLoader(mMyImageLoader);
        //设置轮播的切换效果
        mBanner.setBannerAnimation(Transformer.ZoomOutSlide);
        //设置轮播要显示的标题
        mBanner.setBannerTitles(imageTitle);
        //设置轮播的时间间隔
        mBanner.setDelayTime(3000);
        //设置是否为自动轮播
        mBanner.isAutoPlay(true);
        mBanner.setIndicatorGravity(BannerConfig.CENTER);

        //set banner images
        mBanner.setImages(imagePath);

        //set banner listener
        mBanner.setOnBannerListener(this);

        //start banner
        mBanner.start();
        btn_demand_commit = (Button) findViewById(R.id.btn_demand_commit);
        btn_demand_commit.setOnClickListener(this);
    }
    /**
     * Banner taps are received but do nothing.
     */
    @Override
    public void OnBannerClick(int position) {
    }

    @Override
    public void onClick(View v) {
        // Only the three picker rows and the submit button use this listener, so any other id
        // falls through the switch with no effect.
        switch (v.getId()) {
            case R.id.ll_expect_area:
                // Each picker is paired with the TextView that commit later reads for that value,
                // keeping the area, floor and purpose choices separate.
                SelectUseDialog dialog = new SelectUseDialog(InvestmentDemandActivity.this, tv_expect_area, areaStr, -1);
                dialog.showAlertDialog();
                break;
            case R.id.ll_expect_floor:
                 SelectUseDialog dialog1=new SelectUseDialog(InvestmentDemandActivity.this, tv_expect_floor, floorStr, -1);
                dialog1.showAlertDialog();
                break;
            case R.id.ll_use:
                 SelectUseDialog dialog2=new SelectUseDialog(InvestmentDemandActivity.this, tv_use, useStr, -1);
                 dialog2.showAlertDialog();
                break;
            case R.id.btn_demand_commit:
                commit();
                break;
        }
    }

    private void commit(){
        // user is null when nobody was logged in when the screen was built, so the id falls back
        // to an empty string instead of throwing.
        commendEntity.setUserId(user != null ? user.getId() : "");
        // Values are read from the fields at submit time, so edits made after the login prefill
        // are the ones sent. A picker left unpicked sends an empty value.
        commendEntity.setCompanyName(et_company.getText().toString());
        commendEntity.setContacts(et_name.getText().toString());
        commendEntity.setPhone(et_phone.getText().toString());
        commendEntity.setRemark(et_remark.getText().toString());
        commendEntity.setPurpose(tv_use.getText().toString());
        commendEntity.setAcreage(tv_expect_area.getText().toString());
        commendEntity.setFloor(tv_expect_floor.getText().toString());
        // The serialized entity is the string that upJson sends as the JSON request body.
        String str= JsonUtil.objectToString(commendEntity);
        OkGo.<String>post(Urls.getRecommendAdd).tag(this)
                .upJson(str)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Tips.dismissProgress();
                        String s = response.body();
                        // Only a non-null body counts as success: the toast shows and finish()
                        // closes the screen; with a null body the screen stays open and no message
                        // appears.
                        if(s!=null){
                            Tips.showToast(InvestmentDemandActivity.this,"提交成功");
                            finish();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // On failure the form stays open with its entries, so the user can submit
                        // again unchanged.
                        super.onError(response);
                        Tips.dismissProgress();
                        Tips.showToast(InvestmentDemandActivity.this,"提交失败,请检查网络");
                    }
                });
    }

    /**
     * Empty override; pointer capture changes are ignored.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
