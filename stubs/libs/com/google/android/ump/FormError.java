// Stand-in for the UMP consent SDK (com.google.android.ump), which no registry serves here: only
// the type the app names. No form ever fails here, so none is ever made and callbacks get null.
package com.google.android.ump;

public final class FormError {

    private FormError() {
    }
}
