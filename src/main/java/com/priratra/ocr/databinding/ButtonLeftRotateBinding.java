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
 * Binding for the included button_left_rotate layout, the rotate-left button: activity_photo_edit
 * includes it as button_rotate_left and activity_pic_list as button_leftrotation. It holds only
 * the root, because no child view is looked up.
 */
public final class ButtonLeftRotateBinding implements ViewBinding {
    
    private final LinearLayout rootView;
    
    private ButtonLeftRotateBinding(LinearLayout rootView) {
        this.rootView = rootView;
    }
    
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
    
    public static ButtonLeftRotateBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }
    
    public static ButtonLeftRotateBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.button_left_rotate, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
    
    /**
     * Each include is a separate root, so each gets its own binding.
     */
    public static ButtonLeftRotateBinding bind(@NonNull View rootView) {
        // With no child lookups to fail first, a null root is rejected here, naming the parameter.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        
        // The root must be a LinearLayout, or this cast throws ClassCastException.
        return new ButtonLeftRotateBinding((LinearLayout) rootView);
    }
}
