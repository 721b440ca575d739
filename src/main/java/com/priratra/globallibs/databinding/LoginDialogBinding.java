package com.priratra.globallibs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.priratra.globallibs.R;

/**
 * Binds login_dialog, the frame of LoginDialog. It has no fields: the NavHostFragment inside is
 * reached by LoginDialog through its id, nav_host_fragment_activity_main, and the child fragment
 * manager builds it while the layout inflates.
 */
public final class LoginDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private LoginDialogBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // LoginDialog passes its own inflater, whose factory turns the <fragment> tag into a child
    // NavHostFragment with its view already created.
    View root = inflater.inflate(R.layout.login_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginDialogBinding bind(@NonNull View rootView) {
    // No child is looked up; a root that is not a LinearLayout throws ClassCastException here.
    return new LoginDialogBinding((LinearLayout) rootView);
  }
}
