/*
 * Drives the SMS login, profile, service and life screens under Robolectric against the server
 * that Park provides. The tests check toasts, started activities and the login JSON stored under
 * "userCount" in the "userInfo" preferences. Steps that wait on a server reply use Park.await with
 * a condition before asserting. The helpers logIn, host, type and saved keep the login flow,
 * fragment hosting and preference reads the same in every test.
 */
package com.mivobex.qianhai;

import static com.mivobex.qianhai.AppStartTest.content;
import static com.mivobex.qianhai.AppStartTest.loadedUrl;
import static com.mivobex.qianhai.AppStartTest.message;
import static com.mivobex.qianhai.AppStartTest.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mivobex.qianhai.basic.LoginSmsActivity;
import com.mivobex.qianhai.basic.SettingActivity;
import com.mivobex.qianhai.common.Urls;
import com.mivobex.qianhai.fragment.LifeFragment;
import com.mivobex.qianhai.fragment.MyFragment;
import com.mivobex.qianhai.fragment.ServiceFragment;
import com.mivobex.qianhai.web.WebActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/**
 * SMS login against the park server, the native profile, service and life pages hosted in
 * MainActivity, and logging out from settings.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends Park {

    /**
     * Used to read the saved-login preferences and to inspect activities started through the
     * Robolectric shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void smsLoginRefusesWrongCodeThenEveryScreenSeesIt() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.rb_my).performClick();
        // Clicking the my tab while logged out starts the login screen. The intent that
        // nextStarted returns is built into a real activity.
        LoginSmsActivity login = Robolectric.buildActivity(LoginSmsActivity.class, nextStarted(LoginSmsActivity.class)).setup().get();
        type(login, R.id.et_phone, "13800000001");
        login.findViewById(R.id.btn_send_code).performClick();
        Park.await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // server.lastCode gives the code the server issued for that phone, so the test can type
        // the right one.
        String code = server.lastCode("13800000001");
        // Picks a code that is always wrong: "111111" if the real code is "000000", and "000000"
        // otherwise.
        type(login, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.btn_login).performClick();
        Park.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // A refused code leaves nothing saved and no token in memory.
        assertEquals("", saved());
        assertNull(MyApplication.token);

        type(login, R.id.et_code, code);
        login.findViewById(R.id.btn_login).performClick();
        // The login screen finishing is the sign that the login succeeded.
        Park.await(login::isFinishing);
        JSONObject saved = new JSONObject(saved());
        assertEquals(saved.getString("token"), MyApplication.token);
        assertEquals("张伟", MyApplication.user.getName());
        // back on the home screen the my tab shows its page
        controller.pause().stop().restart().start().resume();
        Park.await(() -> true);
        assertEquals(Urls.WEB_LOCATION + "#/userIndex", loadedUrl(content(main).getView()));

        // a new start reads the saved login back
        MyApplication.token = null;
        MyApplication.loginData = null;
        MyApplication.user = null;
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(saved.getString("token"), MyApplication.token);
        assertEquals("13800000001", MyApplication.user.getPhoneNum());
    }

    @Test
    public void emptyPhoneOrCodeIsToldAndNothingSent() throws Exception {
        LoginSmsActivity login = Robolectric.buildActivity(LoginSmsActivity.class).setup().get();
        login.findViewById(R.id.btn_send_code).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_code, "123456");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_phone, "13800000002");
        // A code of a single space is refused as empty, so the input is trimmed before the check.
        type(login, R.id.et_code, " ");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // The sleep and await give any request that was wrongly sent time to answer and replace
        // the toast.
        Thread.sleep(300);
        Park.await(() -> true);
        // no reply replaced the toast, and no code was asked for
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // Exactly three toasts, one per click, show that no server reply added a fourth.
        assertEquals(3, ShadowToast.shownToastCount());
        // A null lastCode shows that no SMS was requested for this phone.
        assertNull(server.lastCode("13800000002"));
    }

    @Test
    public void profileShowsLoginAndSettingsLogsOut() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        View profile = host(main, new MyFragment());
        assertTrue(profile.findViewById(R.id.tv_not_login).isShown());
        profile.findViewById(R.id.tv_not_login).performClick();
        // Checks that tapping the not-logged-in label started the login screen.
        nextStarted(LoginSmsActivity.class);

        logIn("13800000001");
        controller.pause().stop().restart().start().resume();
        // enterprise admin: the server says the user joined a company, so the switch shows
        Park.await(() -> profile.findViewById(R.id.rg_manage).isShown());
        assertEquals("张伟", ((TextView) profile.findViewById(R.id.tv_name)).getText().toString());
        assertFalse(profile.findViewById(R.id.tv_not_login).isShown());

        profile.findViewById(R.id.tv_setting).performClick();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, nextStarted(SettingActivity.class)).setup().get();
        setting.findViewById(R.id.btn_logout).performClick();
        // Logging out finishes the settings screen straight away.
        assertTrue(setting.isFinishing());
        assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
        // The saved login, token and user are all cleared together.
        assertEquals("", saved());
        assertNull(MyApplication.token);
        assertNull(MyApplication.user);
        controller.pause().stop().restart().start().resume();
        assertTrue(profile.findViewById(R.id.tv_not_login).isShown());
        assertFalse(profile.findViewById(R.id.ll_show_all).isShown());
    }

    /** A user in no company: the server answers code 0, and the join and open buttons show. */
    @Test
    public void profileOffersCompanyButtonsToAUserInNoCompany() throws Exception {
        // Park.login puts this phone in the logged-in state without going through the login
        // screen.
        Park.login(server, "13800000002");
        View profile = host(Robolectric.buildActivity(MainActivity.class).setup().get(), new MyFragment());
        Park.await(() -> profile.findViewById(R.id.ll_company_buttons).isShown());
        assertFalse(profile.findViewById(R.id.rg_manage).isShown());
    }

    /** An expired login answered after the profile was left opens nothing. */
    @Test
    public void profileLeftBeforeTheExpiredLoginIsAnsweredOpensNothing() throws Exception {
        Park.login(server, "13800000002");
        // Replaces the token inside the saved JSON with "expired" so the server rejects it.
        // commit() writes synchronously, so MainActivity reads the changed value.
        app.getSharedPreferences("userInfo", 0).edit().putString("userCount", saved().replace(MyApplication.token, "expired")).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each getNextStartedActivity call removes one start, so the empty loop drains every start
        // before the test's own check.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the start's permission request
        }
        main.getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, new MyFragment()).commitNow();
        // The profile is replaced before its request can be answered.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, new ServiceFragment()).commitNow();
        Thread.sleep(300);
        Park.await(() -> true);
        // The late rejection started nothing, not even the login screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void serviceAndLifePagesShowAndGateTheirEntries() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View service = host(main, new ServiceFragment());
        assertTrue(service.findViewById(R.id.tv_title_name).isShown());
        // Logged out, the online entry asks for login in a dialog instead of opening a page.
        service.findViewById(R.id.ll_online).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("系统检测到您还未登录，请先登录", message(ask));
        ask.findViewById(R.id.confirm_btn).performClick();
        nextStarted(LoginSmsActivity.class);

        logIn("13800000002");
        // The in/out entry is refused for this phone, which the server does not treat as an
        // enterprise admin.
        service.findViewById(R.id.ll_intout).performClick();
        assertEquals("该功能只对企业管理员开放", ShadowToast.getTextOfLatestToast());
        service.findViewById(R.id.ll_online).performClick();
        // Once logged in, the online entry opens WebActivity with its page in the "url" extra.
        assertEquals(Urls.WEB_LOCATION + "#/questionPaperList", nextStarted(WebActivity.class).getStringExtra("url"));

        // LifeFragment goes through the framework fragment manager, so executePendingTransactions
        // is needed to run the commit before the view is checked.
        main.getFragmentManager().beginTransaction().replace(R.id.fl_content, new LifeFragment()).commit();
        main.getFragmentManager().executePendingTransactions();
        Park.await(() -> true);
        assertTrue(main.getFragmentManager().findFragmentById(R.id.fl_content).getView().findViewById(R.id.ll_life).isShown());
    }

    /** Logs in through the login screen with the code the server sent. */
    private void logIn(String phone) throws Exception {
        // This runs the full login screen and not Park.login, so the same path as a real user is
        // used.
        LoginSmsActivity login = Robolectric.buildActivity(LoginSmsActivity.class).setup().get();
        type(login, R.id.et_phone, phone);
        login.findViewById(R.id.btn_send_code).performClick();
        Park.await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.et_code, server.lastCode(phone));
        login.findViewById(R.id.btn_login).performClick();
        Park.await(login::isFinishing);
    }

    private static View host(MainActivity main, Fragment fragment) throws Exception {
        // commitNow creates the fragment's view synchronously, so getView() is not null when host
        // returns.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, fragment).commitNow();
        Park.await(() -> true);
        return fragment.getView();
    }

    private static void type(LoginSmsActivity login, int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    private String saved() {
        // Returns the saved login JSON, or "" when no login is stored.
        return app.getSharedPreferences("userInfo", 0).getString("userCount", "");
    }
}
