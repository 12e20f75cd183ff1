package com.mivobex.qianhai;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mivobex.qianhai.common.Urls;
import com.mivobex.qianhai.entity.LoginData;
import com.mivobex.qianhai.utils.JsonUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import parkserver.ParkServer;

/**
 * Starts the park-server stand-in on loopback and points the app's Urls at it, as the start
 * command does; clears the login that static fields keep between tests. Tests extend it to get
 * a fresh server each.
 */
public class Park {

    protected ParkServer server;

    @Before
    public void startPark() throws Exception {
        server = start();
    }

    @After
    public void stopPark() {
        server.stop();
    }

    public static ParkServer start() throws IllegalAccessException {
        ParkServer server = ParkServer.start(0);
        for (Field f : Urls.class.getFields()) {
            if (f.getType() == String.class) {
                String value = (String) f.get(null);
                f.set(null, value.replaceFirst("^(https://app\\.portal\\.example|http://127\\.0\\.0\\.1:\\d+)", server.base()));
            }
        }
        Urls.HOST = server.base().substring(Urls.HTTP.length());
        MyApplication.token = null;
        MyApplication.loginData = null;
        MyApplication.user = null;
        return server;
    }

    /** Logs in on the server by SMS code and keeps the login where the app keeps it. */
    public static void login(ParkServer server, String phone) throws Exception {
        post(server, "/park-portal/login/seaAppSendCode", "{\"phone\":\"" + phone + "\"}");
        String data = new JSONObject(post(server, "/park-portal/login/seaAppLogin",
                "{\"phone\":\"" + phone + "\",\"code\":\"" + server.lastCode(phone) + "\"}")).getJSONObject("data").toString();
        RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).edit().putString("userCount", data).commit();
        MyApplication.loginData = (LoginData) JsonUtil.stringToObject(data, LoginData.class);
        MyApplication.token = MyApplication.loginData.getToken();
        MyApplication.user = MyApplication.loginData.getUser();
    }

    public static String post(ParkServer server, String path, String json) throws Exception {
        return new OkHttpClient().newCall(new Request.Builder().url(server.base() + path)
                .post(RequestBody.create(MediaType.get("application/json"), json)).build()).execute().body().string();
    }

    /** Runs the main looper until the condition holds (replies arrive on OkHttp's threads). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
        }
    }
}
