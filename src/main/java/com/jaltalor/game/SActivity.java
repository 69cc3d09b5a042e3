/*
 * Runs the full-screen splash screen that asks for agreement before any SDK starts. If AdGate
 * reports agreement or mode is 0, it goes straight to enterMain; otherwise it shows the agreement
 * panel, whose link phrases open WActivity with a URL. Agreeing stores a flag in shared
 * preferences named after the package and then enters the main screen, and declining shows a toast
 * and closes without starting anything.
 */
package com.jaltalor.game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import app.resources.ResourceIds;

import com.StringDecoder;
import com.jaltalor.advert.AdGate;
import com.jaltalor.advert.AdKeys;
import com.jaltalor.advert.AdManager;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

public class SActivity extends Activity {
    protected  View agreementView;
    private static final String tag = StringDecoder.decode(new byte[]{}, "");
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(ResourceIds.LayoutIds.activitySplash);
        // From Android P the layout is allowed to extend into the display cutout along the short
        // edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(params);
        }

        agreementView = findViewById(ResourceIds.ViewIds.agreementPanel);
        if( AdGate.isAgreed() || App.mode == 0 )
            enterMain();
        else
            showAgreement();
    }

    /**
     * Order matters: the game-center SDK is told about the agreement and AdManager gets this
     * activity before initSdks, because login later reads that activity; finish removes the splash
     * from the back stack.
     */
    private void enterMain() {
        MiCommplatform.getInstance().onUserAgreed(this);

        AdManager.getInstance().setActivity(this);
        App.getInstance().initSdks();

        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    private void showAgreement() {

        TextView tvText = agreementView.findViewById(ResourceIds.ViewIds.agreementText);
        Button btnAgree = agreementView.findViewById(ResourceIds.ViewIds.agree);
        Button btnDecline = agreementView.findViewById(ResourceIds.ViewIds.decline);

        // Both link phrases must occur inside the agreement text, since indexOf returns -1
        // otherwise and setSpan rejects a range that starts below zero.
        String str = getResources().getString(ResourceIds.StringIds.agreement);

        String str1 = getResources().getString(ResourceIds.StringIds.userAgreement);
        int start1 = str.indexOf(str1);
        String str2 = getResources().getString(ResourceIds.StringIds.privacyPolicy);
        int start2 = str.indexOf(str2);

        SpannableString ss = new SpannableString(getResources().getString(ResourceIds.StringIds.agreement));
        // Each phrase gets a color span and a LinkSpan over the same range, e.g. a phrase starting
        // at 10 with length 6 covers indexes 10 to 15, with 16 excluded.
        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, ResourceIds.ColorIds.link)), start1, start1+str1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(
                new LinkSpan(getResources().getString(ResourceIds.StringIds.userAgreementUrl)),
                start1, start1+str1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, ResourceIds.ColorIds.link)), start2, start2+str2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(
                new LinkSpan(getResources().getString(ResourceIds.StringIds.privacyPolicyUrl)),
                start2, start2+str2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvText.setText(ss);

        // 设置文本框可点击
        tvText.setMovementMethod(LinkMovementMethod.getInstance());

        btnAgree.setOnClickListener(this::onAgree);
        btnDecline.setOnClickListener(this::onDecline);

        agreementView.setVisibility(View.VISIBLE);
        // Initial focus goes to the decline button, not to agree.
        btnDecline.requestFocus();
    }

    private void onAgree(View view) {
        // apply writes the flag to disk asynchronously, and enterMain continues without waiting
        // for it.
        getSharedPreferences(getPackageName(), MODE_PRIVATE).edit()
                .putBoolean(AdKeys.keyAgreed, true)
                .apply();

        agreementView.setVisibility(View.GONE);
        enterMain();
    }

    /**
     * Closing here skips enterMain, so no SDK is initialised and the prompt appears again on the
     * next launch.
     */
    private void onDecline(View view) {
        @SuppressLint("ResourceType") Toast toast = Toast.makeText(getApplicationContext(), ResourceIds.StringIds.declined,
                Toast.LENGTH_LONG
        );
        toast.show();
        finish();
    }

    /**
     * Opens the in-app WActivity with its URL as an intent extra instead of an external browser.
     */
    class LinkSpan extends ClickableSpan {

        String url;
        public LinkSpan(String url){
            this.url = url;
        }

        @Override
        public void onClick(@NonNull View widget) {
            Intent intent = new Intent(SActivity.this, WActivity.class);
            intent.putExtra(StringDecoder.decode(new byte[]{}, ""), url);
            startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Leaves the link undecorated; its color comes from the ForegroundColorSpan
        }
    }
}
