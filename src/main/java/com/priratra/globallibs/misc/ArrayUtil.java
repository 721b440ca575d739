package com.priratra.globallibs.misc;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ArrayUtil {

    public static boolean has(int[] arr, int value) {
        for (int v : arr) {
            if (v == value) {
                return true;
            }
        }
        return false;
    }

    /**
     * Example: [1, 2, 3] with "," gives "1,2,3"; an empty list gives "".
     */
    public static String join(List<Integer> list, String separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(list.get(i));
        }
        return sb.toString();
    }

    /**
     * Entries that are not objects are skipped. A null array, such as a missing "data", gives
     * null.
     */
    public static List<JSONObject> json2ObjList(JSONArray array) {
        if (array == null) {
            return null;
        }
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj != null) {
                list.add(obj);
            }
        }
        return list;
    }

    /**
     * Every entry is turned into text; a null array gives null.
     */
    public static List<String> json2StrList(JSONArray array) {
        if (array == null) {
            return null;
        }
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }
}
