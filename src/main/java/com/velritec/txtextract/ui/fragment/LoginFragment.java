/*
 * Shows the sign-in screen and, after a successful login, posts an empty result under the caller's
 * request key to the parent fragment manager and navigates back. The main button runs googleLogin
 * or wxLogin, chosen by AppUtil.isGoogle(), but only once the privacy box is ticked; otherwise it
 * opens PrivacyConfirmDialog, whose "PrivacyConfirm" result ticks the box and starts the same
 * login. The second button opens EmailLoginDialog or PhoneLoginDialog, and their success key is
 * passed on the same way. The tick state lives in a ViewModel scoped to this fragment, so it
 * outlives the view.
 */
package com.velritec.txtextract.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;

import com.velritec.txtextract.R;
import com.velritec.txtextract.databinding.FragmentLoginBinding;
import com.velritec.txtextract.helper.State;
import com.velritec.txtextract.ui.dialog.EmailLoginDialog;
import com.velritec.txtextract.ui.dialog.PhoneLoginDialog;
import com.velritec.txtextract.ui.dialog.PrivacyConfirmDialog;
import com.priratra.globallibs.AppUtil;
import com.priratra.globallibs.base.BaseFragment;
import com.priratra.globallibs.business.AccountMgr;
import com.priratra.globallibs.listener.IGetDataListener;
import com.priratra.globallibs.ui.dialog.H5Dialog;
import com.priratra.globallibs.ui.dialog.Loading;
import com.priratra.globallibs.ui.dialog.Tips;

public class LoginFragment extends BaseFragment {

    private FragmentLoginBinding binding;
    private PrivacyConfirmViewModel privacyConfirmViewModel;
    public static final String LOGIN_SUCCESS = "LoginFragmentSuccess";
    /**
     * Defaults to LOGIN_SUCCESS; callers can pass their own key, such as "MineFragmentToCamera",
     * so that the result reaches the listener they registered for it.
     */
    private String requestKey = LOGIN_SUCCESS;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // When any arguments bundle is present, its "requestKey" value replaces the default as
            // given.
            requestKey = getArguments().getString("requestKey");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        binding = FragmentLoginBinding.inflate(inflater, container, false);
        // The provider is scoped to this fragment, so the tick survives the view being rebuilt
        // while the fragment remains.
        privacyConfirmViewModel = new ViewModelProvider(this).get(PrivacyConfirmViewModel.class);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view is gone here, so the binding is dropped; the observers and result listeners are
        // tied to the view lifecycle and stop before this point.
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
        binding.appName.setText(AppUtil.getAppName());
        if (AppUtil.isGoogle()) {
            binding.mainLogin.setText("Google Login");
            binding.otherLogin.setImageResource(R.drawable.email);
        }
    }

    private void setClick() {
        binding.back.setOnClickListener(v -> {
            NavHostFragment.findNavController(this).navigateUp();
        });
        binding.mainLogin.setOnClickListener(v -> {
            // The ViewModel seeds the value (false, or true on Google), so the unboxed read starts
            // from a set value.
            if(privacyConfirmViewModel.privacyConfirm.getValue()) {
                if(AppUtil.isGoogle()) {
                    googleLogin();
                } else {
                    wxLogin();
                }
            } else {
                // Login is not started here; the dialog's "PrivacyConfirm" result, handled in
                // setListener, continues it.
                var dialog = PrivacyConfirmDialog.newInstance();
                dialog.show(getChildFragmentManager(), "PrivacyConfirmDialog");
            }
        });
        binding.otherLogin.setOnClickListener(v -> {
            if(AppUtil.isGoogle()){
                var dialog = EmailLoginDialog.newInstance();
                dialog.show(getChildFragmentManager(), "EmailLoginDialog");
            } else {
                var dialog = PhoneLoginDialog.newInstance();
                dialog.show(getChildFragmentManager(), "PhoneLoginDialog");
            }
        });
        binding.agreementBar.setOnClickListener(v -> {
            // Only flips the value; the observer in setListener redraws the checkbox.
            privacyConfirmViewModel.privacyConfirm.setValue(
                    !privacyConfirmViewModel.privacyConfirm.getValue());
        });
        binding.tvUserAgreement.setOnClickListener(v -> {
            H5Dialog.getInstance().showAgreement(requireActivity());
        });
        binding.tvPrivacyPolicy.setOnClickListener(v -> {
            H5Dialog.getInstance().showPrivacy(requireActivity());
        });
    }

    private void setListener() {
        privacyConfirmViewModel.privacyConfirm.observe(getViewLifecycleOwner(), b -> {
            if (b) {
                binding.checkbox.setBackgroundResource(R.drawable.checkbox_true);
            } else {
                binding.checkbox.setBackgroundResource(R.drawable.checkbox_false);
            }
        });

        // Registered on the child manager because the confirm dialog is shown there; the result
        // sets consent and logs in at once, so the user does not have to tap again.
        getChildFragmentManager().setFragmentResultListener("PrivacyConfirm", getViewLifecycleOwner(), (requestKey1, result) -> {
            privacyConfirmViewModel.privacyConfirm.setValue(true);
            if (AppUtil.isGoogle()) {
                googleLogin();
            } else {
                wxLogin();
            }
        });

        // otherLogin only ever shows the dialog for the current platform, so only that dialog's
        // success key is listened for.
        String key = AppUtil.isGoogle() ? "EmailLoginDialogSuccess" : "PhoneLoginDialogSuccess";
        getChildFragmentManager().setFragmentResultListener(key, getViewLifecycleOwner(), (requestKey1, result) -> {
            // Passes success on under this fragment's own requestKey, which is where the
            // navigating fragment listens; the bundle is empty because listeners act on the key
            // alone.
            getParentFragmentManager().setFragmentResult(requestKey, new Bundle());
            runUI(() -> NavHostFragment.findNavController(this).navigateUp());
        });
    }

    /**
     * Hides Loading before anything else in both callbacks so the spinner is cleared even when the
     * fragment has detached; the isAdded checks then stop calls that need an attached fragment.
     */
    private void wxLogin(){
        var activity = (AppCompatActivity) requireActivity();
        Loading.show(activity);
        AccountMgr.getInstance().WXLoginV2(activity, new IGetDataListener<Boolean>(){
            @Override
            public void onFailure(Object o) {
                Loading.hide();
                if(!isAdded()) return;
                Tips.tipSysErr(requireActivity(), o);
            }

            @Override
            public void onSuccess(Boolean aBoolean) {
                Loading.hide();
                if(!isAdded()) return;
                getParentFragmentManager().setFragmentResult(requestKey, new Bundle());
                runUI(() -> NavHostFragment.findNavController(LoginFragment.this).navigateUp());
            }
        });
    }

    /**
     * Same sequence as wxLogin: Loading, the AccountMgr call, then posting the result and
     * navigating up on success, or an error tip on failure.
     */
    public void googleLogin() {
        var activity = (AppCompatActivity) requireActivity();
        Loading.show(activity);
        AccountMgr.getInstance().googleLoginV2(activity, new IGetDataListener<>() {
            @Override
            public void onSuccess(Boolean b) {
                Loading.hide();
                getParentFragmentManager().setFragmentResult(requestKey, new Bundle());
                runUI(() -> NavHostFragment.findNavController(LoginFragment.this).navigateUp());
            }

            @Override
            public void onFailure(Object o) {
                Loading.hide();
                if(!isAdded()) return;
                Tips.tipSysErr(requireActivity(), o);
            }
        });
    }

    /**
     * Holds the consent flag; on Google it starts true, so the main button logs in directly
     * without the confirm dialog.
     */
    public static class PrivacyConfirmViewModel extends ViewModel {
        public State<Boolean> privacyConfirm = new State<>(false);

        public PrivacyConfirmViewModel() {
            if (AppUtil.isGoogle()) {
                privacyConfirm.setValue(true);
            }
        }
    }
}
