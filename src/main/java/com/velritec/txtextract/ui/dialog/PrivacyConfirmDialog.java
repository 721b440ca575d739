/*
 * Asks the user to accept the privacy policy and the user agreement. Agree posts an empty CONFIRM
 * result to the parent FragmentManager and closes; disagree closes without posting, so the
 * caller's listener does not run. The two links open the documents through H5Dialog and leave this
 * dialog open.
 */
package com.velritec.txtextract.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.velritec.txtextract.R;
import com.velritec.txtextract.databinding.DialogPrivacyConfirmBinding;
import com.priratra.globallibs.ui.dialog.H5Dialog;

public class PrivacyConfirmDialog extends DialogFragment {

    /**
     * The caller listens for this key on the manager that showed the dialog, for example
     * PhoneLoginDialog's child manager.
     */
    public static final String CONFIRM = "PrivacyConfirm";

    private DialogPrivacyConfirmBinding binding;

    
    public static PrivacyConfirmDialog newInstance() {
        Bundle args = new Bundle();
        PrivacyConfirmDialog fragment = new PrivacyConfirmDialog();
        fragment.setArguments(args);
        return fragment;
    }

    private void setClick() {
        binding.policyPrivacyLink.setOnClickListener(v -> {
            H5Dialog.getInstance().showPrivacy(requireActivity());
        });
        binding.userAgreementLink.setOnClickListener(v -> {
            H5Dialog.getInstance().showAgreement(requireActivity());
        });
        binding.agree.setOnClickListener(v -> {
            // The result is posted before dismissing, and an empty bundle is enough because
            // receipt of the key alone means agreement.
            getParentFragmentManager().setFragmentResult(CONFIRM, new Bundle());
            dismiss();
        });
        binding.disagree.setOnClickListener(v -> dismiss());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Dialog);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DialogPrivacyConfirmBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setClick();
    }
}
