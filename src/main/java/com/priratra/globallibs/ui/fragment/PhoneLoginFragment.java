/*
 * Drives a phone login screen. An 11-character number enables a get-code button that asks the
 * controller for a code and starts a 180-second countdown, and a four-character code enables login
 * through phoneLogin. The countdown swaps the button between gray and orange backgrounds and
 * guards each callback with isAdded. Agreement lives in the parent-scoped
 * LoginDialog.LoginViewModel, shared with any sibling that asks the same parent for it. The
 * controller is taken from the nearest LoginDialog ancestor in onViewCreated and cleared in
 * onDetach.
 */
package com.priratra.globallibs.ui.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.priratra.globallibs.R;
import com.priratra.globallibs.base.BaseFragment;
import com.priratra.globallibs.databinding.LoginPhoneDialogBinding;
import com.priratra.globallibs.listener.ILoginBusinessAdapter;
import com.priratra.globallibs.ui.dialog.LoginDialog;
import com.priratra.globallibs.ui.dialog.PrivacyConfirm;

public class PhoneLoginFragment extends BaseFragment {
    private LoginPhoneDialogBinding binding;
    private ILoginBusinessAdapter controller;
    private boolean isPhone;
    private boolean isVCode;

    private LoginDialog.LoginViewModel loginViewModel;

    private void initListener() {
        binding.back.setOnClickListener(view -> {
            controller.chinaBack();
        });
        binding.editPhone.addTextChangedListener(new TextWatcher() {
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
                // The trimmed number is checked, and the trimmed text is what getPhoneVCode and
                // phoneLogin receive.
                isPhone = isPhone(editable.toString().trim());
                binding.btnGetvcode.setEnabled(isPhone);
                setIsPhone(isPhone);
                isPhoneAndVCode();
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
                // Complete only at exactly four characters after trimming: "1234" enables login,
                // while "123" does not.
                isVCode = (editable.toString().trim().length() == 4);
                // Enabled state follows the code alone; isPhoneAndVCode then limits clicking to
                // when the number is valid too.
                binding.btnLogin.setEnabled(isVCode);
                setVCode(isVCode);
                isPhoneAndVCode();
            }
        });
        binding.btnGetvcode.setOnClickListener(view -> {
            if (isPhone) {
                controller.getPhoneVCode(binding.editPhone.getText().toString().trim());
                // Any earlier countdown is cancelled so only one timer updates the button.
                if (count != null) {
                    count.cancel();
                }
                count = new CountDownTimer(180000, 1000) {
                    // Decremented before display, so the first tick, which CountDownTimer delivers
                    // immediately on start, shows 179s; onFinish later restores the label.
                    int second = 180;

                    @Override
                    public void onTick(long l) {
                        // The timer can still fire after the fragment leaves its activity and
                        // before onDestroy cancels it; requireContext and getString would then
                        // throw IllegalStateException, so the tick is skipped.
                        if (!isAdded()) {
                            return;
                        }
                        binding.btnGetvcode.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.btn_shape_gray));
                        // Disabled on every tick because the phone watcher re-enables the button
                        // when a valid number is edited mid-countdown.
                        binding.btnGetvcode.setEnabled(false);
                        second--;
                        binding.btnGetvcode.setText(second + "s");
                    }

                    @Override
                    public void onFinish() {
                        if (!isAdded()) {
                            return;
                        }
                        // Back to orange and enabled whatever isPhone is; the click handler still
                        // requires isPhone before requesting a code.
                        binding.btnGetvcode.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.btn_shape_orange));
                        binding.btnGetvcode.setEnabled(true);
                        binding.btnGetvcode.setText(getString(R.string.button_getvcode));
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

    //判断手机号是否正确
    private boolean isPhone(String strphone) {
        // Only the length is checked: "12345678901" passes, while ten or twelve characters fail.
        if (strphone.length() == 11) {
            return true;
        }
        return false;
    }

    private void isPhoneAndVCode() {
        binding.btnLogin.setClickable(isPhone && isVCode);
    }

    private void login() {
        // Both values are captured at tap time, so the privacy callback sends what was entered
        // when login was pressed, even if the fields change while the prompt is open.
        final String phone = binding.editPhone.getText().toString().trim();
        final String vcode = binding.editVcode.getText().toString();

        if (binding.agreeUserAgreement.isAgree()) {
            controller.phoneLogin(phone, vcode);
        } else {
            // requireActivity throws IllegalStateException if the fragment is no longer attached
            // when login is tapped.
            new PrivacyConfirm().confirmPrivacy(requireActivity(), it -> {
                binding.agreeUserAgreement.setAgree(true);
                loginViewModel.agreed = true;
                controller.phoneLogin(phone, vcode);
            });
        }
    }

    public void setIsPhone(boolean b) {
        isPhone = b;
    }

    public void setVCode(boolean b) {
        isVCode = b;
    }

    /**
     * Holds the running countdown so a new request and onDestroy can cancel it.
     */
    private CountDownTimer count;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = LoginPhoneDialogBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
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
        // Parent-scoped, so requireParentFragment throws IllegalStateException when this fragment
        // is not nested in another.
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
            // Thrown when no ancestor is a LoginDialog; the screen depends on that dialog's
            // adapter.
            throw new RuntimeException("Can't find MyDialogFragment in parent fragments");
        }
    }
}
