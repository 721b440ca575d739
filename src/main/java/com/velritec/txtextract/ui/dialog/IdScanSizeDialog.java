/*
 * Lets the user pick one of three ID-scan sizes. The choice is stored under SIZE in AppStorage and
 * mirrored into the activity-scoped NewDocViewModel.maxSize, so other fragments of the activity
 * see it. onViewCreated seeds the stored value, draws the check mark from it, then wires the
 * clicks. An option click stores its number, pushes it to the view model, moves the mark and
 * dismisses; cancel only dismisses. Every teardown posts BACK to the parent FragmentManager.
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
import androidx.lifecycle.ViewModelProvider;

import com.velritec.txtextract.R;
import com.velritec.txtextract.data.NewDocViewModel;
import com.velritec.txtextract.databinding.DialogIdSelectBinding;
import com.priratra.globallibs.AppStorage;

public class IdScanSizeDialog extends DialogFragment {
    /**
     * Posted with an empty bundle. The chosen size itself travels through AppStorage and maxSize,
     * not through this result.
     */
    public static final String BACK = "IdScanSizeDialogBack";
    /**
     * AppStorage key for the chosen size; the clicks store only 1, 2 or 3.
     */
    public static final String SIZE = "GoogleIdScanSize";

    private DialogIdSelectBinding binding;

    private NewDocViewModel newDocViewModel;

    /**
     * Unmarks all three rows so that exactly one can be marked afterwards.
     */
    private void clearSelect() {
        binding.select1.setActivated(false);
        binding.select2.setActivated(false);
        binding.select3.setActivated(false);
        binding.select1True.setVisibility(View.GONE);
        binding.select2True.setVisibility(View.GONE);
        binding.select3True.setVisibility(View.GONE);
    }

    private void initData() {
        // On first use, stores 1 so that both the read below and initView find a value; later
        // opens keep the saved choice.
        if (!AppStorage.contains(SIZE)) {
            AppStorage.putInt(SIZE, 1);
        }
        newDocViewModel.maxSize.setValue(AppStorage.getInt(SIZE));
    }

    private void initView() {
        clearSelect();
        int size = AppStorage.getInt(SIZE);
        // A stored value outside 1..3 leaves every row unmarked, because clearSelect has already
        // run.
        switch (size) {
            case 1:
                binding.select1.setActivated(true);
                binding.select1True.setVisibility(View.VISIBLE);
                break;
            case 2:
                binding.select2.setActivated(true);
                binding.select2True.setVisibility(View.VISIBLE);
                break;
            case 3:
                binding.select3.setActivated(true);
                binding.select3True.setVisibility(View.VISIBLE);
                break;
        }
    }

    
    public static IdScanSizeDialog newInstance() {
        Bundle args = new Bundle();
        IdScanSizeDialog fragment = new IdScanSizeDialog();
        fragment.setArguments(args);
        return fragment;
    }

    private void setClick() {
        binding.select1.setOnClickListener(v -> {
            AppStorage.putInt(SIZE, 1);
            // Reads back the value just stored, so storage and the view model agree. For example,
            // tapping the second row stores 2 and sets maxSize to 2.
            newDocViewModel.maxSize.setValue(AppStorage.getInt(SIZE));
            clearSelect();
            binding.select1.setActivated(true);
            binding.select1True.setVisibility(View.VISIBLE);
            dismiss();
        });
        binding.select2.setOnClickListener(v -> {
            AppStorage.putInt(SIZE, 2);
            newDocViewModel.maxSize.setValue(AppStorage.getInt(SIZE));
            clearSelect();
            binding.select2.setActivated(true);
            binding.select2True.setVisibility(View.VISIBLE);
            dismiss();
        });
        binding.select3.setOnClickListener(v -> {
            AppStorage.putInt(SIZE, 3);
            newDocViewModel.maxSize.setValue(AppStorage.getInt(SIZE));
            clearSelect();
            binding.select3.setActivated(true);
            binding.select3True.setVisibility(View.VISIBLE);
            dismiss();
        });
        binding.cancel.setOnClickListener(v -> dismiss());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.BottomDialog);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DialogIdSelectBinding.inflate(inflater, container, false);
        // Scoped to the activity rather than this dialog, so maxSize outlives the dialog and is
        // shared with the activity's other fragments.
        newDocViewModel = new ViewModelProvider(requireActivity()).get(NewDocViewModel.class);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Fires after a choice and after cancel alike, so a listener cannot tell them apart from
        // this key.
        getParentFragmentManager().setFragmentResult(BACK, new Bundle());
        binding = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
            // 设置弹窗在底部显示
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            getDialog().getWindow().setAttributes(lp);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData must run before initView, so the default of 1 is stored before the marks are
        // drawn.
        initData();
        initView();
        setClick();
    }
}
