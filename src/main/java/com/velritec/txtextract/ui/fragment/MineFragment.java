/*
 * Shows the account page: user info, VIP state, and entries to the camera, VIP, agreements,
 * feedback, logout and account cancellation. Login and VIP flags come from the activity-scoped
 * BaseMainActivity.MainState and redraw the page as they change. Actions that need login navigate
 * to LoginFragment with a request key ("MineFragmentToCamera" or "MineFragmentToVip"); when
 * LoginFragment posts that key to the shared parent fragment manager, the matching listener here
 * resumes the action. Logout and cancellation first show a TipDialog, whose result key on the
 * child manager triggers the MainMgr or CommonMgr call.
 */
package com.velritec.txtextract.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.velritec.txtextract.LaunchActivity;
import com.velritec.txtextract.R;
import com.velritec.txtextract.databinding.FragmentMineBinding;
import com.velritec.txtextract.ui.activity.BaseMainActivity;
import com.velritec.txtextract.ui.dialog.GoogleVipDialog;
import com.velritec.txtextract.ui.dialog.TipDialog;
import com.velritec.txtextract.utile.ViewUtil;
import com.priratra.globallibs.AppUtil;
import com.priratra.globallibs.business.AccountMgr;
import com.priratra.globallibs.business.CommonMgr;
import com.priratra.globallibs.business.MainMgr;
import com.priratra.globallibs.listener.IGetDataListener;
import com.priratra.globallibs.permission.PermissionTool;
import com.priratra.globallibs.ui.UIUtil;
import com.priratra.globallibs.ui.activities.ComplaintActivity;
import com.priratra.globallibs.ui.activities.FeedbackActivity;
import com.priratra.globallibs.ui.activities.RevokePrivacyPolicyActivity;
import com.priratra.globallibs.ui.dialog.H5Dialog;
import com.priratra.globallibs.ui.dialog.Tips;

public class MineFragment extends Fragment {

    private FragmentMineBinding binding;
    private NavController navController;
    private BaseMainActivity.MainState mainState;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        binding = FragmentMineBinding.inflate(inflater, container, false);
        // Activity scope, so this reads the same MainState instance as the activity and its other
        // fragments.
        mainState = new ViewModelProvider(requireActivity()).get(BaseMainActivity.MainState.class);
        // Kept for the click handlers and the async callbacks below, which navigate without
        // looking the controller up again.
        navController = NavHostFragment.findNavController(this);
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
        initView();
        setClick();
        setListener();
    }

    private void initView() {
        // On Google the beian, complaint and revoke rows are hidden; otherwise UIUtil.initBeian
        // fills the beian row with the fixed text.
        if(AppUtil.isGoogle()){
            binding.beian.setVisibility(View.GONE);
            binding.complaint.setVisibility(View.GONE);
            binding.revoke.setVisibility(View.GONE);
        } else{
            UIUtil.initBeian(requireActivity(), binding.beian, "鄂ICP备17030609号-15A");
        }
    }

    private void setClick() {
        binding.imgMain.setOnClickListener(v -> {
            NavHostFragment.findNavController(this).navigateUp();
        });

        binding.btnCamera.setOnClickListener(v -> {
            // Continues only when ViewUtil.isFastClick() returns true; the same gate is on each
            // navigation button below.
            if(!ViewUtil.isFastClick()) return;
            if (mainState.isLogin.getValue()) {
                toCamera();
            } else {
                // 登录
                Bundle bundle = new Bundle();
                // LoginFragment posts this key back on success, and its listener in setListener
                // calls toCamera, so the camera opens after login without another tap.
                bundle.putString("requestKey", "MineFragmentToCamera");
                navController.navigate(R.id.action_mineFragment_to_loginFragment, bundle);
            }

        });

        binding.toUp.setOnClickListener(v -> {
            if(!ViewUtil.isFastClick()) return;
            if (mainState.isLogin.getValue()) {
                // 跳转会员
                toVip();
            } else {
                // 去登录
                Bundle bundle = new Bundle();
                // vipCneter uses the same key, so a login started from either button ends in
                // toVip.
                bundle.putString("requestKey", "MineFragmentToVip");
                navController.navigate(R.id.action_mineFragment_to_loginFragment, bundle);
            }
        });

        binding.vipCneter.setOnClickListener(v -> {
            if(!ViewUtil.isFastClick()) return;
            if (mainState.isLogin.getValue()) {
                toVip();
            } else {
                // 去登录
                Bundle bundle = new Bundle();
                bundle.putString("requestKey", "MineFragmentToVip");
                navController.navigate(R.id.action_mineFragment_to_loginFragment, bundle);
            }
        });

        binding.userInfo.setOnClickListener(v -> {
            // 登录
            if(!ViewUtil.isFastClick()) return;
            // No bundle, so LoginFragment posts its default "LoginFragmentSuccess", whose listener
            // here takes no action.
            navController.navigate(R.id.action_mineFragment_to_loginFragment);
        });

        binding.userAgreement.setOnClickListener(v -> {
            H5Dialog.getInstance().showAgreement(requireActivity());
        });

        binding.privacyPolicy.setOnClickListener(v -> {
            H5Dialog.getInstance().showPrivacy(requireActivity());
        });

        binding.feedback.setOnClickListener(v -> FeedbackActivity.open(requireActivity()));

        binding.cancelAccount.setOnClickListener(v -> {
            String content = getString(com.priratra.langlibs.R.string.msg_delete_account_tip2);
            // The second argument is the key the dialog posts when the user confirms; setListener
            // handles it.
            TipDialog dialog = TipDialog.newInstance(content, "TipDialogDeregisterOK");
            dialog.show(getChildFragmentManager(), "TipDialog");
        });

        binding.logout.setOnClickListener(v -> {
            String content = getString(com.priratra.langlibs.R.string.btn_confirm_logo);
            TipDialog dialog = TipDialog.newInstance(content, "TipDialogLogoutOK");
            dialog.show(getChildFragmentManager(), "TipDialog");
        });

        binding.complaint.setOnClickListener(v -> {
            ComplaintActivity.open(requireContext());
        });

        binding.revoke.setOnClickListener(v -> {
            RevokePrivacyPolicyActivity.open(requireContext(), LaunchActivity.class);
        });
    }

    private void setListener() {
        // Redraws on every isLogin change but reads registration from AccountMgr rather than the
        // emitted value. The user row is tappable only for unregistered users, and logout and
        // cancel show only for registered ones.
        mainState.isLogin.observe(getViewLifecycleOwner(), isLogin -> {

            boolean isRegistered = AccountMgr.getInstance().isRegistered();

            binding.userInfo.setClickable(!isRegistered);
            binding.logout.setVisibility(ViewUtil.boolToVisibility(isRegistered));
            binding.cancelAccount.setVisibility(ViewUtil.boolToVisibility(isRegistered));

            ViewUtil.setUserInfo(binding.visitorHead, binding.username);

            binding.version.setText(AccountMgr.getInstance().getBottomVersion());

            // Examples: unregistered → upgrade shown; registered and not a long VIP → shown;
            // registered long VIP → hidden.
            if (!isRegistered || !MainMgr.getInstance().getUserinfo().isLongVip()) {
                binding.toUp.setVisibility(View.VISIBLE);
            } else {
                binding.toUp.setVisibility(View.GONE);
            }
        });

        mainState.isVip.observe(getViewLifecycleOwner(), b -> {
            // The VIP info text never shows on Google, while the VIP tag follows the flag on every
            // platform.
            binding.vipInfo.setVisibility(ViewUtil.boolToVisibility(b && !AppUtil.isGoogle()));
            binding.vipTag.setVisibility(ViewUtil.boolToVisibility(b));
            if (b) {
                ViewUtil.setVipInfo(binding.vipInfo);
            }
        });

        // On confirm, cancelAccount runs; on success the user is logged out and a follow-up
        // TipDialog is shown. The isAdded checks come first because getString and
        // getChildFragmentManager need an attached fragment.
        getChildFragmentManager().setFragmentResultListener("TipDialogDeregisterOK",
                getViewLifecycleOwner(), (requestKey, result) -> {
                    CommonMgr.getInstance().cancelAccount(new IGetDataListener<>() {
                        @Override
                        public void onSuccess(Boolean b) {
                            if (!isAdded()) return;
                            MainMgr.getInstance().logout();
                            String tip = getString(com.priratra.langlibs.R.string.msg_account_cancellation_request_received);
                            TipDialog dialog = TipDialog.newInstance(tip);
                            dialog.show(getChildFragmentManager(), "TipDialog");
                        }

                        @Override
                        public void onFailure(Object o) {
                            if (!isAdded()) return;
                            Tips.tipSysErr(requireActivity(), o);
                        }
                    });
                });

        getChildFragmentManager().setFragmentResultListener("TipDialogLogoutOK",
                getViewLifecycleOwner(), (requestKey, result) -> {
                    MainMgr.getInstance().logout();
                });

        // These use the parent manager because LoginFragment posts to its own parent, the
        // navigation host's manager that both pages share. A result posted while this page sits
        // behind LoginFragment is held by the manager and delivered once this view's lifecycle is
        // started again.
        getParentFragmentManager().setFragmentResultListener("LoginFragmentSuccess", getViewLifecycleOwner(), (requestKey, result) -> {
        });

        getParentFragmentManager().setFragmentResultListener("MineFragmentToCamera", getViewLifecycleOwner(), (requestKey, result) -> {
            toCamera();
        });

        getParentFragmentManager().setFragmentResultListener("MineFragmentToVip", getViewLifecycleOwner(), (requestKey, result) -> {
            toVip();
        });

    }

    private void toCamera() {
        // Asks for camera permission first; the callback checks isAdded before navigating, and a
        // refusal shows the no-permission tip instead.
        PermissionTool.requestCamera((AppCompatActivity) requireActivity(), isOk -> {
            if (!isAdded()) return;
            if (isOk) {
                navController.navigate(R.id.action_mineFragment_to_nav_camera);
            } else {
                Tips.tip(requireActivity(), com.priratra.langlibs.R.string.lb_no_permission);
            }
        });

    }

    private void toVip() {
        // On Google the VIP offer is a dialog on the parent manager; elsewhere it is a navigation
        // to the VIP page.
        if (AppUtil.isGoogle()) {
            var dialog = GoogleVipDialog.newInstance(null, null, false);
            dialog.show(getParentFragmentManager(), "GoogleVipDialog");
        } else {
            navController.navigate(R.id.action_mineFragment_to_vipFragment);
        }
    }
}
