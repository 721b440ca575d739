package com.velritec.txtextract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.priratra.globallibs.AppUtil;
import com.priratra.globallibs.business.JobMgr;
import com.priratra.globallibs.business.MainMgr;
import com.priratra.globallibs.business.PayMgr;
import com.priratra.globallibs.entity.JobItemEntity;
import com.priratra.globallibs.ui.dialog.DialogAlert;
import com.velritec.txtextract.ui.activity.MainActivity;
import com.velritec.txtextract.ui.component.VipOption;
import com.velritec.txtextract.ui.dialog.GoogleVipDialog;
import com.velritec.txtextract.ui.fragment.CameraFragment;
import com.velritec.txtextract.ui.fragment.CropFragment;
import com.velritec.txtextract.ui.fragment.MainFragment;
import com.velritec.txtextract.ui.fragment.OcrFragment;
import com.velritec.txtextract.ui.fragment.VipFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import me.pqpo.smartcropperlib.view.CropImageView;

/** VIP on Google Play, the rewarded-ad unlock, open ads and the China VIP page. */
@RunWith(AppTestRunner.class)
public class VipBillingAdsTest {

    /** Lets the app run for ms of its clock. */
    private static void pass(long ms) {
        long end = SystemClock.uptimeMillis() + ms;
        AppRun.until(() -> SystemClock.uptimeMillis() >= end, ms + 10000);
    }

    /** Taps the main screen's VIP button as a guest and returns the dialog it opens. */
    private static GoogleVipDialog openVipFromMain(MainActivity main) {
        Fragment shown = AppRun.current(main);
        AppRun.until(() -> MainMgr.getInstance().isLogin(), 20000);
        shown.requireView().findViewById(R.id.btn_vip).performClick();
        GoogleVipDialog[] dialog = new GoogleVipDialog[1];
        AppRun.until(() -> (dialog[0] = (GoogleVipDialog) shown.getParentFragmentManager()
                .findFragmentByTag("GoogleVipDialog")) != null && dialog[0].getView() != null, 10000);
        return dialog[0];
    }

    @Test
    public void theLaunchWaitsForTheOpenAdAndMainShowsIt() {
        // The app's own log switch (AppUtil.incrLogClick turns it on) makes its ad steps visible.
        AppUtil.LOG_ENABLE = true;
        MainActivity main = AppRun.start();
        AppRun.until(() -> messages().lastIndexOf("open ad loaded") > messages().indexOf("open ad dismissed"), 5000);

        List<String> log = messages();
        int loaded = log.indexOf("open ad loaded");
        int shown = log.indexOf("showAdIfAvailable 1");
        int dismissed = log.indexOf("open ad dismissed");
        assertTrue(log.toString(), loaded >= 0 && loaded < shown && shown < dismissed);
        assertFalse(log.contains("open ad not ready"));
        // The next open ad is loaded once this one has closed.
        assertTrue(((MyApplication) main.getApplication()).isAdLoaded());
        assertTrue(AppRun.current(main) instanceof MainFragment);
    }

    private static List<String> messages() {
        return ShadowLog.getLogs().stream().map(l -> l.msg).collect(Collectors.toList());
    }

    @Test
    public void aGuestOpeningVipSeesBothPlansAndNoAdOffer() {
        MainActivity main = AppRun.start();
        GoogleVipDialog dialog = openVipFromMain(main);
        View root = dialog.requireView();
        pass(1000);

        // Play's store app is absent here, so no product details and no price come: each plan
        // keeps the layout's text.
        assertEquals("Yearly plan", ((TextView) root.findViewById(R.id.yearPayText)).getText().toString());
        assertEquals("Monthly plan", ((TextView) root.findViewById(R.id.monthPay)).getText().toString());
        assertEquals(View.GONE, root.findViewById(R.id.watchAD).getVisibility());
    }

    @Test
    public void buyingWithoutPlayEndsUnpaidWithTheBillingMessage() {
        MainActivity main = AppRun.start();
        GoogleVipDialog dialog = openVipFromMain(main);
        dialog.requireView().findViewById(R.id.yearPay).performClick();
        pass(1000);

        assertTrue(ShadowLog.getLogs().stream().anyMatch(l ->
                l.msg.equals("launchBillingFlow: no subs product yearly_vip_no_trial")));
        assertTrue(dialog.isAdded());
        assertEquals(0, orders().length());
        assertFalse(MainMgr.getInstance().isVIP());
    }

    /**
     * Opens the China flavour's VIP page and waits for its plans. The global build opens
     * GoogleVipDialog instead; the page is reached with MainFragment's own action, as the China
     * build's toVip does.
     */
    private static View openVipPage(MainActivity main) {
        AppRun.until(() -> MainMgr.getInstance().isLogin(), 20000);
        NavHostFragment.findNavController(AppRun.current(main)).navigate(R.id.action_mainFragment_to_vipFragment);
        AppRun.until(() -> AppRun.current(main) instanceof VipFragment && AppRun.current(main).getView() != null, 10000);
        View page = AppRun.current(main).requireView();
        TextView btnPay = page.findViewById(R.id.btn_pay);
        AppRun.until(() -> btnPay.getText().toString().equals("立即购买 ¥18"), 10000);
        return page;
    }

    /** The user's orders, as the server lists them to the app. */
    private static JSONArray orders() {
        AppRun.Reply<Object> listed = new AppRun.Reply<>();
        PayMgr.getInstance().getCListOrder(listed);
        return ((JSONObject) listed.get()).optJSONArray("data");
    }

    /** The drawable resource that a PayMethod row's check shows. */
    private static int checkOf(View page, int payMethod) {
        ImageView check = page.findViewById(payMethod).findViewById(R.id.check);
        return shadowOf(check.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theChinaVipPageListsPlansTakesTheCouponAndLeavesTheOrderUnpaid() throws Exception {
        MainActivity main = AppRun.start();
        View page = openVipPage(main);
        TextView btnPay = page.findViewById(R.id.btn_pay);

        VipOption lifetime = page.findViewById(R.id.permanent_vip);
        assertEquals("Lifetime VIP", ((TextView) lifetime.findViewById(R.id.vip_name)).getText().toString());
        assertEquals("¥128", ((TextView) lifetime.findViewById(R.id.price)).getText().toString());
        assertEquals("¥68", ((TextView) page.findViewById(R.id.year_vip).findViewById(R.id.price)).getText().toString());
        assertEquals("¥18", ((TextView) page.findViewById(R.id.month_vip).findViewById(R.id.price)).getText().toString());

        page.findViewById(R.id.coupon_get).performClick();
        AppRun.until(() -> page.findViewById(R.id.coupon_got).getVisibility() == View.VISIBLE, 5000);
        assertEquals("¥98", ((TextView) lifetime.findViewById(R.id.price)).getText().toString());
        lifetime.performClick();
        pass(200);
        assertEquals("立即购买 ¥98", btnPay.getText().toString());

        page.findViewById(R.id.wx_pay).performClick();
        pass(200);
        assertEquals(R.drawable.checkbox_true, checkOf(page, R.id.wx_pay));
        assertEquals(R.drawable.checkbox_false, checkOf(page, R.id.zfb_pay));
        page.findViewById(R.id.zfb_pay).performClick();
        pass(200);
        assertEquals(R.drawable.checkbox_true, checkOf(page, R.id.zfb_pay));
        btnPay.performClick();

        // Alipay: the server records the order; the China SDK glue is empty, so it is never paid.
        AppRun.until(() -> orders().length() > 0, 10000);
        JSONObject order = orders().getJSONObject(0);
        assertEquals(228, order.getInt("skuid"));
        assertEquals("98", order.getString("price"));
        assertEquals("alipayapp", order.getString("type"));
        assertFalse(order.getBoolean("paid"));
        assertTrue(AppRun.current(main) instanceof VipFragment);
        assertFalse(MainMgr.getInstance().isVIP());
    }

    /** The DialogAlert on screen that reads desc, or null. */
    private static DialogAlert alert(MainActivity main, String desc) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogAlert && f.getView() != null
                    && desc.equals(((TextView) f.requireView().findViewById(com.priratra.globallibs.R.id.txt_des)).getText().toString())) {
                return (DialogAlert) f;
            }
        }
        return null;
    }

    @Test
    public void payingByWeChatWithoutWeChatFailsAndAClaimedPaymentIsNotTrusted() throws Exception {
        MainActivity main = AppRun.start();
        View page = openVipPage(main);
        page.findViewById(R.id.wx_pay).performClick();
        page.findViewById(R.id.btn_pay).performClick();
        assertEquals("Purchase failed", ShadowToast.getTextOfLatestToast());

        // The "have you paid?" question still comes 3 s later; answering "paid" re-reads the
        // user from the server, which has no paid order, so support is offered instead of VIP.
        DialogAlert[] asked = new DialogAlert[1];
        AppRun.until(() -> (asked[0] = alert(main, "您是否已完成支付？")) != null, 10000);
        asked[0].requireView().findViewById(com.priratra.globallibs.R.id.tv_ok).performClick();
        AppRun.until(() -> alert(main, "系统并未收到您的支付订单，如果您确定已支付，请联系客服解决。") != null, 20000);
        assertFalse(MainMgr.getInstance().isVIP());
        assertTrue(AppRun.current(main) instanceof VipFragment);
        assertEquals(0, orders().length());
    }

    /**
     * From the main screen: opens the camera in its first mode (text), picks the gallery's newest
     * photo and taps "next" on the crop screen, as a user sends one photo for text. Returns the
     * crop screen.
     */
    private static Fragment sendOnePhoto(MainActivity main) {
        AppRun.until(() -> MainMgr.getInstance().isLogin(), 20000);
        AppRun.current(main).requireView().findViewById(R.id.btnCamera).performClick();
        Gallery.allow(main);
        AppRun.until(() -> AppRun.current(main) instanceof CameraFragment, 10000);
        Gallery.pick(main, AppRun.current(main).requireView().findViewById(R.id.select), 0);

        AppRun.until(() -> AppRun.current(main) instanceof CropFragment, 10000);
        Fragment crop = AppRun.current(main);
        CropImageView cropView = crop.requireView().findViewById(R.id.crop);
        AppRun.until(() -> cropView.getBitmap() != null, 10000);
        crop.requireView().findViewById(R.id.next).performClick();
        return crop;
    }

    /** Before the start: the phone's storage, and a page of text as the gallery's newest photo. */
    private static void phoneWithAPhoto() throws Exception {
        Gallery.phone();
        Gallery.add(new File(Pictures.page(RuntimeEnvironment.getApplication().getCacheDir(), "note.png",
                "HELLO STANDIN", "ORDER 4217").getPath()));
    }

    /** The offer that the crop screen shows once "next" is tapped. */
    private static GoogleVipDialog offerOn(Fragment crop) {
        GoogleVipDialog[] offer = new GoogleVipDialog[1];
        AppRun.until(() -> (offer[0] = (GoogleVipDialog) crop.getParentFragmentManager()
                .findFragmentByTag("GoogleVipDialog")) != null && offer[0].getView() != null, 10000);
        return offer[0];
    }

    private static List<JobItemEntity> jobs() {
        AppRun.Reply<List<JobItemEntity>> jobs = new AppRun.Reply<>();
        JobMgr.getInstance().getJobList(12, 1, jobs);
        return jobs.get();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aRewardedAdUnlocksThePendingSubmissionOnce() throws Exception {
        phoneWithAPhoto();
        MainActivity main = AppRun.start();
        Fragment crop = sendOnePhoto(main);

        // A guest has no free use on the Google build: the offer comes instead. Closed, it sends
        // nothing.
        GoogleVipDialog offer = offerOn(crop);
        offer.requireView().findViewById(R.id.close).performClick();
        pass(1000);
        assertFalse(offer.isAdded());
        assertTrue(AppRun.current(main) instanceof CropFragment);
        assertEquals(0, jobs().size());

        // Asked again, the user watches the ad (offered for text): the photo goes once.
        crop.requireView().findViewById(R.id.next).performClick();
        GoogleVipDialog again = offerOn(crop);
        View watch = again.requireView().findViewById(R.id.watchAD);
        assertEquals(View.VISIBLE, watch.getVisibility());
        watch.performClick();

        AppRun.until(() -> AppRun.current(main) instanceof OcrFragment, 90000);
        TextView text = AppRun.current(main).requireView().findViewById(R.id.editText);
        AppRun.until(() -> text.getText().length() > 0, 30000);
        assertTrue(text.getText().toString(), text.getText().toString().contains("HELLO"));
        assertFalse(again.isAdded());
        assertEquals(1, jobs().size());
        assertFalse(MainMgr.getInstance().isVIP());
    }
}
