/*
 * Holds app-wide ad unit ids, store subscription ids and numeric VIP SKU ids. SUBS carries the
 * same two ids as YEAR_VIP and MONTH_VIP and is passed to the billing setup in MyApplication.
 */
package com.velritec.txtextract;

public class Constants {
    public static final String OPEN_AD = "YOUR_OPEN_AD_UNIT_ID";
    public static final String REWARD_AD = "YOUR_REWARD_AD_UNIT_ID";

    public static final String[] SUBS = new String[]{"yearly_vip_no_trial", "monthly_vip_3"};
    /**
     * Lists CN_MONTH_VIP, CN_YEAR_VIP and CN_FOREVER_VIP in that order.
     */
    public static final int[] SKU_ID = new int[]{226, 227, 228};
    public static final int CN_MONTH_VIP = 226;
    public static final int CN_YEAR_VIP = 227;
    public static final int CN_FOREVER_VIP = 228;
    public static final String FREE_PREFIX = "FreeTimes";

    //sub
    public static final String YEAR_VIP = "yearly_vip_no_trial";
    public static final String MONTH_VIP = "monthly_vip_3";

    // 微信信息
    public static final String wxAppid = "YOUR_WX_APP_ID";

}
