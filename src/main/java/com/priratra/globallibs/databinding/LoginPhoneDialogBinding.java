package com.priratra.globallibs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.priratra.globallibs.R;
import com.priratra.globallibs.ui.view.AgreeUserAgreement;

/**
 * Binding for R.layout.login_phone_dialog, the phone page of LoginDialog: number and code fields,
 * the code and login buttons and the consent row. bind throws for the first of the six that is
 * missing.
 */
public final class LoginPhoneDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AgreeUserAgreement agreeUserAgreement;

  @NonNull
  public final ImageView back;

  @NonNull
  public final TextView btnGetvcode;

  @NonNull
  public final TextView btnLogin;

  @NonNull
  public final EditText editPhone;

  @NonNull
  public final EditText editVcode;

  private LoginPhoneDialogBinding(@NonNull LinearLayout rootView,
      @NonNull AgreeUserAgreement agreeUserAgreement, @NonNull ImageView back,
      @NonNull TextView btnGetvcode, @NonNull TextView btnLogin, @NonNull EditText editPhone,
      @NonNull EditText editVcode) {
    this.rootView = rootView;
    this.agreeUserAgreement = agreeUserAgreement;
    this.back = back;
    this.btnGetvcode = btnGetvcode;
    this.btnLogin = btnLogin;
    this.editPhone = editPhone;
    this.editVcode = editVcode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginPhoneDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginPhoneDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.login_phone_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginPhoneDialogBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the exception naming its id.
    int id;
    missingId: {
      id = R.id.agree_user_agreement;
      // AgreeUserAgreement inflates its own tick and texts; the page reads and sets its agreed
      // state.
      AgreeUserAgreement agreeUserAgreement = ViewBindings.findChildViewById(rootView, id);
      if (agreeUserAgreement == null) {
        break missingId;
      }

      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.btn_getvcode;
      // A TextView: PhoneLoginFragment rewrites its text and background while the resend countdown
      // runs.
      TextView btnGetvcode = ViewBindings.findChildViewById(rootView, id);
      if (btnGetvcode == null) {
        break missingId;
      }

      id = R.id.btn_login;
      TextView btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.edit_phone;
      EditText editPhone = ViewBindings.findChildViewById(rootView, id);
      if (editPhone == null) {
        break missingId;
      }

      id = R.id.edit_vcode;
      EditText editVcode = ViewBindings.findChildViewById(rootView, id);
      if (editVcode == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws.
      return new LoginPhoneDialogBinding((LinearLayout) rootView, agreeUserAgreement, back,
          btnGetvcode, btnLogin, editPhone, editVcode);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
