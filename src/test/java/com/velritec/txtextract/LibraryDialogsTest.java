package com.velritec.txtextract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.priratra.globallibs.R;
import com.priratra.globallibs.business.CommonMgr;
import com.priratra.globallibs.business.MainMgr;
import com.priratra.globallibs.constant.AppConfig;
import com.priratra.globallibs.event.AppEvent;
import com.priratra.globallibs.listener.IDialogListener;
import com.priratra.globallibs.listener.IPrivacyDialogListener;
import com.priratra.globallibs.ui.Coupon;
import com.priratra.globallibs.ui.activities.FeedbackActivity;
import com.priratra.globallibs.ui.activities.PrivacyActivity;
import com.priratra.globallibs.ui.controller.MenuSelector;
import com.priratra.globallibs.ui.dialog.BaseTipDialog;
import com.priratra.globallibs.ui.dialog.CommonConfirm;
import com.priratra.globallibs.ui.dialog.DialogAlert;
import com.priratra.globallibs.ui.dialog.DialogAlert_DocErr;
import com.priratra.globallibs.ui.dialog.FilePickerDialog;
import com.priratra.globallibs.ui.dialog.Loading;
import com.priratra.globallibs.ui.dialog.LottieLoading;
import com.priratra.globallibs.ui.dialog.PaySelectDialog;
import com.priratra.globallibs.ui.dialog.PrivacyConfirm;
import com.priratra.globallibs.ui.dialog.Progress;
import com.priratra.globallibs.ui.dialog.RateusDialog;
import com.priratra.globallibs.ui.dialog.ReportDialog;
import com.priratra.globallibs.ui.dialog.TipDialog;
import com.priratra.globallibs.ui.dialog.TopTipDialog;
import com.priratra.globallibs.ui.dialog.fulldialog.PermissionTextItem;
import com.priratra.globallibs.updater.GlobalUpdater;
import com.priratra.ocr.imageeditlibrary.dialog.OpencvTestDialog;
import com.velritec.txtextract.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The library's other dialogs and screens, each opened by its own API on the
 * app's main screen and worked as a user would.
 */
@RunWith(AppTestRunner.class)
public class LibraryDialogsTest {
    private MainActivity main;

    @Before
    public void started() {
        main = AppRun.start();
        AppRun.until(() -> MainMgr.getInstance().getUID() > 0, 20000);
    }

    private <T extends Fragment> View shown(Class<T> cls) {
        AppRun.until(() -> LibraryLoginTest.shown(main, cls) != null
                && LibraryLoginTest.shown(main, cls).getView() != null, 10000);
        return LibraryLoginTest.shown(main, cls).requireView();
    }

    private <T extends Fragment> void gone(Class<T> cls) {
        AppRun.until(() -> LibraryLoginTest.shown(main, cls) == null, 10000);
    }

    private static void tap(View root, int id) {
        root.findViewById(id).performClick();
    }

    @Test
    public void consentIsRecordedOnlyWhenAgreedOnThePrivacyPage() {
        // A host asking for consent (the library's default; this app turns it off).
        AppConfig.needAgreePrivacy = true;
        List<String> answers = new ArrayList<>();
        PrivacyConfirm.getInstance().showBigDialog(main, privacyListener(answers));
        ShadowDialog.getLatestDialog().findViewById(R.id.disagree).performClick();
        assertFalse(MainMgr.getInstance().hasAgreePrivacy());

        // Leaving the consent page without agreeing records nothing.
        ActivityController<AppCompatActivity> left = Robolectric.buildActivity(AppCompatActivity.class).create();
        AtomicReference<String> heard = new AtomicReference<>();
        PrivacyConfirm.showActivity(left.get(), new PermissionTextItem[]{PermissionTextItem.camera}, R.drawable.selected, it -> heard.set("agreed"));
        left.start().resume();
        shadowOf(left.get()).receiveResult(shadowOf(left.get()).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(heard.get());
        assertFalse(MainMgr.getInstance().hasAgreePrivacy());

        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).create();
        PrivacyConfirm.showActivity(host.get(), new PermissionTextItem[]{PermissionTextItem.camera, PermissionTextItem.sdcard},
                R.drawable.selected, it -> heard.set("agreed"));
        host.start().resume();
        ShadowActivity.IntentForResult asked = shadowOf(host.get()).getNextStartedActivityForResult();
        PrivacyActivity page = Robolectric.buildActivity(PrivacyActivity.class, asked.intent).setup().get();
        RecyclerView items = page.findViewById(R.id.text_recyclerView);
        AppRun.until(() -> items.getChildCount() == 2, 5000);
        assertEquals("1." + PermissionTextItem.camera.getTitle(),
                ((TextView) items.getChildAt(0).findViewById(R.id.title)).getText().toString());

        page.findViewById(R.id.agree).performClick();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        shadowOf(host.get()).receiveResult(asked.intent, Activity.RESULT_OK, null);
        assertEquals("agreed", heard.get());
        assertTrue(MainMgr.getInstance().hasAgreePrivacy());

        // Later the small consent dialog asks before a step that needs it.
        new PrivacyConfirm().confirmPrivacy(main, it -> answers.add("confirmed"));
        ShadowDialog.getLatestDialog().findViewById(R.id.agree).performClick();
        assertEquals(List.of("cancel", "confirmed"), answers);
    }

    private static IPrivacyDialogListener privacyListener(List<String> answers) {
        return new IPrivacyDialogListener() {
            @Override
            public void onOK() {
                answers.add("ok");
            }

            @Override
            public void onCancel() {
                answers.add("cancel");
            }

            @Override
            public void onFailed(Object error) {
                answers.add("failed");
            }

            @Override
            public boolean onAgreement() {
                return true;
            }

            @Override
            public boolean onPrivacy() {
                return true;
            }
        };
    }

    @Test
    public void reportDialogSendsTheChosenCategoryAndDetails() {
        new ReportDialog().pop(main);
        View report = shown(ReportDialog.class);
        ((EditText) report.findViewById(R.id.particulars)).setText("Spam pages");
        tap(report, R.id.submit);
        assertEquals("请选择问题", ShadowToast.getTextOfLatestToast());

        tap(report, R.id.other);
        ((EditText) report.findViewById(R.id.contact)).setText("me@example.org");
        assertEquals("14/30", ((TextView) report.findViewById(R.id.contact_text)).getText().toString());
        tap(report, R.id.submit);
        gone(ReportDialog.class);
        String sent = AppRun.server().reports().get(AppRun.server().reports().size() - 1);
        assertTrue(sent, sent.contains("type:其他 content:Spam pages") && sent.contains("me@example.org"));
        assertEquals(main.getString(com.priratra.langlibs.R.string.lb_operation_successful),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateUsRemindsOncePerVersionAndUpdatesLeadToTheStore() {
        // The server announces this very build as the newest: there is nothing to update to.
        assertEquals(157, MainMgr.getInstance().getVerInfo().newver);
        CommonMgr.getInstance().checkUpgrade(main);
        assertNull(ShadowDialog.getLatestDialog());

        new RateusDialog().remind(main);
        tap(shown(RateusDialog.class), R.id.btn_feedback);
        gone(RateusDialog.class);
        assertEquals(FeedbackActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        new RateusDialog().remind(main);
        AppRun.until(() -> true, 100);
        assertNull(LibraryLoginTest.shown(main, RateusDialog.class));

        new RateusDialog().click2pop(main);
        tap(shown(RateusDialog.class), R.id.btn_rateus);
        Intent store = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=" + main.getPackageName(), store.getDataString());

        GlobalUpdater.getInstance().goUpdate(main, "Version 2", "Faster scans", "google");
        AppRun.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("Faster scans", ((TextView) update.findViewById(R.id.tv_update_content)).getText().toString());
        update.findViewById(R.id.btn_update_sure).performClick();
        assertEquals("market://details?id=" + main.getPackageName(),
                shadowOf(main).getNextStartedActivity().getDataString());
        update.findViewById(R.id.btn_update_cancel).performClick();
        assertFalse(update.isShowing());
    }

    @Test
    public void choiceDialogsReportTheChoice() {
        List<Object> heard = new ArrayList<>();
        new PaySelectDialog().pop(main, heard::add);
        tap(shown(PaySelectDialog.class), R.id.btn_alipay);
        gone(PaySelectDialog.class);

        CommonConfirm.getInstance().showDialog(main, "Delete?", "Yes", "No", (IDialogListener) () -> heard.add("yes"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        List<Object> events = new ArrayList<>();
        AppEvent.getInstance().addListener(102, events::add);
        CommonConfirm.getInstance().showDialog(main, "Agree?", "Yes", "No", privacyListener(new ArrayList<>()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.until(() -> events.size() == 1, 5000);

        DialogAlert alert = new DialogAlert(DialogAlert.TYPE_2);
        alert.titleStr = "Title";
        alert.descStr = "Description";
        alert.listener = new IDialogListener() {
            @Override
            public void onOK() {
                heard.add("ok");
            }

            @Override
            public void onCancel() {
                heard.add("cancel");
            }
        };
        alert.pop(main);
        View shownAlert = shown(DialogAlert.class);
        assertEquals("Title", ((TextView) shownAlert.findViewById(R.id.txt_title)).getText().toString());
        tap(shownAlert, R.id.tv_cancel);
        gone(DialogAlert.class);

        DialogAlert_DocErr docErr = new DialogAlert_DocErr();
        docErr.listener = heard::add;
        docErr.pop(main);
        View err = shown(DialogAlert_DocErr.class);
        tap(err, R.id.btn_go_restore);
        tap(err, R.id.btn_go_help);
        assertEquals(FeedbackActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tap(err, R.id.tv_cancel);
        gone(DialogAlert_DocErr.class);
        assertEquals(List.of(1, "yes", "cancel", 2, 1), heard);
    }

    @Test
    public void dialogsThatAndroidRebuildsWhenTheScreenTurnsCloseOrOnlyClose() {
        List<Object> heard = new ArrayList<>();
        DialogAlert_DocErr docErr = new DialogAlert_DocErr();
        docErr.listener = heard::add;
        docErr.pop(main);
        new FilePickerDialog(main, FilePickerDialog.TYPE_GOOGLE_DOC, new int[]{1}, 1).pop(main);
        new OpencvTestDialog(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888), null).pop(main);
        shown(DialogAlert_DocErr.class);
        shown(FilePickerDialog.class);
        shown(OpencvTestDialog.class);

        // Rebuilt without what their callers handed them: the picker and the filter close.
        main = AppRun.mainScreen.recreate().get();
        gone(FilePickerDialog.class);
        gone(OpencvTestDialog.class);
        View err = shown(DialogAlert_DocErr.class);
        tap(err, R.id.btn_go_restore);
        tap(err, R.id.tv_cancel);
        gone(DialogAlert_DocErr.class);
        assertEquals(List.of(), heard);
    }

    @Test
    public void tipDialogsAnswerAndTheTopTipClosesByItself() {
        List<String> heard = new ArrayList<>();
        TipDialog.show("Remove", "Remove the folder?", main, () -> heard.add("ok"));
        View tip = shown(BaseTipDialog.class);
        assertEquals("Remove the folder?", ((TextView) tip.findViewById(R.id.tip)).getText().toString());
        tap(tip, R.id.determine);
        gone(BaseTipDialog.class);

        new BaseTipDialog.Builder().setTipText("Leave?").setShowCancelButton(false).setListener(new BaseTipDialog.IDialogListener() {
            @Override
            public void ok() {
                heard.add("ok2");
            }

            @Override
            public void hide() {
                heard.add("hidden");
            }
        }).build().pop(main);
        View only = shown(BaseTipDialog.class);
        assertEquals(View.GONE, only.findViewById(R.id.cancel).getVisibility());
        tap(only, R.id.determine);
        assertEquals(List.of("ok", "hidden", "ok2"), heard);

        TopTipDialog.newInstance("Saved", "The page is in Documents").showByTime(main, 1500);
        assertEquals("Saved", ((TextView) shown(TopTipDialog.class).findViewById(R.id.title)).getText().toString());
        gone(TopTipDialog.class);
    }

    @Test
    public void waitingDialogsShowUntilHiddenAndProgressRunsItsTime() {
        Loading.show(main);
        shown(Loading.class);
        Loading.hide();
        gone(Loading.class);

        LottieLoading.show(main);
        shown(LottieLoading.class);
        LottieLoading.hide(main);
        gone(LottieLoading.class);

        Progress.show(main, 1);
        ProgressBar bar = shown(Progress.class).findViewById(R.id.globalprogressbar);
        AppRun.until(() -> bar.getProgress() == bar.getMax(), 5000);
        Progress.hide();
        gone(Progress.class);
        Progress.show(main);
        ProgressBar manual = shown(Progress.class).findViewById(R.id.globalprogressbar);
        Progress.setProgress(40);
        AppRun.until(() -> manual.getProgress() == 400, 5000);
    }

    @Test
    public void couponCountsDownOnceTakenAndMenuSelectorMarksTheChoice() {
        TextView get = new TextView(main);
        TextView got = new TextView(main);
        TextView label = new TextView(main);
        List<String> heard = new ArrayList<>();
        Coupon coupon = new Coupon();
        coupon.init(30, 100, get, got, label, main, () -> heard.add("received"));
        assertFalse(coupon.isReceived());
        get.performClick();
        assertTrue(coupon.isReceived());
        assertEquals(View.VISIBLE, got.getVisibility());
        AppRun.until(() -> label.getText().toString().startsWith("有效期：29:"), 5000);
        assertEquals(List.of("received"), heard);

        List<View> items = List.of(new View(main), new View(main), new View(main));
        List<View> marks = List.of(new View(main), new View(main), new View(main));
        MenuSelector menu = new MenuSelector(items, marks);
        AtomicReference<Integer> chosen = new AtomicReference<>();
        menu.setOnSelected(chosen::set);
        items.get(2).performClick();
        assertEquals(2, (int) chosen.get());
        assertEquals(View.VISIBLE, marks.get(2).getVisibility());
        assertEquals(View.INVISIBLE, marks.get(0).getVisibility());
    }
}
