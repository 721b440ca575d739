/*
 * Feedback form that sends typed text, a contact and picked attachments through
 * CommonMgr.sendFeedback, closing only when the send succeeds. Attachments flow from the adapter's
 * add click through onAddClick and insertAttach into AttachItemAdapter, which later gives their
 * Uris back to submit. onCreate switches the contact section on AppUtil.isGoogle: one branch asks
 * for an email, the other for a phone number capped at 11 characters. Copy buttons place fixed
 * support contacts on the clipboard, the email button hands the typed text to a mail app, and a
 * global layout listener scrolls the content so the submit button stays above the soft keyboard.
 */
package com.priratra.globallibs.ui.activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priratra.globallibs.AppUtil;
import com.priratra.globallibs.R;
import com.priratra.globallibs.base.BaseActivity;
import com.priratra.globallibs.business.CommonMgr;
import com.priratra.globallibs.business.MainMgr;
import com.priratra.globallibs.listener.IGetDataListener;
import com.priratra.globallibs.permission.PermissionTool;
import com.priratra.globallibs.ui.adapter.AttachItemAdapter;
import com.priratra.globallibs.ui.dialog.Tips;

import java.util.HashMap;
import java.util.Objects;

public class FeedbackActivity extends BaseActivity implements AttachItemAdapter.ItemClickListener {
    /**
     * Holds the picked attachments; submit reads them back with getFiles.
     */
    AttachItemAdapter attachAdapter;
    RecyclerView attachContainer;

    /**
     * 控制键盘布局，防止键盘遮挡输入框
     */
    private void controlKeyboardLayout(final View rootView, final View bottomWidget) {
        // The listener stays attached for the activity's lifetime and re-checks on every layout
        // pass; the keyboard counts as open when the hidden part of the window exceeds a quarter
        // of the root view's height.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                rootView.getWindowVisibleDisplayFrame(rect);
                int screenHeight = rootView.getRootView().getHeight();
                // 窗口底部位置
                int bottom = rect.bottom;
                // Example: a root height of 2000 with a visible bottom of 1200 hides 800, which
                // exceeds 500, so the keyboard counts as open; a bottom of 1900 hides only 100 and
                // resets the scroll.
                if (screenHeight - bottom > screenHeight / 4) {
                    // 键盘打开状态，滚动使底部控件露出在键盘上方
                    int scrollHeight;

                    int[] locations = new int[2];
                    bottomWidget.getLocationInWindow(locations);
                    // Scrolls by how far the widget's lower edge lies below the visible bottom,
                    // e.g. a widget at y 1300 with height 100 against a bottom of 1200 scrolls 200
                    // px.
                    scrollHeight = locations[1] + bottomWidget.getHeight() - bottom;
                    rootView.scrollTo(0, scrollHeight);
                } else {
                    // Returning to 0 when the keyboard closes undoes the earlier offset.
                    rootView.scrollTo(0, 0);
                }
            }
        });
    }

    private void copyToClipboard(String msg) {
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // A plain-text clip with an empty label replaces the current clipboard content before the
        // confirmation tip is shown.
        ClipData mClipData = ClipData.newPlainText("", msg);
        cm.setPrimaryClip(mClipData);
        tip(com.priratra.langlibs.R.string.lb_copied);
    }

    public static void open(Context context) {
        Intent it = new Intent(context, FeedbackActivity.class);
        context.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_user_feedback);
        this.initStatusBar(false, this.findViewById(R.id.statusBar));
        findViewById(R.id.back).setOnClickListener((v) -> {
            this.finish();
        });
        findViewById(R.id.button_submit).setOnClickListener((v) -> {
            this.submit();
        });

        // The activity is passed as the adapter's click listener, which is how add clicks reach
        // onAddClick.
        attachAdapter = new AttachItemAdapter(this, this);
        attachContainer = findViewById(R.id.attach_container);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Horizontal orientation lays the attachments out as one scrollable row.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        attachContainer.setLayoutManager(linearLayoutManager);
        attachContainer.setAdapter(attachAdapter);
        controlKeyboardLayout(this.findViewById(R.id.content), this.findViewById(R.id.button_submit));

        // The flag decides which contact block is shown and what hint the contact field carries;
        // both branches use the same contact EditText, so submit reads it the same way.
        boolean isGoogle = AppUtil.isGoogle();
        if (isGoogle) {
            findViewById(R.id.global_contact).setVisibility(View.VISIBLE);
            findViewById(R.id.time).setVisibility(View.GONE);
            ((EditText) findViewById(R.id.contact)).setHint(R.string.email);
        } else {
            findViewById(R.id.china_contact).setVisibility(View.VISIBLE);
            findViewById(R.id.time).setVisibility(View.VISIBLE);
            EditText contact = findViewById(R.id.contact);
            // The 11-character cap is set only in this branch; the email branch sets no filter
            // here.
            contact.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11) {
            }});
            contact.setHint(R.string.tv_phone);
        }
        // Both info blocks are hidden whichever branch ran.
        findViewById(R.id.global_info1).setVisibility(View.GONE);
        findViewById(R.id.global_info2).setVisibility(View.GONE);

        // copy 点击事件
        findViewById(R.id.btn_copy_WX).setOnClickListener(v -> {
            copyToClipboard("support_wx_0000");
        });
        findViewById(R.id.btn_copy_QQ).setOnClickListener(v -> {
            copyToClipboard("10000000");
        });
        findViewById(R.id.btn_copy_phone).setOnClickListener(v -> {
            copyToClipboard("10000000000");
        });
        findViewById(R.id.btn_copy_line).setOnClickListener(v -> {
            copyToClipboard("10000000");
        });
        findViewById(R.id.btn_copy_email).setOnClickListener(v -> {
            // The subject joins the app name and user id; a RuntimeException thrown while reading
            // the uid or starting the chooser is logged and shown as a failed operation.
            try {
                EditText editText1 = findViewById(R.id.edit);
                int mId = MainMgr.getInstance().getUID();
                sendEmail(this, AppUtil.getAppName() + " " + mId + " Feed back", editText1.getText().toString(), "feedback@support.example");
            } catch (RuntimeException e) {
                AppUtil.e(e.getMessage());
                Tips.tip(this, com.priratra.langlibs.R.string.lb_operation_failed);
            }
        });
    }

    /**
     * The position is not used, so any add click opens the file picker.
     */
    @Override
    public void onAddClick(int posotion) {
        insertAttach();

    }

    void insertAttach() {
        // A null or empty result adds nothing; otherwise each item is appended to the adapter in
        // the order received.
        openAllFile((list) -> {
            if (Objects.isNull(list) || list.isEmpty()) {
                return;
            }

            for (int i = 0; i < list.size(); i++) {
                attachAdapter.addItem(list.get(i));
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // PermissionTool handles the result before the superclass handler runs.
        PermissionTool.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    void submit() {
        // 发送请求反馈信息
        EditText editText = findViewById(R.id.edit);
        EditText contactText = findViewById(R.id.contact);

        String content = editText.getText().toString();
        String contact = contactText.getText().toString();

        // Both fields are required; input is not trimmed, so an entry of only spaces still passes.
        if (content.isEmpty() || contact.isEmpty()) {
            tip(R.string.tip_fill_out_warn);
            return;
        }
        // The contact needs at least 6 characters: a 5-character entry is rejected and a
        // 6-character one passes; in the phone branch the filter also caps it at 11.
        if (contact.length() < 6) {
            tip(R.string.contact_error);
            return;
        }

        // Attachment Uris travel under files next to content in one map, while the contact goes as
        // its own argument.
        Uri[] files = this.attachAdapter.getFiles();

        HashMap<String, Object> data = new HashMap<>();
        data.put("content", content);
        data.put("files", files);

        CommonMgr.getInstance().sendFeedback(data, contact, new IGetDataListener<Boolean>() {
            @Override
            public void onFailure(Object obj) {
                // Stays open on failure and shows a notice, keeping the typed feedback and files.
                Tips.tip(FeedbackActivity.this, com.priratra.langlibs.R.string.lb_operation_failed);
            }

            @Override
            public void onSuccess(Boolean data) {
                FeedbackActivity.this.tipSysOK();
                FeedbackActivity.this.finish();
            }
        });
    }

    /**
     * Builds a mailto SENDTO intent so that only mail apps handle it, puts the subject and body in
     * as extras, and wraps it in a chooser before starting it.
     */
    public void sendEmail(Context context, String subject, String body, String email) {
        String to = email; // 邮箱
        String url = "mailto:" + to;
        Uri uri = Uri.parse(url);

        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra(Intent.EXTRA_EMAIL, to);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);

        context.startActivity(Intent.createChooser(intent, "选择邮箱"));
    }
}
