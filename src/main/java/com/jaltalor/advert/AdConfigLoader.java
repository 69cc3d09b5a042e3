/*
 * Gathers app and device details into a JSON object, encrypts it to Base64 with RC4Codec and posts
 * it to AdKeys.keyConfigUrl. A decrypted reply with code 200 replaces the shared static config, is
 * saved to file, and triggers AdManager.getInstance().loadAds() and several App.setData calls.
 * initAndUpload tries to store an OAID before the upload but still uploads when fetching it fails.
 * Event reports take the same encrypt-and-post path to AdKeys.keyReportUrl, but only while config
 * is valid and config.data.c01 equals 1.
 */
package com.jaltalor.advert;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.StringDecoder;
import com.alibaba.fastjson.JSONObject;
import com.jaltalor.game.App;
import com.jaltalor.util.AppUtils;
import com.jaltalor.util.IdFetcher;
import com.jaltalor.util.Log2;
import com.jaltalor.util.RC4Codec;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.UnsupportedEncodingException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

public class AdConfigLoader {
    /**
     * Shared state read by isConfigValid and the report methods; it is replaced wholesale by a
     * code 200 reply, or by a code 300 reply in debug mode, and otherwise keeps its current
     * object.
     */
    public static AdResponse config = new AdResponse();

    /**
     * Called from the IdFetcher callbacks; it simply reruns the upload, which rereads the OAID
     * from storage rather than taking it as an argument.
     */
    static void refreshConfig() {
        uploadDeviceInfo();
    }

    /**
     * Both report paths gate on this, so nothing is reported until an upload or debug fallback has
     * set valid to true.
     */
    public static boolean isConfigValid() {
        return config != null && config.valid;
    }

    public static void initAndUpload(Activity act) {
        String oaid = AppUtils.getString(AdKeys.oaidKey);
        // A null or empty stored id counts as missing and triggers a fetch; a stored id goes
        // straight to the upload.
        if (TextUtils.isEmpty(oaid)) {
            // No stored id yet: fetch one first, then upload either way
            new IdFetcher().fetch(App.getInstance(), new IdFetcher.Callback() {
                @Override
                public void onSuccess(String oaid) {
                    Log2.i(StringDecoder.decode(new byte[]{}, "") + oaid);
                    AdGate.oaid = oaid;
                    AppUtils.setString(AdKeys.oaidKey, oaid);
                    act.runOnUiThread(() -> refreshAfterSuccess());
                }

                private static void refreshAfterSuccess() {
                    refreshConfig();
                }

                @Override
                public void onError(String error) {
                    Log2.e(StringDecoder.decode(new byte[]{}, "") + error);
                    act.runOnUiThread(() -> refreshAfterError());
                }

                private static void refreshAfterError() {
                    refreshConfig();
                }
            });
        } else {
            uploadDeviceInfo();
        }
    }

    // Posts the encrypted device info; a valid decrypted reply becomes the ad config
    private static void uploadDeviceInfo() {
        JSONObject dataObj = new JSONObject();
        dataObj.put(StringDecoder.decode(new byte[]{}, ""), AppUtils.getPackageName());
        dataObj.put(StringDecoder.decode(new byte[]{}, ""), AppUtils.getVersionName());
        dataObj.put(StringDecoder.decode(new byte[]{}, ""), getDeviceId());
        // Reloads AdGate.oaid from storage on every upload, so the in-memory value always matches
        // what is sent.
        AdGate.oaid=AppUtils.getString(AdKeys.oaidKey);
        Log2.v(StringDecoder.decode(new byte[]{}, "") + AdGate.oaid);
        dataObj.put(StringDecoder.decode(new byte[]{}, ""), AdGate.oaid);
        dataObj.put(StringDecoder.decode(new byte[]{}, ""), Build.VERSION.SDK_INT);
        dataObj.put(StringDecoder.decode(new byte[]{}, ""),  Build.MODEL);
        dataObj.put(StringDecoder.decode(new byte[]{}, ""), AppUtils.getString(AdKeys.ufromKey));
        Log2.d(StringDecoder.decode(new byte[]{}, "") + dataObj.toJSONString());
        try {
            // If encoding throws UnsupportedEncodingException, the catch below only logs it: no
            // request is sent and config is left unchanged.
            String info = RC4Codec.encryptToBase64(dataObj.toJSONString(), RC4Codec.defaultKey, StringDecoder.decode(new byte[]{}, ""));
            OkHttpUtils.postString()
                    .url(AdKeys.keyConfigUrl)
                    .content(info)
                    .mediaType(MediaType.parse(StringDecoder.decode(new byte[]{}, "")))
                    .build()
                    .execute(new StringCallback(){
                        @Override
                        public void onError(Call call, Response response, Exception e, int id) {
                            Log2.d(StringDecoder.decode(new byte[]{}, "") + e);
                            // With Log2.debugEnabled a network failure still marks the current
                            // config valid with code 200; otherwise code becomes -1, valid is
                            // untouched, and setData(100, 1) happens only when the package name
                            // starts with AdKeys.keyAppId.
                            if (Log2.debugEnabled) {
                                config.code = 200;
                                config.valid = true;
                                App.getInstance().setData(100, 1);
                            } else {
                                config.code = -1;
                                if (AppUtils.getPackageName().startsWith(AdKeys.keyAppId)) {
                                    App.getInstance().setData(100, 1);
                                }
                            }
                        }

                        @Override
                        public void onResponse(String body, int id) {
                            // Any failure in decrypting, parsing or reading fields lands in the
                            // catch below; config may already have been replaced and saved by
                            // then, for example when config.data is null.
                            try {
                                String response = RC4Codec.decryptFromBase64(body, RC4Codec.defaultKey, StringDecoder.decode(new byte[]{}, ""));
                                Log2.i(StringDecoder.decode(new byte[]{}, "") + response);
                                AdResponse resp = AppUtils.fromJson(response, AdResponse.class);
                                // Three outcomes: 200 adopts the reply; 300 adopts it only in
                                // debug mode and otherwise sets data 100 to -1; any other code is
                                // only logged and config stays as it was.
                                if (resp.code == 200) {
                                    config = resp;
                                    config.valid = true;
                                    AppUtils.saveToFile(JSONObject.toJSONString(config));
                                    Log2.i(StringDecoder.decode(new byte[]{}, "") + config.adlist.toString());
                                    // Only a non-empty ufrom overwrites the stored value, so a
                                    // blank reply keeps the earlier one for the next upload.
                                    if (!TextUtils.isEmpty(resp.ufrom)) {
                                        AppUtils.setString(AdKeys.ufromKey, resp.ufrom);
                                    }
                                    // Runs only after config has been replaced, marked valid and
                                    // saved.
                                    AdManager.getInstance().loadAds();
                                    App.getInstance().setData(301,config.data.c10);
                                    App.getInstance().setData(302,config.data.c13);
                                    App.getInstance().setData(303,config.data.c15);
                                    App.getInstance().setData(100, 1);
                                } else if (resp.code == 300) {
                                    if (Log2.debugEnabled) {
                                        // Rewriting the code to 200 makes the debug-accepted reply
                                        // look like a normal success to later readers of
                                        // config.code.
                                        resp.code = 200;
                                        AdConfigLoader.config = resp;
                                        config.valid = true;
                                        App.getInstance().setData(100, 1);
                                    } else {
                                        App.getInstance().setData(100, -1);
                                    }
                                } else {
                                    Log2.e(response);
                                }
                            } catch (Exception e) {
                                Log2.e(e);
                                if (AppUtils.getPackageName().startsWith(AdKeys.keyAppId)) {
                                    App.getInstance().setData(100, 1);
                                }
                            }
                        }
                    });
        } catch (UnsupportedEncodingException e) {
            Log2.e(e);
        }
    }

    public static void reportEvent(String eventType, int success) {
        // Same as reportEventWithExtra with an empty content string.
        reportEventWithExtra(eventType, success, "");
    }

    public static void reportEventWithExtra(String eventType, int success, String content) {
        // Both checks return after a warning log, so events sent before a valid config, or while
        // c01 is not 1, are dropped rather than queued.
        if (!isConfigValid()) {
            Log2.w(StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        if (config.data == null || config.data.c01 != 1) {
            Log2.w(StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        JSONObject log = new JSONObject();
        log.put(StringDecoder.decode(new byte[]{}, ""), eventType);
        log.put(StringDecoder.decode(new byte[]{}, ""), success);
        log.put(StringDecoder.decode(new byte[]{}, ""), content);
        log.put(StringDecoder.decode(new byte[]{}, ""), getDeviceId());
        log.put(StringDecoder.decode(new byte[]{}, ""), AppUtils.getPackageName());
        log.put(StringDecoder.decode(new byte[]{}, ""), AppUtils.getVersionName());
        Log2.v(StringDecoder.decode(new byte[]{}, "") + log.toJSONString());
        try {
            String data = RC4Codec.encryptToBase64(log.toJSONString(), RC4Codec.defaultKey, StringDecoder.decode(new byte[]{}, ""));
            OkHttpUtils.postString()
                    .url(AdKeys.keyReportUrl)
                    .content(data)
                    .mediaType(MediaType.parse(StringDecoder.decode(new byte[]{}, "")))
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Response response, Exception e, int id) {
                    // Report failures are only logged; there is no retry, and successful replies
                    // are ignored.
                    Log2.e(response);
                }

                @Override
                public void onResponse(String body, int id) {
                }
            });
        } catch (UnsupportedEncodingException e) {
            Log2.e(e);
        }
    }

    public static void reportSimpleEvent(String eventType, int success) {
        logEvent(eventType, success, "", "");
    }

    public static void reportSimpleEventWithExtra(String eventType, int success, String content) {
        logEvent(eventType, success, content, "");
    }

    /**
     * These three methods only write one verbose log line with the four values; nothing is sent
     * over the network.
     */
    public static void logEvent(String eventType, int success, String content, String log) {

        Log2.v(StringDecoder.decode(new byte[]{}, "") + eventType + StringDecoder.decode(new byte[]{}, "") + success + StringDecoder.decode(new byte[]{}, "") + content + StringDecoder.decode(new byte[]{}, "") + log);
    }

    public static String getDeviceId() {
        String oaid=AppUtils.getString(AdKeys.oaidKey);
        // Uses the stored OAID when present and otherwise the Android ID, so the upload and the
        // reports send the same device id for the same stored state.
        return TextUtils.isEmpty(oaid)?com.github.gzuliyujiang.oaid.DeviceIdentifier.getAndroidID(App.getInstance()):oaid;
    }
}
