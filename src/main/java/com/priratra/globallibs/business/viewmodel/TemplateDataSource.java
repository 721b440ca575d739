/*
 * Feeds a paging list of templates from OfficeMgr.getTplList, filtered by document type, category
 * and search text. Item positions map to 1-based pages of PER_PAGE items. Each page of JSON rows
 * is converted with TemplateItemEntity.getList before it is handed to the paging callback.
 */
package com.priratra.globallibs.business.viewmodel;

import androidx.annotation.NonNull;
import androidx.paging.PositionalDataSource;

import com.priratra.globallibs.AppUtil;
import com.priratra.globallibs.business.OfficeMgr;
import com.priratra.globallibs.entity.TemplateItemEntity;
import com.priratra.globallibs.listener.IGetDataListener;

import java.util.List;

import org.json.JSONObject;

class TemplateDataSource extends PositionalDataSource<TemplateItemEntity> {
    // The number of items to load per page
    public static final int PER_PAGE = 8; //每次加载多少

    private int docType = 0;
    private int categoryId = 0;
    private String searchTxt = null;

    public TemplateDataSource(int docType, int categoryId, String searchTxt) {
        this.docType = docType;
        this.categoryId = categoryId;
        this.searchTxt = searchTxt;
    }

    /**
     * Always fetches page 1 with PER_PAGE items and ignores the requested position and size. It
     * reports position 0 without a total count. On failure the paging callback is not invoked.
     */
    @Override
    public void loadInitial(@NonNull LoadInitialParams params, @NonNull LoadInitialCallback<TemplateItemEntity> loadInitialCallback) {
        OfficeMgr.getInstance().getTplList(docType, categoryId, 1, PER_PAGE, searchTxt, null, new IGetDataListener<List<JSONObject>>() {
            @Override
            public void onSuccess(List<JSONObject> data) {
                List<TemplateItemEntity> templateItemEntities = TemplateItemEntity.getList(data);
                loadInitialCallback.onResult(templateItemEntities, 0);
            }

            @Override
            public void onFailure(Object obj) {
            }
        });
    }

    @Override
    public void loadRange(@NonNull LoadRangeParams loadRangeParams, @NonNull LoadRangeCallback<TemplateItemEntity> loadRangeCallback) {
        AppUtil.d("startPosition = " + loadRangeParams.startPosition);
        // Turns a start position into a page number, assuming positions fall on multiples of
        // PER_PAGE. For example, startPosition 16 gives 16/8+1 = 3, and 10 gives page 2. The
        // requested load size is not used; each request asks for PER_PAGE items.
        int requestPage = loadRangeParams.startPosition / PER_PAGE + 1;
        OfficeMgr.getInstance().getTplList(docType, categoryId, requestPage, PER_PAGE, searchTxt, null, new IGetDataListener<List<JSONObject>>() {
            @Override
            public void onSuccess(List<JSONObject> data) {
                List<TemplateItemEntity> templateItemEntities = TemplateItemEntity.getList(data);
                loadRangeCallback.onResult(templateItemEntities);
            }

            @Override
            public void onFailure(Object obj) {
            }
        });
    }
}
