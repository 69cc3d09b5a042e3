// Stand-in for the ad SDK's common loading: a load succeeds for a non-empty ad unit id and fails
// for an empty one; every answer comes on the main thread, and a view ad is a plain placeholder.
package com.xiaomi.ad.mediation;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.function.Consumer;

public abstract class MMAdLoader {
    protected static final Handler main = new Handler(Looper.getMainLooper());
    protected final Context context;
    protected final String adUnitId;

    protected MMAdLoader(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
    }

    public void onCreate() {
    }

    /** Runs onAd for a non-empty ad unit id, else hands onError the failure; both on the main thread. */
    protected void answer(Runnable onAd, Consumer<MMAdError> onError) {
        // Success here depends only on the ad unit id being non-empty; the ad SDK fetches ads over
        // the network and can fail for any id.
        if (TextUtils.isEmpty(adUnitId)) {
            main.post(() -> onError.accept(new MMAdError(MMAdError.LOAD_NO_AD, "no ad for an empty ad unit id")));
        } else {
            main.post(onAd);
        }
    }

    /** Puts a solid placeholder with the word "Ad" into the container. */
    public static View placeholder(ViewGroup container, int width, int height) {
        TextView view = new TextView(container.getContext());
        view.setText("Ad");
        view.setTextColor(Color.BLACK);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.rgb(255, 193, 7));
        container.addView(view, new ViewGroup.LayoutParams(width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT,
                height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }
}
