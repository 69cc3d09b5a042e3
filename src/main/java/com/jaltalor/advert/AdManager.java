package com.jaltalor.advert;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import app.resources.ResourceIds;

import com.StringDecoder;
import com.jaltalor.game.App;
import com.jaltalor.game.MainActivity;
import com.jaltalor.util.AppUtils;
import com.jaltalor.util.HandlerExecutor;
import com.jaltalor.util.Log2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Unified Ad Manager
 * Manages the loading and scheduling of various advertisements
 */
public class AdManager {

    private static HandlerExecutor mainHandler;
    private static volatile AdManager instance;
    private Activity activity;
    private View rootView;
    private FrameLayout topContainer;      // Top container
    private FrameLayout middleContainer;   // Center container
    private FrameLayout bottomContainer;   // Bottom container

    // Ad unit IDs of the active configuration
    private AdResponse.PlacementIds adIds = new AdResponse.PlacementIds();

    // Whether ad loaders have been initialized
    private boolean adsLoaded = false;

    // Pending action after ad plays
    private String pendingAction;
    private int actionCount;

    /**
     * Ad slot table: ad key -> per route {primary ids, extra ids}
     */
    private final Map<String, String[][][]> slotTable = new HashMap<>();

    /**
     * All ad loaders keyed by adId
     */
    private final Map<String, AdSlot> adLoaders = new HashMap<>();

    private final String decodedText = StringDecoder.decode(new byte[]{}, "");

    /**
     * Get singleton instance
     */
    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    mainHandler = new HandlerExecutor(Looper.getMainLooper());
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    /**
     * Creates the shared ad handler and sets the activity.
     */
    public void attachActivity(Activity activity) {
        AdSlot.uiHandler = new HandlerExecutor(Looper.getMainLooper());
        this.activity = activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Pauses and resumes the Unity player of the main activity.
     */
    public void restartUnityPlayer() {
        if (activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            mainActivity.mUnityPlayer.pause();
            mainActivity.mUnityPlayer.resume();
        }
    }

    /**
     * Binds the ad containers from the root view and loads ads.
     */
    public void bindViews(Activity activity, View rootView) {
        AdSlot.uiHandler = new HandlerExecutor(Looper.getMainLooper());
        this.activity = activity;
        this.rootView = rootView;
        this.topContainer = rootView.findViewById(ResourceIds.ViewIds.topContainer);
        this.middleContainer = rootView.findViewById(ResourceIds.ViewIds.middleContainer);
        this.bottomContainer = rootView.findViewById(ResourceIds.ViewIds.bottomContainer);

        loadAds();
    }

    /**
     * Resolves the ad configuration (a valid cached one overrides the default) and creates all ad loaders.
     * If the resolved config matches what's already loaded, does nothing.
     * Otherwise clears existing loaders and re-initializes with new IDs.
     */
    public void loadAds() {
        if (activity == null) {
            Log2.w(StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        // load from file cache if exist
        String cacheString = AppUtils.readFromFile();
        AdResponse response = AdConfigLoader.config;
        Log2.w(StringDecoder.decode(new byte[]{}, "") + response.adlist.toString());
        if (!android.text.TextUtils.isEmpty(cacheString)) {
            AdResponse cacheConfig = AppUtils.fromJson(cacheString, AdResponse.class);
            if (cacheConfig != null && cacheConfig.valid) {
                Log2.w(StringDecoder.decode(new byte[]{}, ""));
                response = cacheConfig;
            }
        }
        if (response.valid) {
            if (adsLoaded && adIds.isEqual(response.adlist)) {
                //Identical configuration: skip re-initialization
                Log2.w(StringDecoder.decode(new byte[]{}, ""));
                return;
            }
            adIds = response.adlist.check();
        }
        Log2.w(StringDecoder.decode(new byte[]{}, "") + adIds.toString());
        // Build the slot table for each ad placement
        buildSlotTable();
        // Clear previous loaders
        adLoaders.clear();
        // Splash ads (kp)
        if (AdGate.ExitConfig.isAlwaysOn()) {
            XiaomiSplashAd kp01 = new XiaomiSplashAd(AdKeys.SPLASH, adIds.kp1, 300000L, bottomContainer);
            adLoaders.put(adIds.kp1, kp01);
            XiaomiSplashAd kp02 = new XiaomiSplashAd(AdKeys.SPLASH, adIds.kp2, 300000L, bottomContainer);
            adLoaders.put(adIds.kp2, kp02);
            XiaomiSplashAd kp03 = new XiaomiSplashAd(AdKeys.SPLASH, adIds.kp3, 300000L, bottomContainer);
            adLoaders.put(adIds.kp3, kp03);
            AppUtils.setInt(AdKeys.SPLASH + AdKeys.SUFFIX, (int) (System.currentTimeMillis() % 100L));
        }
        // Float ads (xftb)
        AdLoaderBanner xftb01 = new AdLoaderBanner(AdKeys.FLOAT, adIds.xftb1, 300000L);
        adLoaders.put(adIds.xftb1, xftb01);
        AdLoaderBanner xftb02 = new AdLoaderBanner(AdKeys.FLOAT, adIds.xftb2, 300000L);
        adLoaders.put(adIds.xftb2, xftb02);
        AppUtils.setInt(AdKeys.FLOAT + AdKeys.SUFFIX, (int) (System.currentTimeMillis() % 100L));
        // Load rewarded video (jl)
        RewardVideoAdSlot jl01 = new RewardVideoAdSlot(AdKeys.REWARD, adIds.jl1, 300000L);
        adLoaders.put(adIds.jl1, jl01);
        RewardVideoAdSlot jl02 = new RewardVideoAdSlot(AdKeys.REWARD, adIds.jl2, 300000L);
        adLoaders.put(adIds.jl2, jl02);
        AppUtils.setInt(AdKeys.REWARD + AdKeys.SUFFIX, (int) (System.currentTimeMillis() % 100L));
        // Load banner (zbn)
        BannerAdController zbn01 = new BannerAdController(AdKeys.BANNER, adIds.zbn1, 300000L, topContainer);
        adLoaders.put(adIds.zbn1, zbn01);
        BannerAdController zbn02 = new BannerAdController(AdKeys.BANNER, adIds.zbn2, 300000L, topContainer);
        adLoaders.put(adIds.zbn2, zbn02);
        AppUtils.setInt(AdKeys.BANNER + AdKeys.SUFFIX, (int) (System.currentTimeMillis() % 100L));
        // Template ads (ysdt)
        TemplateAd ysdt01 = new TemplateAd(AdKeys.TEMPLATE, adIds.ysdt1, 300000L, middleContainer, null);
        adLoaders.put(adIds.ysdt1, ysdt01);
        TemplateAd ysdt02 = new TemplateAd(AdKeys.TEMPLATE, adIds.ysdt2, 300000L, middleContainer, null);
        adLoaders.put(adIds.ysdt2, ysdt02);
        TemplateAd ysdt03 = new TemplateAd(AdKeys.TEMPLATE, adIds.ysdt3, 300000L, middleContainer, null);
        adLoaders.put(adIds.ysdt3, ysdt03);
        AppUtils.setInt(AdKeys.TEMPLATE + AdKeys.SUFFIX, (int) (System.currentTimeMillis() % 100L));
        // Load interstitial (qp): Full screen interstitial
        FullScreenInterstitial qp01 = new FullScreenInterstitial(AdKeys.INTERSTITIAL, adIds.qp1, 300000L, true);
        adLoaders.put(adIds.qp1, qp01);
        FullScreenInterstitial qp02 = new FullScreenInterstitial(AdKeys.INTERSTITIAL, adIds.qp2, 300000L, true);
        adLoaders.put(adIds.qp2, qp02);
        AppUtils.setInt(AdKeys.INTERSTITIAL + AdKeys.SUFFIX, (int) (System.currentTimeMillis() % 100L));
        // Load pop-up ads (bp)
        FullScreenInterstitial bp01 = new FullScreenInterstitial(AdKeys.POPUP, adIds.bp1, 300000L, false);
        adLoaders.put(adIds.bp1, bp01);
        FullScreenInterstitial bp02 = new FullScreenInterstitial(AdKeys.POPUP, adIds.bp2, 300000L, false);
        adLoaders.put(adIds.bp2, bp02);
        FullScreenInterstitial bp03 = new FullScreenInterstitial(AdKeys.POPUP, adIds.bp3, 300000L, false);
        adLoaders.put(adIds.bp3, bp03);
        FullScreenInterstitial bp04 = new FullScreenInterstitial(AdKeys.POPUP, adIds.bp4, 300000L, false);
        adLoaders.put(adIds.bp4, bp04);
        AppUtils.setInt(AdKeys.POPUP + AdKeys.SUFFIX, (int) (System.currentTimeMillis() % 100L));
        adsLoaded = true;
    }

    /**
     * Builds the slot table for ad rotation.
     * Each entry holds, per route index, {primary ids, extra ids}.
     * Splash and template entries are only added when their gates allow it.
     */
    private void buildSlotTable() {
        Log2.w(StringDecoder.decode(new byte[]{}, "") + adIds.toString());
        // Splash: route 1 only
        String[][][] splashTable = {{new String[0], new String[0]},
                {{adIds.kp1, adIds.kp2, adIds.kp3}, new String[0]}};
        // Float: route 1 only
        String[][][] floatTable = {{new String[0], new String[0]}, {{adIds.xftb1, adIds.xftb2}, new String[0]}};
        // Reward: route 1 adds the interstitial ids
        String[][][] rewardTable = {{{adIds.jl1, adIds.jl2}, new String[0]},
                {{adIds.jl1, adIds.jl2}, {adIds.qp1, adIds.qp2}}};
        // Interstitial: route 1 adds the reward ids
        String[][][] interstitialTable = {{{adIds.qp1, adIds.qp2}, new String[0]},
                {{adIds.qp1, adIds.qp2}, {adIds.jl1, adIds.jl2}}};
        // Banner: route 1 only
        String[][][] bannerTable = {{new String[0], new String[0]}, {{adIds.zbn1, adIds.zbn2}, new String[0]}};
        // Popup: route 1 adds the interstitial ids
        String[][][] popupTable = {{{adIds.bp1, adIds.bp2, adIds.bp3, adIds.bp4}, new String[0]},
                {{adIds.bp1, adIds.bp2, adIds.bp3, adIds.bp4}, {adIds.qp1, adIds.qp2}}};
        // Template: same ids on both routes
        String[][][] templateTable = {{{adIds.ysdt1, adIds.ysdt2, adIds.ysdt3}, new String[0]},
                {{adIds.ysdt1, adIds.ysdt2, adIds.ysdt3}, new String[0]}};

        slotTable.clear();

        // Map ad keys to their slot tables
        if (AdGate.ExitConfig.isAlwaysOn()) {
            slotTable.put(AdKeys.SPLASH, splashTable);
        }
        slotTable.put(AdKeys.POPUP, popupTable);
        slotTable.put(AdKeys.FLOAT, floatTable);
        slotTable.put(AdKeys.BANNER, bannerTable);
        slotTable.put(AdKeys.REWARD, rewardTable);
        if (AdGate.RewardConfig.isAlwaysOn()) {
            slotTable.put(AdKeys.TEMPLATE, templateTable);
        }
        slotTable.put(AdKeys.INTERSTITIAL, interstitialTable);
    }

    /**
     * Hides every ad that is currently showing.
     */
    public void showReadyAds() {
        Log2.w(StringDecoder.decode(new byte[]{}, ""));
        for (String adId : adLoaders.keySet()) {
            AdSlot loader = adLoaders.get(adId);
            if (loader != null && loader.isShowing()) {
                Log2.w(StringDecoder.decode(new byte[]{}, "") + loader.groupKey);
                loader.hide();
            }
        }
    }

    /**
     * Hides the showing ads of the given category.
     *
     * @param type ad category
     */
    public void closeAdsInContainer(String type) {
        // Log the ad category being closed
        Log2.d(String.format(Locale.getDefault(), StringDecoder.decode(new byte[]{}, ""), type));
        // Validate category
        if (TextUtils.isEmpty(type)) {
            return;
        }
        // Find all showing ads in this category and hide them
        for (String adId : adLoaders.keySet()) {
            AdSlot loader = adLoaders.get(adId);
            if (loader != null && loader.groupKey != null && loader.groupKey.equals(type)) {
                Log2.d(StringDecoder.decode(new byte[]{}, "") + adId + StringDecoder.decode(new byte[]{}, "") + loader.groupKey);
                if (loader.isShowing()) {
                    loader.hide();
                }
            }
        }
    }

    /**
     * Shows an ad of the given category on route 1.
     *
     * @param adKey ad category
     */
    public boolean showAdSlot(String adKey) {
        Log2.d(String.format(Locale.getDefault(), StringDecoder.decode(new byte[]{}, ""), adKey));
        return playAdSlot(adKey, 1, null);
    }

    /**
     * Shows an ad of the given category using the ids of the given route.
     *
     * @param adKey     The ad category to display (e.g. AdKeys.REWARD)
     * @param routeType Index into the slot table entry of the category
     * @param callback  Callbacks for ad load/show/close/error events (may be null)
     * @return Whether showing an ad was started
     */
    public boolean playAdSlot(String adKey, int routeType, AdCallback callback) {
        // Log the request details
        Log2.d(String.format(Locale.getDefault(), StringDecoder.decode(new byte[]{}, ""), adKey, routeType));

        // Retrieve the current rotation count for this ad category (offsets where the ad list starts)
        int rotationCount = AppUtils.getCounter(adKey + AdKeys.SUFFIX);
        // Only proceed if the requested ad category exists in the slot table
        if (slotTable.containsKey(adKey)) {
            // Fetch the configuration for this ad category
            String[][][] slotConfig = slotTable.get(adKey);
            // Validate the configuration is non-null and non-empty
            if (slotConfig != null && slotConfig.length != 0) {
                // Check if the requested route is within bounds
                if (routeType >= slotConfig.length) {
                    // Log when the requested route exceeds available configurations
                    Log2.d(String.format(Locale.getDefault(), StringDecoder.decode(new byte[]{}, ""), slotConfig.length, routeType));
                    return false;
                }
                List<String> adList = new ArrayList<>();
                Collections.addAll(adList, rotateArray(slotConfig[routeType][0], rotationCount));
                if (adList.isEmpty()) {
                    Log2.w(StringDecoder.decode(new byte[]{}, "") + adKey);
                    return false;
                }
                Log2.d(StringDecoder.decode(new byte[]{}, "") + adList.size());
                if (slotConfig[routeType].length > 1) {
                    String[] backupAds = slotConfig[routeType][1];
                    if (backupAds.length > 0) {
                        Collections.addAll(adList, backupAds);
                        Log2.d(StringDecoder.decode(new byte[]{}, "") + adList.size());
                        for (String id:backupAds) {
                            if (adLoaders.containsKey(id)) {
                                AdSlot loader = adLoaders.get(id);
                                if (loader != null && loader.isShowing()) {
                                    loader.hide();
                                }
                            }
                        }
                    }
                }
                // Increment the rotation counter for this ad category to rotate to the next ad next time
                AppUtils.incrementCounter(adKey + AdKeys.SUFFIX);
                // Whether the chain below tries the ads one after another
                boolean result = true;
                if (AdKeys.POPUP.equals(adKey)
                        || AdKeys.INTERSTITIAL.equals(adKey)
                        || AdKeys.NATIVE.equals(adKey)
                        || AdKeys.TEMPLATE.equals(adKey)
                        || AdKeys.REWARD.equals(adKey)) {
                    String adId = "";
                    for (String loaderKey : adList) {
                        Log2.d(StringDecoder.decode(new byte[]{}, "") + loaderKey);
                        if (adLoaders.containsKey(loaderKey)) {
                            AdSlot loader = adLoaders.get(loaderKey);
                            if (loader != null && loader.isLoaded() && !loader.isShowing()) {
                                Log2.d(StringDecoder.decode(new byte[]{}, "") + loader.adId);
                                adId = loader.adId;
                                break;
                            }
                        }
                    }
                    List<String> newList = new ArrayList<>(adList);
                    if (TextUtils.isEmpty(adId)) {
                        newList.remove(adList.get(0));
                    }
                    else {
                        newList.remove(adId);
                    }
                    preloadChain(0, joinIds(StringDecoder.decode(new byte[]{}, ""), newList));
                    if (adLoaders.containsKey(adId)) {
                        AdSlot loader = adLoaders.get(adId);
                        if (loader != null && loader.isLoaded()) {
                            Log2.d(StringDecoder.decode(new byte[]{}, "") + adId);
                            loader.show(callback);
                            return true;
                        }
                    }
                    result = false;
                }
                // Show the ads of the list in order
                return tryLoadNext(0, joinIds(StringDecoder.decode(new byte[]{}, ""), adList), callback, result);
            } else {
                Log2.w(StringDecoder.decode(new byte[]{}, "") + adKey);
                return false;
            }
        } else {
            // Log warning when requested ad category isn't configured
            Log2.w(String.format(Locale.getDefault(), StringDecoder.decode(new byte[]{}, ""), adKey));
            return false;
        }
    }

    /**
     * Joins a list of IDs into a single string using the specified separator.
     *
     * @param separator separator between elements
     * @param ids       collection of ID values to concatenate
     * @return String containing all IDs joined by the separator, or an empty string if there are none
     */
    private String joinIds(String separator, List<String> ids) {
        if (ids == null || ids.isEmpty()) {
            return "";
        }
        // Join all elements of the list into a string separated by the specified separator
        return TextUtils.join((TextUtils.isEmpty(separator) ? StringDecoder.decode(new byte[]{}, "") : separator), ids);
    }

    /**
     * Loads the not yet loaded ads of the id list at the given index of route 0.
     *
     * @param adKey     Ad category key used to index into slotTable
     * @param routeType Index into the lists of route 0
     */
    public boolean preloadSlot(String adKey, int routeType) {
        Log2.d(String.format(Locale.getDefault(), StringDecoder.decode(new byte[]{}, ""), adKey, routeType));
        // Only proceed if the requested ad category exists in the slot table
        if (slotTable.containsKey(adKey)) {
            // Fetch the configuration for this ad category
            String[][][] slotConfig = slotTable.get(adKey);
            // Validate the configuration is non-null and non-empty
            if (slotConfig != null && slotConfig.length != 0) {
                if (slotConfig[0].length == 0) {
                    Log2.w(StringDecoder.decode(new byte[]{}, ""));
                    return false;
                }
                // Check if the requested index is within bounds
                if (routeType >= slotConfig[0].length) {
                    Log2.d(String.format(Locale.getDefault(), StringDecoder.decode(new byte[]{}, ""), slotConfig.length, routeType));
                    return false;
                }
                String[] adList = slotConfig[0][routeType];

                // Iterate through each ad id and load if not already loaded
                for (String adId : adList) {
                    if (adLoaders.containsKey(adId)) {
                        AdSlot loader = adLoaders.get(adId);
                        if (loader != null && !loader.isLoaded()) {
                            // Trigger loading if the ad is not yet loaded
                            loader.load();
                        }
                    }
                }
            } else {
                Log2.w(StringDecoder.decode(new byte[]{}, ""));
                return false;
            }
        } else {
            // Log warning when requested ad category isn't configured
            Log2.w(String.format(Locale.getDefault(), StringDecoder.decode(new byte[]{}, ""), adKey));
            return false;
        }
        return true;
    }

    /**
     * Shows the ad at the given step of a joined list of ad ids.
     * In sequential mode a failure tries the next id after 100ms; otherwise the first loaded ad of the list is shown.
     *
     * @param step       Current position in the list
     * @param str        joined list of ad ids
     * @param callback   the original callback to notify
     * @param sequential whether failures move on to the next id
     */
    private boolean tryLoadNext(int step, String str, final AdCallback callback, boolean sequential) {
        Log2.d(StringDecoder.decode(new byte[]{}, "") + step + StringDecoder.decode(new byte[]{}, "") + str);
        // Guard: if the key string is null or empty, there's nothing to try
        if (str == null || str.isEmpty()) {
            Log2.w(StringDecoder.decode(new byte[]{}, ""));
            return false;
        }

        // Split the joined string into a list of individual ad keys
        List<String> keys = Arrays.asList(str.split(StringDecoder.decode(new byte[]{}, "")));

        // Base case: if we've tried all keys, stop without triggering the callback
        if (step >= keys.size()) {
            return false;
        }

        // Get the current key to attempt loading
        String current = keys.get(step);
        if (current == null) {
            Log2.w(StringDecoder.decode(new byte[]{}, ""));
            return false;
        }

        // Look up the ad adv instance by key
        AdSlot adv = adLoaders.get(current);
        if (adv == null) {
            Log2.w(StringDecoder.decode(new byte[]{}, ""));
            return false;
        }

        // Create a wrapping callback that delegates to the original, but intercepts failures
        adv.show(new AdCallback() {
            @Override
            public void onLoaded() {
                Log2.d(StringDecoder.decode(new byte[]{}, "") + adv.groupKey + StringDecoder.decode(new byte[]{}, "") + adv.adId);
                if (callback != null) {
                    callback.onLoaded();
                }
            }

            @Override
            public void onShown() {
                Log2.d(StringDecoder.decode(new byte[]{}, "") + adv.groupKey + StringDecoder.decode(new byte[]{}, "") + adv.adId + StringDecoder.decode(new byte[]{}, "") + adv.adType);
                if (!AdKeys.FLOAT.equals(adv.groupKey)) AdConfigLoader.logEvent(adv.groupKey, 1, "", adv.adType);
                if (callback != null) {
                    callback.onShown();
                }
            }

            @Override
            public void onClosed() {
                Log2.d(StringDecoder.decode(new byte[]{}, "") + adv.groupKey + StringDecoder.decode(new byte[]{}, "") + adv.adId);
                AdConfigLoader.reportSimpleEvent(adv.groupKey, 4);
                if (callback != null) {
                    callback.onClosed();
                }
            }

            @Override
            public void onClicked() {
                Log2.d(StringDecoder.decode(new byte[]{}, "") + adv.groupKey + StringDecoder.decode(new byte[]{}, "") + adv.adId);
                AdConfigLoader.reportSimpleEvent(adv.groupKey, 3);
                if (callback != null) {
                    callback.onClicked();
                }
            }

            @Override
            public void onError(int code, String msg) {
                Log2.w(StringDecoder.decode(new byte[]{}, "") + adv.groupKey + StringDecoder.decode(new byte[]{}, "") + adv.adId + StringDecoder.decode(new byte[]{}, "")+ code + StringDecoder.decode(new byte[]{}, "") + msg);
                if (sequential) {
                    if (step + 1 < keys.size()) {
                        // Not the last key: retry with the next ad after a short delay
                        AdSlot.uiHandler.postDelayed(() -> tryNext(step, str, callback, sequential), 100L);
                    } else {
                        // Last key failed too: record the failure time of this category
                        AdSlot.lastShownTimes.put(adv.groupKey, System.currentTimeMillis());

                        // Report error code
                        AdConfigLoader.reportSimpleEventWithExtra(adv.groupKey, 2, code + StringDecoder.decode(new byte[]{}, "") + msg);

                        if (callback != null) {
                            // Dispatch the pending action on the handler
                            AdSlot.uiHandler.post(() -> dispatchAfterError());
                            // Forward the error to the original callback
                            callback.onError(code, msg);
                        }
                    }
                }
                else {
                    // Non-sequential mode: show the first loaded ad, or dispatch the pending action
                    for (String loaderKey : keys) {
                        if (adLoaders.containsKey(loaderKey)) {
                            AdSlot loader = adLoaders.get(loaderKey);
                            if (loader != null && loader.isLoaded()) {
                                loader.show(callback);
                                return;
                            }
                        }
                    }

                    // No loaded ads found: dispatch action without error callback
                    AdSlot.uiHandler.post(() -> dispatchAfterEmpty());
                }
            }

            private void tryNext(int step, String str, final AdCallback callback, boolean sequential) {
                // Try the next key in the chain (step+1 skips this failed key)
                tryLoadNext(step + 1, str, callback, sequential);
            }

            private void dispatchAfterError() {
                dispatchPendingAction();
            }

            private void dispatchAfterEmpty() {
                dispatchPendingAction();
            }
        });
        return true;
    }

    /**
     * Preloads ads from a joined list of ad ids one after another, with a delay between attempts.
     * A failed load moves on to the next id in the list.
     *
     * @param step Current position in the list
     * @param str  A joined list of ad ids; each id maps to an instance in adLoaders
     */
    private boolean preloadChain(int step, String str) {
        Log2.d(StringDecoder.decode(new byte[]{}, "") + step + StringDecoder.decode(new byte[]{}, "") + str);
        // Guard: if the key string is null or empty, there's nothing to load
        if (str == null || str.isEmpty()) {
            Log2.d(StringDecoder.decode(new byte[]{}, ""));
            return false;
        }

        // Split the joined string into a list of individual ad keys
        List<String> keys = Arrays.asList(str.split(StringDecoder.decode(new byte[]{}, "")));

        if (step >= keys.size()) {
            return false;
        }

        // Get the current key to attempt loading
        String current = keys.get(step);
        if (current == null) {
            Log2.w(StringDecoder.decode(new byte[]{}, ""));
            return false;
        }

        // Look up the ad adv instance by key
        AdSlot adv = adLoaders.get(current);
        if (adv == null) {
            Log2.w(StringDecoder.decode(new byte[]{}, ""));
            return false;
        }

        if (adv.isLoaded()) {
            Log2.w(StringDecoder.decode(new byte[]{}, "") + adv.adId);
            return false;
        }

        // Create a preload callback that triggers the next step in the chain on error
        AdCallback callback = new AdCallback() {
            @Override
            public void onError(int code, String msg) {
                Log2.w(StringDecoder.decode(new byte[]{}, "") + adv.groupKey + StringDecoder.decode(new byte[]{}, "") + adv.adId + StringDecoder.decode(new byte[]{}, "") + code + StringDecoder.decode(new byte[]{}, "") + msg);
                if (step + 1 < keys.size()) {
                    // Not the last key: retry with the next ad after a short delay
                    AdSlot.uiHandler.postDelayed(() -> preloadNext(step, str), 100L);
                } else {
                    // Last key failed too: record the failure time of this category
                    AdSlot.lastShownTimes.put(adv.groupKey, System.currentTimeMillis());
                }
            }

            private void preloadNext(int step, String str) {
                preloadChain(step + 1, str);
            }

            @Override
            public void onClosed() {
            }

            @Override
            public void onLoaded() {
            }

            @Override
            public void onShown() {
            }

            @Override
            public void onClicked() {
            }
        };
        // Start the async load chain
        adv.loadAd(false, callback);
        return true;
    }

    /**
     * Rotates an array of strings by a specified number of positions.
     *
     * @param arr The input array to rotate
     * @param num The number of positions to rotate; a negative value returns the array unchanged
     * @return A new array containing the rotated elements
     */
    private String[] rotateArray(String[] arr, int num) {

        Log2.d(StringDecoder.decode(new byte[]{}, "") + num);
        Log2.d(StringDecoder.decode(new byte[]{}, "") + String.join(StringDecoder.decode(new byte[]{}, ""), arr));

        // Edge case checks
        if (num < 0 || arr == null || arr.length == 0) {
            return arr;
        }
        // Get the length of the input array
        int n = arr.length;
        // Create a new array to hold the rotated elements
        String[] rotated = new String[n];

        // Calculate the new position for each element
        for (int i = 0; i < n; i++) {
            int newPos = (i + num) % n;
            rotated[i] = arr[newPos];
        }
        Log2.d(StringDecoder.decode(new byte[]{}, "") + String.join(StringDecoder.decode(new byte[]{}, ""), rotated));
        return rotated;
    }

    /**
     * Sets the pending action to execute after an ad finishes playing.
     */
    public void setPendingAction(String action) {
        this.pendingAction = action;
        Log2.d(StringDecoder.decode(new byte[]{}, "") + action);
    }

    /**
     * Shows a splash ad on route 1.
     */
    public void showDefaultAd(AdCallback callback) {
        playAdSlot(AdKeys.SPLASH, 1, callback);
    }

    /**
     * Returns whether a reward ad of route 0 is loaded; starts loading the ones that are not.
     */
    public boolean isAnyLoaded() {
        boolean loaded = false;
        if (slotTable.containsKey(AdKeys.REWARD)) {
            // Fetch the configuration for this ad category
            String[][][] slotConfig = slotTable.get(AdKeys.REWARD);
            // Validate the configuration is non-null
            if (slotConfig != null) {
                for (String adId : slotConfig[0][0]) {
                    if (adLoaders.containsKey(adId)) {
                        AdSlot loader = adLoaders.get(adId);
                        if (loader != null) {
                            if (loader.isLoaded()) loaded = true;
                            else loader.load();
                        }
                    }
                }
            }
        }
        return loaded;
    }

    /**
     * Shows a reward ad.
     */
    public void showPrimarySlot() { //Rewarded ad (reward)
        Log2.d(StringDecoder.decode(new byte[]{}, ""));
        showAdSlot(AdKeys.REWARD);
    }

    public void showPromoSlot() { //Full screen insert ad (interstitial)
        if (AdGate.SplashConfig.isEnabled()) {
            Log2.i (StringDecoder.decode(new byte[]{}, ""));
            showAdSlot(AdKeys.INTERSTITIAL);
        }
        else
            Log2.i (StringDecoder.decode(new byte[]{}, ""));
    }

    public void showRoundSlot() { //Full screen pop in ad (popup)
        if (AdGate.SlotConfig.isEnabled()) {
            Log2.i(StringDecoder.decode(new byte[]{}, ""));
            closeAdsInContainer(AdKeys.TEMPLATE);
            closeAdsInContainer(AdKeys.POPUP);
            showAdSlot(AdKeys.POPUP);
            actionCount++;
        }
        else
            Log2.i(StringDecoder.decode(new byte[]{}, ""));
    }

    public void showStaticSlot() { //Template ads
        if (AdGate.RewardConfig.isEnabled()) {
            Log2.i (StringDecoder.decode(new byte[]{}, ""));
            closeAdsInContainer(AdKeys.BANNER);
            closeAdsInContainer(AdKeys.POPUP);
            closeAdsInContainer(AdKeys.TEMPLATE);
            showAdSlot(AdKeys.TEMPLATE);
        }
        else
            Log2.i (StringDecoder.decode(new byte[]{}, ""));
    }

    /**
     * Shows a float ad.
     */
    public void showVideoSlot() {
        if (AdGate.BannerConfig.isEnabled()) {
            closeAdsInContainer(AdKeys.FLOAT);
            showAdSlot(AdKeys.FLOAT);
        }
        else
            Log2.i (StringDecoder.decode(new byte[]{}, ""));
    }

    /**
     * Shows a banner ad.
     */
    public void showPopupSlot() {
        if (AdGate.InterstitialConfig.isEnabled()) {
            closeAdsInContainer(AdKeys.BANNER);
            showAdSlot(AdKeys.BANNER);
        }
        else
            Log2.i (StringDecoder.decode(new byte[]{}, ""));
    }

    /**
     * Action counter — shows a popup ad every (count + 1) actions if a count is set,
     * otherwise dispatches the pending action.
     */
    public void advanceRound() {
        Log2.d(StringDecoder.decode(new byte[]{}, ""));
        int interval = AdGate.SlotConfig.slotCount() + 1;
        int count = AdGate.SlotConfig.slotCount();
        int actions = actionCount;
        if (count * actions > 0 && actions % interval == 0) {
            // Count reached — show popup and reset counter
            Log2.d(StringDecoder.decode(new byte[]{}, ""));
            actionCount = 0;
            mainHandler.postDelayed(this::showRoundDelayed, 500);
        } else if (!android.text.TextUtils.isEmpty(pendingAction)) {
            // Count not reached yet — dispatch pending action directly
            Log2.d(StringDecoder.decode(new byte[]{}, ""));
            dispatchPendingAction();
        }
    }

    /**
     * Displays the popup ad
     */
    private void showRoundDelayed() {
        showAdSlot(AdKeys.POPUP);
    }

    /**
     * Dispatches and executes the pending action based on its type.
     * The action is identified by checking for specific substrings in the pending action string.
     * Each action triggers a different ad display or app function.
     */
    public void dispatchPendingAction() {
        Log2.d(StringDecoder.decode(new byte[]{}, "") + pendingAction);
        if (!TextUtils.isEmpty(pendingAction)) {
            // 1. Message to the main activity
            if (pendingAction.contains(StringDecoder.decode(new byte[]{}, ""))) {
                if (activity instanceof MainActivity)
                    ((MainActivity) activity).sendMsg(StringDecoder.decode(new byte[]{}, ""));
            }
            // 2. Rewarded ads
            else if (pendingAction.contains(AdKeys.REWARD)) {
                showPrimarySlot();
            }
            // 3. Pop-up ads
            else if (pendingAction.contains(AdKeys.POPUP)) {
                if (AdGate.SlotConfig.isEnabled())
                    showAdSlot(AdKeys.POPUP);
            }
            // 4. Interstitial ads
            else if (pendingAction.contains(AdKeys.INTERSTITIAL)) {
                showPromoSlot();
            }
            // 5. Banner
            else if (pendingAction.contains(AdKeys.BANNER)) {
                showPopupSlot();
            }
            else if (pendingAction.contains(AdKeys.TEMPLATE)) {
                showStaticSlot();
            }
            pendingAction = "";
        }
    }

    /**
     * Shows a reward or interstitial ad if enabled, then hands the activity to the app's exit.
     */
    public void onAdFinished() {
        if (AdGate.isSlot11Enabled()) {
            if (AdGate.isSlot13Enabled()) showAdSlot(AdKeys.REWARD);
            else showAdSlot(AdKeys.INTERSTITIAL);
            App.getInstance().exit(activity);
        }
        else
            App.getInstance().exit(activity);
    }

    /**
     * Shows a popup ad if enabled and a float ad after 10 seconds.
     */
    public void scheduleRefresh() {
        Log2.i(StringDecoder.decode(new byte[]{}, ""));
        if (AdGate.SlotConfig.isRefreshEnabled()) showRoundSlot();
        mainHandler.postDelayed(this::showDelayedVideo, 10000);
    }

    /**
     * Displays the delayed float ad.
     */
    private void showDelayedVideo() {
        showVideoSlot();
    }
    /**
     * Hides any visible ads, then schedules the startAdCycle
     */
    public void restartAds() {
        Log2.i(StringDecoder.decode(new byte[]{}, ""));
        showReadyAds(); //Hide any visible ads
        mainHandler.postDelayed(this::startAdCycle, 1000); //Delay 1 second to start the ad cycle
    }

    /**
     * Start the ad-display cycle
     */
    private void startAdCycle() {
        if (AdGate.ExitConfig.isAlwaysOn())
            showAdSlot(AdKeys.SPLASH);
        if (AdGate.SlotConfig.isCycleEnabled())
            showRoundSlot();
        showVideoSlot();
    }
}
