/*
 * A membership plan card that shows a plan name, a per-day cost, a price, an original price and a
 * highlight label. When it is inflated from XML, the initial texts and the label's visibility come
 * from styled attributes. setSku later overwrites every text from a SkuInfoEntity, showing prices
 * as whole numbers after ¥ and the daily cost to two decimals.
 */
package com.velritec.txtextract.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.velritec.txtextract.R;
import com.priratra.globallibs.entity.SkuInfoEntity;

import java.text.DecimalFormat;

public class VipOption extends ConstraintLayout {
    /**
     * Holds a View visibility constant read from an integer attribute; the INVISIBLE default keeps
     * the label's space in the layout.
     */
    private int greatVisibility = View.INVISIBLE;
    private String vipNameStr = "";
    private String averageDailyStr = "";
    private String priceStr = "";
    private String originalPriceStr = "";
    private TextView greatValue, vipName, averageDaily, price, originalPrice;

    public VipOption(Context context) {
        super(context);
    }

    public VipOption(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initTypedArray(context, attrs);
        initView(context);
    }

    public VipOption(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTypedArray(context, attrs);
        initView(context);
    }

    private void initTypedArray(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VipOption);
        //获取value
        greatVisibility = typedArray.getInt(1, View.INVISIBLE);
        vipNameStr = typedArray.getString(4);
        averageDailyStr = typedArray.getString(0);
        priceStr = typedArray.getString(3);
        originalPriceStr = typedArray.getString(2);
        //需要回收
        typedArray.recycle();
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.vip_option_item_view, this, true);
        greatValue = (TextView) view.findViewById(R.id.great_value);
        vipName = (TextView) view.findViewById(R.id.vip_name);
        averageDaily = (TextView) view.findViewById(R.id.average_daily);
        price = (TextView) view.findViewById(R.id.price);
        originalPrice = (TextView) view.findViewById(R.id.original_price);

        greatValue.setVisibility(greatVisibility);
        vipName.setText(vipNameStr);
        averageDaily.setText(averageDailyStr);
        price.setText(priceStr);
        originalPrice.setText(originalPriceStr);
    }

    public void setAvgDaily(float realPrice, int ownDay) {
        // Divides the real price by the day count and floors the result at 0.01 before formatting,
        // e.g. 30 over 30 days gives 1.00/天 and 0.1 over 30 days gives 0.01/天 rather than 0.00.
        String d = new DecimalFormat("#0.00").format(Math.max(realPrice / ownDay, 0.01f));
        averageDaily.setText(d + "/天");
    }

    public void setName(String name) {
        vipName.setText(name);
    }

    public void setOrigPrice(float price) {
        // The cast drops the fraction rather than rounding, so 12.9 shows as ¥12.
        originalPrice.setText("¥" + (int) price);
    }

    public void setPrice(float price) {
        this.price.setText("¥" + (int) price);
    }

    public void setSku(SkuInfoEntity sku, int j) {
        this.setName(sku.title);
        this.setAvgDaily(
                sku.realprice,
                (int) sku.ownday
        );
        // The shown price is the real price less j, while the daily average still uses the full
        // real price, e.g. 68 with j of 10 shows ¥58.
        this.setPrice(sku.realprice - j);
        this.setOrigPrice(sku.price);
    }
}
