/*
 * Shows a finished job's result in a tabbed pager and lets the user export the result file. The
 * job item arrives as JSON in the arguments. initPager resolves the document URL, first fetching a
 * JSON pointer when the result URL ends in ".txt", and then _initPager builds the pages. For
 * jobtype 6 the file is downloaded once at setup and handed to a single PDF page; for other types,
 * export downloads the file when it is first needed. realFile is shared by both downloads, so a
 * finished download is reused by later exports.
 */
package com.velritec.txtextract.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.Gson;
import com.velritec.pdflibs.PdfPreViewFragment;
import com.velritec.txtextract.databinding.FragmentDocBinding;
import com.velritec.txtextract.ui.dialog.GoogleVipDialog;
import com.velritec.txtextract.utile.ViewUtil;
import com.priratra.globallibs.AppUtil;
import com.priratra.globallibs.base.BaseFragment;
import com.priratra.globallibs.business.MainMgr;
import com.priratra.globallibs.entity.JobItemEntity;
import com.priratra.globallibs.file.FileInfo;
import com.priratra.globallibs.file.FileUtil;
import com.priratra.globallibs.listener.IGetDataListener;
import com.priratra.globallibs.misc.HelperFunc;
import com.priratra.globallibs.misc.ShareUtil;
import com.priratra.globallibs.ui.dialog.Tips;
import com.priratra.langlibs.R;

import java.io.File;

import org.json.JSONObject;

public class DocFragment extends BaseFragment {

    private FragmentDocBinding binding;

    /**
     * Parsed in onCreate from the "itemJson" argument; every later step reads item.jobtype and
     * item.tasks, so that argument is required.
     */
    private JobItemEntity item;
    /**
     * Starts as the first task's result_url and is replaced by the resolved "url" when the result
     * is a .txt pointer; share downloads from whatever it holds then.
     */
    private String fileUrl;
    /**
     * Local copy of the result file, set by either download callback; once it is set, share skips
     * downloading.
     */
    private File realFile;

    private PdfPreViewFragment pdfPreViewFragment;
    // 导航控制器
    private NavController navController;
    /**
     * Built in initListener and registered in setListener against the view lifecycle owner, so it
     * is removed together with the view.
     */
    private OnBackPressedCallback backListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String itemJson = getArguments().getString("itemJson");
            item = new Gson().fromJson(itemJson, JobItemEntity.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentDocBinding.inflate(inflater, container, false);

        // 初始化导航控制器
        navController = NavHostFragment.findNavController(this);

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Async callbacks can arrive after this, so the URL callback checks binding before it
        // touches the pager.
        binding = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initListener must run before setListener, because setListener registers the backListener
        // that initListener creates.
        initPager();
        initListener();
        setView();
        setClick();
        setListener();
    }

    private void _initPager(String docUrl) {
        binding.viewPager.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public int getItemCount() {
                // 如果是PDF类型，只显示一页；其他情况显示两页
                return item.jobtype == 6 ? 1 : 2;
            }

            @Override
            public Fragment createFragment(int position) {
                // The first task's source image, shown on the second page beside the converted
                // document.
                String imgUrl = item.tasks.get(0).query_data.optString("url");
                if (item.jobtype == 6) {
                    // Kept so the download callback can load the file. It stays null until the
                    // pager creates this page, and the callback skips the load while it is null;
                    // a file downloaded before that is handed over here.
                    pdfPreViewFragment = new PdfPreViewFragment();
                    pdfPreViewFragment.load(realFile);
                    return pdfPreViewFragment;
                }

                // Page 0 is the converted document and page 1 is the source image; tabOld selects
                // page 0 and tabNew selects page 1.
                if (position == 0) {
                    return DocPreviewFragment.newInstance(docUrl);
                } else {
                    return DocImageFragment.newInstance(imgUrl);
                }
            }
        });

        if (item.jobtype == 6) {
            // pdf类型，调用PDF预览界面
            showLoading();
            FileInfo fileInfo = FileUtil.getFileInfo(docUrl);

            // Saves under the job title with the extension taken from the URL; the saved path
            // comes back as the success value.
            HelperFunc.downloadFile(docUrl, item.title, fileInfo.fileExt, new IGetDataListener<String>() {
                @Override
                public void onSuccess(String object) {
                    // Stored before posting to the UI thread, so an export pressed afterwards
                    // shares this file instead of downloading again.
                    realFile = new File(object);
                    hideLoading();
                    runUI(() -> {
                        if (pdfPreViewFragment == null) return;
                        pdfPreViewFragment.load(realFile);
                    });
                }

                @Override
                public void onFailure(Object errcode) {
                    hideLoading();
                    if (isAdded()) {
                        Tips.tipSysErr(requireActivity(), errcode);
                    }
                }
            });
        }
    }

    /**
     * Picks the tab label from the job type, for example 3 gives btn_xls and 1, 2 or any unlisted
     * type gives btn_doc; every branch overwrites the initial value.
     */
    private String getTypeStr() {
        String ret = getString(R.string.btn_doc);
        switch (item.jobtype) {
            case 6:
                ret = getString(R.string.btn_pdf);
                break;
            case 3:
                ret = getString(R.string.btn_xls);
                break;
            case 1:
            case 2:
            default:
                ret = getString(R.string.btn_doc);
                break;
        }
        return ret;
    }

    private void initListener() {
        // 返回键回调，在 setListener 中注册
        backListener = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Pops back to mainFragment without removing it, so every screen above the main
                // one is dropped in a single step.
                navController.popBackStack(com.velritec.txtextract.R.id.mainFragment, false);
            }
        };
    }

    private void initPager() {
        // Swiping is off, so pages change only through the two tabs.
        binding.viewPager.setUserInputEnabled(false);
        fileUrl = item.tasks.get(0).result_url;
        // Tests whether the URL ends in ".txt": for "x/a.txt" the length is 7 and lastIndexOf
        // returns 3, which equals 7 - 4.
        if (fileUrl.lastIndexOf(".txt") == fileUrl.length() - 4) {
            // 请求地址获取真实地址
            HelperFunc.getURLJson(fileUrl, new IGetDataListener<JSONObject>() {
                @Override
                public void onSuccess(JSONObject object) {
                    // The "url" field becomes fileUrl, so export downloads the real document
                    // rather than the pointer.
                    String url = object.optString("url");
                    fileUrl = url;
                    runUI(() -> {
                        if (binding != null) {
                            _initPager(url);
                        }
                    });
                }

                @Override
                public void onFailure(Object errcode) {
                    if (isAdded()) {
                        Tips.tipSysErr(requireActivity(), errcode);
                    }
                }
            });
        } else {
            _initPager(fileUrl);
        }

    }

    private void setClick() {
        binding.back.setOnClickListener(v -> {
            // Save leaves the screen the same way as back; the file is already stored on the
            // server side of the job.
            navController.popBackStack(com.velritec.txtextract.R.id.mainFragment, false);
        });
        binding.save.setOnClickListener(v -> {
            navController.popBackStack(com.velritec.txtextract.R.id.mainFragment, false);
        });
        binding.tabNew.setOnClickListener(v -> {
            binding.viewPager.setCurrentItem(1);
        });
        binding.tabOld.setOnClickListener(v -> {
            binding.viewPager.setCurrentItem(0);
        });
        binding.export.setOnClickListener(v -> {
            if (!ViewUtil.isFastClick()) {
                return;
            }
            // VIP users share at once; others get a dialog or the VIP screen carrying the request
            // key "DocFragmentExport", and the result listener in setListener shares when that key
            // returns.
            if (MainMgr.getInstance().isVIP()) {
                share();
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("requestKey", "DocFragmentExport");
                if (AppUtil.isGoogle()) {
                    GoogleVipDialog.newInstance("DocFragmentExport", null, false)
                            .show(getParentFragmentManager(), "GoogleVipDialog");
                } else {
                    navController.navigate(com.velritec.txtextract.R.id.action_docFragment_to_vipFragment, bundle);
                }
            }
        });
    }

    private void setListener() {
        // Tied to the view lifecycle, so the system back key is handled only while this view
        // exists.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), backListener);

        binding.viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // 根据当前页更新标签选中状态
                if (position == 0) {
                    // Keeps the tab highlight in step with the page, including page changes made
                    // by setCurrentItem from the tab clicks.
                    binding.tabNew.setSelected(false);
                    binding.tabOld.setSelected(true);
                } else {
                    binding.tabNew.setSelected(true);
                    binding.tabOld.setSelected(false);
                }
            }
        });

        // Uses the same key that both VIP paths are given, so a completed purchase resumes the
        // export.
        getParentFragmentManager().setFragmentResultListener(
                "DocFragmentExport",
                getViewLifecycleOwner(),
                (key, bundle) -> {
                    share();
                }
        );
    }

    private void setView() {
        binding.title.setText(item.title);
        // A PDF job has only one page, so the second tab is hidden and the remaining tab is
        // labelled PDF.
        if (item.jobtype == 6) {
            binding.tabOld.setText(R.string.btn_pdf);
            binding.tabNew.setVisibility(View.GONE);
        } else {
            binding.tabOld.setVisibility(View.VISIBLE);
            binding.tabOld.setText(getTypeStr());
        }
    }

    /**
     * Shows loading, then shares realFile if it exists; otherwise it downloads the file, stores it
     * and calls itself again, and that second pass finds realFile set and shares. On failure
     * loading is hidden and an error tip is shown.
     */
    private void share() {
        showLoading();
        if (realFile != null) {
            hideLoading();
            if (isAdded()) {
                ShareUtil.shareFile(requireActivity(), realFile);
            }
        } else {
            // 下载到本地
            FileInfo fileInfo = FileUtil.getFileInfo(fileUrl);
            HelperFunc.downloadFile(fileUrl, item.title, fileInfo.fileExt, new IGetDataListener<String>() {
                @Override
                public void onSuccess(String object) {
                    realFile = new File(object);
                    share();
                }

                @Override
                public void onFailure(Object errcode) {
                    hideLoading();
                    if (isAdded()) {
                        Tips.tipSysErr(requireActivity(), errcode);
                    }
                }
            });
        }
    }
}
