package com.mivobex.qianhai;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mivobex.qianhai.common.Urls;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import parkserver.ParkServer;

/**
 * Starts the park-server stand-in on loopback and points the app's Urls at it, as the start
 * command does; clears the login that static fields keep between tests.
 */
public final class Park {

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
