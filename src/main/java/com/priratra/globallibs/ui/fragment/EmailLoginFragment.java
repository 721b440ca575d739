/*
 * Drives an email login screen. A regular expression validates the email field, a get-code button
 * asks the controller to send a code and starts a 180-second countdown, and the login button
 * passes email and code to emailLogin. Two text watchers keep isEmail and isVCode current and
 * update the buttons after each edit. Agreement is shared through the parent-scoped
 * LoginDialog.LoginViewModel. The controller comes from the nearest LoginDialog ancestor, found in
 * onViewCreated and cleared in onDetach.
 */
package com.priratra.globallibs.ui.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.priratra.globallibs.R;
import com.priratra.globallibs.base.BaseFragment;
import com.priratra.globallibs.databinding.LoginEmailDialogBinding;
import com.priratra.globallibs.listener.ILoginBusinessAdapter;
import com.priratra.globallibs.ui.dialog.LoginDialog;
import com.priratra.globallibs.ui.dialog.PrivacyConfirm;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmailLoginFragment extends BaseFragment {
    private LoginEmailDialogBinding binding;
    private ILoginBusinessAdapter controller;

    private boolean isEmail;
    private boolean isVCode;

    private LoginDialog.LoginViewModel loginViewModel;

    private void initListener() {
        binding.back.setOnClickListener(view -> {
            controller.globalBack();
        });
        binding.editEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Validated on the trimmed text, so surrounding spaces do not block the button.
                isEmail = isEmail(editable.toString().trim());
                binding.btnGetvcode.setEnabled(isEmail);
                setEmail(isEmail);
                isEmailAndVCode();
            }
        });

        binding.editVcode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A code counts as complete only at exactly four characters after trimming: "1234
                // " passes, while "123" and "12345" do not.
                isVCode = (editable.toString().trim().length() == 4);
                // Enabled state follows the code alone; isEmailAndVCode then makes the button
                // clickable only when both checks pass.
                binding.btnLogin.setEnabled(isVCode);
                setVCode(isVCode);
                isEmailAndVCode();
            }
        });
        binding.btnGetvcode.setOnClickListener(view -> {
            if (isEmail) {
                controller.getEmailVCode(binding.editEmail.getText().toString());
                // Cancels a running countdown first, so two timers never write to the button at
                // once.
                if (count != null) {
                    count.cancel();
                }
                // Runs 180000 ms in 1000 ms steps; second starts at 180 and is decremented before
                // display, so the first tick, which CountDownTimer delivers on start, shows 179s.
                count = new CountDownTimer(180000, 1000) {
                    int second = 180;

                    @Override
                    public void onTick(long l) {
                        // Disabled again on every tick because the email watcher re-enables the
                        // button whenever a valid address is edited during the countdown.
                        binding.btnGetvcode.setEnabled(false);
                        second--;
                        binding.btnGetvcode.setText(second +"s");
                    }

                    @Override
                    public void onFinish() {
                        // Restores the label and enables the button whatever isEmail is; the click
                        // handler still checks isEmail before requesting a code.
                        binding.btnGetvcode.setText(getString(R.string.button_getvcode));
                        binding.btnGetvcode.setEnabled(true);
                    }
                }.start();
            }
        });
        binding.btnLogin.setOnClickListener(view -> {
            login();
        });
        binding.agreeUserAgreement.setOnClickListener(view -> {
            binding.agreeUserAgreement.setAgree(!binding.agreeUserAgreement.isAgree());
            loginViewModel.agreed = binding.agreeUserAgreement.isAgree();
        });
    }

    //判断邮箱是否正确
    private boolean isEmail(String strEmail) {
        String strPattern = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
        Pattern p = Pattern.compile(strPattern);
        Matcher m = p.matcher(strEmail);
        return m.matches();
    }

    private void isEmailAndVCode() {
        binding.btnLogin.setClickable(isEmail && isVCode);
    }

    private void login() {
        // Read at tap time and kept final, so the privacy callback logs in with these values even
        // if the fields change while the prompt is open.
        final String email = binding.editEmail.getText().toString();
        final String code = binding.editVcode.getText().toString();

        if (binding.agreeUserAgreement.isAgree()) {
            controller.emailLogin(email, code);
        } else {
            new PrivacyConfirm().confirmPrivacy(getActivity(), it -> {
                binding.agreeUserAgreement.setAgree(true);
                loginViewModel.agreed = true;
                controller.emailLogin(email, code);
            });
        }
    }

    private CountDownTimer count;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = LoginEmailDialogBinding.inflate(inflater, container, false);
        // Overwritten in onViewCreated by loginViewModel.agreed, which runs after this.
        binding.agreeUserAgreement.setAgree(true);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        // Stops the countdown so it does not keep running after the fragment is destroyed.
        if (count != null) {
            count.cancel();
        }
        super.onDestroy();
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
        initListener();

        Fragment parent = getParentFragment();
        while (parent != null && !(parent instanceof LoginDialog)) {
            parent = parent.getParentFragment();
        }
        if (parent instanceof LoginDialog) {
            controller = ((LoginDialog) parent).getBussinessAdapter();
        } else {
            throw new RuntimeException("Can't find MyDialogFragment in parent fragments");
        }
    }

    public void setEmail(boolean b) {
        isEmail = b;
    }

    public void setVCode(boolean b) {
        isVCode = b;
    }
}
