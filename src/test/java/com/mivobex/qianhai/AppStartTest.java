/*
 * Drives the app's start-up and main-screen flows under Robolectric against the local server that
 * Park starts before each test. It covers first-run consent and the guide, the later direct start,
 * the bottom tabs, the back-key exit, the version check from start-up and from a web page, the
 * notification prompt and the hidden environment switch. Each test builds real activities and
 * clicks their views. It then checks the intents queued on the application shadow, the dialog
 * ShadowDialog last recorded, toasts and stored preferences. Replies that arrive on OkHttp threads
 * are waited for with Park.await, which idles the main looper until a condition holds.
 */
package com.mivobex.qianhai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mivobex.qianhai.basic.LoginSmsActivity;
import com.mivobex.qianhai.common.Urls;
import com.mivobex.qianhai.fragment.MainFragment;
import com.mivobex.qianhai.utils.SharedPreferencesUtil;
import com.mivobex.qianhai.web.AndroidInterfaceWeb;
import com.mivobex.qianhai.web.SeiviceWebFragment;
import com.mivobex.qianhai.web.WebActivity;
import com.mivobex.qianhai.widget.AcceptPrivacyDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;


/**
 * Start (consent, guide, home), the home tabs, the update check, the notification prompt and the
 * environment switch.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends Park {

    /**
     * Robolectric creates a new application for each test, so the preferences read through it
     * start empty in every test; the cancel test relies on that when it expects accept_privacy to
     * still be false.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void firstRunConsentLeadsThroughGuideToHome() {
        // setup() runs create, start and resume, and the consent dialog is already showing by
        // then, so the latest dialog can be read straight away.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent instanceof AcceptPrivacyDialog && consent.isShowing());
        consent.findViewById(R.id.btn_accept).performClick();
        assertFalse(consent.isShowing());
        assertTrue(welcome.isFinishing());
        assertTrue(SharedPreferencesUtil.getBoolean(app, "accept_privacy", false));

        // The intent the welcome screen queued is handed to buildActivity, so the guide starts
        // with whatever extras the app put on it.
        Intent guide = nextStarted(WelcomeGuideActivity.class);
        WelcomeGuideActivity guideActivity = Robolectric.buildActivity(WelcomeGuideActivity.class, guide).setup().get();
        guideActivity.findViewById(R.id.btn_experience).performClick();
        nextStarted(MainActivity.class);
        assertTrue(guideActivity.isFinishing());
    }

    @Test
    public void consentLinksOpenTheirPagesAndCancelCloses() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        TextView policy = consent.findViewById(R.id.tv_privacy_policy);
        // clickLink calls the span's onClick directly, so each link queues one WebActivity intent
        // while the dialog stays up and the welcome screen keeps running.
        clickLink(policy, "《服务协议》");
        assertEquals(Urls.WEB_LOCATION + "#/serviceAgreement", nextStarted(WebActivity.class).getStringExtra("url"));
        clickLink(policy, "《隐私政策》");
        assertEquals(Urls.WEB_LOCATION + "#/privacyAgreement", nextStarted(WebActivity.class).getStringExtra("url"));
        assertFalse(welcome.isFinishing());

        // Cancel must finish the welcome screen without starting anything and without storing
        // consent.
        consent.findViewById(R.id.btn_cancel).performClick();
        assertFalse(consent.isShowing());
        assertTrue(welcome.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(SharedPreferencesUtil.getBoolean(app, "accept_privacy", false));
    }

    @Test
    public void laterRunGoesStraightHome() throws Exception {
        // With consent stored and first_open false, the welcome screen shows no dialog and goes
        // straight to MainActivity.
        SharedPreferencesUtil.setBoolean(app, "accept_privacy", true);
        SharedPreferencesUtil.setBoolean(app, "first_open", false);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(welcome.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, nextStarted(MainActivity.class)).setup().get();
        // A condition that is already true makes await idle the main looper exactly once, which
        // lets the fragment transaction run before the content is read.
        Park.await(() -> true);
        assertTrue(content(main) instanceof MainFragment);
    }

    @Test
    public void tabsLoadTheirPagesAndMyWithoutLoginAsksLogin() throws Exception {
        // The controller is kept so the lifecycle can be driven by hand later, as when the user
        // comes back from the login screen.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.rb_service).performClick();
        // Tabs replace the fragment in fl_content; waiting for the new type makes sure its view
        // and WebView exist before the loaded URL is read.
        Park.await(() -> content(main) instanceof SeiviceWebFragment);
        assertEquals(Urls.WEB_LOCATION + "#/service", loadedUrl(content(main).getView()));
        main.findViewById(R.id.rb_main_life).performClick();
        Park.await(() -> true);
        assertEquals(Urls.WEB_LOCATION + "#/activityList", loadedUrl(content(main).getView()));

        main.findViewById(R.id.rb_my).performClick();
        // The my tab without a login starts the login screen instead of showing a page.
        nextStarted(LoginSmsActivity.class);
        // back from the login screen without logging in: the home tab shows again
        controller.pause().stop().restart().start().resume();
        Park.await(() -> content(main) instanceof MainFragment);
        assertEquals(R.id.rb_main, ((RadioGroup) main.findViewById(R.id.rg_main)).getCheckedRadioButtonId());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The same ACTION_DOWN event is sent each time; only the time between presses decides the
        // outcome.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.dispatchKeyEvent(back);
        assertEquals("再按一次，退出程序", ShadowToast.getTextOfLatestToast());
        Thread.sleep(2100); // the back key reads the wall clock
        // After 2.1 seconds the earlier press lies outside the two-second window, so this press
        // counts as a new first press and the activity keeps running.
        main.dispatchKeyEvent(back);
        assertFalse(main.isFinishing());
        // This third press comes right after the second, inside the window, so the activity
        // finishes.
        main.dispatchKeyEvent(back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void newerVersionAtStartOffersUpdateAndShowsProgress() throws Exception {
        // The test expects 1.10.0 to rank above 1.9.0, which a plain string comparison would not
        // give, since "1.10.0" sorts before "1.9.0".
        serverVersion("1.10.0");
        installedVersion("1.9.0");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // message returns an empty string while there is no dialog or no message view, so the
        // condition can be polled with no null check until the reply lands.
        Park.await(() -> message(ShadowDialog.getLatestDialog()).equals("有新的版本，是否更新？"));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        // Confirming must queue exactly one DownloadManager request, for the APK URL the server
        // names.
        assertApkDownload();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // what AppDownloadManager reports (Robolectric's download cursor gives no byte counts)
        main.update(50, 200);
        assertEquals(25, progress.getProgress());
        main.update(200, 200);
        assertFalse(progress.isShowing());
    }

    @Test
    public void pageUpdateCheckSaysCurrentOrOffersUpdate() throws Exception {
        // The settings page registers its JavaScript bridge under the name android on the page's
        // WebView, and the test calls it directly as page script would.
        WebActivity web = Robolectric.buildActivity(WebActivity.class,
                new Intent(app, WebActivity.class).putExtra("url", Urls.my_setting)).setup().get();
        AndroidInterfaceWeb bridge = (AndroidInterfaceWeb) shadowOf(webView(web.getWindow().getDecorView())).getJavascriptInterface("android");
        serverVersion("1.10.0");
        // With equal versions the check answers with a toast and no dialog; the null check relies
        // on no dialog having been shown earlier in this test.
        installedVersion("1.10.0");
        bridge.invoke_native("updateApp", null, null);
        Park.await(() -> "当前已是最新版本！".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ShadowDialog.getLatestDialog());

        // Lowering only the installed version turns the same bridge call into the update offer.
        installedVersion("1.9.0");
        bridge.invoke_native("updateApp", null, null);
        Park.await(() -> message(ShadowDialog.getLatestDialog()).equals("有新的版本，是否更新？"));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        assertApkDownload();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void notificationsOffPromptOpensSettings() throws Exception {
        // With notifications turned off in the shadow, the start-up check shows its prompt right
        // after setup.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("是否打开通知，用来接收推送消息？", message(prompt));
        prompt.findViewById(R.id.confirm_btn).performClick();
        assertFalse(prompt.isShowing());
        Intent settings = shadowOf(app).getNextStartedActivity();
        // Confirming opens the system's per-app notification settings, with this package named in
        // the extra.
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.getAction());
        assertEquals(app.getPackageName(), settings.getStringExtra("android.provider.extra.APP_PACKAGE"));
    }

    @Test
    public void fiveQuickTapsSwitchEnvironmentThatSurvivesRestart() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Advances the main looper's clock three seconds, running anything posted with a delay up
        // to then, before the taps are counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        View active = main.findViewById(R.id.tv_new_active);
        // Four taps open nothing; the fifth opens the switch dialog.
        for (int i = 0; i < 4; i++) {
            active.performClick();
        }
        assertNull(ShadowDialog.getLatestDialog());
        active.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        EditText ip = dialog.findViewById(R.id.et_ip);
        EditText web = dialog.findViewById(R.id.et_web_url);
        // A single space in the IP field and an empty page field are refused: a toast appears, the
        // dialog stays open and HOST stays unset.
        ip.setText(" ");
        dialog.findViewById(R.id.confirm_btn).performClick();
        assertEquals("请输入ip和页面地址", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals("", SharedPreferencesUtil.getString(app, "HOST", ""));

        // The server's real loopback host and port, so requests after the switch still reach it.
        String host = "127.0.0.1:" + server.port();
        ip.setText(host);
        web.setText(server.base() + "/h5/");
        // A filled pair closes the dialog and stores the host under HOST.
        dialog.findViewById(R.id.confirm_btn).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(host, SharedPreferencesUtil.getString(app, "HOST", ""));

        // a new process starts with the built-in addresses, then the application restores the switch
        Urls.HOST = "app.portal.example";
        Urls.URL_API_HOST = "https://app.portal.example/park-portal//";
        Urls.WEB_LOCATION = "https://app.portal.example/";
        ((MyApplication) app).onCreate();
        // After onCreate, HOST is the typed host again, the API address is server.base() followed
        // by /park-portal//, and WEB_LOCATION is the typed page address, none of them the values
        // set just before.
        assertEquals(host, Urls.HOST);
        assertEquals(server.base() + "/park-portal//", Urls.URL_API_HOST);
        assertEquals(server.base() + "/h5/", Urls.WEB_LOCATION);
    }

    /**
     * Removes the next queued started-activity intent from the application shadow, so each call
     * consumes one, and fails unless it targets the given class; the intent is returned so the
     * test can build that activity.
     */
    static Intent nextStarted(Class<? extends Activity> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * The fragment currently in MainActivity's content container, or null if none has been added.
     */
    static androidx.fragment.app.Fragment content(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fl_content);
    }

    /**
     * The URL last loaded into the first WebView found under the view.
     */
    static String loadedUrl(View view) {
        return shadowOf(webView(view)).getLastLoadedUrl();
    }

    /**
     * Depth-first search that checks a view before its children and returns the first WebView, or
     * null when the tree holds none.
     */
    static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static String message(Dialog dialog) {
        TextView message = dialog == null ? null : dialog.findViewById(R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    /**
     * Finds the first occurrence of the link text and asserts that exactly one ClickableSpan
     * covers it, starting and ending exactly on that text. It then calls the span's onClick as a
     * tap would. For example, a six-character link at offset 10 needs a span from 10 to 16.
     */
    private static void clickLink(TextView view, String link) {
        Spanned text = (Spanned) view.getText();
        int at = text.toString().indexOf(link);
        ClickableSpan[] spans = text.getSpans(at, at + link.length(), ClickableSpan.class);
        assertEquals(1, spans.length);
        assertEquals(at, text.getSpanStart(spans[0]));
        assertEquals(at + link.length(), text.getSpanEnd(spans[0]));
        spans[0].onClick(view);
    }

    private void installedVersion(String versionName) {
        // Changes the version name the package manager reports for the app itself, so the next
        // version check compares against it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = versionName;
    }

    /** The version the server offers (its versions table holds the one for Android). */
    private void serverVersion(String versionNum) {
        // Only the first stored record changes; addProperty replaces any earlier versionNum on it.
        server.stored("versions").get(0).addProperty("versionNum", versionNum);
    }

    /** The one download the app asked for fetches the APK the server names. */
    private void assertApkDownload() {
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        // A second request left by an earlier click in the same test would make this count fail.
        assertEquals(1, downloads.getRequestCount());
        assertEquals(server.base() + "/download/qianhai.apk", shadowOf(downloads.getRequest(0)).getUri().toString());
    }
}
