/*
 * Shows the float ad in its own wrap-content FrameLayout, added over the current activity with
 * AdGate.BannerConfig's gravity and margin on all four sides. It then hands over to
 * BannerAdController for loading and showing. configure makes the ad a square whose side is
 * AdGate.BannerConfig.maxHeight().
 */
package com.jaltalor.advert;

import android.app.Activity;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdConfig;

/** The float ad: a view ad over the activity, placed by AdGate.BannerConfig. */
public class AdLoaderBanner extends BannerAdController {
    public AdLoaderBanner(String groupKey, String adId, long expiryMillis) {
        // No container is passed in; show creates one on first use.
        super(groupKey, adId, expiryMillis, null);
    }

    @Override
    public void show(AdCallback callback) {
        Activity activity = AdManager.getInstance().getActivity();
        // A container built on an earlier activity is not in the current window, so a new one is
        // added there.
        if (container == null || container.getContext() != activity) {
            container = new FrameLayout(activity);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, AdGate.BannerConfig.gravity.value);
            int margin = AdGate.BannerConfig.marginPx();
            params.setMargins(margin, margin, margin, margin);
            activity.addContentView(container, params);
        }
        super.show(callback);
    }

    @Override
    protected void configure(MMAdConfig config) {
        super.configure(config);
        // Width and height both take the maximum height, so the view is square.
        config.viewWidth = config.viewHeight = AdGate.BannerConfig.maxHeight();
    }
}
