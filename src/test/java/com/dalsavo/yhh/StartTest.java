/*
 * Drives WelcomeActivity from launch to the screen it starts: the first-open guide, the direct
 * route to MainActivity, backing out of the splash, and the update flag handed on when the server
 * reports another version. The AppPrefs first-open flag chooses between the guide and main, so the
 * tests that skip the guide clear it first.
 */
package com.dalsavo.yhh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dalsavo.yhh.bean.main.VersionBean;
import com.dalsavo.yhh.bunny.AppPrefs;
import com.dalsavo.yhh.ui.main.MainActivity;
import com.dalsavo.yhh.ui.welcome.GuideActivity;
import com.dalsavo.yhh.ui.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The start: splash and version check, the guide on first open, the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

    @Test
    public void firstOpenShowsTheGuideWhoseLastPageOpensMain() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // On a first open the splash leads to the guide; the go button must be visible on the
        // fourth page, index 3.
        GuideActivity guide = next(welcome, GuideActivity.class);
        View go = guide.findViewById(R.id.image_guide_go);
        ((ViewPager) guide.findViewById(R.id.viewpager_guide)).setCurrentItem(3);
        assertEquals(View.VISIBLE, go.getVisibility());

        // The tap must clear the first-open flag and open main.
        go.performClick();

        assertFalse(AppPrefs.isFirstOpen());
        next(guide, MainActivity.class);
    }

    @Test
    public void laterLaunchGoesStraightToMain() {
        // Clearing the flag skips the guide.
        AppPrefs.setFirstOpen(false);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        MainActivity main = next(welcome, MainActivity.class);
        // The default of true makes the check fail when the extra is missing, so main must receive
        // an explicit false.
        assertFalse(main.getIntent().getBooleanExtra("isNeedUpdate", true));
    }

    @Test
    public void backingOutOfTheSplashOpensNoScreen() {
        AppPrefs.setFirstOpen(false);
        // Back pressed during the splash, followed by pause, stop and destroy, must leave no
        // screen started after the splash is left.
        ActivityController<WelcomeActivity> splash = Robolectric.buildActivity(WelcomeActivity.class).setup();
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        assertNull(nextScreenIntent(splash.get()));
    }

    @Test
    public void newerVersionOnTheServerIsHandedOn() {
        // Version code 2 on the server makes the welcome screen pass isNeedUpdate and the
        // VersionBean on.
        server.setVersion(2, "1.1.0", 1);
        try {
            AppPrefs.setFirstOpen(false);
            WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            Intent intent = nextScreenIntent(welcome);
            assertTrue(intent.getBooleanExtra("isNeedUpdate", false));
            assertEquals(2, ((VersionBean) intent.getSerializableExtra("versionBean")).getVersionsCode());
        } finally {
            // Puts version 1 back even on failure, so other tests see no update.
            server.setVersion(1, "1.0.0", 0);
        }
    }
}
