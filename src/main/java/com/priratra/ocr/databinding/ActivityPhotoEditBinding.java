/*
 * Binds the activity_photo_edit layout: a crop image view, a status bar view and five included
 * button layouts, each wrapped in its own binding. bind finds each required child by id. For an
 * included layout it passes the found view straight to that layout's bind, so the nested bindings
 * exist before the outer one is built. If any lookup returns null it throws with that id's
 * resource name. inflate only builds the tree and delegates to bind.
 */
package com.priratra.ocr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.priratra.ocr.R;

import me.pqpo.smartcropperlib.view.CropImageView;

public final class ActivityPhotoEditBinding implements ViewBinding {
    
    private final LinearLayout rootView;
    
    /**
     * The button fields are nested bindings rather than views. Each one's root is the view found
     * under its id, so buttonClose.getRoot() is the view with id button_close.
     */
    public final ButtonCloseBinding buttonClose;
    
    public final ButtonOkBinding buttonOk;
    
    public final ButtonCropResetBinding buttonRotateCropreset;
    
    public final ButtonLeftRotateBinding buttonRotateLeft;
    
    public final ButtonRightRotateBinding buttonRotateRight;
    
    /**
     * Crop view from the smartcropper library, found by id like the other children.
     */
    public final CropImageView smartIvCrop;
    
    /**
     * Typed as plain View, so any view type carrying this id is accepted.
     */
    public final View statusBar;
    
    /**
     * Private, so instances come only from bind, after every child has been found.
     */
    private ActivityPhotoEditBinding(LinearLayout rootView, ButtonCloseBinding buttonClose,
            ButtonOkBinding buttonOk, ButtonCropResetBinding buttonRotateCropreset,
            ButtonLeftRotateBinding buttonRotateLeft, ButtonRightRotateBinding buttonRotateRight,
            CropImageView smartIvCrop, View statusBar) {
        this.rootView = rootView;
        this.buttonClose = buttonClose;
        this.buttonOk = buttonOk;
        this.buttonRotateCropreset = buttonRotateCropreset;
        this.buttonRotateLeft = buttonRotateLeft;
        this.buttonRotateRight = buttonRotateRight;
        this.smartIvCrop = smartIvCrop;
        this.statusBar = statusBar;
    }
    
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
    
    public static ActivityPhotoEditBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }
    
    public static ActivityPhotoEditBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached and added by hand below. parent must be non-null when attachToParent
        // is true.
        View root = inflater.inflate(R.layout.activity_photo_edit, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
    
    /**
     * The five included buttons are checked and wrapped first, then the crop view and status bar.
     * The first null in that order is the one reported.
     */
    public static ActivityPhotoEditBinding bind(@NonNull View rootView) {
        // On the first missing child view, leave the block with its id and report it below.
        int id;
        missingId: {
            id = R.id.button_close;
            View buttonClose = ViewBindings.findChildViewById(rootView, id);
            if (buttonClose == null) {
                break missingId;
            }
            // ButtonCloseBinding.bind casts the found view to LinearLayout, so if button_close is
            // not a LinearLayout this throws ClassCastException before the later ids are checked.
            ButtonCloseBinding binding_buttonClose = ButtonCloseBinding.bind(buttonClose);
            
            id = R.id.button_ok;
            View buttonOk = ViewBindings.findChildViewById(rootView, id);
            if (buttonOk == null) {
                break missingId;
            }
            ButtonOkBinding binding_buttonOk = ButtonOkBinding.bind(buttonOk);
            
            id = R.id.button_rotate_cropreset;
            View buttonRotateCropreset = ViewBindings.findChildViewById(rootView, id);
            if (buttonRotateCropreset == null) {
                break missingId;
            }
            // Each nested bind runs right after its own null check, so a failure inside it happens
            // before any later id is looked up.
            ButtonCropResetBinding binding_buttonRotateCropreset = ButtonCropResetBinding.bind(buttonRotateCropreset);
            
            id = R.id.button_rotate_left;
            View buttonRotateLeft = ViewBindings.findChildViewById(rootView, id);
            if (buttonRotateLeft == null) {
                break missingId;
            }
            ButtonLeftRotateBinding binding_buttonRotateLeft = ButtonLeftRotateBinding.bind(buttonRotateLeft);
            
            id = R.id.button_rotate_right;
            View buttonRotateRight = ViewBindings.findChildViewById(rootView, id);
            if (buttonRotateRight == null) {
                break missingId;
            }
            ButtonRightRotateBinding binding_buttonRotateRight = ButtonRightRotateBinding.bind(buttonRotateRight);
            
            id = R.id.smart_iv_crop;
            CropImageView smartIvCrop = ViewBindings.findChildViewById(rootView, id);
            if (smartIvCrop == null) {
                break missingId;
            }
            
            id = R.id.statusBar;
            View statusBar = ViewBindings.findChildViewById(rootView, id);
            if (statusBar == null) {
                break missingId;
            }
            
            // Reached only when all seven lookups succeeded, so no field is null.
            return new ActivityPhotoEditBinding((LinearLayout) rootView, binding_buttonClose,
                    binding_buttonOk, binding_buttonRotateCropreset, binding_buttonRotateLeft,
                    binding_buttonRotateRight, smartIvCrop, statusBar);
        }
        // id holds the value of the lookup that failed. Its resource name is put in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
