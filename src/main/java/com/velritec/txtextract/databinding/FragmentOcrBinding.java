/*
 * Binds layout fragment_ocr. inflate builds the tree from R.layout.fragment_ocr, and bind finds 21
 * required children under the LinearLayout root and stores them through the private constructor.
 * The fields mix plain widgets with library containers such as ViewPager2, MotionLayout and
 * NestedScrollView, and each one is cast to its declared type at lookup. A missing id ends in
 * NullPointerException and a wrong type in ClassCastException, so no partial binding escapes.
 */
package com.velritec.txtextract.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.velritec.txtextract.R;

/**
 * Holds only view references; pager adapters, motion transitions and text content are set by
 * whoever uses the binding.
 */
public final class FragmentOcrBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final FrameLayout buttonexport;

  @NonNull
  public final FrameLayout copy;

  /**
   * The element with id editText must be an EditText or a subclass; a plain TextView with that id
   * makes bind throw ClassCastException.
   */
  @NonNull
  public final EditText editText;

  /**
   * bind casts the element with id frameLayout to ConstraintLayout, the type declared here,
   * whatever the field is called.
   */
  @NonNull
  public final ConstraintLayout frameLayout;

  @NonNull
  public final ViewPager2 imgPager;

  @NonNull
  public final ConstraintLayout imgs;

  @NonNull
  public final ImageView left;

  @NonNull
  public final MotionLayout motion;

  @NonNull
  public final TextView page;

  @NonNull
  public final FrameLayout reScanBtn;

  @NonNull
  public final ImageView right;

  @NonNull
  public final FrameLayout save;

  @NonNull
  public final NestedScrollView scroll;

  @NonNull
  public final FrameLayout seletcCopy;

  @NonNull
  public final TextView title;

  @NonNull
  public final FrameLayout toWord;

  @NonNull
  public final ImageView vipSign1;

  @NonNull
  public final ImageView vipSign2;

  @NonNull
  public final ImageView vipSign3;

  @NonNull
  public final ImageView vipSign4;

  /**
   * Takes twenty-two parameters in the order bind passes them. Several ImageView and FrameLayout
   * parameters sit side by side, so swapped arguments would compile and would bind the wrong
   * views.
   */
  private FragmentOcrBinding(@NonNull LinearLayout rootView, @NonNull ImageView back,
      @NonNull FrameLayout buttonexport, @NonNull FrameLayout copy, @NonNull EditText editText,
      @NonNull ConstraintLayout frameLayout, @NonNull ViewPager2 imgPager,
      @NonNull ConstraintLayout imgs, @NonNull ImageView left, @NonNull MotionLayout motion,
      @NonNull TextView page, @NonNull FrameLayout reScanBtn, @NonNull ImageView right,
      @NonNull FrameLayout save, @NonNull NestedScrollView scroll, @NonNull FrameLayout seletcCopy,
      @NonNull TextView title, @NonNull FrameLayout toWord, @NonNull ImageView vipSign1,
      @NonNull ImageView vipSign2, @NonNull ImageView vipSign3, @NonNull ImageView vipSign4) {
    this.rootView = rootView;
    this.back = back;
    this.buttonexport = buttonexport;
    this.copy = copy;
    this.editText = editText;
    this.frameLayout = frameLayout;
    this.imgPager = imgPager;
    this.imgs = imgs;
    this.left = left;
    this.motion = motion;
    this.page = page;
    this.reScanBtn = reScanBtn;
    this.right = right;
    this.save = save;
    this.scroll = scroll;
    this.seletcCopy = seletcCopy;
    this.title = title;
    this.toWord = toWord;
    this.vipSign1 = vipSign1;
    this.vipSign2 = vipSign2;
    this.vipSign3 = vipSign3;
    this.vipSign4 = vipSign4;
  }

  /**
   * Returns the cast root given to bind, narrowing ViewBinding's return type to LinearLayout.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent the new tree is detached, and the caller adds it wherever it belongs.
   */
  @NonNull
  public static FragmentOcrBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOcrBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_ocr, parent, false);
    // When attachToParent is true, parent must be non-null, because this step calls parent.addView
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also accepts a tree inflated by other means, provided its root is a LinearLayout and each of
   * the 21 ids appears under it with its declared type.
   */
  @NonNull
  public static FragmentOcrBinding bind(@NonNull View rootView) {
    // Look up each required child in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      // Here back is an ImageView, while the move binding casts the same R.id.back to TextView.
      // Each bind searches only under its own root, so the two layouts do not interfere.
      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.buttonexport;
      FrameLayout buttonexport = ViewBindings.findChildViewById(rootView, id);
      if (buttonexport == null) {
        break missingId;
      }

      id = R.id.copy;
      FrameLayout copy = ViewBindings.findChildViewById(rootView, id);
      if (copy == null) {
        break missingId;
      }

      id = R.id.editText;
      EditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.frameLayout;
      ConstraintLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.img_pager;
      // The cast is to ViewPager2, so the element with id img_pager must be a ViewPager2 or a
      // subclass.
      ViewPager2 imgPager = ViewBindings.findChildViewById(rootView, id);
      if (imgPager == null) {
        break missingId;
      }

      id = R.id.imgs;
      ConstraintLayout imgs = ViewBindings.findChildViewById(rootView, id);
      if (imgs == null) {
        break missingId;
      }

      id = R.id.left;
      ImageView left = ViewBindings.findChildViewById(rootView, id);
      if (left == null) {
        break missingId;
      }

      id = R.id.motion;
      // Cast to MotionLayout, which extends ConstraintLayout. A plain ConstraintLayout with id
      // motion passes the id lookup but throws ClassCastException here.
      MotionLayout motion = ViewBindings.findChildViewById(rootView, id);
      if (motion == null) {
        break missingId;
      }

      id = R.id.page;
      TextView page = ViewBindings.findChildViewById(rootView, id);
      if (page == null) {
        break missingId;
      }

      // The id re_scanBtn mixes an underscore with camel case; the field drops the underscore and
      // raises the next letter, giving reScanBtn.
      id = R.id.re_scanBtn;
      FrameLayout reScanBtn = ViewBindings.findChildViewById(rootView, id);
      if (reScanBtn == null) {
        break missingId;
      }

      id = R.id.right;
      ImageView right = ViewBindings.findChildViewById(rootView, id);
      if (right == null) {
        break missingId;
      }

      id = R.id.save;
      FrameLayout save = ViewBindings.findChildViewById(rootView, id);
      if (save == null) {
        break missingId;
      }

      id = R.id.scroll;
      NestedScrollView scroll = ViewBindings.findChildViewById(rootView, id);
      if (scroll == null) {
        break missingId;
      }

      id = R.id.seletcCopy;
      FrameLayout seletcCopy = ViewBindings.findChildViewById(rootView, id);
      if (seletcCopy == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.toWord;
      FrameLayout toWord = ViewBindings.findChildViewById(rootView, id);
      if (toWord == null) {
        break missingId;
      }

      // The four vip_sign ids are checked from 1 to 4, so with vip_sign2 and vip_sign4 both
      // missing, the message names vip_sign2.
      id = R.id.vip_sign1;
      ImageView vipSign1 = ViewBindings.findChildViewById(rootView, id);
      if (vipSign1 == null) {
        break missingId;
      }

      id = R.id.vip_sign2;
      ImageView vipSign2 = ViewBindings.findChildViewById(rootView, id);
      if (vipSign2 == null) {
        break missingId;
      }

      id = R.id.vip_sign3;
      ImageView vipSign3 = ViewBindings.findChildViewById(rootView, id);
      if (vipSign3 == null) {
        break missingId;
      }

      id = R.id.vip_sign4;
      ImageView vipSign4 = ViewBindings.findChildViewById(rootView, id);
      if (vipSign4 == null) {
        break missingId;
      }

      // The root cast comes last, so a root of the wrong type is reported only after all 21
      // children resolve.
      return new FragmentOcrBinding((LinearLayout) rootView, back, buttonexport, copy, editText,
          frameLayout, imgPager, imgs, left, motion, page, reScanBtn, right, save, scroll,
          seletcCopy, title, toWord, vipSign1, vipSign2, vipSign3, vipSign4);
    }
    // If vip_sign3 is absent, for example, the break leaves id at that value and the message ends
    // with "com.velritec.txtextract:id/vip_sign3". Views already found are discarded.
    String missingId = rootView.getResources().getResourceName(id);
    // The full resource name is appended to the message, and bind never returns null in place of
    // throwing.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
