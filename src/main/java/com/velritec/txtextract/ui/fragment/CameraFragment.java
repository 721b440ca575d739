/*
 * Runs the camera screen: it previews the back camera, lets the user pick a recognition mode from
 * a horizontal snapping list, and collects photos or gallery images into the activity-scoped
 * NewDocViewModel before moving to crop or edit. The selected mode lives in cameraState.type and
 * the card kind in cameraState.idScanType, both as LiveData; their observers clear collected
 * images, set newDocViewModel.maxSize and type, and rebuild the tip and overlay lists. Each
 * capture or pick appends to imgInfoList, and take() advances the per-side prompt or navigates
 * once the list reaches maxSize. Fragment results from the tip host, the VIP flow and
 * IdScanSizeDialog switch batch mode or enter the card-scan page.
 */
package com.velritec.txtextract.ui.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.common.util.concurrent.ListenableFuture;
import com.luck.picture.lib.basic.PictureSelectionModel;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.velritec.txtextract.data.CameraState;
import com.velritec.txtextract.data.NewDocViewModel;
import com.velritec.txtextract.data.bean.ImgInfoBean;
import com.velritec.txtextract.databinding.FragmentCameraBinding;
import com.velritec.txtextract.helper.GlideEngine;
import com.velritec.txtextract.mgr.AppMgr;
import com.velritec.txtextract.ui.activity.BaseMainActivity;
import com.velritec.txtextract.ui.adapter.CameraTypeAdapter;
import com.velritec.txtextract.ui.adapter.PaperScanAdapter;
import com.velritec.txtextract.ui.dialog.GoogleVipDialog;
import com.velritec.txtextract.ui.dialog.IdScanSizeDialog;
import com.velritec.txtextract.utile.FileUtil;
import com.velritec.txtextract.utile.ImageUtil;
import com.velritec.txtextract.utile.ViewUtil;
import com.priratra.globallibs.AppUtil;
import com.priratra.globallibs.permission.PermissionTool;
import com.priratra.globallibs.ui.dialog.Tips;
import com.priratra.langlibs.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * 相机界面
 */
public class CameraFragment extends Fragment {

    /**
     * 绑定的数据视图
     */
    private FragmentCameraBinding binding;

    /**
     * 相机的状态
     */
    private CameraState cameraState;

    /**
     * Scanner Main数据
     */
    private BaseMainActivity.MainState mainState;


    /**
     * 顶层的NavController
     */
    private NavController navController;

    /**
     * 证照扫描的提示导航
     */
    private NavHostFragment navHostFragment;

    /**
     * 证照扫描提示的NavController
     */
    private NavController childNavController;

    /**
     * 识别功能的数据集合
     */
    private NewDocViewModel newDocViewModel;

    /**
     * 证件类型的适配器
     */
    private PaperScanAdapter paperScanAdapter;

    /**
     * 功能类型的适配器
     */
    private CameraTypeAdapter cameraTypeAdapter;

    /**
     * 证件类型对应的提示内容集合
     */
    private List<String> idTipList = new ArrayList<>();

    /**
     * 证件类型对应的显示的扫描框集合
     */
    private List<View> visibleViewList = new ArrayList<>();

    /**
     * 摄像属性类
     */
    private ImageCapture imageCapture;


    /**
     * 标准View的参照
     */
    private float reference = 0;

    /**
     * Builds the binding and looks up the three view models and both nav controllers; the child
     * controller drives the tip pages shown inside tipView.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = FragmentCameraBinding.inflate(inflater, container, false);
        // CameraState is scoped to this fragment, while MainState and NewDocViewModel are scoped
        // to the activity, so the collected images are shared with the crop and edit screens this
        // fragment navigates to.
        cameraState = new ViewModelProvider(this).get(CameraState.class);
        mainState = new ViewModelProvider(requireActivity()).get(BaseMainActivity.MainState.class);
        newDocViewModel = new ViewModelProvider(requireActivity()).get(NewDocViewModel.class);
        // A freshly created view always starts with an empty image list, so images left from an
        // earlier visit are dropped here.
        newDocViewModel.clear();
        navController = NavHostFragment.findNavController(this);
        // The tip pages need a NavHostFragment with id tipView inside this layout; without it the
        // child controller cannot exist, so view creation fails at once.
        navHostFragment = (NavHostFragment) getChildFragmentManager().findFragmentById(com.velritec.txtextract.R.id.tipView);
        if (navHostFragment == null) {
            throw new RuntimeException("navHostFragment为空");
        }
        childNavController = navHostFragment.getNavController();
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Released so the binding is not held past the view; the camera, capture and picker
        // callbacks check for null or isAdded() before touching it.
        binding = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the fragment resumes with images already in the list, take() is re-run with the
        // newest uri, which refreshes the thumbnail and counter or navigates on if the list is
        // already full.
        if (!newDocViewModel.imgInfoList.isEmpty()) {
            take(newDocViewModel.imgInfoList.get(newDocViewModel.imgInfoList.size() - 1).getUri());
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initRecycler must run before setListener, because the scroll listener reads
        // cameraTypeAdapter and the observers write to views the recyclers own.
        initCamera();
        initRecycler();
        initListener();
        setClick();
        setListener();
    }

    /**
     * 初始化摄像头
     */
    private void initCamera() {
        // Uses Camera2 only to check for a back-facing lens; CameraX is then bound only when one
        // exists. If none is found or the query throws, imageCapture stays null and capture()
        // shows the no-camera tip.
        boolean deviceSupportsCamera = false;
        CameraManager cameraManager = (CameraManager) requireContext().getSystemService(Context.CAMERA_SERVICE);
        // 检查是否有后置摄像头
        try {
            String[] cameraIds = cameraManager.getCameraIdList();
            // Stops at the first camera reporting LENS_FACING_BACK; a null facing value is treated
            // as not back-facing.
            for (String cameraId : cameraIds) {
                CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);
                Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                if (facing != null && facing == CameraCharacteristics.LENS_FACING_BACK) {
                    deviceSupportsCamera = true;
                    break;
                }
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }

        if (!deviceSupportsCamera) {
            return;
        }
        final ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(requireContext());
        // The provider future completes asynchronously; the listener runs on the main executor, so
        // it may touch views directly.
        cameraProviderFuture.addListener(() -> {
            // The view may have been destroyed before the provider became ready; binding is null
            // then and nothing is bound.
            if (binding == null) {
                return;
            }
            try {
                ProcessCameraProvider processCameraProvider = cameraProviderFuture.get();
                Preview preview = new Preview.Builder().build();

                CameraSelector cameraSelector = new CameraSelector.Builder()
                        .requireLensFacing(CameraSelector.LENS_FACING_BACK)
                        .build();
                preview.setSurfaceProvider(binding.previewView.getSurfaceProvider());
                imageCapture = new ImageCapture.Builder().build();
                // Preview and ImageCapture are bound to the view lifecycle, so the camera is
                // released when the view is destroyed without extra teardown.
                processCameraProvider.bindToLifecycle(getViewLifecycleOwner(), cameraSelector, imageCapture, preview);
            } catch (ExecutionException | InterruptedException e) {
                // A failed or interrupted provider future leaves imageCapture null, so later
                // capture attempts hit the no-camera tip.
                Tips.tip(requireActivity(), com.priratra.txtextract.gg.R.string.lb_operation_failed);
            }
        }, ContextCompat.getMainExecutor(requireContext()));
    }

    /**
     * 初始化recycler
     */
    private void initRecycler() {
        binding.paperScanRecycler.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false));
        // Card-kind list; its callback hands the adapter's type, which is offset into the
        // 100-based codes used by the idScanType observer.
        paperScanAdapter = new PaperScanAdapter(type -> {
            // Example: adapter type 1 becomes 101, which the idScanType observer maps to id().
            type += 100;
            // Only a change is written, since every idScanType update clears the collected images
            // and rebuilds the tip lists.
            if (cameraState.idScanType.getValue() != type) {
                cameraState.idScanType.setValue(type);
            }
        });
        binding.paperScanRecycler.setAdapter(paperScanAdapter);

        // 设置最左侧和最右侧的空隙
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // Half a screen of padding on both sides lets the first and last mode items scroll to the
        // centre, where LinearSnapHelper settles them.
        int halfScreenWidth = dm.widthPixels / 2;
        binding.typeRecycler.setPadding(halfScreenWidth, 0, halfScreenWidth, 0);
        // Mode click: scrolls the tapped item to the centre, then stores the mode. Modes 4 and 5
        // share adapter position 4, so 5 is folded to 4 before comparing positions.
        cameraTypeAdapter = new CameraTypeAdapter(type -> {
            // 计算滑动的距离
            int typeValue = cameraState.type.getValue();
            if (typeValue == 5) {
                typeValue = 4;
            }
            // Tapping the already selected item does nothing.
            if (typeValue == type) {
                return;
            }
            RecyclerView.LayoutManager layoutManager = binding.typeRecycler.getLayoutManager();
            // Before the list is laid out there is no layout manager to measure with, so the tap
            // is ignored.
            if (layoutManager == null) {
                return;
            }

            // dx is the centre-to-centre distance: half of each end item plus the full width of
            // every item between. Example with 200 px items, from 1 to 3: 100 + 200 + 100 = 400.
            int max = Math.max(type, typeValue);
            int min = Math.min(type, typeValue);
            int dx = 0;
            View view;
            for (int i = min; i <= max; i++) {
                view = layoutManager.findViewByPosition(i);
                // If any item in the range is not currently laid out its width is unknown, so the
                // tap is dropped without scrolling or changing mode.
                if (view == null) {
                    return;
                }
                if (i == min || i == max) {
                    dx += view.getWidth() / 2;
                } else {
                    dx += view.getWidth();
                }
            }

            // Moving to a lower position scrolls left, so the distance turns negative; from 3 to 1
            // gives -400.
            if (typeValue > type) {
                dx *= -1;
            }
            binding.typeRecycler.smoothScrollBy(dx, 0);

            // On the Google build, the card-scan item at position 4 maps to mode 5 instead of 4.
            if (type == 4 && AppUtil.isGoogle()) {
                type = 5;
            }
            cameraState.type.setValue(type);
        });
        binding.typeRecycler.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false));
        binding.typeRecycler.setAdapter(cameraTypeAdapter);
        // Mode 5 has no item of its own, so it is clamped to position 4 when restoring the list.
        binding.typeRecycler.scrollToPosition(Math.min(cameraState.type.getValue(), 4));
        LinearSnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(binding.typeRecycler);
    }

    private void initListener() {
    }

    /**
     * 设置滚动、状态变化和返回结果的监听
     */
    private void setListener() {
        // Runs once after the first layout: a 50 px nudge that then unregisters itself, so the
        // settle passes through the idle-state scroll listener below.
        binding.typeRecycler.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                binding.typeRecycler.smoothScrollBy(50, 0);
                binding.typeRecycler.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // When scrolling stops, whether after a drag, a snap or a programmatic scroll, the centred
        // mode is derived from the scroll offset.
        binding.typeRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 获取水平滚动的偏移量和总范围
                    int horizontalOffset = recyclerView.computeHorizontalScrollOffset();
                    int horizontalRange = recyclerView.computeHorizontalScrollRange();

                    // A zero range means nothing is measured yet; returning early also avoids
                    // dividing by zero.
                    if (horizontalRange == 0) {
                        return;
                    }
                    // Integer division maps the offset fraction onto item positions. Example: 5
                    // items, offset 600, range 1500 gives 5 * 600 / 1500 = 2.
                    int position = cameraTypeAdapter.getItemCount() * horizontalOffset / horizontalRange;
                    if (position == 4 && AppUtil.isGoogle()) {
                        position = 5;
                    }
                    // The equality check keeps an idle scroll that lands on the current item from
                    // refiring the type observer, which would clear the collected images.
                    if (position != cameraState.type.getValue()) {
                        cameraState.type.setValue(position);
                    }
                }
            }
        });

        // 监听功能的选择，更新提示UI
        cameraState.type.observe(getViewLifecycleOwner(), type -> {
            // Mode observer: resets the collected images and overlays for every mode change, then
            // applies the mode's tip page and view model settings.
            binding.oneMore.setVisibility(ViewUtil.boolToVisibility(type == 2 || type == 3));
            binding.paperScanRecycler.setVisibility(ViewUtil.boolToVisibility(type == 4));

            newDocViewModel.clear();
            binding.imgs.setVisibility(View.GONE);
            binding.imgSize.setVisibility(View.GONE);
            binding.idScanPage.setVisibility(View.INVISIBLE);
            // Modes 4 and 5 manage their own tip flow in papers() and googlePapers(), so the
            // generic tip handling and the scan-page reset apply only to modes 0 to 3.
            if (type != 4 && type != 5) {
                cameraState.isIDScan.setValue(false);
                // When AppMgr reports the tip for this mode as disabled, the tip is skipped and
                // the batch toggle is shown for modes 2 and 3; otherwise the tip page covers the
                // screen and the toggle is hidden until the tip is closed.
                if (AppMgr.getInstance().disableOcrTip(type)) {
                    binding.tipView.setVisibility(View.GONE);
                    binding.oneMore.setVisibility(ViewUtil.boolToVisibility(type == 2 || type == 3));
                } else {
                    childNavController.navigate(com.velritec.txtextract.R.id.typeTipFragment);
                    binding.tipView.setVisibility(View.VISIBLE);
                    binding.oneMore.setVisibility(View.GONE);
                }
            }


            // Each mode sets newDocViewModel.type and the batch limit: 0 sets type 3, 1 sets 2, 2
            // sets 51, 3 sets 5, and 4 and 5 both set 6.
            switch (type) {
                case 0:
                    tableRestore();
                    break;
                case 1:
                    docRestore();
                    break;
                case 2:
                    textOcr();
                    break;
                case 3:
                    handwriteOcr();
                    break;
                case 4:
                    papers();
                    break;
                case 5:
                    googlePapers();
                    break;
            }
        });

        // 证件选择
        cameraState.idScanType.observe(getViewLifecycleOwner(), type -> {
            // Card-kind observer: clears the images, then the per-kind method fills idTipList and
            // visibleViewList and sets maxSize to the number of shots that kind needs.
            newDocViewModel.clear();
            binding.imgs.setVisibility(View.GONE);
            binding.imgSize.setVisibility(View.GONE);

            switch (type) {
                case 100:
                    one();
                    break;
                case 101:
                    id();
                    break;
                case 102:
                    bank();
                    break;
                case 103:
                    idBank();
                    break;
                case 104:
                    hukou();
                    break;
                case 105:
                    driving();
                    break;
                case 106:
                    vehicle();
                    break;
                case 107:
                    house();
                    break;
                case 108:
                    diploma();
                    break;
                case 109:
                    degree();
                    break;
                case 110:
                    passport();
                    break;
                case 111:
                    business();
                    break;
                case 112:
                    bill();
                    break;
            }

            // This observer is attached inside the card-kind callback, so it is registered on each
            // card-kind change. True shows the card-scan page with only the first side's overlay;
            // false returns to the mode's tip or list.
            cameraState.isIDScan.observe(getViewLifecycleOwner(), isIDScan -> {
                if (isIDScan) {
                    binding.tipView.setVisibility(View.GONE);
                    binding.paperScanRecycler.setVisibility(View.GONE);
                    binding.back.setVisibility(View.GONE);
                    binding.quit.setVisibility(View.VISIBLE);

                    binding.idScanPage.setVisibility(View.VISIBLE);
                    // All four overlays are hidden first, so only the one for the current side,
                    // chosen by index, is shown.
                    binding.idCardFront.setVisibility(View.GONE);
                    binding.idCardBack.setVisibility(View.GONE);
                    binding.bankNum.setVisibility(View.GONE);
                    binding.greyLine.setVisibility(View.GONE);


                    // Index 0 is the prompt for the first shot; take() moves to later indexes as
                    // images are added.
                    binding.idTip.setText(idTipList.get(0));
                    // Some kinds, such as house() or business(), add no overlay, so the list may
                    // be empty.
                    if (!visibleViewList.isEmpty()) {
                        visibleViewList.get(0).setVisibility(View.VISIBLE);
                    }
                } else {
                    if (cameraState.type.getValue() == 4) {
                        binding.tipView.setVisibility(View.VISIBLE);
                        // The card-kind list returns only while the tip host is on the papers
                        // page; on any other page it stays hidden.
                        if (childNavController.getCurrentDestination() != null && childNavController.getCurrentDestination().getId() == com.velritec.txtextract.R.id.typePapersFragment) {
                            binding.paperScanRecycler.setVisibility(View.VISIBLE);
                        } else {
                            binding.paperScanRecycler.setVisibility(View.GONE);
                        }
                    }
                    // Leaving the scan page in mode 5 reopens the size dialog, whose result
                    // re-enters scanning.
                    if (cameraState.type.getValue() == 5) {
                        IdScanSizeDialog.newInstance().show(getChildFragmentManager(), "IdScanSizeDialog");
                    }
                    binding.back.setVisibility(View.VISIBLE);
                    binding.quit.setVisibility(View.GONE);
                    binding.idScanPage.setVisibility(View.INVISIBLE);
                }
            });
        });

        // 一次性扫描的数量
        newDocViewModel.maxSize.observe(getViewLifecycleOwner(), maxSize -> {
            // Every maxSize update, even to the same value, clears the images; with the list empty
            // the counter reads like 0/9.
            newDocViewModel.clear();
            binding.imgs.setVisibility(View.GONE);
            binding.imgSize.setVisibility(View.GONE);

            binding.imgNumTip.setText(newDocViewModel.imgInfoList.size() + "/" + maxSize);
            // The two toggle backgrounds swap so exactly one of single and batch looks selected.
            if (maxSize == 1) {
                binding.simple.setBackgroundResource(com.velritec.txtextract.R.drawable.simple_batch_selected);
                binding.batch.setBackgroundResource(com.velritec.txtextract.R.drawable.simple_batch_select);
            } else {
                binding.simple.setBackgroundResource(com.velritec.txtextract.R.drawable.simple_batch_select);
                binding.batch.setBackgroundResource(com.velritec.txtextract.R.drawable.simple_batch_selected);
            }
        });


        // 证件扫描的关闭监听
        navHostFragment.getChildFragmentManager().setFragmentResultListener("TypeTipFragmentBack", getViewLifecycleOwner(),
                (requestKey, result) -> {
                    // Closing the generic tip page: mode 4 moves on to the card-kind list, mode 5
                    // goes to the size dialog, and other modes just uncover the camera.
                    if (cameraState.type.getValue() == 4) {
                        childNavController.navigate(com.velritec.txtextract.R.id.typePapersFragment);
                        binding.paperScanRecycler.setVisibility(View.VISIBLE);
                    } else if (cameraState.type.getValue() == 5) {
                        binding.tipView.setVisibility(View.GONE);
                        IdScanSizeDialog.newInstance().show(getChildFragmentManager(), "IdScanSizeDialog");
                    } else {
                        binding.tipView.setVisibility(View.GONE);
                        binding.oneMore.setVisibility(ViewUtil.boolToVisibility(cameraState.type.getValue() == 2 || cameraState.type.getValue() == 3));
                    }
                });


        // 智能识别的关闭监听
        navHostFragment.getChildFragmentManager().setFragmentResultListener("TypePapersFragmentBack", getViewLifecycleOwner(),
                (requestKey, result) -> cameraState.isIDScan.setValue(true));

        // The VIP flow sends this key back after a successful purchase, which switches to batch
        // mode of 9. Closing the papers page ("TypePapersFragmentBack") likewise sets isIDScan to
        // true.
        getParentFragmentManager().setFragmentResultListener("CamearFragmentBatch", getViewLifecycleOwner(),
                (requestKey, result) -> {
                    newDocViewModel.maxSize.setValue(9);
                });

        // Confirming the size dialog enters the card-scan page.
        getChildFragmentManager().setFragmentResultListener("IdScanSizeDialogBack", getViewLifecycleOwner(),
                (requestKey, result) -> {
                    cameraState.isIDScan.setValue(true);
                });


    }

    /**
     * 各个按钮的点击监听
     */
    private void setClick() {
        binding.simple.setOnClickListener(v -> newDocViewModel.maxSize.setValue(1));
        binding.batch.setOnClickListener(v -> {
            // The click proceeds only when ViewUtil.isFastClick() returns true; the same guard
            // protects capture and the thumbnail.
            if (!ViewUtil.isFastClick()) {
                return;
            }
            // Batch mode of 9 requires VIP; otherwise the VIP flow runs with a key whose result
            // listener above sets batch mode afterwards.
            boolean meetRules = mainState.isVip.getValue();
            if (meetRules) {
                newDocViewModel.maxSize.setValue(9);
            } else {
                toVip("CamearFragmentBatch");
            }
        });
        binding.back.setOnClickListener(v -> navController.navigateUp());
        binding.capture.setOnClickListener(v -> {
            if (!ViewUtil.isFastClick()) {
                return;
            }
            capture();
        });
        binding.imgs.setOnClickListener(v -> {
            if (!ViewUtil.isFastClick()) {
                return;
            }
            Bundle bundle = new Bundle();
            // isOne is put in the bundle only when exactly one image has been collected.
            if (newDocViewModel.imgInfoList.size() == 1) {
                bundle.putBoolean("isOne", true);
            }
            navController.navigate(com.velritec.txtextract.R.id.action_cameraFragment_to_editFragment, bundle);
        });
        binding.select.setOnClickListener(v -> {
            // Album permission is asked for on every tap; on denial the tip is shown only while
            // the fragment is still attached.
            PermissionTool.requestAlbum((AppCompatActivity) requireActivity(), success -> {
                if (success) {
                    select();
                } else {
                    if (!isAdded()) {
                        return;
                    }
                    Tips.tip(requireActivity(), R.string.lb_no_permission);
                }
            });
        });
        binding.quit.setOnClickListener(v -> {
            // Leaving the card-scan page runs the isIDScan false branch, restoring the tip or
            // card-kind list.
            cameraState.isIDScan.setValue(false);
        });
    }

    /**
     * 拍照
     */
    private void capture() {
        // Takes one photo into a cache file; the button stays disabled until the save callback
        // reports success or failure.
        if (imageCapture == null) {
            Tips.tip(requireActivity(), R.string.msg_no_camera);
            return;
        }
        // No capture while a tip page covers the camera.
        if (binding.tipView.getVisibility() == View.VISIBLE) {
            return;
        }
        binding.capture.setClickable(false);
        // The file is named from the current time in milliseconds, so successive captures get
        // distinct names.
        File file = FileUtil.getCacheFile(requireContext(), System.currentTimeMillis() + ".jpg");
        ImageCapture.OutputFileOptions outputFileOptions = new ImageCapture.OutputFileOptions.Builder(file).build();
        imageCapture.takePicture(outputFileOptions,
                ContextCompat.getMainExecutor(requireContext()), new ImageCapture.OnImageSavedCallback() {
                    @Override
                    public void onImageSaved(@NonNull ImageCapture.OutputFileResults outputFileResults) {
                        // The save may finish after the view is gone; the result is then dropped.
                        if (binding == null) {
                            return;
                        }
                        // When the list is already full the photo is not added, only the button is
                        // re-enabled.
                        if (newDocViewModel.imgInfoList.size() >= newDocViewModel.maxSize.getValue()) {
                            binding.capture.setClickable(true);
                            return;
                        }
                        Uri uri = outputFileResults.getSavedUri();
                        ImgInfoBean imgInfoBean = new ImgInfoBean(uri);

                        // Card modes 4 and 5 store a -90 rotation with the image.
                        if (cameraState.type.getValue() == 4 || cameraState.type.getValue() == 5) {
                            // 卡片拍照角度
                            imgInfoBean.setRotate(-90);
                        }
                        newDocViewModel.imgInfoList.add(imgInfoBean);
                        binding.capture.setClickable(true);
                        // take() updates the thumbnail and the per-side prompt, or navigates once
                        // this image fills the list.
                        take(uri);
                    }


                    @Override
                    public void onError(@NonNull ImageCaptureException exception) {
                        if (binding != null) {
                            // The button is re-enabled even if the fragment is detached, as long
                            // as the view still exists.
                            binding.capture.setClickable(true);
                        }
                        if (!isAdded()) {
                            return;
                        }
                        Tips.tip(requireActivity(), com.priratra.txtextract.gg.R.string.lb_operation_failed);
                    }
                });
    }

    /**
     * 相册选择
     */
    private void select() {
        // Opens the gallery for up to the remaining slots. Example: batch of 9 with 3 images taken
        // allows 6 picks.
        if (binding.tipView.getVisibility() == View.VISIBLE) {
            return;
        }
        int maxNum = newDocViewModel.maxSize.getValue() - newDocViewModel.imgInfoList.size();
        // Card modes always pick a single image, whatever remains.
        if (cameraState.type.getValue() == 4 || cameraState.type.getValue() == 5) {
            // 证件扫描只能从相册选择一张
            maxNum = 1;
        }
        PictureSelectionModel pictureSelectionModel = PictureSelector.create(this).openGallery(SelectMimeType.ofImage());
        // A limit of 1 uses single mode, which returns on the first tap instead of waiting for
        // confirmation.
        if (maxNum == 1) {
            pictureSelectionModel.setSelectionMode(SelectModeConfig.SINGLE)
                    .isDirectReturnSingle(true);
        } else {
            pictureSelectionModel.isPreviewFullScreenMode(false)
                    .setSelectionMode(SelectModeConfig.MULTIPLE)
                    .setMaxSelectNum(maxNum);
        }
        pictureSelectionModel.setDefaultLanguage(2)
                .setImageEngine(GlideEngine.createGlideEngine())
                .isDisplayCamera(false)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        // The picker may return after the fragment has detached; its results are
                        // ignored then.
                        if (!isAdded()) {
                            return;
                        }
                        for (LocalMedia e : result) {
                            Uri uri;
                            // Below Android Q the path is a file path wrapped into a file URI;
                            // from Q on the path string is parsed as a URI.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                                uri = Uri.fromFile(new File(e.getPath()));
                            } else {
                                uri = Uri.parse(e.getPath());
                            }
                            if (uri == null) {
                                return;
                            }
                            int[] size = ImageUtil.getImageDimensions(requireContext(), uri);
                            // An image over 10000 px on either side shows a tip and stops the
                            // loop; images accepted before it stay in the list.
                            if (size[0] > 10000 || size[1] > 10000) {
                                Tips.tip(requireActivity(), R.string.msg_recognition_limit);
                                break;
                            }
                            ImgInfoBean imgInfoBean = new ImgInfoBean(uri);
                            // Images are only appended here; the thumbnail, counter and navigation
                            // come from take(), which is not called in this callback.
                            newDocViewModel.imgInfoList.add(imgInfoBean);
                        }
                    }


                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * 拍照完成 进入编辑界面
     *
     * @param uri 照片的URI
     */
    private void take(Uri uri) {
        // Once the list holds exactly maxSize images the screen navigates on; otherwise it shows
        // progress and the next side's prompt.
        if (newDocViewModel.imgInfoList.size() == newDocViewModel.maxSize.getValue()) {
            Bundle bundle = new Bundle();
            // A single-image limit goes to cropping; multi-image lists, from batch or multi-side
            // cards, go to the edit screen.
            if (newDocViewModel.maxSize.getValue() == 1) {
                navController.navigate(com.velritec.txtextract.R.id.action_cameraFragment_to_cropFragment, bundle);
            } else {
                // A full batch of 9 also shows a tip naming that limit.
                if (newDocViewModel.imgInfoList.size() == 9) {
                    Tips.tip(requireActivity(), getString(R.string.lb_single_add_no_more_than, "9"));
                }
                navController.navigate(com.velritec.txtextract.R.id.action_cameraFragment_to_editFragment, bundle);
            }
        } else {
            // The thumbnail shows the newest image and the badge shows the count.
            Glide.with(requireContext()).load(uri).into(binding.imgs);
            binding.imgSize.setText(String.valueOf(newDocViewModel.imgInfoList.size()));
            binding.imgNumTip.setText(newDocViewModel.imgInfoList.size() + "/" + newDocViewModel.maxSize.getValue());

            if (cameraState.isIDScan.getValue()) {
                // The count equals the index of the next side's prompt and overlay. Example: after
                // the first identity card shot the count is 1, so tip 2 and the back overlay show.
                int position = newDocViewModel.imgInfoList.size();
                binding.idCardFront.setVisibility(View.GONE);
                binding.idCardBack.setVisibility(View.GONE);
                binding.bankNum.setVisibility(View.GONE);
                binding.greyLine.setVisibility(View.GONE);

                // Mode 5 has no per-side prompt list, so it always shows the single-side tip.
                if (cameraState.type.getValue() == 5) {
                    binding.idTip.setText(R.string.msg_single_side_only_tip1);
                } else {
                    binding.idTip.setText(idTipList.get(position));
                }
                if (!visibleViewList.isEmpty()) {
                    visibleViewList.get(position).setVisibility(View.VISIBLE);
                }
            } else {
                binding.imgs.setVisibility(View.VISIBLE);
                binding.imgSize.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 跳转到会员界面
     *
     * @param requestKey 开通会员后回传结果的key
     */
    private void toVip(String requestKey) {
        // The Google build shows GoogleVipDialog, other builds navigate to the VIP screen; both
        // carry requestKey so the caller's result listener can react.
        if (AppUtil.isGoogle()) {
            GoogleVipDialog.newInstance(requestKey, null, false).show(getParentFragmentManager(), "GoogleVipDialog");
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("requestKey", requestKey);
            navController.navigate(com.velritec.txtextract.R.id.action_cameraFragment_to_vipFragment, bundle);
        }
    }

    /**
     * 功能模式-表格还原
     */
    private void tableRestore() {
        // Table mode: one image, newDocViewModel type 3; the maxSize update clears the list
        // through its observer.
        newDocViewModel.maxSize.setValue(1);
        newDocViewModel.type = 3;
    }


    /**
     * 功能模式-文档还原
     */
    private void docRestore() {
        // Document mode: one image, newDocViewModel type 2.
        newDocViewModel.maxSize.setValue(1);
        newDocViewModel.type = 2;
    }

    /**
     * 功能模式-文本OCR
     */
    private void textOcr() {
        // Text OCR keeps a batch of 9 if already chosen; any other limit becomes 1.
        if (newDocViewModel.maxSize.getValue() != 9) {
            newDocViewModel.maxSize.setValue(1);
        }
        newDocViewModel.type = 51;
    }

    /**
     * 功能模式-手写OCR
     */
    private void handwriteOcr() {
        // Handwriting OCR follows the same batch rule with newDocViewModel type 5.
        if (newDocViewModel.maxSize.getValue() != 9) {
            newDocViewModel.maxSize.setValue(1);
        }
        newDocViewModel.type = 5;
    }

    /**
     * 功能模式-证件扫描
     */
    private void papers() {
        // Card mode 4: the tip host stays visible, showing the card-kind list directly if its tip
        // is disabled, or the generic tip first. Setting idScanType to 100 then runs one() through
        // the card-kind observer.
        binding.tipView.setVisibility(View.VISIBLE);
        if (AppMgr.getInstance().disableOcrTip(4)) {
            childNavController.navigate(com.velritec.txtextract.R.id.typePapersFragment);
            binding.paperScanRecycler.setVisibility(View.VISIBLE);
        } else {
            childNavController.navigate(com.velritec.txtextract.R.id.typeTipFragment);
            binding.paperScanRecycler.setVisibility(View.GONE);
        }
        newDocViewModel.type = 6;
        cameraState.idScanType.setValue(100);
    }

    /**
     * 功能模式-证件扫描
     */
    private void googlePapers() {
        // Mode 5 has no card-kind list: with its tip disabled the size dialog opens at once;
        // otherwise the tip page shows and its close result opens the dialog.
        if (AppMgr.getInstance().disableOcrTip(5)) {
            binding.tipView.setVisibility(View.GONE);
            IdScanSizeDialog.newInstance().show(getChildFragmentManager(), "IdScanSizeDialog");
        } else {
            binding.tipView.setVisibility(View.VISIBLE);
            childNavController.navigate(com.velritec.txtextract.R.id.typeTipFragment);
        }

        newDocViewModel.type = 6;
    }

    /**
     * 证件类型-通用证件
     */
    private void one() {
        // Generic card: one shot and one prompt; the front overlay is added only on non-Google
        // builds, so on Google the overlay list stays empty.
        newDocViewModel.maxSize.setValue(1);
        idTipList.clear();
        visibleViewList.clear();
        idTipList.add(getString(R.string.msg_single_side_only_tip1));
        if (!AppUtil.isGoogle()) {
            visibleViewList.add(binding.idCardFront);
        }
    }

    /**
     * 证件类型-身份证
     */
    private void id() {
        // Identity card: two shots, front then back, with prompts and overlays at matching indexes
        // 0 and 1.
        newDocViewModel.maxSize.setValue(2);
        idTipList.clear();
        visibleViewList.clear();
        idTipList.add(getString(R.string.msg_id_card_scan_tip1));
        idTipList.add(getString(R.string.msg_id_card_scan_tip2));
        visibleViewList.add(binding.idCardFront);
        visibleViewList.add(binding.idCardBack);
    }

    /**
     * 证件类型-银行卡
     */
    private void bank() {
        // Bank card: one shot with the card-number overlay.
        newDocViewModel.maxSize.setValue(1);
        idTipList.clear();
        visibleViewList.clear();
        idTipList.add(getString(R.string.msg_bank_card_scan_tip1));
        visibleViewList.add(binding.bankNum);
    }

    /**
     * 证件类型-卡证
     */
    private void idBank() {
        // Combined scan: three shots in order front, back, bank card; the prompt and overlay lists
        // line up index by index with the image count.
        newDocViewModel.maxSize.setValue(3);
        idTipList.clear();
        visibleViewList.clear();
        idTipList.add(getString(R.string.msg_combination_scan_tip1));
        idTipList.add(getString(R.string.msg_combination_scan_tip2));
        idTipList.add(getString(R.string.msg_combination_scan_tip3));
        visibleViewList.add(binding.idCardFront);
        visibleViewList.add(binding.idCardBack);
        visibleViewList.add(binding.bankNum);
    }

    /**
     * 证件类型-户口本
     */
    private void hukou() {
        // One shot with the grey line overlay, reusing the same prompt string as driving().
        newDocViewModel.maxSize.setValue(1);
        idTipList.clear();
        visibleViewList.clear();
        idTipList.add(getString(com.velritec.txtextract.R.string.msg_driver_license_scan_tip1));
        visibleViewList.add(binding.greyLine);
    }

    /**
     * 证件类型-驾驶证
     */
    private void driving() {
        newDocViewModel.maxSize.setValue(1);
        idTipList.clear();
        visibleViewList.clear();
        idTipList.add(getString(com.velritec.txtextract.R.string.msg_driver_license_scan_tip1));
        visibleViewList.add(binding.greyLine);
    }

    /**
     * 证件类型-行驶证
     */
    private void vehicle() {
        // One shot, grey line overlay, second driver-license prompt.
        newDocViewModel.maxSize.setValue(1);
        idTipList.clear();
        visibleViewList.clear();
        idTipList.add(getString(com.velritec.txtextract.R.string.msg_driver_license_scan_tip2));
        visibleViewList.add(binding.greyLine);
    }

    /**
     * 证件类型-房产证
     */
    private void house() {
        // One shot with no overlay; the prompt is the certificate's name.
        newDocViewModel.maxSize.setValue(1);
        idTipList.clear();
        visibleViewList.clear();
        idTipList.add(getString(R.string.lb_property_ownership_certificate));
    }

    /**
     * 证件类型-毕业证
     */
    private void diploma() {
        newDocViewModel.maxSize.setValue(1);
        idTipList.clear();
        visibleViewList.clear();
        idTipList.add(getString(R.string.lb_diploma));
    }

    /**
     * 证件类型-学位证
     */
    private void degree() {
        newDocViewModel.maxSize.setValue(1);
        idTipList.clear();
        visibleViewList.clear();
        idTipList.add(getString(R.string.lb_graduate_degree_diploma));
    }

    /**
     * 证件类型-护照
     */
    private void passport() {
        // One shot with the grey line overlay.
        newDocViewModel.maxSize.setValue(1);
        idTipList.clear();
        visibleViewList.clear();
        idTipList.add(getString(R.string.lb_passport));
        visibleViewList.add(binding.greyLine);
    }

    /**
     * 证件类型-营业执照
     */
    private void business() {
        newDocViewModel.maxSize.setValue(1);
        idTipList.clear();
        visibleViewList.clear();
        idTipList.add(getString(R.string.lb_business_license));
    }

    /**
     * 证件类型-发票
     */
    private void bill() {
        newDocViewModel.maxSize.setValue(1);
        idTipList.clear();
        visibleViewList.clear();
        idTipList.add(getString(R.string.lb_invoice));
    }

    /**
     * 银行卡的替换位置
     */
    private void initBankNumView() {
        // Copies idScanBorder's layout params, then sizes and places the bank number overlay by
        // multiplying design units by reference. Example: reference 0.5 gives 43 x 359 px with a
        // 87 px left margin.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(binding.idScanBorder.getLayoutParams());
        params.width = (int) (86.0 * reference);
        params.height = (int) (718.0 * reference);
        params.leftMargin = (int) (174.0 * reference);
        params.gravity = Gravity.CENTER_VERTICAL;
        binding.bankNum.setLayoutParams(params);
    }

    /**
     * 身份证背面的替换位置
     */
    private void initCardBackView() {
        // Same scaling for the back overlay: with reference 0.5 it is 89 x 92 px at left 161, top
        // 24.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(binding.idScanBorder.getLayoutParams());
        params.width = (int) (178.0 * reference);
        params.height = (int) (184.0 * reference);
        params.leftMargin = (int) (323.0 * reference);
        params.topMargin = (int) (48.0 * reference);
        binding.idCardBack.setLayoutParams(params);
    }

    /**
     * 身份证正面的替换位置
     */
    private void initCardFrontView() {
        // Same scaling for the front overlay: with reference 0.5 it is 155 x 154 px at left 76,
        // top 275.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(binding.idScanBorder.getLayoutParams());
        params.width = (int) (311.0 * reference);
        params.height = (int) (308.0 * reference);
        params.leftMargin = (int) (153.0 * reference);
        params.topMargin = (int) (550.0 * reference);
        binding.idCardFront.setLayoutParams(params);
    }

}
