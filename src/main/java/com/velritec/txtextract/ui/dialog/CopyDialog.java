/*
 * A full-screen dialog that pages through OCR task results one at a time, showing each page's text
 * read-only with copy and select-all actions. It shares OcrResultsViewModel with its parent
 * fragment, starts at the position passed to newInstance, and loads text through getTxt whenever
 * the position changes. A CopyTipDialog is shown when this dialog is created and closed when it is
 * destroyed.
 */
package com.velritec.txtextract.ui.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.velritec.txtextract.data.OcrResultsViewModel;
import com.velritec.txtextract.databinding.DialogCopyBinding;
import com.velritec.txtextract.helper.MyException;
import com.priratra.globallibs.base.BaseFullFragmentDialog;
import com.priratra.globallibs.ui.dialog.Tips;
import com.priratra.txtextract.gg.R;

import io.reactivex.rxjava3.internal.observers.BlockingBaseObserver;

public class CopyDialog extends BaseFullFragmentDialog {
    private DialogCopyBinding binding;
    /**
     * Zero-based index into the view model's task list; the page label shows it plus one.
     */
    private int currentPosition = 0;
    private OcrResultsViewModel ocrResultsViewModel;
    private CopyTipDialog copyTipDialog;

    private void initView() {
        initStatusBar(true);
        // Top padding equal to the status bar height keeps the bar's contents clear of the status
        // bar in full-screen mode.
        binding.bar.setPadding(0, getStatusBarHeight(), 0, 0);
        String pageInfo = (currentPosition + 1) + "/" + ocrResultsViewModel.item.tasks.size();
        binding.pageInfo.setText(pageInfo);
        setText();

        // 禁止用户修改
        binding.text.setKeyListener(null);
    }

    /**
     * Passes the start position through arguments so it survives the fragment being recreated;
     * onCreate reads it back.
     */
    public static CopyDialog newInstance(int currentPosition) {
        Bundle args = new Bundle();
        args.putInt("currentPosition", currentPosition);

        CopyDialog fragment = new CopyDialog();
        fragment.setArguments(args);
        return fragment;
    }

    private void setClick() {
        binding.back.setOnClickListener(v -> {
            close();
        });
        binding.copy.setOnClickListener(v -> {
            ClipboardManager clipboardManager = (ClipboardManager) requireActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies whatever the text view currently shows, so the copy follows the page that was
            // last loaded.
            clipboardManager.setPrimaryClip(ClipData.newPlainText(null, binding.text.getText().toString()));
            Tips.tip(requireActivity(), R.string.lb_copied);
        });
        binding.all.setOnClickListener(v -> {
            binding.text.selectAll();
        });
        binding.previous.setOnClickListener(v -> {
            currentPosition -= 1;
            if (currentPosition < 0) {
                currentPosition = 0;
                return;
            }
            setText();
        });
        binding.next.setOnClickListener(v -> {
            // Both paging buttons clamp instead of wrapping: with three tasks at index 2, next
            // makes 3, which is reset to 2 and returns without fetching; previous at 0 does the
            // same.
            currentPosition += 1;
            if (currentPosition >= ocrResultsViewModel.item.tasks.size()) {
                currentPosition = ocrResultsViewModel.item.tasks.size() - 1;
                return;
            }
            setText();
        });
    }

    private void setListener() {

    }

    private void setText() {
        // Each call subscribes afresh to getTxt for the current index; only emitted text updates
        // the view, and it refreshes the page label as well.
        ocrResultsViewModel.getTxt(currentPosition).subscribe(new BlockingBaseObserver<String>() {
            @Override
            public void onError(Throwable e) {
                // Errors that arrive after the dialog is detached are dropped, and only
                // MyException errors are shown to the user.
                if (!isAdded()) {
                    return;
                }
                if (e instanceof MyException) {
                    MyException ex = ((MyException) e);
                    Tips.tipSysErr(requireActivity(), ex.getReasonObj());
                }
            }

            @Override
            public void onNext(String text) {
                runUI(() -> {
                    binding.text.setText(text);
                    String pageInfo = (currentPosition + 1) + "/" + ocrResultsViewModel.item.tasks.size();
                    binding.pageInfo.setText(pageInfo);
                });
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            currentPosition = getArguments().getInt("currentPosition", 0);
        }

        copyTipDialog = new CopyTipDialog();
        copyTipDialog.pop(requireActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DialogCopyBinding.inflate(inflater, container, false);
        // Scoping to the parent fragment gives this dialog the same view model instance, and so
        // the same item, that the parent holds.
        ocrResultsViewModel = new ViewModelProvider(requireParentFragment()).get(OcrResultsViewModel.class);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (copyTipDialog != null) {
            copyTipDialog.close();
        }
        binding = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no item there is nothing to page through, and initView would read item.tasks, so
        // the dialog closes first.
        if (ocrResultsViewModel.item == null) {
            close();
            return;
        }
        initView();
        setClick();
        setListener();
    }
}
