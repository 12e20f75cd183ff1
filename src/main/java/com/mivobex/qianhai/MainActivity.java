/*
 * Runs the app's main screen, where a bottom RadioGroup picks which fragment fills fl_content: the
 * home fragment first, and three web fragments that differ only by the URL passed in. On creation
 * it asks for runtime permissions, offers to turn on notifications, loads a cached login from the
 * "userInfo" preferences into MyApplication, and asks the server for the newest version. If the
 * server version is newer, a dialog starts an AppDownloadManager download, and its progress
 * callbacks drive a horizontal ProgressDialog. The "my" tab shows its page only with cached login
 * data; otherwise tapping it opens the SMS login screen. A static RadioGroup lets toServicePage
 * and toMainPage switch tabs from elsewhere, and back must be pressed twice within two seconds to
 * finish.
 */
package com.mivobex.qianhai;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.mivobex.qianhai.basic.LoginSmsActivity;
import com.mivobex.qianhai.common.Urls;
import com.mivobex.qianhai.entity.LoginData;
import com.mivobex.qianhai.fragment.MainFragment;
import com.mivobex.qianhai.utils.AppDownloadManager;
import com.mivobex.qianhai.utils.JsonUtil;
import com.mivobex.qianhai.utils.PackageUtils;
import com.mivobex.qianhai.utils.Tips;
import com.mivobex.qianhai.web.MoneyWebFragment;
import com.mivobex.qianhai.web.PaxWebChromeClient;
import com.mivobex.qianhai.web.SeiviceWebFragment;
import com.mivobex.qianhai.widget.CustomIosDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页面
 */
public class MainActivity extends BaseActivity
        implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, AppDownloadManager.OnUpdateListener {

    /**
     * Static so toServicePage and toMainPage can switch tabs without an activity reference; it
     * holds the group of whichever MainActivity instance most recently ran initData and initViews.
     */
    private static RadioGroup radioGroup;
    private RadioButton rb_my;
    private ImageView iv_main_center;

    /**
     * Each tab's fragment is created once in initData and reused on every switch; the service,
     * life and my fragments are separate SeiviceWebFragment instances told apart only by the
     * "url_key" argument set just before each replace.
     */
    private Fragment mainFragment;
    private Fragment serviceFragment;
    private Fragment lifeFragment;
    private Fragment myFragment;
    private  Fragment moneyFragment;

    /**
     * Filled from the version response's retObj "url" before compareVersion runs, and read later
     * by the update dialog's positive button.
     */
    private String url = null; //App下载地址

    /**
     * 下载类
     */
    private AppDownloadManager mDownloadManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Must follow setContentView, because initData looks up rg_main and rb_my and commits into
        // fl_content from the inflated layout.
        initData();
        initViews();


        // 动态获取读写权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 检查权限,同意授权
            String[] mPermissionList = new String[]{ Manifest.permission.CAMERA,
                    Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE};
            // Asks for camera, fine location, external storage write and phone state in one prompt
            // on API 23 and above, under request code 1001.
            requestPermissions(mPermissionList, 1001);
        }

        checkNotifySetting(); //检查通知
        // The request is asynchronous, so its result and any update dialog arrive after onCreate
        // has returned.
        getAppVersion();
        SharedPreferences userInfo= getSharedPreferences("userInfo", MODE_PRIVATE);
        // "userCount" holds a LoginData JSON string; the empty default means nobody is logged in,
        // and then the MyApplication login fields are left as they are.
        String userCount= userInfo.getString("userCount", "");
        if(!userCount.equals("")) {
            LoginData loginData = (LoginData) JsonUtil.stringToObject(userCount, LoginData.class);
            // onStart later decides whether the "my" tab may stay selected by checking
            // MyApplication.loginData, which is set here.
            MyApplication.token=loginData.getToken();
            MyApplication.loginData=loginData;
            MyApplication.user= loginData.getUser();
        }

        //app 更新下载进度条
        progress =  new ProgressDialog(this);
        // Built here but shown only after the user accepts an update; max is 100 because update()
        // passes a whole percentage.
        progress.setTitle("文件下载");
        progress.setMessage("正在下载...");
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progress.setIndeterminate(false);
        progress.setCanceledOnTouchOutside(false);
        progress.setCancelable(false);
        progress.setMax(100);

    }

    /**
     * 恢复下载管理器
     */
    @Override
    protected void onResume() {
        super.onResume();
        // mDownloadManager stays null until the user accepts an update, so resuming only applies
        // once a download has been started.
        if (mDownloadManager != null) {
            mDownloadManager.resume();
        }
    }


    /**
     * 获取App版本信息
     */
    private void getAppVersion() {
        // Sends systemType and packageType both as "0" and tags the request with this activity;
        // the reply is expected to carry data.retObj with "url" and "versionNum".
        OkGo.<String>get(Urls.URL_API_HOST+Urls.getVersionInfo)
                .tag(this)
                .params("systemType","0")
                .params("packageType","0")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // The progress indicator is dismissed on both the success and the error
                        // path.
                        Tips.dismissProgress();
                        String str =  response.body();
                        if(str!=null) {
                            try {
                                // A missing "data", "retObj" or "url" key throws JSONException,
                                // which is only printed, so no version check happens.
                                JSONObject pureObject = new JSONObject(str);
                                JSONObject o = pureObject.getJSONObject("data");
                                JSONObject retObj = o.getJSONObject("retObj");
                                url = retObj.getString("url");

                                compareVersion(retObj); //比较版本

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        Tips.dismissProgress();
                        Log.i("MainActivity","获取版本信息失败");
                    }
                });
    }

    /**
     * 比较当前版本和服务器版本
     * @param retObj 服务器返回的版本信息
     */
    private void compareVersion(JSONObject retObj) throws JSONException {
        // PackageUtils.compareVersion(server, installed) returning a positive number means the
        // server is newer and the update dialog appears; zero or negative does nothing.
        String packageVersion = PackageUtils.getVersionName(this);  //当前App版本
        CustomIosDialog installBuild =  new CustomIosDialog(this);

        String serverVersion = retObj.getString("versionNum");
        int checkNum= PackageUtils.compareVersion(serverVersion, packageVersion);
        if(checkNum>0){     //有新的版本
            // The dialog cannot be cancelled and only a positive button is set on it.
            installBuild.setCancelable(false);
            installBuild.setMessage("有新的版本，是否更新？").setPositiveButton("更新", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    //下载新的版本
                    mDownloadManager = new AppDownloadManager(MainActivity.this);
                    // This activity is the listener, so the download's progress reaches update(),
                    // which moves and finally dismisses the progress dialog.
                    mDownloadManager.setUpdateListener(MainActivity.this);
                    mDownloadManager.resume();
                    // Uses the url stored from the version response; the other two arguments are
                    // passed as empty strings.
                    mDownloadManager.downloadApk(url, "", "");

                    progress.show(); //显示进度条

                    dialog.dismiss();
                }
            }).createDialog().show();
        }
    }

    private ProgressDialog progress;

    private void initViews() {
        // Finds the same rg_main view that initData already looked up and wired.
        radioGroup = (RadioGroup) findViewById(R.id.rg_main);

        iv_main_center= (ImageView) findViewById(R.id.iv_main_center);
        // The centre image only shows a "coming soon" toast.
        iv_main_center.setOnClickListener(this);
    }

    private void initData() {
        mainFragment = new MainFragment();
        serviceFragment = new SeiviceWebFragment();

        lifeFragment= new SeiviceWebFragment();
        myFragment=new SeiviceWebFragment();

        moneyFragment=new MoneyWebFragment();

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Shows the home fragment right away; the check(R.id.rb_main) below fires
        // onCheckedChanged, which commits a second replace with the same fragment.
        transaction.replace(R.id.fl_content, mainFragment);
        transaction.commit(); //默认进入首页

        //底部导航栏
        radioGroup = (RadioGroup) findViewById(R.id.rg_main);
        radioGroup.setOnCheckedChangeListener(this);

        rb_my= (RadioButton) findViewById(R.id.rb_my);
        // rb_my has its own click listener as well as being in the group: onClick sends a
        // logged-out user to login, while onCheckedChanged leaves the content unchanged.
        rb_my.setOnClickListener(this);
        radioGroup.check(R.id.rb_main);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every return to the activity, for example back from login, and picks the outcome
        // from MyApplication.loginData rather than the preferences that onClick and
        // onCheckedChanged read.
        if(rb_my.isChecked()) {
            if(MyApplication.loginData!=null){ //已登录
                FragmentManager manager = getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                Bundle bundle=new Bundle();
                bundle.putString("url_key", Urls.WEB_LOCATION+Urls.my_center);
                myFragment.setArguments(bundle);
                transaction.replace(R.id.fl_content, myFragment);
                transaction.commit();

            }else{
                // Checking rb_main fires onCheckedChanged, which swaps the home fragment back in.
                radioGroup.check(R.id.rb_main);
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
    }

    /**
     * 切换Fragment
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Builds one transaction per change and commits it at the end of every branch, even when
        // no replace was added.
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        switch (checkedId) {
            case R.id.rb_main:
                transaction.replace(R.id.fl_content, mainFragment);
                break;
            case R.id.rb_service:
                Bundle bundle=new Bundle();
                // The URL is rebuilt and set as the argument each time the tab is chosen, for
                // example WEB_LOCATION+service for the service tab.
                bundle.putString("url_key", Urls.WEB_LOCATION+Urls.service);
                serviceFragment.setArguments(bundle);
                transaction.replace(R.id.fl_content, serviceFragment);

                break;
            case R.id.rb_main_life:

                Bundle bundle2=new Bundle();
                bundle2.putString("url_key", Urls.WEB_LOCATION+Urls.life);
                lifeFragment.setArguments(bundle2);
                transaction.replace(R.id.fl_content, lifeFragment);
                break;
            case R.id.rb_my:
                SharedPreferences userInfo= getSharedPreferences("userInfo",          //获取缓存信息
                        MODE_PRIVATE);
                String userCount= userInfo.getString("userCount", "");
                // With no cached login nothing is replaced, so the previous tab's fragment stays
                // visible while rb_my is checked.
                if(userCount.equals("")){
                    // 未登录时不切换页面
                }else{
                    Bundle bundle3=new Bundle();
                    bundle3.putString("url_key", Urls.WEB_LOCATION+Urls.my_center);
                    myFragment .setArguments(bundle3);
                    transaction.replace(R.id.fl_content, myFragment); //登录后进入我页面
                }
                break;
        }
        transaction.commit();

    }
    /**
     * 跳转至服务页面
     */
    public static void toServicePage() {
        // Only works after a MainActivity has set radioGroup; the check fires onCheckedChanged,
        // which performs the switch.
        radioGroup.check(R.id.rb_service);
    }
    /**
     * 刷新至主页面
     */
    public static void toMainPage() {
        radioGroup.check(R.id.rb_main);
    }
    /**------------------------跳转结束----------------------------*/

    /*-----------------------退出程序，监听back键------------------------*/
    private long mLastTimestamp = 0;
    private boolean mNeedBackKey = false;
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Reacts only to the first back key-down, not to repeats; example: a press at t=1000
        // toasts and stores 1000, and a press at t=2500 (1500 ≤ 2000 ms) finishes; a second press
        // at t=3500 would instead toast again and restart the window.
        if( event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            if (!mNeedBackKey) {
                long t = System.currentTimeMillis();
                if(mLastTimestamp != 0 && t-mLastTimestamp <= 2000 ) {
                    finish();
                    return true;
                }else {
                    Tips.showToast(this, "再按一次，退出程序");
                    mLastTimestamp = t;
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 请求码为1时，将结果交给PaxWebChromeClient处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results carrying PaxWebChromeClient's file-chooser code are forwarded to its static
        // handler; super still runs for every code.
        if(requestCode == PaxWebChromeClient.REQUEST_CODE_FILE_CHOOSER) {//标识一致
            PaxWebChromeClient.onActivityResult(requestCode,resultCode,data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 点击事件处理
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_main_center:
                Tips.showToast(this, "敬请期待");
              break;
            case R.id.rb_my:     //登录
                SharedPreferences userInfo= getSharedPreferences("userInfo",          //获取缓存信息
                        MODE_PRIVATE);
                String userCount= userInfo.getString("userCount", "");
                // A logged-in tap does nothing here; onCheckedChanged has already shown the "my"
                // page.
                if(userCount.equals("")){
                    Intent intent = new Intent(MainActivity.this, LoginSmsActivity.class); //跳转登录页面
                    this.startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void update(int curr, int total) {
        // Dismisses once the byte counts match, then still sets the bar to 100.
        if (curr == total) {
            progress.dismiss();
        }
        // Division happens in double, so for example curr 512 and total 2048 give 25.0, cast to
        // 25; a total of 0 does not throw.
        double num = (double) curr / total * 100;
        progress.setProgress((int) num);
    }


    /**
     *  检查通知
     */
    private void checkNotifySetting(){
        // The prompt appears only when notifications are disabled for the app; cancelling just
        // closes it.
        if(!NotificationManagerCompat.from(this).areNotificationsEnabled()){
            CustomIosDialog mAlertDialog = new CustomIosDialog(this);
            mAlertDialog.setMessage("是否打开通知，用来接收推送消息？").setPositiveButton("立即打开", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    openNotification();
                    dialog.dismiss();
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).createDialog().show();
        }
    }

    /**
     * 通知和消息管理页面
     */
    private void openNotification() {

        try {
            Intent localIntent = new Intent();

            // Sends the package name and uid under both the platform extra names and the
            // "app_package"/"app_uid" keys in one intent.
            localIntent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            localIntent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
            localIntent.putExtra("android.provider.extra.CHANNEL_ID", getApplicationInfo().uid);
            localIntent.putExtra("app_package", getPackageName());
            localIntent.putExtra("app_uid", getApplicationInfo().uid);
            startActivity(localIntent);

        } catch (Exception e) {
            e.printStackTrace();
            // 无法打开通知设置时，改为打开应用详情页
            Intent auth = new Intent();
            // Reached if starting the notification-settings screen throws; it opens the app's
            // details page instead.
            auth.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            auth.setData(Uri.fromParts("package", getPackageName(), null));
            startActivity(auth);
        }

    }
}
