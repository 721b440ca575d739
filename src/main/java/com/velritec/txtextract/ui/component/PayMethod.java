/*
 * A payment option row built from a layout that holds a logo, a label and a check image. The
 * attribute constructors read the styled attributes first, then inflate the layout and apply those
 * values, so the fields must be set before initView runs. After that, selected and unSelected swap
 * only the check image.
 */
package com.velritec.txtextract.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.velritec.txtextract.R;

public class PayMethod extends ConstraintLayout {
    private ImageView check;
    private ImageView logo;
    private TextView text;
    private int logoVal = 0;
    private String textVal = "";
    private int checkVal = 0;

    public PayMethod(Context context) {
        super(context);
    }

    public PayMethod(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initTypedArray(context, attrs);
        initView(context);
    }

    public PayMethod(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTypedArray(context, attrs);
        initView(context);
    }

    private void initTypedArray(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PayMethod);
        //获取value
        logoVal = typedArray.getResourceId(1, R.mipmap.alipay);
        //获取value
        textVal = typedArray.getString(2);
        // Each lookup falls back when its attribute is absent: the logo and the check use the
        // given default resources, while the text becomes null when unset.
        checkVal = typedArray.getResourceId(0, R.drawable.checkbox_false);
        //需要回收
        typedArray.recycle();
    }

    private void initView(Context context) {
        // Inflating with attachToRoot true makes this view the parent, so the returned view is
        // this and the lookups search the inflated children.
        View view = LayoutInflater.from(context).inflate(R.layout.pay_method_item_view, this, true);
        logo = (ImageView) view.findViewById(R.id.logo);
        text = (TextView) view.findViewById(R.id.text);
        check = (ImageView) view.findViewById(R.id.check);

        logo.setImageResource(logoVal);
        text.setText(textVal);
        check.setImageResource(checkVal);
    }

    /**
     * Only the image changes and no selection state is kept here, so callers must track which
     * option is chosen.
     */
    public void selected() {
        check.setImageResource(R.drawable.checkbox_true);
    }

    public void unSelected() {
        check.setImageResource(R.drawable.checkbox_false);
    }
}
