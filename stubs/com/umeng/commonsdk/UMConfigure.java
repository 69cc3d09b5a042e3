// Stand-in for the analytics SDK: it keeps what it was started with and sends nothing.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    public static boolean initialized;

    public static void preInit(Context context, String appKey, String channel) {
    }

    /**
     * Only sets the flag; the real SDK starts its reporting here.
     */
    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        initialized = true;
    }
}
