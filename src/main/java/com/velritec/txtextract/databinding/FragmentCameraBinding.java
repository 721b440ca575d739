/*
 * Binds the fragment_camera layout to a holder of its LinearLayout root and twenty-four required
 * child views, ranging from plain Views and ImageViews to two RecyclerViews, a CameraX
 * PreviewView, a FragmentContainerView, a FrameLayout and a ConstraintLayout. The layout is
 * inflated without attaching, optionally added to a parent, and then handed to bind. bind resolves
 * every id below the root in a fixed order and either returns the full binding or throws naming
 * the first id it could not find. The binding keeps no state beyond these final references, all
 * set once by the private constructor.
 */
package com.velritec.txtextract.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velritec.txtextract.R;

public final class FragmentCameraBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final ImageView bankNum;

  @NonNull
  public final TextView batch;

  @NonNull
  public final ImageView capture;

  /**
   * dot, greyLine, view4 and view5 are typed only as View, so any view class under those ids
   * satisfies bind.
   */
  @NonNull
  public final View dot;

  @NonNull
  public final View greyLine;

  @NonNull
  public final ImageView idCardBack;

  @NonNull
  public final ImageView idCardFront;

  @NonNull
  public final ConstraintLayout idScanBorder;

  @NonNull
  public final FrameLayout idScanPage;

  @NonNull
  public final TextView idTip;

  @NonNull
  public final TextView imgNumTip;

  @NonNull
  public final TextView imgSize;

  @NonNull
  public final ImageView imgs;

  @NonNull
  public final LinearLayout oneMore;

  /**
   * Both RecyclerViews are only located here; no adapter or layout manager is set by this class.
   */
  @NonNull
  public final RecyclerView paperScanRecycler;

  @NonNull
  public final PreviewView previewView;

  @NonNull
  public final ImageView quit;

  @NonNull
  public final ImageView select;

  @NonNull
  public final TextView simple;

  /**
   * The field name matches the id exactly as written in bind, R.id.tipView, unlike the snake_case
   * ids that become camelCase fields elsewhere in this class.
   */
  @NonNull
  public final FragmentContainerView tipView;

  @NonNull
  public final RecyclerView typeRecycler;

  @NonNull
  public final View view4;

  @NonNull
  public final View view5;

  /**
   * Twenty-five parameters: the root, then each child in the order bind looks them up. The order
   * must match the call in bind, since many share a type and a swap would still compile.
   */
  private FragmentCameraBinding(@NonNull LinearLayout rootView, @NonNull ImageView back,
      @NonNull ImageView bankNum, @NonNull TextView batch, @NonNull ImageView capture,
      @NonNull View dot, @NonNull View greyLine, @NonNull ImageView idCardBack,
      @NonNull ImageView idCardFront, @NonNull ConstraintLayout idScanBorder,
      @NonNull FrameLayout idScanPage, @NonNull TextView idTip, @NonNull TextView imgNumTip,
      @NonNull TextView imgSize, @NonNull ImageView imgs, @NonNull LinearLayout oneMore,
      @NonNull RecyclerView paperScanRecycler, @NonNull PreviewView previewView,
      @NonNull ImageView quit, @NonNull ImageView select, @NonNull TextView simple,
      @NonNull FragmentContainerView tipView, @NonNull RecyclerView typeRecycler,
      @NonNull View view4, @NonNull View view5) {
    this.rootView = rootView;
    this.back = back;
    this.bankNum = bankNum;
    this.batch = batch;
    this.capture = capture;
    this.dot = dot;
    this.greyLine = greyLine;
    this.idCardBack = idCardBack;
    this.idCardFront = idCardFront;
    this.idScanBorder = idScanBorder;
    this.idScanPage = idScanPage;
    this.idTip = idTip;
    this.imgNumTip = imgNumTip;
    this.imgSize = imgSize;
    this.imgs = imgs;
    this.oneMore = oneMore;
    this.paperScanRecycler = paperScanRecycler;
    this.previewView = previewView;
    this.quit = quit;
    this.select = select;
    this.simple = simple;
    this.tipView = tipView;
    this.typeRecycler = typeRecycler;
    this.view4 = view4;
    this.view5 = view5;
  }

  /**
   * Narrows ViewBinding's View return type to LinearLayout, matching the cast made in bind.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCameraBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): no parent supplies layout params and nothing
    // is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the inflated root itself, which bind needs;
    // inflating with true would return the parent instead.
    View root = inflater.inflate(R.layout.fragment_camera, parent, false);
    // Attaching happens only after inflation completes; a true flag with a null parent throws
    // NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCameraBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the exception naming its id.
    int id;
    // Twenty-four guarded lookups; id always holds the constant of the lookup in progress, so a
    // break at any point leaves it naming that view.
    missingId: {
      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      // Ids such as bank_num map to camelCase locals and fields; the id constants come from the
      // app's R class, where same-named ids in other layouts share one value.
      id = R.id.bank_num;
      ImageView bankNum = ViewBindings.findChildViewById(rootView, id);
      if (bankNum == null) {
        break missingId;
      }

      id = R.id.batch;
      TextView batch = ViewBindings.findChildViewById(rootView, id);
      if (batch == null) {
        break missingId;
      }

      id = R.id.capture;
      ImageView capture = ViewBindings.findChildViewById(rootView, id);
      if (capture == null) {
        break missingId;
      }

      id = R.id.dot;
      View dot = ViewBindings.findChildViewById(rootView, id);
      if (dot == null) {
        break missingId;
      }

      id = R.id.grey_line;
      View greyLine = ViewBindings.findChildViewById(rootView, id);
      if (greyLine == null) {
        break missingId;
      }

      id = R.id.id_card_back;
      ImageView idCardBack = ViewBindings.findChildViewById(rootView, id);
      if (idCardBack == null) {
        break missingId;
      }

      id = R.id.id_card_front;
      ImageView idCardFront = ViewBindings.findChildViewById(rootView, id);
      if (idCardFront == null) {
        break missingId;
      }

      id = R.id.id_scan_border;
      ConstraintLayout idScanBorder = ViewBindings.findChildViewById(rootView, id);
      if (idScanBorder == null) {
        break missingId;
      }

      id = R.id.id_scan_page;
      FrameLayout idScanPage = ViewBindings.findChildViewById(rootView, id);
      if (idScanPage == null) {
        break missingId;
      }

      id = R.id.id_tip;
      TextView idTip = ViewBindings.findChildViewById(rootView, id);
      if (idTip == null) {
        break missingId;
      }

      id = R.id.img_num_tip;
      TextView imgNumTip = ViewBindings.findChildViewById(rootView, id);
      if (imgNumTip == null) {
        break missingId;
      }

      id = R.id.img_size;
      TextView imgSize = ViewBindings.findChildViewById(rootView, id);
      if (imgSize == null) {
        break missingId;
      }

      id = R.id.imgs;
      ImageView imgs = ViewBindings.findChildViewById(rootView, id);
      if (imgs == null) {
        break missingId;
      }

      id = R.id.one_more;
      LinearLayout oneMore = ViewBindings.findChildViewById(rootView, id);
      if (oneMore == null) {
        break missingId;
      }

      id = R.id.paper_scan_recycler;
      RecyclerView paperScanRecycler = ViewBindings.findChildViewById(rootView, id);
      if (paperScanRecycler == null) {
        break missingId;
      }

      id = R.id.preview_view;
      PreviewView previewView = ViewBindings.findChildViewById(rootView, id);
      if (previewView == null) {
        break missingId;
      }

      id = R.id.quit;
      ImageView quit = ViewBindings.findChildViewById(rootView, id);
      if (quit == null) {
        break missingId;
      }

      id = R.id.select;
      ImageView select = ViewBindings.findChildViewById(rootView, id);
      if (select == null) {
        break missingId;
      }

      id = R.id.simple;
      TextView simple = ViewBindings.findChildViewById(rootView, id);
      if (simple == null) {
        break missingId;
      }

      // The lookup order places tipView before type_recycler and view4, so a layout missing both
      // tipView and view4 reports only tipView.
      id = R.id.tipView;
      FragmentContainerView tipView = ViewBindings.findChildViewById(rootView, id);
      if (tipView == null) {
        break missingId;
      }

      id = R.id.type_recycler;
      RecyclerView typeRecycler = ViewBindings.findChildViewById(rootView, id);
      if (typeRecycler == null) {
        break missingId;
      }

      id = R.id.view4;
      View view4 = ViewBindings.findChildViewById(rootView, id);
      if (view4 == null) {
        break missingId;
      }

      id = R.id.view5;
      View view5 = ViewBindings.findChildViewById(rootView, id);
      if (view5 == null) {
        break missingId;
      }

      // Only reached when all twenty-four views were found; the root cast is the last check, so a
      // non-LinearLayout root with all children present fails with ClassCastException instead of
      // the missing-id message.
      return new FragmentCameraBinding((LinearLayout) rootView, back, bankNum, batch, capture, dot,
          greyLine, idCardBack, idCardFront, idScanBorder, idScanPage, idTip, imgNumTip, imgSize,
          imgs, oneMore, paperScanRecycler, previewView, quit, select, simple, tipView,
          typeRecycler, view4, view5);
    }
    // For a missing quit, for example, the message names the id as package:id/quit, after back
    // through previewView were all found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
