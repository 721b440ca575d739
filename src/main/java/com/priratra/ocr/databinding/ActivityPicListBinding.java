/*
 * Binds the activity_pic_list layout. It mixes nine plain views (buttons, text views, a recycler
 * view, an inner layout and a status bar) with five included layouts that are wrapped in nested
 * bindings. inflate builds the tree and passes it to bind. bind checks all fourteen ids in order,
 * wraps each included view as soon as it is found, and builds the binding only once every lookup
 * has succeeded. The first null lookup aborts with an exception carrying that id's resource name.
 */
package com.priratra.ocr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.priratra.ocr.R;

public final class ActivityPicListBinding implements ViewBinding {
    
    /**
     * bind casts the passed view to LinearLayout, so the layout root must be one.
     */
    private final LinearLayout rootView;
    
    /**
     * Typed as Button, so the view with id button_delcurrent must be a Button.
     */
    public final Button buttonDelcurrent;
    
    /**
     * Included layouts are exposed as their bindings, not as views. The view itself is reached
     * through getRoot.
     */
    public final ButtonRightArrowBinding buttonGoNext;
    
    public final ButtonLeftArrowBinding buttonGoPrev;
    
    /**
     * ButtonCropEditBinding holds only its root, cast to LinearLayout when it is bound.
     */
    public final ButtonCropEditBinding buttonGocrop;
    
    /**
     * Plain ImageButtons with ids button_leftarrow and button_rightarrow, separate from the
     * included go-prev and go-next arrow layouts.
     */
    public final ImageButton buttonLeftarrow;
    
    /**
     * The rotation controls are included layouts, found under button_leftrotation and
     * button_rightrotation.
     */
    public final ButtonLeftRotateBinding buttonLeftrotation;
    
    public final ImageButton buttonRightarrow;
    
    public final ButtonRightRotateBinding buttonRightrotation;
    
    /**
     * Inner LinearLayout with id linearLayout. It is a different view from rootView, although both
     * are LinearLayouts.
     */
    public final LinearLayout linearLayout;
    
    public final TextView pagetextView;
    
    public final RecyclerView recyclerView1;
    
    /**
     * Typed as plain View, so any view type with id statusBar is accepted.
     */
    public final View statusBar;
    
    public final TextView textView1;
    
    public final TextView textView2;
    
    /**
     * Private, so instances come only from bind. Several parameters share a type (three TextViews,
     * two ImageButtons), so argument order decides which view lands in which field.
     */
    private ActivityPicListBinding(LinearLayout rootView, Button buttonDelcurrent,
            ButtonRightArrowBinding buttonGoNext, ButtonLeftArrowBinding buttonGoPrev,
            ButtonCropEditBinding buttonGocrop, ImageButton buttonLeftarrow,
            ButtonLeftRotateBinding buttonLeftrotation, ImageButton buttonRightarrow,
            ButtonRightRotateBinding buttonRightrotation, LinearLayout linearLayout,
            TextView pagetextView, RecyclerView recyclerView1, View statusBar, TextView textView1,
            TextView textView2) {
        this.rootView = rootView;
        this.buttonDelcurrent = buttonDelcurrent;
        this.buttonGoNext = buttonGoNext;
        this.buttonGoPrev = buttonGoPrev;
        this.buttonGocrop = buttonGocrop;
        this.buttonLeftarrow = buttonLeftarrow;
        this.buttonLeftrotation = buttonLeftrotation;
        this.buttonRightarrow = buttonRightarrow;
        this.buttonRightrotation = buttonRightrotation;
        this.linearLayout = linearLayout;
        this.pagetextView = pagetextView;
        this.recyclerView1 = recyclerView1;
        this.statusBar = statusBar;
        this.textView1 = textView1;
        this.textView2 = textView2;
    }
    
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
    
    /**
     * Inflates without a parent, so the tree is not attached to any view group.
     */
    public static ActivityPicListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }
    
    /**
     * parent must be non-null when attachToParent is true, because addView is called on it.
     */
    public static ActivityPicListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false, so inflate returns the layout root that bind expects.
        // Attaching, if asked for, happens by hand on the next lines.
        View root = inflater.inflate(R.layout.activity_pic_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
    
    /**
     * Walks the fourteen ids in field order. The first one whose lookup returns null ends the
     * block, and only that id is reported, even if later ones are missing too.
     */
    public static ActivityPicListBinding bind(@NonNull View rootView) {
        // On the first missing child view, leave the block with its id and report it below.
        int id;
        missingId: {
            id = R.id.button_delcurrent;
            Button buttonDelcurrent = ViewBindings.findChildViewById(rootView, id);
            if (buttonDelcurrent == null) {
                break missingId;
            }
            
            id = R.id.button_go_next;
            View buttonGoNext = ViewBindings.findChildViewById(rootView, id);
            if (buttonGoNext == null) {
                break missingId;
            }
            // Wrapping happens right after the null check, so an error inside a nested bind
            // surfaces before the remaining ids are looked up.
            ButtonRightArrowBinding binding_buttonGoNext = ButtonRightArrowBinding.bind(buttonGoNext);
            
            id = R.id.button_go_prev;
            View buttonGoPrev = ViewBindings.findChildViewById(rootView, id);
            if (buttonGoPrev == null) {
                break missingId;
            }
            ButtonLeftArrowBinding binding_buttonGoPrev = ButtonLeftArrowBinding.bind(buttonGoPrev);
            
            id = R.id.button_gocrop;
            View buttonGocrop = ViewBindings.findChildViewById(rootView, id);
            if (buttonGocrop == null) {
                break missingId;
            }
            // ButtonCropEditBinding.bind casts to LinearLayout. If button_gocrop has another type,
            // this throws ClassCastException here, not the missing-view exception below.
            ButtonCropEditBinding binding_buttonGocrop = ButtonCropEditBinding.bind(buttonGocrop);
            
            // A plain child view, kept as found and not wrapped in a binding.
            id = R.id.button_leftarrow;
            ImageButton buttonLeftarrow = ViewBindings.findChildViewById(rootView, id);
            if (buttonLeftarrow == null) {
                break missingId;
            }
            
            id = R.id.button_leftrotation;
            View buttonLeftrotation = ViewBindings.findChildViewById(rootView, id);
            if (buttonLeftrotation == null) {
                break missingId;
            }
            ButtonLeftRotateBinding binding_buttonLeftrotation = ButtonLeftRotateBinding.bind(buttonLeftrotation);
            
            id = R.id.button_rightarrow;
            ImageButton buttonRightarrow = ViewBindings.findChildViewById(rootView, id);
            if (buttonRightarrow == null) {
                break missingId;
            }
            
            id = R.id.button_rightrotation;
            View buttonRightrotation = ViewBindings.findChildViewById(rootView, id);
            if (buttonRightrotation == null) {
                break missingId;
            }
            ButtonRightRotateBinding binding_buttonRightrotation = ButtonRightRotateBinding.bind(buttonRightrotation);
            
            // Looked up among the children by id, so it must be a LinearLayout in the tree, not
            // the root itself.
            id = R.id.linearLayout;
            LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
            if (linearLayout == null) {
                break missingId;
            }
            
            id = R.id.pagetextView;
            TextView pagetextView = ViewBindings.findChildViewById(rootView, id);
            if (pagetextView == null) {
                break missingId;
            }
            
            id = R.id.recyclerView1;
            RecyclerView recyclerView1 = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView1 == null) {
                break missingId;
            }
            
            id = R.id.statusBar;
            View statusBar = ViewBindings.findChildViewById(rootView, id);
            if (statusBar == null) {
                break missingId;
            }
            
            id = R.id.textView1;
            TextView textView1 = ViewBindings.findChildViewById(rootView, id);
            if (textView1 == null) {
                break missingId;
            }
            
            id = R.id.textView2;
            TextView textView2 = ViewBindings.findChildViewById(rootView, id);
            if (textView2 == null) {
                break missingId;
            }
            
            // Reached only when all fourteen lookups succeeded. Two TextViews swapped here would
            // still compile but bind the wrong views, so the order must follow the constructor.
            return new ActivityPicListBinding((LinearLayout) rootView, buttonDelcurrent,
                    binding_buttonGoNext, binding_buttonGoPrev, binding_buttonGocrop,
                    buttonLeftarrow, binding_buttonLeftrotation, buttonRightarrow,
                    binding_buttonRightrotation, linearLayout, pagetextView, recyclerView1,
                    statusBar, textView1, textView2);
        }
        // id still holds the failed lookup's value. getResourceName gives its package:type/name
        // form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // Unchecked, so binding a mismatched layout crashes the caller unless it catches the
        // exception.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
