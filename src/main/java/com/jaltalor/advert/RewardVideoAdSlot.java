/*
 * Wraps one Xiaomi mediation reward video placement as an AdSlot that loads, shows and tracks its
 * ad. show either displays a loaded ad through a fresh interaction listener or falls back to
 * loadAd with showAfterLoad set. In that case the load listener posts show again once the ad
 * arrives. load and loadAd throttle requests through lastRequestTime and minIntervalMillis, and
 * loadState blocks a second request while one is in flight. The ready and showing flags, shared
 * with the base class, are changed by both listeners, while isLoaded, isExpired and reset let the
 * slot be reused after expiry, close, skip or error.
 */
package com.jaltalor.advert;

import android.util.DisplayMetrics;

import com.StringDecoder;
import com.jaltalor.ad.view.AdOverlayHelper;
import com.jaltalor.game.App;
import com.jaltalor.util.Log2;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

public class RewardVideoAdSlot extends AdSlot {

    /**
     * Holds the ad from the last successful load, and null means show must load first. Each loadAd
     * destroys and replaces it before requesting again.
     */
    private MMRewardVideoAd rewardAd;
    public RewardVideoAdSlot(String name, String slotId, long expiryMs) {
        this.name = name;
        this.slotId = slotId;
        this.expiryMillis = expiryMs;
        groupKey = name;
        adId = slotId;
    }

    @Override
    public void show(AdCallback callback) {
        this.callback = callback;
        Log2.info(StringDecoder.decode(new byte[]{
            
        }, "")+name+StringDecoder.decode(new byte[]{
            
        }, "")+slotId);
        // A held ad may still have expired, so isLoaded is checked. If it fails, the slot reloads
        // with showAfterLoad set, and the new ad is shown once it arrives.
        if (rewardAd != null) {
            if (!isLoaded()) {
                loadAd(true, callback);
                return;
            }
            // A new listener is installed on each show. It reads the callback field when each
            // event fires, so a later show or load that replaces the field changes who is
            // notified. Reported event codes are 3 for shown, 4 for clicked, 2 for error and 5 for
            // closed.
            rewardAd.setInteractionListener(new MMRewardVideoAd.RewardVideoAdInteractionListener() {
                @Override
                public void onAdShown(MMRewardVideoAd mmRewardVideoAd) {
                    Log2.debug(StringDecoder.decode(new byte[]{
                        
                    }, ""));
                    AdSlot.reportShown(StringDecoder.decode(new byte[]{
                        
                    }, "")+name);
                    ready = false;
                    showing = true;
                    AdConfigLoader.reportEvent(slotId, 3);
                    if (RewardVideoAdSlot.this.callback != null) {
                        // Caller notifications are posted to uiHandler instead of being called
                        // directly from the SDK listener.
                        uiHandler.post(this::notifyShown);
                    }
                }

                private void notifyShown() {
                    RewardVideoAdSlot.this.callback.onShown();
                }

                @Override
                public void onAdClicked(MMRewardVideoAd mmRewardVideoAd) {
                    Log2.debug(StringDecoder.decode(new byte[]{
                        
                    }, ""));
                    AdConfigLoader.reportEvent(slotId, 4);
                    if (RewardVideoAdSlot.this.callback != null) {
                        uiHandler.post(this::notifyClicked);
                    }
                    AdOverlayHelper.adReady = false;
                    // When App flags needsRestart, a click schedules restoreApp 500 ms later. It
                    // clears the flag, so one flag gives one restore, then reopens the main
                    // activity and dismisses the overlay.
                    if (App.getInstance().needsRestart) {
                        uiHandler.postDelayed(() -> restoreApp(), 500);
                    }
                    AdManager.getInstance().advanceRound();
                }

                private void notifyClicked() {
                    RewardVideoAdSlot.this.callback.onClicked();
                }

                private static void restoreApp() {
                    App.getInstance().needsRestart = false;
                    App.getInstance().openMainActivity();
                    AdOverlayHelper.dismissOverlay();
                }

                @Override
                public void onAdError(MMRewardVideoAd mmRewardVideoAd, MMAdError mmAdError) {
                    Log2.debug(StringDecoder.decode(new byte[]{
                        
                    }, ""));
                    ready = false;
                    // ready is cleared at once, so isLoaded fails right away, while showing and
                    // loadState are only cleared later when the posted reset runs.
                    uiHandler.post(RewardVideoAdSlot.this::reset);
                    AdConfigLoader.reportEventWithExtra(slotId, 2, mmAdError.toString());
                    if (RewardVideoAdSlot.this.callback != null) {
                        uiHandler.post(() -> notifyError(mmAdError));
                    }
                    AdManager.getInstance().restartUnityPlayer();
                }

                private void notifyError(MMAdError mmAdError) {
                    RewardVideoAdSlot.this.callback.onError(mmAdError.errorCode, mmAdError.errorMessage);
                }

                @Override
                public void onAdVideoComplete(MMRewardVideoAd mmRewardVideoAd) {
                    Log2.info(StringDecoder.decode(new byte[]{
                        
                    }, ""));
                }

                @Override
                public void onAdClosed(MMRewardVideoAd mmRewardVideoAd) {
                    Log2.info(StringDecoder.decode(new byte[]{
                        
                    }, ""));
                    showing = false;
                    ready = false;
                    // As with error, reward and skip, reset is posted while ready is cleared
                    // synchronously, so the slot needs a new load before the next show.
                    uiHandler.post(this::resetAfterClose);
                    AdConfigLoader.reportEvent(slotId, 5);
                    if (RewardVideoAdSlot.this.callback != null) {
                        uiHandler.post(this::notifyClosed);
                    }
                    AdManager.getInstance().advanceRound();
                }

                private void resetAfterClose() {
                    RewardVideoAdSlot.this.reset();
                }

                private void notifyClosed() {
                    RewardVideoAdSlot.this.callback.onClosed();
                }

                @Override
                public void onAdReward(MMRewardVideoAd mmRewardVideoAd, MMAdReward mmAdReward) {
                    Log2.debug(StringDecoder.decode(new byte[]{
                        
                    }, ""));
                    ready = false;
                    uiHandler.post(this::resetOnReward);
                    // The 200 passed here matches the rewardCount set in loadAd.
                    App.getInstance().setData(200, 0);
                }

                private void resetOnReward() {
                    RewardVideoAdSlot.this.reset();
                }

                @Override
                public void onAdVideoSkipped(MMRewardVideoAd mmRewardVideoAd) {
                    Log2.debug(StringDecoder.decode(new byte[]{
                        
                    }, ""));
                    ready = false;
                    uiHandler.post(this::resetOnSkip);
                }

                private void resetOnSkip() {
                    RewardVideoAdSlot.this.reset();
                }
            });
            // showing is set here as well as in onAdShown, so isShowing is already true before the
            // SDK confirms display.
            rewardAd.showAd(AdManager.getInstance().getActivity());
            showing = true;
        } else {
            loadAd(true, callback);
        }
    }

    @Override
    public void load() {
        Log2.info(StringDecoder.decode(new byte[]{
            
        }, "")+name+StringDecoder.decode(new byte[]{
            
        }, "")+slotId);
        long now = System.currentTimeMillis();
        // A call within minIntervalMillis of the last request is dropped. For example, with an
        // interval of 10000, a last request at 5000 and now at 12000, the elapsed 7000 is below
        // 10000, so nothing loads.
        if (now - lastRequestTime < minIntervalMillis) {
            Log2.error(StringDecoder.decode(new byte[]{
                
            }, ""));
            return;
        }
        if (!isLoaded()) {
            // Clearing loadState and stamping lastRequestTime here means loadAd sees an elapsed
            // time near zero. It then skips its own stale reset, and its loadState == 1 guard
            // still passes. callback is cleared so a preload notifies no caller.
            loadState = 0;
            lastRequestTime = now;
            ready = false;
            callback = null;
            Log2.warn(StringDecoder.decode(new byte[]{
                
            }, "")+slotId);
            loadAd(false, null);
        } else {
            Log2.warn(StringDecoder.decode(new byte[]{
                
            }, "")+slotId);
        }
    }

    @Override
    protected void loadAd(boolean showAfterLoad, AdCallback callback) {
        Log2.info(StringDecoder.decode(new byte[]{
            
        }, "")+name+StringDecoder.decode(new byte[]{
            
        }, "")+slotId);
        long now = System.currentTimeMillis();
        // 如果已过去间隔时间，强制重置状态并允许重新请求
        if (now - lastRequestTime > minIntervalMillis) {
            loadState = 0;
        }
        // 防止重复加载
        if (loadState == 1) {
            Log2.warn(StringDecoder.decode(new byte[]{
                
            }, ""));
            return;
        }
        lastRequestTime = now;

        // The previous ad is destroyed before the new request, so the slot holds at most one
        // MMRewardVideoAd.
        if (rewardAd != null) {
            rewardAd.destroy();
            rewardAd = null;
        }
        DisplayMetrics metrics = AdManager.getInstance().getActivity().getResources().getDisplayMetrics();
        int widthPixels = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;
        float density = metrics.density;
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        // Sizes are given in density-independent units, and the int cast truncates. For example, a
        // 1080 x 2340 pixel screen at density 3.0 gives 360 x 780.
        adConfig.imageWidth = adConfig.viewWidth = (int) (widthPixels / density);
        adConfig.imageHeight = adConfig.viewHeight = (int) (heightPixels / density);
        adConfig.rewardCount = 200;
        adConfig.rewardName = StringDecoder.decode(new byte[]{
            
        }, "");
        adConfig.userId = AdGate.userId;
        adConfig.setRewardVideoActivity(AdManager.getInstance().getActivity());

        // State 1 marks a request in flight. The load listener moves it to 2 on success or 3 on
        // failure, and reset returns it to 0.
        loadState = 1;
        MMAdRewardVideo videoAd = new MMAdRewardVideo(AdManager.getInstance().getActivity(), slotId);
        videoAd.onCreate();
        videoAd.load(adConfig, new MMAdRewardVideo.RewardVideoAdListener() {
            @Override
            public void onRewardVideoAdLoaded(MMRewardVideoAd mmRewardVideoAd) {
                Log2.debug(StringDecoder.decode(new byte[]{
                    
                }, ""));
                loadState = 2;
                rewardAd = mmRewardVideoAd;
                ready = true;
                // This starts the expiry clock that isExpired reads.
                loadedTime = System.currentTimeMillis();
                AdConfigLoader.reportEvent(slotId, 1);
                if (callback != null) {
                    uiHandler.post(callback::onLoaded);
                }
                if (showAfterLoad) {
                    // show is posted after onLoaded, so the caller hears of the load first.
                    // Because ready is now true and rewardAd is set, the second show displays the
                    // ad instead of loading again.
                    uiHandler.post(() -> show(callback));
                }
            }

            @Override
            public void onRewardVideoAdLoadError(MMAdError mmAdError) {
                Log2.debug(StringDecoder.decode(new byte[]{
                    
                }, "")+mmAdError);
                // Unlike state 1, state 3 lets the next loadAd proceed at once without waiting for
                // the interval.
                loadState = 3;
                ready = false;
                AdConfigLoader.reportEventWithExtra(slotId, 2, mmAdError.toString());
                if (callback != null) {
                    uiHandler.post(() -> notifyLoadError(callback, mmAdError));
                }
            }

            private static void notifyLoadError(AdCallback callback, MMAdError mmAdError) {
                callback.onError(mmAdError.errorCode, mmAdError.errorMessage);
            }
        });
    }

    @Override
    public boolean isLoaded() {
        // Expiry is only checked when this is called, and it clears ready without destroying the
        // ad. The ad is destroyed by the next loadAd.
        if (isExpired()) {
            ready = false;
        }
        return ready;
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    public boolean isExpired() {
        // A loadedTime of zero or less means no ad has loaded, so nothing can expire. For example,
        // with a load at 1000 and an expiry of 60000, at 61001 the elapsed 60001 is past the
        // limit, but at 61000 it is not.
        if (loadedTime <= 0) {
            return false;
        }
        long now = System.currentTimeMillis();
        if (now - loadedTime > expiryMillis) {
            Log2.debug(StringDecoder.decode(new byte[]{
                
            }, "")+slotId);
            return true;
        }
        return false;
    }

    @Override
    public void reset() {
        // ready and rewardAd are left untouched. A fresh ad relies on the listeners having cleared
        // ready and on loadAd destroying the old ad.
        showing = false;
        loadState = 0;
    }
}
