/*
 * Holds the state every ad loader shares: the ready and showing flags, the load state, the load
 * time, and the callback, which is posted to on the main-thread HandlerExecutor. A subclass starts
 * a load through beginLoad and then calls onAdLoaded or onAdLoadError from its SDK listener. show
 * goes through readyToShow, which either allows showing now or starts a load that shows on
 * success. The onAd hooks update the flags, report an event number to AdConfigLoader (1 loaded, 2
 * load error, 3 shown, 4 clicked, 5 closed) and post to the callback.
 */
package com.jaltalor.advert;

import android.os.Looper;

import com.jaltalor.util.HandlerExecutor;
import com.jaltalor.util.Log2;
import com.xiaomi.ad.mediation.MMAdError;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the ad loaders. A loader's category is groupKey, its ad unit id adId; the subclasses'
 * other names for them (name, slotName, slotId) are set beside them.
 */
public abstract class AdSlot {
    /**
     * Shared by all loaders. Every callback is posted here, so listeners run on the main thread.
     */
    public static HandlerExecutor uiHandler = new HandlerExecutor(Looper.getMainLooper());
    public static final Map<String, Long> lastShownTimes = new HashMap<>();

    public String groupKey;
    public String adId;
    public final String adType = getClass().getSimpleName();
    protected String name;
    protected String slotName;
    protected String slotId;
    protected long expiryMillis;
    protected long expireMillis;
    protected long loadedTime;
    protected long loadTime;
    protected boolean ready;
    protected boolean available;
    protected boolean showing;
    protected AdCallback callback;
    protected HandlerExecutor mainHandler = uiHandler;
    /**
     * Load state: 0 idle, 1 loading, 2 loaded, 3 failed, as set by beginLoad, onAdLoaded and
     * onAdLoadError.
     */
    protected int loadState;
    protected int state;
    protected long lastRequestTime;
    protected long minIntervalMillis = 3000L;
    protected long lastShowTime;
    protected long showCooldown = 5000L;

    public abstract void show(AdCallback callback);

    public void load() {
        loadAd(false, null);
    }

    /**
     * The base version requests nothing and only shows when asked. Subclasses override it with a
     * real SDK request.
     */
    protected void loadAd(boolean showAfterLoad, AdCallback callback) {
        showIfReady(showAfterLoad, callback);
    }

    protected void showIfReady(boolean ready, AdCallback callback) {
        if (ready) show(callback);
    }

    public boolean isLoaded() {
        return isAvailable();
    }

    public boolean isAvailable() {
        // Expiry clears ready, so an expired ad needs a new load even though loadedTime stays set.
        if (isExpired()) ready = false;
        return ready;
    }

    public boolean isExpired() {
        // loadedTime 0 means never loaded, which never counts as expired. For example, with
        // expiryMillis 300000, an ad loaded 300001 ms ago is expired.
        return loadedTime > 0 && System.currentTimeMillis() - loadedTime > expiryMillis;
    }

    public boolean isShowing() {
        return showing;
    }

    public void hide() {
        release();
    }

    public void release() {
        reset();
    }

    public void reset() {
        showing = false;
        // reset leaves ready and loadedTime alone, so a loaded ad that was never shown stays
        // usable.
        loadState = 0;
    }

    public void logState() {
        Log2.info(groupKey + " " + adId + " " + ready + " " + showing);
    }

    protected void logMessage(String message) {
        reportShown(message);
    }

    public static void reportShown(String message) {
        Log2.info(message);
    }

    /** Whether a load may start now: one at a time, a stuck one given up after minIntervalMillis. */
    protected boolean beginLoad() {
        long now = System.currentTimeMillis();
        // With minIntervalMillis 3000, a load started 3500 ms ago and still at state 1 is treated
        // as stuck and replaced. One started 1000 ms ago blocks this call.
        if (now - lastRequestTime > minIntervalMillis) loadState = 0;
        if (loadState == 1) return false;
        lastRequestTime = now;
        loadState = 1;
        return true;
    }

    /** Shows when loaded; otherwise loads, then shows. Returns whether the ad can be shown now. */
    protected boolean readyToShow(AdCallback callback) {
        // Stored even when nothing is loaded yet, so the later shown, clicked and closed events
        // reach this caller.
        this.callback = callback;
        if (isLoaded()) return true;
        loadAd(true, callback);
        return false;
    }

    protected void onAdLoaded(boolean showAfterLoad, AdCallback callback) {
        loadState = 2;
        ready = true;
        loadedTime = System.currentTimeMillis();
        AdConfigLoader.reportEvent(adId, 1);
        // onLoaded is posted first, and the show that follows a load is posted after it, both on
        // the main thread.
        if (callback != null) uiHandler.post(callback::onLoaded);
        if (showAfterLoad) uiHandler.post(() -> show(callback));
    }

    protected void onAdLoadError(MMAdError error, AdCallback callback) {
        loadState = 3;
        ready = false;
        AdConfigLoader.reportEventWithExtra(adId, 2, error.toString());
        if (callback != null) uiHandler.post(() -> callback.onError(error.errorCode, error.errorMessage));
    }

    protected void onAdShown() {
        // Clearing ready means a shown ad is never shown a second time; the next show loads a
        // fresh one.
        ready = false;
        showing = true;
        AdConfigLoader.reportEvent(adId, 3);
        // Reads the field once, so the posted call uses the callback current at this moment.
        AdCallback cb = callback;
        if (cb != null) uiHandler.post(cb::onShown);
    }

    protected void onAdClicked() {
        AdConfigLoader.reportEvent(adId, 4);
        AdCallback cb = callback;
        if (cb != null) uiHandler.post(cb::onClicked);
    }

    protected void onAdClosed() {
        reset();
        AdConfigLoader.reportEvent(adId, 5);
        AdCallback cb = callback;
        if (cb != null) uiHandler.post(cb::onClosed);
    }
}
