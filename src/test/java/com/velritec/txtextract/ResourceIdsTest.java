package com.velritec.txtextract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.velritec.txtextract.databinding.FragmentMoveBinding;
import com.velritec.txtextract.ui.component.PayMethod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The R classes in the sources keep their values: the packaged resources must answer to them
 * (public.xml, and the anim/attr swap around aapt 1).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourceIdsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void givenIdsNameTheirResources() {
        Resources res = context.getResources();
        assertEquals("anim/dialog_in", name(res, R.anim.dialog_in));
        assertEquals("attr/price", name(res, R.attr.price));
        assertEquals("style/Theme.TxtExtractClient", name(res, R.style.Theme_TxtExtractClient));
        assertEquals("layout/fragment_preview", name(res, com.velritec.pdflibs.R.layout.fragment_preview));
        assertEquals("layout/recyclerview_resultitem", name(res, com.priratra.ocr.R.layout.recyclerview_resultitem));
        assertEquals("color/gnt_white", name(res, com.priratra.enlibs.R.color.gnt_white));
    }

    @Test
    public void bindingFindsItsViewsOrNamesTheMissingOne() {
        FragmentMoveBinding binding = FragmentMoveBinding.inflate(LayoutInflater.from(context));
        assertEquals(R.id.recycle, binding.recycle.getId());
        NullPointerException e = assertThrows(NullPointerException.class,
                () -> FragmentMoveBinding.bind(new FrameLayout(context)));
        assertEquals("Missing required view with ID: com.velritec.txtextract:id/back", e.getMessage());
    }

    @Test
    public void payMethodReadsItsAttributesInStyleableOrder() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.text, "WeChat Pay")
                .addAttribute(R.attr.logo_src, "@mipmap/wechat")
                .build();
        PayMethod method = new PayMethod(context, attrs);
        assertEquals("WeChat Pay", text(method, R.id.text));
        ImageView logo = method.findViewById(R.id.logo);
        assertEquals(R.mipmap.wechat, shadowOf(logo.getDrawable()).getCreatedFromResId());
    }

    private static String name(Resources res, int id) {
        return res.getResourceTypeName(id) + "/" + res.getResourceEntryName(id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
