/*
 * Shows the image and tip for the capture type in the shared CameraState, with a toggle to stop
 * showing the tip for that type. The toggle only edits a local set; start, bound to both the start
 * and cancel buttons, saves the current type through AppMgr.setOcrTip when it is in the set, then
 * sends the TypeTipFragmentBack result to the parent.
 */
package com.velritec.txtextract.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.velritec.txtextract.R;
import com.velritec.txtextract.data.CameraState;
import com.velritec.txtextract.databinding.FragmentTypeTipBinding;
import com.velritec.txtextract.mgr.AppMgr;

import java.util.HashSet;
import java.util.Set;

public class TypeTipFragment extends Fragment {
    public static final String BACK = "TypeTipFragmentBack";
    private FragmentTypeTipBinding binding;
    private CameraState cameraState;
    /**
     * Types marked as not to be tipped again; recreated in onCreateView, so marks are lost when
     * the view is rebuilt, and persisted only by start.
     */
    private Set<Integer> dontTipSet;

    private void setClick() {
        binding.dontTip.setOnClickListener(v -> {
            // Toggles the current type in or out of the set and keeps the check mark in step with
            // it.
            Integer type = cameraState.type.getValue();
            if (dontTipSet.contains(type)) {
                dontTipSet.remove(type);
                binding.doNotTipSelect.setSelected(false);
            } else {
                dontTipSet.add(type);
                binding.doNotTipSelect.setSelected(true);
            }
        });
        binding.start.setOnClickListener(v -> start());
        binding.cancel.setOnClickListener(v -> start());
    }

    private void setListener() {
        cameraState.type.observe(getViewLifecycleOwner(), type -> {
            // The check mark is resynced on every type change so it matches the set for the new
            // type; types 4 and 5 share one image and tip, and any other value keeps the previous
            // content.
            binding.doNotTipSelect.setSelected(dontTipSet.contains(type));
            switch (type) {
                case 0 -> {
                    binding.image.setImageResource(R.mipmap.excel_fun);
                    binding.tip.setText(com.priratra.langlibs.R.string.msg_excel_restore_tip1);
                }
                case 1 -> {
                    binding.image.setImageResource(R.mipmap.doc_fun);
                    binding.tip.setText(com.priratra.langlibs.R.string.msg_doc_restore_tip1);
                }
                case 2 -> {
                    binding.image.setImageResource(R.mipmap.text_fun);
                    binding.tip.setText(com.priratra.langlibs.R.string.msg_text_recognition_tip2);
                }
                case 3 -> {
                    binding.image.setImageResource(R.mipmap.write_fun);
                    binding.tip.setText(com.priratra.langlibs.R.string.msg_hand_write_recognition_tip2);
                }
                case 4, 5 -> {
                    binding.image.setImageResource(R.mipmap.paper_fun);
                    binding.tip.setText(com.priratra.langlibs.R.string.msg_id_scan_tip2);
                }
            }
        });
    }

    private void start() {
        // Only a type still marked when leaving is saved; unmarking first saves nothing, and since
        // both buttons come here, cancel saves too.
        if (dontTipSet.contains(cameraState.type.getValue())) {
            AppMgr.getInstance().setOcrTip(cameraState.type.getValue());
        }
        getParentFragmentManager().setFragmentResult(BACK, new Bundle());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentTypeTipBinding.inflate(inflater, container, false);
        // Looked up two levels up, so the same CameraState is shared with the sibling fragments;
        // requireParentFragment throws if either parent is missing.
        cameraState = new ViewModelProvider(requireParentFragment().requireParentFragment()).get(CameraState.class);
        dontTipSet = new HashSet<>();
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setClick();
        setListener();
    }
}
