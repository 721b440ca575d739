/*
 * Notice banner shown at the top of the screen. newInstance packs title and message into the
 * arguments, onCreate reads them back, and initView binds them once the view exists, hiding the
 * title when it is empty. onStart turns the window into a full-width strip at the top that takes
 * no focus and has its own animation. A tap anywhere on the content closes it, and showByTime pops
 * it and schedules the close after a delay.
 */
package com.priratra.globallibs.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.priratra.globallibs.R;
import com.priratra.globallibs.base.BaseFragmentDialog;
import com.priratra.globallibs.databinding.DialogTopTipBinding;

public class TopTipDialog extends BaseFragmentDialog {
    private String title = "";
    private String msg = "";
    private DialogTopTipBinding binding;

    private void initView() {
        if (title != null && !title.isEmpty()) {
            binding.title.setVisibility(View.VISIBLE);
            binding.title.setText(title);
        } else {
            binding.title.setVisibility(View.GONE);
        }
        binding.msg.setText(msg);
    }

    /**
     * The null title is stored as null in the arguments, and getString with an empty default turns
     * it into "", so initView hides the title view.
     */
    public static TopTipDialog newInstance(String msg) {
        return newInstance(null, msg);
    }

    public static TopTipDialog newInstance(String title, String msg) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("msg", msg);
        TopTipDialog fragment = new TopTipDialog();
        fragment.setArguments(args);
        return fragment;
    }

    private void setClick() {
        binding.getRoot().setOnClickListener(v -> close());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog_top_tip);

        // Reading from the arguments here, rather than from fields set before showing, lets the
        // texts survive the fragment being recreated.
        if (getArguments() != null) {
            title = getArguments().getString("title", "");
            msg = getArguments().getString("msg", "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DialogTopTipBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this setMsg and setTitle would hit a null binding; they work only while the view
        // exists.
        binding = null;
    }

    @Override
    public void onStart() {
        super.onStart();

        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            window.setGravity(Gravity.TOP);

            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Assigning replaces all existing flags; FLAG_NOT_FOCUSABLE leaves key input and focus
            // with the window behind.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            window.setAttributes(layoutParams);
            window.setWindowAnimations(R.style.dialog_top_tip_anim);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        setClick();
    }

    public void setMsg(String msg) {
        this.msg = msg;
        binding.msg.setText(msg);
    }

    public void setTitle(String title) {
        this.title = title;
        binding.title.setText(title);
    }

    public void setTitleMsg(String title, String msg) {
        setTitle(title);
        setMsg(msg);
    }

    /**
     * time is in milliseconds, e.g. 2000 closes after two seconds; new Handler() binds to the
     * calling thread's looper, so call this from the main thread.
     */
    public void showByTime(Activity a, int time) {
        pop(a);
        new Handler().postDelayed(() -> {
            runUI(this::close);
        }, time);
    }
}
