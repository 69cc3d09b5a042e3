package com.jaltalor.advert;

import com.StringDecoder;

public class AdKeys {
    public static final String keyAppId = StringDecoder.decode(new byte[]{}, "");
    public static final String keyAppSecret = StringDecoder.decode(new byte[]{}, "");
    public static final String keyChannel = StringDecoder.decode(new byte[]{},
            "");
    public static final String keyDeviceId = StringDecoder.decode(new byte[]{}, "");
    public static final String keyReportUrl = StringDecoder.decode(new byte[]{}, "");
    public static final String keyUserToken = StringDecoder.decode(new byte[]{}, "");

    public static final String keyBannerSlot = StringDecoder.decode(new byte[]{}, "");
    public static final String keyInterstitialSlot = StringDecoder.decode(new byte[]{}, "");
    public static final String keyRewardSlot = StringDecoder.decode(new byte[]{}, "");

}
