package com.priratra.ocr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.priratra.ocr.R;

/**
 * Binding for the included button_crop_reset layout, the crop reset button, included in
 * activity_photo_edit as button_rotate_cropreset. It holds only the root, because no child view is
 * looked up.
 */
public final class ButtonCropResetBinding implements ViewBinding {
    
    private final LinearLayout rootView;
    
    private ButtonCropResetBinding(LinearLayout rootView) {
        this.rootView = rootView;
    }
    
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
    
    public static ButtonCropResetBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }
    
    public static ButtonCropResetBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.button_crop_reset, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
    
    /**
     * The include's id replaces the root's own id, and the activity listens on the root.
     */
    public static ButtonCropResetBinding bind(@NonNull View rootView) {
        // With no child lookups to fail first, a null root is rejected here, naming the parameter.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        
        // The root must be a LinearLayout, or this cast throws ClassCastException.
        return new ButtonCropResetBinding((LinearLayout) rootView);
    }
}
