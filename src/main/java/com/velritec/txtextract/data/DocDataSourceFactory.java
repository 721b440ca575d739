/*
 * Makes a new DocDataSource each time the paging library asks and records it in latest. Every
 * source gets the same request bean and listener list, so filters and listeners carry over to the
 * replacement made after an invalidate.
 */
package com.velritec.txtextract.data;

import androidx.annotation.NonNull;
import androidx.paging.DataSource;

import com.velritec.txtextract.data.bean.DocRequestBean;
import com.priratra.globallibs.entity.JobItemEntity;

import java.util.List;

class DocDataSourceFactory extends DataSource.Factory<Integer, JobItemEntity> {

    public DocRequestBean docRequestBean;
    public List<DocViewModel.CallBack> callBacks;
    /** The source that create() made last, the one DocViewModel.refresh() invalidates. */
    volatile DataSource<Integer, JobItemEntity> latest;

    public DocDataSourceFactory(DocRequestBean docRequestBean, List<DocViewModel.CallBack> callBacks) {

        this.docRequestBean = docRequestBean;
        this.callBacks = callBacks;
    }

    @NonNull
    @Override
    public DataSource<Integer, JobItemEntity> create() {

        return latest = new DocDataSource(docRequestBean, callBacks);
    }
}
