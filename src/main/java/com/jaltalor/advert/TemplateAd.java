/*
 * Chooses its container once, at construction: the native container when it is not null, otherwise
 * the middle one. Everything else comes from BannerAdController.
 */
package com.jaltalor.advert;

import android.widget.FrameLayout;

/** The template ad: a view ad in the middle container, or in the native container when one is given. */
public class TemplateAd extends BannerAdController {
    public TemplateAd(String groupKey, String adId, long expiryMillis, FrameLayout container, FrameLayout nativeContainer) {
        super(groupKey, adId, expiryMillis, nativeContainer != null ? nativeContainer : container);
    }
}
