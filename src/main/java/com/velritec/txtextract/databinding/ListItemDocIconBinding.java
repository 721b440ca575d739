/*
 * Binds the list_item_doc_icon layout. It has the same five child IDs and field types as the
 * list_item_doc binding, but its root is a LinearLayout. Both inflate overloads end in bind. bind
 * looks up data, img, name, selFalse and selTrue in turn, and throws naming the first missing one.
 * Otherwise it returns a holder whose fields never change.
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

public final class ListItemDocIconBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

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

  private ListItemDocIconBinding(@NonNull LinearLayout rootView, @NonNull TextView data,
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
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemDocIconBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemDocIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached and added by hand only when attachToParent is true, in which
    // case parent must be non-null.
    View root = inflater.inflate(R.layout.list_item_doc_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemDocIconBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out of the block so its ID can be reported.
    int id;
    // id is updated before every lookup, so the throw after the block names exactly the child that
    // failed. For example, a missing name is reported even though data and img were found.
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

      // rootView is cast to LinearLayout only here. A layout whose root is another type binds
      // every child first and then throws a ClassCastException.
      return new ListItemDocIconBinding((LinearLayout) rootView, data, img, name, selFalse,
          selTrue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
