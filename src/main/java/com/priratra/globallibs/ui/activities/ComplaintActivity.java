/*
 * Collects a content report in which the user picks one of five categories, writes a required
 * description and may add a contact, then sends them through CommonMgr.sendReport. All category
 * rows share checkboxSel, which resets the five indicators and marks the tapped one, while each
 * row also stores its label in type. The submit handler checks type and then the description
 * before sending; the report callback either shows an error and keeps the screen open, or shows
 * success and closes it. Two text watchers keep the character counters beside the inputs current.
 */
package com.priratra.globallibs.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.priratra.globallibs.R;
import com.priratra.globallibs.base.BaseActivity;
import com.priratra.globallibs.business.CommonMgr;
import com.priratra.globallibs.databinding.ActivityComplaintBinding;
import com.priratra.globallibs.listener.IGetDataListener;
import com.priratra.globallibs.ui.dialog.Tips;

public class ComplaintActivity  extends BaseActivity {
    /**
     * Starts the screen with a plain intent and no extras, so every report begins with no category
     * chosen.
     */
    public static void open(Context context) {
        Intent it = new Intent(context, ComplaintActivity.class);
        context.startActivity(it);
    }

    private ActivityComplaintBinding binding;
    /**
     * Label of the chosen category, sent as the report type; it stays empty until a category row
     * is tapped, and submit refuses to send while it is empty.
     */
    private String type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityComplaintBinding.inflate(getLayoutInflater());
        this.initStatusBar(true, binding.bar, "#FFFFFFFF");
        setContentView(binding.getRoot());
        setClick();
        setListener();
    }

    /**
     * Works as a single-choice group: all five indicators are reset to unselected first and only
     * the given one is marked, so exactly one of them shows as selected after any tap.
     */
    private void checkboxSel(View view) {
        binding.pronSel.setBackgroundResource(R.drawable.unselected);
        binding.violentSel.setBackgroundResource(R.drawable.unselected);
        binding.adverseSel.setBackgroundResource(R.drawable.unselected);
        binding.violateSel.setBackgroundResource(R.drawable.unselected);
        binding.otherSel.setBackgroundResource(R.drawable.unselected);

        view.setBackgroundResource(R.drawable.selected);
    }

    private void setClick() {
        binding.back.setOnClickListener(v -> {
            this.finish();
        });
        binding.pron.setOnClickListener(v -> {
            checkboxSel(binding.pronSel);
            // The text stored here, not the row's view id, is what sendReport receives as the
            // category.
            type = "色情";
        });
        binding.violent.setOnClickListener(v -> {
            checkboxSel(binding.violentSel);
            type = "血腥暴力";
        });
        binding.adverse.setOnClickListener(v -> {
            checkboxSel(binding.adverseSel);
            type = "有害的";
        });
        binding.violate.setOnClickListener(v -> {
            checkboxSel(binding.violateSel);
            type = "侵权";
        });
        binding.other.setOnClickListener(v -> {
            checkboxSel(binding.otherSel);
            type = "其他";
        });
        binding.cancel.setOnClickListener(v -> {
            this.finish();
        });
        binding.submit.setOnClickListener(v -> {
            // The category is checked before the description, so with both missing only the
            // category prompt is shown.
            if (type.isEmpty()) {
                Tips.tip(this, "请选择问题");
                return;
            }
            if (binding.particulars.getText().toString().isEmpty()) {
                Tips.tip(this, "详细说明不能为空");
                return;
            }

            String content = binding.particulars.getText().toString();
            // The contact is read as typed and is not checked, so it may be empty when sent.
            String contact = binding.contact.getText().toString();
            CommonMgr.getInstance().sendReport(type, content, contact, new IGetDataListener<Boolean>() {
                @Override
                public void onFailure(Object obj) {
                    // On failure the screen stays open with the chosen category and typed text
                    // kept, so the user can submit again.
                    Tips.tipSysErr(ComplaintActivity.this, obj);

                }

                @Override
                public void onSuccess(Boolean data) {
                    Tips.tipSysOK(ComplaintActivity.this);
                    // The screen closes only on this success path.
                    ComplaintActivity.this.finish();
                }
            });
        });
    }

    private void setListener() {
        binding.particulars.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter is recomputed from the whole text s on every change, so 42
                // characters reads 42/300; it displays the length and does not cut the text here.
                binding.particularsText.setText(s.length() + "/300");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        binding.contact.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same counter scheme for the contact field against 30, so 11 characters reads
                // 11/30.
                binding.contactText.setText(s.length() + "/30");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
