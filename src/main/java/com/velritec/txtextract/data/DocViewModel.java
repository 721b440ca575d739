package com.velritec.txtextract.data;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.velritec.txtextract.data.bean.DocRequestBean;
import com.priratra.globallibs.entity.JobItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the paged job list. Filters are changed in place on docRequestBean, then the current
 * source is invalidated so the factory reloads with them.
 */
public class DocViewModel extends ViewModel {
    public final List<CallBack> callBacks = new ArrayList<>();
    public LiveData<PagedList<JobItemEntity>> docPagedList;
    private final DocRequestBean docRequestBean = new DocRequestBean();
    private DocDataSourceFactory factory;

    public DocViewModel() {
        initDoclist();
    }

    /**
     * The page size comes from PER_PAGE (12). A prefetch distance of 1 loads the next page only
     * when the last item is nearly reached.
     */
    public void initDoclist() {

        // Setup Paging Config
        PagedList.Config built = new PagedList.Config.Builder()
                .setEnablePlaceholders(false)
                .setPageSize(DocDataSource.PER_PAGE)
                .setPrefetchDistance(1)
                .setMaxSize(12000).build();

        factory = new DocDataSourceFactory(docRequestBean, callBacks);


        LivePagedListBuilder<Integer, JobItemEntity> pagedListBuilder = new LivePagedListBuilder<>(factory, built);
        docPagedList = pagedListBuilder.build();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        callBacks.clear();
        docPagedList = null;


    }

    /**
     * Invalidates the newest data source, even while its load is still running, so a refresh that
     * comes before the last reload's list arrives is not lost. Does nothing before the first
     * source is made; a filter set then is still used, because the initial load reads the same bean.
     */
    public void refresh() {
        if (factory.latest != null) {
            factory.latest.invalidate();
        }

    }

    public void refreshByOrderType(int orderType) {
        if (docRequestBean.getOrderType() == orderType) {
            return;
        } else {
            docRequestBean.setOrderType(orderType);
            refresh();
        }
    }

    public void refreshByTagId(int tagId) {

        if (docRequestBean.getTagId() == tagId) {
            return;
        } else {
            docRequestBean.setTagId(tagId);
            refresh();
        }
    }

    public void refreshByTitle(String title) {

        // getTitle() must not return null here. A null argument counts as different and triggers a
        // refresh.
        if (docRequestBean.getTitle().equals(title)) {
            return;
        } else {
            docRequestBean.setTitle(title);
            refresh();
        }

    }

    // 回调
    public interface CallBack {
        void onFailure(Object error);

        void onSuccess();

    }
}
