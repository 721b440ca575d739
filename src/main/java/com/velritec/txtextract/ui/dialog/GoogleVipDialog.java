/*
 * Shows a full-screen, bottom-anchored subscription sheet with a yearly plan, a monthly plan and,
 * when the caller asks, a rewarded-ad option. onCreate reads the arguments set by newInstance.
 * onViewCreated then shows or hides the ad button, binds live prices from GoogleMgr and wires the
 * clicks. A plan tap registers successlistener before starting the purchase, and both that event
 * and a finished ad lead to onSuccess, which posts requestKey and dismisses. Every view teardown
 * posts backKey, so a success delivers requestKey first and backKey second.
 */
package com.velritec.txtextract.ui.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import com.velritec.txtextract.databinding.DialogGoogleVipBinding;
import com.priratra.enlibs.AdMob;
import com.priratra.globallibs.base.BaseFragmentDialog;
import com.priratra.globallibs.business.GoogleMgr;
import com.priratra.globallibs.event.AppEventCallback;
import com.priratra.globallibs.event.EventMessage;
import com.priratra.globallibs.listener.IADListener;
import com.priratra.globallibs.ui.dialog.Loading;
import com.priratra.langlibs.R;

public class GoogleVipDialog extends BaseFragmentDialog {
    private DialogGoogleVipBinding binding;
    private GoogleMgr googleMgr;
    /**
     * Both keys default to empty, and onCreate keeps them non-null; an empty key means that result
     * is never posted.
     */
    private String requestKey = "";
    private String backKey = "";
    /**
     * Controls only whether the rewarded-ad button is visible.
     */
    private boolean showAd = false;

    /**
     * Runs before each purchase. If removeListener drops the earlier registration, a repeated plan
     * tap leaves successlistener registered once rather than twice.
     */
    private void initBuyListener() {
        // 20001: purchase completed event
        removeListener(20001, successlistener);
        addListener(20001, successlistener);
    }

    private void initData() {
        LiveData<String> yearpaySku, monthPaySku;
        yearpaySku = googleMgr.getSkuPrice("yearly_vip_no_trial");
        monthPaySku = googleMgr.getSkuPrice("monthly_vip_3");
        // getSkuPrice may return null, in which case that label keeps its layout text; otherwise
        // each emitted price appears on a second line under the plan name.
        if (yearpaySku != null) {
            yearpaySku.observe(this, price -> {
                String yearPay = String.format(getString(R.string.store_yearlyPlan) + "\n" + price);
                binding.yearPayText.setText(yearPay);

            });
        }

        if (monthPaySku != null) {
            monthPaySku.observe(this, price -> {
                String monthPay = getString(R.string.store_monthlyPlan) + "\n" + price;
                binding.monthPay.setText(monthPay);
            });
        }
    }

    private void initView() {
        if (showAd) {
            binding.watchAD.setVisibility(View.VISIBLE);
        } else {
            binding.watchAD.setVisibility(View.GONE);
        }
    }

    /**
     * Null keys are left out of the bundle, so onCreate falls back to empty strings and that
     * result is then never posted.
     */
    public static GoogleVipDialog newInstance(String requestKey, String backKey, boolean showAd) {
        Bundle args = new Bundle();
        if (requestKey != null) {
            args.putString("requestKey", requestKey);
        }
        if (backKey != null) {
            args.putString("backKey", backKey);
        }

        args.putBoolean("showAd", showAd);

        GoogleVipDialog fragment = new GoogleVipDialog();
        fragment.setArguments(args);
        return fragment;
    }

    private void onSuccess() {
        // Billing and ad callbacks can arrive after the dialog has left its FragmentManager;
        // getParentFragmentManager would throw then, so the method returns early.
        if (!isAdded())
            return;
        if (!requestKey.isEmpty()) {
            getParentFragmentManager().setFragmentResult(requestKey, new Bundle());
        }
        // Dismissing tears down the view, so onDestroyView posts backKey right after this
        // requestKey result.
        dismiss();
    }

    private void setClick() {
        binding.close.setOnClickListener(v -> dismiss());
        binding.yearPay.setOnClickListener(v -> {
            initBuyListener();
            googleMgr.buySku(requireActivity(), "yearly_vip_no_trial");
        });
        binding.monthPay.setOnClickListener(v -> {
            initBuyListener();
            googleMgr.buySku(requireActivity(), "monthly_vip_3");
        });
        binding.watchAD.setOnClickListener(v -> {
            // The spinner stays up until the ad shows or fails. onFinish treats any finish,
            // whatever its reason code, as a success.
            Loading.show(aActivity());
            AdMob.showReward(requireActivity(), "YOUR_ADMOB_REWARDED_UNIT_ID", new IADListener() {
                @Override
                public void onFinish(int reason, String message) {
                    GoogleVipDialog.this.onSuccess();
                }

                @Override
                public void onShow() {
                    Loading.hide();
                }

                @Override
                public void onErr(int reason, String message) {
                    Loading.hide();
                }

            });
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, com.velritec.txtextract.R.style.BottomDialog);
        if (getArguments() != null) {
            requestKey = getArguments().getString("requestKey", "");
            backKey = getArguments().getString("backKey", "");
            showAd = getArguments().getBoolean("showAd", false);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DialogGoogleVipBinding.inflate(inflater, container, false);
        googleMgr = GoogleMgr.getInstance();
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs on every teardown (close button, success or any other dismissal), so backKey tells
        // the caller the sheet went away without saying why. binding is nulled last.
        if (!backKey.isEmpty()) {
            getParentFragmentManager().setFragmentResult(backKey, new Bundle());
        }
        binding = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
            // 设置弹窗在底部显示
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            // Height also fills the screen, unlike the other sheets in this package, which wrap
            // their content.
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            getDialog().getWindow().setAttributes(lp);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // All three steps touch binding, so they run only once the view exists; visibility is set
        // before prices and clicks.
        initView();
        initData();
        setClick();
    }


    /**
     * Unregisters itself before acting, so one purchase event leads to a single onSuccess call,
     * which posts requestKey and closes the sheet.
     */
    final AppEventCallback successlistener = new AppEventCallback() {
        @Override
        public void handleMessage(EventMessage msg) {
            removeListener(20001, successlistener);
            GoogleVipDialog.this.onSuccess();
        }
    };

}
