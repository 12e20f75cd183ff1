/*
 * Bridges a WebView page to native Android code: the page calls invoke_native with a method name,
 * a parameter string and a callback name, and the switch either forwards to the
 * WebJsInterfaceCallback host, starts an activity, shares through UMeng, broadcasts a header
 * colour or returns a value. The "updateApp" path is a chain: it builds the progress dialog and
 * download manager on the UI thread, fetches version info with OkGo, stores the download link in
 * the url field, and compareVersion offers the download. The download manager then reports
 * progress back through update().
 */
package com.mivobex.qianhai.web;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.just.agentweb.AgentWeb;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.mivobex.qianhai.MyApplication;
import com.mivobex.qianhai.R;
import com.mivobex.qianhai.basic.LoginSmsActivity;
import com.mivobex.qianhai.common.Urls;
import com.mivobex.qianhai.investment.InvestmentDetailActivity;
import com.mivobex.qianhai.utils.AppDownloadManager;
import com.mivobex.qianhai.utils.JsonUtil;
import com.mivobex.qianhai.utils.PackageUtils;
import com.mivobex.qianhai.utils.Tips;
import com.mivobex.qianhai.widget.CustomIosDialog;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：封装供js调用的 api
 */
public class AndroidInterfaceWeb implements AppDownloadManager.OnUpdateListener {

    private String TAG = "AndroidInterfaceWeb";

    private AgentWeb agent;
    private Activity activity;

    /**
     * Created anew on each "updateApp" call. The update dialog's button uses it, so a download can
     * only start after that call.
     */
    private AppDownloadManager mDownloadManager;
    /**
     * Also created in "updateApp". update() and the update dialog both use it, so they need that
     * call to have run first.
     */
    private ProgressDialog progress;
    /**
     * Download link from the latest version response. getAppVersion sets it before calling
     * compareVersion, whose button passes it to downloadApk.
     */
    private String url = null;

    /**
     * Host that handles most dispatched methods, such as navigation, payment, scanning and logout.
     */
    private WebJsInterfaceCallback interfaceCallback;

    /**
     * Every callback is empty, so share results are neither reported to the page nor retried.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
        }
    };

    /**
     * All three references are kept for the object's lifetime; the activity is used for every
     * intent, dialog and preference lookup.
     */
    public AndroidInterfaceWeb(AgentWeb agent, Activity activity, WebJsInterfaceCallback interfaceCallback) {
        this.agent = agent;
        this.activity = activity;
        this.interfaceCallback = interfaceCallback;
    }

    /**
     * 与js交互时用到的方法，在js端被调用的方法命名也是如此
     */
    @JavascriptInterface
    public String invoke_native(String method, String params, String callbackfunction) {
        Log.e(TAG, "method=" + method + ";params=" + params + ";callbackfunction=" + callbackfunction);
        // A null or empty method skips the switch and falls through to the final null return.
        if (!TextUtils.isEmpty(method)) {
            switch (method) {
                // 跳转回原生首页
                case "jumpToNativeIndex":
                    interfaceCallback.jumpToNativeIndex();
                    break;
                // 跳转原生登录界面
                case "jumpToNativeLogin":
                    interfaceCallback.jumpToNativeLogin();
                    break;
                // 微信支付
                case "wxPay":
                    interfaceCallback.wxPay(params,callbackfunction);
                    break;
                // 跳转原生投资详情页面
                case "getNativeHouseInfo":
                    // The raw params string is passed unchanged as the build_key extra.
                    Intent intent = new Intent(activity, InvestmentDetailActivity.class);
                    intent.putExtra("build_key", params);
                    activity.startActivity(intent);
                    break;
                // 扫码
                case "doScan":
                    interfaceCallback.doScan(callbackfunction);
                    break;
                case "doScanLogin":
                    interfaceCallback.doScanLogin(callbackfunction);
                    break;
                case "nativeLogout":
                    interfaceCallback.nativeLogout();
                    break;
                case "doNavigation":
                    interfaceCallback.doNavigation(params);
                    break;
                case "updateApp":
                    // js 在自己的线程调用，进度框要在主线程创建
                    activity.runOnUiThread(() -> {
                    progress = new ProgressDialog(activity);
                    progress.setTitle("文件下载");
                    progress.setMessage("正在下载...");
                    progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    progress.setIndeterminate(false);
                    progress.setCanceledOnTouchOutside(false);
                    progress.setCancelable(false);
                    progress.setMax(100);

                    // Registering this object as listener routes download progress into update().
                    mDownloadManager = new AppDownloadManager(activity);
                    mDownloadManager.setUpdateListener(this);
                    mDownloadManager.resume();

                    // Called last inside the runnable, so progress and mDownloadManager already
                    // exist when the asynchronous response arrives.
                    getAppVersion();
                    });
                    break;
                case "getAppVersion":
                    // One of only two cases that hand a value back to the page; getNativeLoginInfo
                    // is the other.
                    String versionName = PackageUtils.getVersionName(activity);
                    return versionName;
                case "doNativeShare":
                    String content = "";
                    String imgsrc = "";
                    // This local shadows the url field, so sharing never changes the stored
                    // download link.
                    String url = "";
                    String title = "";
                    if (params != null) {
                        try {
                            // optString yields "" for missing keys. If params is null or not valid
                            // JSON, all four values stay "".
                            JSONObject data = new JSONObject(params);
                            // 缺的字段留空，不影响其余字段
                            url = data.optString("url");
                            title = data.optString("title");
                            content = data.optString("content");
                            imgsrc = data.optString("imgsrc");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }


                    // The page path goes after "#" on the API host, e.g. url "news/1" gives
                    // URL_API_HOST_IP + "#news/1".
                    UMWeb umWeb = new UMWeb(Urls.URL_API_HOST_IP + "#" + url);
                    umWeb.setTitle(title);
                    umWeb.setDescription(content);
                    // An empty imgsrc falls back to the bundled share logo; otherwise imgsrc is
                    // loaded as the thumbnail.
                    if (imgsrc.equals("")){
                        umWeb.setThumb(new UMImage(activity, R.mipmap.logo_share));
                    }else {
                        umWeb.setThumb(new UMImage(activity, imgsrc));
                    }
                    // The panel offers only WeChat and WeChat Moments.
                    new ShareAction(activity).withMedia(umWeb)
                            .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                            .setCallback(shareListener)
                            .open();



                    break;
                case "setNativeHeaderColor":
                    // Sent through LocalBroadcastManager, so only receivers inside this app that
                    // listen for this action get the colour string.
                    Intent intentRed = new Intent("android.intent.action.statusBarColor");
                    intentRed.putExtra("color", params);
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intentRed);
                    break;
                case "getNativeLoginInfo":
                    // The page receives the login data serialized to a string, or null when nobody
                    // is logged in.
                    if (MyApplication.loginData!=null) {
                        return JsonUtil.objectToString(MyApplication.loginData);
                    }else {
                        return null;
                    }

                case "openNewWebview":
                    // Three routes are chosen by prefix: WeChat mini program, any string
                    // containing "http", or a relative web route.
                    if (params.startsWith("wechat_miniprogram")) {
                        SharedPreferences preferences = activity.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                        // An empty or missing userCount counts as logged out and triggers the
                        // login prompt instead of the launch.
                        String userCount = preferences.getString("userCount", "");
                        if (userCount.equals("")) {
                            // js 在自己的线程调用，弹框要在主线程创建
                            activity.runOnUiThread(() -> {
                            CustomIosDialog customIosDialog = new CustomIosDialog(activity);
                            customIosDialog.setMessage("系统检测到您还未登录，请先登录")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            /*
                                             *   跳转登录界面
                                             */
                                            Intent intent = new Intent(activity, LoginSmsActivity.class);
                                            activity.startActivity(intent);
                                        }
                                    })
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .createDialog().show();
                            });
                        } else {
                            // The expected form is prefix@id@path, e.g.
                            // "wechat_miniprogram@gh_x@pages/home" gives userName "gh_x" and path
                            // "pages/home". A string like "wechat_miniprogram@gh_x@" splits into
                            // only 2 parts, because split drops trailing empties, and returns
                            // null.
                            String[] s = params.split("@");
                            if (s.length != 3) {
                                return null;
                            }

                            IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
                            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                            req.userName = s[1]; // 小程序原始id
                            req.path = s[2];                  // 拉起小程序页面的路径
                            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 打开正式版
                            api.sendReq(req);
                        }
                    }else if (params.contains("http")){
                        Intent intent2 = new Intent(activity, MoneyWebActivity.class);
                        intent2.putExtra("url",params);
                        activity.startActivity(intent2);
                    } else {
                        // A relative route is joined to the web root, e.g. "mine/order" gives
                        // WEB_LOCATION + "#/mine/order".
                        Intent intent1 = new Intent(activity, WebActivity.class);
                        intent1.putExtra("url", Urls.WEB_LOCATION + "#/" + params);
                        activity.startActivity(intent1);
                    }
                    break;
                default:
                    break;
            }
        }
        // Reached by every case except the two returning ones and the bad mini program split, so
        // the page gets null.
        return null;
    }

    /**
     * 根据文件大小更新进度条
     *
     * @param complete 已完成文件大小
     * @param total    文件总大小
     */
    @Override
    public void update(int complete, int total) {
        // On completion the dialog is dismissed, but the code still goes on to set the bar to 100.
        if (complete == total) {
            progress.dismiss();


        }
        // Converts byte counts to a whole percent, e.g. complete 512 of total 2048 gives 0.25,
        // then 25.
        double percent = (double) complete / (double) total;
        int result = (int) (percent * 100);
        progress.setProgress(result);
    }

    /**
     * Called only from getAppVersion after url is set. It needs progress and mDownloadManager from
     * "updateApp".
     */
    private void compareVersion(final JSONObject data) throws JSONException {
        String versionName = PackageUtils.getVersionName(activity);
        CustomIosDialog customIosDialog = new CustomIosDialog(activity);
        // A positive result shows the update prompt, which has only an "update" button. Zero or
        // negative results show an up-to-date toast instead.
        if (PackageUtils.compareVersion(data.getString("versionNum"), versionName) > 0) {
            customIosDialog.setMessage("有新的版本，是否更新？")
                    .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Starts the download with the server link first, then shows the bar
                            // that update() will advance.
                            mDownloadManager.downloadApk(url, "", "");
                            progress.show();
                            dialog.dismiss();

                        }
                    });
            customIosDialog.createDialog().show();
        } else {
            Tips.showToast(activity, "当前已是最新版本！");
        }
    }

    /**
     * 获取app 版本信息
     */

    private void getAppVersion() {
        // The request is tagged with this instance and sends fixed systemType and packageType
        // values.
        OkGo.<String>get(Urls.URL_API_HOST + Urls.getVersionInfo)
                .tag(this)
                .params("systemType", "0")
                .params("packageType", "0")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Tips.dismissProgress();
                        if (response.body() != null) {
                            try {

                                // The version object sits at data.retObj. A missing key throws
                                // JSONException, which is only printed, so no prompt or toast
                                // appears.
                                JSONObject data = new JSONObject(response.body()).getJSONObject("data").getJSONObject("retObj");
                                url = data.getString("url");
                                compareVersion(data);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // A failed request only closes the global progress and logs; the
                        // "updateApp" dialog is never shown on this path.
                        super.onError(response);
                        Tips.dismissProgress();
                        Log.i("MainActivity", "获取版本信息失败");
                    }
                });
    }

    /**
     * Implemented by the hosting screen; invoke_native calls it from the JavaScript thread, so
     * implementations must switch threads themselves for UI work.
     */
    public interface WebJsInterfaceCallback {
        void jumpToNativeLogin();

        void jumpToNativeIndex();

        void wxPay(String params,String callbackfunction);

        void doScan(String callbackfunction);

        void doScanLogin(String callbackfunction);

        void nativeLogout();

        void doNavigation(String params);

        void setNativeHeaderColor(String params);
    }

}
