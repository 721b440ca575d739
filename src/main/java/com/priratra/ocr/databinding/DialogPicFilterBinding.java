package com.priratra.ocr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.priratra.ocr.R;

/**
 * Binding for dialog_pic_filter, the filter comparison dialog that OpencvTestDialog inflates.
 * Every child field is non-null once an instance exists, because bind throws before the
 * constructor runs if any required view is missing.
 */
public final class DialogPicFilterBinding implements ViewBinding {
    
    private final ConstraintLayout rootView;
    
    public final Button btnClose;
    
    public final Button buttonOpencv;
    
    public final Button buttonOther;
    
    public final ImageView imageView4;
    
    public final SeekBar seekBar1;
    
    private DialogPicFilterBinding(ConstraintLayout rootView, Button btnClose,
            Button buttonOpencv, Button buttonOther, ImageView imageView4, SeekBar seekBar1) {
        this.rootView = rootView;
        this.btnClose = btnClose;
        this.buttonOpencv = buttonOpencv;
        this.buttonOther = buttonOther;
        this.imageView4 = imageView4;
        this.seekBar1 = seekBar1;
    }
    
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
    
    public static DialogPicFilterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }
    
    /**
     * If attachToParent is true, parent must be non-null, or addView throws NullPointerException.
     * A dialog fragment passes its container with attachToParent false.
     */
    public static DialogPicFilterBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_pic_filter, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
    
    /**
     * rootView must be the ConstraintLayout root of this layout, or the cast at construction
     * throws ClassCastException. Lookups run in field order, so only the first missing id is
     * reported.
     */
    public static DialogPicFilterBinding bind(@NonNull View rootView) {
        // On the first missing child view, leave the block with its id and report it below.
        int id;
        missingId: {
            id = R.id.btn_close;
            Button btnClose = ViewBindings.findChildViewById(rootView, id);
            if (btnClose == null) {
                break missingId;
            }
            
            id = R.id.button_opencv;
            Button buttonOpencv = ViewBindings.findChildViewById(rootView, id);
            if (buttonOpencv == null) {
                break missingId;
            }
            
            id = R.id.button_other;
            Button buttonOther = ViewBindings.findChildViewById(rootView, id);
            if (buttonOther == null) {
                break missingId;
            }
            
            id = R.id.imageView4;
            ImageView imageView4 = ViewBindings.findChildViewById(rootView, id);
            if (imageView4 == null) {
                break missingId;
            }
            
            id = R.id.seekBar1;
            SeekBar seekBar1 = ViewBindings.findChildViewById(rootView, id);
            if (seekBar1 == null) {
                break missingId;
            }
            
            return new DialogPicFilterBinding((ConstraintLayout) rootView, btnClose, buttonOpencv,
                    buttonOther, imageView4, seekBar1);
        }
        // getResourceName returns the package:type/entry form, so the message names the missing
        // view rather than a bare integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
