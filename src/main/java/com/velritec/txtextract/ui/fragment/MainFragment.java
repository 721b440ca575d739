/*
 * Runs the home screen that lists documents and folders from the shared DocViewModel, in a grid or
 * a list, with sort, search, multi-select and folder modes that can be switched on and off. The
 * mode flags live in MainFragmentStates, which is scoped to this fragment, while their observers,
 * set up per view in setListener, turn each change into bar animations, icon highlights and the
 * enabled state of a back-press callback that closes modes. onViewCreated has to run initAnim and
 * initListener before initRecycle and setListener, because the adapter and the observers use the
 * animators and callbacks those two build. Folder, rename, merge and delete open child dialogs
 * whose results come back by request key and call TagMgr or JobMgr, reloading the list on success.
 * Camera and VIP need a login first, and resume through parent fragment results once the login
 * screen reports back.
 */
package com.velritec.txtextract.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.velritec.txtextract.R;
import com.velritec.txtextract.data.DocViewModel;
import com.velritec.txtextract.databinding.FragmentMainBinding;
import com.velritec.txtextract.helper.State;
import com.velritec.txtextract.mgr.AppMgr;
import com.velritec.txtextract.ui.activity.BaseMainActivity;
import com.velritec.txtextract.ui.adapter.DocAdapter;
import com.velritec.txtextract.ui.dialog.GoogleVipDialog;
import com.velritec.txtextract.ui.dialog.InputDialog;
import com.velritec.txtextract.ui.dialog.TipDialog;
import com.velritec.txtextract.utile.AnimUtil;
import com.velritec.txtextract.utile.ViewUtil;
import com.priratra.globallibs.AppUtil;
import com.priratra.globallibs.base.BaseFragment;
import com.priratra.globallibs.business.JobMgr;
import com.priratra.globallibs.business.TagMgr;
import com.priratra.globallibs.entity.JobItemEntity;
import com.priratra.globallibs.listener.IGetDataListener;
import com.priratra.globallibs.permission.PermissionTool;
import com.priratra.globallibs.ui.dialog.Tips;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

public class MainFragment extends BaseFragment {
    private DocAdapter adapter;
    private DocViewModel docViewModel;
    private NavController navController;
    /**
     * Set by initAnim and read and cleared only by the select observer in setListener.
     */
    private boolean skipNavShow;
    /**
     * navShow slides the bottom menu out and then the nav bar in, and menuShow does the reverse.
     * Both are rebuilt in initAnim for each new view, because they hold that view's widgets.
     */
    private AnimatorSet navShow;
    private AnimatorSet menuShow;
    /**
     * Height animators for the sort and search bars, started by the sort and search observers.
     */
    private ValueAnimator sortBarGone;
    private ValueAnimator sortBarVisible;
    private ValueAnimator searchBarGone;
    private ValueAnimator searchBarVisible;
    private FragmentMainBinding binding;
    /**
     * Activity-scoped login and VIP state, shared with the activity and its other screens.
     */
    private BaseMainActivity.MainState mainState;
    /**
     * Scoped to this fragment, so the mode flags outlive a destroyed view and are shown again by
     * the next view's observers.
     */
    private MainFragmentStates mStates;
    /**
     * Kept as fields so that onDestroyView can unregister the same instances that setListener
     * registered.
     */
    private OnBackPressedCallback backPressedCallback;
    private DocViewModel.CallBack docViewModelCallBack;
    private DocAdapter.CallBack docAdapterCallBack;

    /**
     * Holds the mode flags. Nothing here keeps sort and search apart, because the click handlers
     * in setClick do that.
     */
    public static class MainFragmentStates extends ViewModel {
        public final State<Boolean> sort = new State<>(false);
        public final State<Boolean> select = new State<>(false);
        public final State<Boolean> search = new State<>(false);
        public final State<Boolean> folder = new State<>(false);
        public final State<String> title = new State<>("");

        /**
         * True while any mode is on. The observers pass this to the back callback, so a back press
         * is taken here only while there is a mode to close.
         */
        public boolean getBackEnabled() {
            return select.getValue() || sort.getValue() || search.getValue() || folder.getValue();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The binding is non-null from here until onDestroyView, and the async callbacks test it
        // for null before touching views.
        binding = FragmentMainBinding.inflate(inflater, container, false);
        navController = NavHostFragment.findNavController(this);
        // Taken from the activity scope, so its list of callBacks outlives this view. That is why
        // the callback is removed in onDestroyView.
        docViewModel = new ViewModelProvider(requireActivity()).get(DocViewModel.class);
        mStates = new ViewModelProvider(this).get(MainFragmentStates.class);
        mainState = new ViewModelProvider(requireActivity()).get(BaseMainActivity.MainState.class);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The callback outlives the view on the activity dispatcher, so it must be removed or it
        // would keep consuming back presses.
        backPressedCallback.remove();
        // Unregistering stops DocViewModel from calling into a view that is gone.
        docViewModel.callBacks.remove(docViewModelCallBack);
        // Cleared so that animator listeners and runUI lambdas that fire later see null and
        // return.
        binding = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initAnim and initListener must come first, because initRecycle hands the adapter
        // callback to DocAdapter and setListener starts the animators and registers the callbacks.
        initAnim();
        initListener();
        initRecycle();
        // Runs after initRecycle, because iconSort and listSort change the adapter and the
        // RecyclerView.
        setSort();
        setClick();
        setListener();
    }

    /**
     * A disabled action is drawn at half opacity and stops taking taps. Passing true restores full
     * opacity and clickability.
     */
    private void setAlphaAndClickable(boolean isClickable, View... views) {
        for (var v : views) {
            v.setAlpha(isClickable ? 1.0f : 0.5f);
            v.setClickable(isClickable);
        }
    }

    private void initListener() {
        // Starts out disabled. Each mode observer enables it through getBackEnabled.
        backPressedCallback = new OnBackPressedCallback(false) {
            @Override
            public void handleOnBackPressed() {
                // One press closes sort, search and select together. Folder mode is left only by a
                // later press that finds all three off, so folder plus select takes two presses to
                // reach the top level.
                if (mStates.sort.getValue() || mStates.select.getValue() || mStates.search.getValue()) {
                    mStates.sort.setValue(false);
                    mStates.search.setValue(false);
                    // select is written only when it is on, so its observer is not run again for a
                    // value that is already off.
                    if (mStates.select.getValue()) {
                        mStates.select.setValue(false);
                    }
                    return;
                }
                // Does the same as the back button: the folder observer hides the back button and
                // resets the title, and tag id 0 reloads the top level.
                mStates.folder.setValue(false);

                docViewModel.refreshByTagId(0);
            }
        };
        docViewModelCallBack = new DocViewModel.CallBack() {
            @Override
            public void onFailure(Object error) {
                // The result may arrive off the main thread, so the spinner is stopped on the UI
                // thread, and only if the view still exists.
                runUI(() -> {
                    if (binding == null) {
                        return;
                    }

                    if (binding.refresh.isRefreshing()) {
                        binding.refresh.setRefreshing(false);
                    }
                });

                // The error tip is shown even when the view is already gone.
                Tips.tipSysErr(MainFragment.this, error);
            }

            @Override
            public void onSuccess() {
                runUI(() -> {
                    if (binding == null) {
                        return;
                    }

                    if (binding.refresh.isRefreshing()) {
                        binding.refresh.setRefreshing(false);
                    }
                });
            }
        };
        docAdapterCallBack = new DocAdapter.CallBack() {
            @Override
            public void onFailure(Object error) {
                Tips.tipSysErr(MainFragment.this, error);
            }

            @Override
            public void onItemClick(JobItemEntity entity, boolean isLong) {
                // The handler goes on only when ViewUtil.isFastClick() returns true.
                if (!ViewUtil.isFastClick()) {
                    return;
                }

                // A long press recomputes the four selection actions from the whole current
                // selection. All four start disabled, so an empty selection leaves them all off.
                // Example: one document enables rename, move and delete. Two documents enable
                // move, merge and delete. Two items, one of them a tag, enable move, merge and
                // delete, then the tag loop turns move and merge off, leaving only delete.
                if (isLong) {
                    int size = adapter.selecteds.size();

                    setAlphaAndClickable(false, binding.rename, binding.move, binding.merge, binding.delete);

                    if (size == 1) {
                        setAlphaAndClickable(true, binding.rename, binding.move, binding.delete);
                    } else if (size > 1) {
                        setAlphaAndClickable(true, binding.move, binding.merge, binding.delete);
                    }

                    for (var selected : adapter.selecteds) {
                        if (selected.isTag) {
                            setAlphaAndClickable(false, binding.move, binding.merge);
                            break;
                        }
                    }

                    // Inside a folder, merge stays disabled for any selection size.
                    if (mStates.folder.getValue()) {
                        setAlphaAndClickable(false, binding.merge);
                    }
                    return;
                }

                // A tap on a tag opens it as a folder: the title is set before the folder flag,
                // and the list is reloaded with that tag's id.
                if (entity.isTag) {
                    mStates.title.setValue(entity.title);
                    mStates.folder.setValue(true);
                    docViewModel.refreshByTagId(entity.id);
                    return;
                }

                // The whole entity goes to the target screen as Gson JSON under "itemJson".
                var docStr = new Gson().toJson(entity);
                Bundle bundle = new Bundle();
                bundle.putString("itemJson", docStr);

                // jobtype chooses the destination: 2, 3 and 6 open the doc screen, and 4, 5, 41
                // and 51 open the OCR screen. Any other value does nothing.
                if (entity.jobtype == 3 || entity.jobtype == 2) {
                    navController.navigate(R.id.action_mainFragment_to_docFragment, bundle);
                } else if (entity.jobtype == 4 || entity.jobtype == 5 || entity.jobtype == 41 || entity.jobtype == 51) {
                    navController.navigate(R.id.action_mainFragment_to_ocrFragment, bundle);
                } else if (entity.jobtype == 6) {
                    navController.navigate(R.id.action_mainFragment_to_docFragment, bundle);
                }
            }

            @Override
            public void onItemCountChange(int count) {
                // A count of zero or less shows both empty-list hints.
                if (count > 0) {
                    binding.nullTip.setVisibility(View.GONE);
                    binding.nullTip2.setVisibility(View.GONE);
                } else {
                    binding.nullTip.setVisibility(View.VISIBLE);
                    binding.nullTip2.setVisibility(View.VISIBLE);
                }
            }
        };
    }

    private void initRecycle() {
        adapter = new DocAdapter(docAdapterCallBack);
        // Starts as a three-column grid. setSort then replaces the layout manager with the one the
        // saved preference asks for.
        binding.recycle.setLayoutManager(new GridLayoutManager(requireContext(), 3));
        binding.recycle.setAdapter(adapter);
        // With no item animator, list changes show up without the default change animations.
        binding.recycle.setItemAnimator(null);
    }

    /**
     * Applies both saved preferences. Each method called here writes its preference back, and the
     * two sort-order methods also reload the list.
     */
    private void setSort() {
        if (AppMgr.getInstance().isNameSort()) {
            nameSort();
        } else {
            timeSort();
        }

        if (AppMgr.getInstance().isIconSort()) {
            iconSort();
        } else {
            listSort();
        }
    }

    private void setClick() {
        // Leaves folder mode in the same way as a back press does.
        binding.back.setOnClickListener((view) -> {
            mStates.folder.setValue(false);
            docViewModel.refreshByTagId(0);
        });

        binding.btnVip.setOnClickListener((view) -> {
            if (!ViewUtil.isFastClick()) {
                return;
            }

            // Without a login, this opens the login screen with request key "MainFragmentToVip".
            // The parent result listener at the end of setListener maps that key back to toVip.
            if (mainState.isLogin.getValue()) {
                toVip();
            } else {
                var fKey = "MainFragmentToVip";
                Bundle vipBundle = new Bundle();
                vipBundle.putString("requestKey", fKey);
                navController.navigate(R.id.action_mainFragment_to_loginFragment, vipBundle);
            }
        });

        binding.newFolder.setOnClickListener((view) -> {
            var title = getString(com.priratra.langlibs.R.string.btn_new_folder);
            // The dialog returns the entered name under "InputDialogNewFolderOK", which is handled
            // in setListener.
            InputDialog.newInstance(title, "InputDialogNewFolderOK").show(getChildFragmentManager(), "InputDialog");
        });

        // Opening the sort bar closes the search bar, and the search handler does the same the
        // other way round, so at most one of the two bars is open.
        binding.sort.setOnClickListener((view) -> {
            if (mStates.sort.getValue()) {
                mStates.sort.setValue(false);
            } else {
                mStates.sort.setValue(true);
                if (mStates.search.getValue()) {
                    mStates.search.setValue(false);
                }
            }
        });

        binding.select.setOnClickListener((view) -> {
            if (mStates.select.getValue()) {
                mStates.select.setValue(false);
            } else {
                mStates.select.setValue(true);
            }
        });

        binding.search.setOnClickListener((view) -> {
            if (mStates.search.getValue()) {
                mStates.search.setValue(false);
            } else {
                mStates.search.setValue(true);
                if (mStates.sort.getValue()) {
                    mStates.sort.setValue(false);
                }
            }
        });

        binding.iconSort.setOnClickListener((view) -> iconSort());
        binding.listSort.setOnClickListener((view) -> listSort());
        binding.nameSort.setOnClickListener((view) -> nameSort());
        binding.timeSort.setOnClickListener((view) -> timeSort());

        // The empty listeners still make these bars clickable, so a tap on them is used up and
        // does not reach the list beneath.
        binding.bottomNav.setOnClickListener((view) -> {
        });

        binding.bottomMenu.setOnClickListener((view) -> {
        });

        binding.rename.setOnClickListener((view) -> {
            String hint = getString(com.priratra.langlibs.R.string.btn_rename);
            // The result handler renames the first item of adapter.selecteds. Rename is enabled
            // only while exactly one item is selected.
            InputDialog.newInstance(hint, "InputDialogRenameOK").show(getChildFragmentManager(), "InputDialog");
        });

        binding.move.setOnClickListener((view) -> {
            if (!ViewUtil.isFastClick()) {
                return;
            }


            // The ids are copied in the iteration order of selecteds. The array has exactly size()
            // slots, and the loop calls next() exactly that many times.
            var entitys = adapter.selecteds;
            var iter = entitys.iterator();
            var infos = new int[entitys.size()];
            for (var i = 0; i < entitys.size(); i++) {
                infos[i] = iter.next().id;
            }

            Bundle bundle = new Bundle();
            bundle.putIntArray("moveIds", infos);

            navController.navigate(R.id.action_mainFragment_to_moveFragment, bundle);
        });

        binding.merge.setOnClickListener((view) -> {
            // Merging makes a new folder, so the name prompt uses the new-folder label.
            String hint = getString(com.priratra.langlibs.R.string.btn_new_folder);
            InputDialog.newInstance(hint, "InputDialogMergeOK").show(getChildFragmentManager(), "InputDialog");
        });

        binding.delete.setOnClickListener((view) -> {
            String hint = getString(com.priratra.langlibs.R.string.btn_confirm_deletion);
            // Deletion happens only after this dialog returns "TipDialogOK".
            TipDialog.newInstance(hint, "TipDialogOK").show(getChildFragmentManager(), "TipDialog");
        });

        binding.imgMine.setOnClickListener((view) -> {
            if (!ViewUtil.isFastClick()) {
                return;
            }

            navController.navigate(R.id.action_mainFragment_to_mineFragment);
        });

        binding.btnCamera.setOnClickListener((view) -> {
            if (!ViewUtil.isFastClick()) {
                return;
            }

            // Works like the VIP button: without a login it goes to the login screen with key
            // "MainFragmentToCamera" and continues in toCamera after the result comes back.
            if (mainState.isLogin.getValue()) {
                toCamera();
            } else {
                var fKey = "MainFragmentToCamera";
                Bundle cameraBundle = new Bundle();
                cameraBundle.putString("requestKey", fKey);
                navController.navigate(R.id.action_mainFragment_to_loginFragment, cameraBundle);
            }
        });
    }

    private void toCamera() {
        // The permission result can arrive after the fragment has been detached, so isAdded is
        // checked before navigate or requireActivity is used.
        PermissionTool.requestCamera((AppCompatActivity) requireActivity(), isGranted -> {
            if (!isAdded()) {
                return;
            }

            if (isGranted) {
                navController.navigate(R.id.action_mainFragment_to_nav_camera);
            } else {
                Tips.tip(requireActivity(), com.priratra.langlibs.R.string.lb_no_permission);
            }
        });
    }

    private void toVip() {
        // AppUtil.isGoogle chooses between the purchase dialog, shown on the parent fragment
        // manager, and the VIP screen.
        if (AppUtil.isGoogle()) {
            GoogleVipDialog.newInstance(null, null, false).show(getParentFragmentManager(), "GoogleVipDialog");
        } else {
            navController.navigate(R.id.action_mainFragment_to_vipFragment);
        }
    }

    private void setListener() {
        // This callback is registered without a lifecycle owner, so it stays on the activity's
        // dispatcher after the view is gone. onDestroyView removes it, and each new view adds a
        // fresh instance.
        requireActivity().getOnBackPressedDispatcher().addCallback(backPressedCallback);

        // Paired with the removal in onDestroyView. Together they keep exactly one registration
        // for each live view.
        docViewModel.callBacks.add(docViewModelCallBack);

        // Every new paged list empties the selection and disables the four actions, so the toolbar
        // matches the now empty selection.
        docViewModel.docPagedList.observe(getViewLifecycleOwner(), pagedList -> {
            adapter.submitList(pagedList);
            adapter.selecteds.clear();
            setAlphaAndClickable(false, binding.rename, binding.move, binding.merge, binding.delete);
        });

        // The VIP button is visible only for users who are not VIP.
        mainState.isVip.observe(getViewLifecycleOwner(), (isVip) -> binding.btnVip.setVisibility(ViewUtil.boolToVisibility(!isVip)));

        // Each mode observer ends by recomputing the back callback's enabled state from all four
        // flags, not only its own.
        mStates.sort.observe(getViewLifecycleOwner(), (isShow) -> {
            if (isShow) {
                sortBarVisible.start();
                binding.sortImg.setBackgroundResource(R.drawable.view_select_back);
            } else {
                sortBarGone.start();
                binding.sortImg.setBackground(null);
            }
            backPressedCallback.setEnabled(mStates.getBackEnabled());
        });

        // Any change to select disables the four actions until a long press enables them again.
        // adapter.changeSel turns selection mode on or off in the list.
        mStates.select.observe(getViewLifecycleOwner(), (enable) -> {
            setAlphaAndClickable(false,
                    binding.rename, binding.move, binding.merge, binding.delete);

            adapter.changeSel(enable);

            if (enable) {
                // Cleared here, so any later false value plays navShow.
                skipNavShow = false;
                menuShow.start();
                binding.selectImg.setBackgroundResource(R.drawable.view_select_back);
            } else {
                // skipNavShow is set true in initAnim and cleared when the menu is shown, so a
                // false seen first after each view creation does not play navShow. Later false
                // values slide the bottom menu out and the nav back in.
                if (skipNavShow) {
                    skipNavShow = false;
                } else {
                    navShow.start();
                }

                binding.selectImg.setBackground(null);
            }
            backPressedCallback.setEnabled(mStates.getBackEnabled());
        });

        mStates.search.observe(getViewLifecycleOwner(), (isShow) -> {
            if (isShow) {
                searchBarVisible.start();
                binding.searchImg.setBackgroundResource(R.drawable.view_select_back);
            } else {
                searchBarGone.start();
                binding.searchImg.setBackground(null);
                // Clearing the text passes through the TextWatcher added below, which reloads the
                // list with an empty title filter.
                binding.searchEdit.setText("");
            }

            backPressedCallback.setEnabled(mStates.getBackEnabled());
        });

        // The back button is shown only inside a folder, while new-folder and merge are shown only
        // outside one. Leaving a folder puts back the index title.
        mStates.folder.observe(getViewLifecycleOwner(), (isTag) -> {
            binding.back.setVisibility(ViewUtil.boolToVisibility(isTag));
            binding.newFolder.setVisibility(ViewUtil.boolToVisibility(!isTag));
            binding.merge.setVisibility(ViewUtil.boolToVisibility(!isTag));
            backPressedCallback.setEnabled(mStates.getBackEnabled());
            if (!isTag) {
                mStates.title.setValue(getString(R.string.index_title));
            }
        });

        // The spinner started by this pull is stopped by docViewModelCallBack when the reload
        // succeeds or fails.
        binding.refresh.setOnRefreshListener(() -> docViewModel.refresh());

        mStates.title.observe(getViewLifecycleOwner(), (title) -> {
            // The initial empty title, or any other empty title, shows the index title instead.
            if (title.isEmpty()) {
                title = getString(R.string.index_title);
            }

            binding.title.setText(title);
        });

        binding.searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every text change reloads the list filtered by the full current text.
                docViewModel.refreshByTitle(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Like the other result listeners here, this is tied to the view lifecycle, so each new
        // view registers its own. A successful create reloads the list.
        getChildFragmentManager().setFragmentResultListener("InputDialogNewFolderOK", getViewLifecycleOwner(), (requestKey, result) -> {
            String name = result.getString("title");
            TagMgr.getInstance().createTag(name, getDefGetDataListenner());
        });

        getChildFragmentManager().setFragmentResultListener("InputDialogRenameOK", getViewLifecycleOwner(), (requestKey, result) -> {
            var iter = adapter.selecteds.iterator();
            // Acts only on the first item of the selection. A tag is renamed through TagMgr, and a
            // document through JobMgr with its id as a string.
            var entity = iter.next();
            var title = result.getString("title");
            if (entity.isTag) {
                TagMgr.getInstance().updateTag(entity.id, title, getDefGetDataListenner());
            } else {
                JobMgr.getInstance().updateJob(String.valueOf(entity.id), title, getDefGetDataListenner());
            }
        });

        getChildFragmentManager().setFragmentResultListener("TipDialogOK", getViewLifecycleOwner(), (requestKey, result) -> {
            // Splits the selection into tag ids and job ids, because tags and jobs are deleted by
            // different managers. A mixed selection makes both calls, and each success reloads the
            // list.
            var tagIds = new ArrayList<Integer>();
            var jobIds = new ArrayList<String>();

            for (var item : adapter.selecteds) {
                if (item.isTag) {
                    tagIds.add(item.id);
                } else {
                    jobIds.add(String.valueOf(item.id));
                }
            }

            if (!tagIds.isEmpty()) {
                // Unboxes the tag ids into the int[] that deleteTag takes.
                int[] arr = new int[tagIds.size()];
                for (int i = 0; i < tagIds.size(); i++) {
                    arr[i] = tagIds.get(i);
                }
                TagMgr.getInstance().deleteTag(arr, getDefGetDataListenner());
            }

            if (!jobIds.isEmpty()) {
                JobMgr.getInstance().delJobItems(jobIds, getDefGetDataListenner());
            }
        });

        getChildFragmentManager().setFragmentResultListener("InputDialogMergeOK", getViewLifecycleOwner(), (requestKey, result) -> {
            var title = result.getString("title");
            var entitys = adapter.selecteds;
            var iter = entitys.iterator();

            // The ids are copied before the async createTag, so the move later uses the selection
            // as it was when the dialog returned.
            var mergeIds = new int[entitys.size()];

            for (var i = 0; i < entitys.size(); i++) {
                mergeIds[i] = iter.next().id;
            }

            // Two steps: create a tag with the entered name, then move the selected items into it
            // using the new tag id. If the create fails, nothing is moved and only the tip is
            // shown.
            TagMgr.getInstance().createTag(title, new IGetDataListener<Integer>() {
                @Override
                public void onFailure(Object msg) {
                    Tips.tipSysErr(MainFragment.this, msg);
                }

                @Override
                public void onSuccess(Integer object) {
                    JobMgr.getInstance().moveJob(mergeIds, object, getDefGetDataListenner());
                }
            });
        });

        // These keys match the request keys sent to the login screen by the camera and VIP
        // buttons, so a finished login resumes the action that was asked for.
        getParentFragmentManager().setFragmentResultListener("MainFragmentToCamera", getViewLifecycleOwner(),
                (fKey, bundle) -> toCamera());

        getParentFragmentManager().setFragmentResultListener("MainFragmentToVip", getViewLifecycleOwner(),
                (fKey, bundle) -> toVip());
    }

    private void initAnim() {
        skipNavShow = true;

        // The bottom nav and the camera button slide down together by the dp_70 dimension.
        float navTranslationY = getResources().getDimension(com.priratra.globallibs.R.dimen.dp_70);
        var navGone = new AnimatorSet();
        navGone.play(AnimUtil.getMoveYAnim(binding.bottomNav, 0, navTranslationY))
                .with(AnimUtil.getMoveYAnim(binding.btnCamera, 0, navTranslationY));

        // The nav is hidden only once the slide-out ends, and it is shown as the slide-in starts,
        // so it stays visible throughout both moves.
        navGone.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (binding == null) {
                    return;
                }

                binding.bottomNav.setVisibility(View.GONE);
            }
        });

        var navVisible = new AnimatorSet();
        navVisible.play(AnimUtil.getMoveYAnim(binding.bottomNav, navTranslationY, 0))
                .with(AnimUtil.getMoveYAnim(binding.btnCamera, navTranslationY, 0));

        navVisible.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (binding == null) {
                    return;
                }

                binding.bottomNav.setVisibility(View.VISIBLE);
            }
        });

        // The bottom menu travels a shorter distance, the dp_50 dimension, and uses the same
        // hide-on-end and show-on-start pattern.
        float menuTranslationY = getResources().getDimension(com.priratra.globallibs.R.dimen.dp_50);
        var menuGone = AnimUtil.getMoveYAnim(binding.bottomMenu, 0, menuTranslationY, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (binding == null) {
                    return;
                }

                binding.bottomMenu.setVisibility(View.GONE);
            }
        });

        var menuVisible = AnimUtil.getMoveYAnim(binding.bottomMenu, menuTranslationY, 0, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (binding == null) {
                    return;
                }

                binding.bottomMenu.setVisibility(View.VISIBLE);
            }
        });

        navShow = new AnimatorSet();
        // before() runs the two parts one after the other: the menu finishes leaving before the
        // nav starts to come in. menuShow below runs the reverse.
        navShow.play(menuGone).before(navVisible);

        menuShow = new AnimatorSet();
        menuShow.play(navGone).before(menuVisible);


        // The sort bar's height runs between 0 and the dp_160 dimension, and the view is set to
        // GONE only when the collapse ends.
        var sortBarHeight = getResources().getDimension(com.priratra.globallibs.R.dimen.dp_160);

        sortBarGone = AnimUtil.getHeightAnim(binding.sortBar, sortBarHeight, 0, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (binding == null) {
                    return;
                }

                binding.sortBar.setVisibility(View.GONE);
            }
        });

        sortBarVisible = AnimUtil.getHeightAnim(binding.sortBar, 0, sortBarHeight, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (binding == null) {
                    return;
                }

                binding.sortBar.setVisibility(View.VISIBLE);
            }
        });

        // The search bar uses the same height pattern, with the dp_66 dimension.
        var searchBarHeight = getResources().getDimension(com.priratra.globallibs.R.dimen.dp_66);
        searchBarGone = AnimUtil.getHeightAnim(binding.searchBar, searchBarHeight, 0, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (binding == null) {
                    return;
                }

                binding.searchBar.setVisibility(View.GONE);
            }
        });

        searchBarVisible = AnimUtil.getHeightAnim(binding.searchBar, 0, searchBarHeight, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (binding == null) {
                    return;
                }

                binding.searchBar.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Saves the name preference, reloads the list in name order, and highlights the name option
     * with the selected background and colour while the time option gets the unselected ones.
     */
    private void nameSort() {
        AppMgr.getInstance().setNameSort(true);
        // Order type 5 (title A-Z, as JobMgr.getJobList lists them) for name and 0 for time.
        docViewModel.refreshByOrderType(5);
        binding.timeSort.setBackgroundResource(R.drawable.view_unselect);
        binding.nameSort.setBackgroundResource(R.drawable.view_selected);
        binding.timeSort.setTextColor(Color.parseColor("#ff626672"));
        binding.nameSort.setTextColor(Color.parseColor("#ff5c37cc"));
    }

    /**
     * Mirror of nameSort: saves the time preference, reloads with order type 0, and swaps the
     * highlight to the time option.
     */
    private void timeSort() {
        AppMgr.getInstance().setNameSort(false);
        docViewModel.refreshByOrderType(0);
        binding.nameSort.setBackgroundResource(R.drawable.view_unselect);
        binding.timeSort.setBackgroundResource(R.drawable.view_selected);
        binding.nameSort.setTextColor(Color.parseColor("#ff626672"));
        binding.timeSort.setTextColor(Color.parseColor("#ff5c37cc"));
    }

    /**
     * Each call sets up a new three-column GridLayoutManager and passes false to
     * adapter.changeSort, while listSort passes true. Unlike the sort-order methods, this does not
     * reload the list.
     */
    private void iconSort() {
        AppMgr.getInstance().setIconSort(true);

        binding.recycle.setLayoutManager(new GridLayoutManager(requireContext(), 3));
        adapter.changeSort(false);

        binding.iconSort.setBackgroundResource(R.drawable.view_selected);
        binding.listSort.setBackgroundResource(R.drawable.view_unselect);
        binding.iconSortTxt.setTextColor(Color.parseColor("#ff5c37cc"));
        binding.listSortTxt.setTextColor(Color.parseColor("#ff626672"));

        // The toolbar sort icon shows which layout is active.
        binding.sortImg.setImageResource(R.drawable.icon_sorting);
    }

    private void listSort() {
        AppMgr.getInstance().setIconSort(false);

        // Each call installs a new single-column LinearLayoutManager.
        binding.recycle.setLayoutManager(new LinearLayoutManager(requireContext()));
        adapter.changeSort(true);

        binding.iconSort.setBackgroundResource(R.drawable.view_unselect);
        binding.listSort.setBackgroundResource(R.drawable.view_selected);
        binding.iconSortTxt.setTextColor(Color.parseColor("#ff626672"));
        binding.listSortTxt.setTextColor(Color.parseColor("#ff5c37cc"));

        binding.sortImg.setImageResource(R.drawable.list_sorting);
    }

    /**
     * Generic so it fits any manager result type. On success it reloads the list through
     * docViewModel.refresh, and on failure it shows the error tip. Each call returns a new
     * instance.
     */
    private <T> IGetDataListener<T> getDefGetDataListenner() {
        return new IGetDataListener<T>() {
            @Override
            public void onFailure(Object msg) {
                Tips.tipSysErr(MainFragment.this, msg);
            }

            @Override
            public void onSuccess(T object) {
                docViewModel.refresh();
            }
        };
    }
}
