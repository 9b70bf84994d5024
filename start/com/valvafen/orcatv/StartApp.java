/*
 * Prints a text trace of start-up. A lifecycle callback records whichever activity resumed last,
 * and show drains the looper before printing the first screen. The main loop then runs main-thread
 * tasks one at a time and prints the screen text whenever it changes. screenText walks the decor
 * view through collect, writing visible progress bars as percentages, non-empty texts as they are,
 * and buttons in brackets.
 */
package com.valvafen.orcatv;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valvafen.orcatv.presentation.splash.SplashActivity;
import com.valvafen.standin.ApiStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * Starts the app as its launcher does, with Robolectric as the host: the API stand-in on this
 * machine, the splash screen, the storage permission granted as the user would, then the texts
 * of each screen the user sees until the flow stops.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        ApiStandIn server = StandIn.start();
        System.out.println("API stand-in at " + server.baseUrl());

        // An array lets the anonymous callback write it; it is read after each task to know which
        // screen to print.
        final Activity[] current = new Activity[1];
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Resumed() {
            @Override
            public void onActivityResumed(Activity activity) {
                current[0] = activity;
            }
        });
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show(splash);
        System.out.println("[user grants the storage permission]");
        // The shadow grant changes what permission checks return, and the direct callback call
        // plays the dialog's answer, which no dialog delivers here.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        splash.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});

        String last = "";
        // 400 passes bound the run: if every pass were idle, that is 400 × 25 ms = 10 seconds of
        // sleeping, plus the time the tasks take.
        for (int i = 0; i < 400; i++) {
            // One task of the main thread at a time, so that each screen shows before the next.
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                // An idle looper while the flow is unfinished means work is still running
                // elsewhere, such as a network call; sleeping gives its result time to be posted.
                Thread.sleep(25);
                continue;
            }
            shadowOf(Looper.getMainLooper()).runOneTask();
            String screen = screenText(current[0]);
            if (!screen.equals(last)) {
                System.out.println(screen);
                last = screen;
            }
            // Stops once a screen other than the splash is in front, or once the splash shows a
            // button labelled Retry, which collect writes as [Retry].
            if (!(current[0] instanceof SplashActivity) || screen.contains("[Retry]")) {
                break;
            }
        }
        server.stop();
    }

    /** Follows the screen in front. */
    private abstract static class Resumed implements Application.ActivityLifecycleCallbacks {
        /**
         * Every callback except onActivityResumed does nothing; leaving that one abstract makes
         * each subclass supply it.
         */
        public void onActivityCreated(Activity activity, Bundle state) {
        }

        public void onActivityStarted(Activity activity) {
        }

        public void onActivityPaused(Activity activity) {
        }

        public void onActivityStopped(Activity activity) {
        }

        public void onActivitySaveInstanceState(Activity activity, Bundle state) {
        }

        public void onActivityDestroyed(Activity activity) {
        }
    }

    private static void show(Activity activity) {
        // Idling first lets the layout and start-up tasks run, so the first print is of the drawn
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println(screenText(activity));
    }

    private static String screenText(Activity activity) {
        StringBuilder text = new StringBuilder("--- " + activity.getClass().getSimpleName() + " ---");
        collect(activity.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        // A hidden or gone view hides its whole subtree, so none of its children are visited.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof ProgressBar) {
            // A bar at 20 is written as "progress 20%".
            text.append("\n  progress ").append(((ProgressBar) view).getProgress()).append('%');
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Button extends TextView, so it is told apart here and written as [label].
            boolean button = view instanceof android.widget.Button;
            CharSequence value = ((TextView) view).getText();
            text.append("\n  ").append(button ? "[" + value + "]" : value);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
