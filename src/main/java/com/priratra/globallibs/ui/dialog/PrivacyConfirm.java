/*
 * Offers three ways to get consent to the privacy policy and user agreement: a full-screen
 * activity on first launch, a large dialog with links inside one text, and a small dialog with
 * separate link views. Consent is stored through MainMgr.privacyAgreed only by the activity path
 * on RESULT_OK and by the large dialog's agree button. The small dialog just reports onOK to its
 * IPrivacyDialogListener. In both dialogs a link click asks the listener first and opens the
 * H5Dialog page only when onPrivacy or onAgreement returns false.
 */
package com.priratra.globallibs.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.priratra.globallibs.R;
import com.priratra.globallibs.business.MainMgr;
import com.priratra.globallibs.listener.IExecListener;
import com.priratra.globallibs.listener.IPrivacyDialogListener;
import com.priratra.globallibs.ui.UIUtil;
import com.priratra.globallibs.ui.activities.PrivacyActivity;
import com.priratra.globallibs.ui.dialog.fulldialog.PermissionTextItem;

public class PrivacyConfirm {
    private static PrivacyConfirm instance;


    public static PrivacyConfirm getInstance() {
        if (instance == null) {
            instance = new PrivacyConfirm();
        }
        return instance;
    }

    // 打开首次进入的隐私页面
    public static void showActivity(AppCompatActivity context, PermissionTextItem[] list, int logoRes, IExecListener listener) {
        // Skips the activity and calls back at once when consent is already recorded.
        if (MainMgr.getInstance().hasAgreePrivacy()) {
            listener.onSuccess(null);
            return;
        }
        // The list and logo reach PrivacyActivity through static fields, so they must be set
        // before the launch below.
        PrivacyActivity.permissionTextItems = list;
        PrivacyActivity.logoRes = logoRes;
        // Only RESULT_OK is recorded as agreed. AndroidX allows registration only
        // before the activity reaches STARTED, so call this early, for example from onCreate.
        ActivityResultLauncher<Intent> launcher = context.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), (ActivityResult result) -> {
            // For any other result, listener is never called, so the caller gets no callback for a
            // refusal.
            if (result.getResultCode() != Activity.RESULT_OK) {
                return;
            }
            MainMgr.getInstance().privacyAgreed();
            listener.onSuccess(null);
        });

        Intent intent = new Intent(context, PrivacyActivity.class);
        launcher.launch(intent);
    }

    // 确认用户协议，隐私政策
    public void confirmPrivacy(Activity context, IExecListener<Object> listener) {
        // Both link callbacks return false, so showSmallDialog opens the H5 pages itself. Cancel
        // and failure are ignored, so listener hears only agreement, which is not stored here.
        PrivacyConfirm.getInstance().showSmallDialog(context, new IPrivacyDialogListener() {
            @Override
            public void onOK() {
                listener.onSuccess(null);
            }

            @Override
            public boolean onPrivacy() {
                return false;
            }

            @Override
            public boolean onAgreement() {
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

    // 隐私页面确认按钮回调
    void onAgree(Activity context) {
        // Stores consent; showBigDialog's agree button calls this before listener.onOK.
        MainMgr.getInstance().privacyAgreed();
    }

    // 完整版的隐私确认（原生版实现）
    public void showBigDialog(Activity context, IPrivacyDialogListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyDialog);
        builder.setView(R.layout.privacy_firstin_dialog);

        AlertDialog ad = builder.create();
        // The layout's views are installed when the dialog is shown, so show comes before the
        // findViewById calls below.
        ad.show();
        ad.setCanceledOnTouchOutside(false);
        SpannableStringBuilder spanned = createSpan(context, listener);
        TextView yongHu = (TextView) ad.findViewById(R.id.yonghu);
        yongHu.setText(spanned, TextView.BufferType.SPANNABLE);
        yongHu.setMovementMethod(LinkMovementMethod.getInstance());
        View disagree = ad.findViewById(R.id.disagree);
        disagree.setOnClickListener((view) -> {
            UIUtil.closeDialog(ad);
            listener.onCancel();
        });
        View agree = ad.findViewById(R.id.agree);
        agree.setOnClickListener((view) -> {
            UIUtil.closeDialog(ad);
            onAgree(context);
            listener.onOK();
        });

        ad.show();
    }

    /**
     * Passes 0, which keeps the layout's own policy title.
     */
    public void showSmallDialog(Activity context, IPrivacyDialogListener listener) {
        showSmallDialog(context, 0, listener);
    }

    public void showSmallDialog(Activity context, int website_title_id, IPrivacyDialogListener listener) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.privacy_confirm_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(dialogView);
        AlertDialog ad = builder.create();
        // A positive resource id replaces the policy title text; 0 or less leaves it as it is.
        if (website_title_id > 0) {
            TextView tv = dialogView.findViewById(R.id.policy_privacy);
            tv.setText(website_title_id);
        }
        View disagree = dialogView.findViewById(R.id.disagree);
        disagree.setOnClickListener((view) -> {
            UIUtil.closeDialog(ad);
            listener.onCancel();
        });
        View agree = dialogView.findViewById(R.id.agree);
        agree.setOnClickListener((view) -> {
            // Both buttons close the dialog before notifying listener, while the link clicks below
            // leave it open.
            UIUtil.closeDialog(ad);
            listener.onOK();
        });

        View privacy = dialogView.findViewById(R.id.policy_privacy_link);
        privacy.setOnClickListener((view) -> {
            // 如果返回 true 时不显示页面
            if (!listener.onPrivacy()) {
                H5Dialog.getInstance().showPrivacy(context);
            }
        });
        View agreement = dialogView.findViewById(R.id.user_agreement_link);
        agreement.setOnClickListener((view) -> {
            // 如果返回 true 时不显示页面
            if (!listener.onAgreement()) {
                H5Dialog.getInstance().showAgreement(context);
            }
        });

        ad.show();
    }

    /**
     * Makes the agreement link from the first '[' to the next ']' and the privacy link from the
     * last '[' to the last ']'. The end index is exclusive, so for the text "x [ab] y [cd]" the
     * spans cover "[ab" (2 to 5) and "[cd" (9 to 12). The string must contain the brackets,
     * because a missing one gives index -1, which setSpan rejects with an exception.
     */
    private SpannableStringBuilder createSpan(Activity context, IPrivacyDialogListener listener) {
        String str = context.getString(R.string.dialog_policy_text2);
        SpannableStringBuilder spanned = new SpannableStringBuilder();
        spanned.append(str);
        int start1 = str.indexOf("[");
        int end1 = str.indexOf("]", start1);
        spanned.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                if (!listener.onAgreement()) {
                    H5Dialog.getInstance().showAgreement(context);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Colors the link from R.color.policy and removes the underline.
                ds.setColor(context.getResources().getColor(R.color.policy));
                ds.setUnderlineText(false);
            }
        }, start1, end1, 0);


        int start2 = str.lastIndexOf("[");
        int end2 = str.lastIndexOf("]");

        spanned.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                if (!listener.onPrivacy()) {
                    H5Dialog.getInstance().showPrivacy(context);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color.policy));
                ds.setUnderlineText(false);
            }
        }, start2, end2, 0);

        return spanned;
    }
}
