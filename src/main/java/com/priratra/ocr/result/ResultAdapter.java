/*
 * Backs the results list: one ResultModel per page, each item showing that page's picture, which
 * Glide loads from picpath. Taps report the model at the holder's adapter position at the time of
 * the tap. The list also holds each page's text and indent flag. updateResultData and switchIndent
 * change these, and setIndent formats text for a given indent state.
 */
package com.priratra.ocr.result;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.priratra.ocr.R;
import com.priratra.ocr.gallery.Misc;
import com.priratra.ocr.model.ResultModel;

import java.util.ArrayList;
import java.util.WeakHashMap;

public class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.MyViewHolder> {
    private Context context;
    private ArrayList<ResultModel> listdata;
    private WeakHashMap<Integer,MyViewHolder> hodlerlist;
    private final static float SCALE = 0.9f;

    /**
     * Two ideographic spaces (U+3000), used as the indent at the start of each line.
     */
    static final String BLANK = "\u3000\u3000";

    public interface OnItemClickLitener {
        void onItemClick(View view, ResultModel resultData);
    }

    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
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
            imageView = (ImageView) view.findViewById(R.id.headView);
        }
    }

    public ResultAdapter(ArrayList<ResultModel> listdata, Context context){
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

    /**
     * Keeps an edit as the text of the page at position; nothing is kept while no page is shown (-1).
     */
    public void updateResultData(int position, String data) {
        if (position < 0) return;
        // The position must also be below the list size; a larger one throws.
        listdata.get(position).text = data;
    }

    public ResultModel getResultData(int position) {
        // Returns the list's own model, so any change made to it changes the stored page.
        return listdata.get(position);
    }

    public ArrayList<ResultModel> getResultList(){
        // Returns the live list rather than a copy; changes made through it bypass the adapter's
        // notifications.
        return listdata;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        if (context == null) return;
        if (holder == null) return;
        if (Misc.isEmptyList(listdata)) return;

        ResultModel data = listdata.get(position);

        Glide.with(context)
                .load(data.picpath)
                .into((ImageView) holder.imageView);
        hodlerlist.put(position, holder);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reading the position at tap time means a tap after items move reports the model
                // now there. NO_POSITION means the item is being removed or the data changed since
                // the last layout.
                int pos = holder.getAdapterPosition();
                if (mOnItemClickLitener == null || pos == RecyclerView.NO_POSITION) return;
                mOnItemClickLitener.onItemClick(v, listdata.get(pos));
            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        if (context == null) return null;
        View view = LayoutInflater.from(context).inflate(R.layout.recyclerview_resultitem, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    public void switchIndent(int index) {
        ResultModel model = listdata.get(index);
        // Only flips the flag; the stored text stays unchanged until it is passed through
        // setIndent.
        model.indent = !model.indent;
    }

    public String setIndent(String data, boolean indent) {
        // Strips every BLANK, wherever it is, before anything else, so repeated calls never stack
        // indents. For example, "ab\ncd" with indent true becomes BLANK + "ab\n" + BLANK + "cd",
        // and passing that back with false returns "ab\ncd". The data argument must not be null.
        String result = data.replace(BLANK, "");
        if (indent) {
            result = BLANK + result;
            result = result.replace("\n", "\n" + BLANK);
        }

        return result;
    }
}
