/*
 * Builds a row of file-type filter buttons: type 0 comes first, then one button per fileTypeList
 * value, each labelled from FileMIME.EXT_NAME_LIST. A click highlights the buttons whose type
 * matches and reports that type to the listener. Construction and reset both select type 0. With a
 * one-element list no buttons are built and the constructor does not call the listener.
 */
package com.priratra.globallibs.ui.dialog.filepicker;

import android.content.Context;
import android.widget.LinearLayout;

import com.priratra.globallibs.constant.FileMIME;
import com.priratra.globallibs.listener.ISelectListener;

import java.util.ArrayList;
import java.util.List;

public class FilePickerTypeController {
    private void initUI() {
        if (fileTypeList.length == 1) return;
        Context ctx = container.getContext();

        // The type 0 button is always added ahead of the list, so if fileTypeList also holds 0,
        // two buttons share that type and both highlight.
        FilePickerTypeItem fti = new FilePickerTypeItem(ctx, FileMIME.EXT_NAME_LIST[0], 0);
        fti.setOnClickListener(view -> clickItem(0));
        container.addView(fti);
        typeItems.add(fti);

        for (int i = 0; i < fileTypeList.length; ++i) {
            int filetype = fileTypeList[i];
            // Each value indexes EXT_NAME_LIST, so it must be within that array's bounds.
            int filetypeid = FileMIME.EXT_NAME_LIST[filetype];
            fti = new FilePickerTypeItem(ctx, filetypeid, filetype);
            fti.setOnClickListener(view -> clickItem(filetype));
            container.addView(fti);
            typeItems.add(fti);
        }

        clickItem(0);
    }

    public FilePickerTypeController(LinearLayout container, int[] fileTypeList, ISelectListener<Integer> listener) {
        this.container = container;
        this.fileTypeList = fileTypeList;
        this.listener = listener;
        initUI();
    }

    LinearLayout container;
    ISelectListener<Integer> listener;
    List<FilePickerTypeItem> typeItems = new ArrayList<>();
    int[] fileTypeList;

    void clickItem(int filetype) {
        for (int i = 0; i < typeItems.size(); ++i) {
            FilePickerTypeItem fti = typeItems.get(i);
            fti.toggleHigh(fti.filetype == filetype);
        }
        listener.onOK(filetype);
    }

    /**
     * Reselects type 0 and calls the listener again; with a one-type list there are no buttons,
     * but the listener still receives 0.
     */
    public void reset() {
        clickItem(0);
    }
}
