/*
 * Shows the editor's images, each loaded by Glide from its uri and rotated by the angle stored in
 * its ImgInfoBean. turnLeft and turnRight change that stored angle and rebind only the affected
 * row, so rotation state lives in the beans, not in the views. Taps on an image report the row
 * index to the callbacks.
 */
package com.velritec.txtextract.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.Rotate;
import com.bumptech.glide.request.RequestOptions;
import com.velritec.txtextract.R;
import com.velritec.txtextract.data.bean.ImgInfoBean;

import java.util.List;

/**
 * OCR编辑器图片列表Adapter
 */
public class EditImgAdapter extends RecyclerView.Adapter<EditImgAdapter.ViewHolder> {
    /**
     * 回调接口
     */
    public interface CallBacks {
        void onItemClick(int pos);
    }

    /**
     * This list is public and shared with the caller. Every bind reads from it, and the turn
     * methods change its beans in place, so other changes to it need a notify call before they
     * show.
     */
    public List<ImgInfoBean> imgInfoList;
    private CallBacks callBacks;

    public EditImgAdapter(List<ImgInfoBean> list, CallBacks callBacks) {
        this.imgInfoList = list;
        this.callBacks = callBacks;
    }

    @Override
    public int getItemCount() {
        return imgInfoList.size();
    }

//////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        ImgInfoBean imgInfo = imgInfoList.get(position);

        RequestOptions options = new RequestOptions()
                .format(DecodeFormat.PREFER_RGB_565)
                .transform(
                        new Rotate(imgInfo.getRotate())
                );

        Glide
                .with(context)
                .setDefaultRequestOptions(options)
                .load(imgInfo.getUri())
                .into(holder.img);

        // Without callbacks, images get no click listener. With them, the layout position is read
        // at tap time.
        if(callBacks != null) {
            holder.img.setOnClickListener(v -> callBacks.onItemClick(holder.getLayoutPosition()));
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ocr_img, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

//////////////////////////////////////////////////////////////////////////////////////

    /**
     * 左转
     */
    public void turnLeft(int position) {
        ImgInfoBean imgInfo = imgInfoList.get(position);
        // Java's % keeps the sign, so left turns run 0, -90, -180, -270, and then -360 % 360 = 0.
        imgInfo.setRotate((imgInfo.getRotate() - 90) % 360);
        notifyItemChanged(position);
    }

    /**
     * 右转
     */
    public void turnRight(int position) {
        ImgInfoBean imgInfo = imgInfoList.get(position);
        // Right turns run 0, 90, 180, 270, and then 360 % 360 = 0. Mixing directions keeps the
        // angle between -270 and 270.
        imgInfo.setRotate((imgInfo.getRotate() + 90) % 360);
        // Rebinding just this row makes Glide reload the image with the new rotation.
        notifyItemChanged(position);
    }

//////////////////////////////////////////////////////////////////////////////////////

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView img;

        public ViewHolder(View view) {
            super(view);
            img = view.findViewById(R.id.img);
        }
    }
}
