/*
 * Binds the list_item_doc layout: a ConstraintLayout root with data, img, name, selFalse and
 * selTrue children. The inflate overloads create the view and call bind. bind checks each child in
 * that order and throws a NullPointerException naming the first missing ID. If all five are
 * present, it builds a holder whose fields are final and non-null.
 */
package com.velritec.txtextract.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velritec.txtextract.R;

public final class ListItemDocBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView data;

  @NonNull
  public final ImageView img;

  @NonNull
  public final TextView name;

  @NonNull
  public final ImageView selFalse;

  @NonNull
  public final ImageView selTrue;

  /**
   * The constructor is private, so instances come only from bind, after all five children have
   * passed the null checks.
   */
  private ListItemDocBinding(@NonNull ConstraintLayout rootView, @NonNull TextView data,
      @NonNull ImageView img, @NonNull TextView name, @NonNull ImageView selFalse,
      @NonNull ImageView selTrue) {
    this.rootView = rootView;
    this.data = data;
    this.img = img;
    this.name = name;
    this.selFalse = selFalse;
    this.selTrue = selTrue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemDocBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemDocBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view. A caller passing attachToParent true must also pass a
    // non-null parent, because addView is then called on it.
    View root = inflater.inflate(R.layout.list_item_doc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemDocBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out of the block so its ID can be reported.
    int id;
    // Leaving the block by break skips the return and reaches the throw, with id still set to the
    // child that was not found.
    missingId: {
      id = R.id.data;
      TextView data = ViewBindings.findChildViewById(rootView, id);
      if (data == null) {
        break missingId;
      }

      id = R.id.img;
      ImageView img = ViewBindings.findChildViewById(rootView, id);
      if (img == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // selFalse and selTrue are separate required images. If only one is in the layout, binding
      // fails and names that missing ID.
      id = R.id.selFalse;
      ImageView selFalse = ViewBindings.findChildViewById(rootView, id);
      if (selFalse == null) {
        break missingId;
      }

      id = R.id.selTrue;
      ImageView selTrue = ViewBindings.findChildViewById(rootView, id);
      if (selTrue == null) {
        break missingId;
      }

      // The root cast is the last step, so a root that is not a ConstraintLayout throws a
      // ClassCastException only after every child lookup succeeds.
      return new ListItemDocBinding((ConstraintLayout) rootView, data, img, name, selFalse,
          selTrue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
