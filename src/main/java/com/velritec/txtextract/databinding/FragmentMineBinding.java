/*
 * Wraps the view tree of layout fragment_mine in an object with one final field per required
 * child, so callers reach each view by field instead of searching by id. The two inflate methods
 * build the tree from R.layout.fragment_mine and hand it to bind. bind looks up all 32 children
 * under the root, casts the root to LinearLayout and passes everything to the private constructor.
 * A tree built by other means can go straight to bind. The caller either gets a binding with every
 * field set, or bind throws before any instance exists, so a half-filled binding is never
 * returned.
 */
package com.velritec.txtextract.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velritec.txtextract.R;

/**
 * Implements ViewBinding so code that accepts any binding can reach the root through getRoot; an
 * instance holds only references to views owned by the inflated tree and keeps no other state.
 */
public final class FragmentMineBinding implements ViewBinding {
  /**
   * Holds the view given to bind, cast to LinearLayout, and getRoot returns it unchanged; it is
   * private, unlike the child fields, so outside code reaches it only through that method.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView beian;

  /**
   * Field names are the ids rewritten in camel case, for example bottom_nav becomes bottomNav and
   * img_dot2 becomes imgDot2; ids without underscores, such as btnCamera, keep their spelling.
   */
  @NonNull
  public final ConstraintLayout bottomNav;

  /**
   * Declared as ImageButton, so the element with id btnCamera must be an ImageButton or a
   * subclass; any other type makes bind fail with ClassCastException.
   */
  @NonNull
  public final ImageButton btnCamera;

  @NonNull
  public final ConstraintLayout cancelAccount;

  @NonNull
  public final ConstraintLayout complaint;

  @NonNull
  public final ConstraintLayout feedback;

  @NonNull
  public final ImageView imageView11;

  @NonNull
  public final ImageView imageView12;

  @NonNull
  public final ImageView imageView13;

  @NonNull
  public final ImageView imageView14;

  @NonNull
  public final ImageView imageView15;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final ImageView imageView5;

  @NonNull
  public final ImageView imageView7;

  @NonNull
  public final ImageView imageView8;

  @NonNull
  public final ImageView imgDot2;

  @NonNull
  public final ImageView imgMain;

  @NonNull
  public final ImageView imgMine;

  @NonNull
  public final TextView logout;

  @NonNull
  public final ConstraintLayout privacyPolicy;

  @NonNull
  public final ConstraintLayout revoke;

  @NonNull
  public final TextView textView14;

  @NonNull
  public final TextView textView8;

  @NonNull
  public final ConstraintLayout toUp;

  @NonNull
  public final ConstraintLayout userAgreement;

  @NonNull
  public final ConstraintLayout userInfo;

  @NonNull
  public final TextView username;

  @NonNull
  public final TextView version;

  /**
   * Named after id vip_cneter with the underscore dropped and the next letter raised, so searching
   * for this field means using the id's spelling.
   */
  @NonNull
  public final ConstraintLayout vipCneter;

  @NonNull
  public final TextView vipInfo;

  @NonNull
  public final ImageView vipTag;

  @NonNull
  public final ImageView visitorHead;

  /**
   * Private, so bind is the only way to create an instance. bind passes the arguments in this
   * parameter order. Many neighbours share a type, such as the run of ImageViews, so two swapped
   * arguments would still compile and would bind the wrong views.
   */
  private FragmentMineBinding(@NonNull LinearLayout rootView, @NonNull TextView beian,
      @NonNull ConstraintLayout bottomNav, @NonNull ImageButton btnCamera,
      @NonNull ConstraintLayout cancelAccount, @NonNull ConstraintLayout complaint,
      @NonNull ConstraintLayout feedback, @NonNull ImageView imageView11,
      @NonNull ImageView imageView12, @NonNull ImageView imageView13,
      @NonNull ImageView imageView14, @NonNull ImageView imageView15, @NonNull ImageView imageView3,
      @NonNull ImageView imageView5, @NonNull ImageView imageView7, @NonNull ImageView imageView8,
      @NonNull ImageView imgDot2, @NonNull ImageView imgMain, @NonNull ImageView imgMine,
      @NonNull TextView logout, @NonNull ConstraintLayout privacyPolicy,
      @NonNull ConstraintLayout revoke, @NonNull TextView textView14, @NonNull TextView textView8,
      @NonNull ConstraintLayout toUp, @NonNull ConstraintLayout userAgreement,
      @NonNull ConstraintLayout userInfo, @NonNull TextView username, @NonNull TextView version,
      @NonNull ConstraintLayout vipCneter, @NonNull TextView vipInfo, @NonNull ImageView vipTag,
      @NonNull ImageView visitorHead) {
    // Every field is final, so a binding keeps pointing at the same view objects for its whole
    // lifetime, even if the tree is changed later.
    this.rootView = rootView;
    this.beian = beian;
    this.bottomNav = bottomNav;
    this.btnCamera = btnCamera;
    this.cancelAccount = cancelAccount;
    this.complaint = complaint;
    this.feedback = feedback;
    this.imageView11 = imageView11;
    this.imageView12 = imageView12;
    this.imageView13 = imageView13;
    this.imageView14 = imageView14;
    this.imageView15 = imageView15;
    this.imageView3 = imageView3;
    this.imageView5 = imageView5;
    this.imageView7 = imageView7;
    this.imageView8 = imageView8;
    this.imgDot2 = imgDot2;
    this.imgMain = imgMain;
    this.imgMine = imgMine;
    this.logout = logout;
    this.privacyPolicy = privacyPolicy;
    this.revoke = revoke;
    this.textView14 = textView14;
    this.textView8 = textView8;
    this.toUp = toUp;
    this.userAgreement = userAgreement;
    this.userInfo = userInfo;
    this.username = username;
    this.version = version;
    this.vipCneter = vipCneter;
    this.vipInfo = vipInfo;
    this.vipTag = vipTag;
    this.visitorHead = visitorHead;
  }

  /**
   * Returns LinearLayout rather than View, narrowing the ViewBinding return type so callers get
   * the layout type without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the new tree is attached nowhere and the caller must add it
   * to a container itself.
   */
  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed even when attaching, so inflate returns the layout's own root rather than
    // parent, which is what bind needs. parent is still passed so the root receives layout params
    // suited to that parent.
    View root = inflater.inflate(R.layout.fragment_mine, parent, false);
    // parent may be null only when attachToParent is false; with true and a null parent,
    // parent.addView throws NullPointerException after the tree has already been inflated.
    if (attachToParent) {
      // The view is attached before it is bound, so if a required child is missing, bind throws
      // while the root is already inside parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches only under rootView, so the same id elsewhere in the window cannot be picked up. Any
   * tree works as long as its root is a LinearLayout and each of the 32 ids appears under it with
   * its declared type.
   */
  @NonNull
  public static FragmentMineBinding bind(@NonNull View rootView) {
    // Look up each required child in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.beian;
      // findChildViewById is generic in its return type, so the cast to TextView happens at this
      // assignment. An element with id beian of another type throws ClassCastException here rather
      // than reaching the missing-id path.
      TextView beian = ViewBindings.findChildViewById(rootView, id);
      if (beian == null) {
        break missingId;
      }

      id = R.id.bottom_nav;
      ConstraintLayout bottomNav = ViewBindings.findChildViewById(rootView, id);
      if (bottomNav == null) {
        break missingId;
      }

      id = R.id.btnCamera;
      ImageButton btnCamera = ViewBindings.findChildViewById(rootView, id);
      if (btnCamera == null) {
        break missingId;
      }

      id = R.id.cancelAccount;
      ConstraintLayout cancelAccount = ViewBindings.findChildViewById(rootView, id);
      if (cancelAccount == null) {
        break missingId;
      }

      id = R.id.complaint;
      ConstraintLayout complaint = ViewBindings.findChildViewById(rootView, id);
      if (complaint == null) {
        break missingId;
      }

      id = R.id.feedback;
      ConstraintLayout feedback = ViewBindings.findChildViewById(rootView, id);
      if (feedback == null) {
        break missingId;
      }

      // Lookups run in the order shown, which puts imageView11 through imageView15 before
      // imageView3. If both imageView3 and imageView11 were missing, the message would name
      // imageView11.
      id = R.id.imageView11;
      ImageView imageView11 = ViewBindings.findChildViewById(rootView, id);
      if (imageView11 == null) {
        break missingId;
      }

      id = R.id.imageView12;
      ImageView imageView12 = ViewBindings.findChildViewById(rootView, id);
      if (imageView12 == null) {
        break missingId;
      }

      id = R.id.imageView13;
      ImageView imageView13 = ViewBindings.findChildViewById(rootView, id);
      if (imageView13 == null) {
        break missingId;
      }

      id = R.id.imageView14;
      ImageView imageView14 = ViewBindings.findChildViewById(rootView, id);
      if (imageView14 == null) {
        break missingId;
      }

      id = R.id.imageView15;
      ImageView imageView15 = ViewBindings.findChildViewById(rootView, id);
      if (imageView15 == null) {
        break missingId;
      }

      id = R.id.imageView3;
      ImageView imageView3 = ViewBindings.findChildViewById(rootView, id);
      if (imageView3 == null) {
        break missingId;
      }

      id = R.id.imageView5;
      ImageView imageView5 = ViewBindings.findChildViewById(rootView, id);
      if (imageView5 == null) {
        break missingId;
      }

      id = R.id.imageView7;
      ImageView imageView7 = ViewBindings.findChildViewById(rootView, id);
      if (imageView7 == null) {
        break missingId;
      }

      id = R.id.imageView8;
      ImageView imageView8 = ViewBindings.findChildViewById(rootView, id);
      if (imageView8 == null) {
        break missingId;
      }

      id = R.id.img_dot2;
      ImageView imgDot2 = ViewBindings.findChildViewById(rootView, id);
      if (imgDot2 == null) {
        break missingId;
      }

      id = R.id.img_main;
      ImageView imgMain = ViewBindings.findChildViewById(rootView, id);
      if (imgMain == null) {
        break missingId;
      }

      id = R.id.img_mine;
      ImageView imgMine = ViewBindings.findChildViewById(rootView, id);
      if (imgMine == null) {
        break missingId;
      }

      id = R.id.logout;
      TextView logout = ViewBindings.findChildViewById(rootView, id);
      if (logout == null) {
        break missingId;
      }

      id = R.id.privacy_policy;
      ConstraintLayout privacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicy == null) {
        break missingId;
      }

      id = R.id.revoke;
      ConstraintLayout revoke = ViewBindings.findChildViewById(rootView, id);
      if (revoke == null) {
        break missingId;
      }

      id = R.id.textView14;
      TextView textView14 = ViewBindings.findChildViewById(rootView, id);
      if (textView14 == null) {
        break missingId;
      }

      id = R.id.textView8;
      TextView textView8 = ViewBindings.findChildViewById(rootView, id);
      if (textView8 == null) {
        break missingId;
      }

      id = R.id.toUp;
      ConstraintLayout toUp = ViewBindings.findChildViewById(rootView, id);
      if (toUp == null) {
        break missingId;
      }

      id = R.id.user_agreement;
      ConstraintLayout userAgreement = ViewBindings.findChildViewById(rootView, id);
      if (userAgreement == null) {
        break missingId;
      }

      id = R.id.user_info;
      ConstraintLayout userInfo = ViewBindings.findChildViewById(rootView, id);
      if (userInfo == null) {
        break missingId;
      }

      id = R.id.username;
      TextView username = ViewBindings.findChildViewById(rootView, id);
      if (username == null) {
        break missingId;
      }

      id = R.id.version;
      TextView version = ViewBindings.findChildViewById(rootView, id);
      if (version == null) {
        break missingId;
      }

      id = R.id.vip_cneter;
      ConstraintLayout vipCneter = ViewBindings.findChildViewById(rootView, id);
      if (vipCneter == null) {
        break missingId;
      }

      id = R.id.vip_info;
      TextView vipInfo = ViewBindings.findChildViewById(rootView, id);
      if (vipInfo == null) {
        break missingId;
      }

      id = R.id.vip_tag;
      ImageView vipTag = ViewBindings.findChildViewById(rootView, id);
      if (vipTag == null) {
        break missingId;
      }

      id = R.id.visitor_head;
      // This is the last of the 32 lookups; reaching the return below means every child was found
      // with its declared type.
      ImageView visitorHead = ViewBindings.findChildViewById(rootView, id);
      if (visitorHead == null) {
        break missingId;
      }

      // The cast requires the bound tree's root to be a LinearLayout; any other root type throws
      // ClassCastException here, and only after all 32 children were found.
      return new FragmentMineBinding((LinearLayout) rootView, beian, bottomNav, btnCamera,
          cancelAccount, complaint, feedback, imageView11, imageView12, imageView13, imageView14,
          imageView15, imageView3, imageView5, imageView7, imageView8, imgDot2, imgMain, imgMine,
          logout, privacyPolicy, revoke, textView14, textView8, toUp, userAgreement, userInfo,
          username, version, vipCneter, vipInfo, vipTag, visitorHead);
    }
    // Resources.getResourceName returns "package:type/entry", so a missing beian is reported as
    // "com.velritec.txtextract:id/beian". Because id was last set just before the break, the
    // message names the first lookup in this order that failed, even if later ones would fail too.
    String missingId = rootView.getResources().getResourceName(id);
    // bind has no path that returns null, so callers that want to tolerate a missing view must
    // catch this exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
