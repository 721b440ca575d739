/*
 * Shows a phone-number and SMS-code login dialog anchored to the bottom of the screen, driven by
 * text watchers and click listeners. showDialog builds a new Dialog and view binding on each call,
 * stores the activity and result listener in the shared instance, and wires every handler. The
 * text watchers copy input into phone and vCode, and checkLogin restyles and enables the buttons
 * from those two fields. Both the get-code click and the login click go through confirmPrivacy,
 * which runs the action at once when the agreement box is ticked and otherwise asks first in
 * PrivacyConfirm's small dialog. A successful code request starts waitTime's countdown, and a
 * successful login closes the dialog before calling the listener's onOK.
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
import com.priratra.globallibs.business.AccountMgr;
import com.priratra.globallibs.business.MainMgr;
import com.priratra.globallibs.databinding.PhoneLoginDialogBinding;
import com.priratra.globallibs.listener.IDialogListener;
import com.priratra.globallibs.listener.IExecListener;
import com.priratra.globallibs.listener.IGetDataListener;
import com.priratra.globallibs.listener.IPrivacyDialogListener;
import com.priratra.globallibs.ui.UIUtil;

public class PhoneLoginDialog {
    /**
     * Seconds the resend countdown starts from. waitTime counts down its own copy to 0 and then
     * sets this back to 60 on the UI thread.
     */
    private int index = 60;
    /**
     * Mirrors the agreement check box. initRadioButton resets it to false on every showDialog, and
     * confirmPrivacy's onOK sets it true.
     */
    private Boolean rb_agrment = false;
    private Activity context;
    private PhoneLoginDialogBinding binding;
    private Dialog phoneLoginDialog;
    /**
     * Shared through getInstance, so each showDialog overwrites the context, binding, dialog and
     * listener held in these fields.
     */
    private static PhoneLoginDialog instance;
    private Boolean isPhone;
    /**
     * Latest text of the phone and code fields. The watchers in initView copy it here, and
     * checkLogin and login read it.
     */
    private String phone = "";
    private String vCode = "";
    public static boolean PrivacyAgreed = false;
    private IDialogListener loginListener;

    /**
     * Creates the single shared instance on the first call and returns it afterwards.
     */
    public static PhoneLoginDialog getInstance() {
        if (instance == null) {
            instance = new PhoneLoginDialog();
        }
        return instance;
    }

    /**
     * The get-code button turns blue and clickable once phone has exactly 11 characters. Login
     * becomes clickable only when vCode also has exactly 4 characters, so 11 characters with a
     * 3-character code still leave login grey. Any other phone length greys out and disables both
     * buttons.
     */
    private void checkLogin() {
        if (isPhoneNumber(phone)) {
            binding.btnGetvcode.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_bg_bule));
            // Context.getColor(int) exists only from API 23, so older devices keep the layout's
            // text color.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                binding.btnGetvcode.setTextColor(context.getColor(R.color.white));
            }
            binding.btnGetvcode.setClickable(true);
            if (vCode.length() == 4) {
                binding.btnLogin.setClickable(true);
                binding.btnLogin.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_login));
            }
            else {
                binding.btnLogin.setClickable(false);
                binding.btnLogin.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_login_grey));
            }
        }
        else {
            binding.btnGetvcode.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_shape_gray));
            binding.btnLogin.setClickable(false);
            binding.btnGetvcode.setClickable(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                binding.btnGetvcode.setTextColor(context.getColor(R.color.white));
            }
            binding.btnLogin.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_login_grey));
        }
    }

    // Close phone login dialog
    private void exitPhoneLogin() {
        binding.closebtn.setOnClickListener((View view) -> {
            UIUtil.closeDialog(phoneLoginDialog);
        });
    }

    private void clickGetCode(Activity activity) {
        // Reads the field again rather than using phone and validates it, then passes through the
        // privacy check before requesting a code. An invalid number shows a tip and sends nothing.
        binding.btnGetvcode.setOnClickListener(v -> {
            String phone = binding.editPhone.getText().toString();
            isPhone = isPhoneNumber(phone);
            if (isPhone) {
                confirmPrivacy(result -> getCode(phone, activity));
            }
            else {
                Tips.tip(activity, "您输入的手机号不正确");
            }
        });
    }

    private void clickPrivacyPolicy() {
        binding.tvPrivacyPolicy.setOnClickListener(v -> {
            H5Dialog.getInstance().showPrivacy(context);
        });
        binding.tvUserAgreement.setOnClickListener(v -> {
            H5Dialog.getInstance().showAgreement(context);
        });
    }

    /**
     * When the in-dialog agreement is already on, the action runs right away. Otherwise it waits
     * for the user to accept the small privacy dialog, and cancelling that dialog drops the action
     * with no callback.
     */
    private void confirmPrivacy(IExecListener listener) {
        if (rb_agrment) {
            listener.onSuccess(null);
            return;
        }
        PrivacyConfirm.getInstance().showSmallDialog(context, new IPrivacyDialogListener() {
            @Override
            public void onOK() {
                // Accepting also ticks this dialog's check box, so later clicks skip the prompt.
                binding.rbLoginPage.setChecked(true);
                rb_agrment = true;
                listener.onSuccess(null);
            }

            @Override
            public boolean onPrivacy() {
                H5Dialog.getInstance().showPrivacy(context);
                // Return true to disable the default popup
                return false;
            }

            @Override
            public boolean onAgreement() {
                H5Dialog.getInstance().showAgreement(context);
                // Return true to disable the default popup
                return false;
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFailed(Object result) {

            }
        });
    }

    private void clickLogin() {
        binding.btnLogin.setOnClickListener(v -> {
            // Checks the box state rather than rb_agrment; initRadioButton and confirmPrivacy keep
            // the two in step.
            if (binding.rbLoginPage.isChecked()) {
                login();
            }
            else {
                confirmPrivacy(result -> login());
            }
        });
        // View.setOnClickListener makes a view clickable, so login is turned off again here. It
        // stays off until checkLogin sees a valid phone and code.
        binding.btnLogin.setClickable(false);
    }

    private void login() {
        // Sends phone and vCode as last typed. The cast requires the activity given to showDialog
        // to be an AppCompatActivity. On failure the dialog stays open so the user can correct the
        // input.
        AccountMgr.getInstance().PhoneLoginV2((AppCompatActivity) context, phone, vCode, new IGetDataListener<Boolean>() {
            @Override
            public void onSuccess(Boolean output) {
                UIUtil.closeDialog(phoneLoginDialog);
                loginListener.onOK();
            }

            @Override
            public void onFailure(Object err) {
                loginListener.onFailed(err);
                Tips.tip(context, "验证码或手机号错误");
            }
        });

    }

    private void getCode(String phone, Activity context) {
        // The countdown starts only after the request reports success; a failure leaves the button
        // usable.
        MainMgr.getInstance().requestSMSCode(phone, new IGetDataListener<String>() {
            @Override
            public void onSuccess(String x) {
                waitTime(context);
            }

            @Override
            public void onFailure(Object err) {
                Tips.tip(context, err.toString() + "手机号不合法");
            }
        });
    }

    private void initRadioButton() {
        // Toggles the check box by hand and keeps rb_agrment equal to it. The two lines after the
        // listener clear agreement on every showDialog, so each new dialog asks again.
        binding.rbLoginPage.setOnClickListener((View view) -> {
            if (rb_agrment) {
                binding.rbLoginPage.setChecked(false);
                rb_agrment = false;
            }
            else {
                binding.rbLoginPage.setChecked(true);
                rb_agrment = true;
            }
        });
        binding.rbLoginPage.setChecked(false);
        rb_agrment = false;
    }

    private void initView(Activity context) {
        // Each keystroke copies the full text into the matching field and reruns checkLogin, so
        // button state always follows the current input.
        binding.editPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                phone = s.toString();
                checkLogin();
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
                vCode = s.toString();
                checkLogin();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void showDialog(Activity context, IDialogListener listener) {
        this.context = context;
        loginListener = listener;
        phoneLoginDialog = new Dialog(context, R.style.PhoneLoginDialog);
        binding = PhoneLoginDialogBinding.inflate(context.getLayoutInflater());
        ViewGroup container = binding.getRoot();
        phoneLoginDialog.setContentView(binding.getRoot());
        // Set dialog width
        ViewGroup.LayoutParams dialogParams = container.getLayoutParams();
        // Stretches the content to the full screen width in pixels. With bottom gravity, the
        // dialog spans the bottom of the screen.
        dialogParams.width = context.getResources().getDisplayMetrics().widthPixels;
        container.setLayoutParams(dialogParams);
        phoneLoginDialog.getWindow().setGravity(Gravity.BOTTOM);
        // Touching outside doesn't close the dialog; the close button and a successful login close
        // it through UIUtil.closeDialog.
        phoneLoginDialog.setCanceledOnTouchOutside(false);

        // clickLogin runs after clickGetCode, so login starts disabled. initRadioButton runs last
        // and clears agreement for this showing.
        initView(context);
        exitPhoneLogin();
        clickGetCode(context);
        clickLogin();
        clickPrivacyPolicy();
        initRadioButton();
        phoneLoginDialog.show();
    }

    /**
     * Accepts any string of exactly 11 characters, digits or not: "12345678901" passes and a
     * 10-character string fails. A null number throws.
     */
    public Boolean isPhoneNumber(String number) {
        if (number.length() == 11) {
            return true;
        }
        return false;
    }

    /**
     * Disables the get-code button and updates its label once per second from a background thread.
     * The button is re-enabled when the count reaches 0.
     */
    public void waitTime(Activity context) {
        // Copying binding and index into locals ties the countdown to this dialog's views, even if
        // a later showDialog replaces binding.
        final PhoneLoginDialogBinding view = binding;
        final int start = index;
        context.runOnUiThread(() -> {
            view.btnGetvcode.setEnabled(false);
            view.btnGetvcode.setText("60s");
        });
        new Thread(() -> {
            int left = start;
            // One tick per second. Starting from 60, the label goes from 59s down to 0s over about
            // a minute, and each update is posted to the UI thread because views can't be touched
            // from this thread.
            while (left > 0) {
                try {
                    Thread.sleep(1000);
                    left--;
                    final int shown = left;
                    context.runOnUiThread(() -> {
                        view.btnGetvcode.setText(shown + "s");
                    });
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Runs after the loop to re-enable the button and restore its label.
            context.runOnUiThread(() -> {
                view.btnGetvcode.setEnabled(true);
                view.btnGetvcode.setText("获取验证码");
                index = 60;
            });
        }).start();
    }
}
