// Stand-in for Google Mobile Ads (com.google.android.gms.ads), which no registry serves here: only
// the type AdMob's reward listener receives.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
