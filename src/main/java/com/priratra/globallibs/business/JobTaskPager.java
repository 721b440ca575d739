/*
 * Serves fixed-size pages of one combined list in which tag entries come first and then jobs with
 * no tag. It pulls further pages from TagMgr and JobMgr only when needed. Fetched items accumulate
 * in allList. nextJobList advances pIndex and slices the requested page from allList, loading up
 * to two more source pages when it holds too few. All cursors live in the singleton, so reset must
 * be called before starting a new listing or changing the page size.
 */
package com.priratra.globallibs.business;

import com.priratra.globallibs.AppUtil;
import com.priratra.globallibs.entity.JobItemEntity;
import com.priratra.globallibs.listener.IExecListener;
import com.priratra.globallibs.listener.IGetDataListener;

import java.util.ArrayList;
import java.util.List;

public class JobTaskPager {
    private static JobTaskPager _instance;
    /**
     * The last page index requested from each source. 0 means that source has not been queried
     * yet, and the first request uses 1.
     */
    private int tag_pIndex = 0;
    private int job_pIndex = 0;
    /**
     * The number of pages already handed out; after nextJobList increments it, it is the 1-based
     * number of the page being served.
     */
    private int pIndex = 0;
    private int pSize = 10;
    boolean isTagListEnd = false;
    boolean isJobListEnd = false;
    /**
     * Items in load order: every tag page first, then untagged job pages.
     */
    private List<JobItemEntity> allList = new ArrayList<>();
    /**
     * The tag filter value used to fetch jobs that belong to no tag.
     */
    final int[] NONE_TAG = {0};

    public static JobTaskPager getInstance() {
        if (_instance == null) {
            _instance = new JobTaskPager();
        }

        return _instance;
    }

    private List<JobItemEntity> getPage() {
        // With pSize 10 and pIndex 3, start is 20 and end is 30. If allList holds 25 items, the
        // page is items 20 to 24.
        int end = pIndex * pSize;
        int start = (pIndex - 1) * pSize;

        if (allList.size() <= end) {
            return new ArrayList<>(allList.subList(start, allList.size()));
        }
        return new ArrayList<>(allList.subList(start, end));
    }

    private void loadMore(IExecListener execListener) {
        // Once both sources are exhausted, this reports success without adding anything.
        if (loadEnded()) {
            execListener.onSuccess(null);
            return;
        }

        AppUtil.h("pIndex=" + pIndex);
        // 先加载 tag 再加载 job，顺道把标签下的任务数也加载了
        if (isTagListEnd) {
            AppUtil.h("加载job 当前下标：" + job_pIndex);
            //  加载空标签（未建立标签）里的任务
            job_pIndex++;
            // The arguments here are size then page index, whereas getTagListWithTagCnt below
            // takes page index then size. A page shorter than pSize marks the job source as
            // finished.
            JobMgr.getInstance().getJobListByTag(pSize, job_pIndex, NONE_TAG, new IGetDataListener<List<JobItemEntity>>() {
                @Override
                public void onSuccess(List<JobItemEntity> data) {
                    allList.addAll(data);
                    if (data.size() < pSize) {
                        isJobListEnd = true;
                    }

                    execListener.onSuccess(null);
                }

                @Override
                public void onFailure(Object data) {
                    execListener.onFailure(data);
                }
            });
        } else {
            // Incremented before the request, so the first tag page asked for is 1.
            tag_pIndex++;
            AppUtil.h("加载tag 当前下标：" + tag_pIndex);

            TagMgr.getInstance().getTagListWithTagCnt(tag_pIndex, pSize, new IGetDataListener<List<JobItemEntity>>() {
                @Override
                public void onSuccess(List<JobItemEntity> data) {
                    if (data.size() > 0) {
                        allList.addAll(data);
                        if (data.size() < pSize) {
                            // 已经没数据了
                            isTagListEnd = true;
                        }
                    } else {
                        isTagListEnd = true;
                    }

                    execListener.onSuccess(null);
                }

                @Override
                public void onFailure(Object data) {
                    execListener.onFailure(data);
                }
            });
        }
    }

    public boolean loadEnded() {
        return isJobListEnd && isTagListEnd;
    }

    public void nextJobList(IGetDataListener<List<JobItemEntity>> listener) {
        // Once both sources are exhausted and every loaded item has been served, callers get
        // onFailure(null) instead of a page.
        if (loadEnded() && allList.size() <= pIndex * pSize) {
            listener.onFailure(null);
            return;
        }

        pIndex++;

        int total = pIndex * pSize;
        AppUtil.h("需要 total = " + total + ", alllist = " + allList.size());

        if (allList.size() >= total) {
            // 已经加载过了
            AppUtil.h("已经加载过了");
            listener.onSuccess(getPage());
            return;
        }
        // 还是不够再加载一次
        loadMore(new IExecListener() {
            @Override
            public void onSuccess(Object o) {
                // One load may still leave too few items, for example when a short final tag page
                // arrives, so one more load is tried. After that, whatever getPage yields is
                // served, even a short page.
                if (allList.size() < total) {
                    loadMore(new IExecListener() {
                        @Override
                        public void onSuccess(Object o1) {
                            listener.onSuccess(getPage());
                        }

                        @Override
                        public void onFailure(Object data) {
                            // Rolls back the page counter so the next call retries the same page.
                            pIndex--;
                            listener.onFailure(data);
                        }
                    });
                } else {
                    listener.onSuccess(getPage());
                }
            }

            @Override
            public void onFailure(Object data) {
                pIndex--;
                listener.onFailure(data);
            }
        });
    }


    public void reset(int pSize) {
        // Clears every cursor, both end flags and the cache, so the next nextJobList starts from
        // the first tag page with the new size.
        this.pSize = pSize;
        pIndex = 0;
        tag_pIndex = 0;
        job_pIndex = 0;
        isTagListEnd = false;
        isJobListEnd = false;
        allList.clear();
    }
}
