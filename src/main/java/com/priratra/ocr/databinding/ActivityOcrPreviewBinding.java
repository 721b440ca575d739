/*
 * Gives typed references to the views of the activity_ocr_preview layout, so callers need no
 * lookups of their own. Either inflate overload builds the tree and hands its root to bind. bind
 * finds each required child by id in a fixed order and either returns a binding holding all ten
 * views or throws, naming the first id it could not find. Every field is final and set once in the
 * private constructor, so an instance can only come from inflate or bind.
 */
package com.priratra.ocr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.priratra.ocr.R;

/**
 * Implements ViewBinding so generic code can reach the top view through getRoot, while each public
 * field is one child of that root.
 */
public final class ActivityOcrPreviewBinding implements ViewBinding {
    
    /**
     * bind casts the passed view to LinearLayout, so a layout whose root is another type fails
     * there with ClassCastException.
     */
    private final LinearLayout rootView;
    
    public final ImageButton buttonLeftarrow;
    
    public final ImageButton buttonRightarrow;
    
    /**
     * buttonexport, copy, newline and reScanBtn are typed as RadioButton, so the views with these
     * ids in the layout must be RadioButtons.
     */
    public final RadioButton buttonexport;
    
    public final RadioButton copy;
    
    public final EditText editTextTextMultiLine;
    
    public final RadioButton newline;
    
    public final FrameLayout previewBackButton;
    
    public final TextView previewTitletextView;
    
    public final RadioButton reScanBtn;
    
    public final RecyclerView recyclerViewOcrpreview;
    
    /**
     * Private, so instances come only from bind, which passes each argument only after it has
     * found that view.
     */
    private ActivityOcrPreviewBinding(LinearLayout rootView, ImageButton buttonLeftarrow,
            ImageButton buttonRightarrow, RadioButton buttonexport, RadioButton copy,
            EditText editTextTextMultiLine, RadioButton newline, FrameLayout previewBackButton,
            TextView previewTitletextView, RadioButton reScanBtn,
            RecyclerView recyclerViewOcrpreview) {
        this.rootView = rootView;
        this.buttonLeftarrow = buttonLeftarrow;
        this.buttonRightarrow = buttonRightarrow;
        this.buttonexport = buttonexport;
        this.copy = copy;
        this.editTextTextMultiLine = editTextTextMultiLine;
        this.newline = newline;
        this.previewBackButton = previewBackButton;
        this.previewTitletextView = previewTitletextView;
        this.reScanBtn = reScanBtn;
        this.recyclerViewOcrpreview = recyclerViewOcrpreview;
    }
    
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
    
    /**
     * Inflates with no parent and no attaching, so the new tree is not added to any view group.
     */
    public static ActivityOcrPreviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }
    
    /**
     * parent must be non-null when attachToParent is true, because addView is called on it.
     */
    public static ActivityOcrPreviewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflated with attachToRoot false and added by hand below. Passing parent still
        // lets the inflater build the root's layout params from it, and inflate then returns the
        // layout root rather than the parent, which is what bind needs.
        View root = inflater.inflate(R.layout.activity_ocr_preview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
    
    /**
     * Children are checked in the order listed. If, say, both button_leftarrow and copy are
     * absent, only button_leftarrow is reported, because the block is left at the first null.
     */
    public static ActivityOcrPreviewBinding bind(@NonNull View rootView) {
        // On the first missing child view, leave the block with its id and report it below.
        int id;
        missingId: {
            id = R.id.button_leftarrow;
            ImageButton buttonLeftarrow = ViewBindings.findChildViewById(rootView, id);
            if (buttonLeftarrow == null) {
                break missingId;
            }
            
            id = R.id.button_rightarrow;
            ImageButton buttonRightarrow = ViewBindings.findChildViewById(rootView, id);
            if (buttonRightarrow == null) {
                break missingId;
            }
            
            id = R.id.buttonexport;
            RadioButton buttonexport = ViewBindings.findChildViewById(rootView, id);
            if (buttonexport == null) {
                break missingId;
            }
            
            id = R.id.copy;
            RadioButton copy = ViewBindings.findChildViewById(rootView, id);
            if (copy == null) {
                break missingId;
            }
            
            id = R.id.editTextTextMultiLine;
            EditText editTextTextMultiLine = ViewBindings.findChildViewById(rootView, id);
            if (editTextTextMultiLine == null) {
                break missingId;
            }
            
            id = R.id.newline;
            RadioButton newline = ViewBindings.findChildViewById(rootView, id);
            if (newline == null) {
                break missingId;
            }
            
            id = R.id.preview_back_button;
            FrameLayout previewBackButton = ViewBindings.findChildViewById(rootView, id);
            if (previewBackButton == null) {
                break missingId;
            }
            
            id = R.id.preview_titletextView;
            TextView previewTitletextView = ViewBindings.findChildViewById(rootView, id);
            if (previewTitletextView == null) {
                break missingId;
            }
            
            id = R.id.re_scanBtn;
            RadioButton reScanBtn = ViewBindings.findChildViewById(rootView, id);
            if (reScanBtn == null) {
                break missingId;
            }
            
            id = R.id.recyclerView_ocrpreview;
            RecyclerView recyclerViewOcrpreview = ViewBindings.findChildViewById(rootView, id);
            if (recyclerViewOcrpreview == null) {
                break missingId;
            }
            
            // Reached only when all ten lookups returned non-null, so no field of a returned
            // binding is null.
            return new ActivityOcrPreviewBinding((LinearLayout) rootView, buttonLeftarrow,
                    buttonRightarrow, buttonexport, copy, editTextTextMultiLine, newline,
                    previewBackButton, previewTitletextView, reScanBtn, recyclerViewOcrpreview);
        }
        // id still holds the value set just before the failed lookup, and getResourceName turns it
        // into a readable package:type/name string for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // A missing view is reported as an unchecked NullPointerException, so a caller that binds
        // a mismatched layout crashes unless it catches it.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
