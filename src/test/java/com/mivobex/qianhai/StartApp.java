/*
 * Runs the app from its launcher entry as a user's tap would, against a local server; Park.start
 * rewrites the app's addresses to point at that server. It follows each finishing activity to the
 * one it starts until an activity stays open. After a short wait for network replies, it draws
 * whatever is on top, a showing dialog or that activity's window, into a PNG and prints the texts
 * visible on that screen.
 */
package com.mivobex.qianhai;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import parkserver.ParkServer;

/**
 * The start command (see README): the park-server stand-in on loopback, the app pointed at it,
 * the manifest's launcher activity started as a user starts it, then a screenshot of what it
 * shows in target/start.png and the screen's visible texts printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        ParkServer server = Park.start();
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = null;
        // The chain ends at the first activity that does not finish, or at a finishing one that
        // starts nothing, and that activity is the one captured.
        while (intent != null) {
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            Park.await(() -> true);
            intent = activity.isFinishing() ? shadowOf(activity).getNextStartedActivity() : null;
        }
        // Replies come on OkHttp threads in real time, so the wall clock must pass before the
        // single idle pass delivers their callbacks to the main looper.
        Thread.sleep(1500);
        Park.await(() -> true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View screen = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory; FileOutputStream throws if the target
        // directory does not exist.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen of " + activity.getClass().getSimpleName() + ", saved to " + png.getAbsolutePath());
        printTexts(screen);
        // The server is stopped only when every earlier step succeeded.
        server.stop();
    }

    /**
     * Walks the tree depth-first and skips any subtree that is not shown. Each TextView with text,
     * which includes buttons, prints one indented line.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
