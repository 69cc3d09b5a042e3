/*
 * Groups fixed integer identifiers into static nested classes so callers name them by kind, for
 * example ResourceIds.ViewIds.agree. No class holds state or methods, so nothing needs calling or
 * setting up in any order.
 */
package app.resources;

/** Resource identifiers, one nested class per resource type. */
public final class ResourceIds {
    /**
     * Each field is a static final int set from a literal, so it is a compile-time constant. Java
     * copies the value into every class that reads it, and changing a number here has no effect on
     * those classes until they are recompiled.
     */
    public static final class ColorIds {
        public static final int link = 2131034149;
    }

    /**
     * Uses the same constant pattern as the other groups, so its values can also serve as switch
     * case labels.
     */
    public static final class ResourceGroupTwo {
        public static final int resourceId02_01 = 2131165529;
        public static final int resourceId02_02 = 2131165299;
    }

    /**
     * The fields are not in numeric order, and declaration order has no effect because each
     * constant stands alone. Renaming a field breaks every caller that uses its name, even when
     * the value stays the same.
     */
    public static final class ViewIds {
        public static final int agreementText = 2131231346;
        public static final int nativeContainer = 2131230862;
        public static final int resourceId03_03 = 2131231356;
        public static final int resourceId03_04 = 2131230994;
        public static final int resourceId03_05 = 2131230903;
        public static final int resourceId03_06 = 2131230900;
        public static final int middleContainer = 2131230866;
        public static final int resourceId03_08 = 2131230908;
        public static final int resourceId03_09 = 2131231370;
        public static final int bottomContainer = 2131230864;
        public static final int resourceId03_11 = 2131230865;
        public static final int decline = 2131230804;
        public static final int resourceId03_13 = 2131230901;
        public static final int resourceId03_14 = 2131231347;
        public static final int agreementPanel = 2131231255;
        public static final int agree = 2131230802;
        public static final int topContainer = 2131230863;
    }

    /**
     * activityMain and activitySplash are the only named layout constants; the numbered ones keep
     * their names as given.
     */
    public static final class LayoutIds {
        public static final int activityMain = 2131427358;
        public static final int resourceId04_02 = 2131427519;
        public static final int resourceId04_03 = 2131427361;
        public static final int resourceId04_04 = 2131427362;
        public static final int resourceId04_05 = 2131427357;
        public static final int activitySplash = 2131427356;
        public static final int resourceId04_07 = 2131427359;
    }

    /**
     * Names and URL-named entries such as userAgreementUrl hold only integer identifiers here, not
     * the text itself.
     */
    public static final class StringIds {
        public static final int resourceId05_01 = 2131624046;
        public static final int resourceId05_02 = 2131624021;
        public static final int agreement = 2131624050;
        public static final int userAgreement = 2131624044;
        public static final int resourceId05_05 = 2131624034;
        public static final int resourceId05_06 = 2131624032;
        public static final int userAgreementUrl = 2131624233;
        public static final int resourceId05_08 = 2131624031;
        public static final int resourceId05_09 = 2131624035;
        public static final int resourceId05_10 = 2131624055;
        public static final int privacyPolicyUrl = 2131624051;
        public static final int resourceId05_12 = 2131624023;
        public static final int declined = 2131624030;
        public static final int resourceId05_14 = 2131623965;
        public static final int resourceId05_15 = 2131624033;
        public static final int appName = 2131624236;
        public static final int resourceId05_17 = 2131624047;
        public static final int privacyPolicy = 2131624045;
        public static final int resourceId05_19 = 2131623963;
        public static final int resourceId05_20 = 2131624022;
    }

    /**
     * Holds a single constant, reached as ResourceIds.ResourceGroupSix.resourceId06_01.
     */
    public static final class ResourceGroupSix {
        public static final int resourceId06_01 = 2131689635;
    }
}
