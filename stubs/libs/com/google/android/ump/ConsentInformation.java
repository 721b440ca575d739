// Stand-in for the UMP consent SDK (com.google.android.ump), which no registry serves here: only
// the members GDPRManager calls. It answers as for a user outside any consent region: the update
// succeeds, consent is not required, no privacy options are needed and ads may be requested.
package com.google.android.ump;

import android.app.Activity;

public interface ConsentInformation {

    /**
     * Always true: no consent is required here.
     */
    boolean canRequestAds();

    /**
     * UNKNOWN until an update succeeds (and again after reset), then NOT_REQUIRED.
     */
    int getConsentStatus();

    PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus();

    /**
     * Succeeds on the main thread after the call returns.
     */
    void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener successListener,
            OnConsentInfoUpdateFailureListener failureListener);

    void reset();

    final class ConsentStatus {
        public static final int UNKNOWN = 0;
        public static final int NOT_REQUIRED = 1;
        public static final int REQUIRED = 2;
        public static final int OBTAINED = 3;

        private ConsentStatus() {
        }
    }

    enum PrivacyOptionsRequirementStatus {
        UNKNOWN, NOT_REQUIRED, REQUIRED
    }

    interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }
}
