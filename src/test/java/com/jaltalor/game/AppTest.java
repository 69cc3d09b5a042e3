/*
 * Robolectric tests drive the shared App instance and its activities: what App hands the native
 * library (read back through NativeValues), login and exit through the account set on
 * MiCommplatform, the config-code check, pixel reading and the ad work on resume. Before each
 * test, start runs initSdks, empties NativeValues and installs a fresh AdResponse as
 * AdConfigLoader.config; after each test, end clears the account. Work posted to the main looper
 * runs only when a test idles it, so most checks come after idle().
 */
package com.jaltalor.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jaltalor.advert.AdConfigLoader;
import com.jaltalor.advert.AdGate;
import com.jaltalor.advert.AdKeys;
import com.jaltalor.advert.AdManager;
import com.jaltalor.advert.AdResponse;
import com.jaltalor.util.AppUtils;
import com.umeng.commonsdk.UMConfigure;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private final App app = App.getInstance();

    @Before
    public void start() {
        // This runs before the clear below, so the values it hands the native library are wiped;
        // tests that check them call initSdks again.
        app.initSdks();
        NativeValues.clear();
        // A fresh response is the default config every test starts from; the config-code test
        // expects checkCfg to give 1 from it.
        AdConfigLoader.config = new AdResponse();
    }

    @After
    public void end() {
        // Leaves no account behind, so the next test's login finds none unless that test sets one.
        MiCommplatform.getInstance().setAccount(null);
    }

    private static void idle() {
        // Runs every task already posted to the main looper, which is how SDK answers posted there
        // get delivered.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void agree() {
        // commit writes at once, so the flag is in the package-named preferences before the next
        // activity is built.
        app.getSharedPreferences(app.getPackageName(), 0).edit().putBoolean(AdKeys.keyAgreed, true).commit();
    }

    @Test
    public void initSdksStartsEverySdkAndHandsModeAndDensityToTheNativeLibrary() {
        app.initSdks();
        idle();
        assertTrue(UMConfigure.initialized);
        assertTrue(app.mimoInitialized);
        assertEquals(App.mode, NativeValues.get(101));
        assertEquals(2, NativeValues.get(102));
        // Density is scaled by ten and cut to an int: 2.75 gives 27, and 1.0 gives 10.
        assertEquals((int) (app.getResources().getDisplayMetrics().density * 10), NativeValues.get(103));
    }

    @Test
    public void loginFailsWithoutAccountAndStoresTheUidWithOne() {
        app.login();
        idle();
        assertFalse(app.loggedIn);
        MiCommplatform.getInstance().setAccount(new MiAccountInfo("uid-7"));
        app.login();
        idle();
        assertTrue(app.loggedIn);
        assertEquals("uid-7", AdGate.userId);
    }

    @Test
    public void exitEndsTheProcessOnlyWhenLoggedIn() {
        int pid = android.os.Process.myPid();
        ShadowProcess.clearKilledProcesses();
        // No one is logged in yet, so exit must leave the process alive.
        app.exit(null);
        idle();
        assertFalse(ShadowProcess.wasKilled(pid));
        MiCommplatform.getInstance().setAccount(new MiAccountInfo("uid-8"));
        app.login();
        idle();
        app.exit(null);
        idle();
        assertTrue(ShadowProcess.wasKilled(pid));
    }

    @Test
    public void checkCfgFollowsTheConfigCode() {
        // With the fresh default response, checkCfg stores 1 under id 100; a valid response with
        // code 300 gives -1, and code 200 gives 1 again.
        app.checkCfg();
        assertEquals(1, NativeValues.get(100));
        AdConfigLoader.config.valid = true;
        AdConfigLoader.config.code = 300;
        app.checkCfg();
        assertEquals(-1, NativeValues.get(100));
        AdConfigLoader.config.code = 200;
        app.checkCfg();
        assertEquals(1, NativeValues.get(100));
    }

    @Test
    public void imageColorsComeRowByRowAndNullForAnUnreadableFile() throws Exception {
        BufferedImage image = new BufferedImage(2, 2, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, 0xFFFF0000);
        image.setRGB(1, 0, 0xFF00FF00);
        image.setRGB(0, 1, 0xFF0000FF);
        image.setRGB(1, 1, 0xFFFFFFFF);
        File file = new File(app.getCacheDir(), "colors.png");
        ImageIO.write(image, "png", file);
        // Pixels come row by row, (0,0), (1,0), then (0,1), (1,1), which is the order of the
        // expected array.
        assertArrayEquals(new int[]{0xFFFF0000, 0xFF00FF00, 0xFF0000FF, 0xFFFFFFFF}, app.getImageColors(file.getPath()));
        assertNull(app.getImageColors(new File(app.getCacheDir(), "none.png").getPath()));
    }

    @Test
    public void overlayShowsOnResumeOnlyAfterAgreeing() {
        ActivityController<WActivity> before = Robolectric.buildActivity(WActivity.class).setup();
        // Before agreeing, the content view holds a single child, so no overlay was added.
        assertEquals(1, ((ViewGroup) before.get().findViewById(android.R.id.content)).getChildCount());
        agree();
        ActivityController<MainActivity> after = Robolectric.buildActivity(MainActivity.class).setup();
        ViewGroup content = after.get().findViewById(android.R.id.content);
        // The overlay is the last child added to content; it is placed at right and top and is not
        // clickable.
        View overlay = content.getChildAt(content.getChildCount() - 1);
        assertEquals(Gravity.RIGHT | Gravity.TOP, ((FrameLayout.LayoutParams) overlay.getLayoutParams()).gravity);
        assertFalse(overlay.isClickable());
    }

    @Test
    public void backAfterMoreThanFiveSecondsRestartsTheAds() throws Exception {
        agree();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        String counter = AdKeys.SPLASH + AdKeys.SUFFIX;
        main.pause().stop();
        main.restart().resume();
        // Zeroed after the first quick return, so the later check counts only what the second
        // resume starts.
        AppUtils.setInt(counter, 0);
        // Moves the looper clock on by 1100 ms so work posted on resume with a delay up to that
        // can run; after a short absence the counter stays 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(0, AppUtils.getCounter(counter));
        main.pause().stop();
        // A real sleep just over the five seconds in the test name; idleFor only moves the
        // looper's clock.
        Thread.sleep(5100);
        main.restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(1, AppUtils.getCounter(counter));
    }
}
