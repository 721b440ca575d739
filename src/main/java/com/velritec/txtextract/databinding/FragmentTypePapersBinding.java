/*
 * Binds the fragment_type_papers layout's views to typed fields, so callers do not need their own
 * lookups. Either inflate overload builds the view tree and passes it to bind. bind looks up each
 * required child by ID and throws on the first one it cannot find. Otherwise it builds one holder
 * whose fields never change, and getRoot returns its top LinearLayout.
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

public final class FragmentTypePapersBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView doIt;

  @NonNull
  public final LinearLayout idPage;

  @NonNull
  public final ImageView img;

  @NonNull
  public final TextView tip;

  /**
   * The constructor is private, so bind is the only way to get an instance, and each field is set
   * exactly once here.
   */
  private FragmentTypePapersBinding(@NonNull LinearLayout rootView, @NonNull TextView doIt,
      @NonNull LinearLayout idPage, @NonNull ImageView img, @NonNull TextView tip) {
    this.rootView = rootView;
    this.doIt = doIt;
    this.idPage = idPage;
    this.img = img;
    this.tip = tip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTypePapersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTypePapersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is always inflated detached, and parent is passed only for its layout params.
    // Attaching is done by hand below, so attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_type_papers, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTypePapersBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out of the block so its ID can be reported.
    int id;
    missingId: {
      id = R.id.do_it;
      TextView doIt = ViewBindings.findChildViewById(rootView, id);
      if (doIt == null) {
        break missingId;
      }

      // idPage is the root itself, so this cast runs before img and tip are looked up. A root that
      // is not a LinearLayout fails here with a ClassCastException instead of a missing-ID
      // message.
      LinearLayout idPage = (LinearLayout) rootView;

      id = R.id.img;
      ImageView img = ViewBindings.findChildViewById(rootView, id);
      if (img == null) {
        break missingId;
      }

      id = R.id.tip;
      TextView tip = ViewBindings.findChildViewById(rootView, id);
      if (tip == null) {
        break missingId;
      }

      return new FragmentTypePapersBinding((LinearLayout) rootView, doIt, idPage, img, tip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
