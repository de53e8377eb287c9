/*
 * Robolectric runner that plays the system's role for a set time. run starts the launcher
 * activity, then loops: it advances the main looper by 100 ms, starts any activity a live activity
 * asked for, tears down finished activities, starts requested services and prints the top screen's
 * visible text when that text changes. The activities list serves as the back stack, and its last
 * entry is treated as the foreground screen.
 */
package com.ixlarex.friendshow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlarex.friendshow.utils.CommonUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start (scripts/start.sh): runs the app from its launcher activity under Robolectric, doing
 * only the system's part (starting the activities and services the app starts, destroying the
 * finished ones, running the looper) and printing each screen it reaches. Not part of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /**
     * Controllers in start order; printScreen reads the last one as the top screen.
     */
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    /**
     * Text printed last, so the same screen is not printed twice in a row.
     */
    private String lastScreen = "";

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Only runs when the friendshow.registered system property is "true", and it uses the same
        // device id the app will read.
        if (Boolean.getBoolean("friendshow.registered")) {
            // This device is already known to the API, as after an earlier registration.
            TestSupport.api("PostRegInfo", "deviceId", CommonUtils.getDeviceId(), "avatar", "aGVsbG8=",
                    "name", "启动用户", "sex", "0");
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        startActivity(launch);
        // Run time comes from friendshow.seconds, 20 by default; for example, 30 gives 30000 ms.
        long end = System.currentTimeMillis() + Integer.getInteger("friendshow.seconds", 20) * 1000L;
        while (System.currentTimeMillis() < end) {
            // idleFor moves the looper clock ahead and runs the tasks due by then. The real sleep
            // gives background threads such as network calls time to deliver.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            // Iterates over a copy because startActivity appends to the list and finished
            // controllers are removed during the loop.
            for (ActivityController<? extends Activity> controller : new ArrayList<>(activities)) {
                // getNextStartedActivity hands out each started intent only once, so no activity
                // is launched twice.
                Intent next = shadowOf(controller.get()).getNextStartedActivity();
                if (next != null) {
                    startActivity(next);
                }
                if (controller.get().isFinishing()) {
                    // Runs a finished activity through pause, stop and destroy before dropping it
                    // from the stack.
                    controller.pause().stop().destroy();
                    activities.remove(controller);
                }
            }
            Intent service;
            // Drains every service start queued since the last pass.
            while ((service = shadowOf(app).getNextStartedService()) != null) {
                System.out.println("== service started: " + service.getComponent().getShortClassName());
                startService(service);
            }
            printScreen();
        }
    }

    @SuppressWarnings("unchecked")
    private void startActivity(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        activities.add(Robolectric.buildActivity(cls, intent).setup());
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) throws ClassNotFoundException {
        Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
        // Creates the service, then delivers one onStartCommand with flags 0 and startId 1.
        Robolectric.buildService(cls, intent).create().startCommand(0, 1);
    }

    private void printScreen() {
        if (activities.isEmpty()) {
            return;
        }
        Activity top = activities.get(activities.size() - 1).get();
        StringBuilder screen = new StringBuilder("== screen: " + top.getClass().getSimpleName() + "\n");
        collect(top.getWindow().getDecorView(), screen);
        // A dialog is included only while it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            screen.append("   [dialog]\n");
            collect(dialog.getWindow().getDecorView(), screen);
        }
        if (!screen.toString().equals(lastScreen)) {
            lastScreen = screen.toString();
            System.out.print(lastScreen);
        }
    }

    private void collect(View view, StringBuilder out) {
        // isShown also checks ancestors, so a hidden view is skipped along with its whole subtree.
        if (!view.isShown()) {
            return;
        }
        // Depth-first walk printing one line per view with non-empty text.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("   ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
