/*
 * Sets up the app process: it keeps a static singleton, counts started activities to see when the
 * app goes to the background and comes back, and starts the SDKs only after the splash screen
 * calls initSdks once the user has agreed. initSdks loads the native library and passes numbers to
 * it through setData, starts analytics, and in mode 2 starts the ad mediation SDK. The lifecycle
 * callbacks restart ads after more than five seconds in the background, and relaunch MainActivity
 * when the last activity stops while needsRestart is set. login and exit go through the
 * game-center SDK, and exit only acts once login has succeeded.
 */
package com.jaltalor.game;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.resources.ResourceIds;

import com.StringDecoder;
import com.umeng.commonsdk.UMConfigure;
import com.jaltalor.advert.AdConfigLoader;
import com.jaltalor.advert.AdGate;
import com.jaltalor.advert.AdKeys;
import com.jaltalor.advert.AdManager;
import com.jaltalor.advert.EncodedStrings;
import com.jaltalor.ad.view.AdOverlayHelper;
import com.jaltalor.util.AppUtils;
import com.jaltalor.util.ImageColorUtil;
import com.jaltalor.util.Log2;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

public class App extends Application {
    /**
     * Only the values 0 and 2 are tested: mode 2 enables ad init and the package-name check in
     * checkCfg, and mode 0 skips login and, in the splash screen, the agreement prompt.
     */
    public static int mode = 2;
    /**
     * Assigned in onCreate, so getInstance returns null before the framework creates the
     * Application.
     */
    private static App instance;

    public boolean loggedIn = false;
    public boolean mimoInitialized = false;
    /**
     * When true at the moment the started-activity count drops to zero, MainActivity is
     * relaunched; every activity start clears it again.
     */
    public boolean needsRestart = false;

    private boolean agreed = false;

    /**
     * Raised in onActivityStarted and lowered in onActivityStopped, so zero means no activity is
     * visible.
     */
    private int activeCount = 0;

    /**
     * Stays 0 until all activities have stopped once, so the very first start never counts as a
     * return from the background.
     */
    private long lastStopTime = 0;

    Application.ActivityLifecycleCallbacks  lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {
            Log2.logDebug(++activeCount + StringDecoder.decode(new byte[]{}, "") + activity.getClass().getName());
            // Only the step from zero to one started activities counts as coming back to the
            // foreground.
            if (activeCount == 1) {
                if (AdGate.isAgreed()) {
                    Log2.logDebug(StringDecoder.decode(new byte[]{}, ""));
                    try {
                        // Back in the foreground after more than five seconds away
                        if (System.currentTimeMillis() - lastStopTime > 5000 && lastStopTime > 0) {
                            AdManager.getInstance().restartAds();
                        }
                    } catch (Exception ex) {
                        Log2.logDebug(ex.toString());
                    }
                }
            }
            // Because any start clears the flag, a restart only happens if the flag is set after
            // the latest start and before the count reaches zero.
            needsRestart = false;
        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {
            if (AdGate.isAgreed())
                AdOverlayHelper.showOverlay(activity);

        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {

        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {
            Log2.logDebug(--activeCount + StringDecoder.decode(new byte[]{}, "") + activity.getClass().getName());
            if (activeCount == 0) {
                Log2.logWarn(StringDecoder.decode(new byte[]{}, ""));
                // Recorded before the restart check, so the next foreground return measures from
                // this stop.
                lastStopTime = System.currentTimeMillis();
                if (needsRestart) {
                    Log2.logDebug( StringDecoder.decode(new byte[]{}, ""));
                    needsRestart = false;
                    openMainActivity();
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {

        }
    };

    public void initSdks() {
        Log2.logWarn(StringDecoder.decode(new byte[]{}, ""));

        // The native library has to be loaded first, because setData and the other native methods
        // fail until it is; checkCfg also depends on this having run.
        initNativeLib();

        UMConfigure.preInit(this, EncodedStrings.umengAppKey, StringDecoder.decode(new byte[]{}, ""));
        UMConfigure.init(this, EncodedStrings.umengAppKey, StringDecoder.decode(new byte[]{}, ""), UMConfigure.DEVICE_TYPE_PHONE, null);

        if (mode == 2)
            initAds();

        com.github.gzuliyujiang.oaid.DeviceIdentifier.register(this);

        // From Android P a WebView data directory cannot be shared between processes, so any
        // process whose name differs from the package gets its own suffix.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName();
            String packageName = getPackageName();
            if (!packageName.equals(processName))
                WebView.setDataDirectorySuffix(processName);
        }
    }

    public void setAgreed(boolean b) {
        agreed = b;
    }

    public boolean getAgreed() {
        return agreed;
    }

    public void login() {
        // Skips a second login once one has succeeded and never logs in when mode is 0.
        if (loggedIn || mode == 0) return;
        Log2.logWarn(StringDecoder.decode(new byte[]{}, ""));
        // Uses the activity stored in AdManager, which the splash screen sets before calling
        // initSdks.
        MiCommplatform.getInstance().miLogin(AdManager.getInstance().getActivity(), this::onLoginResult);
    }

    private void onLoginResult(int statusCode, MiAccountInfo miAccountInfo) {
        Log2.logDebug(StringDecoder.decode(new byte[]{}, "") + statusCode);
        // Status 0 stores the account uid in AdGate and sets loggedIn; -18008 and any unlisted
        // code call login again with no retry limit; -18006, -102 and -12 only log.
        switch (statusCode) {
            case -18008:
                Log2.logDebug(StringDecoder.decode(new byte[]{}, ""));
                login();
                break;
            case -18006:
                Log2.logDebug(StringDecoder.decode(new byte[]{}, ""));
                break;
            case -102:
                Log2.logDebug(StringDecoder.decode(new byte[]{}, ""));
                break;
            case -12:
                Log2.logDebug(StringDecoder.decode(new byte[]{}, ""));
                break;
            case 0:
                AdGate.userId = miAccountInfo.getUid();
                this.loggedIn = true;
                Log2.logDebug(StringDecoder.decode(new byte[]{}, ""));
                break;
            default:
                Log2.logDebug(StringDecoder.decode(new byte[]{}, ""));
                login();
        }
    }

    public void initNativeLib() {
        Log2.logDebug(StringDecoder.decode(new byte[]{}, ""));
        System.loadLibrary(StringDecoder.decode(new byte[]{}, ""));
        fakeDex(this);
        fakeApp(this);
        setData(101, mode);
        setData(102, 2);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float density = metrics.density;
        // The density is sent times ten and truncated, e.g. 2.75 becomes 27 and 3.0 becomes 30.
        setData(103, (int) (density*10));
    }

    private void initAds() {
        MiMoNewSdk.init(this, EncodedStrings.mimoAppId, getResources().getString(ResourceIds.StringIds.appName),
                new MIMOAdSdkConfig.Builder().setDebug(false).build(),
                new IMediationConfigInitListener() {
                    @Override
                    public void onSuccess() {
                        Log2.logDebug(StringDecoder.decode(new byte[]{}, ""));
                        Log2.logError(StringDecoder.decode(new byte[]{}, ""));
                        mimoInitialized = true;
                    }

                    @Override
                    public void onFailed(int s) {
                        Log2.logDebug(StringDecoder.decode(new byte[]{}, "") + s);
                        Log2.logError(StringDecoder.decode(new byte[]{}, "") + s);
                        // A failed init retries at once and keeps retrying until onSuccess sets
                        // mimoInitialized.
                        initAds();
                    }
                }
        );
    }

    public native void setData(int pointId, int value);

    public native void fakeDex(Context context);

    public native void fakeApp(Application context);

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext (base);

    }


    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppUtils.setApplication(this);
        // Turns off Log2 output for the whole process; the callbacks below still call it.
        Log2.enabled = false;

        // Registered here so the activity count starts before the first activity is started.
        registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    public void exit(Activity exitActivity) {
        // Does nothing unless login succeeded, so the game-center exit dialog is only shown to a
        // logged-in user.
        if (!this.loggedIn) return;

        MiCommplatform.getInstance().miAppExit(exitActivity, new OnExitListner() {
            @Override
            public void onExit(int exitCode) {
                // Only exit code 10001 ends the process; any other code leaves the app running.
                if (exitCode == 10001) {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        });
    }

    /**
     * A valid loaded config sends 1 for code 200 and -1 for code 300, and any other code sends
     * nothing; without a valid config, 1 is sent when mode is not 2 or the package name starts
     * with AdKeys.keyAppId, otherwise -1.
     */
    public void checkCfg() {
        if (AdConfigLoader.isConfigValid()) {
            if (AdConfigLoader.config.code == 200)
                setData(100, 1);
            else if (AdConfigLoader.config.code == 300)
                setData(100, -1);
        } else if (mode != 2 || getPackageName().startsWith(AdKeys.keyAppId)) {
            setData(100, 1);
        } else
            setData(100, -1);
    }

    public int[] getImageColors(String imageSource) {
        return ImageColorUtil.extractColors(this, imageSource);
    }

    public void openMainActivity() {
        Log2.logDebug(StringDecoder.decode(new byte[]{}, ""));
        Intent mainIntent = new Intent(App.getInstance(), MainActivity.class);
        // NEW_TASK is required because the intent is started from the Application context, not
        // from an activity.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(mainIntent);
    }
}
