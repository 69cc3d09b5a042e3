/*
 * Reports whether the device has a connected active network by asking the ConnectivityManager
 * system service for its active NetworkInfo. Having no active network (null) counts as not
 * connected.
 */
package com.jaltalor.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.StringDecoder;

public class NetworkUtils {

    private static NetworkInfo getActiveNetworkInfo2(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(StringDecoder.decode(new byte[]{}, ""));
        return connectivityManager.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo networkInfo = getActiveNetworkInfo2(context);
        return networkInfo != null && networkInfo.isConnected();
    }

}
