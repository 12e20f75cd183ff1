/*
 * Builds the 入驻申请 screen for one listing, which arrives in the launching Intent as JSON under
 * "record_key". It shows that listing and a total of price × area × 30 for it. For a signed-in
 * user it loads their saved listings into a checkable list, and each tap adds the cost of every
 * checked listing to the total. On submit it posts the main listing, every checked listing and the
 * contact fields as JSON to Urls.enterApply, and opens InvestmentActivity2 when the reply code is
 * "0". The records field is shared: initData replaces it with an empty list, getCollectionList
 * fills it, and onItemClick and commit read each record's check flag.
 */
package com.mivobex.qianhai.investment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.mivobex.qianhai.BaseActivity;
import com.mivobex.qianhai.MyApplication;
import com.mivobex.qianhai.R;
import com.mivobex.qianhai.common.Urls;
import com.mivobex.qianhai.entity.ApplyEntity;
import com.mivobex.qianhai.entity.EnterApplyRequest;
import com.mivobex.qianhai.entity.Record;
import com.mivobex.qianhai.entity.RecordListBack;
import com.mivobex.qianhai.entity.RecordPageData;
import com.mivobex.qianhai.entity.RegCallBack;
import com.mivobex.qianhai.entity.User;
import com.mivobex.qianhai.utils.AppUtil;
import com.mivobex.qianhai.utils.JsonUtil;
import com.mivobex.qianhai.utils.Tips;
import com.mivobex.qianhai.widget.MyImageLoader;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class InvestmentApplyActivity extends BaseActivity implements OnBannerListener, View.OnClickListener,
        AdapterView.OnItemClickListener {
    private Banner mBanner;
    private MyImageLoader mMyImageLoader;
    private ArrayList<Integer> imagePath;
    private ArrayList<String> imageTitle;
    private LinearLayout ll_investment;
    private TextView tv_name;
    private TextView tv_use;
    private TextView tv_prise;
    private ListView lv_collection;
    private InvestmentCollectionListAdapter adapter;
    private EditText et_name;
    private EditText et_company;
    private EditText et_phone;
    private EditText et_remark;
    private Button btn_demand_commit;
    private LinearLayout ll_collection;
    private User user;
    private TextView tv_money;
    private ImageView iv_pic_present;
    private List<Record> records;
    private Record mRecord;
    /**
     * Price and area of the main listing, parsed once in initData; onItemClick uses them again to
     * rebuild the total from the start.
     */
    Double prise_present;
    Double area_present;
    /**
     * Unrounded running total. It is reset to the main listing's cost on each tap, so earlier
     * toggles are never counted twice.
     */
    BigDecimal d;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithDefaultTitle(R.layout.activity_investment_apply, 1, 0);
        setTitle("入驻申请", "", 0);

        // initView must come first: initData writes to tv_money, tv_name and the other views, and
        // getCollectionList uses ll_collection and lv_collection, all of which initView looks up.
        initView();
        initData();
    }


    private void initData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // With no extra under "record_key" the default "" is passed to JsonUtil.stringToObject.
        String json = bundle.getString("record_key", "");
        mRecord = (Record) JsonUtil.stringToObject(json, Record.class);

        records = new ArrayList<Record>();
        prise_present = Double.parseDouble(mRecord.getPrepaidPrice());
        area_present = Double.parseDouble(mRecord.getAcreage());
        // Base cost of the main listing. For example, price 3 and area 50 give 3 × 50 × 30 = 4500.
        d = BigDecimal.valueOf(prise_present).multiply(BigDecimal.valueOf(area_present)).multiply(BigDecimal.valueOf(30));
        // Rounded up to a whole number, so 7500.2 shows as 7501. Worked out in decimal, so a price
        // such as 2.16 gives exactly 3888 for 60 ㎡ and no binary excess is rounded up.
        BigDecimal b = d.setScale(0, RoundingMode.UP);
        tv_money.setText(b.toString());

        if (mRecord != null) {
            tv_name.setText(mRecord.getRoomDetail());
            tv_use.setText("用途:" + mRecord.getPurpose());
            Double d = new Double(mRecord.getPrepaidPrice());
            // intValue drops the fraction, so a price of "4.8" is shown as 4/元/㎡/天.
            int prise = d.intValue();
            tv_prise.setText(prise + "/元/㎡/天");
        }

        String signPic = mRecord.getPlaneGraph();

        // The preview shows only the image that AppUtil.getFirstImg takes from the plane-graph
        // field.
        String firstImg = AppUtil.getFirstImg(signPic);

        Glide.with(this).load(firstImg).into(iv_pic_present);
        getCollectionList();
    }

    /**
     * For guests the collection section is hidden and no request is sent.
     */
    private void getCollectionList() {
        if (MyApplication.user == null) {
            ll_collection.setVisibility(View.GONE);
            return;
        }

        // Sends the user id with cp 1 and ps 100000, and tags the request with this activity.
        OkGo.<String>get(Urls.getCollectionList)
                .tag(this).params("userId", MyApplication.user.getId()).params("cp", 1)
                .params("ps", 100000).execute(new StringCallback() {
            @Override
            public void onSuccess(final Response<String> response) {
                Tips.dismissProgress();
                // A body that does not parse leaves the list empty. Otherwise the returned records
                // are appended, and a fresh adapter is set over the list.
                final String body = response.body();
                RecordListBack recordList = (RecordListBack) JsonUtil.stringToObject(body, RecordListBack.class);
                if (recordList != null) {
                    RecordPageData pageData = recordList.getPageData();
                    records.addAll(pageData.getRecords());

                    adapter = new InvestmentCollectionListAdapter(InvestmentApplyActivity.this, records);
                    lv_collection.setAdapter(adapter);
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                Tips.dismissProgress();
                // On failure the list keeps whatever it held before, and a network hint is shown.
                Tips.showToast(InvestmentApplyActivity.this, "数据获取失败，请检查网络");
            }
        });
    }


    private void initView() {
        imagePath = new ArrayList<>();
        imageTitle = new ArrayList<>();
        imagePath.add(R.mipmap.show_sale_11);
        imagePath.add(R.mipmap.show_sale_11);
        imagePath.add(R.mipmap.show_sale_11);
        imageTitle.add("我是海鸟一号");
        imageTitle.add("我是海鸟二号");
        imageTitle.add("我是海鸟三号");

        // The list gets a header row and a footer row around the collection items.
        lv_collection = (ListView) findViewById(R.id.lv_collection);
        //将XML文件转换成相应的view对象
        LayoutInflater mInflater = getLayoutInflater();
        View headerView = mInflater.inflate(R.layout.collection_list_header, null);
        View footerView = mInflater.inflate(R.layout.collection_list_footer, null);

        //在listView上添加header、footer
        lv_collection.addFooterView(footerView);
        // The header takes list position 0 and the footer comes after the last record; onItemClick
        // relies on this to map positions to records. Both are added before setAdapter below.
        lv_collection.addHeaderView(headerView);

        records = new ArrayList<Record>();

        iv_pic_present = findViewById(R.id.iv_pic_present);

        // First adapter, over an empty list; getCollectionList sets a new one once data arrives.
        adapter = new InvestmentCollectionListAdapter(InvestmentApplyActivity.this, records);

        lv_collection.setAdapter(adapter);

        tv_name = findViewById(R.id.tv_name);

        tv_use = findViewById(R.id.tv_use);
        tv_prise = findViewById(R.id.tv_prise);

        lv_collection.setOnItemClickListener(this);

        et_name = findViewById(R.id.et_name);
        et_company = findViewById(R.id.et_company);
        et_phone = findViewById(R.id.et_phone);
        et_remark = findViewById(R.id.et_remark);

        ll_collection = findViewById(R.id.ll_collection);

        // Fills in the contact fields from the signed-in user. The company name is filled only
        // when the user has an enterprise.
        if (MyApplication.user != null) {
            user = MyApplication.user;
            et_name.setText(user.getName());
            et_phone.setText(user.getPhoneNum());
            if (user.getEnterprise() != null) {
                et_company.setText(user.getEnterprise().getEnterpriseName());
            }
        }

        tv_money = findViewById(R.id.tv_money);

        ll_investment = findViewById(R.id.ll_investment);

        mMyImageLoader = new MyImageLoader();
        mBanner = findViewById(R.id.banner);
        //设置样式
        mBanner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR_TITLE);
        // The image loader is set before start() so the banner can draw its slides.
        mBanner.setImageLoader(mMyImageLoader);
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
        //设置图片资源
        mBanner.setImages(imagePath);
        //设置点击事件
        mBanner.setOnBannerListener(this);
        //开始调用的方法，启动轮播图。
        mBanner.start();

        btn_demand_commit = (Button) findViewById(R.id.btn_demand_commit);
        btn_demand_commit.setOnClickListener(this);

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // header and footer rows are not collection items
        if (position == 0 || position > records.size()) {
            // Ignores taps on the header and on the footer.
            return;
        }
        // Moves past the header: with three records, positions 1 to 3 map to indices 0 to 2.
        // Tapping a row again clears its check.
        records.get(position - 1).setCheck(!records.get(position - 1).isCheck());
        // Starts from the main listing's cost, then adds price × area × 30 for each checked
        // record. The sum is rebuilt in full on every tap.
        d = BigDecimal.valueOf(prise_present).multiply(BigDecimal.valueOf(area_present)).multiply(BigDecimal.valueOf(30));
        for (int i = 0; i < records.size(); i++) {
            if (records.get(i).isCheck()) {
                Double prise = Double.parseDouble(records.get(i).getPrepaidPrice());
                Double area = Double.parseDouble(records.get(i).getAcreage());
                d = d.add(BigDecimal.valueOf(prise).multiply(BigDecimal.valueOf(area)).multiply(BigDecimal.valueOf(30)));
            }
        }
        // Shown with two decimals and rounded up, so a total of 4500 appears as 4500.00.
        BigDecimal b = d.setScale(2, RoundingMode.UP);
        tv_money.setText(b.toString());
        // Redraws the rows so each checkbox matches its record's toggled flag.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void OnBannerClick(int position) {
        Toast.makeText(this, "你点了第" + (position + 1) + "张轮播图", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        // Only the submit button is handled; clicks from any other view do nothing.
        switch (v.getId()) {
            case R.id.btn_demand_commit:
                commit();
                break;
        }
    }

    private void commit() {
        // The progress dialog is closed in both onSuccess and onError.
        Tips.showProgress(InvestmentApplyActivity.this, "正在提交...");

        // Stays an empty string when no user is signed in.
        String userId = "";
        if (MyApplication.user != null) {
            userId = MyApplication.user.getId();
        }

        EnterApplyRequest enterApplyRequest = new EnterApplyRequest();
        List<ApplyEntity> list = new ArrayList<ApplyEntity>();
        ApplyEntity entity = new ApplyEntity();
        // The main listing always goes first, followed by the checked records in list order.
        entity.setHousingId(mRecord.getId());
        list.add(entity);
        for (int i = 0; i < records.size(); i++) {
            if (records.get(i).isCheck()) {
                ApplyEntity applyEntity = new ApplyEntity();
                applyEntity.setHousingId(records.get(i).getId());
                list.add(applyEntity);
            }
        }
        enterApplyRequest.setEnterApplyHousingList(list);
        enterApplyRequest.setUserId(userId);
        enterApplyRequest.setCompanyName(et_company.getText().toString());
        enterApplyRequest.setContacts(et_name.getText().toString());
        enterApplyRequest.setPhone(et_phone.getText().toString());
        enterApplyRequest.setRemark(et_remark.getText().toString());

        OkGo.<String>post(Urls.enterApply)
                .tag(this)
                .upJson(JsonUtil.objectToString(enterApplyRequest)).execute(new StringCallback() {
            @Override
            public void onSuccess(final Response<String> response) {
                Tips.dismissProgress();
                final String body = response.body();

                RegCallBack regCallBack = (RegCallBack) JsonUtil.stringToObject(body, RegCallBack.class);
                if (regCallBack != null) {

                    // Only code "0" counts as success and opens InvestmentActivity2. Other codes
                    // show the server's message; a body that does not parse just closes the
                    // progress.
                    if (regCallBack.getCode().equals("0")) {
                        Toast.makeText(InvestmentApplyActivity.this, "申请成功", Toast.LENGTH_SHORT).show();
                        Intent intent1 = new Intent(InvestmentApplyActivity.this, InvestmentActivity2.class);
                        startActivity(intent1);
                    } else {
                        Toast.makeText(InvestmentApplyActivity.this, regCallBack.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // On a network failure the form stays as it is, so the user can submit again.
                Toast.makeText(InvestmentApplyActivity.this, "申请失败，请检查网络", Toast.LENGTH_SHORT).show();
                Tips.dismissProgress();
            }
        });


    }

    /**
     * Empty override; does nothing.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
