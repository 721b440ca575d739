/*
 * Asks for one name and returns it to the parent FragmentManager under the request key passed to
 * newInstance; three key constants are declared for callers to use. The typed text is trimmed and
 * passed through StringUtil.filterFileName. An empty outcome shows a tip and keeps the dialog
 * open; otherwise the name is posted in the result bundle and the dialog closes. Cancel closes
 * without posting anything.
 */
package com.velritec.txtextract.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.velritec.txtextract.databinding.DialogInputBinding;
import com.priratra.globallibs.misc.StringUtil;
import com.priratra.globallibs.ui.dialog.Tips;
import com.priratra.langlibs.R;

public class InputDialog extends DialogFragment {

    public static final String MERGE_OK = "InputDialogMergeOK";
    public static final String RENAME_OK = "InputDialogRenameOK";
    public static final String NEW_FOLDER_OK = "InputDialogNewFolderOK";

    private DialogInputBinding binding;

    private String title = "";
    private String requestKey = "";

    
    public static InputDialog newInstance(String title, String requestKey) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("requestKey", requestKey);
        InputDialog fragment = new InputDialog();
        fragment.setArguments(args);
        return fragment;
    }

    private void setClick() {
        binding.cancel.setOnClickListener(v -> dismiss());
        binding.ok.setOnClickListener(v -> {
            // The empty check comes after both trimming and filtering, so input of only spaces,
            // such as three blanks, is rejected with the tip.
            String t = StringUtil.filterFileName(binding.edit.getText().toString().trim());
            if (t.isEmpty()) {
                Tips.tip(requireActivity(), R.string.lb_enter_file_name);
                return;
            }
            Bundle bundle = new Bundle();
            // Under this result key, "title" carries the typed name, not the heading that was
            // passed in as the argument.
            bundle.putString("title", t);
            getParentFragmentManager().setFragmentResult(requestKey, bundle);
            dismiss();
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, com.velritec.txtextract.R.style.Dialog);
        if (getArguments() != null) {
            title = getArguments().getString("title");
            requestKey = getArguments().getString("requestKey");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DialogInputBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.title.setText(title);
        setClick();
    }
}
