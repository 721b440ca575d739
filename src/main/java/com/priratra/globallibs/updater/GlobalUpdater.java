package com.priratra.globallibs.updater;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priratra.globallibs.R;

public class GlobalUpdater {
    private static GlobalUpdater updater = null;

    /**
     * Lazily creates one shared instance on the first call and returns it afterwards.
     */
    public static GlobalUpdater getInstance(){
        if (updater == null) {
            updater = new GlobalUpdater();
        }
        return updater;
    }

    private void goMarket(Context context) {
        String packageName = context.getPackageName();

        try {

            String marketUrl = "market://details?id=" + packageName;

            Uri uri = Uri.parse(marketUrl);

            Intent intent = new Intent(Intent.ACTION_VIEW, uri);

            // This flag is required when the context is not an Activity and does no harm when it
            // is.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e("MarketTools", "要跳转的应用市场不存在!");
        } catch (Exception e) {
            Log.e("MarketTools", "其他错误：" + e.getMessage());
        }
    }

    /**
     * 显示更新对话框
     */
    public void goUpdate(Activity t,String title,String content,String version){
        t.runOnUiThread(()-> {
            Dialog dialog = new Dialog(t, R.style.UpdaterDialog);
            LinearLayout layout = (LinearLayout) LayoutInflater.from(t).inflate(R.layout.updater_dialog, null);

            dialog.setContentView(layout);

            // Read only after setContentView, which gives the view layout params. A view inflated
            // with a null parent has none, so reading them earlier would return null.
            ViewGroup.LayoutParams linearParams = layout.getLayoutParams();
            // The width is 74% of the screen width, truncated: 1080 px gives 799.
            linearParams.width = (int) ((double) t.getResources().getDisplayMetrics().widthPixels * 0.74D);
            layout.setLayoutParams(linearParams);

            ((TextView)layout.findViewById(R.id.tv_update_title)).setText(title);
            ((TextView)layout.findViewById(R.id.tv_update_content)).setText(content);

            layout.findViewById(R.id.btn_update_cancel).setOnClickListener((view)->{
                dialog.dismiss();
            });

            // The dialog stays open after this tap. Because setCancelable(false) also blocks the
            // back key and outside touches, only the cancel button dismisses it.
            layout.findViewById(R.id.btn_update_sure).setOnClickListener((view)->{
                //跳转到应用商店
                goMarket(t);
            });

            Window mWindow = dialog.getWindow();
            mWindow.setGravity(Gravity.CENTER);
            dialog.setCancelable(false);
            dialog.show();
        });
    }
}
