/*
 * Shows a full-width dialog pinned to the bottom of the screen that offers two share choices and a
 * cancel button. Picking either choice posts an empty fragment result through the parent fragment
 * manager, under CURRENT or ALL, and then dismisses the dialog; cancel only dismisses. The caller
 * must register a result listener for those keys on the same fragment manager, because the dialog
 * itself carries no callback.
 */
package com.velritec.txtextract.ui.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.velritec.txtextract.R;
import com.velritec.txtextract.databinding.DialogShareBinding;

public class ShareDialog extends DialogFragment {
    /**
     * Result keys that callers listen for. The bundle posted under each key is always empty, so
     * the key alone tells the caller which option was chosen.
     */
    public static final String CURRENT = "ShareDialogCurrent";
    public static final String ALL = "ShareDialogAll";
    private DialogShareBinding binding;

    public static ShareDialog newInstance() {
        Bundle args = new Bundle();
        ShareDialog fragment = new ShareDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Wires the buttons once the view exists. Each share option posts its result before calling
     * dismiss(), so the listener receives the choice even though the dialog then closes.
     */
    private void setClick() {
        binding.current.setOnClickListener(v -> {
            Bundle result = new Bundle();
            getParentFragmentManager().setFragmentResult(CURRENT, result);
            dismiss();
        });

        binding.all.setOnClickListener(v -> {
            Bundle result = new Bundle();
            getParentFragmentManager().setFragmentResult(ALL, result);
            dismiss();
        });

        binding.cancel.setOnClickListener(v -> dismiss());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drops the dialog title and applies the BottomDialog theme; setStyle has to run here,
        // before the dialog is created, to take effect.
        setStyle(STYLE_NO_TITLE, R.style.BottomDialog);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        binding = DialogShareBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window is only available once the dialog exists, so layout changes are skipped if
        // either is absent.
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }

        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // Pins the window to the bottom edge, stretches it to full screen width and lets its
        // height follow the content.
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
    }

    @Override
    public void onViewCreated(@androidx.annotation.NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setClick();
    }
}
