/*
 * Loads and shows a Xiaomi mediation full-screen interstitial, sized either to the whole display
 * or to two thirds of it in each direction. loadAd reads the current activity's display metrics,
 * fills the MMAdConfig and keeps the loaded ad. show sets the interaction listener before showing,
 * so shown and closed events reach AdSlot. Closing also calls AdManager's advanceRound.
 */
package com.jaltalor.advert;

import android.util.DisplayMetrics;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;

/** The interstitial (full screen) and the pop-up (two thirds of the screen). */
public class FullScreenInterstitial extends AdSlot {
    /**
     * Fixed at construction: true for the interstitial, false for the pop-up.
     */
    private final boolean fullScreen;
    private MMFullScreenInterstitialAd ad;

    public FullScreenInterstitial(String groupKey, String adId, long expiryMillis, boolean fullScreen) {
        this.groupKey = groupKey;
        this.adId = adId;
        this.expiryMillis = expiryMillis;
        this.fullScreen = fullScreen;
    }

    @Override
    public void show(AdCallback callback) {
        if (!readyToShow(callback)) return;
        // The listener is set anew on each show, so its events go to the callback that readyToShow
        // stored for this show.
        ad.setInteractionListener(new MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener() {
            @Override
            public void onAdShown(MMFullScreenInterstitialAd shown) {
                FullScreenInterstitial.this.onAdShown();
            }

            @Override
            public void onAdClosed(MMFullScreenInterstitialAd closed) {
                FullScreenInterstitial.this.onAdClosed();
                // Runs after onAdClosed has reset the state and posted onClosed.
                AdManager.getInstance().advanceRound();
            }
        });
        ad.showAd(AdManager.getInstance().getActivity());
        // Marked as showing right away rather than waiting for onAdShown.
        showing = true;
    }

    @Override
    protected void loadAd(boolean showAfterLoad, AdCallback callback) {
        if (!beginLoad()) return;
        DisplayMetrics metrics = AdManager.getInstance().getActivity().getResources().getDisplayMetrics();
        MMAdConfig config = new MMAdConfig();
        // Integer maths: on a 1080 by 1920 display the pop-up gets 720 by 1280. Image and view
        // sizes are set to the same values.
        config.imageWidth = config.viewWidth = fullScreen ? metrics.widthPixels : metrics.widthPixels * 2 / 3;
        config.imageHeight = config.viewHeight = fullScreen ? metrics.heightPixels : metrics.heightPixels * 2 / 3;
        MMAdFullScreenInterstitial loader = new MMAdFullScreenInterstitial(AdManager.getInstance().getActivity(), adId);
        loader.onCreate();
        loader.load(config, new MMAdFullScreenInterstitial.FullScreenInterstitialAdListener() {
            @Override
            public void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd loaded) {
                ad = loaded;
                onAdLoaded(showAfterLoad, callback);
            }

            @Override
            public void onFullScreenInterstitialAdLoadError(MMAdError error) {
                onAdLoadError(error, callback);
            }
        });
    }
}
