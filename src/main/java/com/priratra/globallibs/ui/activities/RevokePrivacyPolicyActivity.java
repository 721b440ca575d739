/*
 * Confirms withdrawal of privacy consent: it shows a notice built from the app name, and on
 * confirm closes and calls CommonMgr.revoke2Startup with the class stored by open. The back button
 * only closes the screen, without revoking.
 */
package com.priratra.globallibs.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.priratra.globallibs.AppUtil;
import com.priratra.globallibs.base.BaseActivity;
import com.priratra.globallibs.business.CommonMgr;
import com.priratra.globallibs.databinding.ActivityRevokePrivacyPolicyBinding;

public class RevokePrivacyPolicyActivity extends BaseActivity {
    /**
     * Set by open and read in the confirm handler; being static, a later open call replaces it,
     * and starting the activity any other way keeps the last stored value.
     */
    public static Class<?> startActivityCls;

    public static void open(Context context, Class<?> cls) {
        RevokePrivacyPolicyActivity.startActivityCls = cls;
        Intent it = new Intent(context, RevokePrivacyPolicyActivity.class);
        context.startActivity(it);
    }

    private ActivityRevokePrivacyPolicyBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityRevokePrivacyPolicyBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        this.initStatusBar(true, binding.bar, "#FFFFFFFF");
        setView();
        setClick();
    }

    private String getTip() {
        return "您即将撤回对" + AppUtil.getAppName() + "隐私政策的同意";
    }

    private String getMsg() {
        return "如果您撤回对" + AppUtil.getAppName() + "隐私政策的同意，则视为您不同意我们继续向您提供服务。我们将会删除您的登录信息和其他缓存内容。";
    }

    private void setView() {
        binding.tip.setText(getTip());
        binding.msg.setText(getMsg());
    }

    private void setClick() {
        binding.back.setOnClickListener(v -> {
            this.finish();
        });
        binding.confirm.setOnClickListener(v -> {
            this.finish();
            // finish only schedules closing, so the activity still serves as the context here,
            // together with the class passed to open.
            CommonMgr.getInstance().revoke2Startup(this, startActivityCls);
        });

    }

}
