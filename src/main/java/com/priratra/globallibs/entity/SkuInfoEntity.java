package com.priratra.globallibs.entity;

import org.json.JSONObject;

/**
 * A VIP plan as /user/ListSku2 lists it under "list": realprice is what is charged, price the
 * price before discount, ownday how many days of VIP it gives.
 */
public class SkuInfoEntity {
    public int id;
    public int type;
    public String title;
    public float realprice;
    public float price;
    public long ownday;

    public SkuInfoEntity(JSONObject json) {
        id = json.optInt("id");
        type = json.optInt("type");
        title = json.optString("title");
        realprice = (float) json.optDouble("realprice", 0);
        price = (float) json.optDouble("price", 0);
        ownday = json.optLong("ownday");
    }
}
