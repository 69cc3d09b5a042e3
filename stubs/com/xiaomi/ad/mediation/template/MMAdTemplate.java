// Stand-in for the ad SDK's view ad loader (banner, template and float ads).
package com.xiaomi.ad.mediation.template;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdLoader;

public class MMAdTemplate extends MMAdLoader {
    public MMAdTemplate(Context context, String adUnitId) {
        super(context, adUnitId);
    }

    /**
     * This stub answers through the inherited answer helper with an ad built from config, whereas
     * the real SDK requests ads over the network.
     */
    public void load(MMAdConfig config, TemplateAdListener listener) {
        answer(() -> listener.onTemplateAdLoaded(new MMTemplateAd(config)), listener::onTemplateAdLoadError);
    }

    public interface TemplateAdListener {
        void onTemplateAdLoaded(MMTemplateAd ad);

        void onTemplateAdLoadError(MMAdError error);
    }
}
