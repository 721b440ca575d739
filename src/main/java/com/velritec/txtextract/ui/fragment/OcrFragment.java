/*
 * Shows the OCR result of one job as a swipeable pager of page images with an editable text box
 * for the page in view, and lets the user save, copy, share, rescan or convert that page. The job
 * arrives as JSON under the itemJson argument in onCreate and is handed to OcrResultsViewModel in
 * onViewCreated. It then drives the pager, the title and the page counter. currentPosition,
 * updated by the pager callback, is the index that the arrow buttons, the text watcher, sharing,
 * copying and conversion all read. Edits typed into the box are written back into the view model's
 * result map, and Save asks the view model to persist them.
 */
package com.velritec.txtextract.ui.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.Gson;
import com.velritec.txtextract.R;
import com.velritec.txtextract.data.DocViewModel;
import com.velritec.txtextract.data.OcrResultsViewModel;
import com.velritec.txtextract.data.bean.ImgInfoBean;
import com.velritec.txtextract.databinding.FragmentOcrBinding;
import com.velritec.txtextract.helper.KeyboardStateObserver;
import com.velritec.txtextract.helper.MyException;
import com.velritec.txtextract.mgr.SubmitMgr;
import com.velritec.txtextract.ui.adapter.OcrImgAdapter;
import com.velritec.txtextract.ui.dialog.CopyDialog;
import com.velritec.txtextract.ui.dialog.GoogleVipDialog;
import com.velritec.txtextract.ui.dialog.ShareDialog;
import com.velritec.txtextract.utile.ViewUtil;
import com.priratra.globallibs.AppUtil;
import com.priratra.globallibs.base.BaseFragment;
import com.priratra.globallibs.business.MainMgr;
import com.priratra.globallibs.entity.JobItemEntity;
import com.priratra.globallibs.listener.IGetDataListener;
import com.priratra.globallibs.permission.PermissionTool;
import com.priratra.globallibs.ui.dialog.Tips;

import io.reactivex.rxjava3.internal.observers.BlockingBaseObserver;

public class OcrFragment extends BaseFragment {
    private FragmentOcrBinding binding;
    private NavController navController;
    /**
     * Index of the page in view; only onPageSelected changes it, so buttons and the text watcher
     * always act on the page last selected.
     */
    private int currentPosition = 0;
    private OnBackPressedCallback backListener;
    /**
     * Job parsed from the itemJson argument; stays null when no arguments are given, while
     * onViewCreated and the listeners dereference it, so the fragment needs that argument.
     */
    private JobItemEntity item;
    private OcrImgAdapter adapter;
    private OcrResultsViewModel ocrResultsViewModel;

    private void initListener() {
        // Enabled from creation and registered in setListener against the view lifecycle; system
        // back pops to mainFragment, keeping mainFragment itself on the stack.
        backListener = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                navController.popBackStack(R.id.mainFragment, false);
            }
        };
    }

    private void initPager() {
        adapter = new OcrImgAdapter();
        binding.imgPager.setAdapter(adapter);
        // One page per task; item.tasks also sets the bounds used by the arrow buttons and the
        // page label.
        adapter.submitList(item.tasks);
    }


    private void setClick() {
        binding.back.setOnClickListener(v -> navController.popBackStack(R.id.mainFragment, false));

        binding.save.setOnClickListener(v -> {
            showLoading();
            // Both callbacks return early once the fragment is detached, since requireActivity
            // throws then; otherwise they hide the spinner and show the outcome.
            ocrResultsViewModel.saveModifiedContents(new IGetDataListener<Object>() {
                @Override
                public void onFailure(Object obj) {
                    if (!isAdded()) {
                        return;
                    }
                    hideLoading();
                    Tips.tip(requireActivity(), com.priratra.langlibs.R.string.lb_save_failed);
                }

                @Override
                public void onSuccess(Object obj) {
                    if (!isAdded()) {
                        return;
                    }
                    hideLoading();
                    Tips.tip(requireActivity(), com.priratra.langlibs.R.string.lb_save_success);
                }
            });

        });
        binding.left.setOnClickListener(v -> {
            // Clamped to the first page: on page 0 the index stays 0 instead of passing -1 to the
            // pager.
            int index = currentPosition - 1;
            if (index < 0) {
                index = 0;
            }
            binding.imgPager.setCurrentItem(index);
        });
        binding.right.setOnClickListener(v -> {
            // Clamped to the last page, e.g. with 3 tasks on page 2 the index 3 becomes 2.
            int index = currentPosition + 1;
            if (index >= item.tasks.size()) {
                index = item.tasks.size() - 1;
            }
            binding.imgPager.setCurrentItem(index);
        });
        // Camera permission is requested before navigating to the camera; the result can arrive
        // after the fragment is detached, hence the isAdded guard.
        binding.reScanBtn.setOnClickListener(v -> PermissionTool.requestCamera((AppCompatActivity) requireActivity(), result -> {
            if (!isAdded()) {
                return;
            }
            if (result) {
                navController.navigate(R.id.action_ocrFragment_to_cameraFragment);
            } else {
                Tips.tip(requireActivity(), com.priratra.langlibs.R.string.lb_no_permission);
            }
        }));

        binding.copy.setOnClickListener(v -> {
            ClipboardManager clipboard = (ClipboardManager) requireActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies the whole box, including unsaved edits, with no clip label.
            clipboard.setPrimaryClip(ClipData.newPlainText(null, binding.editText.getText()));
            Tips.tip(requireActivity(), com.priratra.txtextract.gg.R.string.lb_copied);
        });

        binding.toWord.setOnClickListener(v -> {
            // Non-VIP users enter the VIP flow with key OcrFragmentToWord; the parent result
            // listener in setListener runs toWord when that key comes back.
            if (MainMgr.getInstance().isVIP()) {
                toWord();
            } else {
                toVip("OcrFragmentToWord");
            }
        });

        binding.buttonexport.setOnClickListener(v -> {
            // With more than one page a dialog chooses between current and all pages, answered
            // through the ShareDialogCurrent and ShareDialogAll results; a single page is shared
            // directly.
            if (item.tasks.size() > 1) {
                ShareDialog.newInstance().show(getChildFragmentManager(), "ShareDialog");
            } else {
                ocrResultsViewModel.shareTxtFile(requireContext(), currentPosition);
            }

        });

        binding.seletcCopy.setOnClickListener(v -> {
            CopyDialog.newInstance(currentPosition).show(getChildFragmentManager(), "CopyDialog");
        });
    }


    private void setListener() {
        // Bound to the view lifecycle, so the callback is removed when the view is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), backListener);

        ViewUtil.controlKeyboardLayout(binding.motion, binding.scroll, getViewLifecycleOwner());

        KeyboardStateObserver keyboardStateObserver = KeyboardStateObserver.getKeyboardStateObserver(requireActivity(), getViewLifecycleOwner());
        keyboardStateObserver.setKeyboardVisibilityListener(new KeyboardStateObserver.OnKeyboardVisibilityListener() {
            @Override
            public void onKeyboardShow() {

            }

            @Override
            public void onKeyboardHide() {
                binding.editText.clearFocus();
            }
        });

        binding.imgPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Stored first because setText and the label both read the new index.
                currentPosition = position;
                // The label is 1-based: position 0 with 3 tasks reads as page 1 of 3.
                String textPage = getString(com.priratra.langlibs.R.string.lb_page_of, String.valueOf(position + 1), String.valueOf(item.tasks.size()));
                binding.page.setText(textPage);
                setText();
            }
        });

        binding.editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // setText on a page change also fires this watcher, so loaded text is written back
                // too; only ids already in the view model's map are updated, and no new entry is
                // ever added here.
                int id = item.tasks.get(currentPosition).id;
                if (ocrResultsViewModel.getOcrResults().containsKey(id)) {
                    ocrResultsViewModel.putOcrResults(id, s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Share dialog answers arrive on the child manager where ShareDialog is shown.
        getChildFragmentManager().setFragmentResultListener("ShareDialogCurrent", getViewLifecycleOwner(), (requestKey, bundle) -> ocrResultsViewModel.shareTxtFile(requireContext(), currentPosition));
        getChildFragmentManager().setFragmentResultListener("ShareDialogAll", getViewLifecycleOwner(), (requestKey, bundle) -> ocrResultsViewModel.shareTXTFiles(requireContext()));
        // GoogleVipDialog is shown on the parent manager, so its OcrFragmentToWord result is
        // listened for there.
        getParentFragmentManager().setFragmentResultListener("OcrFragmentToWord", getViewLifecycleOwner(), (requestKey, bundle) -> toWord());
    }

    //每页内容的填充
    private void setText() {
        // The subscription is not kept; onNext posts the text through runUI and skips it once the
        // view is destroyed and binding is null.
        ocrResultsViewModel.getTxt(currentPosition).subscribe(new BlockingBaseObserver<String>() {
            @Override
            public void onError(Throwable e) {
                if (!isAdded()) {
                    return;
                }
                // Only MyException errors are shown to the user; any other error is ignored.
                if (e instanceof MyException) {
                    MyException ex = (MyException) e;
                    Tips.tipSysErr(requireActivity(), ex.getReasonObj());
                }
            }

            @Override
            public void onNext(String s) {
                runUI(() -> {
                    if (binding != null) {
                        binding.editText.setText(s);
                    }
                });
            }
        });
    }

    private void setView() {
        binding.title.setText(item.title);
    }

    private void toVip(String requestKey) {
        // Google builds show the VIP dialog over this screen; others navigate to the VIP fragment
        // with the request key in the bundle.
        if (AppUtil.isGoogle()) {
            GoogleVipDialog.newInstance(requestKey, null, false).show(getParentFragmentManager(), "GoogleVipDialog");
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("requestKey", requestKey);
            navController.navigate(R.id.action_ocrFragment_to_vipFragment, bundle);
        }
    }

    private void toWord() {
        showLoading();
        // Converts only the current page, using the url from its query_data; a missing or empty
        // url hides the spinner and ends the call.
        String url = item.tasks.get(currentPosition).query_data.optString("url");
        if (url.isEmpty()) {
            hideLoading();
            return;
        }
        ImgInfoBean bean = new ImgInfoBean(url);
        // Submits conversion type 2 for the image; onSubmitSuccess refreshes the activity-scoped
        // DocViewModel, and onConverSuccess sends the finished job as JSON to docFragment under
        // itemJson.
        SubmitMgr.execute(requireContext(), 2, bean, new SubmitMgr.CallBack() {
            @Override
            public void onFailure(Object obj) {
                hideLoading();
                if (!isAdded()) {
                    return;
                }
                Tips.tipSysErr(requireActivity(), obj);
            }

            @Override
            public void onSubmitSuccess(Object obj) {
                if (!isAdded()) {
                    return;
                }
                DocViewModel viewModel = new ViewModelProvider(requireActivity()).get(DocViewModel.class);
                viewModel.refresh();
            }

            @Override
            public void onConverSuccess(JobItemEntity item) {
                hideLoading();
                if (!isAdded()) {
                    return;
                }
                if (item != null) {
                    Gson gson = new Gson();
                    String json = gson.toJson(item);
                    Bundle bundle = new Bundle();
                    bundle.putString("itemJson", json);
                    runUI(() -> navController.navigate(R.id.docFragment, bundle));
                }
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String itemJson = getArguments().getString("itemJson");
            Gson gson = new Gson();
            item = gson.fromJson(itemJson, JobItemEntity.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentOcrBinding.inflate(inflater, container, false);
        navController = NavHostFragment.findNavController(this);
        // Scoped to this fragment, not the activity.
        ocrResultsViewModel = new ViewModelProvider(this).get(OcrResultsViewModel.class);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so callbacks arriving after the view is gone, such as setText's onNext, see null
        // and do nothing.
        binding = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: the view model gets the job before the pager loads pages, and
        // backListener must exist before setListener registers it.
        ocrResultsViewModel.init(item);
        initPager();
        initListener();
        setView();
        setClick();
        setListener();
    }
}
