/*
 * Hosts the navigation graph and keeps the status bar, keyboard mode and login-dependent data in
 * step with navigation and account changes. onCreate inflates the layout, then init resolves the
 * NavController and activity-scoped view models. setListener then wires listeners that depend on
 * them, so this order must be kept. MainState holds the login and VIP flags, and any value posted
 * to the login flag refreshes DocViewModel.
 */
package com.velritec.txtextract.ui.activity;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.velritec.txtextract.R;
import com.velritec.txtextract.data.DocViewModel;
import com.velritec.txtextract.databinding.ActivityMainBinding;
import com.velritec.txtextract.helper.State;
import com.priratra.globallibs.base.BaseActivity;
import com.priratra.globallibs.business.MainMgr;
import com.priratra.globallibs.permission.PermissionTool;

import me.pqpo.smartcropperlib.SmartCropper;

public class BaseMainActivity extends BaseActivity {

    private ActivityMainBinding binding;

    private NavController navController;


    private DocViewModel docViewModel;

    /**
     * Holds the login and VIP flags; its constructor asks MainMgr once, posting isLogin only when
     * it differs and always posting the current VIP flag.
     */
    public static class MainState extends ViewModel {
        public State<Boolean> isLogin = new State<>(false);
        public State<Boolean> isVip = new State<>(false);

        public MainState() {
            MainMgr.getInstance().checkLogin(a -> {
                if (isLogin.getValue() != a) {
                    isLogin.postValue(a);
                }
                isVip.postValue(MainMgr.getInstance().isVIP());
            });
        }
    }

    private MainState mainState;

    /**
     * 初始化
     */
    private void init() {
        // 导航控制器
        NavHostFragment navHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.main_fragment_host);
        // A layout without the nav host fragment is fatal, because init throws rather than leaving
        // navController null.
        if (navHostFragment == null) {
            throw new RuntimeException("navHostFragment为空");
        }
        navController = navHostFragment.getNavController();

        // ViewModelProvider(this) scopes both view models to the activity, so fragments using the
        // activity's provider get the same instances.
        docViewModel = new ViewModelProvider(this).get(DocViewModel.class);
        mainState = new ViewModelProvider(this).get(MainState.class);

        SmartCropper.buildImageDetector(this);
    }


    /**
     * 绑定监听
     */
    private void setListener() {

        //导航监听
        navController.addOnDestinationChangedListener((controller, destination, arguments) -> {
                    // Each destination change first resets the keyboard mode, so the pan mode set
                    // for ocrFragment does not carry over to other screens.
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED);
                    if (destination.getId() == R.id.mainFragment) {
                        initStatusBar(true, binding.statusBar, "#FFFFFFFF");
                    } else if (destination.getId() == R.id.mineFragment) {
                        initStatusBar(false, binding.statusBar, "#FF6E4CD6");
                    } else if (destination.getId() == R.id.loginFragment) {
                        initStatusBar(true, binding.statusBar, "#FFFFFFFF");
                    } else if (destination.getId() == R.id.vipFragment) {
                        initStatusBar(false, binding.statusBar, "#FF25313E");
                    } else if (destination.getId() == R.id.cameraFragment) {
                        initStatusBar(false, binding.statusBar, "#FF000000");
                    } else if (destination.getId() == R.id.ocrFragment) {
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                    }
                }
        );

        // On message 103 both flags are re-read from MainMgr and posted, which feeds the login
        // observer below.
        addListener(103, message -> {
            boolean isLogin = MainMgr.getInstance().isLogin();
            mainState.isLogin.postValue(isLogin);
            mainState.isVip.postValue(MainMgr.getInstance().isVIP());

        });
        mainState.isLogin.observe(this, a -> {
            docViewModel.refresh();
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        init();
        setListener();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are forwarded to PermissionTool after the base class handles them.
        PermissionTool.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
