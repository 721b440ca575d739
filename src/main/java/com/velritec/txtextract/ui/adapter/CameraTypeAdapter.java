/*
 * Shows a fixed list of five capture-mode labels, one text row each, and passes the index of a
 * tapped row to the CallBacks given at construction. The order of the titles list decides which
 * mode each reported index stands for.
 */
package com.velritec.txtextract.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.priratra.langlibs.R;

import java.util.ArrayList;
import java.util.List;

public class CameraTypeAdapter extends RecyclerView.Adapter<CameraTypeAdapter.ViewHolder> {
    /**
     * 回调接口
     */
    public interface CallBacks {
        void onItemClick(int pos);
    }

    /**
     * These are string resource ids, not text. Their order defines the positions reported on
     * click, so reordering them changes what each index means to the caller.
     */
    private final List<Integer> titles = new ArrayList<Integer>() {
        {
            add(R.string.lb_excel_restore);
            add(R.string.lb_doc_restore);
            add(R.string.lb_text_restore);
            add(R.string.lb_hand_write_recognition);
            add(R.string.lb_id_scan);
        }
    };

////////////////////////////////////////////////////////////////

    private CallBacks callBacks;

    public CameraTypeAdapter(CallBacks callBacks) {
        this.callBacks = callBacks;
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }


////////////////////////////////////////////////////////////////

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Strings come from the langlibs R class, while the layout and view id below come from
        // this app's R class.
        holder.title.setText(titles.get(position));

        // The listener is replaced on every bind and reads the layout position at tap time, so a
        // recycled row reports where it is now. A null callback makes taps do nothing.
        holder.itemView.setOnClickListener(v -> {
            if (callBacks != null) {
                callBacks.onItemClick(holder.getLayoutPosition());
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(com.velritec.txtextract.R.layout.item_camera_type, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

////////////////////////////////////////////////////////////////

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView title;

        public ViewHolder(View root) {
            super(root);
            title = root.findViewById(com.velritec.txtextract.R.id.title);
        }
    }
}
