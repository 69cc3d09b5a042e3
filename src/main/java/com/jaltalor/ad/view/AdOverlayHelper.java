/*
 * Keeps at most one small coloured square, 48 dp on a side, over the current activity's content,
 * placed with AdGate.GravityConfig's gravity. showOverlay keeps the existing square when it is
 * still attached to the same activity; otherwise it removes the old one first. dismissOverlay
 * detaches the square and forgets it.
 */
package com.jaltalor.ad.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jaltalor.advert.AdGate;
import com.jaltalor.util.AppUtils;

/** One plain overlay view on the activity in front; it takes no touches. */
public class AdOverlayHelper {
    public static boolean adReady;
    private static View overlay;

    public static void showOverlay(Activity activity) {
        // Same activity and still attached: nothing to do, so repeated calls never add a second
        // view.
        if (overlay != null && overlay.getContext() == activity && overlay.getParent() != null) {
            return;
        }
        // Drops an overlay left on an earlier activity, or one already detached, before building
        // the new one, so the static field tracks only one view.
        dismissOverlay();
        overlay = new View(activity);
        // Alpha 160 of 255 leaves the game partly visible under the square.
        overlay.setBackgroundColor(Color.argb(160, 233, 30, 99));
        overlay.setClickable(false);
        overlay.setFocusable(false);
        int size = AppUtils.dpToPx(activity, 48);
        activity.addContentView(overlay, new FrameLayout.LayoutParams(size, size, AdGate.GravityConfig.gravity.value));
    }

    public static void dismissOverlay() {
        if (overlay != null && overlay.getParent() instanceof ViewGroup) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
        overlay = null;
    }
}
