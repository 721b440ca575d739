package com.velritec.txtextract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.priratra.enlibs.GoogleLogin;
import com.priratra.globallibs.AppInfo;
import com.priratra.globallibs.business.MainMgr;
import com.priratra.globallibs.entity.LocalCredential;
import com.priratra.globallibs.entity.ServiceErr;
import com.priratra.globallibs.entity.UserInfoEntity;
import com.priratra.globallibs.service.AppClient;
import com.priratra.globallibs.service.ServiceCode;
import com.priratra.globallibs.ui.activities.ComplaintActivity;
import com.priratra.globallibs.ui.activities.FeedbackActivity;
import com.priratra.globallibs.ui.activities.RevokePrivacyPolicyActivity;
import com.velritec.txtextract.ui.activity.BaseMainActivity;
import com.velritec.txtextract.ui.activity.MainActivity;
import com.velritec.txtextract.ui.dialog.PhoneLoginDialog;
import com.velritec.txtextract.ui.fragment.LoginFragment;
import com.velritec.txtextract.ui.fragment.MainFragment;
import com.velritec.txtextract.ui.fragment.MineFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Logging in (Google, e-mail and phone codes, consent, agreements) and
 * the account page (user and VIP state, log out, cancel the account, feedback, China-build items),
 * from the app's start against the stand-in server. Each test makes its accounts through the app.
 */
@RunWith(AppTestRunner.class)
public class LoginAccountTest {

    // ------------------------------------------------------------------ logging in

    @Test
    public void googleSignInWithNoAccountOnTheDeviceFailsAndLeavesTheGuest() {
        MainActivity main = AppRun.start();
        int guest = MainMgr.getInstance().getUID();
        LoginFragment login = loginFromAccountPage(main);
        TextView google = login.requireView().findViewById(R.id.main_login);
        assertEquals("Google Login", google.getText().toString());

        while (shadowOf(main).getNextStartedActivityForResult() != null) {
            // what was started before this screen
        }

        // With the agreement box unticked the consent dialog comes first; declining stops there.
        tap(login.requireView().findViewById(R.id.agreement_bar));
        tap(google);
        tap(dialog(login.getChildFragmentManager(), "PrivacyConfirmDialog").requireView().findViewById(R.id.disagree));
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        tap(google);
        tap(dialog(login.getChildFragmentManager(), "PrivacyConfirmDialog").requireView().findViewById(R.id.agree));
        ShadowActivity.IntentForResult signIn = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(GoogleLogin.RC_SIGN_IN, signIn.requestCode);
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("loading dialog"));
        // No Google account on this machine: the sign-in screen closes with nothing chosen.
        shadowOf(main).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
        idle();

        assertNull(main.getSupportFragmentManager().findFragmentByTag("loading dialog"));
        assertEquals(text(ServiceCode.ERR.getMsg()), ShadowToast.getTextOfLatestToast());
        assertTrue(AppRun.current(main) instanceof LoginFragment);
        assertEquals(guest, MainMgr.getInstance().getUID());
        assertTrue(MainMgr.getInstance().getUserinfo().isVisitor());
    }

    @Test
    public void anEmailCodeLogsTheGuestInAndTheAccountPageShowsIt() {
        MainActivity main = AppRun.start();
        int guest = MainMgr.getInstance().getUID();
        LoginFragment login = loginFromAccountPage(main);

        emailLogin(login, "h9.bind@example.org");
        AppRun.until(() -> AppRun.current(main) instanceof MineFragment, 10000);

        UserInfoEntity user = MainMgr.getInstance().getUserinfo();
        assertEquals(guest, user.uid);
        assertEquals("h9.bind@example.org", user.nickname);
        assertFalse(user.isVisitor());
        View mine = AppRun.current(main).requireView();
        AppRun.until(() -> mine.findViewById(R.id.logout).getVisibility() == View.VISIBLE, 5000);
        assertEquals("h9.bind@example.org", ((TextView) mine.findViewById(R.id.username)).getText().toString());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.cancelAccount).getVisibility());
        assertFalse(mine.findViewById(R.id.user_info).isClickable());
    }

    @Test
    public void aPhoneCodeLoginAsksForConsentWhenTheBoxIsUntickedAndThenLogsIn() {
        MainActivity main = AppRun.start();
        int guest = MainMgr.getInstance().getUID();
        LoginFragment login = loginFromAccountPage(main);
        // The global build's login screen offers e-mail; this is how its other branch shows the
        // phone dialog.
        FragmentManager dialogs = login.getChildFragmentManager();
        PhoneLoginDialog.newInstance().show(dialogs, "PhoneLoginDialog");
        DialogFragment phone = dialog(dialogs, "PhoneLoginDialog");
        View form = phone.requireView();

        ((EditText) form.findViewById(R.id.edit_phone)).setText("13900000009");
        tap(form.findViewById(R.id.btn_getvcode));
        AppRun.until(() -> text(com.priratra.txtextract.gg.R.string.sys_succeeded).equals(ShadowToast.getTextOfLatestToast()), 10000);
        ((EditText) form.findViewById(R.id.edit_vcode)).setText(AppRun.server().issuedCode("13900000009"));
        tap(form.findViewById(R.id.agreement_bar));
        tap(form.findViewById(R.id.btn_login));

        DialogFragment consent = dialog(phone.getChildFragmentManager(), "PrivacyConfirmDialog");
        assertTrue(MainMgr.getInstance().getUserinfo().isVisitor());
        tap(consent.requireView().findViewById(R.id.agree));
        AppRun.until(() -> dialogs.findFragmentByTag("PhoneLoginDialog") == null, 10000);

        UserInfoEntity user = MainMgr.getInstance().getUserinfo();
        assertEquals(guest, user.uid);
        assertEquals("13900000009", user.nickname);
        assertFalse(user.isVisitor());
    }

    @Test
    public void emptyFieldsAndWrongCodesAreRefused() {
        MainActivity main = AppRun.start();
        LoginFragment login = loginFromAccountPage(main);
        tap(login.requireView().findViewById(R.id.other_login));
        View form = dialog(login.getChildFragmentManager(), "EmailLoginDialog").requireView();
        EditText email = form.findViewById(R.id.edit_email);
        EditText code = form.findViewById(R.id.edit_vcode);
        View getCode = form.findViewById(R.id.btn_getvcode);
        View logIn = form.findViewById(R.id.btn_login);

        assertFalse(getCode.isEnabled());
        assertFalse(logIn.isEnabled());
        email.setText("h9.refused");
        assertFalse(getCode.isEnabled());
        email.setText("h9.refused@example.org");
        tap(getCode);
        AppRun.until(() -> AppRun.server().issuedCode("h9.refused@example.org") != null, 10000);
        code.setText("12");
        assertFalse(logIn.isEnabled());
        code.setText(wrong(AppRun.server().issuedCode("h9.refused@example.org")));
        tap(logIn);
        String codeError = text(com.priratra.txtextract.gg.R.string.lb_code_error);
        AppRun.until(() -> codeError.equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertTrue(MainMgr.getInstance().getUserinfo().isVisitor());
        assertNotNull(login.getChildFragmentManager().findFragmentByTag("EmailLoginDialog"));

        // The phone dialog: ten digits are no number, and a wrong code shows the server's answer.
        PhoneLoginDialog.newInstance().show(login.getChildFragmentManager(), "PhoneLoginDialog");
        View phoneForm = dialog(login.getChildFragmentManager(), "PhoneLoginDialog").requireView();
        EditText phone = phoneForm.findViewById(R.id.edit_phone);
        phone.setText("1390000001");
        assertFalse(phoneForm.findViewById(R.id.btn_getvcode).isEnabled());
        phone.setText("13900000010");
        tap(phoneForm.findViewById(R.id.btn_getvcode));
        AppRun.until(() -> AppRun.server().issuedCode("13900000010") != null, 10000);
        ((EditText) phoneForm.findViewById(R.id.edit_vcode)).setText(wrong(AppRun.server().issuedCode("13900000010")));
        tap(phoneForm.findViewById(R.id.btn_login));
        String vcodeError = text(ServiceCode.VCODE_ERR.getMsg());
        AppRun.until(() -> vcodeError.equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertTrue(MainMgr.getInstance().getUserinfo().isVisitor());
    }

    @Test
    public void loginAskedForByTheMainScreenReturnsThereAndGoesOnToVip() {
        MainActivity main = AppRun.start();
        emailLogin(loginFromAccountPage(main), "h9.mainkey.first@example.org");
        AppRun.until(() -> AppRun.current(main) instanceof MineFragment, 10000);
        MineFragment mine = (MineFragment) AppRun.current(main);
        logOut(mine);
        // Back on the main screen the guest login starts again; a tap before it answers finds
        // nobody logged in.
        tapNow(mine.requireView().findViewById(R.id.img_main));
        host(main).executePendingTransactions();
        MainFragment shown = (MainFragment) AppRun.current(main);
        assertFalse(new ViewModelProvider(main).get(BaseMainActivity.MainState.class).isLogin.getValue());
        tapNow(shown.requireView().findViewById(R.id.btn_vip));
        AppRun.until(() -> AppRun.current(main) instanceof LoginFragment, 10000);
        AppRun.until(() -> MainMgr.getInstance().getUserinfo() != null, 10000);

        emailLogin((LoginFragment) AppRun.current(main), "h9.mainkey@example.org");
        AppRun.until(() -> AppRun.current(main) instanceof MainFragment, 10000);
        AppRun.until(() -> host(main).findFragmentByTag("GoogleVipDialog") != null, 10000);
        assertEquals("h9.mainkey@example.org", MainMgr.getInstance().getUserinfo().nickname);
    }

    @Test
    public void loginAskedForByTheAccountPageReturnsThereAndGoesOnToVip() {
        MainActivity main = AppRun.start();
        LoginFragment login = loginFromAccountPage(main);
        emailLogin(login, "h9.minekey@example.org");
        AppRun.until(() -> AppRun.current(main) instanceof MineFragment, 10000);
        int account = MainMgr.getInstance().getUID();
        MineFragment mine = (MineFragment) AppRun.current(main);
        logOut(mine);

        tap(mine.requireView().findViewById(R.id.toUp));
        AppRun.until(() -> AppRun.current(main) instanceof LoginFragment, 10000);
        emailLogin((LoginFragment) AppRun.current(main), "h9.minekey@example.org");
        AppRun.until(() -> AppRun.current(main) instanceof MineFragment, 10000);
        AppRun.until(() -> host(main).findFragmentByTag("GoogleVipDialog") != null, 10000);
        // Nobody was logged in: a plain login, back into the account that holds the address.
        assertEquals(account, MainMgr.getInstance().getUID());
        assertFalse(MainMgr.getInstance().isVIP());
    }

    @Test
    public void aBindLoginThatFindsAnotherAccountMovesTheAddressToThisOne() {
        MainActivity main = AppRun.start();
        emailLogin(loginFromAccountPage(main), "h9.taken@example.org");
        AppRun.until(() -> AppRun.current(main) instanceof MineFragment, 10000);
        MineFragment mine = (MineFragment) AppRun.current(main);
        logOut(mine);
        tap(mine.requireView().findViewById(R.id.img_main));
        AppRun.until(() -> MainMgr.getInstance().getUserinfo() != null, 10000);
        int guest = MainMgr.getInstance().getUID();

        // MyApplication sets AppConfig.resetOldAccount: the bind-login asks the server to reset
        // the account that held the address, so no LoginWarnDialog asks which to keep.
        emailLogin(loginFromAccountPage(main), "h9.taken@example.org");
        AppRun.until(() -> AppRun.current(main) instanceof MineFragment, 10000);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("BaseFragmentDialog"));
        assertEquals(guest, MainMgr.getInstance().getUID());
        assertEquals("h9.taken@example.org", MainMgr.getInstance().getUserinfo().nickname);
    }

    // ------------------------------------------------------------------ the account page

    @Test
    public void theAccountPageShowsTheGuestItsVipStateAndVersionAndHidesTheChinaItems() {
        MainActivity main = AppRun.start();
        View page = accountPage(main).requireView();
        AppRun.until(() -> ((TextView) page.findViewById(R.id.version)).getText().length() > 0, 5000);

        assertEquals(text(com.priratra.langlibs.R.string.btn_sign_up_Log_in), ((TextView) page.findViewById(R.id.username)).getText().toString());
        assertEquals("Version " + AppInfo.appVersion + "\n" + AppInfo.appChannel + "-" + AppInfo.appBuildNumber + "-" + MainMgr.getInstance().getUID(),
                ((TextView) page.findViewById(R.id.version)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.vip_tag).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.vip_info).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.toUp).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.logout).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.cancelAccount).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.beian).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.complaint).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.revoke).getVisibility());
    }

    @Test
    public void theAgreementsOpenInTheWebDialogFromTheAccountPageAndTheLoginScreen() {
        MainActivity main = AppRun.start();
        View page = accountPage(main).requireView();

        tap(page.findViewById(R.id.privacy_policy));
        assertEquals("http://www.legal.example/terms/privacy_policy.html", shownPage(com.priratra.globallibs.R.string.privacy_policy));
        tap(ShadowDialog.getLatestDialog().findViewById(com.priratra.globallibs.R.id.img_log_dialog));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        tap(page.findViewById(R.id.user_agreement));
        assertEquals("http://www.legal.example/terms/user_agreement.html", shownPage(com.priratra.globallibs.R.string.user_agreement));
        tap(ShadowDialog.getLatestDialog().findViewById(com.priratra.globallibs.R.id.img_log_dialog));

        tap(page.findViewById(R.id.user_info));
        AppRun.until(() -> AppRun.current(main) instanceof LoginFragment, 10000);
        tap(AppRun.current(main).requireView().findViewById(R.id.tv_privacy_policy));
        assertEquals("http://www.legal.example/terms/privacy_policy.html", shownPage(com.priratra.globallibs.R.string.privacy_policy));
    }

    @Test
    public void logOutReturnsTheDeviceToANewGuest() {
        MainActivity main = AppRun.start();
        int guest = MainMgr.getInstance().getUID();
        emailLogin(loginFromAccountPage(main), "h9.logout@example.org");
        AppRun.until(() -> AppRun.current(main) instanceof MineFragment, 10000);
        MineFragment mine = (MineFragment) AppRun.current(main);

        logOut(mine);
        View page = mine.requireView();
        AppRun.until(() -> page.findViewById(R.id.logout).getVisibility() == View.GONE, 5000);
        assertEquals(text(com.priratra.langlibs.R.string.btn_sign_up_Log_in), ((TextView) page.findViewById(R.id.username)).getText().toString());

        tap(page.findViewById(R.id.img_main));
        AppRun.until(() -> MainMgr.getInstance().getUserinfo() != null, 10000);
        assertTrue(MainMgr.getInstance().getUserinfo().isVisitor());
        assertNotEquals(guest, MainMgr.getInstance().getUID());
    }

    @Test
    public void cancellingTheAccountDeletesItOnTheServerAndLogsOut() throws Exception {
        MainActivity main = AppRun.start();
        emailLogin(loginFromAccountPage(main), "h9.cancel@example.org");
        AppRun.until(() -> AppRun.current(main) instanceof MineFragment, 10000);
        MineFragment mine = (MineFragment) AppRun.current(main);
        LocalCredential account = new LocalCredential();
        account.init();

        tap(mine.requireView().findViewById(R.id.cancelAccount));
        tap(dialog(mine.getChildFragmentManager(), "TipDialog").requireView().findViewById(R.id.determine));
        AppRun.until(() -> MainMgr.getInstance().getUserinfo() == null, 10000);
        DialogFragment received = dialog(mine.getChildFragmentManager(), "TipDialog");
        assertEquals(text(com.priratra.langlibs.R.string.msg_account_cancellation_request_received),
                ((TextView) received.requireView().findViewById(R.id.tip)).getText().toString());
        assertEquals(0, MainMgr.getInstance().getUID());
        assertEquals(ServiceCode.AUTH_ERR, ServiceErr.getErrCode(userInfoError(account)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the attachment's thumbnail is decoded for real
    public void feedbackIsSentWithItsContactAndAttachment() throws Exception {
        MainActivity main = AppRun.start();
        int uid = MainMgr.getInstance().getUID();
        tap(accountPage(main).requireView().findViewById(R.id.feedback));
        Activity feedback = AppRun.followStarted();
        assertTrue(feedback instanceof FeedbackActivity);
        EditText contact = feedback.findViewById(com.priratra.globallibs.R.id.contact);
        assertEquals(text(com.priratra.globallibs.R.string.email), contact.getHint().toString());

        RecyclerView attachments = feedback.findViewById(com.priratra.globallibs.R.id.attach_container);
        AppRun.until(() -> attachments.getChildCount() == 1, 5000);
        tap(attachments.getChildAt(0).findViewById(com.priratra.globallibs.R.id.img_icon));
        ShadowActivity.IntentForResult picker = shadowOf(feedback).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        Uri shot = Pictures.page(feedback.getCacheDir(), "blurred.png", "PAGE 2");
        shadowOf(feedback).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(shot));
        AppRun.until(() -> attachments.getAdapter().getItemCount() == 2, 5000);

        ((EditText) feedback.findViewById(com.priratra.globallibs.R.id.edit)).setText("Page 2 comes out blurred");
        contact.setText("h9.reader@example.org");
        tap(feedback.findViewById(com.priratra.globallibs.R.id.button_submit));
        AppRun.until(feedback::isFinishing, 20000);
        assertEquals(text(com.priratra.langlibs.R.string.lb_operation_successful), ShadowToast.getTextOfLatestToast());

        JSONObject sent = reportFrom("h9.reader@example.org");
        assertEquals("Feedback", sent.getString("kind"));
        assertEquals(uid, sent.getInt("uid"));
        assertEquals("h9.reader@example.org", sent.getString("contact"));
        Matcher image = Pattern.compile("^Page 2 comes out blurred\n\\[IMG\\](.+)\\[/IMG\\]$").matcher(sent.getString("content"));
        assertTrue(sent.getString("content"), image.matches());
        try (InputStream in = new URL(image.group(1)).openStream()) {
            assertTrue(Arrays.equals(Files.readAllBytes(new File(shot.getPath()).toPath()), in.readAllBytes()));
        }
    }

    @Test
    public void feedbackWithoutContentOrWithAShortContactIsRefused() throws Exception {
        MainActivity main = AppRun.start();
        tap(accountPage(main).requireView().findViewById(R.id.feedback));
        Activity feedback = AppRun.followStarted();
        EditText content = feedback.findViewById(com.priratra.globallibs.R.id.edit);
        EditText contact = feedback.findViewById(com.priratra.globallibs.R.id.contact);
        View submit = feedback.findViewById(com.priratra.globallibs.R.id.button_submit);

        contact.setText("h9.refused@example.org");
        tap(submit);
        assertEquals(text(com.priratra.globallibs.R.string.tip_fill_out_warn), ShadowToast.getTextOfLatestToast());
        content.setText("Page 2 comes out blurred");
        contact.setText("a@b.c");
        tap(submit);
        assertEquals(text(com.priratra.globallibs.R.string.contact_error), ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
        assertNull(reportFrom("h9.refused@example.org"));
        assertNull(reportFrom("a@b.c"));
    }

    @Test
    public void theComplaintScreenSendsAReportWhenStartedAsTheAccountPageStartsIt() throws Exception {
        MainActivity main = AppRun.start();
        int uid = MainMgr.getInstance().getUID();
        ComplaintActivity.open(main);
        Activity complaint = AppRun.followStarted();
        View submit = complaint.findViewById(com.priratra.globallibs.R.id.submit);

        tap(submit);
        assertEquals("请选择问题", ShadowToast.getTextOfLatestToast());
        tap(complaint.findViewById(com.priratra.globallibs.R.id.other));
        tap(submit);
        assertEquals("详细说明不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) complaint.findViewById(com.priratra.globallibs.R.id.particulars)).setText("A shared page shows someone's ID card");
        ((EditText) complaint.findViewById(com.priratra.globallibs.R.id.contact)).setText("13900000011");
        tap(submit);
        AppRun.until(complaint::isFinishing, 10000);

        JSONObject sent = reportFrom("13900000011");
        assertEquals(uid, sent.getInt("uid"));
        assertEquals("2", sent.getString("type"));
        assertEquals("其他,A shared page shows someone's ID card", sent.getString("content"));
        assertEquals("13900000011", sent.getString("contact"));
    }

    @Test
    public void revokingConsentLogsOutAndRestartsFromTheLaunchScreen() {
        MainActivity main = AppRun.start();
        RevokePrivacyPolicyActivity.open(main, LaunchActivity.class);
        Activity revoke = AppRun.followStarted();
        assertTrue(((TextView) revoke.findViewById(com.priratra.globallibs.R.id.tip)).getText().toString()
                .contains(RuntimeEnvironment.getApplication().getString(R.string.app_name)));

        tap(revoke.findViewById(com.priratra.globallibs.R.id.confirm));
        assertTrue(revoke.isFinishing());
        assertNull(MainMgr.getInstance().getUserinfo());
        assertEquals(0, MainMgr.getInstance().getUID());
        assertTrue(MainMgr.getInstance().isFirstin());
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                restart.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    // ------------------------------------------------------------------ the user's steps

    /** From the main screen to the account page, and its user row to the login screen. */
    private static LoginFragment loginFromAccountPage(MainActivity main) {
        MineFragment mine = accountPage(main);
        tap(mine.requireView().findViewById(R.id.user_info));
        AppRun.until(() -> AppRun.current(main) instanceof LoginFragment, 10000);
        return (LoginFragment) AppRun.current(main);
    }

    private static MineFragment accountPage(MainActivity main) {
        tap(AppRun.current(main).requireView().findViewById(R.id.img_mine));
        AppRun.until(() -> AppRun.current(main) instanceof MineFragment, 10000);
        return (MineFragment) AppRun.current(main);
    }

    /** The e-mail login: address, code asked for and read from the mail, login. */
    private static void emailLogin(LoginFragment login, String email) {
        tap(login.requireView().findViewById(R.id.other_login));
        FragmentManager dialogs = login.getChildFragmentManager();
        View form = dialog(dialogs, "EmailLoginDialog").requireView();
        ((EditText) form.findViewById(R.id.edit_email)).setText(email);
        tap(form.findViewById(R.id.btn_getvcode));
        String sent = text(com.priratra.txtextract.gg.R.string.sys_succeeded);
        AppRun.until(() -> sent.equals(ShadowToast.getTextOfLatestToast()), 10000);
        ((EditText) form.findViewById(R.id.edit_vcode)).setText(AppRun.server().issuedCode(email));
        tap(form.findViewById(R.id.btn_login));
        AppRun.until(() -> dialogs.findFragmentByTag("EmailLoginDialog") == null, 10000);
    }

    /** Log out from the account page and confirm. */
    private static void logOut(MineFragment mine) {
        tap(mine.requireView().findViewById(R.id.logout));
        tap(dialog(mine.getChildFragmentManager(), "TipDialog").requireView().findViewById(R.id.determine));
        AppRun.until(() -> MainMgr.getInstance().getUserinfo() == null, 5000);
    }

    /** The address and title of the web dialog showing now. */
    private static String shownPage(int title) {
        Dialog web = ShadowDialog.getLatestDialog();
        assertTrue(web.isShowing());
        assertEquals(text(title), ((TextView) web.findViewById(com.priratra.globallibs.R.id.tv_head)).getText().toString());
        return shadowOf((WebView) web.findViewById(com.priratra.globallibs.R.id.webView)).getLastLoadedUrl();
    }

    /** What the server answers to a user-info request made with this credential. */
    private static Object userInfoError(LocalCredential credential) {
        AppClient client = new AppClient();
        client.setCredential(credential);
        AppRun.Reply<JSONObject> reply = new AppRun.Reply<>();
        client.get("/user/GetUInfo", new HashMap<>(), reply);
        return reply.error();
    }

    /** The last report the server received with this contact, or null. */
    private static JSONObject reportFrom(String contact) throws Exception {
        JSONObject found = null;
        for (String report : AppRun.server().reports()) {
            JSONObject entry = new JSONObject(report);
            if (contact.equals(entry.optString("contact"))) {
                found = entry;
            }
        }
        return found;
    }

    private static FragmentManager host(MainActivity main) {
        return ((NavHostFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_host))
                .getChildFragmentManager();
    }

    private static DialogFragment dialog(FragmentManager fm, String tag) {
        AppRun.until(() -> {
            Fragment f = fm.findFragmentByTag(tag);
            return f != null && f.getView() != null && f.isResumed();
        }, 10000);
        return (DialogFragment) fm.findFragmentByTag(tag);
    }

    /** Another four-digit code than the one issued. */
    private static String wrong(String issued) {
        return String.format("%04d", (Integer.parseInt(issued) + 1) % 10000);
    }

    private static long lastTap;

    /**
     * A tap as the user makes it: only on a shown, enabled, clickable view, and not within the
     * app's 200 ms double-tap guard (ViewUtil.isFastClick, on the wall clock).
     */
    private static void tap(View view) {
        idle();
        tapNow(view);
        idle();
    }

    /** The tap alone, with nothing the app posted run before or after it. */
    private static void tapNow(View view) {
        assertTrue("not there to tap: " + view, view.isShown() && view.isEnabled() && view.isClickable());
        long wait = lastTap + 250 - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        view.performClick();
        lastTap = System.currentTimeMillis();
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
