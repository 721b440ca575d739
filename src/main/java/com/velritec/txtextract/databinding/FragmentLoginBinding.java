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

/**
 * Binds fragment_login. mainLogin is the Google or WeChat button and otherLogin the icon that opens
 * e-mail or phone login; which is which is decided by LoginFragment, not here.
 */
public final class FragmentLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout agreementBar;

  @NonNull
  public final TextView appName;

  @NonNull
  public final ImageView back;

  @NonNull
  public final ImageView checkbox;

  @NonNull
  public final TextView mainLogin;

  @NonNull
  public final ImageView otherLogin;

  @NonNull
  public final TextView tvPrivacyPolicy;

  @NonNull
  public final TextView tvUserAgreement;

  private FragmentLoginBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout agreementBar,
      @NonNull TextView appName, @NonNull ImageView back, @NonNull ImageView checkbox,
      @NonNull TextView mainLogin, @NonNull ImageView otherLogin, @NonNull TextView tvPrivacyPolicy,
      @NonNull TextView tvUserAgreement) {
    this.rootView = rootView;
    this.agreementBar = agreementBar;
    this.appName = appName;
    this.back = back;
    this.checkbox = checkbox;
    this.mainLogin = mainLogin;
    this.otherLogin = otherLogin;
    this.tvPrivacyPolicy = tvPrivacyPolicy;
    this.tvUserAgreement = tvUserAgreement;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginBinding bind(@NonNull View rootView) {
    // The views are looked up in field order, and bind throws for the first one that is absent.
    int id;
    missingId: {
      id = R.id.agreement_bar;
      // The bar holds the checkbox and the two links; tapping it elsewhere toggles consent.
      LinearLayout agreementBar = ViewBindings.findChildViewById(rootView, id);
      if (agreementBar == null) {
        break missingId;
      }

      id = R.id.app_name;
      TextView appName = ViewBindings.findChildViewById(rootView, id);
      if (appName == null) {
        break missingId;
      }

      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.checkbox;
      ImageView checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.main_login;
      TextView mainLogin = ViewBindings.findChildViewById(rootView, id);
      if (mainLogin == null) {
        break missingId;
      }

      id = R.id.other_login;
      ImageView otherLogin = ViewBindings.findChildViewById(rootView, id);
      if (otherLogin == null) {
        break missingId;
      }

      id = R.id.tv_privacy_policy;
      TextView tvPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.tv_user_agreement;
      TextView tvUserAgreement = ViewBindings.findChildViewById(rootView, id);
      if (tvUserAgreement == null) {
        break missingId;
      }

      // The cast comes last, so a wrong root class is reported only after every child was found.
      return new FragmentLoginBinding((LinearLayout) rootView, agreementBar, appName, back,
          checkbox, mainLogin, otherLogin, tvPrivacyPolicy, tvUserAgreement);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
