/*
 * Shows one global, non-cancelable loading dialog with a progress bar. The static instance makes
 * further show calls return early while one is up, and hide dismisses the dialog and clears it.
 * Given a duration in seconds, the bar advances by elapsed share of that time, stepping every 33
 * ms through delayed callbacks until the time is used up. Callers can instead push a percentage
 * through setProgress.
 */
package com.priratra.globallibs.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.priratra.globallibs.AppUtil;
import com.priratra.globallibs.R;
import com.priratra.globallibs.base.BaseFragmentDialog;

public class Progress extends BaseFragmentDialog {
    private ProgressBar progressbar;
    private View view;

    private int loadingtime = 0;

    private int starttime = 0;
    /**
     * 12 * 1000 / 360 is 33 in integer math, used as both the delay and the time increment in
     * milliseconds per tick.
     */
    private int step = 12 * 1000 / 360;

    static Progress instance;


    public static void show(AppCompatActivity context) {
        show(context, 0);
    }

    public static void show(AppCompatActivity context, int second) {
        // 确保没有一个显示状态的loading，单例
        if (instance != null) {
            return;
        }

        final Progress p = new Progress();
        instance = p;
        // The check skips showing if hide or another show replaced instance before this task ran.
        AppUtil.run(()->{
            if (instance != p) {
                return;
            }
            p.pop(context);
            if (second > 0) {
                p.setLoadingTime(second);
            }
        });
    }

    /**
     * Unlike show, this pops on the caller's thread at once and sets the duration through
     * AppUtil.newThread.
     */
    public static void show2(AppCompatActivity context, int second) {
        // 确保没有一个显示状态的loading，单例
        if (instance != null) {
            return;
        }
        instance = new Progress();
        instance.pop(context);
        AppUtil.newThread(()->{
            if (second > 0) {
                instance.setLoadingTime(second);
            }
        });
    }

    public static void hide() {
        hide(null);
    }

    /**
     * The context is not used. dismissAllowingStateLoss avoids failing after state is saved, and
     * instance is cleared even if dismissing throws.
     */
    public static void hide(AppCompatActivity context) {
        if (instance == null) {
            return;
        }
        try {
            instance.dismissAllowingStateLoss();
        } catch (Exception e) {
            AppUtil.e(e);
        }
        instance = null;
    }

    /**
     * A percentage of 45, for example, is sent to the bar as 450.
     */
    public static void setProgress(int per) {
        if (instance == null) {
            return;
        }
        // 使用 1000 的精度来计算
        instance.updateProgressUI(per * 10);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.loading_dialog);
        setCancelable(false);
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_progress, null);
        progressbar = view.findViewById(R.id.globalprogressbar);
        startLoading();
        return view;
    }

    //启动递归
    void runProgress(){
        AppUtil.runDelay(step, ()->{
            starttime += step;
            updateProgress();
            if(starttime < loadingtime){
                runProgress();
            }
        });

    }
    public void setLoadingTime(int second){
        loadingtime = second * 1000;
        // Starts one step in, so the first frame already shows some progress.
        starttime = step;
    }

    void startLoading(){
        // Without a duration the bar stays at 0. This guard also keeps updateProgress from
        // dividing by zero.
        if(loadingtime <= 0){
            progressbar.setProgress(0);
            return;
        }
        updateProgress();
        runProgress();

    }

    void updateProgress() {
        // Elapsed share scaled to the bar's max: 1500 of 3000 ms gives half of max.
        int p = (int) (starttime * progressbar.getMax() / loadingtime);
        updateProgressUI(p);
    }
    void updateProgressUI(int per) {
        if (progressbar == null)
            return;
        AppUtil.run(()->{
            progressbar.setProgress(per);
        });
    }
}
