// Stand-in for a loaded view ad: a placeholder in the container of its settings; a tap on it is a click.
package com.xiaomi.ad.mediation.template;

import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdLoader;

public class MMTemplateAd {
    private final MMAdConfig config;
    private View view;

    MMTemplateAd(MMAdConfig config) {
        this.config = config;
    }

    public void showAd(TemplateAdInteractionListener listener) {
        // Adds a plain placeholder sized by viewWidth and viewHeight; the real ad renders fetched
        // ad content.
        view = MMAdLoader.placeholder(config.container, config.viewWidth, config.viewHeight);
        view.setOnClickListener(v -> listener.onAdClicked());
        view.post(listener::onAdShow);
    }

    public void destroy() {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view = null;
    }

    public interface TemplateAdInteractionListener {
        void onAdShow();

        void onAdClicked();
    }
}
