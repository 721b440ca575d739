/*
 * Full-screen form for reporting content. Tapping one of five category rows marks its indicator
 * and records a fixed label, and the two text fields show live length counters. Submit checks the
 * input, then sends the combined text and the contact field through CommonMgr.sendFeedback.
 * onViewCreated wires everything once the binding from onCreateView exists. The chosen label lives
 * in the type field, which the category handlers write and the submit handler reads; on success
 * the dialog closes, and on failure the submit button is enabled again for another try.
 */
package com.priratra.globallibs.ui.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.priratra.globallibs.R;
import com.priratra.globallibs.base.BaseFragmentDialog;
import com.priratra.globallibs.business.CommonMgr;
import com.priratra.globallibs.databinding.DialogReportBinding;
import com.priratra.globallibs.listener.IGetDataListener;

public class ReportDialog extends BaseFragmentDialog {
    private DialogReportBinding binding;
    /**
     * Empty means no category has been chosen yet; submit refuses to send while it stays empty,
     * and each category click overwrites it with that row's label.
     */
    private String type = "";

    /**
     * Clears all five indicators before marking the given one, so exactly one shows as selected
     * whatever was marked before; reversing the two steps would wipe out the new mark.
     */
    private void checkboxSel(View view) {
        binding.pronSel.setBackgroundResource(R.drawable.unselected);
        binding.violentSel.setBackgroundResource(R.drawable.unselected);
        binding.adverseSel.setBackgroundResource(R.drawable.unselected);
        binding.violateSel.setBackgroundResource(R.drawable.unselected);
        binding.otherSel.setBackgroundResource(R.drawable.unselected);
        view.setBackgroundResource(R.drawable.selected);
    }

    private void initView() {

    }

    private void setClick() {
        binding.back.setOnClickListener(v -> close());
        binding.pron.setOnClickListener(v -> {
            checkboxSel(binding.pronSel);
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
        binding.cancel.setOnClickListener(v -> close());
        binding.submit.setOnClickListener(v -> {
            // The button is disabled first to block double taps while a request is pending; every
            // early return and the failure callback enable it again, while success leaves it
            // disabled because the dialog closes.
            v.setClickable(false);
            if (type.isEmpty()) {
                Tips.tip(requireActivity(), "请选择问题");
                v.setClickable(true);
                return;
            }
            if (binding.particulars.getText().toString().isEmpty()) {
                Tips.tip(requireActivity(), "详细说明不能为空");
                v.setClickable(true);
                return;
            }
            // Category and details are packed into one string, e.g. details "abc" with a chosen
            // label becomes "type:<label> content:abc"; contact is sent as its own argument and
            // may be empty.
            String content = "type:"+type+" content:"+binding.particulars.getText().toString();
            String contact = binding.contact.getText().toString();
            CommonMgr.getInstance().sendFeedback(content, contact, new IGetDataListener<Boolean>() {
                @Override
                public void onSuccess(Boolean data) {
                    // getActivity(): the dialog may be closed by the time the answer comes.
                    Tips.tipSysOK(getActivity());
                    close();
                }

                @Override
                public void onFailure(Object msg) {
                    // Only the button state goes through runUI; Tips.tipSysErr posts its toast
                    // through runOnUiThread by itself.
                    runUI(() -> {
                        v.setClickable(true);
                    });
                    Tips.tipSysErr(getActivity(), msg);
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
                // Shows the current length against 300, e.g. 42 characters gives "42/300"; it
                // updates on every edit, deletions included.
                binding.particularsText.setText(s.length()+"/300");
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
                binding.contactText.setText(s.length()+"/30");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style must be set in onCreate, before the dialog window is built, for the full-screen
        // theme to take effect.
        setStyle(BaseFragmentDialog.STYLE_NORMAL, R.style.FullScreenDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DialogReportBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        setClick();
        setListener();
    }
}
