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

/**
 * Binding for R.layout.activity_complaint, the report form of ComplaintActivity: five category rows
 * with their indicators, the details and contact fields with their counters, and the cancel and
 * submit buttons. All eighteen children are required.
 */
public final class ActivityComplaintBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout adverse;

  @NonNull
  public final View adverseSel;

  @NonNull
  public final ImageView back;

  @NonNull
  public final View bar;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final EditText contact;

  @NonNull
  public final TextView contactText;

  @NonNull
  public final LinearLayout other;

  @NonNull
  public final View otherSel;

  @NonNull
  public final EditText particulars;

  @NonNull
  public final TextView particularsText;

  @NonNull
  public final LinearLayout pron;

  @NonNull
  public final View pronSel;

  @NonNull
  public final TextView submit;

  @NonNull
  public final LinearLayout violate;

  @NonNull
  public final View violateSel;

  @NonNull
  public final LinearLayout violent;

  @NonNull
  public final View violentSel;

  private ActivityComplaintBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout adverse,
      @NonNull View adverseSel, @NonNull ImageView back, @NonNull View bar,
      @NonNull TextView cancel, @NonNull EditText contact, @NonNull TextView contactText,
      @NonNull LinearLayout other, @NonNull View otherSel, @NonNull EditText particulars,
      @NonNull TextView particularsText, @NonNull LinearLayout pron, @NonNull View pronSel,
      @NonNull TextView submit, @NonNull LinearLayout violate, @NonNull View violateSel,
      @NonNull LinearLayout violent, @NonNull View violentSel) {
    this.rootView = rootView;
    this.adverse = adverse;
    this.adverseSel = adverseSel;
    this.back = back;
    this.bar = bar;
    this.cancel = cancel;
    this.contact = contact;
    this.contactText = contactText;
    this.other = other;
    this.otherSel = otherSel;
    this.particulars = particulars;
    this.particularsText = particularsText;
    this.pron = pron;
    this.pronSel = pronSel;
    this.submit = submit;
    this.violate = violate;
    this.violateSel = violateSel;
    this.violent = violent;
    this.violentSel = violentSel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityComplaintBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityComplaintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, so the activity can pass the root straight to setContentView.
    View root = inflater.inflate(R.layout.activity_complaint, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityComplaintBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the exception naming its id.
    int id;
    missingId: {
      id = R.id.adverse;
      LinearLayout adverse = ViewBindings.findChildViewById(rootView, id);
      if (adverse == null) {
        break missingId;
      }

      id = R.id.adverse_sel;
      // The five *Sel indicators are plain Views: the screen only swaps their background between
      // R.drawable.selected and unselected.
      View adverseSel = ViewBindings.findChildViewById(rootView, id);
      if (adverseSel == null) {
        break missingId;
      }

      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.bar;
      // bar is the status bar strip: the activity paints it and ImmersionBar sizes it, so a plain
      // View is enough.
      View bar = ViewBindings.findChildViewById(rootView, id);
      if (bar == null) {
        break missingId;
      }

      id = R.id.cancel;
      TextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.contact;
      EditText contact = ViewBindings.findChildViewById(rootView, id);
      if (contact == null) {
        break missingId;
      }

      id = R.id.contact_text;
      TextView contactText = ViewBindings.findChildViewById(rootView, id);
      if (contactText == null) {
        break missingId;
      }

      id = R.id.other;
      LinearLayout other = ViewBindings.findChildViewById(rootView, id);
      if (other == null) {
        break missingId;
      }

      id = R.id.other_sel;
      View otherSel = ViewBindings.findChildViewById(rootView, id);
      if (otherSel == null) {
        break missingId;
      }

      id = R.id.particulars;
      // An EditText: the screen reads its text and watches it to update particularsText.
      EditText particulars = ViewBindings.findChildViewById(rootView, id);
      if (particulars == null) {
        break missingId;
      }

      id = R.id.particulars_text;
      TextView particularsText = ViewBindings.findChildViewById(rootView, id);
      if (particularsText == null) {
        break missingId;
      }

      id = R.id.pron;
      LinearLayout pron = ViewBindings.findChildViewById(rootView, id);
      if (pron == null) {
        break missingId;
      }

      id = R.id.pron_sel;
      View pronSel = ViewBindings.findChildViewById(rootView, id);
      if (pronSel == null) {
        break missingId;
      }

      id = R.id.submit;
      TextView submit = ViewBindings.findChildViewById(rootView, id);
      if (submit == null) {
        break missingId;
      }

      id = R.id.violate;
      LinearLayout violate = ViewBindings.findChildViewById(rootView, id);
      if (violate == null) {
        break missingId;
      }

      id = R.id.violate_sel;
      View violateSel = ViewBindings.findChildViewById(rootView, id);
      if (violateSel == null) {
        break missingId;
      }

      id = R.id.violent;
      LinearLayout violent = ViewBindings.findChildViewById(rootView, id);
      if (violent == null) {
        break missingId;
      }

      id = R.id.violent_sel;
      View violentSel = ViewBindings.findChildViewById(rootView, id);
      if (violentSel == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws.
      return new ActivityComplaintBinding((LinearLayout) rootView, adverse, adverseSel, back, bar,
          cancel, contact, contactText, other, otherSel, particulars, particularsText, pron,
          pronSel, submit, violate, violateSel, violent, violentSel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
