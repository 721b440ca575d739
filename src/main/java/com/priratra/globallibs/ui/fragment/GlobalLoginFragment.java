/*
 * Drives a login screen whose main button calls the controller's googleLogin, with a back button
 * that closes the dialog and a link that switches to email login. Agreement is held in a
 * LoginDialog.LoginViewModel scoped to the parent fragment and restored into the checkbox each
 * time the view is created. The controller is the adapter of the nearest LoginDialog ancestor,
 * assigned in onViewCreated and released in onDetach.
 */
package com.priratra.globallibs.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.priratra.globallibs.base.BaseFragment;
import com.priratra.globallibs.databinding.LoginGlobalDialogBinding;
import com.priratra.globallibs.listener.ILoginBusinessAdapter;
import com.priratra.globallibs.ui.dialog.LoginDialog;
import com.priratra.globallibs.ui.dialog.PrivacyConfirm;

public class GlobalLoginFragment extends BaseFragment {

    private LoginGlobalDialogBinding binding;
    private ILoginBusinessAdapter controller;
    private LoginDialog.LoginViewModel loginViewModel;

    private void initListener() {
        binding.back.setOnClickListener(view -> {
            controller.close();
        });
        binding.btnLogin.setOnClickListener(view -> {
            login();
        });
        binding.toEmailLogin.setOnClickListener(view -> {
            controller.toEmailLogin();
        });
        binding.agreeUserAgreement.setOnClickListener(view -> {
            binding.agreeUserAgreement.setAgree(!binding.agreeUserAgreement.isAgree());
            loginViewModel.agreed = binding.agreeUserAgreement.isAgree();
        });
    }

    private void login() {
        // Users who have agreed go straight to googleLogin. Otherwise PrivacyConfirm is shown, and
        // its callback records agreement in both the checkbox and the view model before logging
        // in.
        if (binding.agreeUserAgreement.isAgree()) {
            controller.googleLogin();
        } else {
            new PrivacyConfirm().confirmPrivacy(getActivity(), it -> {
                binding.agreeUserAgreement.setAgree(true);
                loginViewModel.agreed = true;
                controller.googleLogin();
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = LoginGlobalDialogBinding.inflate(inflater, container, false);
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
        loginViewModel = new ViewModelProvider(requireParentFragment()).get(LoginDialog.LoginViewModel.class);
        binding.agreeUserAgreement.setAgree(loginViewModel.agreed);

        // Listeners read controller only when clicked, so assigning it below, after they are
        // installed, is enough.
        initListener();

        Fragment parent = getParentFragment();
        while (parent != null && !(parent instanceof LoginDialog)) {
            parent = parent.getParentFragment();
        }
        if (parent instanceof LoginDialog) {
            controller = ((LoginDialog) parent).getBussinessAdapter();
        } else {
            // Reached when no ancestor is a LoginDialog, so this screen cannot be hosted anywhere
            // else.
            throw new RuntimeException("Can't find MyDialogFragment in parent fragments");
        }
    }
}
