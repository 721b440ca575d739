/*
 * Collects images for the shared document list, either by taking photos with CameraX through the
 * back camera or by picking them from the gallery. New images wait in addImgInfoList and are only
 * merged into NewDocViewModel.imgInfoList, which is scoped to the activity, when addFinish runs,
 * and the merge also navigates back. take() decides after each image whether to keep collecting
 * (batch mode) or finish at once (single mode, or when capacity is reached). Gallery picks do not
 * call take() directly; onResume replays it for the last pending image. Switching between single
 * and batch mode discards the pending images.
 */
package com.velritec.txtextract.ui.fragment;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.bumptech.glide.Glide;
import com.google.common.util.concurrent.ListenableFuture;
import com.luck.picture.lib.basic.PictureSelectionModel;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.velritec.txtextract.data.NewDocViewModel;
import com.velritec.txtextract.data.bean.ImgInfoBean;
import com.velritec.txtextract.databinding.FragmentAddPhotoBinding;
import com.velritec.txtextract.helper.GlideEngine;
import com.velritec.txtextract.helper.State;
import com.velritec.txtextract.utile.FileUtil;
import com.velritec.txtextract.utile.ImageUtil;
import com.velritec.txtextract.utile.ViewUtil;
import com.priratra.globallibs.permission.PermissionTool;
import com.priratra.globallibs.ui.dialog.Tips;
import com.priratra.langlibs.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * The pending list is a field of the fragment rather than of the view, so it is not cleared in
 * onDestroyView.
 */
public class AddPhotoFragment extends Fragment {
    private AddPhotoState addPhotoState;
    private NewDocViewModel newDocViewModel;
    private NavController navController;
    private FragmentAddPhotoBinding binding;
    private List<ImgInfoBean> addImgInfoList = new ArrayList<>();
    private ImageCapture imageCapture;

    /**
     * Merges the pending images into the activity-scoped list that other screens read, then pops
     * back.
     */
    private void addFinish() {
        newDocViewModel.imgInfoList.addAll(addImgInfoList);
        navController.navigateUp();
    }

    /**
     * Writes a photo to a cache file with a timestamp name and then hands its URI to take(). If no
     * back camera was bound, imageCapture is still null and only a tip is shown.
     */
    private void capture() {
        if (imageCapture == null) {
            Tips.tip(requireActivity(), R.string.msg_no_camera);
            return;
        }

        // The button is re-enabled in the save callbacks, which keeps a second tap from starting an
        // overlapping capture.
        binding.capture.setClickable(false);

        File file = FileUtil.getCacheFile(requireContext(),
                System.currentTimeMillis() + ".jpg");
        ImageCapture.OutputFileOptions outputOptions = new ImageCapture.OutputFileOptions.Builder(file).build();

        imageCapture.takePicture(outputOptions, ContextCompat.getMainExecutor(requireContext()),
                new ImageCapture.OnImageSavedCallback() {
                    @Override
                    public void onError(@NonNull ImageCaptureException error) {
                        if (!AddPhotoFragment.this.isAdded()) {
                            return;
                        }

                        if (binding != null) {
                            binding.capture.setClickable(true);
                        }
                        // The button is unlocked only while the view exists, since binding is null
                        // after onDestroyView.
                        Tips.tip(AddPhotoFragment.this.requireActivity(), com.priratra.txtextract.gg.R.string.lb_operation_failed);
                    }

                    @Override
                    public void onImageSaved(@NonNull ImageCapture.OutputFileResults output) {
                        // The save can complete after the view is destroyed, when binding is null.
                        if (binding == null || !AddPhotoFragment.this.isAdded()) {
                            return;
                        }

                        // When the shared list is already full, the saved file is not added and
                        // the button is just unlocked. This check counts only the shared list, not
                        // the pending images.
                        int s = newDocViewModel.maxSize.getValue();
                        if (newDocViewModel.imgInfoList.size() >= s) {
                            binding.capture.setClickable(true);
                            return;
                        }

                        Uri uri = output.getSavedUri();
                        ImgInfoBean imgInfoBean = new ImgInfoBean(uri);
                        addImgInfoList.add(imgInfoBean);
                        binding.capture.setClickable(true);
                        take(uri);
                    }
                });
    }

    /**
     * Binds CameraX only if some camera reports LENS_FACING_BACK; otherwise imageCapture stays
     * null and capture() shows the no-camera tip.
     */
    private void initCamera() {
        boolean hasBackCamera = false;
        CameraManager cameraManager = (CameraManager) requireContext().getSystemService(Context.CAMERA_SERVICE);
        try {
            for (String id : cameraManager.getCameraIdList()) {
                CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(id);
                Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                if (facing != null && facing == CameraCharacteristics.LENS_FACING_BACK) {
                    hasBackCamera = true;
                    break;
                }
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }

        if (!hasBackCamera) {
            return;
        }
        ListenableFuture<ProcessCameraProvider> cameraProviderFuture =
                ProcessCameraProvider.getInstance(requireContext());
        // The provider future may finish after the view is gone, so the listener checks binding
        // before it touches the preview.
        cameraProviderFuture.addListener(() -> {
            if (binding == null) {
                return;
            }

            try {
                ProcessCameraProvider cameraProvider = cameraProviderFuture.get();
                Preview preview = new Preview.Builder().build();
                CameraSelector cameraSelector = new CameraSelector.Builder()
                        .requireLensFacing(CameraSelector.LENS_FACING_BACK)
                        .build();
                preview.setSurfaceProvider(binding.previewView.getSurfaceProvider());
                imageCapture = new ImageCapture.Builder().build();
                // Binding to the view lifecycle owner ties the camera use cases to this fragment's
                // view, so CameraX stops them when the view is destroyed.
                cameraProvider.bindToLifecycle(getViewLifecycleOwner(),
                        cameraSelector, imageCapture, preview);
            } catch (ExecutionException | InterruptedException e) {
                Tips.tip(requireActivity(), com.priratra.txtextract.gg.R.string.lb_operation_failed);
            }

        }, ContextCompat.getMainExecutor(requireContext()));
    }

    /**
     * s is the number of free slots: maxSize minus the images already shared minus the pending
     * ones. For example, maxSize 9 with 2 shared and 3 pending gives 4. Single mode picks one
     * image and returns at once, while batch mode caps the selection at s.
     */
    private void select() {
        int s = newDocViewModel.maxSize.getValue() - newDocViewModel.imgInfoList.size() - addImgInfoList.size();
        PictureSelectionModel selection = PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage());

        if (addPhotoState.isSingle.getValue()) {
            selection.setSelectionMode(SelectModeConfig.SINGLE).isDirectReturnSingle(true);
        } else {
            selection.isPreviewFullScreenMode(false)
                    .setSelectionMode(SelectModeConfig.MULTIPLE)
                    .setMaxSelectNum(s);
        }
        selection.setDefaultLanguage(2)
                .setImageEngine(GlideEngine.createGlideEngine())
                .isDisplayCamera(false)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        if (!AddPhotoFragment.this.isAdded()) {
                            return;
                        }

                        for (LocalMedia media : result) {
                            Uri uri;
                            // Below Android Q the picker path is a file path and is wrapped as a
                            // file URI; from Q onward it is parsed as a URI string.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                                uri = Uri.fromFile(new File(media.getPath()));
                            } else {
                                uri = Uri.parse(media.getPath());
                            }
                            // A null URI ends processing of all remaining results; images added
                            // before it stay pending.
                            if (uri == null) {
                                return;
                            }
                            int[] dim = ImageUtil.getImageDimensions(requireContext(), uri);
                            // An image wider or taller than 10000 pixels shows a limit tip and
                            // stops the loop. Earlier images in the same result stay added and
                            // later ones are dropped.
                            if (dim[0] > 10000 || dim[1] > 10000) {
                                Tips.tip(requireActivity(), R.string.msg_recognition_limit);
                                break;
                            }
                            ImgInfoBean imgInfoBean = new ImgInfoBean(uri);
                            addImgInfoList.add(imgInfoBean);
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    private void setClick() {
        binding.simple.setOnClickListener(v -> addPhotoState.isSingle.setValue(true));
        binding.batch.setOnClickListener(v -> addPhotoState.isSingle.setValue(false));
        binding.back.setOnClickListener(v -> navController.navigateUp());
        binding.capture.setOnClickListener(v -> {
            // The handler proceeds only when ViewUtil.isFastClick() returns true.
            if (!ViewUtil.isFastClick()) {
                return;
            }

            capture();
        });
        // The thumbnail only becomes visible after something is pending, and tapping it finishes
        // early with what has been collected.
        binding.imgs.setOnClickListener(v -> {
            if (!ViewUtil.isFastClick()) {
                return;
            }

            Bundle result = new Bundle();
            if (newDocViewModel.imgInfoList.size() == 1) {
                result.putBoolean("isOne", true);
            }
            addFinish();
        });

        binding.select.setOnClickListener(v -> {
            // The gallery opens only after the album permission is granted. The denial tip is
            // skipped if the fragment has detached in the meantime.
            PermissionTool.requestAlbum((AppCompatActivity) requireActivity(), success -> {
                if (success) {
                    select();
                } else {
                    if (!AddPhotoFragment.this.isAdded()) {
                        return;
                    }

                    Tips.tip(requireActivity(), R.string.lb_no_permission);
                }
            });
        });
    }

    private void setListener() {
        addPhotoState.isSingle.observe(getViewLifecycleOwner(), isSingle -> {
            // Changing mode throws away pending images and resets the count, so images gathered
            // under one mode never finish under the other.
            addImgInfoList.clear();
            addPhotoState.addSize.postValue(addImgInfoList.size());
            if (isSingle) {
                binding.simple.setBackgroundResource(com.velritec.txtextract.R.drawable.simple_batch_selected);
                binding.batch.setBackgroundResource(com.velritec.txtextract.R.drawable.simple_batch_select);
            } else {
                binding.simple.setBackgroundResource(com.velritec.txtextract.R.drawable.simple_batch_select);
                binding.batch.setBackgroundResource(com.velritec.txtextract.R.drawable.simple_batch_selected);
            }
        });

        addPhotoState.addSize.observe(getViewLifecycleOwner(), addSize -> {
            // The thumbnail and its count badge are shown only while at least one image is
            // pending.
            if (addSize > 0) {
                binding.imgs.setVisibility(View.VISIBLE);
                binding.imgSize.setVisibility(View.VISIBLE);
            } else {
                binding.imgs.setVisibility(View.GONE);
                binding.imgSize.setVisibility(View.GONE);
            }
        });
    }

    /**
     * In batch mode, collecting continues until the pending count equals the free capacity
     * (maxSize minus shared count). Each step updates the badge and shows the latest image as the
     * thumbnail. For example, with maxSize 9, 3 shared and batch mode, the sixth pending image
     * makes 6 == 6, so the else branch finishes. In single mode the first image always goes to the
     * else branch.
     */
    private void take(Uri uri) {
        if (addImgInfoList.size() != newDocViewModel.maxSize.getValue() - newDocViewModel.imgInfoList.size() && !addPhotoState.isSingle.getValue()) {
            addPhotoState.addSize.setValue(addImgInfoList.size());

            Glide.with(requireContext())
                    .load(uri)
                    .into(binding.imgs);
            binding.imgSize.setText(String.valueOf(addImgInfoList.size()));
        } else {
            if (newDocViewModel.imgInfoList.size() == 9) {
                Tips.tip(requireActivity(), getString(R.string.lb_single_add_no_more_than, "9"));
            }
            // If the shared list is already full, the fragment pops back without merging, so the
            // pending images are not added.
            if (newDocViewModel.imgInfoList.size() >= newDocViewModel.maxSize.getValue()) {
                navController.navigateUp();
                return;
            }
            addFinish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        binding = FragmentAddPhotoBinding.inflate(inflater, container, false);
        // The mode state is scoped to this fragment, while NewDocViewModel is scoped to the
        // activity so the collected images reach other screens, such as CropFragment.
        addPhotoState = new ViewModelProvider(this).get(AddPhotoState.class);
        newDocViewModel = new ViewModelProvider(requireActivity()).get(NewDocViewModel.class);
        navController = NavHostFragment.findNavController(this);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null; // 避免内存泄漏
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-runs the keep-or-finish decision for the newest pending image. This is how gallery
        // picks, which only append to the list, update the badge or finish.
        if (!addImgInfoList.isEmpty()) {
            take(addImgInfoList.get(addImgInfoList.size() - 1).getUri());
        }
    }

    @Override
    public void onViewCreated(@androidx.annotation.NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initCamera();
        setClick();
        setListener();
    }

    /**
     * Per-screen UI state. It starts in single mode with no pending images.
     */
    public static class AddPhotoState extends ViewModel {
        public State<Boolean> isSingle = new State<>(true);
        public State<Integer> addSize = new State<>(0);
    }
}
