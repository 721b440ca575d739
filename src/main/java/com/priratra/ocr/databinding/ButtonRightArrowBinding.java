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
 * Binding for the included button_right_arrow layout, the next button of the picture list,
 * included as button_go_next. It holds only the root, because no child view is looked up.
 */
public final class ButtonRightArrowBinding implements ViewBinding {
    
    private final LinearLayout rootView;
    
    private ButtonRightArrowBinding(LinearLayout rootView) {
        this.rootView = rootView;
    }
    
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
    
    public static ButtonRightArrowBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }
    
    public static ButtonRightArrowBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.button_right_arrow, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
    
    /**
     * The include's id replaces the root's own id, and the activity listens on the root.
     */
    public static ButtonRightArrowBinding bind(@NonNull View rootView) {
        // With no child lookups to fail first, a null root is rejected here, naming the parameter.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        
        // The root must be a LinearLayout, or this cast throws ClassCastException.
        return new ButtonRightArrowBinding((LinearLayout) rootView);
    }
}
