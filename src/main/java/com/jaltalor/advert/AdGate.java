/*
 * Decides, for each ad kind, whether it may run and how many slots it gets, using the integer
 * fields of the config held by AdConfigLoader. Each nested class groups one kind's slot id, type
 * code and checks. Every isEnabled-style check calls AdConfigLoader.isConfigValid first, so the &&
 * stops before config.data is read, and the answer is false while the config is not valid. A
 * nonzero field means on. isAgreed stands apart: it reads the user's consent from the app's
 * private preferences.
 */
package com.jaltalor.advert;

import android.content.Context;
import android.content.SharedPreferences;

import com.StringDecoder;
import com.petterp.floatingx.assist.FxGravity;
import com.jaltalor.game.App;
import com.jaltalor.util.AppUtils;

public class AdGate {
    /**
     * Public and non-final, so they are shared by every caller and can be set from anywhere; this
     * class never assigns them.
     */
    public static String userId;
    public static String oaid;

    /**
     * Opens the preferences file named after the package in private mode; if the flag was never
     * written, the default false comes back, so consent counts as absent until something stores
     * true under AdKeys.keyAgreed.
     */
    public static boolean isAgreed() {
        SharedPreferences prefs = App.getInstance().getSharedPreferences(App.getInstance().getPackageName(), Context.MODE_PRIVATE);
        return prefs.getBoolean(AdKeys.keyAgreed, false);
    }

    public static final class SplashConfig {
        /**
         * Non-final, so the id can be swapped at run time; the decode runs once, when SplashConfig
         * is first initialised.
         */
        public static String slotId = StringDecoder.decode(new byte[]{}, "");
        public static int type = 2;

        public static boolean isEnabled() { return AdConfigLoader.isConfigValid() && AdConfigLoader.config.data.c07 != 0; }
        /**
         * Unlike isEnabled, this reads c07 with no validity check and passes through any value,
         * zero and negative included.
         */
        public static int  slotCount() { return AdConfigLoader.config.data.c07; }
    }

    public static final class BannerConfig {
        public static String slotId = StringDecoder.decode(new byte[]{}, "");
        public static int type = 2;
        public static final FxGravity gravity = FxGravity.LEFT_OR_TOP;

        public static boolean isEnabled() { return AdConfigLoader.isConfigValid() && AdConfigLoader.config.data.c08 != 0; }
        public static int  slotCount() { return AdConfigLoader.config.data.c08; }
        public static int  marginPx() { return AppUtils.dpToPx(App.getInstance(), 0.0F); }
        /**
         * A third of the screen height in whole pixels by integer division: 2400 px and 2401 px
         * both give 800.
         */
        public static int  maxHeight() { return App.getInstance().getResources().getDisplayMetrics().heightPixels / 3; }
    }

    public static final class InterstitialConfig {
        public static String slotId = StringDecoder.decode(new byte[]{}, "");
        public static int type = 7;

        public static boolean isEnabled() { return AdConfigLoader.isConfigValid() && AdConfigLoader.config.data.c02 != 0; }
        public static int  slotCount() { return AdConfigLoader.config.data.c02; }
    }

    public static final class SlotConfig {
        public static String slotId = StringDecoder.decode(new byte[]{}, "");
        public static int type = 2;

        public static boolean isEnabled() { return AdConfigLoader.isConfigValid() && AdConfigLoader.config.data.c03 != 0; }
        public static boolean isRefreshEnabled() { return AdConfigLoader.isConfigValid() && AdConfigLoader.config.data.c09 != 0; }
        public static boolean isCycleEnabled() { return AdConfigLoader.isConfigValid() && AdConfigLoader.config.data.c09 != 0; }
        public static int slotCount() { return AdConfigLoader.config.data.c05; }
        public static int extraCount() { return AdConfigLoader.config.data.c14; }
    }

    public static final class NativeConfig {
        public static String slotId = StringDecoder.decode(new byte[]{}, "");
        public static int type = 2;

        public static int slotCount() { return AdConfigLoader.config.data.c06; }
    }

    public static final class RewardConfig {
        public static String slotId = StringDecoder.decode(new byte[]{}, "");
        public static int type = 0;

        public static boolean isEnabled() { return AdConfigLoader.isConfigValid() && AdConfigLoader.config.data.c04 != 0; }
        /**
         * Returns true whatever the config holds, unlike isEnabled just above.
         */
        public static boolean isAlwaysOn() { return true; }
    }

    public static final class GravityConfig {
        public static final FxGravity gravity = FxGravity.RIGHT_OR_TOP;
    }

    public static final class ExitConfig {
        public static boolean isEnabled() { return AdConfigLoader.isConfigValid() && AdConfigLoader.config.data.c11 != 0; }
        public static boolean isAlwaysOn() {
            return true;
        }
    }

    //静态门控
    public static boolean isSlot13Enabled() { return AdConfigLoader.isConfigValid() && AdConfigLoader.config.data.c13 != 0; }
    public static boolean isSlot11Enabled() { return AdConfigLoader.isConfigValid() && AdConfigLoader.config.data.c11 != 0; }
    public static boolean isSlot12Enabled() { return AdConfigLoader.isConfigValid() && AdConfigLoader.config.data.c12 != 0; }
    /**
     * Inverted sense: true only when the config is valid and c15 is zero; an invalid config gives
     * false, so this gate can never report true before a valid config is loaded.
     */
    public static boolean isSlot15Disabled() { return AdConfigLoader.isConfigValid() && AdConfigLoader.config.data.c15 == 0; }

}
