/*
 * Lazily created singleton that caches template configuration per document type and forwards
 * template, course and history requests to MainService, relaying each result to the caller's
 * listener. loadTplCfg fills categoryMap and hotwordsMap in one request, keying each inner array
 * of the "category" and "hot" responses by its position. loadTplRecommend fills recommendMap one
 * doctype at a time. getCategory, getKeywords and getRecommend only read those maps, so the
 * matching load call must have succeeded first. The list queries unwrap the "data" array of a
 * response into a list of JSON objects before calling back.
 */
package com.priratra.globallibs.business;

import com.priratra.globallibs.AppUtil;
import com.priratra.globallibs.listener.IGetDataListener;
import com.priratra.globallibs.misc.ArrayUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OfficeMgr {

    private static OfficeMgr _instance = null;
    /**
     * Keyed by doctype. It starts empty and gains one entry per successful loadTplRecommend, and
     * the presence of a key is also the already-loaded check.
     */
    public HashMap<Integer, List<JSONObject>> recommendMap = new HashMap<>();
    /**
     * Stays null until loadTplCfg succeeds, and being non-null is what makes later loadTplCfg
     * calls return at once. Keys are positions in the server's "category" array, so a doctype
     * finds the list stored at that index.
     */
    public HashMap<Integer, List<JSONObject>> categoryMap = null;
    /**
     * Filled in the same callback as categoryMap, with the same position-as-key rule applied to
     * the "hot" array.
     */
    public HashMap<Integer, List<String>> hotwordsMap = null;

    public static OfficeMgr getInstance() {
        if (_instance == null) {
            _instance = new OfficeMgr();
        }
        return _instance;
    }


    /**
     * categoryMap is null until loadTplCfg has succeeded, so calling this earlier throws
     * NullPointerException. A doctype with no entry returns null.
     */
    public List<JSONObject> getCategory(Integer doctype) {
        return categoryMap.get(doctype);
    }

    public void getCourseList(IGetDataListener<JSONObject> listener) {
        MainService.getInstance().getCourseVideo(new IGetDataListener<JSONObject>() {
            @Override
            public void onFailure(Object data) {
                listener.onFailure(data);
            }

            @Override
            public void onSuccess(JSONObject result) {
                listener.onSuccess(result);
            }
        });
    }

    public void getHistory(IGetDataListener<JSONObject> listener) {
        MainService.getInstance().getHistory(listener);
    }

    /**
     * Reads hotwordsMap, which has the same loadTplCfg precondition as getCategory.
     */
    public List<String> getKeywords(Integer doctype) {
        return hotwordsMap.get(doctype);
    }

    /**
     * Returns null until loadTplRecommend has stored this doctype.
     */
    public List<JSONObject> getRecommend(Integer doctype) {
        return recommendMap.get(doctype);
    }

    /**
     * Plain category listing: passes a null keyword and null tplIds to the full overload.
     */
    public void getTplList(final int doctype, int categoryId, int pageIndex, int pageSize, final IGetDataListener<List<JSONObject>> listener) {
        getTplList(doctype, categoryId, pageIndex, pageSize, null, null, listener);
    }

    public void getTplList(final int doctype, int categoryId, int pageIndex, int pageSize, String keyword, List<Integer> tplIds, final IGetDataListener<List<JSONObject>> listener) {
        MainService.getInstance().getTplList(doctype, categoryId, pageIndex, pageSize, keyword, tplIds, new IGetDataListener<JSONObject>() {
            @Override
            public void onFailure(Object data) {
                listener.onFailure(data);
            }

            @Override
            public void onSuccess(JSONObject result) {
                AppUtil.d(result.toString());
                // optJSONArray returns null when "data" is missing or is not an array, and that
                // null is handed to json2ObjList as is.
                JSONArray array = result.optJSONArray("data");
                List<JSONObject> dataList = ArrayUtil.json2ObjList(array);

                listener.onSuccess(dataList);
            }
        });
    }

    public void loadTplCfg(IGetDataListener listener) {
        // Once categoryMap is set, later calls report success with a null result and send no
        // request.
        if (categoryMap != null) {
            listener.onSuccess(null);
            return;
        }

        MainService.getInstance().getTplCfg(-1, new IGetDataListener<JSONObject>() {
            @Override
            public void onFailure(Object data) {
                listener.onFailure(data);
            }

            @Override
            public void onSuccess(JSONObject result) {
                categoryMap = new HashMap<>();
                JSONArray ary_category = result.optJSONArray("category");
                // Index i becomes the key, so the third inner array of "category" is stored under
                // key 2. If the response has no "category" array, ary_category is null and
                // length() throws.
                for (int i = 0; i < ary_category.length(); i++) {
                    JSONArray table = ary_category.optJSONArray(i);
                    List<JSONObject> list = ArrayUtil.json2ObjList(table);
                    categoryMap.put(i, list);
                }

                hotwordsMap = new HashMap<>();
                JSONArray ary_hot = result.optJSONArray("hot");
                for (int i = 0; i < ary_hot.length(); i++) {
                    JSONArray table = ary_hot.optJSONArray(i);
                    List<String> list = ArrayUtil.json2StrList(table);
                    hotwordsMap.put(i, list);
                }

                // Success carries no payload; callers read the results through getCategory and
                // getKeywords.
                listener.onSuccess(null);
            }
        });
    }

    public void loadTplRecommend(final int doctype, IGetDataListener listener) {
        // A doctype that was loaded once is not fetched again, even if its stored list is empty.
        if (recommendMap.containsKey(doctype)) {
            listener.onSuccess(null);
            return;
        }

        MainService.getInstance().getTplRecommend(doctype, new IGetDataListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                JSONArray ary = result.optJSONArray("recommend");
                List<JSONObject> list = ArrayUtil.json2ObjList(ary);
                recommendMap.put(doctype, list);
                listener.onSuccess(null);
            }

            @Override
            public void onFailure(Object data) {
                listener.onFailure(data);
            }
        });
    }

    public void searchTpls(String keyword, int doctype, int pageIndex, int pageSize, final IGetDataListener<List<JSONObject>> listener) {
        // Search reuses the template list request with categoryId -1 and no template ids, and
        // unwraps the response the same way getTplList does.
        MainService.getInstance().getTplList(doctype, -1, pageIndex, pageSize, keyword, null, new IGetDataListener<JSONObject>() {
            @Override
            public void onFailure(Object data) {
                listener.onFailure(data);
            }

            @Override
            public void onSuccess(JSONObject result) {
                AppUtil.d(result.toString());
                JSONArray array = result.optJSONArray("data");
                List<JSONObject> dataList = ArrayUtil.json2ObjList(array);

                listener.onSuccess(dataList);
            }
        });
    }

}
