/*
 * A RecyclerView adapter binds each filtered FileInfo to an audio row with the full name, a short
 * size string, a local date and an audio icon picked by extension. Filtering and the selected list
 * come from FilePickerAdapterBase. A tap on the name or detail area toggles the checkbox and
 * reports that single file through onSelected. When maxSelected is above 1, the checkbox's change
 * listener adds the file to or removes it from the selected list.
 */
package com.priratra.globallibs.ui.dialog.filepicker;

import android.annotation.SuppressLint;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.priratra.globallibs.R;
import com.priratra.globallibs.constant.FileMIME;
import com.priratra.globallibs.file.FileInfo;
import com.priratra.globallibs.misc.HelperFunc;

public class FilePickerAudioAdapter extends FilePickerAdapterBase {
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, @SuppressLint("RecyclerView") int i) {
        FileInfo finfo = filterlist.get(i);

        TextView tv = myViewHolder.itemView.findViewById(R.id.file_name_tv);
        LinearLayout ll = myViewHolder.itemView.findViewById(R.id.file_detail_tv);

        TextView file_ctime_tv = myViewHolder.itemView.findViewById(R.id.file_ctime_tv);
        TextView file_size_tv = myViewHolder.itemView.findViewById(R.id.file_size_tv);
        CheckBox ck = myViewHolder.itemView.findViewById(R.id.chk_file);
        LinearLayout ll_chk = myViewHolder.itemView.findViewById(R.id.chk_container);

        ImageView iv = myViewHolder.itemView.findViewById(R.id.img_file);

        tv.setText(finfo.getFullName());

        // A size of zero or less leaves the size field blank instead of showing "0 B".
        if (finfo.fileSize > 0) {
            String fsize = Formatter.formatShortFileSize(context, finfo.fileSize);
            file_size_tv.setText(fsize);
        } else {
            file_size_tv.setText(EMPTY_STRING);
        }

        // mtime is treated as seconds and multiplied by 1000L in long arithmetic, e.g. 1700000000
        // becomes 1700000000000 ms, before conversion to a local date string.
        if (finfo.mtime > 0) {
            String ctime = HelperFunc.getLocalDateStr(finfo.mtime * 1000L);
            file_ctime_tv.setText(ctime);
        } else {
            file_ctime_tv.setText(EMPTY_STRING);
        }
        // Toggling first lets the checkbox listener, when present, update the selected list before
        // the tap is reported.
        tv.setOnClickListener(v -> {
            ck.toggle();
            onSelected(finfo);
        });
        ll.setOnClickListener(v -> {
            ck.toggle();
            onSelected(finfo);
        });

        iv.setImageResource(FileMIME.getAudioIcon(finfo.fileExt));
        // Single-selection mode hides the checkbox column, leaving onSelected as the only result
        // path.
        if (maxSelected <= 1) {
            ll_chk.setVisibility(View.GONE);
        } else {
            ll_chk.setOnClickListener(v -> {
                ck.toggle();
                onSelected(finfo);
            });
            // Removing the old listener before restoring the checked state keeps a recycled row
            // from changing the previous file's selection.
            ck.setOnCheckedChangeListener(null);
            ck.setChecked(isSelected(finfo));
            ck.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    addSelected(finfo);
                } else {
                    removeSelected(finfo);
                }
            });
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Captured for the Formatter call in onBindViewHolder.
        this.context = viewGroup.getContext();

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflated without a parent; MyViewHolder supplies full-width layout params.
        View view = layoutInflater.inflate(R.layout.filepicker_audioitem, null, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }
}
