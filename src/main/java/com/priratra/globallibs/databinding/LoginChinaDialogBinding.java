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
import com.priratra.globallibs.ui.view.AgreeUserAgreement;

/**
 * Holds the views of R.layout.login_china_dialog, the WeChat page of LoginDialog: the close button,
 * the WeChat button, the link to phone login and the consent row. All four are required.
 */
public final class LoginChinaDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AgreeUserAgreement agreeUserAgreement;

  @NonNull
  public final ImageView back;

  @NonNull
  public final TextView btnLogin;

  @NonNull
  public final TextView toPhoneLogin;

  private LoginChinaDialogBinding(@NonNull LinearLayout rootView,
      @NonNull AgreeUserAgreement agreeUserAgreement, @NonNull ImageView back,
      @NonNull TextView btnLogin, @NonNull TextView toPhoneLogin) {
    this.rootView = rootView;
    this.agreeUserAgreement = agreeUserAgreement;
    this.back = back;
    this.btnLogin = btnLogin;
    this.toPhoneLogin = toPhoneLogin;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginChinaDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginChinaDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.login_china_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginChinaDialogBinding bind(@NonNull View rootView) {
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

      id = R.id.btn_login;
      TextView btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.to_phone_login;
      TextView toPhoneLogin = ViewBindings.findChildViewById(rootView, id);
      if (toPhoneLogin == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws.
      return new LoginChinaDialogBinding((LinearLayout) rootView, agreeUserAgreement, back,
          btnLogin, toPhoneLogin);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
