/*
 * A bottom-sheet dialog for logging in with an email address and a verification code. Text
 * watchers enable the code button once the address matches the email pattern, and the login button
 * once the code is also four characters. Requesting a code starts a three-minute countdown that
 * locks the code button. Login requires the privacy checkbox, which is held in a view model; if it
 * is unchecked a PrivacyConfirmDialog is shown, and its result checks the box and logs in. A
 * successful login posts LOGIN_SUCCESS to the parent fragment manager and dismisses the dialog.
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

import com.velritec.txtextract.databinding.DialogEmailLoginBinding;
import com.velritec.txtextract.ui.fragment.LoginFragment;
import com.priratra.globallibs.business.AccountMgr;
import com.priratra.globallibs.business.MainMgr;
import com.priratra.globallibs.listener.IGetDataListener;
import com.priratra.globallibs.ui.dialog.H5Dialog;
import com.priratra.globallibs.ui.dialog.Loading;
import com.priratra.globallibs.ui.dialog.Tips;
import com.priratra.txtextract.gg.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class EmailLoginDialog extends DialogFragment {
    private DialogEmailLoginBinding binding;
    /**
     * Created in onViewCreated, started only after a code request succeeds, and cancelled and
     * nulled in onDestroyView, which is why callers check it for null.
     */
    private CountDownTimer count;
    private boolean isEmail = false;
    private boolean isVCode = false;
    private LoginFragment.PrivacyConfirmViewModel privacyConfirmViewModel;
    /**
     * Request key of the empty result posted to the parent fragment manager after a successful
     * login.
     */
    public final static String LOGIN_SUCCESS = "EmailLoginDialogSuccess";

    private void initTimer() {
        // 定时
        count = new CountDownTimer(1000 * 60 * 3, 1000) {
            // second is set when the timer is created, in onViewCreated, and reset when the count
            // finishes, so a later start() counts down from the full three minutes again.
            int second = 60 * 3;

            // CountDownTimer calls onTick right after start and then once a second, so second goes
            // from 180 to 179 and the button first reads 179s.
            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks that land while the dialog is not attached skip the view updates, since
                // requireContext would throw.
                if (!isAdded()) {
                    return;
                }
                binding.btnGetvcode.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.btn_shape_gray));
                binding.btnGetvcode.setEnabled(false);
                second--;
                binding.btnGetvcode.setText(second + "s");
            }

            @Override
            public void onFinish() {
                second = 60 * 3;
                if (!isAdded()) {
                    return;
                }
                binding.btnGetvcode.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.btn_shape_orange));
                binding.btnGetvcode.setEnabled(true);
                binding.btnGetvcode.setClickable(true);
                binding.btnGetvcode.setText(getString(R.string.button_getvcode));
            }
        };
    }

    private boolean isEmail(String strEmail) {
        // Accepts word characters joined by single -, + or . before the @, and a domain that must
        // contain at least one dot, e.g. a.b@x-y.com matches while a@b does not.
        String strPattern = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
        Pattern p = Pattern.compile(strPattern);
        Matcher m = p.matcher(strEmail);
        return m.matches();
    }

    public static EmailLoginDialog newInstance() {
        Bundle args = new Bundle();

        EmailLoginDialog fragment = new EmailLoginDialog();
        fragment.setArguments(args);
        return fragment;
    }

    private void setClick() {
        binding.back.setOnClickListener(v -> {
            dismiss();
        });
        binding.btnGetvcode.setOnClickListener(v -> {
            // The loading indicator is hidden on both outcomes; the countdown starts only on
            // success, so a failed request leaves the button usable.
            Loading.show((AppCompatActivity) requireActivity());
            MainMgr.getInstance().emailCode(binding.editEmail.getText().toString(), new IGetDataListener<JSONObject>() {
                @Override
                public void onFailure(Object data) {
                    Loading.hide();
                    if (isAdded()) {
                        Tips.tipSysErr(requireActivity(), data);
                    }
                }

                @Override
                public void onSuccess(JSONObject data) {
                    Loading.hide();
                    if (isAdded()) {
                        Tips.tip(requireActivity(), R.string.sys_succeeded);
                    }
                    if (count != null) {
                        count.start();
                    }
                }
            });
        });
        binding.btnLogin.setOnClickListener(v -> {
            // Login proceeds only once privacy is confirmed; otherwise the confirmation dialog is
            // shown in the child fragment manager, and its result is handled in setListener.
            if (privacyConfirmViewModel.privacyConfirm.getValue()) {
                emailLogin();
            } else {
                PrivacyConfirmDialog.newInstance().show(getChildFragmentManager(), "PrivacyConfirmDialog");
            }
        });
        // Tapping the agreement row flips the stored flag, and the observer in setListener redraws
        // the checkbox.
        binding.agreementBar.setOnClickListener(v -> {
            // 隐私政策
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
        // The observer is tied to the view lifecycle, so it stops when the view is destroyed,
        // while the flag itself lives in this dialog's view model.
        privacyConfirmViewModel.privacyConfirm.observe(getViewLifecycleOwner(), aBoolean -> {
            if (aBoolean) {
                binding.checkbox.setBackgroundResource(com.velritec.txtextract.R.drawable.checkbox_true);
            } else {
                binding.checkbox.setBackgroundResource(com.velritec.txtextract.R.drawable.checkbox_false);
            }
        });
        binding.editEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recomputed on every edit; the login button needs both flags, so an invalid email
                // disables login even with a valid code.
                isEmail = isEmail(s.toString());

                binding.btnGetvcode.setEnabled(isEmail);
                binding.btnLogin.setEnabled(isEmail && isVCode);
                binding.btnLogin.setClickable(isEmail && isVCode);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        binding.editVcode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace is trimmed before counting, so ' 1234 ' counts as four characters
                // while '123' or '12345' does not.
                isVCode = s.toString().trim().length() == 4;
                binding.btnLogin.setEnabled(isEmail && isVCode);
                binding.btnLogin.setClickable(isEmail && isVCode);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // A confirmation from PrivacyConfirmDialog both checks the box and continues the login the
        // user started.
        getChildFragmentManager().setFragmentResultListener("PrivacyConfirm", getViewLifecycleOwner(), (requestKey, result) -> {
            privacyConfirmViewModel.privacyConfirm.setValue(true);
            emailLogin();
        });
    }

    public void emailLogin() {
        AppCompatActivity activity = ((AppCompatActivity) requireActivity());
        Loading.show(activity);
        AccountMgr.getInstance().emailLoginV2(activity, binding.editEmail.getText().toString(), binding.editVcode.getText().toString(), new IGetDataListener<Boolean>() {
            @Override
            public void onFailure(Object data) {
                Loading.hide();
                // Every failure shows the code error tip through the activity captured before the
                // call.
                Tips.tip(activity, R.string.lb_code_error);
            }

            @Override
            public void onSuccess(Boolean data) {
                Loading.hide();
                if (!isAdded()) {
                    return;
                }
                // Listeners registered on the parent fragment manager for LOGIN_SUCCESS receive
                // this empty bundle.
                getParentFragmentManager().setFragmentResult(LOGIN_SUCCESS, new Bundle());
                dismiss();
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, com.velritec.txtextract.R.style.BottomDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DialogEmailLoginBinding.inflate(inflater, container, false);
        // Scoped to this dialog, so the privacy flag is kept per dialog instance and survives
        // configuration changes.
        privacyConfirmViewModel = new ViewModelProvider(this).get(LoginFragment.PrivacyConfirmViewModel.class);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (count != null) {
            // Cancelling stops pending ticks that would otherwise touch the binding nulled below.
            count.cancel();
            count = null;
        }
        binding = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            // Anchors the window to the bottom at full screen width, with its height wrapping the
            // content; this runs in onStart, once the dialog window exists.
            params.gravity = Gravity.BOTTOM;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            getDialog().getWindow().setAttributes(params);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The timer is created before setClick wires the code button that starts it.
        initTimer();
        setClick();
        setListener();
    }
}
