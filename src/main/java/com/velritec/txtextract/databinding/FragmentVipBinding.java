/*
 * Binds the fragment_vip layout to twenty-four typed child fields. These include the Banner, the
 * app's VipOption, PayMethod and MyScrollView views, two pay buttons, the coupon views and the
 * price text views. The inflate overloads produce the view tree and hand it to bind. bind checks
 * every child by ID, throws on the first one missing, and only then builds the single immutable
 * holder. getRoot gives back the top LinearLayout, which is the view to hand to the fragment.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velritec.txtextract.R;
import com.velritec.txtextract.ui.component.MyScrollView;
import com.velritec.txtextract.ui.component.PayMethod;
import com.velritec.txtextract.ui.component.VipOption;
import com.youth.banner.Banner;

public final class FragmentVipBinding implements ViewBinding {
  /**
   * The root is kept private and reached through getRoot. Each child below is public and final, so
   * a holder's references never change after bind returns.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final Banner banner;

  /**
   * bottomBtnPay and btnPay are two separate views with their own IDs. Code that updates one does
   * not touch the other.
   */
  @NonNull
  public final TextView bottomBtnPay;

  @NonNull
  public final TextView bottomOriginalPrice;

  /**
   * bottomPay and payInfo are both ConstraintLayouts. The generic lookup in bind checks that each
   * view with these IDs really is a ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout bottomPay;

  @NonNull
  public final TextView bottomPrice;

  @NonNull
  public final TextView bottomRmbSymbol;

  @NonNull
  public final TextView btnPay;

  @NonNull
  public final ConstraintLayout constraintLayout3;

  @NonNull
  public final ConstraintLayout coupon;

  @NonNull
  public final TextView couponDesc;

  @NonNull
  public final ImageView couponGet;

  @NonNull
  public final ImageView couponGot;

  @NonNull
  public final TextView couponValue;

  @NonNull
  public final TextView feedback;

  /**
   * monthVip, yearVip and permanentVip are three distinct views of the same VipOption type. bind
   * looks each one up under its own ID.
   */
  @NonNull
  public final VipOption monthVip;

  @NonNull
  public final ConstraintLayout payInfo;

  @NonNull
  public final VipOption permanentVip;

  @NonNull
  public final MyScrollView scroll;

  @NonNull
  public final TextView symbol;

  @NonNull
  public final TextView textView10;

  /**
   * wxPay and zfbPay share the PayMethod type but are bound from separate IDs.
   */
  @NonNull
  public final PayMethod wxPay;

  @NonNull
  public final VipOption yearVip;

  @NonNull
  public final PayMethod zfbPay;

  /**
   * The constructor is private and receives children already checked for null by bind. The
   * argument order must match the field list, because every parameter of the same type would
   * compile in any position.
   */
  private FragmentVipBinding(@NonNull LinearLayout rootView, @NonNull ImageView back,
      @NonNull Banner banner, @NonNull TextView bottomBtnPay,
      @NonNull TextView bottomOriginalPrice, @NonNull ConstraintLayout bottomPay,
      @NonNull TextView bottomPrice, @NonNull TextView bottomRmbSymbol,
      @NonNull TextView btnPay, @NonNull ConstraintLayout constraintLayout3,
      @NonNull ConstraintLayout coupon, @NonNull TextView couponDesc,
      @NonNull ImageView couponGet, @NonNull ImageView couponGot, @NonNull TextView couponValue,
      @NonNull TextView feedback, @NonNull VipOption monthVip, @NonNull ConstraintLayout payInfo,
      @NonNull VipOption permanentVip, @NonNull MyScrollView scroll, @NonNull TextView symbol,
      @NonNull TextView textView10, @NonNull PayMethod wxPay, @NonNull VipOption yearVip,
      @NonNull PayMethod zfbPay) {
    this.rootView = rootView;
    this.back = back;
    this.banner = banner;
    this.bottomBtnPay = bottomBtnPay;
    this.bottomOriginalPrice = bottomOriginalPrice;
    this.bottomPay = bottomPay;
    this.bottomPrice = bottomPrice;
    this.bottomRmbSymbol = bottomRmbSymbol;
    this.btnPay = btnPay;
    this.constraintLayout3 = constraintLayout3;
    this.coupon = coupon;
    this.couponDesc = couponDesc;
    this.couponGet = couponGet;
    this.couponGot = couponGot;
    this.couponValue = couponValue;
    this.feedback = feedback;
    this.monthVip = monthVip;
    this.payInfo = payInfo;
    this.permanentVip = permanentVip;
    this.scroll = scroll;
    this.symbol = symbol;
    this.textView10 = textView10;
    this.wxPay = wxPay;
    this.yearVip = yearVip;
    this.zfbPay = zfbPay;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater. The view is added to parent only after
    // inflation, and only when asked, so parent must not be null in that case.
    View root = inflater.inflate(R.layout.fragment_vip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVipBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out of the block so its ID can be reported.
    int id;
    missingId: {
      // The lookups run in ID order, and the first missing one wins. If both back and banner were
      // absent, only back would be named in the exception.
      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.banner;
      // The declared type drives the generic lookup's cast. A view with this ID of another class
      // throws a ClassCastException rather than taking the missing-ID path.
      Banner banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.bottom_btn_pay;
      TextView bottomBtnPay = ViewBindings.findChildViewById(rootView, id);
      if (bottomBtnPay == null) {
        break missingId;
      }

      id = R.id.bottom_original_price;
      TextView bottomOriginalPrice = ViewBindings.findChildViewById(rootView, id);
      if (bottomOriginalPrice == null) {
        break missingId;
      }

      id = R.id.bottom_pay;
      ConstraintLayout bottomPay = ViewBindings.findChildViewById(rootView, id);
      if (bottomPay == null) {
        break missingId;
      }

      id = R.id.bottom_price;
      TextView bottomPrice = ViewBindings.findChildViewById(rootView, id);
      if (bottomPrice == null) {
        break missingId;
      }

      id = R.id.bottom_rmb_symbol;
      TextView bottomRmbSymbol = ViewBindings.findChildViewById(rootView, id);
      if (bottomRmbSymbol == null) {
        break missingId;
      }

      id = R.id.btn_pay;
      TextView btnPay = ViewBindings.findChildViewById(rootView, id);
      if (btnPay == null) {
        break missingId;
      }

      id = R.id.constraintLayout3;
      ConstraintLayout constraintLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout3 == null) {
        break missingId;
      }

      id = R.id.coupon;
      ConstraintLayout coupon = ViewBindings.findChildViewById(rootView, id);
      if (coupon == null) {
        break missingId;
      }

      id = R.id.coupon_desc;
      TextView couponDesc = ViewBindings.findChildViewById(rootView, id);
      if (couponDesc == null) {
        break missingId;
      }

      // couponGet and couponGot are both required. A layout that drops either image fails binding
      // entirely, not just that field.
      id = R.id.coupon_get;
      ImageView couponGet = ViewBindings.findChildViewById(rootView, id);
      if (couponGet == null) {
        break missingId;
      }

      id = R.id.coupon_got;
      ImageView couponGot = ViewBindings.findChildViewById(rootView, id);
      if (couponGot == null) {
        break missingId;
      }

      id = R.id.coupon_value;
      TextView couponValue = ViewBindings.findChildViewById(rootView, id);
      if (couponValue == null) {
        break missingId;
      }

      id = R.id.feedback;
      TextView feedback = ViewBindings.findChildViewById(rootView, id);
      if (feedback == null) {
        break missingId;
      }

      id = R.id.month_vip;
      VipOption monthVip = ViewBindings.findChildViewById(rootView, id);
      if (monthVip == null) {
        break missingId;
      }

      id = R.id.payInfo;
      ConstraintLayout payInfo = ViewBindings.findChildViewById(rootView, id);
      if (payInfo == null) {
        break missingId;
      }

      id = R.id.permanent_vip;
      VipOption permanentVip = ViewBindings.findChildViewById(rootView, id);
      if (permanentVip == null) {
        break missingId;
      }

      id = R.id.scroll;
      MyScrollView scroll = ViewBindings.findChildViewById(rootView, id);
      if (scroll == null) {
        break missingId;
      }

      id = R.id.symbol;
      TextView symbol = ViewBindings.findChildViewById(rootView, id);
      if (symbol == null) {
        break missingId;
      }

      id = R.id.textView10;
      TextView textView10 = ViewBindings.findChildViewById(rootView, id);
      if (textView10 == null) {
        break missingId;
      }

      id = R.id.wx_pay;
      PayMethod wxPay = ViewBindings.findChildViewById(rootView, id);
      if (wxPay == null) {
        break missingId;
      }

      id = R.id.year_vip;
      VipOption yearVip = ViewBindings.findChildViewById(rootView, id);
      if (yearVip == null) {
        break missingId;
      }

      id = R.id.zfb_pay;
      PayMethod zfbPay = ViewBindings.findChildViewById(rootView, id);
      if (zfbPay == null) {
        break missingId;
      }

      // The root cast happens only here, after all twenty-four lookups succeed. A root of the
      // wrong type is therefore found last.
      return new FragmentVipBinding((LinearLayout) rootView, back, banner, bottomBtnPay,
          bottomOriginalPrice, bottomPay, bottomPrice, bottomRmbSymbol, btnPay,
          constraintLayout3, coupon, couponDesc, couponGet, couponGot, couponValue,
          feedback, monthVip, payInfo, permanentVip, scroll, symbol, textView10,
          wxPay, yearVip, zfbPay);
    }
    // The name has the form package:id/entry, for example com.velritec.txtextract:id/back.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
