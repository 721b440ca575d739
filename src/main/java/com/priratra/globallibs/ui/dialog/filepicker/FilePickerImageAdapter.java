/*
 * An adapter shows each filtered image as a thumbnail that AlbumUtil loads from the file's URI at
 * a 300x300 size. Taps and checkboxes use the same selection flow from FilePickerAdapterBase as
 * the other adapters. onViewRecycled clears the image, so a reused row does not hold or show the
 * previous thumbnail.
 */
package com.priratra.globallibs.ui.dialog.filepicker;

import android.annotation.SuppressLint;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.priratra.globallibs.R;
import com.priratra.globallibs.file.AlbumUtil;
import com.priratra.globallibs.file.FileInfo;

public class FilePickerImageAdapter extends FilePickerAdapterBase {
    /**
     * Target thumbnail size passed to AlbumUtil.getImgThumb on every bind.
     */
    Size IMAGE_SIZE = new Size(300, 300);

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, @SuppressLint("RecyclerView") int i) {
        FileInfo finfo = filterlist.get(i);

        CheckBox ck = myViewHolder.itemView.findViewById(R.id.chk_file);
        LinearLayout ll_chk = myViewHolder.itemView.findViewById(R.id.chk_container);
        ImageView iv = myViewHolder.itemView.findViewById(R.id.img_file);
        // The thumbnail is fetched inside the bind call itself, once per bind, with no cache in
        // this class.
        iv.setImageBitmap(AlbumUtil.getImgThumb(finfo.fileUri, IMAGE_SIZE));

        // Toggling before reporting lets the checkbox listener, when attached, update the selected
        // list first.
        iv.setOnClickListener(v -> {
            ck.toggle();
            onSelected(finfo);
        });
        // With maxSelected of 0 or 1, the checkbox column is hidden and only the image tap reports
        // selections.
        if (maxSelected <= 1) {
            ll_chk.setVisibility(View.GONE);
        } else {
            ll_chk.setOnClickListener(v -> {
                ck.toggle();
                onSelected(finfo);
            });
            // Detached first so restoring the checked state of a recycled row does not fire the
            // previous file's listener.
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
        this.context = viewGroup.getContext();
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.filepicker_imageitem, null, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    /**
     * Clearing the drawable drops the view's reference to the old thumbnail before the holder is
     * reused.
     */
    @Override
    public void onViewRecycled(@NonNull MyViewHolder holder) {
        ImageView iv = holder.itemView.findViewById(R.id.img_file);
        iv.setImageDrawable(null);
        super.onViewRecycled(holder);
    }
}
