/*
 * Opens a launcher activity of the app under Robolectric with native graphics, lets it settle,
 * prints the visible texts, and saves a screenshot to target/start-screen.png. The system property
 * start.label picks a launcher entry by its label. When no entry matches, the package's default
 * launch intent is used.
 */
package com.lib.chat.gpt.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import standin.BackendServer;

/**
 * The README's start command, not part of the test run: starts the stand-in server, opens a
 * launcher entry of the app as a home screen does, prints the texts the screen shows and writes
 * a PNG of it to target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer.start();
        Context context = RuntimeEnvironment.getApplication();
        // As a home screen does: the app's launch entry, or the launcher entry labelled -Dstart.label.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        String label = System.getProperty("start.label", "");
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        // Every launcher entry is compared with the label. If several match, the last one wins.
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(main, 0)) {
            if (label.equals(String.valueOf(info.loadLabel(context.getPackageManager())))) {
                launch = new Intent(main).setClassName(info.activityInfo.packageName, info.activityInfo.name);
            }
        }
        // asSubclass fails with ClassCastException when the resolved class is not an Activity.
        Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
        // 60 rounds of idling plus 50 ms sleeps give about three seconds of real time. That lets
        // answers from other threads reach the main looper and run.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("Started " + screen.getName());
        printTexts(root);
        // The decor view must already be laid out. A width or height of 0 would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty EditText prints its hint in brackets. Any other TextView prints its text,
            // and empty results are dropped by the check below.
            String shown = text.getText().length() > 0 || !(view instanceof EditText) ? text.getText().toString() : "[" + text.getHint() + "]";
            if (!shown.isEmpty()) {
                System.out.println("  " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
