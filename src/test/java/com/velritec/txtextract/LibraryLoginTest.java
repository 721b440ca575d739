package com.velritec.txtextract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.fragment.NavHostFragment;

import com.priratra.globallibs.R;
import com.priratra.globallibs.business.AccountMgr;
import com.priratra.globallibs.business.MainMgr;
import com.priratra.globallibs.constant.AppConfig;
import com.priratra.globallibs.listener.IDialogListener;
import com.priratra.globallibs.ui.dialog.LoginDialog;
import com.priratra.globallibs.ui.dialog.LoginWarnDialog;
import com.priratra.globallibs.ui.dialog.PhoneBindDialog;
import com.priratra.globallibs.ui.dialog.PhoneLoginDialog;
import com.priratra.globallibs.ui.fragment.ChinaLoginFragment;
import com.priratra.globallibs.ui.fragment.EmailLoginFragment;
import com.priratra.globallibs.ui.fragment.GlobalLoginFragment;
import com.priratra.globallibs.ui.fragment.PhoneLoginFragment;
import com.velritec.txtextract.ui.activity.MainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The library's login dialogs, called as a caller would, against the stand-in
 * server: LoginDialog with its login pages, globallibs PhoneLoginDialog, PhoneBindDialog,
 * LoginWarnDialog.
 */
@RunWith(AppTestRunner.class)
public class LibraryLoginTest {
    private MainActivity main;

    @Before
    public void started() {
        main = AppRun.start();
        AppRun.until(() -> MainMgr.getInstance().getUID() > 0, 20000);
    }

    /** The dialog of this class that the activity shows, or null. */
    static <T extends Fragment> T shown(FragmentActivity activity, Class<T> cls) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f) && f.isAdded()) {
                return cls.cast(f);
            }
        }
        return null;
    }

    /** The login page that the dialog's navigation host shows now. */
    private static Fragment page(LoginDialog dialog) {
        NavHostFragment host = (NavHostFragment) dialog.getChildFragmentManager()
                .findFragmentById(R.id.nav_host_fragment_activity_main);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private static String unique(String prefix) {
        return prefix + Long.toString(System.nanoTime() % 100000000L);
    }

    private LoginDialog openedLoginDialog() {
        AppRun.until(() -> shown(main, LoginDialog.class) != null
                && page(shown(main, LoginDialog.class)) != null, 10000);
        return shown(main, LoginDialog.class);
    }

    @Test
    public void loginDialogLogsInByEmailCodeFromTheGooglePage() {
        LoginDialog.popMain(main);
        LoginDialog dialog = openedLoginDialog();
        assertTrue(page(dialog) instanceof GlobalLoginFragment);

        page(dialog).requireView().findViewById(R.id.to_email_login).performClick();
        AppRun.until(() -> page(dialog) instanceof EmailLoginFragment, 5000);
        View email = page(dialog).requireView();
        String address = unique("reader") + "@example.org";
        ((EditText) email.findViewById(R.id.edit_email)).setText(address);
        email.findViewById(R.id.btn_getvcode).performClick();
        AppRun.until(() -> AppRun.server().issuedCode(address) != null, 10000);
        ((EditText) email.findViewById(R.id.edit_vcode)).setText(AppRun.server().issuedCode(address));
        email.findViewById(R.id.btn_login).performClick();

        AppRun.until(() -> shown(main, LoginDialog.class) == null, 20000);
        assertTrue(AccountMgr.getInstance().isRegistered());
        assertEquals(address, MainMgr.getInstance().getUserinfo().nickname);
    }

    @Test
    public void loginDialogBackKeyReturnsToTheParentPageButClosesASinglePageDialog() {
        LoginDialog.popMain(main);
        LoginDialog dialog = openedLoginDialog();
        page(dialog).requireView().findViewById(R.id.to_email_login).performClick();
        AppRun.until(() -> page(dialog) instanceof EmailLoginFragment, 5000);
        pressBack(dialog.getDialog());
        AppRun.until(() -> page(dialog) instanceof GlobalLoginFragment, 5000);

        // The China page leads to the phone page and back; WeChat is absent in this build.
        dialog.navigate2China();
        AppRun.until(() -> page(dialog) instanceof ChinaLoginFragment, 5000);
        page(dialog).requireView().findViewById(R.id.to_phone_login).performClick();
        AppRun.until(() -> page(dialog) instanceof PhoneLoginFragment, 5000);
        pressBack(dialog.getDialog());
        AppRun.until(() -> page(dialog) instanceof ChinaLoginFragment, 5000);
        page(dialog).requireView().findViewById(R.id.btn_login).performClick();
        AppRun.until(() -> "Failed".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertNotNull(shown(main, LoginDialog.class));
        dialog.close();
        AppRun.until(() -> shown(main, LoginDialog.class) == null, 5000);

        LoginDialog.popEmail(main);
        LoginDialog emailOnly = openedLoginDialog();
        assertTrue(page(emailOnly) instanceof EmailLoginFragment);
        pressBack(emailOnly.getDialog());
        AppRun.until(() -> shown(main, LoginDialog.class) == null, 5000);
        assertFalse(AccountMgr.getInstance().isRegistered());
    }

    @Test
    public void loginDialogForPhoneLogsInByTheSmsCode() {
        LoginDialog.popPhone(main);
        LoginDialog dialog = openedLoginDialog();
        assertTrue(page(dialog) instanceof PhoneLoginFragment);
        View phone = page(dialog).requireView();
        String number = "139" + Long.toString(10000000L + System.nanoTime() % 90000000L);
        ((EditText) phone.findViewById(R.id.edit_phone)).setText(number);
        phone.findViewById(R.id.btn_getvcode).performClick();
        AppRun.until(() -> AppRun.server().issuedCode(number) != null, 10000);
        ((EditText) phone.findViewById(R.id.edit_vcode)).setText(AppRun.server().issuedCode(number));

        // The terms row links to the privacy policy; with the terms unticked, login asks first.
        phone.findViewById(R.id.custom_text_view4).performClick();
        Dialog policy = ShadowDialog.getLatestDialog();
        assertEquals("http://www.legal.example/terms/privacy_policy.html",
                shadowOf((WebView) policy.findViewById(R.id.webView)).getLastLoadedUrl());
        policy.findViewById(R.id.img_log_dialog).performClick();
        phone.findViewById(R.id.agree_user_agreement).performClick();
        phone.findViewById(R.id.btn_login).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.agree).performClick();

        AppRun.until(() -> shown(main, LoginDialog.class) == null, 20000);
        assertEquals(number, MainMgr.getInstance().getUserinfo().nickname);
    }

    @Test
    public void anEmailOfAnotherAccountAsksBeforeSwitchingToThatAccount() throws Exception {
        // This app deletes the other account instead (MyApplication); a host keeping the library's
        // defaults asks first, and makes no guest login of its own while the account is switched.
        AppConfig.resetOldAccount = false;
        AppConfig.needAutoLogin = false;
        String address = unique("owner") + "@example.org";
        int owner = accountOwning(address);
        int guest = MainMgr.getInstance().getUID();

        LoginDialog.popEmail(main);
        View email = page(openedLoginDialog()).requireView();
        ((EditText) email.findViewById(R.id.edit_email)).setText(address);
        email.findViewById(R.id.btn_getvcode).performClick();
        AppRun.until(() -> AppRun.server().issuedCode(address) != null, 10000);
        ((EditText) email.findViewById(R.id.edit_vcode)).setText(AppRun.server().issuedCode(address));
        email.findViewById(R.id.btn_login).performClick();

        AppRun.until(() -> shown(main, LoginWarnDialog.class) != null, 20000);
        View warn = shown(main, LoginWarnDialog.class).requireView();
        assertTrue(((TextView) warn.findViewById(R.id.msg)).getText().toString().contains("email address"));
        assertEquals(guest, MainMgr.getInstance().getUID());
        warn.findViewById(R.id.ok).performClick();

        AppRun.until(() -> shown(main, LoginDialog.class) == null, 20000);
        assertEquals(owner, MainMgr.getInstance().getUID());
        assertEquals(address, MainMgr.getInstance().getUserinfo().nickname);
    }

    /** Makes an account that owns this e-mail, as another device's login would: its uid. */
    private static int accountOwning(String address) throws Exception {
        String api = AppRun.server().appHost() + "txtextract/user/";
        plainGet(api + "GetEmailCode?email=" + address);
        String answer = plainGet(api + "EmailLogin?email=" + address + "&vcode=" + AppRun.server().issuedCode(address));
        return new JSONObject(answer).getJSONObject("data").getInt("uid");
    }

    private static String plainGet(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void pressBack(Dialog dialog) {
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void phoneLoginDialogAsksForConsentThenLogsInByTheSmsCode() {
        AtomicReference<String> heard = new AtomicReference<>();
        PhoneLoginDialog.getInstance().showDialog(main, listener(heard));
        Dialog dialog = ShadowDialog.getLatestDialog();
        String number = "137" + Long.toString(10000000L + System.nanoTime() % 90000000L);
        ((EditText) dialog.findViewById(R.id.edit_phone)).setText(number);
        dialog.findViewById(R.id.btn_getvcode).performClick();

        // Not yet agreed: the consent dialog comes first, and its agree sends for the code.
        Dialog consent = ShadowAlertDialog.getLatestDialog();
        consent.findViewById(R.id.agree).performClick();
        AppRun.until(() -> AppRun.server().issuedCode(number) != null, 10000);
        ((EditText) dialog.findViewById(R.id.edit_vcode)).setText(AppRun.server().issuedCode(number));
        dialog.findViewById(R.id.btn_login).performClick();

        AppRun.until(() -> heard.get() != null, 20000);
        assertEquals("ok", heard.get());
        assertFalse(dialog.isShowing());
        assertEquals(number, MainMgr.getInstance().getUserinfo().nickname);
    }

    @Test
    public void phoneBindDialogBindsThePhoneToTheGuest() {
        int guest = MainMgr.getInstance().getUID();
        AtomicReference<String> heard = new AtomicReference<>();
        PhoneBindDialog.getInstance().showDialog(main, listener(heard));
        Dialog dialog = ShadowDialog.getLatestDialog();
        String number = "136" + Long.toString(10000000L + System.nanoTime() % 90000000L);
        ((EditText) dialog.findViewById(R.id.edit_phone)).setText(number);
        dialog.findViewById(R.id.btn_getvcode).performClick();
        AppRun.until(() -> AppRun.server().issuedCode(number) != null, 10000);
        ((EditText) dialog.findViewById(R.id.edit_vcode)).setText(AppRun.server().issuedCode(number));
        dialog.findViewById(R.id.btn_login).performClick();
        ShadowAlertDialog.getLatestDialog().findViewById(R.id.agree).performClick();

        AppRun.until(() -> heard.get() != null, 20000);
        assertEquals("ok", heard.get());
        assertEquals(guest, MainMgr.getInstance().getUID());
        assertTrue(AccountMgr.getInstance().isRegistered());
        assertNull(AppRun.server().issuedCode(number));
    }

    private static IDialogListener listener(AtomicReference<String> heard) {
        return new IDialogListener() {
            @Override
            public void onOK() {
                heard.set("ok");
            }

            @Override
            public void onCancel() {
                heard.set("cancel");
            }

            @Override
            public void onFailed(Object err) {
                heard.set("failed " + err);
            }
        };
    }
}
