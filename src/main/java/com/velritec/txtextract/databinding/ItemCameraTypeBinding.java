/*
 * Binds the item_camera_type layout, whose single TextView is both the root and the title. bind
 * wraps the given view without any child lookups, and either inflate overload feeds it.
 */
package com.velritec.txtextract.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.velritec.txtextract.R;

public final class ItemCameraTypeBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView title;

  private ItemCameraTypeBinding(@NonNull TextView rootView, @NonNull TextView title) {
    this.rootView = rootView;
    this.title = title;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCameraTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCameraTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_camera_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Inflation never attaches on its own. attachToParent true adds the view by hand and needs a
    // non-null parent.
    return bind(root);
  }

  @NonNull
  public static ItemCameraTypeBinding bind(@NonNull View rootView) {
    // This is the only check bind makes. A null rootView throws here with the message rootView,
    // and there is no missing-ID path.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // title is rootView itself, so title and getRoot always return the same object. A root that is
    // not a TextView fails at this cast.
    TextView title = (TextView) rootView;

    return new ItemCameraTypeBinding((TextView) rootView, title);
  }
}
