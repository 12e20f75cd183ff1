/*
 * Robolectric tests that drive the app's web screens from the page side: each test builds
 * MainActivity or WebActivity, finds the WebView being shown through its shadow, and takes the
 * object registered under the JavaScript name android. Bridge methods are invoked through call(),
 * which runs invoke_native off the main thread and then awaits, so work the bridge posts has run
 * before the asserts. Effects are read back as the next started intents, results fed in with
 * receiveResult, the latest dialog or toast, and the last URL or JavaScript the WebView saw. Each
 * read of a started intent consumes it, so a test must read them in the order they were started.
 */
package com.mivobex.qianhai.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mivobex.qianhai.MainActivity;
import com.mivobex.qianhai.MyApplication;
import com.mivobex.qianhai.Park;
import com.mivobex.qianhai.R;
import com.mivobex.qianhai.basic.LoginSmsActivity;
import com.mivobex.qianhai.common.Urls;
import com.mivobex.qianhai.investment.InvestmentDetailActivity;
import com.mivobex.qianhai.widget.BottomNavigationDialog;
import com.mivobex.qianhai.zxing.android.CaptureActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;


/**
 * The app's web pages: the bridge object a page calls as android.invoke_native, the scan and
 * file chooser results handed back to the page, and outside pages.
 */
@RunWith(RobolectricTestRunner.class)
public class WebTest extends Park {

    /**
     * Clicking the park-map entry on the home screen must start WebActivity at the parkMap route.
     * start() fails first if the next started intent targets another class. getAppVersion takes
     * neither params nor callback and returns its value straight to the caller.
     */
    @Test
    public void homeQuickLinkOpensPageWithBridge() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Called with an always-true condition only to let work queued during setup run before the
        // click, as call() does after each bridge call.
        Park.await(() -> true);
        main.findViewById(R.id.ll_park_map).performClick();
        WebActivity web = start(WebActivity.class, nextStarted());
        assertEquals(Urls.WEB_LOCATION + "#/parkMap", page(web).getLastLoadedUrl());
        assertEquals("1.0.0", call(bridge(web), "getAppVersion", null, null));
    }

    /**
     * Walks one session. Logged out, the page gets null login info, and jumpToNativeLogin opens
     * the SMS login screen. After Park.login the info is JSON text holding the token kept in
     * MyApplication.token and the user object. nativeLogout then clears both.
     */
    @Test
    public void pageReadsLoginSendsToLoginAndLogsOut() throws Exception {
        WebActivity web = open("#/my");
        AndroidInterfaceWeb bridge = bridge(web);
        assertNull(call(bridge, "getNativeLoginInfo", null, null));
        call(bridge, "jumpToNativeLogin", null, null);
        assertEquals(LoginSmsActivity.class.getName(), nextStarted().getComponent().getClassName());

        Park.login(server, "13800000001");
        JSONObject info = new JSONObject((String) call(bridge, "getNativeLoginInfo", null, null));
        assertEquals(MyApplication.token, info.getString("token"));
        assertEquals("张伟", info.getJSONObject("user").getString("name"));

        call(bridge, "nativeLogout", null, null);
        // With "" as the default, this passes whether logout empties userCount or removes the key.
        assertEquals("", web.getSharedPreferences("userInfo", 0).getString("userCount", ""));
        assertNull(MyApplication.token);
        assertNull(call(bridge, "getNativeLoginInfo", null, null));
    }

    /**
     * jumpToNativeIndex must bring MainActivity back to its home tab in two cases: when called
     * from the service tab's own page, and when called from a separate WebActivity, which must
     * also finish.
     */
    @Test
    public void jumpToNativeIndexReturnsToHomeTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RadioGroup tabs = main.findViewById(R.id.rg_main);
        tabs.check(R.id.rb_service);
        Park.await(() -> true);
        call(bridge(main), "jumpToNativeIndex", null, null);
        Park.await(() -> tabs.getCheckedRadioButtonId() == R.id.rb_main);

        tabs.check(R.id.rb_service);
        // The first MainActivity stays alive and tabs still points at its group, so the
        // WebActivity's call is checked against that screen. It is put back on the service tab
        // first so that the switch can be seen.
        WebActivity web = open("#/service");
        call(bridge(web), "jumpToNativeIndex", null, null);
        Park.await(() -> tabs.getCheckedRadioButtonId() == R.id.rb_main);
        assertTrue(web.isFinishing());
    }

    /**
     * Scan results travel from CaptureActivity back to the screen that started it and on to the
     * callback the page named, as a quoted JavaScript string: text "hello 你好" with callback onScan
     * gives onScan("hello 你好"). doScan is expected to use request code 2 and doScanLogin 8.
     */
    @Test
    public void scannedTextGoesToPageCallback() throws Exception {
        WebActivity web = open("#/scan");
        call(bridge(web), "doScan", null, "onScan");
        assertEquals(2, scan(web, Activity.RESULT_OK, "hello 你好"));
        assertEquals("onScan(\"hello 你好\")", page(web).getLastEvaluatedJavascript());
        call(bridge(web), "doScanLogin", null, "onLogin");
        assertEquals(8, scan(web, Activity.RESULT_OK, "5d2b7c1e"));
        assertEquals("onLogin(\"5d2b7c1e\")", page(web).getLastEvaluatedJavascript());

        // the service tab's page, through MainActivity; a cancelled scan calls nothing
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.rg_main)).check(R.id.rb_service);
        Park.await(() -> true);
        call(bridge(main), "doScan", null, "cb");
        // A cancelled scan delivers no data intent. The assert below needs no JavaScript to have
        // been evaluated on this WebView at all, not just no callback.
        scan(main, Activity.RESULT_CANCELED, null);
        assertNull(page(main).getLastEvaluatedJavascript());
        // Each scan() consumes one started-for-result request, so a new doScan is needed before
        // the next result.
        call(bridge(main), "doScan", null, "cb");
        scan(main, Activity.RESULT_OK, "x1");
        assertEquals("cb(\"x1\")", page(main).getLastEvaluatedJavascript());
    }

    /**
     * Two payment requests that cannot go ahead. Complete-looking fields end in the toast saying
     * payment cannot be started, and an empty object ends in the toast saying the parameters are
     * wrong. This test does not check onPay.
     */
    @Test
    public void wxPayTellsUserItCannotBeSent() throws Exception {
        WebActivity web = open("#/pay");
        call(bridge(web), "wxPay", "{\"partnerid\":\"p\",\"prepayid\":\"wx1\",\"package\":\"Sign=WXPay\","
                + "\"noncestr\":\"n\",\"timestamp\":\"1\",\"sign\":\"s\"}", "onPay");
        assertEquals("无法发起微信支付，请确认已安装微信", ShadowToast.getTextOfLatestToast());
        call(bridge(web), "wxPay", "{}", "onPay");
        assertEquals("支付参数有误", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Three page requests that lead off the page: a house key opens InvestmentDetailActivity with
     * it as build_key, navigation shows a BottomNavigationDialog, and a share starts a chooser.
     */
    @Test
    public void pageOpensHouseNavigationAndShare() throws Exception {
        WebActivity web = open("#/house");
        AndroidInterfaceWeb bridge = bridge(web);
        call(bridge, "getNativeHouseInfo", "16", null);
        Intent house = nextStarted();
        assertEquals(InvestmentDetailActivity.class.getName(), house.getComponent().getClassName());
        assertEquals("16", house.getStringExtra("build_key"));

        call(bridge, "doNavigation", "{\"lat\":\"22.52\",\"lng\":\"113.9\",\"position\":\"前海\"}", null);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof BottomNavigationDialog && sheet.isShowing());

        call(bridge, "doNativeShare", "{\"url\":\"/news/1\",\"title\":\"园区新闻\",\"content\":\"c\",\"imgsrc\":\"\"}", null);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the title, a newline, then URL_API_HOST_IP, "#" and the page's url.
        // Title 园区新闻 with url /news/1 gives "园区新闻\n" + host + "#/news/1". The empty imgsrc is not
        // checked.
        assertEquals("园区新闻\n" + Urls.URL_API_HOST_IP + "#/news/1", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * The colour text the page sends must end up as the window's status bar colour, with the same
     * value Color.parseColor gives for it.
     */
    @Test
    public void headerColourReachesStatusBar() throws Exception {
        WebActivity web = open("#/red");
        call(bridge(web), "setNativeHeaderColor", "#E53935", null);
        assertEquals(Color.parseColor("#E53935"), web.getWindow().getStatusBarColor());
    }

    /**
     * openNewWebview chooses by the shape of its argument. A bare route opens another WebActivity
     * under WEB_LOCATION, an https address opens MoneyWebActivity with the address unchanged, and
     * a wechat_miniprogram text while logged out asks for login first.
     */
    @Test
    public void openNewWebviewOpensRouteOutsidePageOrAsksLogin() throws Exception {
        WebActivity web = open("#/list");
        AndroidInterfaceWeb bridge = bridge(web);
        call(bridge, "openNewWebview", "newsDetail?id=3", null);
        Intent route = nextStarted();
        assertEquals(WebActivity.class.getName(), route.getComponent().getClassName());
        // The route is appended after "#/", so newsDetail?id=3 becomes WEB_LOCATION +
        // "#/newsDetail?id=3".
        assertEquals(Urls.WEB_LOCATION + "#/newsDetail?id=3", route.getStringExtra("url"));

        // an outside page opens in MoneyWebActivity, which loads it
        call(bridge, "openNewWebview", "https://etc.example.org/pay", null);
        MoneyWebActivity money = start(MoneyWebActivity.class, nextStarted());
        assertEquals("https://etc.example.org/pay", page(money).getLastLoadedUrl());

        call(bridge, "openNewWebview", "wechat_miniprogram@gh_1@pages/index", null);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("系统检测到您还未登录，请先登录", ((TextView) ask.findViewById(R.id.message)).getText().toString());
        // Confirming the login dialog must lead to the SMS login screen.
        ask.findViewById(R.id.confirm_btn).performClick();
        assertEquals(LoginSmsActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * The page's file chooser: onShowFileChooser starts an ACTION_GET_CONTENT request with code 1,
     * and the data URI of the result reaches the page callback as the first array element.
     */
    @Test
    public void chosenFileGoesToPage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.rg_main)).check(R.id.rb_service);
        Park.await(() -> true);
        // A one-slot holder, because the lambdas below can only capture an effectively final
        // variable.
        Uri[][] chosen = new Uri[1][];
        page(main).getWebChromeClient().onShowFileChooser(webView(main), v -> chosen[0] = v, null);
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        assertEquals(1, request.requestCode);
        Uri file = Uri.parse("content://media/external/images/7");
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(file, chosen[0][0]);

        // in WebActivity; cancelling hands the page null
        WebActivity web = open("#/upload");
        // Preset to an empty array, so that null afterwards proves the callback ran with null
        // rather than never running.
        chosen[0] = new Uri[0];
        page(web).getWebChromeClient().onShowFileChooser(webView(web), v -> chosen[0] = v, null);
        request = shadowOf(web).getNextStartedActivityForResult();
        shadowOf(web).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertNull(chosen[0]);
    }

    /** Calls the bridge as a page does: on the page's own thread, then lets the main thread run. */
    private static Object call(AndroidInterfaceWeb bridge, String method, String params, String callback) throws Exception {
        // Slot 0 holds the return value and slot 1 any RuntimeException thrown on the page thread.
        Object[] result = new Object[2];
        // A separate thread takes the place of the WebView's JavaScript thread, so any bridge code
        // that must reach the main thread is exercised the same way.
        Thread page = new Thread(() -> {
            try {
                result[0] = bridge.invoke_native(method, params, callback);
            } catch (RuntimeException e) {
                result[1] = e;
            }
        });
        page.start();
        // join makes the thread's writes to result visible to the reads below.
        page.join();
        // Rethrown on the test thread so the test fails with the bridge's own exception.
        if (result[1] != null) {
            throw (RuntimeException) result[1];
        }
        Park.await(() -> true);
        return result[0];
    }

    /** Returns the scanner's result to the screen that opened it; gives the request code. */
    private static int scan(Activity screen, int resultCode, String text) {
        // Takes the next request started for a result, so each call pairs with one earlier doScan
        // or doScanLogin. It fails if that request was not for CaptureActivity.
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), request.intent.getComponent().getClassName());
        // A null text sends no data intent, as a cancelled scan does. Otherwise the text goes in
        // the codedContent extra.
        shadowOf(screen).receiveResult(request.intent, resultCode, text == null ? null : new Intent().putExtra("codedContent", text));
        // Returned so callers can check which request code the bridge used.
        return request.requestCode;
    }

    /**
     * Builds WebActivity for a route such as "#/my", appended directly to WEB_LOCATION as the url
     * extra.
     */
    private static WebActivity open(String route) {
        return start(WebActivity.class, new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", Urls.WEB_LOCATION + route));
    }

    /**
     * Checks the intent's target class before Robolectric builds and resumes the activity, so a
     * wrong screen fails on the class name.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Each call consumes the intent it returns from Robolectric's record of started activities.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Searches from the window's decor view, so the WebView found is whichever one that screen is
     * showing at the time.
     */
    private static WebView webView(Activity activity) {
        return find(activity.getWindow().getDecorView());
    }

    /**
     * Depth-first search that returns the first WebView that isShown, so hidden WebViews are
     * skipped. Tests switch MainActivity to rb_service first so that its page is the one shown.
     */
    private static WebView find(View view) {
        if (view instanceof WebView && view.isShown()) {
            return (WebView) view;
        }
        // The instanceof test in the condition ends the loop at once for a view that is not a
        // group.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        // Null when no shown WebView lies under the view.
        return null;
    }

    /**
     * The shadow records the last URL loaded, the last JavaScript evaluated, the chrome client and
     * the JavaScript interfaces that were added.
     */
    private static ShadowWebView page(Activity activity) {
        return shadowOf(webView(activity));
    }

    /** The object a page calls as android.invoke_native. */
    private static AndroidInterfaceWeb bridge(Activity activity) {
        // The cast fails if anything other than an AndroidInterfaceWeb is registered under
        // android.
        return (AndroidInterfaceWeb) page(activity).getJavascriptInterface("android");
    }
}
