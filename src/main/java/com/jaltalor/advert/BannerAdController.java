/*
 * Loads a template view ad through the Xiaomi mediation SDK's MMAdTemplate and draws it into a
 * FrameLayout container. loadAd checks beginLoad, builds an MMAdConfig through the overridable
 * configure, and on success keeps the MMTemplateAd and calls onAdLoaded. show makes the container
 * visible and shows that ad, passing show and click events on to AdSlot. release destroys the ad
 * and empties the container.
 */
package com.jaltalor.advert;

import android.view.View;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.template.MMAdTemplate;
import com.xiaomi.ad.mediation.template.MMTemplateAd;

/** A view ad in a container: the banner, and the base of the template and float ads. */
public class BannerAdController extends AdSlot {
    protected FrameLayout container;
    private MMTemplateAd ad;

    public BannerAdController(String groupKey, String adId, long expiryMillis, FrameLayout container) {
        this.groupKey = groupKey;
        this.adId = adId;
        this.expiryMillis = expiryMillis;
        this.container = container;
    }

    @Override
    public void show(AdCallback callback) {
        // Without a container there is nowhere to draw. When the ad is not loaded, readyToShow has
        // already started a load that calls show again.
        if (container == null || !readyToShow(callback)) return;
        container.setVisibility(View.VISIBLE);
        ad.showAd(new MMTemplateAd.TemplateAdInteractionListener() {
            @Override
            public void onAdShow() {
                onAdShown();
            }

            @Override
            public void onAdClicked() {
                // The qualified name is needed because inside the listener a bare onAdClicked
                // would call the listener's own method and recurse.
                BannerAdController.this.onAdClicked();
            }
        });
    }

    @Override
    protected void loadAd(boolean showAfterLoad, AdCallback callback) {
        if (!beginLoad()) return;
        MMAdConfig config = new MMAdConfig();
        configure(config);
        MMAdTemplate loader = new MMAdTemplate(AdManager.getInstance().getActivity(), adId);
        // Each new loader gets onCreate before load.
        loader.onCreate();
        loader.load(config, new MMAdTemplate.TemplateAdListener() {
            @Override
            public void onTemplateAdLoaded(MMTemplateAd loaded) {
                ad = loaded;
                onAdLoaded(showAfterLoad, callback);
            }

            @Override
            public void onTemplateAdLoadError(MMAdError error) {
                onAdLoadError(error, callback);
            }
        });
    }

    /** Sets where and how large the ad shows. */
    protected void configure(MMAdConfig config) {
        // Subclasses call this first and then adjust the sizes.
        config.setTemplateContainer(container);
    }

    @Override
    public void release() {
        reset();
        // Unlike reset, release also throws away the loaded ad, so the next show must load again.
        ready = false;
        if (ad != null) ad.destroy();
        ad = null;
        if (container != null) container.removeAllViews();
    }
}
