/*
 * Runs the Start test through JUnitCore under Robolectric and exits with 0 on success, 1
 * otherwise; the test boots the application, sets up the Firebase provider, builds EmpireActivity
 * through resume and prints what started.
 */
package org.dalvaria.host;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.provider.FirebaseInitProvider;
import com.mellaren.of.kings.EmpireActivity;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.dalvaria.IF.IF;
import org.dalvaria.util.GameContext;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start launcher: boots the app under Robolectric as Android starts it (the application, then
 * the launcher activity EmpireActivity) and prints what started.
 */
public final class Launcher {

    public static void main(String[] args) {
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("start failed: " + failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Runs the start inside Robolectric's sandbox. */
    @RunWith(RobolectricTestRunner.class)
    public static class Start {
        @Test
        public void start() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("application: " + app.getClass().getName());
            final String[] resumed = { null };
            app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                public void onActivityResumed(Activity a) {
                    resumed[0] = a.getClass().getName();
                }

                public void onActivityCreated(Activity a, Bundle b) {
                }

                public void onActivityStarted(Activity a) {
                }

                public void onActivityPaused(Activity a) {
                }

                public void onActivityStopped(Activity a) {
                }

                public void onActivitySaveInstanceState(Activity a, Bundle b) {
                }

                public void onActivityDestroyed(Activity a) {
                }
            });
            // Android creates the manifest's providers at the app's start; Robolectric leaves it to the run.
            Robolectric.setupContentProvider(FirebaseInitProvider.class);
            EmpireActivity activity = Robolectric.buildActivity(EmpireActivity.class).setup().get();
            System.out.println("activity resumed: " + resumed[0]);
            System.out.println("engine libraries loaded: " + Cocos2dxActivity.isNativeLibrariesLoaded()
                    + " (IF.LIB_LOADED=" + IF.LIB_LOADED + ")");
            System.out.println("IF.getInstance(): " + IF.getInstance()
                    + (IF.getInstance() == activity ? " (the started activity)" : ""));
            System.out.println("engine frame layout children: " + activity.getFrameLayout().getChildCount());
            System.out.println("publish channel: " + GameContext.getGamePublisher().getClass().getName()
                    + " (" + GameContext.getGamePublisher().getPublishChannel() + ")");
            System.out.println("payment: " + IF.getInstance().m_payment.getClass().getName());
            // Polls at most 50 times, 20 ms apart (about one second), for the advertising id to
            // become non-empty, then prints it either way.
            for (int i = 0; i < 50 && IF.gaid.isEmpty(); i++) {
                Thread.sleep(20);
            }
            System.out.println("advertising id: " + IF.gaid);
            System.out.println("push token: " + FirebaseInstanceId.getInstance().getToken());
        }
    }
}
