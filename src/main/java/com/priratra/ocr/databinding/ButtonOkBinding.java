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
 * Binding for the included button_ok layout, the confirm button of activity_photo_edit, included
 * there under its own id. It holds only the root, because no child view is looked up.
 */
public final class ButtonOkBinding implements ViewBinding {
    
    private final LinearLayout rootView;
    
    private ButtonOkBinding(LinearLayout rootView) {
        this.rootView = rootView;
    }
    
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
    
    public static ButtonOkBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }
    
    public static ButtonOkBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.button_ok, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
    
    /**
     * The activity sets its click listener on this root, so the root is the whole button.
     */
    public static ButtonOkBinding bind(@NonNull View rootView) {
        // With no child lookups to fail first, a null root is rejected here, naming the parameter.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        
        // The root must be a LinearLayout, or this cast throws ClassCastException.
        return new ButtonOkBinding((LinearLayout) rootView);
    }
}
