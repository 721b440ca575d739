/*
 * Gives app activities shared handling for app-wide event listeners, activity results, status-bar
 * styling, file picking, speech input and tip dialogs. Callbacks added through addListener are
 * recorded in evtlist by id, so onDestroy can unregister each of them from the AppEvent singleton
 * and then null the map. onActivityResult passes each result to the file selector, to the speech
 * recognizer once one exists, and to GoogleMgr. That is how picks, speech input and Google sign-in
 * started from this activity finish. onCreate registers an id-105 listener that shows an auth
 * error tip when the account is registered.
 */
package com.priratra.globallibs.base;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.priratra.globallibs.AppInfo;
import com.priratra.globallibs.AppUtil;
import com.priratra.globallibs.R;
import com.priratra.globallibs.business.AccountMgr;
import com.priratra.globallibs.business.GoogleMgr;
import com.priratra.globallibs.event.AppEvent;
import com.priratra.globallibs.event.AppEventCallback;
import com.priratra.globallibs.file.FilePickListener;
import com.priratra.globallibs.file.FileSelector;
import com.priratra.globallibs.listener.IGetDataListener;
import com.priratra.globallibs.misc.SpeechRecognize;
import com.priratra.globallibs.ui.UIUtil;
import com.priratra.globallibs.ui.dialog.Loading;
import com.priratra.globallibs.ui.dialog.Tips;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BaseActivity extends AppCompatActivity {
    /**
     * Holds pending file-pick requests; onActivityResult passes it every result so the callbacks
     * given to the open* methods can fire.
     */
    private FileSelector filetool = new FileSelector();
    /**
     * Maps each event id to the one callback this activity registered for it; onDestroy walks it
     * to unregister each pair, then sets it to null.
     */
    public HashMap<Integer, AppEventCallback> evtlist = new HashMap<Integer, AppEventCallback>();

    /**
     * 此变量不要在onCreate中初始化
     */
    protected AppCompatActivity context;

    /**
     * Keeps at most one callback per id: if the id is already tracked, cb is neither registered
     * with AppEvent nor stored. Because onCreate already takes id 105, a subclass call with 105
     * after super.onCreate is ignored unless removeListener(105) runs first.
     */
    public void addListener(Integer what, AppEventCallback cb) {
        if (UIUtil.isDestoryed(this)) {
            // 如果窗口被关闭，则不额外设置监听器
            return;
        }
        if (evtlist.containsKey(what)) {
            // 已添加过此事件的监听器，不重复添加
            return;
        }
        AppEvent.getInstance().addListener(what, cb);
        if (cb != null || what != null) {
            evtlist.put(what, cb);
        }
    }

    /**
     * 获取状态栏高度
     */
    protected int getStatusBarHight() {
        return ImmersionBar.getStatusBarHeight(this);
    }

    public void googleLogin(IGetDataListener<JSONObject> cb) {
        GoogleMgr.getInstance().Login(this, cb);
    }

    /**
     * 隐藏【等待】对话框
     */
    public void hideLoading() {
        Loading.hide(this);
    }

    /**
     * statusBarDarkFont(true) gives dark status-bar text and icons, suited to a light bar
     * background.
     */
    protected void initStatusBar() {
        ImmersionBar.with(this).statusBarDarkFont(true).init();
    }

    protected void initStatusBar(boolean needLightStatusBar) {
        ImmersionBar.with(this).statusBarDarkFont(needLightStatusBar).init();
    }

    /**
     * Resolves the id with findViewById and forwards to the View overload, which calls
     * setBackgroundColor on the result, so the id must exist in the current layout.
     */
    protected void initStatusBar(boolean needLightStatusBar, int view_id, String colorstr) {
        initStatusBar(needLightStatusBar, findViewById(view_id), colorstr);
    }

    protected void initStatusBar(boolean needLightStatusBar, int view_id) {
        initStatusBar(needLightStatusBar, findViewById(view_id));
    }

    /**
     * 根据颜色字符串，初始化状态栏的色值和状态文字、图标颜色
     */
    protected void initStatusBar(boolean needLightStatusBar, View view_id, String colorstr) {
        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException on others; for example "#FFFFFF" paints the view white before
        // ImmersionBar uses it as the status-bar view.
        view_id.setBackgroundColor(Color.parseColor(colorstr));
        ImmersionBar.with(this).statusBarDarkFont(needLightStatusBar).statusBarView(view_id).init();
    }

    protected void initStatusBar(boolean needLightStatusBar, View view_id) {
        ImmersionBar.with(this).statusBarDarkFont(needLightStatusBar).statusBarView(view_id).init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppUtil.d("onActivity onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);

        // In this class the context field is assigned only here, so it stays null until the first
        // activity result arrives.
        context = this;

        if (filetool != null) {
            filetool.onResult(requestCode, resultCode, data);
        }

        // speechRecognize exists only after speechRecognize(...) has been called once, so results
        // reach it only from then on.
        if (speechRecognize != null) {
            speechRecognize.onResult(this, requestCode, resultCode, data);
        }

        // GoogleMgr receives every result, whatever requestCode it carries.
        GoogleMgr.getInstance().handleLoginResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 事件105：已注册用户提示授权错误
        addListener(105, (message) -> {
            if (AccountMgr.getInstance().isRegistered()) {
                Tips.tipAuthErr(this);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each tracked id is unregistered together with the callback stored for it.
        for (Map.Entry<Integer, AppEventCallback> entry : evtlist.entrySet()) {
            AppEvent.getInstance().removeListener(entry.getKey(), entry.getValue());
        }
        evtlist.clear();
        // evtlist is null from here on; removeListener(Integer) tests for null before using it.
        evtlist = null;
    }

    public void openAlbum(String type, FilePickListener cb) {
        filetool.openAlbum(this, type, cb);
    }

    public void openAllFile(FilePickListener cb) {
        // Unlike openAlbum and the camera methods, the file-picking methods wrap cb so that it
        // runs only through AppUtil.execAfterOpenAdComplete once files are picked.
        filetool.openAllFile(this, (fileList) -> {
            AppUtil.execAfterOpenAdComplete(() -> cb.onOpenFile(fileList));
        });
    }

    public void openCamera(String type, FilePickListener cb) {
        filetool.openCamera(this, type, cb);
    }

    public void openFile(String type, FilePickListener cb) {
        filetool.openFile(this, type, (fileList) -> {
            AppUtil.execAfterOpenAdComplete(() -> cb.onOpenFile(fileList));
        });
    }

    public void openFile(String[] type, FilePickListener cb) {
        filetool.openFile(this, type, (fileList) -> {
            AppUtil.execAfterOpenAdComplete(() -> cb.onOpenFile(fileList));
        });
    }

    public void openFrontCamera(String type, FilePickListener cb) {
        filetool.openFrontCamera(this, type, cb);
    }

    /**
     * Removes every AppEvent listener for this id and drops the id from evtlist, so a later
     * addListener with the same id registers its callback again.
     */
    public void removeListener(Integer what) {
        AppEvent.getInstance().removeListeners(what);
        if (evtlist != null) {
            evtlist.remove(what);
        }
    }

    /**
     * Unregisters only the given callback, but drops the id from evtlist whatever callback was
     * tracked for it; does nothing once UIUtil.isDestoryed returns true.
     */
    public void removeListener(Integer what, AppEventCallback cb) {
        if (UIUtil.isDestoryed(this)) {
            // 如果窗口被关闭，则不额外删除监听
            return;
        }
        AppEvent.getInstance().removeListener(what, cb);
        evtlist.remove(what);
    }

    protected void runUI(Runnable cb) {
        AppUtil.run(this, cb);
    }

    /**
     * Created lazily by speechRecognize(...) and null until then.
     */
    private SpeechRecognize speechRecognize;

    public void showLoading() {
        Loading.show(this);
    }

    public void speechRecognize(String prompt, String language, IGetDataListener<List<String>> listener) {
        if (speechRecognize == null) {
            speechRecognize = new SpeechRecognize();
        }
        speechRecognize.speechRecognize(this, prompt, language, listener);
    }

    public void tip(int msg) {
        Tips.tip(this, msg);
    }

    public void tip(Object o) {
        // o must not be null, as toString is called on it directly.
        Tips.tip(this, o.toString());
    }

    public void tipSysErr() {
        Tips.tipSysErr(this);
    }

    public void tipSysErr(String appendStr) {
        // The message is the sys_failed string, a full-width colon, then appendStr; for example
        // appendStr "timeout" yields "<sys_failed text>：timeout".
        Tips.tip(this, AppInfo.appContext.getString(R.string.sys_failed) + "：" + appendStr);
    }

    public void tipSysOK() {
        Tips.tipSysOK(this);
    }

}
