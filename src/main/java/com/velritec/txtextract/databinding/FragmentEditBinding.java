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
import androidx.viewpager2.widget.ViewPager2;

import com.velritec.txtextract.R;

/**
 * Holds the views of fragment_edit, the page where the collected images are paged, rotated and
 * cropped before they are submitted. All ten children are required, so no field is null.
 */
public final class FragmentEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView add;

  @NonNull
  public final ImageView back;

  @NonNull
  public final LinearLayout crop;

  @NonNull
  public final ImageView left;

  @NonNull
  public final TextView next;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final TextView pagetextView;

  @NonNull
  public final ImageView right;

  @NonNull
  public final LinearLayout turnLeft;

  @NonNull
  public final LinearLayout turnRight;

  private FragmentEditBinding(@NonNull LinearLayout rootView, @NonNull TextView add,
      @NonNull ImageView back, @NonNull LinearLayout crop, @NonNull ImageView left,
      @NonNull TextView next, @NonNull ViewPager2 pager, @NonNull TextView pagetextView,
      @NonNull ImageView right, @NonNull LinearLayout turnLeft, @NonNull LinearLayout turnRight) {
    this.rootView = rootView;
    this.add = add;
    this.back = back;
    this.crop = crop;
    this.left = left;
    this.next = next;
    this.pager = pager;
    this.pagetextView = pagetextView;
    this.right = right;
    this.turnLeft = turnLeft;
    this.turnRight = turnRight;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditBinding bind(@NonNull View rootView) {
    // Lookups run in field order; the first missing view ends the block and is the one reported.
    int id;
    missingId: {
      id = R.id.add;
      TextView add = ViewBindings.findChildViewById(rootView, id);
      if (add == null) {
        break missingId;
      }

      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.crop;
      LinearLayout crop = ViewBindings.findChildViewById(rootView, id);
      if (crop == null) {
        break missingId;
      }

      id = R.id.left;
      ImageView left = ViewBindings.findChildViewById(rootView, id);
      if (left == null) {
        break missingId;
      }

      id = R.id.next;
      TextView next = ViewBindings.findChildViewById(rootView, id);
      if (next == null) {
        break missingId;
      }

      id = R.id.pager;
      // The pager shows one item_ocr_img page per image of the new document.
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.pagetextView;
      TextView pagetextView = ViewBindings.findChildViewById(rootView, id);
      if (pagetextView == null) {
        break missingId;
      }

      id = R.id.right;
      ImageView right = ViewBindings.findChildViewById(rootView, id);
      if (right == null) {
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

      // Reached only when every child was found. The root must be a LinearLayout.
      return new FragmentEditBinding((LinearLayout) rootView, add, back, crop, left, next, pager,
          pagetextView, right, turnLeft, turnRight);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
