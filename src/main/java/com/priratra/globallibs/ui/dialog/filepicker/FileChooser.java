/*
 * A bottom-sheet dialog, kept to one live instance, offers two choices and a cancel row and
 * reports the tapped index through an ISelectListener. The static show creates and shows the sheet
 * only when no instance is tracked. The static field is cleared by hide, onCancel and onDismiss,
 * so a later show can open a new sheet. onCreateView inflates the layout and wires the rows, and
 * each click handler checks the listener for null before calling it.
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
import com.priratra.globallibs.listener.ISelectListener;
import com.priratra.globallibs.misc.DisplayUtils;

public class FileChooser extends BottomSheetDialogFragment {
    private static final String TAG = "filechooser_dialog";
    /**
     * Holds the sheet that is currently shown; while it is non-null, show refuses to open another.
     */
    static FileChooser instance;

    public ISelectListener<Integer> listener;
    private View view;

    /**
     * Dismisses through DisplayUtils.safeHide and then clears the tracked instance; a call when
     * nothing is tracked returns at once.
     */
    public static void hide() {
        if(instance == null) {
            return;
        }
        DisplayUtils.safeHide(instance);
        instance = null;
    }

    /**
     * A second call while a sheet is tracked returns without storing its listener, so only the
     * first caller's listener receives results.
     */
    public static void show(AppCompatActivity activity, ISelectListener<Integer> listener) {

        if(instance != null) {
            return;
        }
        instance = new FileChooser();
        instance.listener = listener;
        DisplayUtils.safeShow(activity, instance);

    }

    /**
     * Rows 0 and 1 report 0 and 1 through onOK and leave the sheet open; the cancel row hides the
     * sheet first and then reports onCancel.
     */
    void initUI() {
        view.findViewById(R.id.ll_chooser0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onOK(0);
                }
            }
        });
        view.findViewById(R.id.ll_chooser1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onOK(1);
                }
            }
        });
        view.findViewById(R.id.ll_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    /**
     * Runs when the user cancels by back press or an outside tap; clearing the instance lets the
     * next show create a fresh sheet.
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
        this.view = inflater.inflate(R.layout.filechooser, null);
        initUI();
        return view;
    }

    /**
     * Clears the static field only if it still points at this fragment, so a newer sheet opened in
     * the meantime keeps its slot.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (instance == this) {
            instance = null;
        }
    }
}
