/*
 * Keeps one process-wide Application, set through setApplication, and builds small helpers on it:
 * version info, one private file in the app's files directory, and int and string values in a
 * SharedPreferences store named after the package. The preference helpers return 0 or "" or do
 * nothing while no Application is set. The version, package-name and file helpers use it directly,
 * so setApplication must first succeed with a non-null app. JSON parsing and dp-to-pixel
 * conversion need no stored state.
 */
package com.jaltalor.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.StringDecoder;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public final class AppUtils {

    /**
     * Read by every helper below and written only by setApplication with a non-null value.
     */
    private static Application application;

    public static void setApplication(Application app) {
        // A null argument is logged and ignored, so any Application stored earlier stays in place.
        if (app == null) {
            Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        AppUtils.application = app;
    }

    public static Application getApplication() {
        if (application != null) {
            return application;
        }
        return null;
    }

    /**
     * Null or empty input returns null without building Gson. Otherwise a fresh Gson maps
     * underscore keys to camelCase fields, so "user_name" fills userName. Gson's exceptions for
     * malformed JSON are not caught here.
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        if ((json == null) || json.isEmpty()) {
            return null;
        }
        GsonBuilder gson = new GsonBuilder();
        gson.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
        return gson.create().fromJson(json, cls);
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds a non-negative result to nearest: 10 dp at density
        // 2.75 gives 27.5 + 0.5 = 28.0, so 28 px rather than 27.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static String getVersionName() {
        PackageManager manager = application.getPackageManager();
        try {
            // Flags 0 asks for no extra package data. A missing package is logged and reported as
            // "" here, or as 0 in getVersionCode.
            PackageInfo info = manager.getPackageInfo(application.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log2.logException(e);
            return "";
        }
    }

    public static int getVersionCode() {
        PackageManager manager = application.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(application.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log2.logException(e);
            return 0;
        }
    }

    public static String getPackageName() {
        return application.getPackageName();
    }

    public static void saveToFile(String data) {
        // Null or empty data is skipped, so an existing file keeps its old content. Otherwise
        // FileWriter without append truncates the file and replaces all of it.
        if (TextUtils.isEmpty(data)) {
            return;
        }
        try {
            File file = new File(application.getFilesDir(), StringDecoder.decode(new byte[]{}, ""));
            try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
                writer.write(data);
            }
        } catch (IOException e) {
            // Write failures are only logged, so the caller gets no signal that nothing was saved.
            Log2.logException(e);
        }
    }

    public static String readFromFile() {
        try {
            File file = new File(application.getFilesDir(), StringDecoder.decode(new byte[]{}, ""));
            // Null means the file is absent or could not be read, which callers can tell apart
            // from any stored text.
            if (!file.exists()) {
                return null;
            }
            try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                StringBuilder builder = new StringBuilder();
                // readLine drops line terminators and each line gets "\n", so "a\r\nb" comes back
                // as "a\nb\n".
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    builder.append(line);
                    builder.append("\n");
                }
                return builder.toString();
            }
        } catch (IOException e) {
            Log2.logException(e);
            return null;
        }
    }

    public static void incrementCounter(String name) {
        if (application == null) {
            return;
        }

        SharedPreferences sp = application.getSharedPreferences(application.getPackageName(), Context.MODE_PRIVATE);
        // A key never written reads as 0, so the first call stores 1. apply() updates the
        // in-memory store at once and writes to disk later, so a following getCounter sees the new
        // value.
        int counter = sp.getInt(name, 0);
        counter += 1;
        Log2.log(StringDecoder.decode(new byte[]{}, "") + name + StringDecoder.decode(new byte[]{}, "") + counter);
        sp.edit().putInt(name, counter).apply();
    }

    /**
     * Returns 0 both when no Application is set and when the key was never written.
     */
    public static int getCounter(String name) {
        if (application == null) {
            return 0;
        }

        SharedPreferences sp = application.getSharedPreferences(application.getPackageName(), Context.MODE_PRIVATE);
        int counter = sp.getInt(name, 0);
        Log2.log(StringDecoder.decode(new byte[]{}, "") + name + StringDecoder.decode(new byte[]{}, "") + counter);
        return counter;
    }

    /**
     * Writes the same int key that incrementCounter and getCounter use, so it can seed or reset a
     * counter.
     */
    public static void setInt(String name, int value) {
        if (application == null) {
            return;
        }

        SharedPreferences sp = application.getSharedPreferences(application.getPackageName(), Context.MODE_PRIVATE);
        Log2.log(StringDecoder.decode(new byte[]{}, "") + name + StringDecoder.decode(new byte[]{}, "") + value);
        sp.edit().putInt(name, value).apply();
    }

    /**
     * Returns "" both for a missing Application and for a missing key, so callers cannot tell
     * unset from empty.
     */
    public static String getString(String name) {
        if (application == null) {
            return "";
        }
        SharedPreferences sp = application.getSharedPreferences(application.getPackageName(), Context.MODE_PRIVATE);
        return sp.getString(name, "");
    }

    public static void setString(String name, String value) {
        if (application == null) {
            return;
        }
        SharedPreferences sp = application.getSharedPreferences(application.getPackageName(), Context.MODE_PRIVATE);
        // Shares the store with the int helpers. Passing null removes the key, and reading a key
        // through the getter of the other type throws ClassCastException.
        sp.edit().putString(name, value).apply();
    }
}
