/*
 * Robolectric tests of AdManager against a real MainActivity. Each test serves a config, loads the
 * ads, calls one show or scheduling method, advances the main looper with idle, and checks which
 * container holds a view whose text is "Ad", the callback events, the per-slot counters and the
 * messages sent to the game. start marks consent as agreed, starts the SDKs, clears NativeValues,
 * the game messages and the pending action, and zeroes every slot counter. Delays are tested by
 * moving the looper clock forward, not by waiting.
 */
package com.jaltalor.advert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.resources.ResourceIds;

import com.jaltalor.game.App;
import com.jaltalor.game.MainActivity;
import com.jaltalor.game.NativeValues;
import com.jaltalor.util.AppUtils;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    // One-letter ids: the list separator is hidden and so empty
    static final String IDS = "\"adlist\":{\"kp1\":\"a\",\"kp2\":\"b\",\"kp3\":\"c\",\"jl1\":\"d\",\"jl2\":\"e\","
            + "\"qp1\":\"f\",\"qp2\":\"g\",\"zbn1\":\"h\",\"zbn2\":\"i\",\"bp1\":\"j\",\"bp2\":\"k\",\"bp3\":\"l\","
            + "\"bp4\":\"m\",\"ysdt1\":\"n\",\"ysdt2\":\"o\",\"ysdt3\":\"p\",\"xftb1\":\"q\",\"xftb2\":\"r\"}";

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private final AdManager ads = AdManager.getInstance();
    private final List<String> events = new ArrayList<>();

    /** The config as the server sends it, with the given gates (c01 ... c15). */
    static void serve(String gates) {
        // The gates go under data, and IDS maps each slot key to its one-letter ad unit id, with
        // code 200 and valid true as in a served answer.
        AdConfigLoader.config = AppUtils.fromJson("{\"code\":200,\"valid\":true,\"data\":{" + gates + "}," + IDS + "}",
                AdResponse.class);
    }

    @Before
    public void start() {
        App.getInstance().getSharedPreferences(App.getInstance().getPackageName(), 0).edit()
                .putBoolean(AdKeys.keyAgreed, true).commit();
        App.getInstance().initSdks();
        NativeValues.clear();
        UnityPlayer.messages.clear();
        ads.setPendingAction("");
        // No valid config yet: the loaders are built anew on this activity's containers
        AdConfigLoader.config = new AdResponse();
        // setup() creates, starts and resumes the activity, so bindViews has already run on this
        // activity's containers.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Turns on the gates for the slots used below; loadAds then builds the loaders and starts
        // their loads.
        serve("\"c02\":1,\"c03\":1,\"c04\":1,\"c07\":1,\"c08\":1,\"c09\":1");
        ads.loadAds();
        for (String key : new String[]{AdKeys.SPLASH, AdKeys.FLOAT, AdKeys.REWARD, AdKeys.BANNER,
                AdKeys.TEMPLATE, AdKeys.INTERSTITIAL, AdKeys.POPUP}) {
            // Counter keys are the slot key plus SUFFIX; tests read them to count shows.
            AppUtils.setInt(key + AdKeys.SUFFIX, 0);
        }
    }

    private static void idle(long millis) {
        // Moves the main looper's clock forward by millis and runs the posted and delayed tasks
        // that fall due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private FrameLayout container(int id) {
        return activity.findViewById(id);
    }

    private static boolean showsAd(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // The search recurses, so the "Ad" text counts at any depth inside the container.
            if (child instanceof TextView && "Ad".contentEquals(((TextView) child).getText())) return true;
            if (child instanceof ViewGroup && showsAd((ViewGroup) child)) return true;
        }
        return false;
    }

    /**
     * Records each callback as a word, in order, so the events can be compared with List.of.
     */
    private AdCallback record() {
        return new AdCallback() {
            public void onLoaded() { events.add("loaded"); }
            public void onShown() { events.add("shown"); }
            public void onClosed() { events.add("closed"); }
            public void onClicked() { events.add("clicked"); }
            public void onError(int code, String msg) { events.add("error"); }
        };
    }

    @Test
    public void mainScreenHostsPlayerUnderAdContainers() {
        ViewGroup root = (ViewGroup) container(ResourceIds.ViewIds.topContainer).getParent();
        // The player is the root's first child, below the ad containers.
        assertEquals(activity.mUnityPlayer, root.getChildAt(0));
        controller.pause();
        assertTrue(activity.mUnityPlayer.paused);
        controller.resume();
        assertFalse(activity.mUnityPlayer.paused);
        activity.sendMsg("level");
        assertEquals("level", UnityPlayer.messages.get(0));
    }

    @Test
    public void rewardVideoGrantsTheReward() {
        ads.showPrimarySlot();
        idle(100);
        assertEquals(0, NativeValues.get(200));
    }

    @Test
    public void bannerShowsInTopContainerAndHides() {
        ads.showPopupSlot();
        idle(100);
        FrameLayout top = container(ResourceIds.ViewIds.topContainer);
        assertTrue(showsAd(top));
        // Closing by the banner key removes the ad from the top container.
        ads.closeAdsInContainer(AdKeys.BANNER);
        assertFalse(showsAd(top));
    }

    @Test
    public void templateShowsInMiddleContainerAndShowReadyAdsHidesIt() {
        ads.showStaticSlot();
        idle(100);
        FrameLayout middle = container(ResourceIds.ViewIds.middleContainer);
        assertTrue(showsAd(middle));
        // showReadyAds leaves the middle container without an ad.
        ads.showReadyAds();
        assertFalse(showsAd(middle));
    }

    @Test
    public void floatShowsOverTheActivityAtItsGravity() {
        ads.showVideoSlot();
        idle(100);
        ViewGroup content = activity.findViewById(android.R.id.content);
        View floating = content.getChildAt(content.getChildCount() - 1);
        // Either of the last two children of the content view is accepted as the float's
        // container.
        if (!showsAd((ViewGroup) floating)) floating = content.getChildAt(content.getChildCount() - 2);
        assertTrue(showsAd((ViewGroup) floating));
        // The float container's layout gravity is expected to be left and top.
        assertEquals(Gravity.LEFT | Gravity.TOP, ((FrameLayout.LayoutParams) floating.getLayoutParams()).gravity);
        ads.closeAdsInContainer(AdKeys.FLOAT);
        assertFalse(showsAd((ViewGroup) floating));
    }

    @Test
    public void splashShowsInBottomContainerThenEnds() {
        ads.showDefaultAd(record());
        idle(100);
        FrameLayout bottom = container(ResourceIds.ViewIds.bottomContainer);
        assertEquals(View.VISIBLE, bottom.getVisibility());
        assertTrue(showsAd(bottom));
        assertEquals(List.of("shown"), events);
        // After 6 s the splash has ended and its container is hidden.
        idle(6000);
        assertFalse(showsAd(bottom));
        assertEquals(View.INVISIBLE, bottom.getVisibility());
        // A splash that fails to load reports the error and hides its container again
        events.clear();
        // Built directly rather than through AdManager, using the same bottom container.
        new XiaomiSplashAd(AdKeys.SPLASH, "", 300000L, bottom).show(record());
        idle(100);
        assertEquals(List.of("error"), events);
        assertEquals(View.INVISIBLE, bottom.getVisibility());
    }

    @Test
    public void interstitialAndPopupCloseThenDispatchThePendingAction() {
        ads.setPendingAction("next");
        ads.showPromoSlot();
        idle(100);
        // Closing the interstitial sends the pending action to the game once; the pop-up then
        // sends a second message.
        assertEquals(1, UnityPlayer.messages.size());
        ads.setPendingAction("next");
        ads.showRoundSlot();
        idle(100);
        assertEquals(2, UnityPlayer.messages.size());
    }

    @Test
    public void closedGatesShowNothing() {
        // Only c09 is served, at 0, so every other gate is missing and no show method may give an
        // ad or a message.
        serve("\"c09\":0");
        ads.loadAds();
        ads.setPendingAction("next");
        ads.showPromoSlot();
        ads.showRoundSlot();
        ads.showStaticSlot();
        ads.showVideoSlot();
        ads.showPopupSlot();
        idle(100);
        assertTrue(UnityPlayer.messages.isEmpty());
        assertFalse(showsAd(container(ResourceIds.ViewIds.topContainer)));
        assertFalse(showsAd(container(ResourceIds.ViewIds.middleContainer)));
    }

    @Test
    public void preloadMakesRewardReadyAndPlayShowsTheLoadedOne() {
        assertFalse(ads.isAnyLoaded());
        idle(100);
        assertTrue(ads.isAnyLoaded());
        // Index 0 exists for the reward slot, while index 2 and an unknown key return false.
        assertTrue(ads.preloadSlot(AdKeys.REWARD, 0));
        assertFalse(ads.preloadSlot(AdKeys.REWARD, 2));
        assertFalse(ads.preloadSlot("none", 0));
        assertTrue(ads.playAdSlot(AdKeys.REWARD, 0, record()));
        idle(100);
        // The test ad closes on its own within 100 ms, so both shown and closed arrive.
        assertEquals(List.of("shown", "closed"), events);
    }

    @Test
    public void playAdSlotLoadsThenShowsAndRotates() {
        // An index out of range or an unknown key returns false and shows nothing.
        assertFalse(ads.playAdSlot(AdKeys.REWARD, 2, record()));
        assertFalse(ads.playAdSlot("none", 1, record()));
        assertTrue(ads.playAdSlot(AdKeys.BANNER, 1, record()));
        // playAdSlot counts the show right away, before loading ends.
        assertEquals(1, AppUtils.getCounter(AdKeys.BANNER + AdKeys.SUFFIX));
        idle(100);
        // The banner was not loaded yet, so loaded arrives before shown.
        assertEquals(List.of("loaded", "shown"), events);
    }

    @Test
    public void everySecondRoundShowsAnExtraPopup() {
        serve("\"c03\":1,\"c05\":1");
        ads.loadAds();
        String counter = AdKeys.POPUP + AdKeys.SUFFIX;
        ads.showRoundSlot();
        idle(100);
        ads.showRoundSlot();
        idle(100);
        // After two rounds the pop-up counter is 2; within another 600 ms the extra pop-up brings
        // it to 3.
        assertEquals(2, AppUtils.getCounter(counter));
        idle(600);
        assertEquals(3, AppUtils.getCounter(counter));
    }

    @Test
    public void pendingActionGoesToTheGameOnce() {
        ads.setPendingAction("next");
        // The second dispatch finds nothing pending, and advanceRound sends nothing more either.
        ads.dispatchPendingAction();
        ads.dispatchPendingAction();
        assertEquals(1, UnityPlayer.messages.size());
        ads.advanceRound();
        assertEquals(1, UnityPlayer.messages.size());
    }

    @Test
    public void scheduleRefreshShowsPopupThenFloat() {
        // The pop-up is counted at once and the float within about 10 s.
        ads.scheduleRefresh();
        assertEquals(1, AppUtils.getCounter(AdKeys.POPUP + AdKeys.SUFFIX));
        idle(10100);
        assertEquals(1, AppUtils.getCounter(AdKeys.FLOAT + AdKeys.SUFFIX));
    }

    @Test
    public void restartAdsHidesWhatShowsThenRunsTheCycle() {
        ads.showPopupSlot();
        idle(100);
        // restartAds clears the shown banner at once; within about 1.1 s the splash, pop-up and
        // float have each been counted once.
        ads.restartAds();
        assertFalse(showsAd(container(ResourceIds.ViewIds.topContainer)));
        idle(1100);
        assertEquals(1, AppUtils.getCounter(AdKeys.SPLASH + AdKeys.SUFFIX));
        assertEquals(1, AppUtils.getCounter(AdKeys.POPUP + AdKeys.SUFFIX));
        assertEquals(1, AppUtils.getCounter(AdKeys.FLOAT + AdKeys.SUFFIX));
    }
}
