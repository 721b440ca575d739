/*
 * Runs a membership purchase screen with a banner, three plan options, two payment choices and a
 * 30-minute coupon. VipFragmentStates is scoped to this fragment and holds the selected plan, the
 * payment method and the coupon flag. While the coupon is live, its Handler ticks once a second.
 * The observers in setListener redraw prices, selection and the countdown from that state, and the
 * activity's login state triggers loading of the SKU list. pay() turns the chosen SKU and method
 * into a PayMgr call. On success the screen sends a result under requestKey and navigates up;
 * whenever the view is destroyed, a result is sent under backKey.
 */
package com.velritec.txtextract.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;

import com.velritec.txtextract.Constants;
import com.velritec.txtextract.R;
import com.velritec.txtextract.databinding.FragmentVipBinding;
import com.velritec.txtextract.helper.State;
import com.velritec.txtextract.ui.activity.BaseMainActivity;
import com.velritec.txtextract.ui.adapter.VipBannerAdapter;
import com.velritec.txtextract.utile.TimeUtil;
import com.priratra.globallibs.AppStorage;
import com.priratra.globallibs.AppUtil;
import com.priratra.globallibs.business.MainMgr;
import com.priratra.globallibs.business.PayMgr;
import com.priratra.globallibs.entity.SkuInfoEntity;
import com.priratra.globallibs.entity.UserInfoEntity;
import com.priratra.globallibs.listener.IGetDataListener;
import com.priratra.globallibs.ui.activities.FeedbackActivity;
import com.priratra.globallibs.ui.dialog.Tips;
import com.youth.banner.indicator.CircleIndicator;

import java.util.ArrayList;
import java.util.List;

public class VipFragment extends Fragment {
    /**
     * 30 * 60 * 1000 = 1,800,000 ms, the coupon's lifetime; OFFER is subtracted only from the plan
     * at index 0 while the coupon is live.
     */
    public static final int COUPON_TIME = 30 * 60 * 1000;
    public static final int OFFER = 30;

    /**
     * Both keys are read from the arguments and are left empty when absent, and an empty key means
     * no fragment result is sent for it.
     */
    private String requestKey;
    private String backKey;

    /**
     * Adds the lifetime to the stored claim time and subtracts now, so a positive result means the
     * coupon is live. Claimed at T and read at T+10 min, it gives 1,200,000 ms. A stored 0 gives a
     * large negative value, so there is no coupon.
     */
    public static long getLeftTime() {
        return AppStorage.getLong("leftTime") + COUPON_TIME - System.currentTimeMillis();
    }

    public static class VipFragmentStates extends ViewModel {
        public final State<Boolean> hasCoupon;
        public final State<Integer> vipType;//0:终身 1:年卡 2:月卡
        public final State<Integer> payMethod;//0:支付宝 1:微信

        public VipFragmentStates() {
            hasCoupon = new State<>(false);
            vipType = new State<>(2);
            payMethod = new State<>(0);

            // The no-argument Handler binds to the looper of the constructing thread; here that is
            // the thread calling ViewModelProvider.get in onCreateView, so ticks run where
            // setValue is allowed.
            timer = new Handler();

            // Refreshes the coupon state every second while the coupon is still valid
            timerTask = () -> {
                // The value is written on every tick, even when unchanged; the hasCoupon observer
                // is where the remaining-time text is drawn.
                boolean has = getLeftTime() > 0;
                if (has == hasCoupon.getValue()) {
                    hasCoupon.setValue(has);
                } else {
                    // When the flag flips, re-setting vipType to its own value makes its observer
                    // recompute prices with or without OFFER.
                    hasCoupon.setValue(has);
                    vipType.setValue(vipType.getValue());
                }

                // Rescheduling only while live ends the loop after the first tick that finds the
                // coupon expired, and that tick has already written false.
                if (has) {
                    timer.postDelayed(timerTask, 1000);
                }
            };

            // Resumes the countdown for a coupon claimed earlier that is still within its 30
            // minutes.
            if (getLeftTime() > 0) {
                hasCoupon.setValue(getLeftTime() > 0);
                timerStart();
            }

            UserInfoEntity userInfo = MainMgr.getInstance().getUserinfo();
            // Payment method 1 becomes the default only when user info exists and reports a bound
            // account; otherwise it is 0.
            payMethod.setValue(userInfo != null && userInfo.hasBindWx() ? 1 : 0);
        }

        private Handler timer;

        private Runnable timerTask;

        public void timerStart() {
            timer.post(timerTask);
        }

        @Override
        protected void onCleared() {
            super.onCleared();

            // Removing the pending tick stops the runnable from reposting itself after the
            // ViewModel is cleared; nulling timer makes a second call skip this block.
            if (timer != null) {
                timer.removeCallbacks(timerTask);
                timer = null;
            }
        }
    }

    private List<SkuInfoEntity> skuList;
    private VipFragmentStates mStates;
    private BaseMainActivity.MainState mainState;
    private FragmentVipBinding binding;
    /**
     * Set by a successful payment so that onResume leaves the screen if the payment flow had
     * covered it.
     */
    private boolean needBack = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestKey = "";
        backKey = "";
        if (getArguments() != null) {
            requestKey = getArguments().getString("requestKey", "");
            backKey = getArguments().getString("backKey", "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentVipBinding.inflate(inflater, container, false);
        // mStates lives as long as this fragment, while mainState is shared with the activity and
        // supplies the login flag.
        mStates = new ViewModelProvider(this).get(VipFragmentStates.class);
        mainState = new ViewModelProvider(requireActivity()).get(BaseMainActivity.MainState.class);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Fires on every view teardown, whether or not anything was bought.
        if (backKey != null && !backKey.isEmpty()) {
            getParentFragmentManager().setFragmentResult(backKey, new Bundle());
        }
        binding = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (needBack) {
            NavHostFragment.findNavController(this).navigateUp();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initBanner();
        setClick();
        setListener();
    }

    /**
     * The banner shows three images with a gallery effect, and the lifecycle observer lets it
     * follow this fragment's lifecycle.
     */
    private void initBanner() {
        List<Integer> datas = new ArrayList<Integer>() {{
            add(R.mipmap.banner1);
            add(R.mipmap.banner2);
            add(R.mipmap.banner3);
        }};

        binding.banner.addBannerLifecycleObserver(this);
        binding.banner.setAdapter(new VipBannerAdapter(datas));
        binding.banner.setIndicator(new CircleIndicator(requireContext()));
        binding.banner.setBannerGalleryEffect(10, 10);
    }

    private void pay() {
        // skuList stays null until a login has loaded the SKUs, so the user is told to log in
        // first.
        if (skuList == null) {
            Tips.tip(requireActivity(), com.priratra.langlibs.R.string.lb_login_first);
            return;
        }

        // vipType indexes skuList directly, so the list order must match the 0/1/2 plan mapping
        // used in setListener.
        SkuInfoEntity info = skuList.get(mStates.vipType.getValue());
        float price = info.realprice;
        // With a realprice of 198 and a live coupon, the plan at index 0 is charged 168; the other
        // plans never get the discount.
        if (mStates.vipType.getValue() == 0 && mStates.hasCoupon.getValue()) {
            price = price - OFFER;
        }

        IGetDataListener<Object> listener = new IGetDataListener<Object>() {
            @Override
            public void onSuccess(Object t) {
                // Callbacks may arrive after the fragment is detached, and requireActivity would
                // throw then.
                if (!isAdded()) {
                    return;
                }
                needBack = true;

                if (!requestKey.isEmpty()) {
                    //通知调用者
                    getParentFragmentManager().setFragmentResult(requestKey, new Bundle());
                }

                AppUtil.run(requireActivity(), () -> {
                    NavHostFragment.findNavController(VipFragment.this).navigateUp();
                });
            }

            @Override
            public void onFailure(Object msg) {
                if (isAdded()) {
                    Tips.tipErr(requireActivity(), msg, com.priratra.txtextract.gg.R.string.lb_buy_failed);
                }
            }
        };

        // The cast to int drops any fraction, so 168.9 is sent as "168". Only the first int
        // argument, 1 or 2, varies with payMethod.
        if (mStates.payMethod.getValue() == 0) {
            PayMgr.getInstance().pay(requireActivity(), 1, String.valueOf((int) price), String.valueOf(info.id), 2, listener);
        } else {
            PayMgr.getInstance().pay(requireActivity(), 2, String.valueOf((int) price), String.valueOf(info.id), 2, listener);
        }
    }

    private void setClick() {
        binding.back.setOnClickListener(v -> {
            NavHostFragment.findNavController(this).navigateUp();
        });

        binding.couponGet.setOnClickListener(v -> {
            // Claiming stores the current time as the start of the 30 minutes, and the immediate
            // tick flips hasCoupon to true.
            AppStorage.putLong("leftTime", System.currentTimeMillis());
            mStates.timerStart();
        });

        binding.permanentVip.setOnClickListener(v -> {
            mStates.vipType.setValue(0);
        });

        binding.yearVip.setOnClickListener(v -> {
            mStates.vipType.setValue(1);
        });

        binding.monthVip.setOnClickListener(v -> {
            mStates.vipType.setValue(2);
        });

        binding.zfbPay.setOnClickListener(v -> {
            mStates.payMethod.setValue(0);
        });

        binding.wxPay.setOnClickListener(v -> {
            mStates.payMethod.setValue(1);
        });

        binding.btnPay.setOnClickListener(v -> {
            pay();
        });

        // The bottom bar's button repeats the main pay button; the scroll listener decides when
        // the bar is shown.
        binding.bottomBtnPay.setOnClickListener(v -> {
            pay();
        });

        binding.feedback.setOnClickListener(v -> {
            FeedbackActivity.open(requireActivity());
        });
    }

    private void setListener() {
        // Each login emission reloads the SKUs. For users with a lifetime plan, the coupon view is
        // hidden and storing 0 keeps getLeftTime negative from then on.
        mainState.isLogin.observe(getViewLifecycleOwner(), login -> {
            if (login) {
                if (MainMgr.getInstance().getUserinfo().isLongVip()) {
                    binding.coupon.setVisibility(View.GONE);
                    AppStorage.putLong("leftTime", 0L);
                }

                PayMgr.getInstance().initSku(Constants.SKU_ID, new IGetDataListener<Boolean>() {
                    @Override
                    public void onSuccess(Boolean b) {
                        if (!isAdded()) {
                            return;
                        }

                        // The three option views read entries 0, 1 and 2 in order. Posting 2
                        // selects the monthly plan and, now that skuList is set, lets the vipType
                        // observer render prices.
                        skuList = PayMgr.getInstance().getSkuList(0);
                        AppUtil.run(requireActivity(), () -> {
                            binding.permanentVip.setSku(skuList.get(0), 0);
                            binding.yearVip.setSku(skuList.get(1), 0);
                            binding.monthVip.setSku(skuList.get(2), 0);
                            mStates.vipType.postValue(2);
                        });
                    }

                    @Override
                    public void onFailure(Object msg) {
                        if (isAdded()) {
                            Tips.tipSysErr(requireActivity(), msg);
                        }
                    }
                });
            } else {
                // After logout pay() shows the login tip, and the vipType observer returns early.
                skuList = null;
            }
        });

        mStates.hasCoupon.observe(getViewLifecycleOwner(), hasCoupon -> {
            if (hasCoupon) {
                binding.couponGet.setVisibility(View.GONE);
                binding.couponGot.setVisibility(View.VISIBLE);
                // Redrawn on each emission, which the timer produces once a second while the
                // coupon is live.
                binding.couponDesc.setText(TimeUtil.timeToStringHms(getLeftTime()));
            } else {
                binding.couponGet.setVisibility(View.VISIBLE);
                binding.couponGot.setVisibility(View.GONE);
                binding.couponDesc.setText("满100立减30元");
            }
        });

        mStates.vipType.observe(getViewLifecycleOwner(), index -> {
            // The initial value 2 is delivered before any SKUs load, so there is nothing to render
            // yet.
            if (skuList == null) {
                return;
            }

            boolean hasCoupon = mStates.hasCoupon.getValue();
            // The option at index 0 always shows the discounted price while the coupon is live,
            // whichever plan is selected.
            binding.permanentVip.setPrice(skuList.get(0).realprice - (hasCoupon ? OFFER : 0));
            int price = (int) skuList.get(index).realprice;
            int originalprice = (int) skuList.get(index).price;
            String title = skuList.get(index).title;

            if (index == 0) {
                // Only index 0 subtracts OFFER from the button and bottom-bar price; the
                // original-price line always shows the undiscounted price.
                binding.btnPay.setText("立即购买 ¥" + (price - (hasCoupon ? OFFER : 0)));
                binding.bottomPrice.setText(String.valueOf(price - (hasCoupon ? OFFER : 0)));
                binding.bottomOriginalPrice.setText("已选" + title + " \n原价" + (originalprice) + "元");

                binding.permanentVip.setBackgroundResource(R.drawable.vip_option_select_bg);
                binding.yearVip.setBackgroundResource(R.drawable.vip_option_bg);
                binding.monthVip.setBackgroundResource(R.drawable.vip_option_bg);
            } else if (index == 1) {
                binding.btnPay.setText("立即购买 ¥" + (price));
                binding.bottomPrice.setText(String.valueOf(price));
                binding.bottomOriginalPrice.setText("已选" + title + " \n原价" + (originalprice) + "元");

                binding.permanentVip.setBackgroundResource(R.drawable.vip_option_bg);
                binding.yearVip.setBackgroundResource(R.drawable.vip_option_select_bg);
                binding.monthVip.setBackgroundResource(R.drawable.vip_option_bg);
            } else if (index == 2) {
                binding.btnPay.setText("立即购买 ¥" + (price));
                binding.bottomPrice.setText(String.valueOf(price));
                binding.bottomOriginalPrice.setText("已选" + title + " \n原价" + (originalprice) + "元");

                binding.permanentVip.setBackgroundResource(R.drawable.vip_option_bg);
                binding.yearVip.setBackgroundResource(R.drawable.vip_option_bg);
                binding.monthVip.setBackgroundResource(R.drawable.vip_option_select_bg);
            }
        });

        mStates.payMethod.observe(getViewLifecycleOwner(), index -> {
            if (index == 0) {
                binding.zfbPay.selected();
                binding.wxPay.unSelected();
            } else {
                binding.zfbPay.unSelected();
                binding.wxPay.selected();
            }
        });

        binding.scroll.setOnMyScrollListener((scrollY, oldScrollY, maxScY) -> {
            // The bottom pay bar appears once the scroll passes the main pay button's bottom edge,
            // offset by the banner height. With a 400 px banner, a button top of 900 and a height
            // of 120, scrollY must exceed 1420.
            if (binding.banner.getHeight() + binding.btnPay.getTop() + binding.btnPay.getHeight() < scrollY) {
                binding.bottomPay.setVisibility(View.VISIBLE);
            } else {
                binding.bottomPay.setVisibility(View.GONE);
            }
        });
    }
}
