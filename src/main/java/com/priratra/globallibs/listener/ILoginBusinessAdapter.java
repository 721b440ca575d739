package com.priratra.globallibs.listener;

import com.priratra.globallibs.ui.dialog.LoginDialog;

/**
 * What the login fragments of LoginDialog ask for: requesting codes, the logins themselves and
 * moving between the login views.
 */
public interface ILoginBusinessAdapter {
    void setDialog(LoginDialog dialog);

    void chinaBack();

    void globalBack();

    void close();

    void toPhoneLogin();

    void toEmailLogin();

    void getPhoneVCode(String tel);

    void getEmailVCode(String mail);

    void phoneLogin(String tel, String vCode);

    void emailLogin(String mail, String vCode);

    void wxLogin();

    void googleLogin();
}
