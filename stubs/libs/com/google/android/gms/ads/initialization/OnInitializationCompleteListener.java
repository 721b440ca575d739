// Stand-in for Google Mobile Ads (com.google.android.gms.ads), which no registry serves here: only
// the listener AdMob.init implements.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
