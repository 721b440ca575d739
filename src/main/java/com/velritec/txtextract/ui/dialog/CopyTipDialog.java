/*
 * A small tip dialog that closes itself two seconds after its view is created, or as soon as its
 * content is tapped.
 */
package com.velritec.txtextract.ui.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velritec.txtextract.R;
import com.velritec.txtextract.databinding.DialogCopyTipBinding;
import com.priratra.globallibs.base.BaseFragmentDialog;

public class CopyTipDialog extends BaseFragmentDialog {
    private DialogCopyTipBinding binding;
    /**
     * Milliseconds the tip stays up before the delayed close runs.
     */
    private final static int SHOW_TIME = 2000;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Dialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DialogCopyTipBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The binding is cleared once the view is gone so it no longer holds the old view.
        binding = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The no-argument Handler posts to the looper of the thread calling onViewCreated, which
        // is the main thread; close is still routed through runUI.
        new Handler().postDelayed(() -> this.runUI(this::close), SHOW_TIME);
        binding.getRoot().setOnClickListener((v) -> {
            this.close();
        });
    }
}
