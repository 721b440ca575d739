/*
 * Signs a user in with a phone number and an SMS code, and reports success to the parent
 * FragmentManager under LOGIN_SUCCESS. Text watchers gate the buttons on an 11-character phone and
 * a 4-character code. The code button asks MainMgr to send an SMS and, on success, starts a
 * 180-second countdown on that button. The login button checks a consent flag in a dialog-scoped
 * view model: if set, it calls AccountMgr directly; otherwise it shows PrivacyConfirmDialog as a
 * child, whose CONFIRM result sets the flag and then logs in.
 */
package com.velritec.txtextract.ui.dialog;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import com.velritec.txtextract.databinding.DialogPhoneLoginBinding;
import com.velritec.txtextract.ui.fragment.LoginFragment;
import com.priratra.globallibs.business.AccountMgr;
import com.priratra.globallibs.business.MainMgr;
import com.priratra.globallibs.listener.IGetDataListener;
import com.priratra.globallibs.ui.dialog.H5Dialog;
import com.priratra.globallibs.ui.dialog.Loading;
import com.priratra.globallibs.ui.dialog.Tips;
import com.priratra.txtextract.gg.R;

public class PhoneLoginDialog extends DialogFragment {

    public static final String LOGIN_SUCCESS = "PhoneLoginDialogSuccess";

    private DialogPhoneLoginBinding binding;

    /**
     * Validity of the two fields; the text watchers update them and combine them to gate the login
     * button.
     */
    private boolean isPhone, isVCode;
    private LoginFragment.PrivacyConfirmViewModel privacyConfirmViewModel;
    /**
     * Created per view in initTimer; onDestroyView cancels it and sets it to null.
     */
    private CountDownTimer count;


    private void initTimer() {
        // Counts 180 seconds in 1-second steps. The label uses its own second counter, not the
        // remaining milliseconds, and the first tick fires at start, so the button reads 179s,
        // then 178s, and so on.
        count = new CountDownTimer(180 * 1000, 1000) {
            int second = 180;

            @Override
            public void onTick(long l) {
                // A tick can arrive after the dialog is detached, when requireContext would throw,
                // so that update is skipped.
                if (!isAdded()) {
                    return;
                }
                binding.btnGetvcode.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.btn_shape_gray));
                binding.btnGetvcode.setEnabled(false);
                --second;
                binding.btnGetvcode.setText(second + "s");
            }

            @Override
            public void onFinish() {
                // Reset before the isAdded check, so the next start counts down from 180 again
                // even if this finish happened while detached.
                second = 180;
                if (!isAdded()) {
                    return;
                }
                binding.btnGetvcode.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.btn_shape_orange));
                binding.btnGetvcode.setEnabled(true);
                binding.btnGetvcode.setText(getString(R.string.button_getvcode));
            }
        };
    }

    public static PhoneLoginDialog newInstance() {
        Bundle args = new Bundle();
        PhoneLoginDialog fragment = new PhoneLoginDialog();
        fragment.setArguments(args);
        return fragment;
    }

    private void phoneLogin() {
        // Both fields are read at call time, so the login uses whatever is typed when either the
        // button or the consent result triggers it.
        AppCompatActivity activity = (AppCompatActivity) requireActivity();
        Loading.show(activity);
        AccountMgr.getInstance().PhoneLoginV2(activity, binding.editPhone.getText().toString(), binding.editVcode.getText().toString(), new IGetDataListener<Boolean>() {
            @Override
            public void onFailure(Object message) {
                // The spinner is hidden even if the dialog has gone; only the error tip needs the
                // dialog to still be attached.
                Loading.hide();
                if (isAdded()) {
                    Tips.tipSysErr(requireActivity(), message);
                }
            }

            @Override
            public void onSuccess(Boolean b) {
                Loading.hide();
                if (isAdded()) {
                    // Posts the result to the parent manager first, then the dialog closes itself.
                    getParentFragmentManager().setFragmentResult(LOGIN_SUCCESS, new Bundle());
                    dismiss();
                }
            }
        });
    }

    private void setClick() {
        binding.back.setOnClickListener(v -> dismiss());

        binding.btnGetvcode.setOnClickListener(v -> {
            Loading.show((AppCompatActivity) requireActivity());
            MainMgr.getInstance().getSmsCode(binding.editPhone.getText().toString(), new IGetDataListener<String>() {
                @Override
                public void onFailure(Object message) {
                    Loading.hide();
                    if (isAdded()) {
                        Tips.tipSysErr(requireActivity(), message);
                    }
                }

                @Override
                public void onSuccess(String s) {
                    Loading.hide();
                    if (isAdded()) {
                        Tips.tip(requireActivity(), R.string.sys_succeeded);
                    }
                    // The countdown starts only after the SMS request succeeds; count is null once
                    // the view has been destroyed, and this check covers that case.
                    if (count != null) {
                        count.start();
                    }
                }
            });
        });

        binding.btnLogin.setOnClickListener(v -> {
            // Without consent the login is deferred: the child PrivacyConfirmDialog's CONFIRM
            // result, handled in setListener, completes it.
            if (privacyConfirmViewModel.privacyConfirm.getValue()) {
                phoneLogin();
            } else {
                PrivacyConfirmDialog.newInstance()
                        .show(getChildFragmentManager(), "PrivacyConfirmDialog");
            }
        });

        binding.agreementBar.setOnClickListener(v -> {
            // Toggles consent; the observer in setListener redraws the checkbox from the new
            // value.
            privacyConfirmViewModel.privacyConfirm.setValue(!privacyConfirmViewModel.privacyConfirm.getValue());
        });

        binding.tvUserAgreement.setOnClickListener(v -> {
            H5Dialog.getInstance().showAgreement(requireActivity());
        });
        
        binding.tvPrivacyPolicy.setOnClickListener(v -> {
            H5Dialog.getInstance().showPrivacy(requireActivity());
        });
    }

    private void setListener() {
        // Observed with the view lifecycle, so checkbox updates stop once the view is destroyed.
        privacyConfirmViewModel.privacyConfirm.observe(getViewLifecycleOwner(), confirm -> {
            if (confirm) {
                binding.checkbox.setBackgroundResource(com.velritec.txtextract.R.drawable.checkbox_true);
            } else {
                binding.checkbox.setBackgroundResource(com.velritec.txtextract.R.drawable.checkbox_false);
            }
        });

        binding.editPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Exactly 11 characters, untrimmed, counts as a phone number. For example, 10
                // digits disables the code button.
                isPhone = charSequence.toString().length() == 11;
                binding.btnGetvcode.setEnabled(isPhone);
                binding.btnLogin.setClickable(isPhone && isVCode);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        binding.editVcode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The code is trimmed first, so " 1234 " counts as 4 characters and is accepted.
                isVCode = charSequence.toString().trim().length() == 4;
                binding.btnLogin.setEnabled(isPhone && isVCode);
                binding.btnLogin.setClickable(isPhone && isVCode);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // PrivacyConfirmDialog posts to its parent manager, which for a child dialog is this
        // dialog's child manager, so the listener is registered there.
        getChildFragmentManager().setFragmentResultListener(PrivacyConfirmDialog.CONFIRM,
                getViewLifecycleOwner(),
                (requestKey, result) -> {
                    // Setting consent before logging in means a later tap on the login button goes
                    // straight to phoneLogin while this view model lives.
                    privacyConfirmViewModel.privacyConfirm.setValue(true);
                    phoneLogin();
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, com.velritec.txtextract.R.style.BottomDialog);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DialogPhoneLoginBinding.inflate(inflater, container, false);
        // Scoped to this dialog, so consent given here is kept apart from any other instance of
        // the same view model class.
        privacyConfirmViewModel = new ViewModelProvider(this).get(LoginFragment.PrivacyConfirmViewModel.class);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (count != null) {
            count.cancel();
            count = null;
        }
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
        // The timer must exist before setClick wires the code button that starts it.
        initTimer();
        setClick();
        setListener();
    }
}
