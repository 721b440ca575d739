/*
 * Consent screen in which agreeing returns RESULT_OK and closes, while the disagree button and the
 * back key both call HelperFunc.exitApp. The logo and the permission explanations come from static
 * fields that must be assigned before the activity starts, since initUI reads them directly.
 * Permissions appear as a list whose rows each hold a numbered title and a nested list of tip
 * strings, built by PermissionsTextAdapter and PermissionsTxtListAdapter. Two links open the
 * privacy policy and the user agreement through H5Dialog.
 */
package com.priratra.globallibs.ui.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.priratra.globallibs.AppUtil;
import com.priratra.globallibs.R;
import com.priratra.globallibs.base.BaseActivity;
import com.priratra.globallibs.misc.HelperFunc;
import com.priratra.globallibs.ui.dialog.H5Dialog;
import com.priratra.globallibs.ui.dialog.fulldialog.PermissionTextItem;

public class PrivacyActivity extends BaseActivity {
    /**
     * Drawable id for the logo, static, so the code that starts this screen sets it beforehand.
     */
    public static int logoRes;
    /**
     * Items shown by initPermission; getItemCount reads their length, so the array must be
     * assigned, possibly empty, before onCreate.
     */
    public static PermissionTextItem[] permissionTextItems;
    public void initPermission(){
        // A staggered grid with one span in vertical orientation lays items out as a plain
        // vertical list.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView = findViewById(R.id.text_recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        PermissionsTextAdapter adapter = new PermissionsTextAdapter(this,permissionTextItems);
        recyclerView.setAdapter(adapter);
    }
    /**
     * Outer list adapter: each row binds a title and creates a new child adapter for that item's
     * tips.
     */
    public static class PermissionsTextAdapter extends RecyclerView.Adapter {
        private final Activity activity;
        private final PermissionTextItem[] permissionItems;

        public PermissionsTextAdapter(Activity activity, PermissionTextItem[] permissionItems) {
            this.activity = activity;
            this.permissionItems = permissionItems;
        }

        @Override
        public int getItemCount() {
            return permissionItems.length;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            View itemView = holder.itemView;
            PermissionTextItem permissionItem = permissionItems[position];
            //控件
            TextView title = itemView.findViewById(R.id.title);
            //设置tip的列表
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
            RecyclerView recyclerView = itemView.findViewById(R.id.recyclerView);
            // A new layout manager and adapter are set on every bind, so a recycled row drops the
            // previous item's tips.
            recyclerView.setLayoutManager(layoutManager);
            PermissionsTxtListAdapter txtListAdapter = new PermissionsTxtListAdapter(permissionItem.getTip());
            recyclerView.setAdapter(txtListAdapter);
            //设置title
            title.setText((position+1)+"."+permissionItem.getTitle());
        }
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.privacy_full_dialog_permission_text_item, parent, false);
            // ViewHolder is abstract, so an empty anonymous subclass is created; it keeps no view
            // references, and binding looks up views through itemView each time.
            return new RecyclerView.ViewHolder(view) {
                @Override
                public String toString() {
                    return super.toString();
                }
            };
        }

    }
    public static class PermissionsTxtListAdapter extends RecyclerView.Adapter {
        private final String[] tips;

        public PermissionsTxtListAdapter(String[] tips) {
            this.tips = tips;
        }

        @Override
        public int getItemCount() {
            // Row count equals the number of tips of one permission item.
            return tips.length;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            //设置内容
            String tip = tips[position];
            TextView textView = holder.itemView.findViewById(R.id.tip);
            textView.setText(tip);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.privacy_full_dialog_permission_text_tip_item, parent, false);
            return new RecyclerView.ViewHolder(view) {
                @Override
                public String toString() {
                    return super.toString();
                }
            };
        }
    }
    /**
     * Back is routed to exitApp like the disagree button, so leaving this way never yields
     * RESULT_OK.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        HelperFunc.exitApp(this);
    }

    RecyclerView recyclerView ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_privacy);
        this.initStatusBar(true, this.findViewById(R.id.statusBar));
        this.initUI();
    }

    void initUI() {
        findViewById(R.id.disagree).setOnClickListener((View v) -> HelperFunc.exitApp(this));

        findViewById(R.id.agree).setOnClickListener((View v) -> {
            // The result is set before finish so the caller's result callback sees the agreement.
            setResult(RESULT_OK);
            this.finish();
        });
        findViewById(R.id.policy_privacy).setOnClickListener((View v) -> {
            H5Dialog.getInstance().showPrivacy(this);
        });
        findViewById(R.id.user_agreement).setOnClickListener((View v) -> {
            H5Dialog.getInstance().showAgreement(this);
        });

        TextView appName = findViewById(R.id.txt_appname);
        ImageView img = findViewById(R.id.img_logo);

        String name = AppUtil.getAppName();
        appName.setText(name);
        img.setImageResource(logoRes);

        // Runs last, after the views of activity_privacy are in place.
        initPermission();
    }


}
