/*
 * Tracks free trials per feature id. The limit comes from the in-memory freeCfg and defaults to 3,
 * and the used count is stored through AppStorage under "FreetryMgr_count_<id>". VIP users and the
 * UNLIMITED_FUNC id bypass both checking and counting. remainFreeCounts only reads and
 * consumeFreeCount only increments, so callers decide when each runs.
 */
package com.priratra.globallibs.business;

import com.priratra.globallibs.AppStorage;
import com.priratra.globallibs.AppUtil;

import java.util.HashMap;

public class FreetryMgr {

    public static final String UNLIMITED_FUNC = "unlimited_func";
    private static FreetryMgr _instance;
    /**
     * Example: feature id "pdf" is stored under key "FreetryMgr_count_pdf".
     */
    final String FREE_PREFIX = "FreetryMgr_count_";
    final int DEFAULT_MAX_FREE_COUNT = 3;
    /**
     * Limits live only in memory, so a feature whose limit was not set in this run falls back to
     * 3.
     */
    private HashMap<String, Integer> freeCfg;

    public FreetryMgr() {
        freeCfg = new HashMap<>();
    }

    public static FreetryMgr getInstance() {
        if (_instance == null) {
            _instance = new FreetryMgr();
        }
        return _instance;
    }

    /**
     * 扣费或消费次数，有需要可在具体业务重载
     *
     * @param id
     */
    public void consumeFreeCount(String id) {
        // A null id and the unlimited id are never counted.
        if (id == null || id.equals(UNLIMITED_FUNC)) {
            return;
        }
        if (MainMgr.getInstance().isVIP()) {
            return;
        }
        AppStorage.incr(FREE_PREFIX + id);
    }

    /**
     * 看看还有没有免费的试用次数
     *
     * @return true 有次数 false无次数*
     */
    public boolean remainFreeCounts(String id) {
        boolean isVip = MainMgr.getInstance().isVIP();
        // vip there are unlimited available counts.
        if (isVip) {
            return true;
        }

        // invalid function
        if (id == null) {
            return false;
        }

        // unlimit function
        if (id.equals(UNLIMITED_FUNC)) {
            return true;
        }

        int freecount;
        // Example: limit 3 with 2 tries used gives true, and with 3 tries used gives false.
        if (freeCfg.containsKey(id) == true) {
            freecount = freeCfg.get(id);
        } else {
            freecount = DEFAULT_MAX_FREE_COUNT;
        }
        int triedCount = AppStorage.getInt(FREE_PREFIX + id);
        return triedCount < freecount;
    }

    /**
     * Only changes the limit and leaves the stored count as it is. Lowering the limit below the
     * used count therefore ends the trial at once.
     */
    public void setFreeCounts(String id, int max_try_count) {
        freeCfg.put(id, max_try_count);
        if (AppUtil.isDebug()) {
            int tried_count = AppStorage.getInt(FREE_PREFIX + id);
            AppUtil.d("free_try:" + id + " 已试用次数：" + tried_count);
        }
    }


}
