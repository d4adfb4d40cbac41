// Part of the Xiaomi ad mediation stand-in (com.xiaomi.ad.mediation): the error a failed load answers.
package com.xiaomi.ad.mediation;

public class MMAdError {
    public final int errorCode;
    public final String errorMessage;

    public MMAdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "MMAdError{" + errorCode + ", " + errorMessage + "}";
    }
}
