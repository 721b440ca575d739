/*
 * Shows thirteen document types, each as a picture with a label, and keeps exactly one of them
 * marked selected, starting with the first. A tap moves the mark, redraws the old and new rows,
 * and passes a position to the callbacks.
 */
package com.velritec.txtextract.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velritec.txtextract.R;

import java.util.ArrayList;
import java.util.List;

public class PaperScanAdapter extends RecyclerView.Adapter<PaperScanAdapter.ViewHolder> {
    /**
     * 回调接口
     */
    public interface CallBacks {
        void onItemClick(int pos);
    }

    ///////////////////////////////////////////////////////////////

    private List<Integer> ids = new ArrayList<Integer>() {
        {
            add(R.mipmap.card_01);
            add(R.mipmap.card_02);
            add(R.mipmap.card_03);
            add(R.mipmap.card_09);
            add(R.mipmap.card_12);
            add(R.mipmap.card_10);
            add(R.mipmap.card_11);
            add(R.mipmap.card_04);
            add(R.mipmap.card_06);
            add(R.mipmap.card_13);
            add(R.mipmap.card_08);
            add(R.mipmap.card_07);
            add(R.mipmap.card_14);
        }
    };

    /**
     * Label string resources, matched index for index with ids.
     */
    private final List<Integer> titles = new ArrayList<Integer>() {
        {
            add(com.priratra.langlibs.R.string.lb_single_side_only);
            add(com.priratra.langlibs.R.string.lb_id_card);
            add(com.priratra.langlibs.R.string.lb_bank_card);
            add(com.priratra.langlibs.R.string.lb_combination);
            add(com.priratra.langlibs.R.string.lb_household_register);
            add(com.priratra.langlibs.R.string.lb_driver_license);
            add(com.priratra.langlibs.R.string.lb_driving_license);
            add(com.priratra.langlibs.R.string.lb_property_ownership_certificate);
            add(com.priratra.langlibs.R.string.lb_diploma);
            add(com.priratra.langlibs.R.string.lb_graduate_degree_diploma);
            add(com.priratra.langlibs.R.string.lb_passport);
            add(com.priratra.langlibs.R.string.lb_business_license);
            add(com.priratra.langlibs.R.string.lb_invoice);
        }
    };

    private CallBacks callBacks;
    /**
     * Index of the single marked row, starting at the first.
     */
    private int selPosition = 0;     // 选中角标

////////////////////////////////////////////////////////////////

    public PaperScanAdapter(CallBacks callBacks) {
        this.callBacks = callBacks;
    }

    @Override
    public int getItemCount() {
        return ids.size();
    }

////////////////////////////////////////////////////////////////

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.img.setImageResource(ids.get(position));
        holder.title.setText(titles.get(position));

        // The title's selected state drives its look. Both branches set it because a recycled
        // holder keeps its last value.
        if(selPosition == position) {
            holder.title.setSelected(true);
        } else {
            holder.title.setSelected(false);
        }

        holder.itemView.setOnClickListener(v -> {
            // Keeps the old position so both rows can be redrawn. With the mark on row 0 and a tap
            // on row 3, rows 0 and 3 are rebound: 0 loses the mark and 3 gains it.
            int prevPos = selPosition;
            selPosition = holder.getLayoutPosition();

            notifyItemChanged(prevPos);
            notifyItemChanged(selPosition);

            if (callBacks != null) {
                // Reports the position captured when this row was bound.
                callBacks.onItemClick(position);
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_paper_scan, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

////////////////////////////////////////////////////////////////

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView img;
        private TextView title;

        public ViewHolder(View root) {
            super(root);
            img = root.findViewById(R.id.image);
            title = root.findViewById(R.id.title);
        }
    }
}
