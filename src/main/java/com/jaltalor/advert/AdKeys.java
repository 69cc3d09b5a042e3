/*
 * Holds the key strings and category tags the ad code shares. The decoded keys are static final
 * fields set by a method call, so each decode runs once when AdKeys is first initialised, and the
 * result stays fixed for the process. The plain literals further down are compile-time constants
 * that the compiler copies into every caller, so a caller must be recompiled when one of them
 * changes. AdGate.isAgreed looks up keyAgreed. The category tags match the field-name prefixes in
 * AdResponse.PlacementIds.
 */
package com.jaltalor.advert;

import com.StringDecoder;

public class AdKeys {
    /**
     * Because decode is a method call, these fields are not compile-time constants and are read at
     * run time; an exception thrown inside decode would fail the initialisation of AdKeys itself
     * (ExceptionInInitializerError), and every later use of the class would then fail too.
     */
    public static final String keyAppId = StringDecoder.decode(new byte[]{}, "");
    public static final String keyAppSecret = StringDecoder.decode(new byte[]{}, "");
    public static final String keyChannel = StringDecoder.decode(new byte[]{},
            "");
    public static final String keyConfigUrl = StringDecoder.decode(new byte[]{}, "");
    public static final String keyReportUrl = StringDecoder.decode(new byte[]{}, "");
    public static final String keyUserToken = StringDecoder.decode(new byte[]{}, "");

    public static final String keyBannerSlot = StringDecoder.decode(new byte[]{}, "");
    public static final String keyInterstitialSlot = StringDecoder.decode(new byte[]{}, "");
    public static final String keyRewardSlot = StringDecoder.decode(new byte[]{}, "");

    /**
     * Static fields initialise in source order, so these numbered keys are decoded one after
     * another in a single pass on first use of AdKeys.
     */
    public static final String key1 = StringDecoder.decode(new byte[]{}, "");
    public static final String key2 = StringDecoder.decode(new byte[]{}, "");
    public static final String key3 = StringDecoder.decode(new byte[]{}, "");
    public static final String key4 = StringDecoder.decode(new byte[]{}, "");
    public static final String key5 = StringDecoder.decode(new byte[]{}, "");
    public static final String key6 = StringDecoder.decode(new byte[]{}, "");
    public static final String key7 = StringDecoder.decode(new byte[]{}, "");
    public static final String key8 = StringDecoder.decode(new byte[]{}, "");
    public static final String key9 = StringDecoder.decode(new byte[]{}, "");
    public static final String key10 = StringDecoder.decode(new byte[]{}, "");
    public static final String key11 = StringDecoder.decode(new byte[]{}, "");
    public static final String key12 = StringDecoder.decode(new byte[]{}, "");
    public static final String key13 = StringDecoder.decode(new byte[]{}, "");
    public static final String key14 = StringDecoder.decode(new byte[]{}, "");
    public static final String key15 = StringDecoder.decode(new byte[]{}, "");
    public static final String key16 = StringDecoder.decode(new byte[]{}, "");
    public static final String key17 = StringDecoder.decode(new byte[]{}, "");
    public static final String key18 = StringDecoder.decode(new byte[]{}, "");
    public static final String key19 = StringDecoder.decode(new byte[]{}, "");
    public static final String key20 = StringDecoder.decode(new byte[]{}, "");
    public static final String key21 = StringDecoder.decode(new byte[]{}, "");
    public static final String key22 = StringDecoder.decode(new byte[]{}, "");
    public static final String key23 = StringDecoder.decode(new byte[]{}, "");
    public static final String key24 = StringDecoder.decode(new byte[]{}, "");
    public static final String key25 = StringDecoder.decode(new byte[]{}, "");
    public static final String key26 = StringDecoder.decode(new byte[]{}, "");
    public static final String key27 = StringDecoder.decode(new byte[]{}, "");
    public static final String key28 = StringDecoder.decode(new byte[]{}, "");
    public static final String key29 = StringDecoder.decode(new byte[]{}, "");
    public static final String key30 = StringDecoder.decode(new byte[]{}, "");
    public static final String ufromKey = StringDecoder.decode(new byte[]{}, "");
    public static final String key32 = StringDecoder.decode(new byte[]{}, "");
    public static final String oaidKey = StringDecoder.decode(new byte[]{}, "");

    // Ad categories: they key the slot table and the rotation counters, so they differ
    public static final String SPLASH = "kp";
    /**
     * Each tag is the prefix of the PlacementIds fields of its kind: SPLASH matches kp1 to kp3,
     * REWARD jl1 and jl2, BANNER zbn1 and zbn2, and POPUP bp1 to bp4. NATIVE "ys" is also the
     * start of TEMPLATE "ysdt", so matching by prefix alone would not tell them apart.
     */
    public static final String FLOAT = "xftb";
    public static final String REWARD = "jl";
    public static final String BANNER = "zbn";
    public static final String TEMPLATE = "ysdt";
    public static final String INTERSTITIAL = "qp";
    public static final String POPUP = "bp";
    public static final String NATIVE = "ys";
    // Ending of a category's rotation counter
    public static final String SUFFIX = "_n";
    // The agreement flag; it differs from every other preference key
    public static final String keyAgreed = "agreed";
}
