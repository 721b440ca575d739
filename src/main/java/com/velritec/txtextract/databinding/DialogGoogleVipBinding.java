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
 * Binds dialog_google_vip, the Google Play paywall sheet. The ids keep the camel case of the layout
 * (yearPay, monthPay, watchAD), so each field has the same name as its id.
 */
public final class DialogGoogleVipBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView close;

  @NonNull
  public final TextView monthPay;

  @NonNull
  public final TextView watchAD;

  @NonNull
  public final LinearLayout yearPay;

  @NonNull
  public final TextView yearPayText;

  private DialogGoogleVipBinding(@NonNull LinearLayout rootView, @NonNull ImageView close,
      @NonNull TextView monthPay, @NonNull TextView watchAD, @NonNull LinearLayout yearPay,
      @NonNull TextView yearPayText) {
    this.rootView = rootView;
    this.close = close;
    this.monthPay = monthPay;
    this.watchAD = watchAD;
    this.yearPay = yearPay;
    this.yearPayText = yearPayText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogGoogleVipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGoogleVipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_google_vip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGoogleVipBinding bind(@NonNull View rootView) {
    // The five lookups run in field order; the first missing view is reported by id.
    int id;
    missingId: {
      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.monthPay;
      TextView monthPay = ViewBindings.findChildViewById(rootView, id);
      if (monthPay == null) {
        break missingId;
      }

      id = R.id.watchAD;
      TextView watchAD = ViewBindings.findChildViewById(rootView, id);
      if (watchAD == null) {
        break missingId;
      }

      id = R.id.yearPay;
      // yearPay is the tappable row; its label is the separate yearPayText inside it.
      LinearLayout yearPay = ViewBindings.findChildViewById(rootView, id);
      if (yearPay == null) {
        break missingId;
      }

      id = R.id.yearPayText;
      TextView yearPayText = ViewBindings.findChildViewById(rootView, id);
      if (yearPayText == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other class throws ClassCastException here.
      return new DialogGoogleVipBinding((LinearLayout) rootView, close, monthPay, watchAD, yearPay,
          yearPayText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
