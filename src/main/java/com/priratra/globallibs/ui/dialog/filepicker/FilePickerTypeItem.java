package com.priratra.globallibs.ui.dialog.filepicker;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.priratra.globallibs.R;

/**
 * One file type chip in the type row of FilePickerDialog. filetype is the FileMIME type code it
 * filters by, 0 for every type of the picker.
 */
public class FilePickerTypeItem extends FrameLayout {
    private int txtid;
    public int filetype;

    public FilePickerTypeItem(@NonNull Context context, int txtid, int filetype) {
        super(context);
        this.txtid = txtid;
        this.filetype = filetype;
        View.inflate(context, R.layout.filepicker_typeitem, this);
        initView();
    }

    void initView() {
        TextView tv = findViewById(R.id.txt_title);
        tv.setText(txtid);
    }

    /**
     * Marks the chip of the chosen type. The chip's colours follow its selected state, so exactly
     * the highlighted chips read as chosen.
     */
    public void toggleHigh(boolean f) {
        TextView tv = findViewById(R.id.txt_title);
        tv.setSelected(f);
    }
}
