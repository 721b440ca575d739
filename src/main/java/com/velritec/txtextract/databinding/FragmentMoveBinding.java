/*
 * Binds layout fragment_move in the same way. inflate builds the tree, and bind finds five
 * required children under its LinearLayout root. It then either returns a filled binding or throws
 * NullPointerException naming the first missing id.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velritec.txtextract.R;

public final class FragmentMoveBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView back;

  @NonNull
  public final TextView move;

  @NonNull
  public final ImageView newFolder;

  /**
   * Only the RecyclerView reference is held; no adapter or layout manager is set here, so the user
   * of the binding supplies them.
   */
  @NonNull
  public final RecyclerView recycle;

  @NonNull
  public final ImageView sort;

  private FragmentMoveBinding(@NonNull LinearLayout rootView, @NonNull TextView back,
      @NonNull TextView move, @NonNull ImageView newFolder, @NonNull RecyclerView recycle,
      @NonNull ImageView sort) {
    this.rootView = rootView;
    this.back = back;
    this.move = move;
    this.newFolder = newFolder;
    this.recycle = recycle;
    this.sort = sort;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMoveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMoveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the returned view as the layout root that bind expects; attaching, when asked
    // for, happens afterwards through parent.addView.
    View root = inflater.inflate(R.layout.fragment_move, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMoveBinding bind(@NonNull View rootView) {
    // Look up each required child in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      // Cast to TextView at this assignment, so the element with id back in fragment_move must be
      // a TextView or a subclass.
      id = R.id.back;
      TextView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.move;
      TextView move = ViewBindings.findChildViewById(rootView, id);
      if (move == null) {
        break missingId;
      }

      id = R.id.new_folder;
      ImageView newFolder = ViewBindings.findChildViewById(rootView, id);
      if (newFolder == null) {
        break missingId;
      }

      id = R.id.recycle;
      RecyclerView recycle = ViewBindings.findChildViewById(rootView, id);
      if (recycle == null) {
        break missingId;
      }

      id = R.id.sort;
      ImageView sort = ViewBindings.findChildViewById(rootView, id);
      if (sort == null) {
        break missingId;
      }

      // With all five found, the root is cast to LinearLayout; a different root type throws
      // ClassCastException instead of the missing-id NullPointerException.
      return new FragmentMoveBinding((LinearLayout) rootView, back, move, newFolder, recycle, sort);
    }
    // If only sort is missing, id still holds R.id.sort and the message ends in
    // "com.velritec.txtextract:id/sort".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
