// Stand-in for Google Mobile Ads (com.google.android.gms.ads), which no registry serves here: only
// the type AdMob.init's listener receives.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
