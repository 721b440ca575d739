/*
 * Drives a login screen whose main button calls the controller's wxLogin, with a back button that
 * closes the dialog and a link that switches to phone login. The agreement checkbox is mirrored
 * into a LoginDialog.LoginViewModel scoped to the parent fragment, so any sibling that asks the
 * same parent for it sees the same choice. The controller is the adapter of the nearest
 * LoginDialog ancestor. It is found in onViewCreated and cleared in onDetach.
 */
package com.priratra.globallibs.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.priratra.globallibs.base.BaseFragment;
import com.priratra.globallibs.databinding.LoginChinaDialogBinding;
import com.priratra.globallibs.listener.ILoginBusinessAdapter;
import com.priratra.globallibs.ui.dialog.LoginDialog;
import com.priratra.globallibs.ui.dialog.PrivacyConfirm;

public class ChinaLoginFragment extends BaseFragment {
    private LoginChinaDialogBinding binding;
    private ILoginBusinessAdapter controller;

    private LoginDialog.LoginViewModel loginViewModel;

    private void initListener() {
        binding.back.setOnClickListener(view -> {
            controller.close();
        });
        binding.btnLogin.setOnClickListener(view -> {
            login();
        });
        binding.toPhoneLogin.setOnClickListener(view -> {
            controller.toPhoneLogin();
        });
        // Flips the checkbox and copies the new state into the shared view model, so a login
        // screen created later restores the same choice.
        binding.agreeUserAgreement.setOnClickListener(view -> {
            binding.agreeUserAgreement.setAgree(!binding.agreeUserAgreement.isAgree());
            loginViewModel.agreed = binding.agreeUserAgreement.isAgree();
        });
    }

    private void login() {
        if (binding.agreeUserAgreement.isAgree()) {
            controller.wxLogin();
        } else {
            // Without agreement, wxLogin runs only from the PrivacyConfirm callback, which first
            // ticks the box and sets the view model so both stay in step.
            new PrivacyConfirm().confirmPrivacy(getActivity(), it -> {
                binding.agreeUserAgreement.setAgree(true);
                loginViewModel.agreed = true;
                controller.wxLogin();
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = LoginChinaDialogBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        controller = null;
    }

    @Override
    public void onViewCreated(View view, Bundle args) {
        super.onViewCreated(view, args);
        // Scoped to the parent fragment; requireParentFragment throws IllegalStateException if
        // this fragment is not nested.
        loginViewModel = new ViewModelProvider(requireParentFragment()).get(LoginDialog.LoginViewModel.class);

        binding.agreeUserAgreement.setAgree(loginViewModel.agreed);
        initListener();

        Fragment parent = getParentFragment();
        // Climbs ancestors until a LoginDialog is found or the chain ends at null.
        while (parent != null && !(parent instanceof LoginDialog)) {
            parent = parent.getParentFragment();
        }
        if (parent instanceof LoginDialog) {
            controller = ((LoginDialog) parent).getBussinessAdapter();
        } else {
            throw new RuntimeException("Can't find MyDialogFragment in parent fragments");
        }
    }
}
