/*
 * Robolectric tests of AdConfigLoader's start-up: the device id it stores and uploads, the config
 * answer, event reports that the config switches on and off, and the RC4Codec round trip. Before
 * each test the native library is set up, NativeValues and the config are cleared, and a fixed RC4
 * key is set. The answer is taken on the main thread, so tests poll the config code while idling
 * the main looper. Each upload test expects the failed answer, code -1.
 */
package com.jaltalor.advert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import com.jaltalor.game.App;
import com.jaltalor.game.NativeValues;
import com.jaltalor.util.AppUtils;
import com.jaltalor.util.Log2;
import com.jaltalor.util.RC4Codec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdConfigLoaderTest {
    private final App app = App.getInstance();
    private Activity activity;

    @Before
    public void start() {
        app.initNativeLib();
        NativeValues.clear();
        RC4Codec.defaultKey = "run-key";
        // awaitAnswer treats code 0 as no answer yet, so each test starts from a new AdResponse.
        AdConfigLoader.config = new AdResponse();
        activity = Robolectric.buildActivity(Activity.class).get();
    }

    /** Waits for the HTTP helper's answer and lets the main thread take it. */
    private static void awaitAnswer() throws InterruptedException {
        // At most 100 rounds of 20 ms, about 2 s; the asserts then run whatever the state.
        for (int i = 0; i < 100 && AdConfigLoader.config.code == 0; i++) {
            Thread.sleep(20);
            // Idling runs the queued main-thread tasks, which is where the answer is stored.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void firstUploadFetchesAndStoresTheDeviceIdThenTakesTheFailedAnswer() throws Exception {
        // Robolectric's settings store supplies this ANDROID_ID to the id lookup.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        AdConfigLoader.initAndUpload(activity);
        awaitAnswer();
        // The fetched id is saved under oaidKey and copied into AdGate.oaid, and NativeValues slot
        // 100 reads 1 after the upload.
        assertEquals("device-1", AppUtils.getString(AdKeys.oaidKey));
        assertEquals("device-1", AdGate.oaid);
        assertEquals(-1, AdConfigLoader.config.code);
        assertEquals(1, NativeValues.get(100));
    }

    @Test
    public void storedIdIsUploadedAtOnce() throws Exception {
        // With an id already saved, that id is used and the new device id is ignored.
        AppUtils.setString(AdKeys.oaidKey, "stored");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-2");
        AdConfigLoader.initAndUpload(activity);
        awaitAnswer();
        assertEquals("stored", AppUtils.getString(AdKeys.oaidKey));
        assertEquals("stored", AdConfigLoader.getDeviceId());
        assertEquals("1.0", AppUtils.getVersionName());
        assertEquals(-1, AdConfigLoader.config.code);
    }

    @Test
    public void withoutDeviceIdTheUploadStillRuns() throws Exception {
        AdConfigLoader.initAndUpload(activity);
        awaitAnswer();
        // No ANDROID_ID is set, so the stored id is empty, yet the upload still runs and
        // NativeValues slot 100 still reads 1.
        assertEquals("", AppUtils.getString(AdKeys.oaidKey));
        assertEquals(-1, AdConfigLoader.config.code);
        assertEquals(1, NativeValues.get(100));
    }

    @Test
    public void reportsAreSentOnlyWhileTheConfigAllowsThem() throws Exception {
        Log2.enabled = true;
        try {
            // Neither the empty config nor c01 at 0 may let this report produce an error log.
            AdConfigLoader.reportEvent("a", 3);
            AdManagerTest.serve("\"c01\":0");
            AdConfigLoader.reportEvent("a", 3);
            // The sleep and idle give any request that was started time to log an error, which the
            // next assert rules out.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(ShadowLog.getLogsForTag("Log2").stream().noneMatch(l -> l.type == Log.ERROR));
            // With c01 at 1 the report goes out, and here it ends in an ERROR line from Log2,
            // which the loop waits for for up to about 2 s.
            AdManagerTest.serve("\"c01\":1");
            AdConfigLoader.reportEventWithExtra("a", 2, "why");
            for (int i = 0; i < 100 && ShadowLog.getLogsForTag("Log2").stream().noneMatch(l -> l.type == Log.ERROR); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(ShadowLog.getLogsForTag("Log2").stream().anyMatch(l -> l.type == Log.ERROR));
        } finally {
            // Leaves logging off for the tests that run after this one.
            Log2.enabled = false;
        }
    }

    @Test
    public void rc4MatchesTheKnownVectorAndRoundTrips() throws Exception {
        // RC4 with key "Key" turns "Plaintext" into bb f3 16 e8 d9 40 af 0a d3
        assertEquals("u/MW6NlArwrT\n", RC4Codec.encryptToBase64("Plaintext", "Key", "UTF-8"));
        // Non-ASCII text checks that the charset is applied on both sides.
        String sealed = RC4Codec.encryptToBase64("{\"a\":\"é\"}", RC4Codec.defaultKey, "UTF-8");
        assertEquals("{\"a\":\"é\"}", RC4Codec.decryptFromBase64(sealed, RC4Codec.defaultKey, "UTF-8"));
        // A null plaintext gives null rather than an exception.
        assertEquals(null, RC4Codec.encryptToBase64(null, "Key", "UTF-8"));
        // No encoding named: both sides take the default one
        assertEquals("Plaintext", RC4Codec.decryptFromBase64(RC4Codec.encryptToBase64("Plaintext", "Key", ""), "Key", ""));
        // Decrypting the known ciphertext, trailing newline included, also works with a null
        // encoding.
        assertEquals("Plaintext", RC4Codec.decryptFromBase64("u/MW6NlArwrT\n", "Key", null));
    }
}
