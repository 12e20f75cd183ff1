/*
 * Tests MainActivity's home tab and a web page's navigation sheet under Robolectric, against the
 * local server Park starts for each test. The user is either a visitor or logged in through
 * Park.login as one of two phone numbers. Static helpers open the home screen and wait until the
 * service tiles, the activity list and the notice flipper are filled. Others read queued intents,
 * the showing dialog and list rows, and one clicks through the login question. Tests click views
 * and compare started intents and their url extras, toasts, and the sign-up records the server
 * stored.
 */
package com.mivobex.qianhai.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.gson.JsonObject;
import com.mivobex.qianhai.MainActivity;
import com.mivobex.qianhai.Park;
import com.mivobex.qianhai.R;
import com.mivobex.qianhai.basic.LoginSmsActivity;
import com.mivobex.qianhai.common.Urls;
import com.mivobex.qianhai.entity.ActiveEntity;
import com.mivobex.qianhai.utils.JsonUtil;
import com.mivobex.qianhai.web.AndroidInterfaceWeb;
import com.mivobex.qianhai.web.MoneyWebActivity;
import com.mivobex.qianhai.web.WebActivity;
import com.mivobex.qianhai.widget.CustomIosDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The home tab (MainFragment in MainActivity) against the park-server stand-in: its content,
 * quick links, activity sign-up, and the navigation sheet that web pages open.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends Park {

    /**
     * The message text of the dialog that gated actions show to a user who is not logged in.
     */
    static final String LOGIN_ASK = "系统检测到您还未登录，请先登录";

    /**
     * The activity under test, set by each test before click and row read from it.
     */
    Activity home;

    /** MainActivity with its home tab, once the services and the activity list have arrived. */
    static Activity openHome() throws Exception {
        Activity activity = startMain();
        // getCount includes header views, so more than one means the list holds at least one item
        // beyond a single header.
        Park.await(() -> tiles(activity).getChildCount() > 0 && list(activity).getCount() > 1
                && ((ViewGroup) activity.findViewById(R.id.view_flipper)).getChildCount() > 0);
        return activity;
    }

    /** MainActivity started, with its permission request at start left aside. */
    static Activity startMain() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each call removes one queued intent, so the loop ends once nothing started during
        // start-up is left to confuse later checks.
        while (started(activity) != null) {
            // the start's permission request
        }
        return activity;
    }

    static ViewGroup tiles(Activity activity) {
        return activity.findViewById(R.id.ll_service);
    }

    static ListView list(Activity activity) {
        return activity.findViewById(R.id.lv_main);
    }

    /** The intent the app started last (and clears it), or null. */
    static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Consumes the next started intent, fails unless it targets the given class, and returns its
     * url extra.
     */
    static String startedUrl(Activity activity, Class<?> type) {
        Intent intent = started(activity);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("url");
    }

    static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog counts as none, so await(() -> dialog() != null) waits for a new one
        // to actually show.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    static String dialogText() {
        return text(dialog().findViewById(R.id.message));
    }

    /** The login question is shown; its 确定 opens the login screen. */
    static void assertAsksLogin(Activity activity) throws Exception {
        // Asserting that nothing started first proves the gated action did not navigate on its own
        // before asking.
        assertNull(started(activity));
        assertEquals(LOGIN_ASK, dialogText());
        dialog().findViewById(R.id.confirm_btn).performClick();
        // One idle pass after confirming, before the login intent is read.
        Park.await(() -> true);
        assertEquals(LoginSmsActivity.class.getName(), started(activity).getComponent().getClassName());
    }

    void click(int id) throws Exception {
        home.findViewById(id).performClick();
        // The idle pass after each click lets posted work run before the test checks intents or
        // toasts.
        Park.await(() -> true);
    }

    View row(int position) {
        ListView lv = list(home);
        // Builds a fresh view from the adapter with no view to reuse, offset by the header count
        // so position 0 is the first activity; clicks act on this view and not on the one the list
        // shows.
        return lv.getAdapter().getView(position + lv.getHeaderViewsCount(), null, lv);
    }

    // ---- job 5: home content ----

    @Test
    public void homeShowsAdsNoticesTilesAndActivities() throws Exception {
        home = openHome();
        ViewGroup banner = home.findViewById(R.id.banner);
        Park.await(() -> ((ViewGroup) banner.getChildAt(0)).getChildCount() > 0);
        // The banner's first child holds one page per ad.
        assertEquals("the two home ads", 2, ((ViewGroup) banner.getChildAt(0)).getChildCount());
        // A click on the first ad opens its detail page, whose URL ends with the ad's id 101.
        banner.performClick();
        assertEquals(Urls.WEB_LOCATION + Urls.adDetail + "101", startedUrl(home, WebActivity.class));
        // Advancing the looper clock three seconds moves the banner to the second ad, whose click
        // then opens that ad's own link instead of a detail page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        banner.performClick();
        assertEquals("the second ad's own link", server.base() + "/h5/park-open-day.html", startedUrl(home, WebActivity.class));

        ViewFlipper flipper = home.findViewById(R.id.view_flipper);
        assertEquals(5, flipper.getChildCount());
        View first = flipper.getChildAt(0);
        assertEquals("园区端午节放假安排", text(first.findViewById(R.id.tv_notice)));
        first.performClick();
        // The notice URL carries the content id, the channel id and the notice title as query
        // parameters.
        assertEquals(Urls.WEB_LOCATION + "#/newsDetail?contentId=1001&channelId=143769ad8c1511e98465fa163ecdc7ae"
                + "&title=园区端午节放假安排", startedUrl(home, WebActivity.class));

        ViewGroup tiles = tiles(home);
        assertEquals("four services and 全部", 5, tiles.getChildCount());
        assertEquals("电子通行证", text(((ViewGroup) tiles.getChildAt(0)).getChildAt(1)));
        assertEquals("全部", text(((ViewGroup) tiles.getChildAt(4)).getChildAt(1)));

        // Rows are counted without the headers: the server lists two activities.
        assertEquals(2, list(home).getCount() - list(home).getHeaderViewsCount());
        assertEquals("前海创业沙龙", text(row(0).findViewById(R.id.tv_active_title)));
        assertEquals("企业服务对接会", text(row(1).findViewById(R.id.tv_active_title)));
        row(0).findViewById(R.id.fl_item_active).performClick();
        // The activity detail URL ends with the activity's id, here 1.
        assertEquals(Urls.WEB_LOCATION + Urls.active_detail + "1", startedUrl(home, WebActivity.class));
    }

    /** With no ads (server down) the fallback images show and a tap does nothing. */
    @Test
    public void bannerFallsBackToLocalImagesAndTheirTapOpensNothing() throws Exception {
        // With the server stopped before start, every request fails and the banner falls back to
        // its local images.
        server.stop();
        home = startMain();
        ViewGroup banner = home.findViewById(R.id.banner);
        Park.await(() -> ((ViewGroup) banner.getChildAt(0)).getChildCount() > 0);
        assertEquals("three fallback images", 3, ((ViewGroup) banner.getChildAt(0)).getChildCount());
        banner.performClick();
        Park.await(() -> true);
        // A tap on a fallback image starts no activity.
        assertNull(started(home));
    }

    /** A dialog given its own content and no message shows that content in the message's place. */
    @Test
    public void iosDialogShowsItsOwnContentInPlaceOfTheMessage() {
        home = startMain();
        TextView content = new TextView(home);
        content.setText("自定义内容");
        new CustomIosDialog(home).setCustomContentView(content).setPositiveButton("确定", null).createDialog().show();
        // isShown is true only when the view and every ancestor are visible and attached, so it
        // proves the content was placed into the showing dialog.
        assertTrue(content.isShown());
    }

    @Test
    public void serviceTilesObeyLoginAndUserType() throws Exception {
        home = openHome();
        ViewGroup tiles = tiles(home);
        // open to visitors (serviceObj has "1"): 物业报修 opens its in-app page without login
        tiles.getChildAt(1).performClick();
        // Tile order follows the server's service list: index 0 is the pass, 1 the repair page, 2
        // parking payment, 3 enterprise setup and 4 全部.
        assertEquals(Urls.WEB_LOCATION + "#/addRepair", startedUrl(home, WebActivity.class));
        // the pass asks for login first
        tiles.getChildAt(0).performClick();
        Park.await(() -> dialog() != null);
        assertAsksLogin(home);
        // 全部 goes to the service tab
        tiles.getChildAt(4).performClick();
        // 全部 switches the bottom tabs instead of starting an activity.
        assertEquals(R.id.rb_service, ((RadioGroup) home.findViewById(R.id.rg_main)).getCheckedRadioButtonId());
    }

    @Test
    public void serviceTilesForOrdinaryUserAndEmployee() throws Exception {
        Park.login(server, "13800000002");
        home = openHome();
        // 企业开办 is for types 3,4: an ordinary user (2) is told and nothing opens
        tiles(home).getChildAt(3).performClick();
        // Type 2 is outside types 3 and 4, so the toast shows and nothing is started.
        assertEquals("该功能仅对企业管理员开放！", ShadowToast.getTextOfLatestToast());
        assertNull(started(home));
        // Finishing the first home screen before the second login keeps its late work and intents
        // apart from the next screen's.
        home.finish();

        Park.login(server, "13800000001");
        home = openHome();
        tiles(home).getChildAt(3).performClick();
        assertEquals(server.base() + "/h5/open-enterprise.html", startedUrl(home, MoneyWebActivity.class));
        // 停车缴费 ("spom") asks the server for its url
        tiles(home).getChildAt(2).performClick();
        // peekNextStartedActivity leaves the intent queued, so startedUrl can still consume it
        // once the server's reply has started the page.
        Park.await(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(server.base() + "/h5/spom.html?os=android&phone=13800000001",
                startedUrl(home, MoneyWebActivity.class));
    }

    // ---- job 6: quick links ----

    @Test
    public void quickLinksOpenTheirPagesAndGatedOnesAskForLogin() throws Exception {
        home = openHome();
        // ids and pages are parallel arrays: clicking ids[i] must open WEB_LOCATION followed by
        // pages[i].
        int[] ids = {R.id.iv_search, R.id.ll_announcement, R.id.ll_news, R.id.ll_policy, R.id.ll_park_map,
                R.id.ll_free_trade, R.id.iv_hire, R.id.iv_2, R.id.iv_3, R.id.tv_policy_room};
        String[] pages = {Urls.search, Urls.announcement, Urls.news, Urls.policy, Urls.map_park, Urls.zimaohui,
                Urls.general_room, Urls.police_room, Urls.homingListingsList, Urls.talent};
        for (int i = 0; i < ids.length; i++) {
            click(ids[i]);
            assertEquals(Urls.WEB_LOCATION + pages[i], startedUrl(home, WebActivity.class));
        }
        for (int id : new int[]{R.id.iv_message, R.id.ll_advice, R.id.tv_repair, R.id.tv_reporting}) {
            click(id);
            // assertAsksLogin also clicks 确定 and consumes the login intent, so each pass of the
            // loop starts with nothing queued.
            assertAsksLogin(home);
        }
        click(R.id.tv_parking);
        // Parking is not available yet: only a toast appears.
        assertEquals("敬请期待！！！", ShadowToast.getTextOfLatestToast());
        click(R.id.tv_all);
        assertEquals(R.id.rb_service, ((RadioGroup) home.findViewById(R.id.rg_main)).getCheckedRadioButtonId());
    }

    @Test
    public void gatedQuickLinksOpenOnceLoggedIn() throws Exception {
        Park.login(server, "13800000002");
        home = openHome();
        int[] ids = {R.id.iv_message, R.id.ll_advice, R.id.tv_repair, R.id.tv_reporting};
        String[] pages = {Urls.message, Urls.complaint, Urls.repair, Urls.addProblem};
        // The same four gated links, now with a login, open their pages directly.
        for (int i = 0; i < ids.length; i++) {
            click(ids[i]);
            assertEquals(Urls.WEB_LOCATION + pages[i], startedUrl(home, WebActivity.class));
        }
    }

    // ---- job 7: activity sign-up ----

    @Test
    public void loggedInSignUpFollowsTheEnterpriseRule() throws Exception {
        Park.login(server, "13800000002");
        home = openHome();
        // activity 2 is for enterprises: an ordinary user is refused and nothing is sent
        row(1).findViewById(R.id.btn_sign_up).performClick();
        // Row 1 is the enterprise activity; an ordinary user gets the refusal toast.
        Park.await(() -> true);
        assertEquals("非企业用户不能报名企业活动", ShadowToast.getTextOfLatestToast());
        // activity 1 (个人) signs the user up
        View row = row(0);
        Button button = row.findViewById(R.id.btn_sign_up);
        button.performClick();
        Park.await(() -> "报名成功".equals(ShadowToast.getTextOfLatestToast()));
        // After success the button shows it is signed up and is disabled, so the same user cannot
        // send twice.
        assertEquals("已报名", button.getText().toString());
        assertFalse(button.isEnabled());
        // the row, reused for another activity, shows that activity's own button
        ListView lv = list(home);
        // Passing the signed-up row back as the reused view for activity 2 must reset the same
        // button to that activity's own text and state.
        lv.getAdapter().getView(1 + lv.getHeaderViewsCount(), row, lv);
        assertEquals("立即报名", button.getText().toString());
        assertTrue(button.isEnabled());
        List<JsonObject> signUps = server.stored("signUps");
        JsonObject last = signUps.get(signUps.size() - 1);
        assertEquals("1", last.get("contentId").getAsString());
        // The stored record names activity 1 and the user behind 13800000002, whose id is 1002.
        assertEquals("1002", last.get("userId").getAsString());
        int count = signUps.size();
        home.finish();

        // an enterprise employee may sign up for the enterprise activity
        Park.login(server, "13800000001");
        home = openHome();
        row(1).findViewById(R.id.btn_sign_up).performClick();
        // The employee's sign-up is the first record added after count, and it carries the
        // enterprise name from that login.
        Park.await(() -> server.stored("signUps").size() == count + 1);
        assertEquals("前海数科有限公司", server.stored("signUps").get(count).get("enterpriseName").getAsString());
    }

    @Test
    public void signUpOutsideTheRegistrationWindowIsRefused() throws Exception {
        Park.login(server, "13800000001");
        home = openHome();
        // activity 5 (registration in 2098) as the list shows it, from the server's own reply
        JSONObject page = new JSONObject(new OkHttpClient().newCall(new Request.Builder()
                .url(Urls.URL_API_HOST + Urls.invest_active_main + "?ps=1&cp=5").build()).execute().body().string());
        // The activity is read straight from the server's list reply and parsed into ActiveEntity,
        // so the row below is bound to exactly what the server sent.
        List<ActiveEntity> five = JsonUtil.stringToList(page.getJSONObject("data").getString("list"), ActiveEntity.class);
        ListView lv = list(home);
        // A MainListAdapter over that one entity produces its row outside the on-screen list.
        View row = new MainListAdapter(home, five).getView(0, null, lv);
        int before = server.stored("signUps").size();
        row.findViewById(R.id.btn_sign_up).performClick();
        Park.await(() -> true);
        assertEquals("不在活动报名时间范围", ShadowToast.getTextOfLatestToast());
        // The sleep gives any request that was sent time to reach the server before the stored
        // count is compared.
        Thread.sleep(200);
        Park.await(() -> true);
        assertEquals(before, server.stored("signUps").size());
    }

    @Test
    public void signUpFormTellsEachEmptyFieldThenSendsTheFilledForm() throws Exception {
        home = openHome();
        int before = server.stored("signUps").size();
        // A visitor tapping the enterprise activity gets the sign-up form dialog instead of the
        // login question.
        row(1).findViewById(R.id.btn_sign_up).performClick();
        Dialog form = dialog();
        assertEquals("企业报名", text(form.findViewById(R.id.title)));
        View confirm = form.findViewById(R.id.confirm_btn);
        // Each confirm names only the first empty field, in the order contact, phone, enterprise
        // name, and keeps the form open.
        confirm.performClick();
        assertEquals("请输入联系人", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_contact)).setText("赵敏");
        confirm.performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_phone)).setText("13900000009");
        confirm.performClick();
        assertEquals("请输入企业名称", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isShowing());
        // Sleep and idle so that a request sent by mistake would have been stored before the count
        // is checked.
        Thread.sleep(200);
        Park.await(() -> true);
        assertEquals("nothing sent", before, server.stored("signUps").size());

        ((EditText) form.findViewById(R.id.et_company_name)).setText("前海数科有限公司");
        // With every field filled, confirm closes the form and sends one record for activity 2
        // with the three values typed.
        confirm.performClick();
        assertFalse(form.isShowing());
        Park.await(() -> "报名成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject sent = server.stored("signUps").get(before);
        assertEquals("2", sent.get("contentId").getAsString());
        assertEquals("赵敏", sent.get("userName").getAsString());
        assertEquals("13900000009", sent.get("userPhone").getAsString());
        assertEquals("前海数科有限公司", sent.get("enterpriseName").getAsString());
    }

    // ---- job 20: navigation sheet ----

    @Test
    public void navigationSheetOpensAnInstalledMapOrSaysToInstallIt() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", Urls.WEB_LOCATION + Urls.map_park);
        Activity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        // The bridge is the JavaScript interface the page registers under JS_OBJECT_NAME; the test
        // calls it as page script would.
        AndroidInterfaceWeb bridge = (AndroidInterfaceWeb) shadowOf(findWebView(web.getWindow().getDecorView()))
                .getJavascriptInterface(WebActivity.JS_OBJECT_NAME);
        String place = "{\"lat\":\"22.54\",\"lng\":\"113.93\",\"position\":\"前海嘉里中心\"}";

        // doNavigation takes the destination as JSON with lat, lng and position, and opens the
        // sheet that offers the two map apps.
        bridge.invoke_native("doNavigation", place, "");
        Park.await(() -> dialog() != null);
        dialog().findViewById(R.id.tv_baidu).performClick();
        assertEquals("请先安装百度地图", ShadowToast.getTextOfLatestToast());
        dialog().findViewById(R.id.tv_gaode).performClick();
        assertEquals("请先安装高德地图", ShadowToast.getTextOfLatestToast());
        // With neither map app installed, each choice only toasts and nothing starts.
        assertNull(started(web));

        for (String pkg : new String[]{"com.baidu.BaiduMap", "com.autonavi.minimap"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            // Registering the two packages with the shadow package manager makes the app's
            // installed check find them.
            shadowOf(web.getPackageManager()).installPackage(info);
        }
        dialog().findViewById(R.id.tv_baidu).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The first app's route intent carries the lat and lng as given, the place name and
        // driving mode; choosing it dismisses the sheet.
        assertEquals("baidumap://map/direction?destination=latlng:22.54,113.93|name:前海嘉里中心&mode=driving"
                + ";package=com.baidu.BaiduMap;end", started(web).getData().toString());

        bridge.invoke_native("doNavigation", place, "");
        Park.await(() -> dialog() != null);
        dialog().findViewById(R.id.tv_gaode).performClick();
        Intent gaode = started(web);
        assertEquals("com.autonavi.minimap", gaode.getPackage());
        // For the second app, dlat starts 22.53 rather than the 22.54 passed in, so only the
        // package, the start and the end of the URI are checked.
        assertTrue(gaode.getData().toString().startsWith("androidamap://route?sourceApplication=amap&dlat=22.53"));
        assertTrue(gaode.getData().toString().endsWith("&dname=前海嘉里中心&dev=0&t=0"));
    }

    /**
     * Depth-first search that checks a view's children before the view itself and returns the
     * first WebView found, or null.
     */
    static WebView findWebView(View view) {
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = findWebView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return view instanceof WebView ? (WebView) view : null;
    }
}
