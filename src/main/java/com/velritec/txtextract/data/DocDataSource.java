/*
 * Supplies the document list to the paging library in pages of PER_PAGE items, fetching each page
 * from JobMgr after MainMgr confirms a login. loadInitial always restarts at page 1, and each
 * loadRange asks for the next page number. Every request reads the title, tag id and order type
 * from the shared request bean at load time. Results go to the paging callback, and then every
 * registered DocViewModel.CallBack is told of success or failure. When no user is logged in, both
 * loads return an empty list and still report success.
 */
package com.velritec.txtextract.data;

import androidx.annotation.NonNull;
import androidx.paging.PositionalDataSource;

import com.velritec.txtextract.data.bean.DocRequestBean;
import com.priratra.globallibs.business.JobMgr;
import com.priratra.globallibs.business.MainMgr;
import com.priratra.globallibs.entity.JobItemEntity;
import com.priratra.globallibs.listener.IGetDataListener;

import java.util.Collections;
import java.util.List;

class DocDataSource extends PositionalDataSource<JobItemEntity> {

    /**
     * This is the same bean object that DocViewModel edits, so a filter change is seen by the next
     * load of a newly created source.
     */
    private DocRequestBean docRequestBean;
    /**
     * Server page number, starting at 1. It counts the loads made, not the item position the
     * paging library asks for. Example: loadInitial fetches page 1 (items 0 to 11 when full), the
     * first loadRange fetches page 2 and the second fetches page 3.
     */
    private int pindex = 1;
    /**
     * The listener list owned by DocViewModel. It may be null, which every notify loop checks.
     */
    private List<DocViewModel.CallBack> callBacks;
    public static final int PER_PAGE = 12;

    public DocDataSource(DocRequestBean docRequestBean, List<DocViewModel.CallBack> callBacks) {

        this.docRequestBean = docRequestBean;
        this.callBacks = callBacks;
    }

    @Override
    public void loadInitial(@NonNull LoadInitialParams params, @NonNull LoadInitialCallback<JobItemEntity> callback) {


        // The initial load always asks for page 1, whatever start position the params request.
        pindex = 1;
        MainMgr mainMgr = MainMgr.getInstance();

        mainMgr.checkLogin(r -> {
            if (r) {
                IGetDataListener<List<JobItemEntity>> getDataListener = new IGetDataListener<List<JobItemEntity>>() {
                    @Override
                    public void onFailure(Object error) {
                        // On failure the paging callback is not called; only the listeners hear of
                        // the error.
                        if (callBacks != null) {
                            for (DocViewModel.CallBack a : callBacks) {
                                a.onFailure(error);
                            }
                        }

                    }

                    @Override
                    public void onSuccess(List<JobItemEntity> data) {
                        if (data == null) {
                            data = Collections.emptyList();
                        }
                        // Reports position 0 with no total count. A null reply has already been
                        // replaced by an empty list, so the callback never receives null.
                        callback.onResult(data, 0);
                        if (callBacks != null) {
                            for (DocViewModel.CallBack a : callBacks) {
                                a.onSuccess();
                            }
                        }
                    }
                };


                // Tag id 0 calls getTagJobList with no tag array. Any other id is sent as a
                // one-element array to getJobList.
                if (docRequestBean.getTagId() == 0) {
                    JobMgr.getInstance().getTagJobList(
                            PER_PAGE,
                            pindex,
                            docRequestBean.getTitle(),
                            null,
                            null,
                            docRequestBean.getOrderType(),
                            getDataListener
                    );
                } else {
                    JobMgr.getInstance().getJobList(
                            PER_PAGE,
                            pindex,
                            docRequestBean.getTitle(),
                            new int[]{docRequestBean.getTagId()},
                            null,
                            null,
                            docRequestBean.getOrderType(),
                            getDataListener
                    );
                }


            } else {
                // When not logged in, the first page is empty and listeners are told of success.
                callback.onResult(Collections.emptyList(), 0);
                if (callBacks != null) {
                    for (DocViewModel.CallBack a : callBacks) {
                        a.onSuccess();
                    }
                }

            }
        });

    }

    @Override
    public void loadRange(@NonNull LoadRangeParams params, @NonNull LoadRangeCallback<JobItemEntity> callback) {


        // The page number is advanced before the login check, so it moves on even when the user is
        // not logged in or the request fails.
        pindex += 1;
        MainMgr mainMgr = MainMgr.getInstance();

        mainMgr.checkLogin(r -> {
            if (r) {
                IGetDataListener<List<JobItemEntity>> getDateListener = new IGetDataListener<List<JobItemEntity>>() {
                    @Override
                    public void onFailure(Object error) {

                        if (callBacks != null) {
                            for (DocViewModel.CallBack a : callBacks) {
                                a.onFailure(error);
                            }
                        }
                    }

                    @Override
                    public void onSuccess(List<JobItemEntity> data) {
                        // 返回空数据时处理
                        if (data == null) {
                            data = Collections.emptyList();
                        }
                        // Range results carry no position; the paging library appends them after
                        // the items already loaded.
                        callback.onResult(data);

                        if (callBacks != null) {
                            for (DocViewModel.CallBack a : callBacks) {
                                a.onSuccess();
                            }
                        }

                    }
                };

                if (docRequestBean.getTagId() == 0) {
                    JobMgr.getInstance().getTagJobList(
                            PER_PAGE,
                            pindex,
                            docRequestBean.getTitle(),
                            null,
                            null,
                            docRequestBean.getOrderType(),
                           getDateListener
                    );
                } else {
                    JobMgr.getInstance().getJobList(
                            PER_PAGE,
                            pindex,
                            docRequestBean.getTitle(),
                            new int[]{docRequestBean.getTagId()},
                            null,
                            null,
                            docRequestBean.getOrderType(),
                            getDateListener
                    );
                }

            } else {
                callback.onResult(Collections.emptyList());
                if (callBacks != null) {
                    for (DocViewModel.CallBack a : callBacks) {
                        a.onSuccess();
                    }
                }
            }
        });


    }

}
