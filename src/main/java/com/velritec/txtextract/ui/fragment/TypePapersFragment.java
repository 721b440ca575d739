/*
 * Shows a sample image for the ID scan type held in a shared CameraState, with a tip whose
 * trailing part opens the privacy page, and a button that reports back to the parent fragment.
 * CameraState comes from the grandparent fragment's view model store, so fragments under the same
 * grandparent see the same idScanType. Pressing the button sets an empty TypePapersFragmentBack
 * result on the parent manager, whose listener decides what follows.
 */
package com.velritec.txtextract.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.velritec.txtextract.data.CameraState;
import com.velritec.txtextract.databinding.FragmentTypePapersBinding;
import com.priratra.globallibs.ui.dialog.H5Dialog;
import com.priratra.langlibs.R;

public class TypePapersFragment extends Fragment {
    /**
     * Request key of the empty result sent when the button is pressed.
     */
    public static final String BACK = "TypePapersFragmentBack";
    private FragmentTypePapersBinding binding;
    private CameraState cameraState;

    private void initTip() {
        String textTip0 = getString(R.string.msg_id_scan_txt_un_clickable);
        String textTip1 = getString(com.velritec.txtextract.R.string.lb_id_scan_txt_clickable);
        // The two strings are joined so only the second part is clickable; e.g. with a
        // 10-character first part and a 6-character second, the span covers indices 10 to 16.
        SpannableString spannable = new SpannableString(textTip0 + textTip1);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                H5Dialog.getInstance().showPrivacy(requireActivity());
                widget.setBackground(null);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#ff9f74f5"));
                ds.setUnderlineText(false);
            }
        };
        spannable.setSpan(clickableSpan, textTip0.length(), textTip0.length() + textTip1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        binding.tip.setText(spannable);
        // LinkMovementMethod is needed for the ClickableSpan to receive taps.
        binding.tip.setMovementMethod(LinkMovementMethod.getInstance());
        // Replaces the default highlight drawn behind a tapped span.
        binding.tip.setHighlightColor(Color.parseColor("#00000000"));
    }

    private void setClick() {
        binding.doIt.setOnClickListener(v -> getParentFragmentManager().setFragmentResult(BACK, new Bundle()));
    }

    private void setListener() {
        // Each idScanType from 100 to 112 picks its own sample image, not in the order of the
        // image names, e.g. 103 shows card_09; any other value leaves the current image unchanged.
        cameraState.idScanType.observe(getViewLifecycleOwner(), type -> {
            switch (type) {
                case 100:
                    binding.img.setImageResource(com.velritec.txtextract.R.mipmap.card_01);
                    break;
                case 101:
                    binding.img.setImageResource(com.velritec.txtextract.R.mipmap.card_02);
                    break;
                case 102:
                    binding.img.setImageResource(com.velritec.txtextract.R.mipmap.card_03);
                    break;
                case 103:
                    binding.img.setImageResource(com.velritec.txtextract.R.mipmap.card_09);
                    break;
                case 104:
                    binding.img.setImageResource(com.velritec.txtextract.R.mipmap.card_12);
                    break;
                case 105:
                    binding.img.setImageResource(com.velritec.txtextract.R.mipmap.card_10);
                    break;
                case 106:
                    binding.img.setImageResource(com.velritec.txtextract.R.mipmap.card_11);
                    break;
                case 107:
                    binding.img.setImageResource(com.velritec.txtextract.R.mipmap.card_04);
                    break;
                case 108:
                    binding.img.setImageResource(com.velritec.txtextract.R.mipmap.card_06);
                    break;
                case 109:
                    binding.img.setImageResource(com.velritec.txtextract.R.mipmap.card_13);
                    break;
                case 110:
                    binding.img.setImageResource(com.velritec.txtextract.R.mipmap.card_08);
                    break;
                case 111:
                    binding.img.setImageResource(com.velritec.txtextract.R.mipmap.card_07);
                    break;
                case 112:
                    binding.img.setImageResource(com.velritec.txtextract.R.mipmap.card_14);
                    break;
                default:
                    break;
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentTypePapersBinding.inflate(inflater, container, false);
        // Looked up two levels up, so this fragment must sit at least two fragments deep or
        // requireParentFragment throws.
        cameraState = new ViewModelProvider(requireParentFragment().requireParentFragment()).get(CameraState.class);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTip();
        setClick();
        setListener();
    }
}
