/*
 * Binds the fragment_crop layout, which holds a CropImageView from the smartcropper library, to a
 * holder of its LinearLayout root and six required child views. inflate builds the tree and bind
 * resolves each id below the root, failing at the first absent one. As a result, every public
 * field of a returned binding is non-null.
 */
package com.velritec.txtextract.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velritec.txtextract.R;

import me.pqpo.smartcropperlib.view.CropImageView;

public final class FragmentCropBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * all, turnLeft and turnRight are LinearLayouts in this layout, not TextViews as the same-named
   * all in the share dialog binding is.
   */
  @NonNull
  public final LinearLayout all;

  @NonNull
  public final ImageView back;

  /**
   * Typed as the library's CropImageView; the view under the crop id must be that class or a
   * subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final CropImageView crop;

  @NonNull
  public final ImageView next;

  @NonNull
  public final LinearLayout turnLeft;

  @NonNull
  public final LinearLayout turnRight;

  private FragmentCropBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout all,
      @NonNull ImageView back, @NonNull CropImageView crop, @NonNull ImageView next,
      @NonNull LinearLayout turnLeft, @NonNull LinearLayout turnRight) {
    this.rootView = rootView;
    this.all = all;
    this.back = back;
    this.crop = crop;
    this.next = next;
    this.turnLeft = turnLeft;
    this.turnRight = turnRight;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCropBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCropBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflated view, not the parent, comes back and reaches bind.
    View root = inflater.inflate(R.layout.fragment_crop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCropBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the exception naming its id.
    int id;
    // The six lookups run in the order all, back, crop, next, turn_left, turn_right; id tracks the
    // one in progress for the message below.
    missingId: {
      id = R.id.all;
      LinearLayout all = ViewBindings.findChildViewById(rootView, id);
      if (all == null) {
        break missingId;
      }

      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.crop;
      CropImageView crop = ViewBindings.findChildViewById(rootView, id);
      if (crop == null) {
        break missingId;
      }

      id = R.id.next;
      ImageView next = ViewBindings.findChildViewById(rootView, id);
      if (next == null) {
        break missingId;
      }

      id = R.id.turn_left;
      LinearLayout turnLeft = ViewBindings.findChildViewById(rootView, id);
      if (turnLeft == null) {
        break missingId;
      }

      id = R.id.turn_right;
      LinearLayout turnRight = ViewBindings.findChildViewById(rootView, id);
      if (turnRight == null) {
        break missingId;
      }

      return new FragmentCropBinding((LinearLayout) rootView, all, back, crop, next, turnLeft,
          turnRight);
    }
    // If turn_right alone is missing, all five earlier lookups succeed and the message ends with
    // the name in package:id/turn_right form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
