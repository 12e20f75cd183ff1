/*
 * Shows the H5 page named by the "url_key" argument. It gives the page native features through
 * AndroidInterfaceWeb, which is registered under WebActivity.JS_OBJECT_NAME with this fragment as
 * its callback. A scan is a round trip: doScan or doScanLogin remembers the page's js function and
 * opens CaptureActivity, and onActivityResult then calls that function with the decoded text. A
 * local broadcast on Constant.RECEIVER_INTENT can recolour the status bar from outside the page;
 * the receiver is registered in onCreate and removed in onDestroy.
 */
package com.mivobex.qianhai.web;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.gyf.immersionbar.ImmersionBar;
import com.just.agentweb.AgentWeb;
import com.mivobex.qianhai.MainActivity;
import com.mivobex.qianhai.MyApplication;
import com.mivobex.qianhai.R;
import com.mivobex.qianhai.basic.LoginSmsActivity;
import com.mivobex.qianhai.common.Constant;
import com.mivobex.qianhai.widget.BottomNavigationDialog;
import com.mivobex.qianhai.widget.WebLayout;
import com.mivobex.qianhai.zxing.android.CaptureActivity;

/**
 * 首页的服务、生活、我的标签页：显示 "url_key" 参数的 H5 页面，js 对象与 WebActivity 相同
 */
public class SeiviceWebFragment extends Fragment implements AndroidInterfaceWeb.WebJsInterfaceCallback {

    private View mView;
    private AgentWeb agentWeb;
    /**
     * 接收扫码结果的页面 js 函数
     */
    private String scanCallback;

    /**
     * Passes the "color" extra to setNativeHeaderColor, so any sender in the app can recolour this
     * fragment's status bar.
     */
    private BroadcastReceiver headerColorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setNativeHeaderColor(intent.getStringExtra("color"));
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life, not its view's. Both this call and the
        // unregister call use getActivity(), so they need the fragment to be attached.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(headerColorReceiver, new IntentFilter(Constant.RECEIVER_INTENT));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_web, container, false);
        FrameLayout fl_web = (FrameLayout) mView.findViewById(R.id.fl_web);
        Activity activity = getActivity();
        // The page is built in two steps so the js object is added to the web view before go()
        // starts loading the URL.
        AgentWeb.PreAgentWeb preAgentWeb = AgentWeb.with(activity)
                .setAgentWebParent(fl_web, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
                .setWebLayout(new WebLayout(activity))
                .setWebChromeClient(new PaxWebChromeClient(activity))
                .createAgentWeb()
                .ready();
        agentWeb = preAgentWeb.get();
        agentWeb.getJsInterfaceHolder().addJavaObject(WebActivity.JS_OBJECT_NAME, new AndroidInterfaceWeb(agentWeb, activity, this));
        // getArguments() must have been set by whoever created the fragment, or this line throws.
        preAgentWeb.go(getArguments().getString("url_key"));

        // 页面显示在状态栏下方
        ImmersionBar.with(this).titleBar(mView).statusBarDarkFont(true, 0.2f).init();
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The web view resumes after the fragment, and in onPause it pauses before the fragment.
        agentWeb.getWebLifeCycle().onResume();
    }

    @Override
    public void onPause() {
        agentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Destroyed with the view, matching onCreateView, which builds a new AgentWeb each time.
        agentWeb.getWebLifeCycle().onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Matches the registration in onCreate. After this, broadcasts no longer reach this
        // fragment.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(headerColorReceiver);
        super.onDestroy();
    }

    /**
     * 扫到的文字交给页面的回调函数
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both scan request codes share one handler. A cancelled scan, or a result with no data,
        // calls no page function at all.
        if ((requestCode == WebActivity.REQUEST_CODE_SCAN || requestCode == Constant.REQUEST_CODE_SCAN_LOGIN)
                && resultCode == Activity.RESULT_OK && data != null) {
            // scanCallback is the function name from the most recent doScan or doScanLogin call.
            // The decoded text is its single argument.
            agentWeb.getJsAccessEntrace().quickCallJs(scanCallback, data.getStringExtra(Constant.DECODED_CONTENT_KEY));
        }
    }

    @Override
    public void jumpToNativeLogin() {
        startActivity(new Intent(getActivity(), LoginSmsActivity.class));
    }

    @Override
    public void jumpToNativeIndex() {
        // Run through runOnUiThread, so the main-page switch happens on the main thread whichever
        // thread called this method.
        getActivity().runOnUiThread(() -> MainActivity.toMainPage());
    }

    @Override
    public void wxPay(String params, String callbackfunction) {
        Activity activity = getActivity();
        // WebActivity.sendWxPay parses params itself and shows a toast when the JSON is bad or the
        // request can't be sent.
        activity.runOnUiThread(() -> WebActivity.sendWxPay(activity, params));
    }

    @Override
    public void doScan(String callbackfunction) {
        // doScan and doScanLogin differ only in the request code, and onActivityResult accepts
        // both.
        startScan(callbackfunction, WebActivity.REQUEST_CODE_SCAN);
    }

    @Override
    public void doScanLogin(String callbackfunction) {
        startScan(callbackfunction, Constant.REQUEST_CODE_SCAN_LOGIN);
    }

    /**
     * 打开扫码页面，结果在 onActivityResult 中交给页面的 js 函数
     */
    private void startScan(String callbackfunction, int requestCode) {
        // Stored before the scanner opens so onActivityResult can find it. A second scan request
        // before a result replaces it.
        scanCallback = callbackfunction;
        // startActivityForResult is called on the fragment, so the result comes back to this
        // fragment's onActivityResult.
        getActivity().runOnUiThread(() -> startActivityForResult(new Intent(getActivity(), CaptureActivity.class), requestCode));
    }

    @Override
    public void nativeLogout() {
        MyApplication.clearLogin(getActivity());
    }

    @Override
    public void doNavigation(String params) {
        Activity activity = getActivity();
        // The params text is handed to the dialog unchanged.
        activity.runOnUiThread(() -> new BottomNavigationDialog(activity, params).show());
    }

    @Override
    public void setNativeHeaderColor(String params) {
        // Color.parseColor accepts forms such as "#FF0000" and throws IllegalArgumentException on
        // text it can't parse. titleBar(mView) keeps the page below the status bar while the
        // colour changes.
        ImmersionBar.with(this).titleBar(mView).statusBarColorInt(Color.parseColor(params)).init();
    }
}
