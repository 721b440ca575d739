/*
 * Builds a row of directory tabs inside a LinearLayout, with one FilePickerDirItem per dirlist
 * entry. Each tab takes its title and icon from ResData, indexed by that entry's value. Clicking a
 * tab underlines it, clears the other underlines, records selectedType and reports the type to the
 * listener. The constructor selects PHONE at once, so the listener is called during construction
 * and must already be usable. The row is hidden when dirlist has one entry.
 */
package com.priratra.globallibs.ui.dialog.filepicker;

import android.view.View;
import android.widget.LinearLayout;

import com.priratra.globallibs.R;
import com.priratra.globallibs.listener.ISelectListener;

import java.util.ArrayList;
import java.util.List;

public class FilePickerDirController {
    private void initUI() {
        for (int i = 0; i < dirlist.length; ++i) {
            int dirtype = dirlist[i];
            // Each dirlist value indexes ResData directly, so it must be 0, 1 or 2; res[0] is the
            // title string id and res[1] the icon.
            int[] res = ResData[dirtype];
            FilePickerDirItem fpi = new FilePickerDirItem(container.getContext(), dirtype, res[0], res[1]);
            fpi.setOnClickListener(view -> clickItem(dirtype));

            container.addView(fpi);
            dirItemList.add(fpi);
        }
        // Selects PHONE whether or not it is in dirlist; the listener receives 0 in either case.
        clickItem(PHONE);
        if (dirlist.length == 1) {
            container.setVisibility(View.GONE);
        } else {
            container.setVisibility(View.VISIBLE);
        }
    }

    public FilePickerDirController(LinearLayout container, int[] dirlist, ISelectListener<Integer> listener) {
        this.container = container;
        this.dirlist = dirlist;
        this.listener = listener;
        this.initUI();
    }

    LinearLayout container;
    ISelectListener<Integer> listener;
    List<FilePickerDirItem> dirItemList = new ArrayList<>();
    int[] dirlist;
    public static final int PHONE = 0;
    public static final int WECHAT = 1;
    public static final int QQ = 2;
    /**
     * Stays -1 until the first clickItem, which initUI triggers during construction.
     */
    public int selectedType = -1;

    void clickItem(int dirtype) {
        selectedType = dirtype;
        for (int i = 0; i < dirItemList.size(); ++i) {
            FilePickerDirItem fpi = dirItemList.get(i);
            fpi.toggleLine(fpi.dirtype == dirtype);
        }
        listener.onOK(dirtype);
    }

    /**
     * Updates the first tab whose dirtype matches and returns; an unknown type changes nothing.
     */
    public void setFileCount(int dirtype, int count) {
        for (int i = 0; i < dirItemList.size(); ++i) {
            FilePickerDirItem fpi = dirItemList.get(i);
            if (fpi.dirtype == dirtype) {
                fpi.setFileCount(count);
                return;
            }
        }
    }

    /**
     * Row order matches the type constants: row 0 for PHONE, rows 1 and 2 for the other two.
     */
    public static int[][] ResData = {
            {R.string.filepicker_dir_phone, R.drawable.filepicker_publicicon},
            {R.string.filepicker_dir_weixin, R.drawable.filepicker_wxicon},
            {R.string.filepicker_dir_qq, R.drawable.filepicker_qqicon},
    };
}
