/*
 * Robolectric tests of the first screen, SActivity, and its agreement panel. They cover the
 * spanned agreement text with its two coloured links, and the agree button that stores consent,
 * starts the SDKs and moves to MainActivity. They also cover the decline button, which leaves
 * nothing behind, and the links, which open WActivity on their pages. launch builds the activity
 * and idles the main looper, so posted work is done before any check.
 */
package com.jaltalor.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import app.resources.ResourceIds;

import com.StringDecoder;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private final App app = App.getInstance();

    private SActivity launch() {
        // setup runs create, start, resume and visible, so the panel shows the state a user would
        // first see.
        ActivityController<SActivity> controller = Robolectric.buildActivity(SActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private View panel(SActivity activity) {
        return activity.findViewById(ResourceIds.ViewIds.agreementPanel);
    }

    @Test
    public void firstLaunchShowsAgreementWithTwoColouredLinks() {
        SActivity activity = launch();
        assertEquals(View.VISIBLE, panel(activity).getVisibility());
        TextView text = activity.findViewById(ResourceIds.ViewIds.agreementText);
        Spanned spanned = (Spanned) text.getText();
        assertEquals(app.getString(ResourceIds.StringIds.agreement), spanned.toString());
        // The test expects exactly two clickable spans and takes them in index order: user
        // agreement, then privacy policy.
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        String[] words = {app.getString(ResourceIds.StringIds.userAgreement),
                app.getString(ResourceIds.StringIds.privacyPolicy)};
        int linkColor = app.getColor(ResourceIds.ColorIds.link);
        for (int i = 0; i < 2; i++) {
            int start = spanned.getSpanStart(links[i]);
            assertEquals(words[i], spanned.subSequence(start, spanned.getSpanEnd(links[i])).toString());
            // Reads the colour spans covering the link's first character; the first of them must
            // carry the link colour.
            ForegroundColorSpan[] colours = spanned.getSpans(start, start + 1, ForegroundColorSpan.class);
            assertEquals(linkColor, colours[0].getForegroundColor());
        }
        assertTrue(activity.findViewById(ResourceIds.ViewIds.agree).isShown());
        assertTrue(activity.findViewById(ResourceIds.ViewIds.decline).isShown());
    }

    @Test
    public void agreeStoresFlagStartsSdksAndOpensMain() {
        SActivity activity = launch();
        ((Button) activity.findViewById(ResourceIds.ViewIds.agree)).performClick();
        // Idles so the SDK start answers posted during the click are delivered before
        // mimoInitialized is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(com.jaltalor.advert.AdGate.isAgreed());
        assertTrue(MiCommplatform.getInstance().userAgreed);
        assertTrue(app.mimoInitialized);
        assertEquals(View.GONE, panel(activity).getVisibility());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // A second launch in the same test finds the stored flag, keeps the panel gone and goes
        // straight to MainActivity.
        SActivity again = launch();
        assertEquals(View.GONE, panel(again).getVisibility());
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void declineShowsToastAndStoresNothing() {
        SActivity activity = launch();
        ((Button) activity.findViewById(ResourceIds.ViewIds.decline)).performClick();
        assertEquals(app.getString(ResourceIds.StringIds.declined), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertFalse(com.jaltalor.advert.AdGate.isAgreed());
        // The package-named preferences stay empty, so decline writes neither the agreement flag
        // nor anything else.
        assertTrue(app.getSharedPreferences(app.getPackageName(), 0).getAll().isEmpty());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void eachLinkOpensItsPageInWebScreen() {
        SActivity activity = launch();
        TextView text = activity.findViewById(ResourceIds.ViewIds.agreementText);
        Spanned spanned = (Spanned) text.getText();
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        int[] urls = {ResourceIds.StringIds.userAgreementUrl, ResourceIds.StringIds.privacyPolicyUrl};
        for (int i = 0; i < 2; i++) {
            // Clicking a span directly starts WActivity; the URL travels as a string extra on that
            // intent.
            links[i].onClick(text);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(WActivity.class.getName(), intent.getComponent().getClassName());
            // Building WActivity from the same intent checks that the screen reads the extra and
            // loads it into its WebView, the first child of content.
            WActivity web = Robolectric.buildActivity(WActivity.class, intent).setup().get();
            assertEquals(app.getString(urls[i]), intent.getStringExtra(StringDecoder.decode(new byte[]{}, "")));
            WebView page = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals(app.getString(urls[i]), shadowOf(page).getLastLoadedUrl());
        }
    }
}
