/*
 * Binds the fragment_add_photo layout, whose children include a CameraX PreviewView, to a holder
 * of its LinearLayout root and nine required child views. Callers either inflate the layout
 * through one of the two inflate methods or pass an existing tree straight to bind; in both cases
 * bind is where every id is checked. The fields are final and set only by the private constructor,
 * so a binding keeps the same view references for its whole life.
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
import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velritec.txtextract.R;

public final class FragmentAddPhotoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final TextView batch;

  @NonNull
  public final ImageView capture;

  @NonNull
  public final TextView imgSize;

  @NonNull
  public final ImageView imgs;

  @NonNull
  public final LinearLayout oneMore;

  /**
   * Typed as CameraX's PreviewView; the view under preview_view in the layout must be of that
   * class, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final PreviewView previewView;

  @NonNull
  public final ImageView select;

  @NonNull
  public final TextView simple;

  /**
   * Ten parameters: the root first, then the children in the same alphabetical id order that bind
   * uses.
   */
  private FragmentAddPhotoBinding(@NonNull LinearLayout rootView, @NonNull ImageView back,
      @NonNull TextView batch, @NonNull ImageView capture, @NonNull TextView imgSize,
      @NonNull ImageView imgs, @NonNull LinearLayout oneMore, @NonNull PreviewView previewView,
      @NonNull ImageView select, @NonNull TextView simple) {
    this.rootView = rootView;
    this.back = back;
    this.batch = batch;
    this.capture = capture;
    this.imgSize = imgSize;
    this.imgs = imgs;
    this.oneMore = oneMore;
    this.previewView = previewView;
    this.select = select;
    this.simple = simple;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets LayoutInflater take layout params from the
    // parent without adding the view, and keeps the return value the inflated view rather than the
    // parent.
    View root = inflater.inflate(R.layout.fragment_add_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddPhotoBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the exception naming its id.
    int id;
    // Nine lookups, each guarded the same way; because id is reassigned before every lookup, a
    // failure at img_size, say, reports img_size even though back, batch and capture were already
    // found.
    missingId: {
      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.batch;
      TextView batch = ViewBindings.findChildViewById(rootView, id);
      if (batch == null) {
        break missingId;
      }

      id = R.id.capture;
      ImageView capture = ViewBindings.findChildViewById(rootView, id);
      if (capture == null) {
        break missingId;
      }

      id = R.id.img_size;
      TextView imgSize = ViewBindings.findChildViewById(rootView, id);
      if (imgSize == null) {
        break missingId;
      }

      id = R.id.imgs;
      ImageView imgs = ViewBindings.findChildViewById(rootView, id);
      if (imgs == null) {
        break missingId;
      }

      id = R.id.one_more;
      LinearLayout oneMore = ViewBindings.findChildViewById(rootView, id);
      if (oneMore == null) {
        break missingId;
      }

      id = R.id.preview_view;
      PreviewView previewView = ViewBindings.findChildViewById(rootView, id);
      if (previewView == null) {
        break missingId;
      }

      id = R.id.select;
      ImageView select = ViewBindings.findChildViewById(rootView, id);
      if (select == null) {
        break missingId;
      }

      id = R.id.simple;
      TextView simple = ViewBindings.findChildViewById(rootView, id);
      if (simple == null) {
        break missingId;
      }

      return new FragmentAddPhotoBinding((LinearLayout) rootView, back, batch, capture, imgSize,
          imgs, oneMore, previewView, select, simple);
    }
    // getResourceName turns the integer id back into its package:type/name text for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
