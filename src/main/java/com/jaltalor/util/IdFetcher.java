/*
 * Reads the Android ID through DeviceIdentifier.getAndroidID and answers on the caller's thread
 * before fetch returns. It calls onError when the id is null or empty and onSuccess otherwise, so
 * each fetch calls exactly one method.
 */
package com.jaltalor.util;

import android.content.Context;
import android.text.TextUtils;

/** Reads the device id and answers with it, or with an error when the device has none. */
public class IdFetcher {
    public interface Callback {
        void onSuccess(String id);

        void onError(String reason);
    }

    public void fetch(Context context, Callback callback) {
        String id = com.github.gzuliyujiang.oaid.DeviceIdentifier.getAndroidID(context);
        if (TextUtils.isEmpty(id)) {
            callback.onError("no device id");
        } else {
            callback.onSuccess(id);
        }
    }
}
