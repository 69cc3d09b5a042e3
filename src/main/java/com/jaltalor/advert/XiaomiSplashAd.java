/*
 * Shows a Xiaomi mediation splash ad inside a supplied FrameLayout sized to the current activity's
 * screen, and passes the SDK's lifecycle events on to an AdCallback. show() guards against
 * overlapping shows with a state flag and a cooldown, builds the config, then creates and loads an
 * MMAdSplash whose listener updates the shared available, showing and state fields and reports
 * events. Most listener paths post work to mainHandler, and release() resets state and hides the
 * container. isAvailable() relies on isExpired(), which compares loadTime with expireMillis.
 */
package com.jaltalor.advert;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

import com.StringDecoder;
import com.jaltalor.game.App;
import com.jaltalor.util.Log2;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.splashad.MMAdSplash;

/**
 * 小米开屏广告实现
 * Activity 引用从 AdManager 获取
 */
public class XiaomiSplashAd extends AdSlot {

    private final FrameLayout container;
    protected MMAdSplash splashAd;

    public XiaomiSplashAd(String slotName, String adId, long expireMillis, FrameLayout container) {
        this.slotName = slotName;
        this.adId = adId;
        this.expireMillis = expireMillis;
        this.container = container;
        // Each splash slot forms its own group, keyed by its slot name.
        groupKey = slotName;
    }

    /** 开始播放开屏广告 */
    @Override
    public void show(AdCallback callback) {
        // The callback is stored before the guards below, so even a rejected call replaces the
        // callback an ad already running will notify.
        this.callback = callback;
        Log2.info(StringDecoder.decode(new byte[] {}, "") + slotName + StringDecoder.decode(new byte[] {}, "") + adId);
        // With no container this returns without calling the callback and without changing state.
        if (container == null) return;
        long currentTime = System.currentTimeMillis();
        // A show that never ended cannot block forever: for example, with lastShowTime 10000 and
        // showCooldown 3000, a call at 14000 sees a gap of 4000 and resets state to 0.
        if (currentTime - lastShowTime > showCooldown) state = 0;
        // State 1 means a show is in progress, so a second call inside the cooldown is dropped.
        if (state == 1) { Log2.error(StringDecoder.decode(new byte[] {}, "")); return; }
        lastShowTime = currentTime;
        state = 1;
        DisplayMetrics dm = AdManager.getInstance().getActivity().getResources().getDisplayMetrics();
        MMAdConfig splashAdConfig = new MMAdConfig();
        // 支持 Deeplink 跳转
        splashAdConfig.supportDeeplink = true;
        // 开屏广告容器的高度
        splashAdConfig.imageHeight = dm.heightPixels;
        // 开屏广告容器的宽度
        splashAdConfig.imageWidth = dm.widthPixels;
        // 开屏广告超时时长（毫秒）
        splashAdConfig.splashAdTimeOut = 5000;
        // 开屏广告 Activity
        splashAdConfig.setSplashActivity(AdManager.getInstance().getActivity());
        // 设置开屏广告容器
        splashAdConfig.setSplashContainer(container);
        // 显示广告容器
        container.setVisibility(View.VISIBLE);
        // onCreate() is called before load(), and both run on a new instance every time.
        splashAd = new MMAdSplash(App.getInstance(), adId);
        splashAd.onCreate();
        splashAd.load(splashAdConfig, new MMAdSplash.SplashAdInteractionListener() {
            @Override
            public void onAdDismissed() {
                Log2.error(StringDecoder.decode(new byte[] {}, ""));
                available = false; showing = false;
                // 广告关闭,主线程中执行 finished 回调
                if (XiaomiSplashAd.this.callback != null) mainHandler.post(() -> notifyFinished());
                // Both tasks go to the same handler, so onFinished runs before the container is
                // cleared and hidden.
                mainHandler.post(() -> releaseSplash());
                AdConfigLoader.reportEvent(adId, 5);
            }

            private void notifyFinished() {
                XiaomiSplashAd.this.callback.onFinished();
            }

            private void releaseSplash() {
                XiaomiSplashAd.this.release();
            }

            @Override
            public void onAdClicked() {
                Log2.info(StringDecoder.decode(new byte[] {}, ""));
                // A click frees the container but does not call onFinished.
                available = false; showing = false;
                // 广告被点击,主线程中释放广告容器
                mainHandler.post(() -> releaseFromClick());
                AdConfigLoader.reportEvent(adId, 4);
            }

            private void releaseFromClick() {
                XiaomiSplashAd.this.release();
            }

            @Override
            public void onAdShow() {
                Log2.info(StringDecoder.decode(new byte[] {}, ""));
                logMessage(StringDecoder.decode(new byte[] {}, "") + slotName);
                showing = true;
                // 广告成功展示,主线程中执行 shown 回调
                if (XiaomiSplashAd.this.callback != null) mainHandler.post(() -> notifyShown());
            }

            private void notifyShown() {
                XiaomiSplashAd.this.callback.onShown();
            }

            @Override
            public void onAdSkip() {
                Log2.info(StringDecoder.decode(new byte[] {}, ""));
                // 广告跳过，通知结束
                if (callback != null) callback.onFinished();
            }

            @Override
            public void onError(MMAdError error) {
                Log2.error(StringDecoder.decode(new byte[] {}, "") + error.errorMessage);
                available = false;
                // 广告加载/展示失败，标记失败状态，通知失败并释放广告容器
                state = 3;
                if (callback != null) mainHandler.post(() -> callback.onError(error.errorCode, error.errorMessage));
                mainHandler.post(() -> releaseSplash());
            }
        });
    }

    @Override
    public void logState() {
        Log2.info(StringDecoder.decode(new byte[] {}, "") + slotName + StringDecoder.decode(new byte[] {}, "") + adId);
    }

    @Override
    protected void showIfReady(boolean ready, AdCallback callback) {
        Log2.info(StringDecoder.decode(new byte[] {}, "") + slotName + StringDecoder.decode(new byte[] {}, "") + adId);
        // When not ready, nothing is shown and the callback is never called.
        if (ready) show(callback);
    }

    @Override
    public void release() {
        // Resetting state to 0 lets the next show() start at once, without waiting for the
        // cooldown.
        state = 0;
        showing = false;
        if (container != null) {
            container.removeAllViews();
            // 隐藏广告容器
            container.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean isShowing() { return showing; }

    public boolean isExpired() {
        long now = System.currentTimeMillis();
        // A loadTime of 0 counts as never loaded, so it never expires. For example, loadTime 1000,
        // expireMillis 60000 and now 62000 give a gap of 61000, which is expired.
        if (loadTime > 0 && now - loadTime > expireMillis) {
            Log2.error(StringDecoder.decode(new byte[] {}, "") + adId);
            return true;
        }
        return false;
    }

    @Override
    public boolean isAvailable() {
        // Once expired, available stays false until something else sets it again.
        if (isExpired()) available = false;
        return available;
    }
}
