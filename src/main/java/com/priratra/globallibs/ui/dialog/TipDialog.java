/*
 * Confirmation prompts. Every static show overload first clears and hides any tracked TipDialog,
 * then builds and pops a BaseTipDialog whose ok and cancel callbacks are bridged to the caller's
 * IDialogListener as onOK and onCancel. The instance overloads that take a plain Activity cast it
 * to BaseActivity and hand off to those statics, and afterPayTip fills the five-argument form from
 * string resources. TipDialog can also run as a DialogFragment of its own: its constructors store
 * the texts and listener, onCreateView inflates the layout and initUI binds them, and a button
 * click detaches the listener before hiding so onDismiss does not report a second outcome. The
 * static instance is assigned only in getInstance and cleared in hide.
 */
package com.priratra.globallibs.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.priratra.globallibs.AppUtil;
import com.priratra.globallibs.R;
import com.priratra.globallibs.base.BaseActivity;
import com.velritec.txtextract.databinding.DialogTipBinding;
import com.priratra.globallibs.listener.IDialogListener;

public class TipDialog extends DialogFragment {
    private static final String TAG = TipDialog.class.getSimpleName();

    /**
     * Shared slot checked by every static show; no show assigns it, so it holds a dialog only
     * after getInstance.
     */
    public static TipDialog instance;

    private String ok;
    private String title;
    private String tip;
    private Activity currentActivity;
    /**
     * Nothing here sets this to true, so onCreate always makes the fragment non-cancelable.
     */
    private boolean cancelable = false;
    private DialogTipBinding binding;
    private IDialogListener listener;

    /**
     * Needs binding, so it runs from onCreateView after inflation; a null title hides the title
     * view, a null tip shows empty text, and a null ok falls back to the determine string.
     */
    private void initUI() {
        if (title == null) {
            binding.title.setVisibility(View.GONE);
        } else {
            binding.title.setText(title);
        }

        binding.tip.setText(tip == null ? "" : tip);
        binding.determine.setText(ok == null ? getString(R.string.determine) : ok);

        binding.cancel.setOnClickListener(m -> {
            // The listener is moved into a local and the field nulled before hide(), because
            // hide() dismisses the dialog and onDismiss would otherwise fire onCancel a second
            // time.
            var l = listener;
            listener = null;
            hide();
            l.onCancel();
        });
        binding.determine.setOnClickListener(m -> {
            // Same detach-then-hide order as cancel, so an OK click reports only onOK and not an
            // extra onCancel from onDismiss.
            var l = listener;
            listener = null;
            hide();
            l.onOK();
        });
    }

    public TipDialog() {
    }

    /**
     * Lazily creates the shared instance on the first call and returns that same one until hide()
     * clears it.
     */
    public static TipDialog getInstance() {
        if (instance == null) {
            instance = new TipDialog();
        }
        return instance;
    }

    public TipDialog(Activity currentActivity, IDialogListener listener) {
        this.currentActivity = currentActivity;
        this.listener = listener;
    }

    public TipDialog(String tip, Activity currentActivity, final IDialogListener listener) {
        this.tip = tip;
        this.currentActivity = currentActivity;
        this.listener = listener;
    }

    public TipDialog(String title, String tip, Activity currentActivity, final IDialogListener listener) {
        this.title = title;
        this.tip = tip;
        this.currentActivity = currentActivity;
        this.listener = listener;
    }

    public TipDialog(String ok, String title, String tip, Activity currentActivity, IDialogListener listener) {
        this.ok = ok;
        this.title = title;
        this.tip = tip;
        this.currentActivity = currentActivity;
        this.listener = listener;
    }

    /**
     * Maps onto the five-argument show: the confirm text is the determine string, the title is
     * SYS_HINT and the tip is after_pay_bind_tip.
     */
    public static void afterPayTip(AppCompatActivity ctx, IDialogListener listener) {
        var text = ctx.getString(R.string.after_pay_bind_tip);
        var determine = ctx.getString(R.string.determine);
        var hint = ctx.getString(R.string.SYS_HINT);
        show(determine, hint, text, ctx, listener);
    }

    /**
     * Requires instance to be non-null, which every caller checks first. Nulling the listener
     * before hide() keeps onDismiss of the old dialog from sending it onCancel.
     */
    private static void clearState() {
        instance.ok = null;
        instance.title = null;
        instance.tip = null;
        instance.currentActivity = null;
        instance.listener = null;
        instance.cancelable = false;
    }

    public static void hide() {
        if (instance == null) {
            return;
        }
        try {
            // dismissAllowingStateLoss lets the dismissal go ahead after the activity has saved
            // its state; any exception is logged and the slot is still cleared.
            instance.dismissAllowingStateLoss();
        } catch (Exception e) {
            AppUtil.e(e);
        }
        instance = null;
    }

    /**
     * Uses fixed texts, SYS_HINT as title and DELETE_ACCOUNT as tip, with both buttons shown; the
     * caller supplies only the listener.
     */
    public static void show(AppCompatActivity ctx, IDialogListener listener) {
        if (instance != null) {
            clearState();
            hide();
        }

        new BaseTipDialog.Builder()
                .setListener(new BaseTipDialog.IDialogListener() {
                    @Override
                    public void ok() {
                        listener.onOK();
                    }

                    @Override
                    public void cancel() {
                        listener.onCancel();
                    }
                })
                .setShowConfirmButton(true)
                .setShowCancelButton(true)
                .setShowTitle(true)
                .setShowTip(true)
                .setTitleText(ctx.getString(R.string.SYS_HINT))
                .setTipText(ctx.getString(R.string.DELETE_ACCOUNT))
                .build()
                .pop(ctx);
    }

    /**
     * Same fixed texts as the activity form; requireActivity throws IllegalStateException when the
     * fragment is not attached.
     */
    public static void show(Fragment fragment, IDialogListener listener) {
        if (instance != null) {
            clearState();
            hide();
        }

        new BaseTipDialog.Builder()
                .setListener(new BaseTipDialog.IDialogListener() {
                    @Override
                    public void ok() {
                        listener.onOK();
                    }

                    @Override
                    public void cancel() {
                        listener.onCancel();
                    }
                })
                .setShowConfirmButton(true)
                .setShowCancelButton(true)
                .setShowTitle(true)
                .setShowTip(true)
                .setTitleText(fragment.getString(R.string.SYS_HINT))
                .setTipText(fragment.getString(R.string.DELETE_ACCOUNT))
                .build()
                .pop(fragment.requireActivity());
    }

    /**
     * Tip-only form: the title row is switched off and no title text is set.
     */
    public static void show(String tip, AppCompatActivity ctx, IDialogListener listener) {
        if (instance != null) {
            clearState();
            hide();
        }

        new BaseTipDialog.Builder()
                .setListener(new BaseTipDialog.IDialogListener() {
                    @Override
                    public void ok() {
                        listener.onOK();
                    }

                    @Override
                    public void cancel() {
                        listener.onCancel();
                    }
                })
                .setShowConfirmButton(true)
                .setShowCancelButton(true)
                .setShowTitle(false)
                .setShowTip(true)
                .setTipText(tip)
                .build()
                .pop(ctx);
    }

    public static void show(String tip, Fragment fragment, IDialogListener listener) {
        if (instance != null) {
            clearState();
            hide();
        }

        new BaseTipDialog.Builder()
                .setListener(new BaseTipDialog.IDialogListener() {
                    @Override
                    public void ok() {
                        listener.onOK();
                    }

                    @Override
                    public void cancel() {
                        listener.onCancel();
                    }
                })
                .setShowConfirmButton(true)
                .setShowCancelButton(true)
                .setShowTitle(false)
                .setShowTip(true)
                .setTipText(tip)
                .build()
                .pop(fragment.requireActivity());
    }

    /**
     * Title and tip come from the caller, while the confirm button keeps whatever default text the
     * builder has.
     */
    public static void show(String title, String tip, AppCompatActivity ctx, IDialogListener listener) {
        if (instance != null) {
            clearState();
            hide();
        }

        new BaseTipDialog.Builder()
                .setListener(new BaseTipDialog.IDialogListener() {
                    @Override
                    public void ok() {
                        listener.onOK();
                    }

                    @Override
                    public void cancel() {
                        listener.onCancel();
                    }
                })
                .setShowConfirmButton(true)
                .setShowCancelButton(true)
                .setShowTitle(true)
                .setShowTip(true)
                .setTitleText(title)
                .setTipText(tip)
                .build()
                .pop(ctx);
    }

    public static void show(String title, String tip, Fragment fragment, IDialogListener listener) {
        if (instance != null) {
            clearState();
            hide();
        }

        new BaseTipDialog.Builder()
                .setListener(new BaseTipDialog.IDialogListener() {
                    @Override
                    public void ok() {
                        listener.onOK();
                    }

                    @Override
                    public void cancel() {
                        listener.onCancel();
                    }
                })
                .setShowConfirmButton(true)
                .setShowCancelButton(true)
                .setShowTitle(true)
                .setShowTip(true)
                .setTitleText(title)
                .setTipText(tip)
                .build()
                .pop(fragment.requireActivity());
    }

    /**
     * The only overload that sets the confirm text, which lets afterPayTip relabel the button.
     */
    public static void show(String ok, String title, String tip, AppCompatActivity ctx, IDialogListener listener) {
        if (instance != null) {
            clearState();
            hide();
        }

        new BaseTipDialog.Builder()
                .setListener(new BaseTipDialog.IDialogListener() {
                    @Override
                    public void ok() {
                        listener.onOK();
                    }

                    @Override
                    public void cancel() {
                        listener.onCancel();
                    }
                })
                .setShowConfirmButton(true)
                .setShowCancelButton(true)
                .setShowTitle(true)
                .setShowTip(true)
                .setTitleText(title)
                .setTipText(tip)
                .setConfirmText(ok)
                .build()
                .pop(ctx);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(cancelable);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Material_Dialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with the fragment's own layout inflater rather than the one passed in; initUI
        // must follow because it reads binding.
        binding = DialogTipBinding.inflate(getLayoutInflater());
        var view = binding.getRoot();
        initUI();
        return view;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onCancel();
        }
    }

    public void show(Activity ctx, IDialogListener listener) {
        // The cast throws ClassCastException when ctx is not a BaseActivity; otherwise the call
        // goes to the static overload for that narrower type.
        show((BaseActivity) ctx, listener);
    }

    public void show(String tip, Activity ctx, final IDialogListener listener) {
        show(tip, (BaseActivity) ctx, listener);
    }

    public void show(String title, String tip, Activity ctx, final IDialogListener listener) {
        show(title, tip, (BaseActivity) ctx, listener);
    }

    public void show(String ok, String title, String tip, Activity ctx, final IDialogListener listener) {
        show(ok, title, tip, (BaseActivity) ctx, listener);
    }
}
