// Stand-in for the UMP consent SDK (com.google.android.ump), which no registry serves here: only
// the type ConsentRequestParameters.Builder.setConsentDebugSettings takes (GDPRManager gives
// null).
package com.google.android.ump;

public final class ConsentDebugSettings {

    private ConsentDebugSettings() {
    }
}
