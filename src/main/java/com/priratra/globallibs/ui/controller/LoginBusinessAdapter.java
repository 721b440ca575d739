/*
 * Turns login-screen actions from the LoginDialog into page changes and account calls; setDialog
 * must be called first, because every other method reads the dialog it stored. Each login method
 * shows a loading indicator and calls AccountMgr with the dialog's activity. On success it hides
 * the indicator and closes the dialog, and on failure it hides the indicator and shows a tip. The
 * verification-code methods ask MainMgr to send a code and report the outcome with a tip, leaving
 * the dialog open. The two back actions either close the dialog or move it to another page,
 * depending on its current login type.
 */
package com.priratra.globallibs.ui.controller;

import androidx.appcompat.app.AppCompatActivity;

import com.priratra.globallibs.AppUtil;
import com.priratra.globallibs.business.AccountMgr;
import com.priratra.globallibs.business.MainMgr;
import com.priratra.globallibs.listener.IGetDataListener;
import com.priratra.globallibs.listener.ILoginBusinessAdapter;
import com.priratra.globallibs.ui.dialog.Loading;
import com.priratra.globallibs.ui.dialog.LoginDialog;
import com.priratra.globallibs.ui.dialog.Tips;
import com.priratra.langlibs.R;

import org.json.JSONObject;

/**
 * 处理登录事件
 */
public class LoginBusinessAdapter implements ILoginBusinessAdapter {
    /**
     * Kept until setDialog replaces it; this class does not clear it when the dialog closes.
     */
    LoginDialog loginDialog;


    @Override
    public void setDialog(LoginDialog dialog) {
        this.loginDialog = dialog;
    }

    @Override
    public void chinaBack() {
        if (loginDialog.getLogintype() == 2) {
            loginDialog.close();
        } else {
            loginDialog.navigate2China();
        }
    }

    @Override
    public void close() {
        loginDialog.close();
    }

    @Override
    public void emailLogin(String mail, String vCode) {
        // requireActivity throws when the dialog is not attached to an activity, so these actions
        // only work while it is shown.
        AppCompatActivity act = (AppCompatActivity) loginDialog.requireActivity();
        Loading.show(act);
        AccountMgr.getInstance().emailLoginV2(act, mail, vCode, new IGetDataListener<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                Loading.hide();
                // Closes through this adapter's own close, the same path as the close action.
                LoginBusinessAdapter.this.close();
            }

            @Override
            public void onFailure(Object msg) {
                Loading.hide();
                // Every failure is shown as a code error whatever msg holds, and msg itself is not
                // displayed.
                Tips.tip(act, R.string.lb_code_error);

            }
        });
    }

    @Override
    public void getEmailVCode(String mail) {
        final AppCompatActivity act = (AppCompatActivity) loginDialog.requireActivity();
        // Both outcomes only produce a tip; the dialog stays open so the user can type the code.
        MainMgr.getInstance().emailCode(mail, new IGetDataListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject obj) {
                Loading.hide();
                // Takes the text from the globallibs resources, while the code-error text in the
                // login methods comes from the langlibs R imported above.
                Tips.tip(act, com.priratra.globallibs.R.string.sys_succeeded);
            }

            @Override
            public void onFailure(Object msg) {
                Loading.hide();
                Tips.tip(act, com.priratra.globallibs.R.string.sys_failed);
            }
        });
    }

    @Override
    public void getPhoneVCode(String tel) {
        final AppCompatActivity act = (AppCompatActivity) loginDialog.requireActivity();
        MainMgr.getInstance().getSmsCode(tel, new IGetDataListener<String>() {
            @Override
            public void onSuccess(String data) {
                Loading.hide();
                Tips.tip(act, com.priratra.globallibs.R.string.sys_succeeded);
            }

            @Override
            public void onFailure(Object msg) {
                Loading.hide();
                Tips.tip(act, com.priratra.globallibs.R.string.sys_failed);
            }
        });
    }

    @Override
    public void globalBack() {
        // Mirrors chinaBack, closing on login type 4 instead of 2 and otherwise moving to the
        // global page.
        if (loginDialog.getLogintype() == 4) {
            loginDialog.close();
        } else {
            loginDialog.navigate2Global();
        }
    }

    @Override
    public void googleLogin() {
        AppCompatActivity act = (AppCompatActivity) loginDialog.requireActivity();
        Loading.show(act);
        AccountMgr.getInstance().googleLoginV2(act, new IGetDataListener<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                Loading.hide();
                LoginBusinessAdapter.this.close();
            }

            @Override
            public void onFailure(Object msg) {
                Loading.hide();
                // Only the Google path logs the failure text before showing the generic tip.
                AppUtil.e("googleLoginV2" + msg.toString());
                Tips.tip(act, com.priratra.globallibs.R.string.sys_failed);
            }
        });
    }

    @Override
    public void phoneLogin(String tel, String vCode) {
        AppCompatActivity act = (AppCompatActivity) loginDialog.requireActivity();
        Loading.show(act);
        AccountMgr.getInstance().PhoneLoginV2(act, tel, vCode, new IGetDataListener<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                Loading.hide();
                LoginBusinessAdapter.this.close();
            }

            @Override
            public void onFailure(Object msg) {
                Loading.hide();
                // As in emailLogin, any failure is reported as a wrong code.
                Tips.tip(act, R.string.lb_code_error);

            }
        });
    }

    @Override
    public void toEmailLogin() {
        loginDialog.navigate2Email();
    }

    @Override
    public void toPhoneLogin() {
        loginDialog.navigate2Phone();
    }

    @Override
    public void wxLogin() {
        final AppCompatActivity act = (AppCompatActivity) loginDialog.requireActivity();
        Loading.show(act);
        // Same flow as googleLogin, with a failure shown as the generic failed tip and not logged.
        AccountMgr.getInstance().WXLoginV2(act, new IGetDataListener<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                Loading.hide();
                LoginBusinessAdapter.this.close();
            }

            @Override
            public void onFailure(Object msg) {
                Loading.hide();
                Tips.tip(act, com.priratra.globallibs.R.string.sys_failed);
            }
        });
    }
}
