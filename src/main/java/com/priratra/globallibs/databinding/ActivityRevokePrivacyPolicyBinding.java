package com.priratra.globallibs.databinding;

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

import com.priratra.globallibs.R;

/**
 * Binding for R.layout.activity_revoke_privacy_policy, the page that withdraws the privacy consent.
 * tip and msg are empty in the layout; RevokePrivacyPolicyActivity writes them with the app name.
 */
public final class ActivityRevokePrivacyPolicyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final View bar;

  @NonNull
  public final TextView confirm;

  @NonNull
  public final TextView msg;

  @NonNull
  public final TextView tip;

  private ActivityRevokePrivacyPolicyBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView back, @NonNull View bar, @NonNull TextView confirm, @NonNull TextView msg,
      @NonNull TextView tip) {
    this.rootView = rootView;
    this.back = back;
    this.bar = bar;
    this.confirm = confirm;
    this.msg = msg;
    this.tip = tip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRevokePrivacyPolicyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRevokePrivacyPolicyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, so the activity can pass the root straight to setContentView.
    View root = inflater.inflate(R.layout.activity_revoke_privacy_policy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRevokePrivacyPolicyBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the exception naming its id.
    int id;
    missingId: {
      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.bar;
      // The status bar strip, painted by the activity and sized by ImmersionBar.
      View bar = ViewBindings.findChildViewById(rootView, id);
      if (bar == null) {
        break missingId;
      }

      id = R.id.confirm;
      TextView confirm = ViewBindings.findChildViewById(rootView, id);
      if (confirm == null) {
        break missingId;
      }

      id = R.id.msg;
      TextView msg = ViewBindings.findChildViewById(rootView, id);
      if (msg == null) {
        break missingId;
      }

      id = R.id.tip;
      TextView tip = ViewBindings.findChildViewById(rootView, id);
      if (tip == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws.
      return new ActivityRevokePrivacyPolicyBinding((LinearLayout) rootView, back, bar, confirm,
          msg, tip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
