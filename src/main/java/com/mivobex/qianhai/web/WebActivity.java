/*
 * Used for the app's own pages. Its openPage adds a WebLayout, the file-chooser client and the js
 * object "android", and the page's calls on that object arrive in the WebJsInterfaceCallback
 * methods here. Results come back through onActivityResult: file picks go to PaxWebChromeClient,
 * and scan results go to the page's stored js function. A local broadcast recolours the status
 * bar. sendWxPay is shared with SeiviceWebFragment.
 */
package com.mivobex.qianhai.web;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.gyf.immersionbar.ImmersionBar;
import com.just.agentweb.AgentWeb;
import com.mivobex.qianhai.MainActivity;
import com.mivobex.qianhai.MyApplication;
import com.mivobex.qianhai.basic.LoginSmsActivity;
import com.mivobex.qianhai.common.Constant;
import com.mivobex.qianhai.utils.Tips;
import com.mivobex.qianhai.widget.BottomNavigationDialog;
import com.mivobex.qianhai.widget.WebLayout;
import com.mivobex.qianhai.zxing.android.CaptureActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本应用的 H5 页面（"url" extra）。页面通过 js 对象 android 的 invoke_native 调用原生功能
 */
public class WebActivity extends MoneyWebActivity implements AndroidInterfaceWeb.WebJsInterfaceCallback {

    /**
     * 页面调用原生功能时使用的 js 对象名
     */
    public static final String JS_OBJECT_NAME = "android";
    /**
     * Differs from the file chooser's code 1, so onActivityResult can tell the two apart. It is
     * package-private so SeiviceWebFragment can use the same code.
     */
    static final int REQUEST_CODE_SCAN = 2;

    /**
     * 接收扫码结果的页面 js 函数
     */
    private String scanCallback;

    /**
     * Passes the broadcast's "color" extra to setNativeHeaderColor.
     */
    private BroadcastReceiver headerColorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setNativeHeaderColor(intent.getStringExtra("color"));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // By this point super.onCreate has already built the page through openPage. Broadcasts are
        // handled from here until onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(headerColorReceiver, new IntentFilter(Constant.RECEIVER_INTENT));
    }

    /**
     * 本应用的页面：可下拉刷新，并注册 js 对象
     */
    @Override
    protected AgentWeb openPage(FrameLayout fl_web, String url) {
        // This runs from inside MoneyWebActivity.onCreate, before the rest of this class's
        // onCreate, so it must not depend on anything set later in onCreate.
        AgentWeb.PreAgentWeb preAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(fl_web, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
                .setWebLayout(new WebLayout(this))
                .setWebChromeClient(new PaxWebChromeClient(this))
                .createAgentWeb()
                .ready();
        AgentWeb web = preAgentWeb.get();
        // The js object is added before go() loads the URL.
        web.getJsInterfaceHolder().addJavaObject(JS_OBJECT_NAME, new AndroidInterfaceWeb(web, this, this));
        // The AgentWeb returned by go() is what super.onCreate stores in agentWeb.
        return preAgentWeb.go(url);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(headerColorReceiver);
        super.onDestroy();
    }

    /**
     * 请求码 1 为网页选择文件，其余为扫码：扫到的文字交给页面的回调函数
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PaxWebChromeClient.REQUEST_CODE_FILE_CHOOSER) {
            // Cancelled picks are forwarded too, so the page's pending callback receives null.
            PaxWebChromeClient.onActivityResult(requestCode, resultCode, data);
        } else if ((requestCode == REQUEST_CODE_SCAN || requestCode == Constant.REQUEST_CODE_SCAN_LOGIN)
                && resultCode == RESULT_OK && data != null) {
            // Covers both scan request codes. A cancelled scan, or one with no data, calls
            // nothing.
            agentWeb.getJsAccessEntrace().quickCallJs(scanCallback, data.getStringExtra(Constant.DECODED_CONTENT_KEY));
        }
    }

    @Override
    public void jumpToNativeLogin() {
        startActivity(new Intent(this, LoginSmsActivity.class));
    }

    @Override
    public void jumpToNativeIndex() {
        runOnUiThread(() -> {
            MainActivity.toMainPage();
            // The activity finishes after the main-page switch, so this page does not stay on the
            // back stack.
            finish();
        });
    }

    @Override
    public void wxPay(String params, String callbackfunction) {
        // callbackfunction is not passed on; sendWxPay reports failures only as toasts.
        runOnUiThread(() -> sendWxPay(this, params));
    }

    @Override
    public void doScan(String callbackfunction) {
        startScan(callbackfunction, REQUEST_CODE_SCAN);
    }

    @Override
    public void doScanLogin(String callbackfunction) {
        startScan(callbackfunction, Constant.REQUEST_CODE_SCAN_LOGIN);
    }

    /**
     * 打开扫码页面，结果在 onActivityResult 中交给页面的 js 函数
     */
    private void startScan(String callbackfunction, int requestCode) {
        // Stored before the scanner opens so onActivityResult can find it. A newer scan request
        // replaces it.
        scanCallback = callbackfunction;
        runOnUiThread(() -> startActivityForResult(new Intent(this, CaptureActivity.class), requestCode));
    }

    @Override
    public void nativeLogout() {
        MyApplication.clearLogin(this);
    }

    @Override
    public void doNavigation(String params) {
        runOnUiThread(() -> new BottomNavigationDialog(this, params).show());
    }

    @Override
    public void setNativeHeaderColor(String params) {
        // fitsSystemWindows(true) pads the activity's content below the status bar, where the
        // fragment uses titleBar instead.
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColorInt(Color.parseColor(params)).init();
    }

    /**
     * 用页面给的参数发起微信支付，发不出去时提示用户
     */
    static void sendWxPay(Activity activity, String params) {
        // "appid" is optional and falls back to Constant.APP_ID. partnerid, prepayid, package,
        // noncestr, timestamp and sign are required. If any of them is missing, or the text is not
        // JSON, getString throws JSONException and the "bad parameters" toast is shown.
        try {
            JSONObject data = new JSONObject(params);
            PayReq req = new PayReq();
            req.appId = data.optString("appid", Constant.APP_ID);
            req.partnerId = data.getString("partnerid");
            req.prepayId = data.getString("prepayid");
            req.packageValue = data.getString("package");
            req.nonceStr = data.getString("noncestr");
            req.timeStamp = data.getString("timestamp");
            req.sign = data.getString("sign");
            // The API is always created and registered with Constant.APP_ID, even when params
            // carries a different appid.
            IWXAPI api = WXAPIFactory.createWXAPI(activity, Constant.APP_ID);
            api.registerApp(Constant.APP_ID);
            // sendReq returning false is the only failure reported after the parameters parse.
            if (!api.sendReq(req)) {
                Tips.showToast(activity, "无法发起微信支付，请确认已安装微信");
            }
        } catch (JSONException e) {
            Tips.showToast(activity, "支付参数有误");
        }
    }
}
