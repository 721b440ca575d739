/*
 * Pages job items into a RecyclerView and draws each one in list or icon layout. A document shows
 * a date and one thumbnail; a folder shows a file count and up to four child thumbnails.
 * getItemViewType picks a layout resource id from the item's isTag flag and the isList mode, and
 * onCreateViewHolder inflates that same id, so view type and layout are one value. Selection lives
 * in the public selecteds set plus the isSel and isMove flags, and the change methods flip those
 * flags and redraw every row. A folder's children are fetched once through JobMgr, cached on the
 * item, and drawn only if the holder still shows that item.
 */
package com.velritec.txtextract.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.velritec.txtextract.R;
import com.velritec.txtextract.utile.TimeUtil;
import com.priratra.globallibs.AppUtil;
import com.priratra.globallibs.business.JobMgr;
import com.priratra.globallibs.entity.JobItemEntity;
import com.priratra.globallibs.entity.JobtaskItemEntity;
import com.priratra.globallibs.listener.IGetDataListener;
import com.priratra.globallibs.ui.UIUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DocAdapter extends PagedListAdapter<JobItemEntity, DocAdapter.ViewHolder> {
    /**
     * 回调
     */
    public interface CallBack {
        void onItemCountChange(int count);

        void onItemClick(JobItemEntity item, boolean isSel);

        void onFailure(Object data);
    }

    /**
     * These layout resource ids double as view type values, so onCreateViewHolder can inflate the
     * view type directly.
     */
    public static final int DOC_LIST = R.layout.list_item_doc;
    public static final int DOC_ICON = R.layout.list_item_doc_icon;
    public static final int FILES_LIST = R.layout.list_item_files;
    public static final int FILES_ICON = R.layout.list_item_files_icon;

    // 数据比较器
    private static class DiffCallback extends DiffUtil.ItemCallback<JobItemEntity> {
        @Override
        public boolean areItemsTheSame(@NonNull JobItemEntity oldItem, @NonNull JobItemEntity newItem) {
            // This compares identity, so a fresh object for the same job after a reload counts as
            // a different item. DiffUtil then treats it as a removal plus an insertion rather than
            // an update.
            return oldItem == newItem;
        }

        @Override
        public boolean areContentsTheSame(@NonNull JobItemEntity oldItem, @NonNull JobItemEntity newItem) {
            return oldItem.equals(newItem);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private TextView data;
        private ImageView img;
        private ImageView selFalse;
        private ImageView selTrue;
        /**
         * True for document layouts, which have the single img view. False for folder layouts,
         * where imgList holds the image views and img stays null.
         */
        private boolean isDoc;
        private List<ImageView> imgList = new ArrayList<>();

        public ViewHolder(View view, int viewType) {
            super(view);
            name = view.findViewById(R.id.name);
            data = view.findViewById(R.id.data);
            selFalse = view.findViewById(R.id.selFalse);
            selTrue = view.findViewById(R.id.selTrue);

            // Folder layouts supply four thumbnail slots, img1 to img4, filled in child order.
            // Document layouts supply one.
            if (viewType == FILES_ICON || viewType == FILES_LIST) {
                imgList.add(view.findViewById(R.id.img1));
                imgList.add(view.findViewById(R.id.img2));
                imgList.add(view.findViewById(R.id.img3));
                imgList.add(view.findViewById(R.id.img4));
                isDoc = false;
            } else {
                img = view.findViewById(R.id.img);
                isDoc = true;
            }
        }
    }

    /**
     * Holds the items picked in the current selection mode; membership relies on JobItemEntity's
     * equals and hashCode. It is cleared whenever selection mode is turned off.
     */
    public Set<JobItemEntity> selecteds = new HashSet<>();


///////////////////////////////////////////////////////////////

    private CallBack callBacks;
    private boolean isList = false;
    /**
     * When true, rows show checkboxes and taps toggle membership in selecteds.
     */
    private boolean isSel = false;
    /**
     * When true, selection is limited to one folder at a time and documents cannot be picked.
     */
    private boolean isMove = false;
    /**
     * Starts at -1 so the first getItemCount call always reports, even for an empty list of 0.
     */
    private int preItemCount = -1;
    /**
     * Position of the last single pick in move mode. It is kept so that row can be redrawn when
     * another item replaces it.
     */
    private int preSelPosition = 0;

    public DocAdapter(CallBack callBacks) {
        super(new DiffCallback());
        this.callBacks = callBacks;
    }

    public DocAdapter(boolean isList, boolean isSel, boolean isMove, CallBack callBacks) {
        super(new DiffCallback());
        this.isList = isList;
        this.isSel = isSel;
        this.isMove = isMove;
        this.callBacks = callBacks;
    }

    /**
     * 返回缩略图的请求选项
     */
    private RequestOptions getRequestOptions(String url) {
        // Decodes as RGB_565 at two bytes per pixel, then crops to the view before rounding the
        // corners by 16 pixels. The signature keys the cache on the thumbnail url, so an unchanged
        // url reuses the cached image.
        RequestOptions options = new RequestOptions()
                .format(DecodeFormat.PREFER_RGB_565)
                .signature(new ObjectKey("doc" + url))  // url保持不变，则不刷新缓存
                .transform(
                        new CenterCrop(),
                        new RoundedCorners(16)
                )
                .placeholder(R.drawable.load_img);
        return options;
    }

    private void setFolderData(Context context, ViewHolder holder, List<JobItemEntity> items) {
        // Shows the child count first; the loop then fills one slot per child.
        holder.data.setText(context.getString(com.priratra.txtextract.gg.R.string.lb_s_files, String.valueOf(items.size())));

        for (int i = 0; i < items.size(); i++) {
            JobItemEntity item = items.get(i);
            // The first task's query_data url is the thumbnail source, so each child needs at
            // least one task.
            JobtaskItemEntity jt = item.tasks.get(0);
            String url = UIUtil.makeThumb2(jt.query_data.optString("url"));

            Glide.with(context)
                    .setDefaultRequestOptions(getRequestOptions(url))
                    .load(url)
                    .into(holder.imgList.get(i));
        }
    }

///////////////////////////////////////////////////////////////

    // 修改选择状态
    public void changeSel(boolean isSel) {
        // Returns early so an unchanged mode costs no redraw.
        if (this.isSel == isSel) return;

        this.isSel = isSel;
        if (!this.isSel) {
            selecteds.clear();      // 清空选择状态
        }

        // A full redraw is needed because every row's checkbox and alpha depend on isSel.
        notifyDataSetChanged();         // 更新列表
    }

    // 修改排列状态
    public void changeSort(boolean isList) {
        if (this.isList == isList) return;

        this.isList = isList;
        // Every row's view type depends on isList, so all rows are rebound with the other layouts.
        notifyDataSetChanged();
    }

    // 修改排列和选择状态
    public void changeStates(boolean isList, boolean isSel) {
        // Applies both flags with one redraw instead of two.
        if (this.isList == isList && this.isSel == isSel) {
            return;
        }

        this.isList = isList;
        this.isSel = isSel;
        if (!this.isSel) {
            selecteds.clear();      // 清空选择状态
        }
        notifyDataSetChanged();                     // 更新列表
    }

    public boolean getIsList(){
        return isList;
    }

    @Override
    public int getItemCount() {
        // RecyclerView calls this often, but the callback fires only when the count differs from
        // the previous call. For example, the sequence 10, 10, 12 reports 10 once and then 12.
        int itemCount = super.getItemCount();
        if (callBacks != null && (itemCount != preItemCount)) {
            callBacks.onItemCountChange(itemCount);
        }
        preItemCount = itemCount;
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        JobItemEntity item = getItem(position);
        // A null item is a paging placeholder that has not loaded yet. It gets the document list
        // layout, and onBindViewHolder leaves it blank.
        if (item == null) return DOC_LIST;

        // 判断是档案还是组
        if (item.isTag) {
            return isList ? FILES_LIST : FILES_ICON;
        } else {
            return isList ? DOC_LIST : DOC_ICON;
        }
    }

//////////////////////////////////////////////////////////////////

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        JobItemEntity item = getItem(position);
        Context context = holder.itemView.getContext();

        if (item == null) {
            return;
        }

        holder.name.setText(item.title);

        ///////// 设置选择框相关显示信息
        if (isSel) {
            // In move mode, documents cannot be chosen, so they show no checkbox and are drawn
            // half transparent. Other rows show a filled or empty checkbox, with unselected rows
            // dimmed to 0.5 and selected ones opaque.
            if (isMove && !item.isTag) {
                holder.selTrue.setVisibility(View.GONE);
                holder.selFalse.setVisibility(View.GONE);
                holder.itemView.setAlpha(0.5f);
            } else if (selecteds.contains(item)) {
                holder.selTrue.setVisibility(View.VISIBLE);
                holder.selFalse.setVisibility(View.GONE);
                holder.itemView.setAlpha(1);
            } else {
                holder.selTrue.setVisibility(View.GONE);
                holder.selFalse.setVisibility(View.VISIBLE);
                holder.itemView.setAlpha(0.5f);
            }
        } else {
            holder.selTrue.setVisibility(View.GONE);
            holder.selFalse.setVisibility(View.GONE);
            holder.itemView.setAlpha(1);
        }

        if (holder.isDoc) {
            // ctime counts seconds. Multiplying by 1000L gives milliseconds as a long, so 86400
            // becomes 86400000 and large values cannot overflow an int.
            Date dateCtime = new Date(item.ctime * 1000L);
            String ds = TimeUtil.dateToString(dateCtime, "MM-dd HH:mm:ss");

            holder.data.setText(ds);

            // A document's thumbnail also comes from its first task, so the item needs at least
            // one task.
            JobtaskItemEntity jt = item.tasks.get(0);
            String url = UIUtil.makeThumb2(jt.query_data.optString("url"));

            Glide.with(context)
                    .setDefaultRequestOptions(getRequestOptions(url))
                    .load(url)
                    .into(holder.img);
        } else {
            // Clears every slot first so a recycled holder doesn't show the previous folder's
            // thumbnails while children load, and slots past the child count stay empty.
            for (ImageView img : holder.imgList) {
                img.setImageDrawable(null);
            }

            // Cached children are drawn at once; otherwise they are fetched asynchronously by this
            // item's id.
            if (item.childs != null) {  // 数据已存在
                setFolderData(context, holder, item.childs);
            } else {
                JobMgr.getInstance().getJobListByTag(4, 1, new int[]{item.id},
                        new IGetDataListener<List<JobItemEntity>>() {
                            @Override
                            public void onSuccess(List<JobItemEntity> data) {
                                if (data == null) {
                                    return;
                                }

                                // Caching the result on the item lets later binds of this folder
                                // skip the fetch.
                                item.childs = data;
                                // The context is cast to Activity, so this list must be hosted in
                                // one. The row is drawn only if holder is still bound to this
                                // item when this runs.
                                AppUtil.run((Activity) context, () -> {
                                    int pos = holder.getAdapterPosition();
                                    if (pos == RecyclerView.NO_POSITION || getItem(pos) != item) {
                                        return;
                                    }
                                    setFolderData(context, holder, item.childs);
                                });
                            }

                            @Override
                            public void onFailure(Object data) {
                                if (callBacks != null) {
                                    // The error goes to the caller, and the row keeps its cleared
                                    // slots.
                                    callBacks.onFailure(data);
                                }
                            }
                        });
            }
        }
        //////////////////////////////////////////////////////////////////////////////////////

        holder.itemView.setOnClickListener(v -> {
            // Outside selection mode, a tap only reaches the callback.
            if (isSel) {
                if (isMove && !item.isTag) {   // 移动状态下，不可选择文档
                    return;
                }

                // 选择动作处理
                if (selecteds.contains(item)) {
                    selecteds.remove(item);
                } else {
                    // Move mode allows a single pick. The set is cleared, the previous pick's row
                    // is redrawn without its checkmark, and this row's position is stored for the
                    // next switch.
                    if (isMove) {   // 移动操作只允许单独选择
                        // 清空已选中项
                        selecteds.clear();
                        notifyItemChanged(preSelPosition);

                        preSelPosition = holder.getAdapterPosition();
                    }
                    selecteds.add(item);
                }

                // Uses the holder's current adapter position.
                notifyItemChanged(holder.getAdapterPosition());
            }

            // The callback runs after selecteds has been updated, so it can read the new
            // selection; it also receives whether selection mode is on.
            if (callBacks != null) {
                callBacks.onItemClick(item, isSel);
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is the layout resource id chosen in getItemViewType.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        ViewHolder holder = new ViewHolder(view, viewType);

        return holder;
    }
}
