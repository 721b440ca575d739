/*
 * Lets the user pick a destination folder for the documents whose ids arrive in the "moveIds"
 * argument, then moves them with JobMgr.moveJob. The picker list comes from a DocViewModel of its
 * own, shown as a grid or a list according to the saved preference, and the user can create a new
 * folder through InputDialog. After a successful move it refreshes the activity-scoped
 * DocViewModel and navigates back. The DocViewModel callback is added in setListener and removed
 * in onDestroyView, so a rebuilt view does not leave the old callback registered.
 */
package com.velritec.txtextract.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.velritec.txtextract.R;
import com.velritec.txtextract.data.DocViewModel;
import com.velritec.txtextract.databinding.FragmentMoveBinding;
import com.velritec.txtextract.mgr.AppMgr;
import com.velritec.txtextract.ui.adapter.DocAdapter;
import com.velritec.txtextract.ui.dialog.InputDialog;
import com.priratra.globallibs.AppUtil;
import com.priratra.globallibs.business.JobMgr;
import com.priratra.globallibs.business.TagMgr;
import com.priratra.globallibs.entity.JobItemEntity;
import com.priratra.globallibs.listener.IGetDataListener;
import com.priratra.globallibs.ui.dialog.Tips;

public class MoveFragment extends Fragment {

    private FragmentMoveBinding binding;
    private DocAdapter.CallBack docAdapterCallBack;
    private DocViewModel docViewModel;
    private DocViewModel.CallBack docViewModelCallBack;
    private DocAdapter adapter;
    private int[] moveIds;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The ids to move, read once when the fragment is created and passed unchanged to
            // moveJob.
            moveIds = getArguments().getIntArray("moveIds");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        binding = FragmentMoveBinding.inflate(inflater, container, false);
        // A list of its own, so the filter set here leaves the activity's document list as it is;
        // it keeps the saved order of that list (5 by name, 0 by time). Id 0 is the same id used
        // as the move target when nothing is selected.
        docViewModel = new ViewModelProvider(this).get(DocViewModel.class);
        docViewModel.refreshByOrderType(AppMgr.getInstance().isNameSort() ? 5 : 0);
        docViewModel.refreshByTagId(0);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
        // Pairs with the add in setListener; the ViewModel is scoped to the fragment and outlives
        // this view.
        docViewModel.callBacks.remove(docViewModelCallBack);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initListener();
        initRecycle();
        setSort();
        setClick();
        setListener();
        // Issued last, after the observer and callback are in place.
        docViewModel.refreshByTitle("");
    }

    private void initListener() {
        // 在任务回调监听中获取调用是否成功,以及导致失败的原因
        docViewModelCallBack = new DocViewModel.CallBack() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure(Object o) {
                Tips.tipSysErr(MoveFragment.this, o);
            }
        };

        // 点击事件
        docAdapterCallBack = new DocAdapter.CallBack() {
            @Override
            public void onFailure(Object o) {
                Tips.tipSysErr(MoveFragment.this, o);
            }

            @Override
            public void onItemClick(JobItemEntity jobItemEntity, boolean b) {

            }

            @Override
            public void onItemCountChange(int i) {

            }
        };
    }

    private void initRecycle() {
        adapter = new DocAdapter(false, true, true,
                docAdapterCallBack);
        // Starts as a three-column grid; setSort then applies the saved layout.
        binding.recycle.setLayoutManager(new GridLayoutManager(requireContext(), 3));
        binding.recycle.setAdapter(adapter);
        binding.recycle.setItemAnimator(null);
    }

    private void setClick() {
        binding.back.setOnClickListener(v -> {
            NavHostFragment.findNavController(this).navigateUp();
        });

        binding.sort.setOnClickListener(v -> {
            // Flips the adapter mode and saves the opposite as the icon preference. Example: in
            // list mode getIsList() is true, so changeSort(false) switches to grid, and
            // setIconSort(true) stores the grid choice.
            adapter.changeSort(!adapter.getIsList());
            AppMgr.getInstance().setIconSort(!adapter.getIsList());

            if (adapter.getIsList()) {
                binding.sort.setImageResource(R.drawable.list_sorting);
                binding.recycle.setLayoutManager(new LinearLayoutManager(requireContext()));
            } else {
                binding.sort.setImageResource(R.drawable.icon_sorting);
                binding.recycle.setLayoutManager(new GridLayoutManager(requireContext(), 3));
            }
        });

        binding.newFolder.setOnClickListener(v -> {
            var title = getString(com.priratra.langlibs.R.string.btn_new_folder);
            var dialog = InputDialog.newInstance(title, "InputDialogNewFolderOK");
            dialog.show(getChildFragmentManager(), "InputDialog");
        });

        binding.move.setOnClickListener(v -> {
            var selecteds = adapter.selecteds;
            // Only one target is used: with several folders selected, the first one the iterator
            // returns is taken.
            int targetId = selecteds.isEmpty() ? 0 : selecteds.iterator().next().id;
            // Looked up before the async call, while the fragment is surely attached, because
            // requireActivity is not usable after detach.
            DocViewModel listViewModel = new ViewModelProvider(requireActivity()).get(DocViewModel.class);
            JobMgr.getInstance().moveJob(moveIds, targetId, new IGetDataListener<Object>() {
                @Override
                public void onSuccess(Object o) {
                    // Refreshes the activity's list even after detach so it stays current, but
                    // navigates only while attached.
                    listViewModel.refresh();
                    if (!isAdded()) return;
                    AppUtil.run(requireActivity(), () -> {
                        NavHostFragment.findNavController(MoveFragment.this).navigateUp();
                    });
                }

                @Override
                public void onFailure(Object o) {
                    Tips.tipSysErr(MoveFragment.this, o);
                }
            });
        });
    }

    private void setListener() {
        docViewModel.callBacks.add(docViewModelCallBack);
        docViewModel.docPagedList.observe(getViewLifecycleOwner(), list -> {
            adapter.submitList(list);
            // Selection is cleared on each new list, so a kept selection never refers to an item
            // from an earlier list.
            adapter.selecteds.clear();
        });

        getChildFragmentManager().setFragmentResultListener("InputDialogNewFolderOK",
                getViewLifecycleOwner(), (requestKey, result) -> {
                    String title = result.getString("title");
                // 创建名称为title的任务标签
                    TagMgr.getInstance().createTag(title, new IGetDataListener<Integer>() {
                        @Override
                        public void onSuccess(Integer tagId) {
                            // Reloads this picker so the new folder appears as a move target.
                            docViewModel.refresh();
                        }

                        @Override
                        public void onFailure(Object o) {
                            Tips.tipSysErr(MoveFragment.this, o);
                        }
                    });
                });
    }

    private void setSort() {
        // The icon preference maps to grid mode (changeSort(false)), and its absence to list mode,
        // matching how the sort button stores it.
        if (AppMgr.getInstance().isIconSort()) {
            adapter.changeSort(false);
            binding.sort.setImageResource(R.drawable.icon_sorting);
            binding.recycle.setLayoutManager(new GridLayoutManager(requireContext(), 3));
        } else {
            adapter.changeSort(true);
            binding.sort.setImageResource(R.drawable.list_sorting);
            binding.recycle.setLayoutManager(new LinearLayoutManager(requireContext()));
        }
    }
}
