// Stand-in for the game center's sign-in and exit service. A login fails with -102 unless a run
// has given it an account; then it answers 0 with that account. An exit answers 10001.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

public class MiCommplatform {
    private static final MiCommplatform instance = new MiCommplatform();
    public boolean userAgreed;
    private MiAccountInfo account;

    public static MiCommplatform getInstance() {
        return instance;
    }

    public void setAccount(MiAccountInfo account) {
        this.account = account;
    }

    public void onUserAgreed(Activity activity) {
        userAgreed = true;
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.finishLoginProcess(account == null ? -102 : 0, account));
    }

    public void miAppExit(Activity activity, OnExitListner listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onExit(10001));
    }
}
