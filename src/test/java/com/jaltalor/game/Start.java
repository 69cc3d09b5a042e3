/*
 * Finds the activity that the launcher intent resolves to and builds it with that intent. Once
 * setup has laid it out, walks its decor view and draws it into a bitmap.
 */
package com.jaltalor.game;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;

/**
 * Starts the app as Android does: Robolectric creates App, then the launcher activity from the
 * manifest; prints what the screen shows and saves it as target/start.png. The plain test run skips it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(App.getInstance().getPackageName());
        // Needs a launcher activity in this package's manifest; with none, info is null and the
        // next line throws.
        ResolveInfo info = App.getInstance().getPackageManager().resolveActivity(launcher, 0);
        launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        // asSubclass throws ClassCastException if the resolved class is not an Activity.
        Class<?> activityClass = Class.forName(info.activityInfo.name);
        View root = Robolectric.buildActivity(activityClass.asSubclass(android.app.Activity.class), launcher)
                .setup().get().getWindow().getDecorView();
        System.out.println("Screen of " + info.activityInfo.name + ":");
        print(root);
        // The decor view's size after setup sets the bitmap size; a width or height of 0 makes
        // createBitmap throw.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The path is relative to the working directory, and the target folder must exist or
        // opening the stream fails.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality of 100 has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/start.png");
    }

    private static void print(View view) {
        // isShown also checks the ancestors, so a hidden view and everything under it are skipped.
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Button is a TextView subclass, so it lands in this branch and only the label
            // changes.
            System.out.println((view instanceof Button ? "[button] " : "[text] ") + text);
            if (text instanceof Spanned) {
                Spanned spanned = (Spanned) text;
                for (ClickableSpan link : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
                    System.out.println("  [link] " + spanned.subSequence(spanned.getSpanStart(link), spanned.getSpanEnd(link)));
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
