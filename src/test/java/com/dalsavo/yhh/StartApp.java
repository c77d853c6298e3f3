package com.dalsavo.yhh;

import android.app.Activity;
import android.content.Intent;

import com.dalsavo.yhh.ui.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start in its host: `mvn -q test -Dtest=StartApp` (uses -Dyhh.server when given, else the stub server).
 * Launches WelcomeActivity, lets the splash run, opens the screen it starts and prints that screen and its texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        if (System.getProperty("yhh.server") == null) {
            AppTest.startServer();
        }
        Activity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        print(screen);
        Intent intent = AppTest.nextScreenIntent(screen);
        Class<? extends Activity> next = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity reached = Robolectric.buildActivity(next, intent).setup().get();
        AppTest.idleUntil(() -> false);
        print(reached);
    }

    private static void print(Activity screen) {
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        for (String text : AppTest.texts(screen.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }
}
