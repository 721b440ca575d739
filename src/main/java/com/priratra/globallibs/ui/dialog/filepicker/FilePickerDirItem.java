/*
 * A FrameLayout tab for one directory inflates its own layout and shows an icon and a title from
 * resource ids. The title can carry a file count in parentheses, and an underline is toggled to
 * mark the selected tab.
 */
package com.priratra.globallibs.ui.dialog.filepicker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.priratra.globallibs.R;

public class FilePickerDirItem extends FrameLayout {
    private int txtid;
    private int filenum;
    private int imgid;
    public int dirtype;

    public FilePickerDirItem(@NonNull Context context, int dirtype, int txtid, int imgid) {
        super(context);
        this.dirtype = dirtype;
        this.txtid = txtid;
        this.imgid = imgid;
        View.inflate(context, R.layout.filepicker_diritem, this);
        initView();
    }

    void initView() {
        setTitle();
        setIcon();
    }

    /**
     * The count is appended only when it is not negative, e.g. a title "Phone" with 12 gives
     * "Phone(12)" and with -1 gives "Phone".
     */
    public void setFileCount(int filenum) {
        this.filenum = filenum;
        TextView tv = findViewById(R.id.txt_title);
        String str = getContext().getResources().getString(txtid);
        if (filenum >= 0) {
            tv.setText(str +  "(" + filenum + ")");
        } else {
            tv.setText(str + "");
        }
    }

    public void setIcon() {
        ImageView iv = findViewById(R.id.img_icon);
        iv.setImageResource(imgid);
    }

    /**
     * Shows the bare title through the negative-count path of setFileCount.
     */
    public void setTitle() {
        setFileCount(-1);
    }

    /**
     * INVISIBLE rather than GONE keeps the line's space reserved, so tab height does not change
     * when the selection moves.
     */
    public void toggleLine(boolean f) {
        ViewGroup fl = findViewById(R.id.fl_line);
        if (f) {
            fl.setVisibility(VISIBLE);
        } else {
            fl.setVisibility(INVISIBLE);
        }
    }
}
