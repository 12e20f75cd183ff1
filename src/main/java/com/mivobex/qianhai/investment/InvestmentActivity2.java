/*
 * Shows a paged, filterable list of listings under two advert carousels and a horizontal strip of
 * recommended items, opening listing or advert pages on tap. onCreate starts the filter-dictionary
 * and project-list requests, builds the views, then configures the carousels and starts the advert
 * and recommend requests. The recommend callback always chains into getRecordList, so the first
 * page of the main list loads only after that response. The filter dialogs call back into the
 * select* methods, which store range and option fields, set listPage to 1 and reload.
 * getRecordList reads those fields and listPage on every request and fills the shared records list
 * behind the list adapter.
 */
package com.mivobex.qianhai.investment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.mivobex.qianhai.BaseActivity;
import com.mivobex.qianhai.R;
import com.mivobex.qianhai.common.Constant;
import com.mivobex.qianhai.common.Urls;
import com.mivobex.qianhai.entity.AdEntity;
import com.mivobex.qianhai.entity.DictionaryEntity;
import com.mivobex.qianhai.entity.ProjectEntity;
import com.mivobex.qianhai.entity.RecommendListBack;
import com.mivobex.qianhai.entity.Record;
import com.mivobex.qianhai.entity.RecordListBack;
import com.mivobex.qianhai.entity.RecordPageData;
import com.mivobex.qianhai.utils.JsonUtil;
import com.mivobex.qianhai.web.WebActivity;
import com.mivobex.qianhai.widget.MoreDialog;
import com.mivobex.qianhai.widget.MyImageLoader;
import com.mivobex.qianhai.widget.SelectProjectDialog;
import com.mivobex.qianhai.widget.SelectUseDialog2;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 招商列表页
 */
public class InvestmentActivity2 extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, MyRecyclerViewAdapter.OnItemClickLitener, SelectUseDialog2.OnUseSelectListener, MoreDialog.OnMoreSelectListener, SelectProjectDialog.OnProjectSelectListener {

    /**
     * Decoration options from the filter dictionary, handed to the More dialog; null until
     * initFilterData succeeds.
     */
    private Map<String, Object> decorationMap;
    /**
     * mFloatBar comes from the activity layout and is shown only once the list has scrolled past
     * its first header; mFloatBarInLvHeader is a second copy of the bar inflated as a list header,
     * so it scrolls with the content.
     */
    private View mFloatBar, mHeadView, mFloatBarInLvHeader;
    private ListView lv_investment;
    private TextView tv_area, tv_prise, tv_more, tv_project;
    /**
     * Backs InvestmentListAdapter and is only changed in place with clear and addAll, so the
     * adapter keeps reading this same list object.
     */
    private List<Record> records = new ArrayList<>();
    /**
     * Backs the horizontal recommend strip; filled once by getRecommendList and indexed by adapter
     * position when an item is tapped.
     */
    private List<Record> recordListCommend = new ArrayList<>();
    /**
     * One-based page number sent as cp. Refresh and every filter change set it to 1, load more
     * adds one, and a failed later page takes it back by one.
     */
    private int listPage = 1;
    private RefreshLayout mRefreshLayout;
    private InvestmentListAdapter investmentListAdapter;
    private LinearLayout ll_investment;
    private Banner mBanner, banner2;
    /**
     * Local drawables and titles shown in the carousels whenever the advert requests fail or
     * return no adverts.
     */
    private ArrayList<Integer> imagePath, imagePath2;
    private ArrayList<String> imageTitle, imageTitle2, imageTitle2Url;
    /**
     * Filled from each advert's imageId in the same loop that fills adEntitys, so carousel
     * position i matches advert i.
     */
    private ArrayList<String> imageUrls, imageTitleUrl, imageUrls2;
    private MyImageLoader mMyImageLoader;
    private RecyclerView recyclerView;
    private MyRecyclerViewAdapter recyclerViewAdapter;
    /**
     * Stay empty when the advert requests fail, which makes the click handlers ignore taps on the
     * fallback images.
     */
    private List<AdEntity> adEntitys, adEntitys2;
    private SelectUseDialog2 selectAreaDialog, selectPriseDialog;
    /**
     * Dictionary maps for the area and price dialogs; null until initFilterData succeeds, and the
     * dialogs are rebuilt from them on every tap.
     */
    private Map<String, DictionaryEntity> areaMap, priseMap;
    private Map<String, Object> useMap, floorMap;
    private MoreDialog pwMyPopWindow;
    /**
     * Filter fields: null means no limit. The select callbacks set them and getRecordList sends
     * them with every page request.
     */
    private String purpose, floorStart, floorEnd;
    private String priceStart, priceEnd;
    private String acreageStart, acreageEnd;
    private String housingType, decorationSituation;
    private List<ProjectEntity> projectEntities;
    private SelectProjectDialog selectProjectDialog;
    private String projectId;
    private Button btn_demand;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The two requests started first are asynchronous, so their results arrive after initView
        // has run; the More handlers check pwMyPopWindow for null because of this. initData comes
        // after initView because it uses the image loader, adapters and refresh layout created
        // there.
        super.onCreate(savedInstanceState);
        setContentViewWithDefaultTitle(R.layout.activity_investment_list, 1, 0);
        setTitle("房源展示", "", 0);
        initFilterData();
        getProjectList();
        initView();
        initData();
    }

    private void initFilterData() {
        // Loads the filter dictionary whose sections fill the area, price, purpose, floor and
        // decoration options.
        GetRequest request = OkGo.get(Urls.filterText).tag(this);
        request.execute(new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    // A body without a numeric code throws here, and the catch below only logs it,
                    // so every filter map stays null.
                    int code = jsonObject.getInt("code");
                    // 操作失败
                    if (code != 0) {
                        return;
                    } else {
                        // Every one of these sections is fetched with getJSONObject, so a single
                        // missing key throws before any map is assigned.
                        JSONObject dataObj = jsonObject.getJSONObject("data");
                        JSONObject dataRetObj = dataObj.getJSONObject("retObj");
                        JSONObject decoration_situation = dataRetObj.getJSONObject("DECORATION_SITUATION");
                        JSONObject project_advantage = dataRetObj.getJSONObject("PROJECT_ADVANTAGE");
                        JSONObject housing_purpose = dataRetObj.getJSONObject("HOUSING_PURPOSE");
                        JSONObject expect_acreage = dataRetObj.getJSONObject("EXPECT_ACREAGE");
                        JSONObject expect_price = dataRetObj.getJSONObject("EXPECT_PRICE");
                        JSONObject housing_resource_type = dataRetObj.getJSONObject("HOUSING_RESOURCE_TYPE");
                        JSONObject matching_settings = dataRetObj.getJSONObject("MATCHING_SETTINGS");
                        JSONObject expect_floor = dataRetObj.getJSONObject("EXPECT_FLOOR");

                        // Area and price become DictionaryEntity maps for SelectUseDialog2;
                        // purpose, floor and decoration become plain maps for MoreDialog.
                        areaMap = JsonUtil.getDictionaryEntityMap(expect_acreage);
                        priseMap = JsonUtil.getDictionaryEntityMap(expect_price);
                        useMap = JsonUtil.getMap(housing_purpose);
                        floorMap = JsonUtil.getMap(expect_floor);
                        decorationMap = JsonUtil.getMap(decoration_situation);

                        // The More dialog is created only here, so tapping More does nothing until
                        // this response has arrived.
                        pwMyPopWindow = new MoreDialog(InvestmentActivity2.this, floorMap, useMap, decorationMap);
                        pwMyPopWindow.setSelectMoreListener(InvestmentActivity2.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                // After a network error the maps and the More dialog stay null.
                super.onError(response);
            }
        });
    }

    private void initView() {
        // Opens the separate demand screen through onClick.
        btn_demand = (Button) findViewById(R.id.btn_demand);
        btn_demand.setOnClickListener(this);

        lv_investment = (ListView) findViewById(R.id.lv_investment);
        investmentListAdapter = new InvestmentListAdapter(this, records);
        mFloatBar = findViewById(R.id.float_bar);
        // Setting a listener makes the bar clickable, so it consumes taps instead of letting them
        // reach the list rows under it.
        mFloatBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // The float bar handlers open the same dialogs as the matching onClick cases below.
        mFloatBar.findViewById(R.id.tv_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pwMyPopWindow != null) {
                    pwMyPopWindow.showAlertDialog();
                }
            }
        });

        mFloatBar.findViewById(R.id.tv_prise).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is built anew on every tap from whatever priseMap holds at that
                // moment, which is null before the dictionary has loaded.
                selectPriseDialog = new SelectUseDialog2(InvestmentActivity2.this, null, priseMap, 0);
                selectPriseDialog.setSelectListener(InvestmentActivity2.this);
                selectPriseDialog.showAlertDialog();
            }
        });

        mFloatBar.findViewById(R.id.tv_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectAreaDialog = new SelectUseDialog2(InvestmentActivity2.this, null, areaMap, 1);
                selectAreaDialog.setSelectListener(InvestmentActivity2.this);
                selectAreaDialog.showAlertDialog();
            }
        });

        mFloatBar.findViewById(R.id.tv_project).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // projectEntities is null until getProjectList succeeds.
                selectProjectDialog = new SelectProjectDialog(InvestmentActivity2.this, tv_project, projectEntities);
                selectProjectDialog.setSelectListener(InvestmentActivity2.this);
                selectProjectDialog.showAlertDialog();
            }
        });
        // Header 0 is the advert head view and header 1 is the in-list filter bar, so the scroll
        // listener below can tell when the first header has left the screen.
        mHeadView = LayoutInflater.from(this).inflate(R.layout.listitem_headview, lv_investment, false);
        lv_investment.addHeaderView(mHeadView);
        mFloatBarInLvHeader = LayoutInflater.from(this).inflate(R.layout.include_floatbar,
                lv_investment, false);
        lv_investment.addHeaderView(mFloatBarInLvHeader);
        // The headers are added before setAdapter, which older Android versions require.
        lv_investment.setAdapter(investmentListAdapter);
        // 设置存到焦点
        lv_investment.setSelection(0);
        lv_investment.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 当firstVisibleItem的值大于等于1 的时候就显示FloatBar了
                if (firstVisibleItem >= 1) {
                    mFloatBar.setVisibility(View.VISIBLE);
                } else {
                    mFloatBar.setVisibility(View.GONE);
                }
            }
        });

        ll_investment = (LinearLayout) findViewById(R.id.ll_investment);
        mMyImageLoader = new MyImageLoader();
        recyclerView = (RecyclerView) findViewById(R.id.rv_custom_view);
        // The recommend strip scrolls horizontally and draws a divider between items.
        recyclerViewAdapter = new MyRecyclerViewAdapter(this, recordListCommend);
        recyclerViewAdapter.setOnItemClickLitener(this);
        recyclerView.setAdapter(recyclerViewAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecycleViewDivider());

        // These views send taps to onClick, which opens the same dialogs; tv_project is also
        // handed to SelectProjectDialog.
        tv_area = (TextView) findViewById(R.id.tv_area);
        tv_prise = (TextView) findViewById(R.id.tv_prise);
        tv_more = (TextView) findViewById(R.id.tv_more);
        tv_project = (TextView) findViewById(R.id.tv_project);
        tv_more.setOnClickListener(this);
        tv_area.setOnClickListener(this);
        tv_prise.setOnClickListener(this);
        tv_project.setOnClickListener(this);
        lv_investment.setOnItemClickListener(this);
        mRefreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        // Refresh reloads page 1; load more asks for the next page with the current filters.
        mRefreshLayout.setEnableLoadmore(true);
        mRefreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                Log.i("list:", "=========loadmore======");
                // The page is advanced before the request, and getRecordList takes it back if that
                // page fails.
                listPage++;
                getRecordList();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                Log.i("list:", "========refresh=======");
                listPage = 1;
                getRecordList();
            }
        });

    }

    private void initData() {
        // The advert lists are created empty here and filled later by the advert callbacks.
        imageTitleUrl = new ArrayList<>();
        imageTitle2Url = new ArrayList<>();
        adEntitys = new ArrayList<>();
        adEntitys2 = new ArrayList<>();
        imageUrls = new ArrayList<>();
        imageUrls2 = new ArrayList<>();
        // 顶部广告栏
        imagePath = new ArrayList<>();
        imageTitle = new ArrayList<>();

        // Fallback content for the top carousel: the same drawable three times with three titles.
        imagePath.add(R.mipmap.show_sale_11);
        imagePath.add(R.mipmap.show_sale_11);
        imagePath.add(R.mipmap.show_sale_11);

        imageTitle.add("我是海鸟一号");
        imageTitle.add("我是海鸟二号");
        imageTitle.add("我是海鸟三号");

        // 中部广告栏
        imagePath2 = new ArrayList<>();
        imageTitle2 = new ArrayList<>();

        imagePath2.add(R.mipmap.show_sale_11);
        imagePath2.add(R.mipmap.show_sale_11);
        imagePath2.add(R.mipmap.show_sale_11);

        imageTitle2.add("我是海鸟一号");
        imageTitle2.add("我是海鸟二号");
        imageTitle2.add("我是海鸟三号");

        // Both advert requests start now; each callback sets images and titles on its carousel and
        // calls start on every path.
        getAd1Data();
        getAd2Data();

        // 享会换房--幻灯片
        banner2 = (Banner) findViewById(R.id.banner2);
        // 设置样式
        banner2.setBannerStyle(BannerConfig.CIRCLE_INDICATOR_TITLE);
        // 设置图片加载器
        banner2.setImageLoader(mMyImageLoader);
        // 设置动画效果
        banner2.setBannerAnimation(Transformer.ZoomOutSlide);
        // 设置自动轮播，默认为true
        banner2.setDelayTime(3000);
        banner2.isAutoPlay(true);
        // 设置指示器位置（当banner模式中有指示器时）
        banner2.setIndicatorGravity(BannerConfig.CENTER);
        // 设置点击事件
        banner2.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Empty when the adverts failed to load or none came back, so a tap on a fallback
                // image does nothing.
                if (adEntitys2.size() <= 0) {
                    return;
                }
                AdEntity adEntity = adEntitys2.get(position);
                // Origin "0" opens the advert's own gotoUrl; any other origin opens the advert
                // detail page built from WEB_LOCATION, adDetail and the contentId.
                if (adEntity.getOrigin().equals("0")) {
                    Intent intent = new Intent(InvestmentActivity2.this, WebActivity.class);
                    intent.putExtra("url", adEntity.getGotoUrl());
                    startActivity(intent);

                } else {
                    Intent intent = new Intent(InvestmentActivity2.this, WebActivity.class);
                    // gotoUrl: 广告的跳转地址，contentId: 广告的id
                    intent.putExtra("url", Urls.WEB_LOCATION + Urls.adDetail + adEntity.getContentId());
                    startActivity(intent);
                }
            }
        });

        // 享会换房--幻灯片
        mBanner = (Banner) findViewById(R.id.banner);
        // 设置样式
        mBanner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR_TITLE);
        // 设置图片加载器
        mBanner.setImageLoader(mMyImageLoader);
        // 设置动画效果
        mBanner.setBannerAnimation(Transformer.ZoomOutSlide);
        // 设置自动轮播，默认为true
        mBanner.setDelayTime(3000);
        mBanner.isAutoPlay(true);
        // 设置指示器位置（当banner模式中有指示器时）
        mBanner.setIndicatorGravity(BannerConfig.CENTER);
        // 设置点击事件
        mBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Same click handling as banner2, but against the top advert list.
                if (adEntitys.size() <= 0) {
                    return;
                }
                AdEntity adEntity = adEntitys.get(position);
                if (adEntity.getOrigin().equals("0")) {
                    Intent intent = new Intent(InvestmentActivity2.this, WebActivity.class);
                    intent.putExtra("url", adEntity.getGotoUrl());
                    startActivity(intent);

                } else {
                    Intent intent = new Intent(InvestmentActivity2.this, WebActivity.class);
                    // gotoUrl: 广告的跳转地址，contentId: 广告的id
                    intent.putExtra("url", Urls.WEB_LOCATION + Urls.adDetail + adEntity.getContentId());
                    startActivity(intent);
                }
            }
        });
        // Started last; its callback loads the first page of the main list.
        getRecommendList();
    }

    /**
     * Fills the project picker; on success the list is replaced as a whole, starting with a "不限"
     * entry.
     */
    private void getProjectList() {
        GetRequest request = OkGo.get(Urls.projectList).tag(this);
        request.execute(new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                String responseStr = response.body();
                if (responseStr != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseStr);
                        int code = jsonObject.getInt("code");
                        // 操作失败
                        if (code != 0) {
                            return;
                        } else {
                            projectEntities = new ArrayList<>();
                            // The "不限" entry has only its name set and no id.
                            ProjectEntity projectEntity = new ProjectEntity();
                            projectEntity.setName("不限");
                            projectEntities.add(projectEntity);
                            projectEntities.addAll(JsonUtil.stringToList(jsonObject.optString("data"), ProjectEntity.class));
                            // Built here, but the project click handlers build a new dialog on
                            // each tap anyway.
                            selectProjectDialog = new SelectProjectDialog(InvestmentActivity2.this, tv_project, projectEntities);
                            selectProjectDialog.setSelectListener(InvestmentActivity2.this);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
            }
        });

    }


    /**
     * Every path ends with mBanner.start(): a non-zero code, a JSON error or a network error shows
     * the fallback images, and success shows the advert images, or the fallback images when the
     * array is empty.
     */
    private void getAd1Data() {
        GetRequest request = OkGo.get(Urls.invest_ad1).tag(this);
        request.execute(new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                String responseStr = response.body();
                try {
                    JSONObject jsonObject = new JSONObject(responseStr);
                    int code = jsonObject.getInt("code");
                    // 操作失败
                    if (code != 0) {
                        mBanner.setImages(imagePath);
                        mBanner.setBannerTitles(imageTitle);
                        mBanner.start();
                    } else {
                        // Each advert adds one entity, one image URL and one empty title, so the
                        // three lists stay the same length. For example, two adverts give two URLs
                        // and two empty titles, and tapping position 1 opens adEntitys.get(1).
                        JSONArray dataJsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < dataJsonArray.length(); i++) {
                            JSONObject json = dataJsonArray.getJSONObject(i);
                            AdEntity adEntity = (AdEntity) JsonUtil.stringToObject(json.toString(), AdEntity.class);
                            adEntitys.add(adEntity);
                            String mUrl = json.getString("imageId");
                            imageUrls.add(mUrl);
                            imageTitleUrl.add("");
                        }
                        // With an empty data array the fallback images are shown and adEntitys
                        // stays empty, so taps on them are ignored.
                        if (imageUrls.size() > 0) {
                            mBanner.setImages(imageUrls);
                            mBanner.setBannerTitles(imageTitleUrl);
                        } else {
                            mBanner.setImages(imagePath);
                            mBanner.setBannerTitles(imageTitle);
                        }
                        mBanner.start();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mBanner.setImages(imagePath);
                    mBanner.setBannerTitles(imageTitle);
                    mBanner.start();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                mBanner.setImages(imagePath);
                mBanner.setBannerTitles(imageTitle);
                mBanner.start();
            }
        });
    }

    /**
     * Same flow as getAd1Data, applied to banner2 with adEntitys2, imageUrls2 and imageTitle2Url.
     */
    private void getAd2Data() {
        GetRequest request = OkGo.get(Urls.invest_ad2).tag(this);
        request.execute(new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                String responseStr = response.body();
                try {
                    JSONObject jsonObject = new JSONObject(responseStr);
                    int code = jsonObject.getInt("code");
                    // 操作失败
                    if (code != 0) {
                        banner2.setImages(imagePath);
                        banner2.setBannerTitles(imageTitle);
                        banner2.start();
                    } else {
                        JSONArray dataJsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < dataJsonArray.length(); i++) {
                            JSONObject json = dataJsonArray.getJSONObject(i);
                            AdEntity adEntity = (AdEntity) JsonUtil.stringToObject(json.toString(), AdEntity.class);
                            adEntitys2.add(adEntity);
                            String mUrl = json.getString("imageId");
                            imageTitle2Url.add("");
                            imageUrls2.add(mUrl);
                        }
                        if (imageUrls2.size() > 0) {
                            banner2.setBannerTitles(imageTitle2Url);
                            banner2.setImages(imageUrls2);
                        } else {
                            banner2.setBannerTitles(imageTitle2);
                            banner2.setImages(imagePath2);
                        }
                        banner2.start();
                    }
                } catch (JSONException e) {
                    banner2.setImages(imagePath2);
                    banner2.setBannerTitles(imageTitle2);
                    banner2.start();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                banner2.setBannerTitles(imageTitle2);
                banner2.setImages(imagePath2);
                banner2.start();
            }
        });
    }

    /**
     * Each callback path calls getRecordList exactly once: a non-zero code calls it and returns, a
     * code of 0 or an unreadable body falls through to the call at the end, and onError calls it
     * too.
     */
    private void getRecommendList() {
        GetRequest request = OkGo.get(Urls.getRecommendList).tag(this);
        request.execute(new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                String responseStr = response.body();
                try {
                    JSONObject jsonObject = new JSONObject(responseStr);
                    int code = jsonObject.getInt("code");
                    // 操作失败
                    if (code != 0) {
                        getRecordList();
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // If the body is not valid JSON, the exception above is only logged and the typed
                // parse below still runs. A non-zero code skips the parse but still requests the
                // main list.
                if (responseStr != null && !"".equals(responseStr)) {
                    RecommendListBack back = (RecommendListBack) JsonUtil.stringToObject(responseStr, RecommendListBack.class);
                    if (back != null) {
                        List<Record> data = back.getData();
                        if (data != null) {
                            // Appends without clearing; this request is made only once, from
                            // initData.
                            recordListCommend.addAll(back.getData());
                            recyclerViewAdapter.notifyDataSetChanged();
                        }
                    }
                }
                getRecordList();
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                getRecordList();
            }
        });
    }

    /**
     * Sends the page number, page size and every current filter field. The result replaces records
     * on page 1 and is appended on later pages.
     */
    private void getRecordList() {
        GetRequest request = OkGo.get(Urls.getRecordList).tag(this);
        request.params("cp", listPage);
        request.params("ps", Constant.PAGE_SIZE);
        request.params("acreageEnd", acreageEnd);
        request.params("acreageStart", acreageStart);
        request.params("decorationSituation", decorationSituation);
        request.params("floorEnd", floorEnd);
        request.params("floorStart", floorStart);
        // Housing type is always sent as the fixed value 1.
        request.params("housingType", 1);
        request.params("priceEnd", priceEnd);
        request.params("priceStart", priceStart);
        request.params("purpose", purpose);
        request.params("projectId", projectId);
        request.params("userId", null);
        request.execute(new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                String responseStr = response.body();
                if (responseStr != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseStr);
                        int code = jsonObject.getInt("code");
                        // 操作失败
                        if (code != 0) {
                            // A page that failed is asked for again by the next load more.
                            if (listPage > 1) {
                                listPage--;
                            }
                            mRefreshLayout.finishLoadmore();
                            mRefreshLayout.finishRefresh();
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Also reached when the body could not be read as JSON, because the catch
                    // above only logs.
                    RecordListBack back = (RecordListBack) JsonUtil.stringToObject(responseStr, RecordListBack.class);
                    if (back != null) {
                        RecordPageData pageData = back.getPageData();
                        if (pageData != null) {
                            // Refresh and every filter change set listPage to 1, so they replace
                            // the list. Picking a price while on page 3, for example, clears
                            // records and shows the new first page.
                            if (listPage == 1) {
                                records.clear();
                                records.addAll(pageData.getRecords());
                            } else {
                                records.addAll(pageData.getRecords());
                            }
                            investmentListAdapter.notifyDataSetChanged();
                            // With pages = 3, loading page 3 turns off further load more, and a
                            // later refresh back to page 1 turns it on again through
                            // resetNoMoreData.
                            if (listPage >= pageData.getPages()) {
                                mRefreshLayout.finishLoadmoreWithNoMoreData();
                            } else {
                                mRefreshLayout.resetNoMoreData();
                            }
                        }
                    }
                }
                // Both indicators are finished, whichever action started the request.
                mRefreshLayout.finishLoadmore();
                mRefreshLayout.finishRefresh();
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // A page that failed is asked for again by the next load more.
                if (listPage > 1) {
                    listPage--;
                }
                mRefreshLayout.finishLoadmore();
                mRefreshLayout.finishRefresh();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Handles the same filter taps as the float bar handlers and also opens the demand screen.
        switch (v.getId()) {
            case R.id.btn_demand:
                startActivity(new Intent(this, InvestmentDemandActivity.class));
                break;
            case R.id.tv_more:
                if (pwMyPopWindow != null) {
                    pwMyPopWindow.showAlertDialog();
                }
                break;
            case R.id.tv_prise:
                // A new price dialog is created on each tap with the current priseMap.
                selectPriseDialog = new SelectUseDialog2(this, null, priseMap, 0);
                selectPriseDialog.setSelectListener(this);
                selectPriseDialog.showAlertDialog();
                break;
            case R.id.tv_area:
                selectAreaDialog = new SelectUseDialog2(this, null, areaMap, 1);
                selectAreaDialog.setSelectListener(this);
                selectAreaDialog.showAlertDialog();
                break;
            case R.id.tv_project:
                selectProjectDialog = new SelectProjectDialog(this, tv_project, projectEntities);
                selectProjectDialog.setSelectListener(this);
                selectProjectDialog.showAlertDialog();
                break;
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * The position indexes recordListCommend, and the record's id is passed to the detail screen
     * as build_key.
     */
    @Override
    public void onItemClick(View view, int position) {
        //跳转到房源详情页
        Intent intent = new Intent(this, InvestmentDetailActivity.class);
        intent.putExtra("build_key", recordListCommend.get(position).getId());
        startActivity(intent);
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    @Override
    public void selectAreaText(String areaText) {
        // For example, "50-100" sets acreageStart to "50" and acreageEnd to "100", then page 1 is
        // reloaded.
        String[] range = toRange(areaText);
        acreageStart = range[0];
        acreageEnd = range[1];
        listPage = 1;
        getRecordList();
    }

    @Override
    public void selectPriseText(String prise) {
        // For example, "100以下" sets priceStart to null and priceEnd to "100".
        String[] range = toRange(prise);
        priceStart = range[0];
        priceEnd = range[1];
        listPage = 1;
        getRecordList();
    }

    /**
     * Start and end of a picked range: "100-200" gives 100 and 200, "100以下" only an end,
     * "500以上" only a start, "不限" neither.
     */
    private static String[] toRange(String text) {
        // Matches whole or decimal numbers, so "1.5-2.5" gives "1.5" and "2.5"; any number after
        // the second is ignored.
        Matcher m = Pattern.compile("\\d+(\\.\\d+)?").matcher(text);
        String first = m.find() ? m.group() : null;
        String second = m.find() ? m.group() : null;
        if (second != null) {
            return new String[]{first, second};
        }
        // A single number becomes the end only when the text contains "以下"; in every other case
        // the first number, or null when the text has none, becomes the start.
        return text.contains("以下") ? new String[]{null, first} : new String[]{first, null};
    }

    /**
     * Purpose, floor and decoration are kept from this selection. The list is then reloaded from
     * the first page.
     */
    @Override
    public void selectMoreText(String purpose, String floor, String decoration) {
        this.purpose = purpose;
        // For example, a floor of "10-20" sets floorStart to "10" and floorEnd to "20".
        String[] range = toRange(floor);
        floorStart = range[0];
        floorEnd = range[1];
        this.decorationSituation = decoration;
        listPage = 1;
        getRecordList();
    }

    @Override
    public void selectReset() {
        //重置操作
        floorEnd = null;
        floorStart = null;
        purpose = null;
        decorationSituation = null;
        listPage = 1;
        getRecordList();
    }

    @Override
    public void selectProject(String projectName, String projectId) {
        // Sets the project filter to the picked project's id and reloads from page 1.
        this.projectId = projectId;
        listPage = 1;
        getRecordList();
    }
}
