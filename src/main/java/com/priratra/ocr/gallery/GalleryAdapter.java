/*
 * Shows a list of PicModel bitmaps in a RecyclerView, loading each into its item's ImageView with
 * Glide and passing taps to the listener given to setOnItemClickLitener. onBindViewHolder records
 * each bound holder under its position in a weak map. rotatePic and updatePic use that map to
 * redraw one visible item in place without a rebind. Both do nothing for a position whose recorded
 * holder has since been laid out somewhere else. rotatePic also writes the rotated bitmap back
 * into the model, so later binds show it.
 */
package com.priratra.ocr.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.priratra.globallibs.file.BitmapUtils;
import com.priratra.ocr.OCRLibs;
import com.priratra.ocr.R;
import com.priratra.ocr.model.PicModel;

import java.util.ArrayList;
import java.util.WeakHashMap;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.MyViewHolder> {
    private Context context;
    private ArrayList<PicModel> listdata;
    /**
     * Maps a position to the holder last bound at it. An entry can point to a holder that now
     * shows another position, so readers compare getLayoutPosition with the key before using it.
     */
    private WeakHashMap<Integer,MyViewHolder> hodlerlist;
    private final static float SCALE = 0.98f;

    public interface OnItemClickLitener
    {
        void onItemClick(View view, PicModel pic);
    }

    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener)
    {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    /**
     * RecyclerView中一般针对即将显示的Item内控件进行赋值，如TextView的显示
     * 当然，RecyclerView中有一个地方最重要，就是ViewHolder的实现，这是convertView的一个改进
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public MyViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.imgView);
        }
    }

    public GalleryAdapter(ArrayList<PicModel> listdata, Context context){
        this.context = context;
        this.listdata = listdata;
        this.hodlerlist = new WeakHashMap<>();
    }

    @Override
    public int getItemCount(){
        if (listdata == null){
            return 0;
        }
        return listdata.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        if (context == null) return;
        if (Misc.isEmptyList(listdata)) return;
        PicModel data = listdata.get(position);
        // The click lambda captures the model of this bind, so a tap reports the model as it was
        // when the item was bound.
        final PicModel fdata = data;

        holder.imageView.setOnClickListener(v->{
            mOnItemClickLitener.onItemClick(holder.imageView, fdata);
        });

        Glide.with(context)
                .load(data.picbmp)
                .into((ImageView) holder.imageView);


        // This overwrites any earlier holder for the position, but a recycled holder also stays
        // listed under its old position, which is why the layout-position checks in rotatePic and
        // updatePic are needed.
        hodlerlist.put(position, holder);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        if (context == null) return null;
        View view = LayoutInflater.from(context).inflate(R.layout.recyclerview_picitem, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    public void removePic(int position){
        // The notify calls come after OCRLibs.removePic, so any redraw reads the list as that call
        // left it.
        OCRLibs.removePic(position);
        notifyItemRemoved(position);
        notifyDataSetChanged();
    }

    /**
     * Rotates the picture at position with BitmapUtils.rotate, shows it in the recorded holder,
     * then stores it in the model. If the position is out of range or not currently shown by its
     * recorded holder, nothing is rotated at all.
     */
    public void rotatePic(int degrees, int position){
        if (position < 0 || position >= listdata.size()){
            return;
        }
        // Only a holder that the last layout left at this position shows it; another is stale.
        if (hodlerlist.get(position) == null || hodlerlist.get(position).getLayoutPosition() != position){
            return;
        }

        Bitmap bmp = listdata.get(position).picbmp;
        bmp = BitmapUtils.rotate(bmp, degrees);
        MyViewHolder holder = hodlerlist.get(position);
        Glide.with(context)
                .load(bmp)
                .into((ImageView) holder.imageView);

        // Storing the result makes the next rotation start from it, so two calls with 90 give a
        // total turn of 180.
        listdata.get(position).updateBmp(bmp);
    }

    public void updatePic(PicModel pic){
        // PicModel does not override equals, so indexOf finds only this same object, not another
        // model with the same uri.
        int index = listdata.indexOf(pic);
        if (index == -1){
            return;
        }
        if (hodlerlist.get(index) == null || hodlerlist.get(index).getLayoutPosition() != index){
            return;
        }

        MyViewHolder holder = hodlerlist.get(index);
        // Only redraws the item; the new bitmap must already be in pic.picbmp.
        Glide.with(context)
                .load(pic.picbmp)
                .into((ImageView) holder.imageView);

    }
}
