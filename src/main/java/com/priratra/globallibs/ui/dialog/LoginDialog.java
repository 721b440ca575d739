/*
 * A bottom-anchored login dialog that cannot be cancelled and hosts a navigation graph of four
 * login screens. The static pop methods set logintype, show the dialog and attach a
 * LoginBusinessAdapter, and the setter hands that adapter a reference back to this dialog. On the
 * first view creation, logintype picks the starting screen; after recreation, logintype comes back
 * from the saved state and the nav controller restores its own stack. The back key is intercepted
 * and routed through back(), which, depending on the current screen label, either closes the
 * dialog or asks the adapter to return to the china or global screen.
 */
package com.priratra.globallibs.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.Navigation;

import com.priratra.globallibs.AppUtil;
import com.priratra.globallibs.R;
import com.priratra.globallibs.base.BaseFragmentDialog;
import com.priratra.globallibs.databinding.LoginDialogBinding;
import com.priratra.globallibs.listener.IExecListener;
import com.priratra.globallibs.listener.ILoginBusinessAdapter;
import com.priratra.globallibs.ui.controller.LoginBusinessAdapter;

public class LoginDialog extends BaseFragmentDialog {
    // 1 国内, 2 手机, 3 全球, 4 邮件
    int logintype;

    /**
     * View binding inflated in onCreateView; onViewCreated looks up the nav host inside its root.
     */
    private LoginDialogBinding binding;
    private LoginViewModel loginViewModel;
    /**
     * Receives back-key decisions from back(); it is set through setBussinessAdapter so it is
     * always linked back to this dialog.
     */
    private ILoginBusinessAdapter bussinessAdapter;

    /**
     * Assigned in onViewCreated, so the navigate2 methods and back() only work once the view
     * exists.
     */
    private NavController navController;
    /**
     * Optional; close() notifies it with null before hiding.
     */
    private IExecListener<Object> closeListener;

    /**
     * Scoped to this dialog through ViewModelProvider(this), so agreed survives configuration
     * changes; it starts with whatever AppUtil.isGoogle() returns.
     */
    public static class LoginViewModel extends ViewModel {
        public boolean agreed = AppUtil.isGoogle(); // 是否同意了条款
    }

    public ILoginBusinessAdapter getBussinessAdapter() {
        return bussinessAdapter;
    }

    public int getLogintype() {
        return logintype;
    }

    /**
     * Chooses the back action from the destination label. For example, with logintype 2 on
     * PhoneLoginFragment the dialog closes, but with logintype 1 after moving to the phone screen
     * it calls chinaBack(). A null destination or label does nothing.
     */
    private void back(NavDestination nav) {
        if (nav == null || nav.getLabel() == null) {
            return;
        }
        AppUtil.e(nav.getLabel().toString());

        if (nav.getLabel().equals("PhoneLoginFragment")) {
            if (logintype == 2) {
                // 处于纯手机登录, 关闭对话框
                bussinessAdapter.close();
            } else {
                // 返回国内登录
                bussinessAdapter.chinaBack();
            }
        } else if (nav.getLabel().equals("EmailLoginFragment")) {
            // Logintype 4 means the dialog opened straight on email, so there is no global screen
            // to return to.
            if (logintype == 4) {
                // 处于纯邮件登录, 关闭对话框
                bussinessAdapter.close();
            } else {
                // 返回全球登录
                bussinessAdapter.globalBack();
            }
        } else if (nav.getLabel().equals("ChinaLoginFragment")) {
            // 国内登录
            bussinessAdapter.close();
        } else {
            // 全球登录
            bussinessAdapter.close();
        }
    }

    /**
     * Each of these pushes the named screen onto the dialog's own nav stack.
     */
    public void navigate2China() {
        navController.navigate(R.id.chinaLoginFragment);
    }

    public void navigate2Email() {
        navController.navigate(R.id.emailLoginFragment);
    }

    public void navigate2Phone() {
        navController.navigate(R.id.phoneLoginFragment);
    }

    public void navigate2Global() {
        navController.navigate(R.id.globalLoginFragment);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view itself.
        binding = LoginDialogBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Instance fields are lost when the dialog is recreated. logintype is read back,
        // defaulting to its current value if the key is absent, and a fresh adapter is attached
        // because none survives.
        if (savedInstanceState != null) {
            logintype = savedInstanceState.getInt("logintype", logintype);
            if (bussinessAdapter == null) {
                setBussinessAdapter(new LoginBusinessAdapter());
            }
        }

        // setStyle has to run before the dialog is created, which is why it is here and not in
        // onStart.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialog);
        setCancelable(false);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read in onCreate.
        outState.putInt("logintype", logintype);
    }

    @Override
    public void onStart() {
        super.onStart();

        // 固定对话框大小
        Dialog dialog = getDialog();
        if (null != dialog) {
            final Window window = dialog.getWindow();
            if (null != window) {
                // The window only exists once the dialog is started, so full width, content height
                // and bottom gravity are applied here.
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                window.setWindowAnimations(R.style.BottomDialog);
                final WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.gravity = Gravity.BOTTOM;
                window.setAttributes(layoutParams);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loginViewModel = new ViewModelProvider(this).get(LoginViewModel.class);
        navController = Navigation.findNavController(binding.getRoot().findViewById(R.id.nav_host_fragment_activity_main));

        // Skipping navigation on recreation avoids pushing a duplicate start screen on top of the
        // restored stack.
        if (savedInstanceState != null) {
            // The nav controller restores its own back stack after recreation.
        } else if (logintype == 1) {
            navController.navigate(R.id.chinaLoginFragment);
        } else if (logintype == 3) {
            navController.navigate(R.id.globalLoginFragment);
        } else if (logintype == 2) {
            navController.navigate(R.id.phoneLoginFragment);
        } else if (logintype == 4) {
            navController.navigate(R.id.emailLoginFragment);
        }

        this.setCancelable(false);
        // The listener acts only on ACTION_UP, so one press calls back() once, and it consumes the
        // event so the dialog's default back handling does not run.
        this.getDialog().setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                back(navController.getCurrentDestination());
                return true;
            }

            return false;
        });
    }

    /**
     * Starts on the global screen (3) when AppUtil.isGoogle() is true, otherwise on the china
     * screen (1).
     */
    public static LoginDialog popMain(Activity activity) {
        LoginDialog loginDialog = new LoginDialog();
        if (AppUtil.isGoogle()) {
            loginDialog.logintype = 3;
        } else {
            loginDialog.logintype = 1;
        }
        loginDialog.pop(activity);
        loginDialog.setBussinessAdapter(new LoginBusinessAdapter());
        return loginDialog;
    }

    public static LoginDialog popPhone(Activity activity) {
        LoginDialog loginDialog = new LoginDialog();
        loginDialog.logintype = 2;
        loginDialog.pop(activity);
        loginDialog.setBussinessAdapter(new LoginBusinessAdapter());
        return loginDialog;
    }

    public static LoginDialog popEmail(Activity activity) {
        LoginDialog loginDialog = new LoginDialog();
        loginDialog.logintype = 4;
        loginDialog.pop(activity);
        loginDialog.setBussinessAdapter(new LoginBusinessAdapter());
        return loginDialog;
    }


    /**
     * setDialog is called on the argument, so a null adapter throws here.
     */
    public void setBussinessAdapter(ILoginBusinessAdapter bussinessAdapter) {
        this.bussinessAdapter = bussinessAdapter;
        bussinessAdapter.setDialog(this);
    }

    public void setCloseListener(IExecListener<Object> closeListener) {
        this.closeListener = closeListener;
    }

    @Override
    public void close() {
        if (closeListener != null) {
            closeListener.onSuccess(null);
        }

        safeHide(this);
    }
}
