/*
 * Shows a rating dialog whose buttons each log an event and close the dialog, then open the app
 * market, open feedback, or do nothing more. remind shows the dialog at most once per app version
 * and only when AppUtil.isGoogle() is true, while click2pop shows it on every call.
 */
package com.priratra.globallibs.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.priratra.globallibs.AppInfo;
import com.priratra.globallibs.AppStorage;
import com.priratra.globallibs.AppUtil;
import com.priratra.globallibs.R;
import com.priratra.globallibs.base.BaseFragmentDialog;
import com.priratra.globallibs.misc.HelperFunc;
import com.priratra.globallibs.ui.activities.FeedbackActivity;

public class RateusDialog extends BaseFragmentDialog {
    private View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.UpdaterDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_rateus, null);
        // Each button logs its own event and closes the dialog before acting.
        view.findViewById(R.id.btn_rateus).setOnClickListener(v -> {
            AppUtil.umEvent("rateus_rate");
            close();
            HelperFunc.openMarket();
        });

        view.findViewById(R.id.btn_feedback).setOnClickListener(v -> {
            AppUtil.umEvent("rateus_feedback");
            close();
            FeedbackActivity.open(requireActivity());
        });

        view.findViewById(R.id.btn_close).setOnClickListener(v -> close());

        return view;
    }

    public void remind(Activity activity) {
        if (!AppUtil.isGoogle()) {
            return;
        }

        // The flag is written before pop, so the key blocks later reminders for this version even
        // if showing fails.
        String key = "rateus_" + AppInfo.appVersion;
        if (AppStorage.contains(key)) {
            return;
        }

        AppStorage.putBoolean(key, true);

        AppUtil.umEvent("rateus_remind");

        pop(activity);
    }

    public void click2pop(Activity activity) {
        AppUtil.umEvent("rateus_click2pop");
        pop(activity);
    }
}
