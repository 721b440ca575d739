/*
 * Binds the fragment_type_tip layout's views to typed fields. Both inflate paths end in bind,
 * which checks six child IDs in a fixed order. bind stops at the first missing child and reports
 * its resource name in a NullPointerException. When every child is found, bind builds one holder
 * whose public fields are final, and getRoot returns the LinearLayout at the top.
 */
package com.velritec.txtextract.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velritec.txtextract.R;

public final class FragmentTypeTipBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final ImageView doNotTipSelect;

  @NonNull
  public final LinearLayout dontTip;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView start;

  @NonNull
  public final TextView tip;

  private FragmentTypeTipBinding(@NonNull LinearLayout rootView, @NonNull TextView cancel,
      @NonNull LinearLayout content, @NonNull ImageView doNotTipSelect,
      @NonNull LinearLayout dontTip, @NonNull ImageView image, @NonNull TextView start,
      @NonNull TextView tip) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.content = content;
    this.doNotTipSelect = doNotTipSelect;
    this.dontTip = dontTip;
    this.image = image;
    this.start = start;
    this.tip = tip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTypeTipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTypeTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches the view itself. With attachToParent true the view is added by
    // hand, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_type_tip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTypeTipBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out of the block so its ID can be reported.
    int id;
    // The id variable is updated before every lookup, so after a break it still holds the ID that
    // failed. For example, if cancel exists but do_not_tip_select does not, the message names
    // do_not_tip_select.
    missingId: {
      id = R.id.cancel;
      TextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      // content is the root view, not a looked-up child, so it has no null check. A root of
      // another type fails at this cast, after cancel has already been checked.
      LinearLayout content = (LinearLayout) rootView;

      id = R.id.do_not_tip_select;
      ImageView doNotTipSelect = ViewBindings.findChildViewById(rootView, id);
      if (doNotTipSelect == null) {
        break missingId;
      }

      id = R.id.dont_tip;
      // findChildViewById is generic, so the result type is inferred from this declaration. A view
      // with this ID that is not a LinearLayout throws a ClassCastException here instead of being
      // reported as missing.
      LinearLayout dontTip = ViewBindings.findChildViewById(rootView, id);
      if (dontTip == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.start;
      TextView start = ViewBindings.findChildViewById(rootView, id);
      if (start == null) {
        break missingId;
      }

      id = R.id.tip;
      TextView tip = ViewBindings.findChildViewById(rootView, id);
      if (tip == null) {
        break missingId;
      }

      // rootView is cast again here for the root field, so content and getRoot return the same
      // object.
      return new FragmentTypeTipBinding((LinearLayout) rootView, cancel, content, doNotTipSelect,
          dontTip, image, start, tip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
