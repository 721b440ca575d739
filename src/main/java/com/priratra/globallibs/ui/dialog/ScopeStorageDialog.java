/*
 * Bottom-anchored prompt that cannot be cancelled, kept as a single static instance: show()
 * creates and displays it only when none is tracked, and hide() dismisses it and clears the slot.
 * Its allow image, allow button and close button forward to the caller's IDialogListener as onOK
 * or onCancel, or just dismiss when no listener is set. The allow image cycles between two
 * drawables through ImageGif, and onStart styles the window white, full width and pinned to the
 * bottom.
 */
package com.priratra.globallibs.ui.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.priratra.globallibs.R;
import com.priratra.globallibs.listener.IDialogListener;
import com.priratra.globallibs.ui.ImageGif;

import java.util.Arrays;
import java.util.List;

public class ScopeStorageDialog extends DialogFragment {
    /**
     * Only hide() resets this, so a later show() displays nothing until hide() has run; dismissing
     * through the buttons' no-listener path does not clear it either.
     */
    static ScopeStorageDialog instance;

    ImageGif imggif;
    IDialogListener listener;
    private View view;

    public static void hide() {
        if (instance == null) {
            return;
        }

        instance.dismiss();
        instance = null;
    }

    public static void show(AppCompatActivity a, IDialogListener listener) {
        if (instance != null) {
            return;
        }
        instance = new ScopeStorageDialog();
        instance.setListener(listener);
        instance.show(a.getSupportFragmentManager(), "scopestorage dialog");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Material_Dialog);
        // Back presses and outside touches cannot dismiss it, leaving the three clickable views as
        // the only way out.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_scopestorage, null);
        view.findViewById(R.id.img_allow).setOnClickListener(m -> {
            // With a listener present the dialog does not dismiss itself; closing is left to the
            // listener.
            if (listener != null) listener.onOK(); else dismiss();
        });
        view.findViewById(R.id.btn_allow).setOnClickListener(m -> {
            if (listener != null) listener.onOK(); else dismiss();
        });
        view.findViewById(R.id.closebtn).setOnClickListener(m -> {
            if (listener != null) listener.onCancel(); else dismiss();
        });
        imggif = new ImageGif();
        List<Integer> durations = Arrays.asList(1000, 3000);
        List<Integer> resIds = Arrays.asList(
                R.drawable.scopestoragedialog_btn_close,
                R.drawable.scopestoragedialog_btn_open
        );
        // Durations and drawable ids go in as two lists in the same order: 1000 beside the close
        // drawable and 3000 beside the open one.
        imggif.start(this, view.findViewById(R.id.img_allow), durations, resIds);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // 获取对话框的窗口
        Window window = getDialog().getWindow();

        window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // 获取窗口布局参数
        WindowManager.LayoutParams params = window.getAttributes();
        // Done in onStart because the dialog window exists by then; bottom gravity with
        // match-parent width and wrap-content height gives a full-width sheet as tall as its
        // content.
        params.gravity = Gravity.BOTTOM; // 设置底部布局

        // 设置对话框的宽度和高度
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // 应用修改
        window.setAttributes(params);
    }

    void setListener(IDialogListener listener) {
        this.listener = listener;
    }
}
