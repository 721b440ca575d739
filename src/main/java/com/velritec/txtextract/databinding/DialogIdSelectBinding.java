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
 * Binding for dialog_id_select, the sheet that picks how many photos an ID scan takes. Ids such as
 * select_1_true map to fields such as select1True.
 */
public final class DialogIdSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final LinearLayout select1;

  @NonNull
  public final ImageView select1True;

  @NonNull
  public final LinearLayout select2;

  @NonNull
  public final ImageView select2True;

  @NonNull
  public final LinearLayout select3;

  @NonNull
  public final ImageView select3True;

  private DialogIdSelectBinding(@NonNull LinearLayout rootView, @NonNull TextView cancel,
      @NonNull LinearLayout select1, @NonNull ImageView select1True, @NonNull LinearLayout select2,
      @NonNull ImageView select2True, @NonNull LinearLayout select3,
      @NonNull ImageView select3True) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.select1 = select1;
    this.select1True = select1True;
    this.select2 = select2;
    this.select2True = select2True;
    this.select3 = select3;
    this.select3True = select3True;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogIdSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogIdSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_id_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogIdSelectBinding bind(@NonNull View rootView) {
    // Any missing child breaks out of the block with its id still set.
    int id;
    missingId: {
      id = R.id.cancel;
      TextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.select_1;
      // Each option row is activated when chosen; its tick is the matching selectNTrue view.
      LinearLayout select1 = ViewBindings.findChildViewById(rootView, id);
      if (select1 == null) {
        break missingId;
      }

      id = R.id.select_1_true;
      ImageView select1True = ViewBindings.findChildViewById(rootView, id);
      if (select1True == null) {
        break missingId;
      }

      id = R.id.select_2;
      LinearLayout select2 = ViewBindings.findChildViewById(rootView, id);
      if (select2 == null) {
        break missingId;
      }

      id = R.id.select_2_true;
      ImageView select2True = ViewBindings.findChildViewById(rootView, id);
      if (select2True == null) {
        break missingId;
      }

      id = R.id.select_3;
      LinearLayout select3 = ViewBindings.findChildViewById(rootView, id);
      if (select3 == null) {
        break missingId;
      }

      id = R.id.select_3_true;
      ImageView select3True = ViewBindings.findChildViewById(rootView, id);
      if (select3True == null) {
        break missingId;
      }

      // Reached after all seven lookups succeeded. The root must be a LinearLayout.
      return new DialogIdSelectBinding((LinearLayout) rootView, cancel, select1, select1True,
          select2, select2True, select3, select3True);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
