// Stand-in for Google Mobile Ads (com.google.android.gms.ads), which no registry serves here: only
// the type AdMob's load callbacks take. Loads here never fail, so none is ever made.
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {

    LoadAdError(int code, String message) {
        super(code, message);
    }
}
