/*
 * A bottom-sheet dialog, kept to one live instance, has three choice rows and a cancel row, each
 * routed to its own IQWSelectListener callback. The static show opens the sheet through the
 * activity's support FragmentManager only when no instance is tracked. hide, onCancel and
 * onDismiss clear the static field so the sheet can be opened again. The click handlers call the
 * listener without a null check, so show must be given a listener.
 */
package com.priratra.globallibs.ui.dialog.filepicker;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.priratra.globallibs.R;
import com.priratra.globallibs.listener.IQWSelectListener;

public class QWFileChooser extends BottomSheetDialogFragment {
    private static final String TAG = "filechooser_dialog";
    /**
     * The sheet currently shown; while non-null, show returns without opening another.
     */
    static QWFileChooser instance;

    public IQWSelectListener<Integer> listener;
    private View view;

    /**
     * Dismisses the fragment directly, then clears the tracked instance; with nothing tracked it
     * returns at once.
     */
    public static void hide() {
        if(instance == null) {
            return;
        }
        instance.dismiss();
        instance = null;
    }

    /**
     * Ignored while a sheet is tracked; TAG names the fragment in the support FragmentManager.
     */
    public static void show(AppCompatActivity activity, IQWSelectListener<Integer> listener) {

        if(instance != null) {
            return;
        }
        instance = new QWFileChooser();
        instance.listener = listener;
        instance.show(activity.getSupportFragmentManager(), TAG);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * The three choice rows leave the sheet open; cancel hides it first and then calls onCancel.
     */
    void initUI() {
        view.findViewById(R.id.ll_chooser0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onQW();
            }
        });
        view.findViewById(R.id.ll_chooser1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onBrowser();
            }
        });
        view.findViewById(R.id.ll_chooser2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onSystem();
            }
        });
        view.findViewById(R.id.ll_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
                listener.onCancel();
            }
        });
    }

    /**
     * Runs on back press or an outside tap; clearing the instance lets the next show create a new
     * sheet.
     */
    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        instance = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.FilePickerBottomSheet);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.view = inflater.inflate(R.layout.qw_filechooser, null);
        initUI();
        return view;
    }

    /**
     * Clears the static field without checking that it still refers to this fragment.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        instance = null;
    }
}
