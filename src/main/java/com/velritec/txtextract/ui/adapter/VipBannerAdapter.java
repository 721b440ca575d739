/*
 * Supplies a banner with pages built from drawable resource ids, each shown in an ImageView
 * created in code. onCreateHolder builds the view and onBindView sets the image for each item.
 */
package com.velritec.txtextract.ui.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class VipBannerAdapter extends BannerAdapter<Integer, VipBannerAdapter.ViewHolder> {
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView img;

        public ViewHolder(ImageView img) {
            super(img);
            this.img = img;
        }
    }

    public VipBannerAdapter(List<Integer> datas) {
        super(datas);
    }

    @Override
    public void onBindView(ViewHolder holder, Integer data, int position, int size) {
        // data is a drawable resource id.
        holder.img.setImageResource(data);
    }

    @Override
    public ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView view = new ImageView(parent.getContext());
        // The view fills the page in both directions.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setAdjustViewBounds(true);
        // FIT_XY stretches the image to fill the page without keeping its aspect ratio.
        view.setScaleType(ImageView.ScaleType.FIT_XY);

        return new ViewHolder(view);
    }
}
