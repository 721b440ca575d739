/*
 * A singleton that reuses the phone-login layout as a plain Dialog retitled for binding a phone
 * number. showDialog stores the context and listener, inflates a fresh binding and wires every
 * handler before showing. Typing into either field updates phone or vCode and reruns checkLogin,
 * which enables get-code for an 11-character number and bind once the code also has 4 characters.
 * Get-code requests an SMS through MainMgr and starts a 60-second countdown on success. Bind needs
 * the agreement radio checked, otherwise a privacy confirmation is shown whose OK proceeds; a
 * successful bind closes the dialog and calls onOK.
 */
package com.priratra.globallibs.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.priratra.globallibs.R;
import com.priratra.globallibs.business.MainMgr;
import com.priratra.globallibs.databinding.PhoneLoginDialogBinding;
import com.priratra.globallibs.listener.IDialogListener;
import com.priratra.globallibs.listener.IGetDataListener;
import com.priratra.globallibs.listener.IPrivacyDialogListener;
import com.priratra.globallibs.ui.UIUtil;

public class PhoneBindDialog {

    /**
     * Shared across calls, so each showDialog overwrites context, listener, dialog and binding.
     */
    private static PhoneBindDialog instance;
    private Activity context;
    private IDialogListener loginListener;
    private Dialog phoneLoginDialog;
    private Boolean isPhone;
    /**
     * Number of seconds the countdown starts from.
     */
    private int index = 60;
    private PhoneLoginDialogBinding binding;
    /**
     * Mirrors the radio state. A RadioButton cannot be unchecked by tapping, so initRadioButton
     * toggles it manually using this flag.
     */
    private Boolean rb_agrment = false;
    private String phone = "";
    private String vCode = "";

    /**
     * Example: phone "13800000000" (11 characters) turns get-code blue and clickable. With vCode
     * "123" the bind button stays grey; with "1234" it becomes clickable. Text stays white in both
     * branches.
     */
    private void checkLogin() {
        if (isPhoneNumber(phone)) {
            binding.btnGetvcode.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_bg_bule));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                binding.btnGetvcode.setTextColor(context.getColor(R.color.white));
            }
            binding.btnGetvcode.setClickable(true);

            if (vCode.length() == 4) {
                binding.btnLogin.setClickable(true);
                binding.btnLogin.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_login));
            } else {
                binding.btnLogin.setClickable(false);
                binding.btnLogin.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_login_grey));
            }
        } else {
            binding.btnGetvcode.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_shape_gray));
            binding.btnLogin.setClickable(false);
            binding.btnGetvcode.setClickable(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                binding.btnGetvcode.setTextColor(context.getColor(R.color.white));
            }
            binding.btnLogin.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_login_grey));
        }
    }

    private void clickGetCode(Activity context) {
        binding.btnGetvcode.setOnClickListener(v -> {
            String phoneNumber = binding.editPhone.getText().toString();
            // Re-reads the field text at the moment of the click rather than using the phone
            // field.
            isPhone = isPhoneNumber(phoneNumber);
            if (isPhone) {
                getCode(phoneNumber, context);
            } else {
                Tips.tip(context, "您输入的手机号不正确");
            }
        });
    }

    private void clickLogin() {
        binding.btnLogin.setOnClickListener(v -> {
            // Checked at click time; without agreement, confirmPrivacy offers a second route into
            // login().
            if (binding.rbLoginPage.isChecked()) {
                login();
            } else {
                confirmPrivacy();
            }
        });
        // Starts unclickable; only checkLogin enables it once the phone and code lengths fit.
        binding.btnLogin.setClickable(false);
    }

    /**
     * 跳转到隐私政策
     */
    private void clickPrivacyPolicy() {
        binding.tvPrivacyPolicy.setOnClickListener(v -> {
            H5Dialog.getInstance().showPrivacy(context);
        });

        binding.tvUserAgreement.setOnClickListener(v -> {
            H5Dialog.getInstance().showAgreement(context);
        });
    }

    private void confirmPrivacy() {
        // Only onOK continues to login(). Cancel and failure leave the dialog as it is, and the
        // two link callbacks open the matching page and return false.
        PrivacyConfirm.getInstance().showSmallDialog(context, new IPrivacyDialogListener() {
            @Override
            public void onOK() {
                login();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFailed(Object e) {

            }

            @Override
            public boolean onAgreement() {
                H5Dialog.getInstance().showAgreement(context);
                return false;
            }

            @Override
            public boolean onPrivacy() {
                H5Dialog.getInstance().showPrivacy(context);
                return false;
            }
        });
    }

    private void exitPhoneLogin() {
        // 退出登录
        binding.closebtn.setOnClickListener(v -> {
            // The dialog closes before the listener hears onCancel.
            UIUtil.closeDialog(phoneLoginDialog);
            loginListener.onCancel();
        });
    }

    /**
     * 获取验证码
     */
    private void getCode(String phoneNumber, Activity context) {
        MainMgr.getInstance().requestSMSCode(phoneNumber, new IGetDataListener<String>() {
            @Override
            public void onFailure(Object obj) {
                // The server's message is shown with a suffix appended.
                Tips.tip(context, obj.toString() + "手机号不合法");
            }

            @Override
            public void onSuccess(String data) {
                // The countdown starts only after the request succeeds, so a failed request leaves
                // the button usable.
                waitTime(context);
            }
        });
    }

    /**
     * Created lazily on the first call and reused afterwards.
     */
    public static PhoneBindDialog getInstance() {
        if (instance == null) {
            instance = new PhoneBindDialog();
        }
        return instance;
    }

    /**
     * Runs on every showDialog, so each new dialog starts with the agreement unchecked.
     */
    private void initRadioButton() {
        binding.rbLoginPage.setOnClickListener(v -> {
            if (rb_agrment) {
                binding.rbLoginPage.setChecked(false);
                rb_agrment = false;
            } else {
                binding.rbLoginPage.setChecked(true);
                rb_agrment = true;
            }
        });
        binding.rbLoginPage.setChecked(false);
        rb_agrment = false;
    }

    private void initView(Activity context) {
        final TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // s holds the whole field text, so phone always equals the current input.
                phone = s.toString();
                checkLogin();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        binding.editPhone.addTextChangedListener(textWatcher);
        final TextWatcher textWatcher1 = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                vCode = s.toString();
                checkLogin();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        binding.editVcode.addTextChangedListener(textWatcher1);
    }

    private void login() {
        // The cast requires the stored context to be an AppCompatActivity.
        Loading.show((AppCompatActivity) context);
        MainMgr.getInstance().bindPhone(phone, vCode, new IGetDataListener<Boolean>() {
            @Override
            public void onFailure(Object obj) {
                Loading.hide();
                // Failure reports an empty string to the listener and leaves the dialog open for
                // another try.
                loginListener.onFailed("");
                Tips.tip(context, R.string.login_bind_failed);
            }

            @Override
            public void onSuccess(Boolean data) {
                Loading.hide();
                UIUtil.closeDialog(phoneLoginDialog);
                loginListener.onOK();
            }
        });
    }

    /**
     * 判断是否是手机号码
     */
    public Boolean isPhoneNumber(String number) {
        // Only the length is checked: any 11 characters pass, "1380000000" (10) fails, and a null
        // number throws.
        if (number.length() == 11) {
            return true;
        }
        return false;
    }

    // 弹出对话框
    public void showDialog(Activity context, IDialogListener loginListener) {
        this.context = context;
        this.loginListener = loginListener;
        // A new Dialog and binding are built on every call; handlers are wired to this binding.
        phoneLoginDialog = new Dialog(context, R.style.PhoneLoginDialog);
        this.binding = PhoneLoginDialogBinding.inflate(context.getLayoutInflater());
        binding.textView3.setText("绑定手机");
        binding.btnLogin.setText("绑定");
        View root = binding.getRoot();
        phoneLoginDialog.setContentView(binding.getRoot());
        ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
        // Forces the content to the full screen width in pixels.
        layoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
        root.setLayoutParams(layoutParams);
        phoneLoginDialog.getWindow().setGravity(Gravity.BOTTOM);
        phoneLoginDialog.setCanceledOnTouchOutside(false);
        // All handlers are attached before show(); initRadioButton runs last and resets the
        // agreement state.
        initView(context);
        exitPhoneLogin();
        clickGetCode(context);
        clickLogin();
        clickPrivacyPolicy();
        initRadioButton();
        phoneLoginDialog.show();
    }


    /**
     * Shows "60s", then on a background thread counts down from index once per second and posts
     * each value to the UI thread. At zero it re-enables the button, restores its label and resets
     * index to 60.
     */
    public void waitTime(Activity context) {
        // Keeps the binding from this call, so a later showDialog replacing the binding does not
        // redirect a running countdown.
        final PhoneLoginDialogBinding b = binding;
        context.runOnUiThread(() -> {
            b.btnGetvcode.setEnabled(false);
            b.btnGetvcode.setText("60s");
        });
        new Thread(() -> {
            // Counts a local copy down from index: after each one-second sleep it shows 59s, 58s …
            // 0s, so the whole countdown takes about 60 s.
            int count = index;
            while (count > 0) {
                try {
                    Thread.sleep(1000);
                    count--;
                    final int shown = count;
                    context.runOnUiThread(() -> b.btnGetvcode.setText(shown + "s"));

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Runs on the UI thread after the loop ends, restoring the button and setting index
            // back to 60.
            context.runOnUiThread(() -> {
                b.btnGetvcode.setEnabled(true);
                b.btnGetvcode.setText("获取验证码");
                index = 60;
            });

        }).start();
    }
}
