/*
 * Shows a consent line made of a checkbox and four text pieces, where the second and fourth pieces
 * open the agreement and the privacy pages. init inflates the layout into this view, finds the
 * children and fills them with default strings. setAgree keeps the checkbox's selected state and
 * the isAgree flag in step, and a click anywhere on the view flips both.
 */
package com.priratra.globallibs.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priratra.globallibs.R;
import com.priratra.globallibs.ui.dialog.H5Dialog;

public class AgreeUserAgreement extends LinearLayout {
    private ImageView checkbox;
    private boolean isAgree = false;
    private  TextView mTextView1;
    private  TextView mTextView2;
    private  TextView mTextView3;
    private  TextView mTextView4;

    public AgreeUserAgreement(Context context) {
        super(context);
        init(context);
    }

    public AgreeUserAgreement(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public boolean isAgree(){
        return isAgree;
    }

    public void setAgree(boolean agree){
        checkbox.setSelected(agree);
        isAgree = agree;
    }

    private void init(Context context) {
        // Passing this with attachToRoot true places the inflated children inside this view, which
        // is why the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.agree_agreement_view, this, true);
         mTextView1 = findViewById(R.id.custom_text_view1);
         mTextView2 = findViewById(R.id.custom_text_view2);
         mTextView3 = findViewById(R.id.custom_text_view3);
         mTextView4 = findViewById(R.id.custom_text_view4);
         checkbox = findViewById(R.id.checkbox);

        // 设置点击事件以切换选中状态
        setOnClickListener(view -> {
            setAgree(!isAgree);
        });

        setText(
            getContext().getString(R.string.i_accept),
            getContext().getString(R.string.privacy_user_agreement_link),
            getContext().getString(R.string.and),
            getContext().getString(R.string.privacy_policy_link)
        );
    }

    /**
     * 设置相关文字
     */
    public void setText(String text1,String text2,String text3,String text4){
        // The padding puts spaces between the pieces: "A", "B", "C", "D" are shown as " A", " B ",
        // "C" and " D". The third piece needs no padding because the second already ends in a
        // space.
        text1 =  " " + text1;
        text2 =  " " + text2 + " ";
        text4 =  " " + text4;
        mTextView1.setText(text1);
        mTextView2.setText(text2);
        mTextView3.setText(text3);
        mTextView4.setText(text4);

        // 点击打开用户协议 / 隐私政策
        mTextView2.setOnClickListener(view -> H5Dialog.getInstance().showAgreement((Activity) getContext()));

        mTextView4.setOnClickListener(view -> H5Dialog.getInstance().showPrivacy((Activity) getContext()));
    }

    /**
     * 设置字体的大小
     * @param textSize 尺寸资源 id
     */
    public void setTextSize(int textSize){
        // The resource is resolved to pixels and applied in PX units, so the size is not scaled a
        // second time.
        mTextView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(textSize));
        mTextView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(textSize));
        mTextView3.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(textSize));
        mTextView4.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(textSize));
    }
}
