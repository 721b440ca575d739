/*
 * Lets the user review the pages held in the activity-scoped NewDocViewModel by paging through
 * them, rotating, cropping and adding pages, and then submit them as a job. Submitting first
 * checks VIP status or a free use; when neither applies, a VIP dialog or the VIP screen is shown,
 * and the "EditFragmentSubmit" fragment result resumes the flow. The flow writes each page's
 * rotation into a new cached JPEG, one page at a time, replacing the list entries, then passes the
 * model to SubmitMgr. On success it opens the result screen chosen by job type. currentPosition,
 * kept by the pager callback, is the page that the arrow, rotate and crop buttons act on.
 */
package com.velritec.txtextract.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.Rotate;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.velritec.txtextract.data.DocViewModel;
import com.velritec.txtextract.data.NewDocViewModel;
import com.velritec.txtextract.data.bean.ImgInfoBean;
import com.velritec.txtextract.databinding.FragmentEditBinding;
import com.velritec.txtextract.mgr.AppMgr;
import com.velritec.txtextract.mgr.SubmitMgr;
import com.velritec.txtextract.ui.adapter.EditImgAdapter;
import com.velritec.txtextract.ui.dialog.GoogleVipDialog;
import com.velritec.txtextract.utile.FileUtil;
import com.velritec.txtextract.utile.ViewUtil;
import com.priratra.globallibs.AppUtil;
import com.priratra.globallibs.base.BaseFragment;
import com.priratra.globallibs.business.MainMgr;
import com.priratra.globallibs.entity.JobItemEntity;
import com.priratra.globallibs.listener.IExecListener;
import com.priratra.globallibs.ui.dialog.Tips;
import com.priratra.globallibs.ui.dialog.TopTipDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class EditFragment extends BaseFragment {

    /**
     * Index of the page on screen; changed only by onPageSelected and starting at the first page.
     */
    private int currentPosition = 0;
    /**
     * Shown for 3000 ms from onCreate and closed in onDestroyView in case it is still up.
     */
    private TopTipDialog topTipDialog;
    private FragmentEditBinding binding;
    /**
     * Activity-scoped job data, refreshed once the submit call reports success.
     */
    private DocViewModel docViewModel;
    /**
     * Shared with the crop and add-photo screens, which receive only a page index.
     */
    private NewDocViewModel newDocViewModel;
    private EditImgAdapter adapter;
    private NavController navController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created in onCreate rather than with the view, so it appears once per fragment instance
        // and not again each time the view is recreated.
        topTipDialog = TopTipDialog.newInstance(getString(com.priratra.langlibs.R.string.lb_click_to_edit));
        topTipDialog.showByTime(requireActivity(), 3000);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentEditBinding.inflate(inflater, container, false);

        // 使用AndroidX兼容的ViewModel获取方式
        docViewModel = new ViewModelProvider(requireActivity()).get(DocViewModel.class);
        newDocViewModel = new ViewModelProvider(requireActivity()).get(NewDocViewModel.class);
        navController = NavHostFragment.findNavController(this);

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (topTipDialog != null) {
            topTipDialog.close();
        }

        binding = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initPager();
        initListener();
        setClick();
        setListener();
    }

    private void initPager() {
        // The adapter reads the shared image list directly; tapping a page opens the crop screen
        // with that page's index.
        adapter = new EditImgAdapter(newDocViewModel.imgInfoList, position -> {
            if (!ViewUtil.isFastClick()) {
                return;
            }

            // 使用导航组件跳转到裁剪界面
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            navController.navigate(com.velritec.txtextract.R.id.action_editFragment_to_cropFragment, bundle);
        });
        binding.pager.setAdapter(adapter);
    }

    private void initListener() {
    }

    private void initView() {
        // The add button shows only while there is room, for example maxSize 9 with 9 images hides
        // it.
        if (newDocViewModel.maxSize.getValue() > newDocViewModel.imgInfoList.size()) {
            binding.add.setVisibility(View.VISIBLE);
        } else {
            binding.add.setVisibility(View.GONE);
        }
    }

    /**
     * The job is passed as JSON under "itemJson", which DocFragment reads back. Types 2, 3 and 6
     * open the document screen, types 41, 5 and 51 open the OCR screen, and any other type stays
     * on this screen.
     */
    private void navByType(JobItemEntity item) {
        String itemjson = new Gson().toJson(item);
        Bundle bundle = new Bundle();
        bundle.putString("itemJson", itemjson);

        if (item.jobtype == 3 || item.jobtype == 2) {
            navController.navigate(com.velritec.txtextract.R.id.action_editFragment_to_docFragment, bundle);
        } else if (item.jobtype == 41 || item.jobtype == 5 || item.jobtype == 51) {
            navController.navigate(com.velritec.txtextract.R.id.action_editFragment_to_ocrFragment, bundle);
        } else if (item.jobtype == 6) {
            navController.navigate(com.velritec.txtextract.R.id.action_editFragment_to_docFragment, bundle);
        }
    }

    private void next() {
        // Free uses are counted per document type; type 3 gives the key "FreeTimes3".
        String key = "FreeTimes" + newDocViewModel.type;
        if (!MainMgr.getInstance().isVIP()
                && !SubmitMgr.hasFree(key)) {
            if (AppUtil.isGoogle()) {
                // The dialog gets the same request key that the result listener in setListener
                // waits for.
                GoogleVipDialog
                        .newInstance("EditFragmentSubmit",
                                null,
                                AppMgr.showAd(newDocViewModel.type))
                        .show(getParentFragmentManager(), "GoogleVipDialog");
            } else {
                // Non-Google builds show the exhausted-free tip and open the VIP screen, which
                // returns under the same request key.
                Tips.tip(requireActivity(), com.priratra.txtextract.gg.R.string.msg_free_exhausted_tip);
                Bundle bundle = new Bundle();
                bundle.putString("requestKey", "EditFragmentSubmit");
                navController.navigate(com.velritec.txtextract.R.id.action_editFragment_to_vipFragment, bundle);
            }
        } else {
            recursiveRotateBitmap(0);
        }
    }

    /**
     * Handles the pages strictly in order, starting each one only after the previous file has been
     * written, and submits once pos reaches the list size; an empty list submits at once. A failed
     * page hides loading and ends the chain, so nothing is submitted.
     */
    private void recursiveRotateBitmap(int pos) {
        showLoading();
        if (pos == newDocViewModel.imgInfoList.size()) {
            submit();
            return;
        }
        ImgInfoBean xbitmap = newDocViewModel.imgInfoList.get(pos);
        rotateBitmap(xbitmap, uri -> {
            // The entry is replaced by a bean built only from the new file's URI, because the
            // rotation is now part of the saved pixels.
            newDocViewModel.imgInfoList.set(pos, new ImgInfoBean(uri));
            recursiveRotateBitmap(pos + 1);
        });
    }

    /**
     * Loads the image through Glide with the bean's rotation applied and writes it as a JPEG at
     * quality 100 into the cache directory, named by the current time in milliseconds. It then
     * passes the file URI on.
     */
    private void rotateBitmap(ImgInfoBean xbitmap, IExecListener<Uri> listener) {
        Glide.with(requireContext())
                .asBitmap()
                .load(xbitmap.getUri())
                .transform(new Rotate(xbitmap.getRotate()))
                .into(new CustomTarget<Bitmap>() {
                    // The bitmap is used only inside onResourceReady, so there is nothing to
                    // release here.
                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        hideLoading();
                        if (isAdded()) {
                            Tips.tip(requireActivity(), com.priratra.txtextract.gg.R.string.errcode_10010);
                        }
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // If the fragment has detached, the chain stops here without calling the
                        // listener.
                        if (!isAdded()) {
                            return;
                        }
                        try {
                            File file = FileUtil.getCacheFile(requireContext(), System.currentTimeMillis() + ".jpg");
                            FileOutputStream out = new FileOutputStream(file);
                            resource.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            out.flush();
                            out.close();
                            // Hands the written file on, which lets recursiveRotateBitmap move to
                            // the next page.
                            listener.onSuccess(Uri.fromFile(file));
                        } catch (IOException e) {
                            hideLoading();
                            if (isAdded()) {
                                Tips.tip(requireActivity(), com.priratra.txtextract.gg.R.string.errcode_10010);
                            }
                        }
                    }
                });
    }

    private void setClick() {
        binding.back.setOnClickListener(view -> {
            navController.navigateUp();
        });
        binding.left.setOnClickListener(view -> {
            // Clamped at the first page, so "left" on page 0 stays on page 0.
            int pos = currentPosition - 1;
            if (pos < 0) {
                pos = 0;
            }
            binding.pager.setCurrentItem(pos);
        });

        binding.right.setOnClickListener(view -> {
            int size = newDocViewModel.imgInfoList.size();
            int pos = currentPosition + 1;
            // Clamped at the last page: with 3 pages on index 2, pos becomes 3 and is set back to
            // 2.
            if (pos >= size) {
                pos = size - 1;
            }
            binding.pager.setCurrentItem(pos);
        });

        binding.add.setOnClickListener(view -> {
            navController.navigate(com.velritec.txtextract.R.id.action_editFragment_to_addPhotoFragment);
        });

        binding.turnLeft.setOnClickListener(view -> {
            // The adapter keeps the rotation for the current page; it is written into the image
            // only at submit.
            adapter.turnLeft(currentPosition);
        });

        binding.turnRight.setOnClickListener(view -> {
            adapter.turnRight(currentPosition);
        });

        binding.crop.setOnClickListener(view -> {
            if (!ViewUtil.isFastClick()) {
                return;
            }

            Bundle bundle = new Bundle();
            bundle.putInt("position", currentPosition);
            navController.navigate(com.velritec.txtextract.R.id.action_editFragment_to_cropFragment, bundle);
        });

        binding.next.setOnClickListener(view -> {
            if (!ViewUtil.isFastClick()) {
                return;
            }
            next();
        });
    }

    private void setListener() {
        binding.pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                // Shows a one-based count, for example position 0 of 4 pages reads "[  1/4  ]".
                binding.pagetextView.setText("[  " + (1 + position) + "/" + newDocViewModel.imgInfoList.size() + "  ]");
            }
        });

        // 添加Fragment结果监听
        getParentFragmentManager().setFragmentResultListener(
                "EditFragmentSubmit",
                getViewLifecycleOwner(),
                (requestKey, bundle) -> {
                    recursiveRotateBitmap(0);
                }
        );
    }

    private void submit() {
        // onSubmitSuccess refreshes the job list, onConverSuccess hides loading and navigates on
        // the UI thread, and onFailure hides loading and shows the error.
        SubmitMgr.execute(requireContext(), newDocViewModel, new SubmitMgr.CallBack() {
            @Override
            public void onConverSuccess(JobItemEntity item) {
                hideLoading();
                runUI(() -> {
                    navByType(item);
                });
            }

            @Override
            public void onFailure(Object errcode) {
                hideLoading();
                Tips.tipSysErr(EditFragment.this, errcode);
            }

            @Override
            public void onSubmitSuccess(Object data) {
                docViewModel.refresh();
            }
        });
    }
}
