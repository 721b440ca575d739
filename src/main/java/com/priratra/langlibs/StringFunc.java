/*
 * Builds localized display strings from Android string resources through the shared application
 * context in AppInfo, which must be set before any method here is called. Most helpers only pick a
 * resource id and pass their arguments on to getString, which formats the resource text.
 * getSkuTitle and getDurationDesc instead choose a resource by searching the product title for
 * fixed marker texts.
 */
package com.priratra.langlibs;

import com.priratra.globallibs.AppInfo;

public class StringFunc {

    public static String getVCodeTime(Object... args) {
        return getString(R.string.lb_verifycode_time, args);
    }

    public static String getHourPrice(Object... args) {
        return getString(R.string.lb_s_hours, args);
    }

    public static String getNPage(Object... args) {
        return getString(R.string.lb_n_page, args);
    }

    /**
     * Checks the two marker texts in order, so a title containing both gets the gift label.
     * Otherwise it formats the package label around an hour label built from duration_sec
     * integer-divided by 60, so 150 gives "2". A null sku_title throws NullPointerException.
     */
    public static String getDurationDesc(String sku_title, int duration_sec) {
        if (sku_title.indexOf("新用户赠送") >= 0) {
            return AppInfo.appContext.getString(R.string.lb_gifts_for_new_users);
        }
        if (sku_title.indexOf("返还") >= 0) {
            return AppInfo.appContext.getString(R.string.lb_system_refund);

        }
        // Passed as a String, not an int, so getString formats the number instead of looking it up
        // as a resource id.
        String hour = "" + (duration_sec / 60);
        return getString(R.string.lb_xxx_sku_package, getString(R.string.lb_hour_singular, hour));
    }

    /**
     * The size is turned into a String first because getString would treat an Integer argument as
     * a resource id.
     */
    public static String getFilesizeNeedVIP(int max_size) {
        return getString(R.string.lb_filesize_need_vip, "" + max_size);
    }

    public static String getMaxsizeLimit(int max_size) {
        return getString(R.string.lb_filesize_maxlimit, "" + max_size);
    }

    public static String getMonthPrice(Object... args) {
        return getString(R.string.lb_per_month, args);
    }

    public static String getQuarterPrice(Object... args) {
        return getString(R.string.lb_per_quarter, args);
    }

    public static String getYearPrice(Object... args) {
        return getString(R.string.lb_per_year, args);
    }

    public static String getCouponDiscountMsg(Object... args) {
        return getString(R.string.msg_coupon_text, args);
    }

    public static String getExpireDate(Object... args) {
        return getString(R.string.lb_expiration_date, args);
    }

    public static String getFileCount(Object... args) {
        return getString(R.string.lb_s_files, args);
    }

    public static String getLeftMinutes(Object... args) {
        return getString(R.string.lb_left_s, args);
    }

    public static String getMsgScanTip(Object... args) {
        return getString(R.string.msg_scan_tip, args);
    }

    public static String getConfirm(Object... args) {
        return getString(R.string.lb_are_you_sure, args);
    }

    public static String getVersion(Object... args) {
        return getString(R.string.lb_ver, args);
    }


    public static String getMoveTo(Object... args) {
        return getString(R.string.btn_move_to, args);
    }


    public static String getFolderExists(Object... args) {
        return getString(R.string.lb_folder_already_exists, args);
    }

    public static String getTransferCardForMinutes(Object... args) {
        return getString(R.string.lb_minutes_transfer, args);
    }

    public static String getSizeMM(Object... args) {
        return getString(R.string.lb_mm, args);
    }


    public static String getDiscount(Object... args) {
        return getString(R.string.lb_s_off, args);
    }

    public static String getUploadLimit(Object... args) {
        return getString(R.string.lb_please_upload_under_N, args);
    }

    public static String getNSelected(Object... args) {
        return getString(R.string.lb_selected, args);
    }

    public static String getDeleteAccountTip(Object... args) {
        return getString(R.string.msg_delete_account_tip, args);
    }

    /**
     * Loads the resource text and, when there are arguments, converts each one. An Integer is
     * taken as a string resource id and replaced by that resource's text, so a plain number must
     * be passed as a String; anything else is replaced by its toString(). Because every argument
     * reaches String.format as a String, the format text must use %s, and a %d would throw
     * IllegalFormatConversionException. A null argument throws NullPointerException.
     */
    public static String getString(int res_id, Object... args) {
        String strFormat = AppInfo.appContext.getString(res_id);
        if (args.length == 0) {
            return strFormat;
        }
        String[] argsStr = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            Object v = args[i];
            if (v instanceof Integer) {
                argsStr[i] = AppInfo.appContext.getString((int) args[i]);
            } else {
                argsStr[i] = v.toString();
            }
        }
        return String.format(strFormat, (Object[]) argsStr);
    }

    /**
     * Checks four marker texts in a fixed order, matching by resource name the year, permanent,
     * quarter and month labels, and the first match wins, so a title holding both the year and
     * month markers yields a year label. For a match, nums == 1 returns the duration label and any
     * other nums the member label. With no match, nums == 1 falls back to getDurationDesc and
     * anything else returns the literal "member".
     */
    public static String getSkuTitle(String sku_title, int nums, int duration_sec) {

        if (sku_title.indexOf("年") >= 0) {
            if (nums == 1) {
                return AppInfo.appContext.getString(R.string.lb_year_member_duration);
            }
            return AppInfo.appContext.getString(R.string.lb_yearly_member);
        }

        if (sku_title.indexOf("永久") >= 0) {
            if (nums == 1) {
                return AppInfo.appContext.getString(R.string.lb_permanent_member_duration);
            }
            return AppInfo.appContext.getString(R.string.lb_permanent_member);
        }

        if (sku_title.indexOf("季") >= 0) {
            if (nums == 1) {
                return AppInfo.appContext.getString(R.string.lb_quarter_member_duration);
            }
            return AppInfo.appContext.getString(R.string.lb_quarterly_member);
        }

        if (sku_title.indexOf("月") >= 0) {
            if (nums == 1) {
                return AppInfo.appContext.getString(R.string.lb_month_member_duration);
            }
            return AppInfo.appContext.getString(R.string.lb_monthly_member);
        }

        // 其他套餐按时长描述返回
        if (nums == 1) {
            return getDurationDesc(sku_title, duration_sec);
        }

        return "member";
    }

}
