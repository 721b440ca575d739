// Stand-in for the UMP consent SDK (com.google.android.ump), which no registry serves here: only
// the listener the app implements.
package com.google.android.ump;

public interface ConsentForm {

    interface OnConsentFormDismissedListener {
        /**
         * Null when the form closed, or when there was no form to show.
         */
        void onConsentFormDismissed(FormError formError);
    }
}
