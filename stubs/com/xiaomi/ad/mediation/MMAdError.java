// Stand-in for the ad SDK's error.
package com.xiaomi.ad.mediation;

public class MMAdError {
    public static final int LOAD_NO_AD = -300;
    public final int errorCode;
    public final String errorMessage;

    public MMAdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return errorCode + " " + errorMessage;
    }
}
