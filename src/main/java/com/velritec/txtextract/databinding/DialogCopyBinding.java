package com.velritec.txtextract.databinding;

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

import com.velritec.txtextract.R;

/**
 * Holds the views of dialog_copy, the full-screen page for reading and copying the OCR text of one
 * page at a time. bind fills all eight fields or throws, so none is null.
 */
public final class DialogCopyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView all;

  @NonNull
  public final ImageView back;

  @NonNull
  public final LinearLayout bar;

  @NonNull
  public final TextView copy;

  @NonNull
  public final TextView next;

  @NonNull
  public final TextView pageInfo;

  @NonNull
  public final TextView previous;

  @NonNull
  public final EditText text;

  private DialogCopyBinding(@NonNull LinearLayout rootView, @NonNull TextView all,
      @NonNull ImageView back, @NonNull LinearLayout bar, @NonNull TextView copy,
      @NonNull TextView next, @NonNull TextView pageInfo, @NonNull TextView previous,
      @NonNull EditText text) {
    this.rootView = rootView;
    this.all = all;
    this.back = back;
    this.bar = bar;
    this.copy = copy;
    this.next = next;
    this.pageInfo = pageInfo;
    this.previous = previous;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCopyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCopyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_copy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCopyBinding bind(@NonNull View rootView) {
    // Lookups stop at the first absent view; id then names it in the error below.
    int id;
    missingId: {
      id = R.id.all;
      TextView all = ViewBindings.findChildViewById(rootView, id);
      if (all == null) {
        break missingId;
      }

      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.bar;
      // bar is the top bar; CopyDialog pads it by the status bar height.
      LinearLayout bar = ViewBindings.findChildViewById(rootView, id);
      if (bar == null) {
        break missingId;
      }

      id = R.id.copy;
      TextView copy = ViewBindings.findChildViewById(rootView, id);
      if (copy == null) {
        break missingId;
      }

      id = R.id.next;
      TextView next = ViewBindings.findChildViewById(rootView, id);
      if (next == null) {
        break missingId;
      }

      id = R.id.pageInfo;
      TextView pageInfo = ViewBindings.findChildViewById(rootView, id);
      if (pageInfo == null) {
        break missingId;
      }

      id = R.id.previous;
      TextView previous = ViewBindings.findChildViewById(rootView, id);
      if (previous == null) {
        break missingId;
      }

      id = R.id.text;
      // An EditText, because CopyDialog calls selectAll on it; it drops the key listener so the
      // text stays read-only.
      EditText text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // Every view was found. The cast assumes a LinearLayout root.
      return new DialogCopyBinding((LinearLayout) rootView, all, back, bar, copy, next, pageInfo,
          previous, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
