/*
 * Holds the state shared by the picker adapters: the full list from setData, a filtered list
 * rebuilt by searchList, and the files checked in multi-select mode. The filter combines an
 * optional extension set with a case-insensitive name keyword. setExts and setKeyword each rebuild
 * it and refresh the RecyclerView. setData must run before rows bind, because it creates the
 * selected list. Subclasses bind rows from filterlist and call onSelected, addSelected and
 * removeSelected from their click handlers.
 */
package com.priratra.globallibs.ui.dialog.filepicker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.priratra.globallibs.AppUtil;
import com.priratra.globallibs.constant.FileMIME;
import com.priratra.globallibs.file.FileInfo;
import com.priratra.globallibs.listener.IFilePickerListener;

import java.util.ArrayList;
import java.util.List;

public abstract class FilePickerAdapterBase extends RecyclerView.Adapter<FilePickerAdapterBase.MyViewHolder> {
    /**
     * The unfiltered list passed to setData, stored by reference.
     */
    protected List<FileInfo> flist;
    /**
     * The list the RecyclerView displays; it is the same object as flist whenever no filter
     * applies.
     */
    protected List<FileInfo> filterlist;
    protected Context context;
    /**
     * Files checked in multi-select mode; setData replaces it with a new empty list.
     */
    protected List<FileInfo> selectedlist;

    protected String keyword = EMPTY_STRING;
    /**
     * When null, every extension passes matchMime.
     */
    protected String[] exts = null;

    /**
     * Values above 1 make subclasses show per-row checkboxes.
     */
    public int maxSelected = 1;

    public FilePickerAdapterBase() {
        flist = new ArrayList<>();
        filterlist = new ArrayList<>();
    }

    /**
     * Rebuilds filterlist from flist, reusing flist itself when there is no extension filter and
     * the keyword is empty. A file must pass matchMime before the keyword is checked, and both
     * sides are lower-cased, so the keyword "Rep" keeps "report.pdf".
     */
    private void searchList() {
        if (exts == null && keyword.equals(EMPTY_STRING)) {
            filterlist = flist;
            notifyDataSetChanged();
            return;
        }
        filterlist = new ArrayList<>();

        for (int i = 0; i < this.flist.size(); ++i) {
            FileInfo finfo = this.flist.get(i);
            if (!matchMime(finfo)) {
                continue;
            }
            if (keyword.length() > 0) {
                int p = finfo.fileName.toLowerCase().indexOf(keyword.toLowerCase());
                if (p >= 0) {
                    filterlist.add(finfo);
                }
            } else {
                filterlist.add(finfo);
            }
        }

        // Logs the name and extension of each file that passed the filter.
        for (int i = 0; i < filterlist.size(); ++i) {
            AppUtil.d("file=" + filterlist.get(i).fileName + "-" + filterlist.get(i).fileExt);
        }
        notifyDataSetChanged();
    }

    void addSelected(FileInfo finfo) {
        selectedlist.add(finfo);
    }

    @Override
    public int getItemCount() {
        return filterlist.size();
    }

    public List<FileInfo> getSelected() {
        return selectedlist;
    }

    /**
     * indexOf matches entries by FileInfo.equals.
     */
    boolean isSelected(FileInfo finfo) {
        return selectedlist.indexOf(finfo) >= 0;
    }

    boolean matchMime(FileInfo finfo) {
        if (exts == null) return true;
        return FileMIME.isExt(finfo.fileExt, exts);
    }

    /**
     * Reports only the tapped file, wrapped in a one-item list rather than the whole selected
     * list; the listener must be set before any tap.
     */
    void onSelected(FileInfo finfo) {
        List<FileInfo> list = new ArrayList<>();
        list.add(finfo);
        listener.onSelected(list);
    }

    void removeSelected(FileInfo finfo) {
        selectedlist.remove(finfo);
    }

    /**
     * Each call starts a new empty selection, then applies the current extension and keyword
     * filters to the new list.
     */
    public void setData(List<FileInfo> flist) {
        this.flist = flist;
        this.filterlist = flist;

        selectedlist = new ArrayList<>();

        searchList();
    }

    /**
     * Returns early only when both the old and new arrays are null; any other call rebuilds, even
     * with identical contents.
     */
    public void setExts(String[] _exts) {
        if (exts == null && _exts == null) {
            return;
        }
        exts = _exts;
        searchList();
    }

    /**
     * A null keyword is treated as empty, and an unchanged keyword returns without rebuilding.
     */
    public void setKeyword(String keyword) {
        if (keyword == null) keyword = EMPTY_STRING;
        if (keyword.equals(this.keyword)) return;
        this.keyword = keyword;
        searchList();
    }

    public void setListener(IFilePickerListener listener) {
        this.listener = listener;
    }

    protected IFilePickerListener listener;

    static class MyViewHolder extends RecyclerView.ViewHolder {
        View itemView;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            // Items are inflated without a parent, so full width and wrap-content height are set
            // here.
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            this.itemView = itemView;
        }
    }

    static final String EMPTY_STRING = "";
}
