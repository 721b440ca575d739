/*
 * Crops one image from the activity-scoped NewDocViewModel list, chosen by the "position"
 * argument. The image is decoded with its stored rotation, shown in the crop view, and can be
 * turned or reset to the full frame. Next writes the cropped bitmap to a cache JPEG and replaces
 * the list entry. When maxSize is 1 it also submits the document through SubmitMgr, gated by VIP
 * status, a free-use counter or a purchase path, and otherwise it just goes back. The purchase
 * path reports back through the "EditFragmentSubmit" fragment result that setListener registers,
 * and a successful conversion routes by job type.
 */
package com.velritec.txtextract.ui.fragment;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.Rotate;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.velritec.txtextract.R;
import com.velritec.txtextract.data.DocViewModel;
import com.velritec.txtextract.data.NewDocViewModel;
import com.velritec.txtextract.data.bean.ImgInfoBean;
import com.velritec.txtextract.databinding.FragmentCropBinding;
import com.velritec.txtextract.mgr.AppMgr;
import com.velritec.txtextract.mgr.SubmitMgr;
import com.velritec.txtextract.ui.dialog.GoogleVipDialog;
import com.velritec.txtextract.utile.FileUtil;
import com.priratra.globallibs.AppUtil;
import com.priratra.globallibs.base.BaseFragment;
import com.priratra.globallibs.business.MainMgr;
import com.priratra.globallibs.entity.JobItemEntity;
import com.priratra.globallibs.file.BitmapUtils;
import com.priratra.globallibs.ui.dialog.Tips;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CropFragment extends BaseFragment {
    private NewDocViewModel newDocViewModel;
    private DocViewModel docViewModel;
    private NavController navController;
    private FragmentCropBinding binding;
    /**
     * Index into newDocViewModel.imgInfoList, read from the arguments in onCreate and defaulting
     * to 0.
     */
    private int position = 0;

    private void initCrop() {
        int type = newDocViewModel.type;
        ImgInfoBean imgInfoBean = newDocViewModel.imgInfoList.get(position);
        // RGB_565 uses 2 bytes per pixel instead of 4, which halves bitmap memory. The stored
        // rotation is applied while decoding so the crop view receives an upright bitmap.
        RequestOptions options = new RequestOptions()
                .format(DecodeFormat.PREFER_RGB_565)
                .transform(new Rotate(imgInfoBean.getRotate()));
        Glide.with(requireContext())
                .setDefaultRequestOptions(options)
                .asBitmap()
                .load(imgInfoBean.getUri())
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        // Glide can deliver after the view is gone, so binding is rechecked inside
                        // runUI before the crop view is used.
                        runUI(() -> {
                            if (binding == null) {
                                return;
                            }

                            // Auto scan is turned on only when the document type is 6.
                            binding.crop.setAutoScanEnable(type == 6);
                            binding.crop.setImageToCrop(resource);
                        });
                        // Returning false lets Glide also deliver the bitmap into the binding.crop
                        // target.
                        return false;
                    }
                })
                .into(binding.crop);
    }

    /**
     * Passes the job to the next screen as Gson JSON under "itemJson". Job types 2, 3 and 6 open
     * the doc screen and 41, 5 and 51 open the OCR screen. Any other type navigates nowhere, so
     * the user stays here.
     */
    private void navByType(JobItemEntity data) {
        String dataStr = new Gson().toJson(data);
        Bundle bundle = new Bundle();
        bundle.putString("itemJson", dataStr);
        if (data.jobtype == 3 || data.jobtype == 2) {
            navController.navigate(R.id.action_cropFragment_to_docFragment, bundle);
        } else if (data.jobtype == 41 || data.jobtype == 5 || data.jobtype == 51) {
            navController.navigate(R.id.action_cropFragment_to_ocrFragment, bundle);
        } else if (data.jobtype == 6) {
            navController.navigate(R.id.action_cropFragment_to_docFragment, bundle);
        }
    }

    private void setClick() {
        binding.back.setOnClickListener(view -> NavHostFragment.findNavController(CropFragment.this).navigateUp());

        binding.turnLeft.setOnClickListener(v -> {
            // 逆时针旋转图片
            try {
                // Rotates the bitmap currently shown by -90 degrees and reloads it, which resets
                // the crop selection. Failures are only logged.
                Bitmap bitmap = BitmapUtils.rotate(binding.crop.getBitmap(), -90);
                binding.crop.setImageToCrop(bitmap);
            } catch (Exception e) {
                AppUtil.e(e.getMessage());
            }

        });

        binding.turnRight.setOnClickListener(v -> {
            // 顺时针旋转图片
            try {
                Bitmap bitmap = BitmapUtils.rotate(binding.crop.getBitmap(), 90);
                binding.crop.setImageToCrop(bitmap);
            } catch (Exception e) {
                AppUtil.e(e.getMessage());
            }
        });
        binding.all.setOnClickListener(v -> {
            // 全图
            try {
                binding.crop.setFullImgCrop();
            } catch (Exception e) {
                AppUtil.e(e.getMessage());
            }
        });
        binding.next.setOnClickListener(v -> {
            try {
                File cache = FileUtil.getCacheFile(requireContext(),
                        System.currentTimeMillis() + ".jpg");
                // try-with-resources closes the stream even if cropping or compressing throws;
                // quality 100 keeps the JPEG at the highest setting.
                try (FileOutputStream outputStream = new FileOutputStream(cache)) {
                    Bitmap crop = binding.crop.crop();
                    crop.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    outputStream.flush();
                }

                // The entry is replaced with a new bean for the cropped file, so the list now
                // points at the cache copy instead of the source.
                newDocViewModel.imgInfoList.set(position, new ImgInfoBean(Uri.fromFile(cache)));
                int maxSize = newDocViewModel.maxSize.getValue();
                if (maxSize == 1) {
                    // 提交
                    int type = newDocViewModel.type;
                    // The free-use key is per document type; type 6 gives "FreeTimes6".
                    String key = "FreeTimes" + type;
                    if (MainMgr.getInstance().isVIP() || SubmitMgr.hasFree(key)) {
                        submit();
                    } else if (AppUtil.isGoogle()) {
                        boolean showad = AppMgr.showAd(type);
                        // The dialog gets "EditFragmentSubmit" as its key, so a successful
                        // purchase or ad flow triggers submit() through the listener in
                        // setListener.
                        GoogleVipDialog.newInstance("EditFragmentSubmit", null, showad)
                                .show(getParentFragmentManager(), "GoogleVipDialog");
                    } else {
                        Tips.tip(requireActivity(), com.priratra.txtextract.gg.R.string.msg_free_exhausted_tip);
                        Bundle bundle = new Bundle();
                        bundle.putString("requestKey", "EditFragmentSubmit");
                        // The VIP screen receives the same request key, so it can also resume the
                        // submit through setListener.
                        navController.navigate(R.id.action_cropFragment_to_vipFragment, bundle);
                    }
                    return;
                }
                NavHostFragment.findNavController(CropFragment.this).navigateUp();
            } catch (IOException e) {
                AppUtil.e(e.getMessage());
                Tips.tip(requireActivity(), com.priratra.txtextract.gg.R.string.errcode_10010);
            } catch (Exception e) {
                AppUtil.e(e.getMessage());
            }
        });
    }

    private void setListener() {
        // Tied to the view lifecycle, so the listener is removed with the view and is registered
        // again when the view is recreated.
        getParentFragmentManager().setFragmentResultListener("EditFragmentSubmit", getViewLifecycleOwner(), (requestKey, result) -> {
            submit();
        });
    }

    /**
     * Shows the loading state until SubmitMgr reports conversion or failure. A successful submit
     * refreshes the activity-scoped DocViewModel so the document list picks up the new job, and a
     * successful conversion navigates by job type.
     */
    private void submit() {
        showLoading();
        SubmitMgr.execute(requireContext(), newDocViewModel, new SubmitMgr.CallBack() {
            @Override
            public void onConverSuccess(JobItemEntity data) {
                // Callbacks may arrive after the fragment has detached, so the UI is only touched
                // while it is added.
                if (!CropFragment.this.isAdded()) {
                    return;
                }
                hideLoading();
                runUI(() -> navByType(data));
            }

            @Override
            public void onSubmitSuccess(Object data) {
                docViewModel.refresh();
            }

            @Override
            public void onFailure(Object data) {
                if (!CropFragment.this.isAdded()) {
                    return;
                }
                hideLoading();
                Tips.tipSysErr(CropFragment.this, data);
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            position = getArguments().getInt("position", 0);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        binding = FragmentCropBinding.inflate(inflater, container, false);
        newDocViewModel = new ViewModelProvider(requireActivity()).get(NewDocViewModel.class);
        docViewModel = new ViewModelProvider(requireActivity()).get(DocViewModel.class);
        navController = NavHostFragment.findNavController(this);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null; // 避免内存泄漏
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // An empty list means there is nothing to crop, and initCrop would fail indexing it, so
        // the fragment pops back straight away.
        if (newDocViewModel.imgInfoList.size() == 0) {
            navController.navigateUp();
            return;
        }
        initCrop();
        setClick();
        setListener();
    }
}
