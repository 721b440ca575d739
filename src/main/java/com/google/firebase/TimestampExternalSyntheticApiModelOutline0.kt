/*
 * Provides static helpers that forward to Android View methods for autofill and default focus
 * highlighting on Material text fields and navigation bar items. Each function only delegates the
 * call and adds no state or checks, and @JvmStatic lets Java code call them without the object
 * instance.
 */
package com.google.firebase

import android.view.ViewStructure
import android.view.autofill.AutofillId

import com.google.android.material.navigation.NavigationBarItemView
import com.google.android.material.textfield.TextInputLayout

object TimestampExternalSyntheticApiModelOutline0 {
    /**
     * The result may be null and is returned unchanged.
     */
    @JvmStatic
    fun autofillId(textInputLayout: TextInputLayout): AutofillId? {
        return textInputLayout.autofillId
    }

    @JvmStatic
    fun setDefaultFocusHighlightEnabled(navigationBarItemView: NavigationBarItemView, enabled: Boolean) {
        navigationBarItemView.setDefaultFocusHighlightEnabled(enabled)
    }

    /**
     * The View methods called by these helpers exist only from API level 26.
     */
    @JvmStatic
    fun provideAutofillStructure(textInputLayout: TextInputLayout, viewStructure: ViewStructure, flags: Int) {
        textInputLayout.onProvideAutofillStructure(viewStructure, flags)
    }

    @JvmStatic
    fun provideAutofillVirtualStructure(textInputLayout: TextInputLayout, viewStructure: ViewStructure, flags: Int) {
        textInputLayout.onProvideAutofillVirtualStructure(viewStructure, flags)
    }
}
