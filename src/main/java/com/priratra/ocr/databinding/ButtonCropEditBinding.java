/*
 * Wraps the button_crop_edit layout and exposes only its root as a LinearLayout. inflate builds
 * the tree and passes it to bind, which checks for null and casts. Other bindings also call bind
 * directly on an included view found by id.
 */
package com.priratra.ocr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.priratra.ocr.R;

public final class ButtonCropEditBinding implements ViewBinding {
    
    private final LinearLayout rootView;
    
    private ButtonCropEditBinding(LinearLayout rootView) {
        this.rootView = rootView;
    }
    
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
    
    public static ButtonCropEditBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }
    
    public static ButtonCropEditBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached, so inflate returns the layout root. parent must be non-null when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.button_crop_edit, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
    
    public static ButtonCropEditBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            // A null argument fails here with the message rootView, because @NonNull alone is not
            // checked at run time.
            throw new NullPointerException("rootView");
        }
        
        // The cast needs a LinearLayout. A view of another type throws ClassCastException.
        return new ButtonCropEditBinding((LinearLayout) rootView);
    }
}
