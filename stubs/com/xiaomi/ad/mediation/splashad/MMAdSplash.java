// Stand-in for the ad SDK's splash ad: a placeholder in the splash container, shown for a while,
// then dismissed.
package com.xiaomi.ad.mediation.splashad;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdLoader;

public class MMAdSplash extends MMAdLoader {
    public static final long SHOW_MILLIS = 5000;

    public MMAdSplash(Context context, String adUnitId) {
        super(context, adUnitId);
    }

    /**
     * Ignores splashAdTimeOut and dismisses after SHOW_MILLIS; a real splash also reports clicks
     * and skips.
     */
    public void load(MMAdConfig config, SplashAdInteractionListener listener) {
        answer(() -> {
            placeholder(config.container, 0, 0);
            listener.onAdShow();
            main.postDelayed(listener::onAdDismissed, SHOW_MILLIS);
        }, listener::onError);
    }

    public interface SplashAdInteractionListener {
        void onAdShow();

        void onAdClicked();

        void onAdSkip();

        void onAdDismissed();

        void onError(MMAdError error);
    }
}
