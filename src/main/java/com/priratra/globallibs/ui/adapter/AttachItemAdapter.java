/*
 * Backs a RecyclerView of attachment thumbnails whose list starts with one placeholder entry,
 * created in the constructor, that shows the add button instead of a file. Callers append files
 * with addItem, the delete icon on each file row removes it through removeItem, and getFiles
 * returns the URIs of every entry except the placeholder. A click on the placeholder goes to the
 * ItemClickListener, so the host decides how new files are picked.
 */
package com.priratra.globallibs.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.priratra.globallibs.R;
import com.priratra.globallibs.file.FileInfo;
import com.priratra.globallibs.file.ImageUtil;
import com.priratra.globallibs.ui.UIUtil;

import java.util.ArrayList;
import java.util.List;

public class AttachItemAdapter extends RecyclerView.Adapter<AttachItemAdapter.ViewHolder> {

    public interface ItemClickListener {
        void onAddClick(int position);
    }

    /**
     * Marker put in FileInfo.mimeType to tell the placeholder from real files; entries are
     * compared by reference against this constant.
     */
    final String ADD_ICON = "add_icon"; // 特殊标识
    /**
     * Index 0 holds the placeholder, and later entries are files in the order they were added.
     */
    private List<FileInfo> mDataList; // 数据集
    private Context mContext;
    private ItemClickListener mClickListener;


    public AttachItemAdapter(Context context, ItemClickListener listener) {
        mContext = context;
        mClickListener = listener;
        mDataList = new ArrayList<>();

        FileInfo fi = new FileInfo();
        fi.fileUri = UIUtil.drawable2Uri(R.drawable.btn_add_attach);
        fi.mimeType = ADD_ICON;
        mDataList.add(fi);
    }

    /**
     * Appends at the end so the placeholder stays first; with the placeholder and two files, the
     * new item lands at index 3 and only that row is inserted.
     */
    public void addItem(FileInfo fi) {
        mDataList.add(fi);
        notifyItemInserted(mDataList.size() - 1);
    }

    /**
     * Skips the placeholder, so a placeholder plus two files gives an array of two URIs, and the
     * placeholder alone gives an empty array.
     */
    public Uri[] getFiles(){
        List<Uri> uric = new ArrayList<>();
        for (int i = 0; i < mDataList.size(); i++) {
            final FileInfo fi = mDataList.get(i);
            if (fi.mimeType != ADD_ICON){
                uric.add(fi.fileUri);
            }
        }
        return uric.toArray(new Uri[uric.size()]);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        FileInfo fi = mDataList.get(position);

        if (fi.mimeType == ADD_ICON) {
            holder.mImageIcon.setImageURI(fi.fileUri);
            holder.mImageDel.setVisibility(View.INVISIBLE);
            holder.mFilename.setVisibility(View.INVISIBLE);
            holder.mImageIcon.setOnClickListener(v -> {
                mClickListener.onAddClick(position);
            });
            holder.mImageIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            holder.mImageDel.setVisibility(View.VISIBLE);
            holder.mImageIcon.setOnClickListener(null);
            // Images show their own content; other files get a generic icon with the file name
            // shown.
            if (ImageUtil.isImage(fi.mimeType)) {
                holder.mImageIcon.setImageURI(fi.fileUri);
                holder.mFilename.setVisibility(View.INVISIBLE);
            } else {
                holder.mFilename.setText(fi.fileName);
                holder.mFilename.setVisibility(View.VISIBLE);
                holder.mImageIcon.setImageResource(R.drawable.file_icon_unknown);
            }
            holder.mImageIcon.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.mImageDel.setOnClickListener(v -> {
                // 删除后位置会变化，取当前位置
                int current = holder.getAdapterPosition();
                // NO_POSITION means the row is no longer bound to an item, so the click is
                // ignored.
                if (current != RecyclerView.NO_POSITION) {
                    removeItem(current);
                }
            });
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_attach_insert, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Positions after the removed row shift down by one, which is why the delete handler reads the
     * holder's current position instead of the bound one.
     */
    public void removeItem(int position) {
        mDataList.remove(position);
        notifyItemRemoved(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView mImageIcon;
        public ImageView mImageDel;
        public TextView mFilename;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mImageIcon = itemView.findViewById(R.id.img_icon);
            mImageDel = itemView.findViewById(R.id.img_del);
            mFilename = itemView.findViewById(R.id.file_name_tv);
        }
    }
}
