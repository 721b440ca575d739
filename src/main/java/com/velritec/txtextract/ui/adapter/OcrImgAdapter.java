/*
 * Displays the images behind OCR task results from a list the caller submits, loading each task's
 * query_data url with Glide. ListAdapter diffs each newly submitted list against the old one using
 * MyDiffUtil and rebinds only rows that changed.
 */
package com.velritec.txtextract.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.velritec.txtextract.R;
import com.priratra.globallibs.entity.JobtaskItemEntity;

/**
 * OCR识字结果图片列表
 */
public class OcrImgAdapter extends ListAdapter<JobtaskItemEntity, OcrImgAdapter.ViewHolder> {
    // 数据比较器
    public static class MyDiffUtil extends DiffUtil.ItemCallback<JobtaskItemEntity> {
        @Override
        public boolean areItemsTheSame(@NonNull JobtaskItemEntity oldItem, @NonNull JobtaskItemEntity newItem) {
            // Only the same object counts as the same item, so rebuilt task objects count as new
            // items even when their url matches.
            return oldItem == newItem;
        }

        @Override
        public boolean areContentsTheSame(@NonNull JobtaskItemEntity oldItem, @NonNull JobtaskItemEntity newItem) {
            // Relies on JobtaskItemEntity's equals to decide whether a row needs rebinding.
            return oldItem.equals(newItem);
        }
    }

///////////////////////////////////////////////////////////////////////////////////////////////////////

    public OcrImgAdapter() {
        super(new MyDiffUtil());
    }

////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onBindViewHolder(@NonNull OcrImgAdapter.ViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        JobtaskItemEntity item = getItem(position);
        // Loads the url as stored, without the thumbnail step the document list uses.
        String url = item.query_data.optString("url");

        RequestOptions options = new RequestOptions()
                .timeout(15000)     // 请求超时时间
                .format(DecodeFormat.PREFER_RGB_565)
                .signature(new ObjectKey("ocr" + url));  // url保持不变，则不刷新缓存

        Glide.with(context)
                .setDefaultRequestOptions(options)
                .load(url)
                .into(holder.imageView);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ocr_img, parent, false);
        return new ViewHolder(view);
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public ViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.img);
        }
    }
}
