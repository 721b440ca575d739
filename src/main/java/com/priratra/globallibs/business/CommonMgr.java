/*
 * Wraps the app's user-facing server calls (favourites, account cancellation, share links,
 * feedback and issue reports) and the upgrade prompt behind one lazily created shared instance.
 * Network work goes to MainService, and session state goes through MainMgr. Most methods wrap the
 * caller's IGetDataListener in an adapter. The adapter passes failures through unchanged and turns
 * the raw server reply into a typed result: a Boolean, a share URL string or a list of JSON
 * objects.
 */
package com.priratra.globallibs.business;

import android.app.Activity;

import com.priratra.globallibs.AppInfo;
import com.priratra.globallibs.entity.VersionInfoEntity;
import com.priratra.globallibs.listener.IGetDataListener;
import com.priratra.globallibs.misc.ApplicationUtil;
import com.priratra.globallibs.misc.ArrayUtil;
import com.priratra.globallibs.updater.GlobalUpdater;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommonMgr {

    private static CommonMgr _instance;

    public CommonMgr() {
    }

    /**
     * Creates the shared instance on the first call and returns that same object on later calls.
     */
    public static CommonMgr getInstance() {
        if (_instance == null) {
            _instance = new CommonMgr();
        }
        return _instance;
    }

    /**
     * ****************************用户相关******************************
     */
    public void addFav(int id, IGetDataListener v) {
        MainService.getInstance().addFav(id, v);
    }

    /**
     * 注销账号
     *
     * @param v
     */
    public void cancelAccount(IGetDataListener<Boolean> v) {
        // The reply body is ignored. MainMgr.logout runs before the caller is told true, so the
        // local session is already ended when the caller's onSuccess runs.
        MainService.getInstance().cancelAccount(new IGetDataListener() {
            @Override
            public void onFailure(Object msg) {
                v.onFailure(msg);
            }

            @Override
            public void onSuccess(Object msg) {
                MainMgr.getInstance().logout();
                v.onSuccess(true);
            }
        });
    }

    /**
     * Uses version info MainMgr already holds instead of asking the server, and returns silently
     * when there is none. Example: installed build 120 with newver 121 opens the update prompt,
     * while newver 120 does nothing.
     */
    public void checkUpgrade(Activity activity) {
        // 首先看服务器是否有新版本信息
        VersionInfoEntity verinfo = MainMgr.getInstance().getVerInfo();
        if (verinfo == null) {
            return;
        }
        // An update is offered only when the server build is strictly newer, as in
        // MainMgr.checkUpdate.
        if (AppInfo.appBuildNumber >= verinfo.newver) {
            return;
        }

        String channel = AppInfo.appChannel;
        GlobalUpdater.getInstance().goUpdate(activity, verinfo.title, verinfo.content, channel);
    }

    public void deleteFav(int id, IGetDataListener v) {
        MainService.getInstance().deleteFav(id, v);
    }

    /**
     * 生成分享信息
     *
     * @param content
     * @param v       分享地址
     */
    public void generateShareInfo(String content, IGetDataListener<String> v) {
        MainService.getInstance().generateShareInfo(content, new IGetDataListener<JSONObject>() {
            @Override
            public void onFailure(Object msg) {
                v.onFailure(msg);
            }

            @Override
            public void onSuccess(JSONObject msg) {
                // optString returns an empty string for a missing key, so a reply without
                // "shareurl" reports onFailure(null) instead of passing on an empty URL.
                if (!msg.optString("shareurl").isEmpty()) {
                    v.onSuccess(msg.optString("shareurl"));
                } else {
                    v.onFailure(null);
                }
            }
        });
    }

    public void getFavList(int page, int pagesize, IGetDataListener<List<JSONObject>> d) {
        // page and pagesize are forwarded unchanged, and the reply's "data" array is turned into a
        // list by ArrayUtil.json2ObjList.
        MainService.getInstance().getFavList(page, pagesize, new IGetDataListener<JSONObject>() {
            @Override
            public void onFailure(Object msg) {
                d.onFailure(msg);
            }

            @Override
            public void onSuccess(JSONObject msg) {
                JSONArray data = msg.optJSONArray("data");
                d.onSuccess(ArrayUtil.json2ObjList(data));
            }
        });
    }

    public void isFav(Integer id, IGetDataListener<Boolean> v) {
        // The service checks a list of ids, so the single id is wrapped in a one-element list.
        ArrayList<Integer> favs = new ArrayList<>();
        favs.add(id);
        MainService.getInstance().isFav(favs, new IGetDataListener<JSONObject>() {
            @Override
            public void onFailure(Object msg) {
                v.onFailure(msg);
            }

            @Override
            public void onSuccess(JSONObject msg) {
                JSONArray data = msg.optJSONArray("data");
                // Only the presence of entries matters: a missing or empty "data" means not a
                // favourite, and any non-empty array means it is, whatever its contents.
                if (data == null || data.length() == 0) {
                    v.onSuccess(false);
                } else {
                    v.onSuccess(true);
                }
            }
        });
    }

    /**
     * The session and the privacy-agreement flag are both cleared before clean2Startup navigates,
     * so the destination screen starts without either.
     */
    public void revoke2Startup(Activity act, Class<?> destName) {
        MainMgr.getInstance().logout();
        MainMgr.getInstance().clearAgreePrivacy();
        ApplicationUtil.clean2Startup(act, destName);
    }

    public void sendFeedback(String msg, String qq, IGetDataListener<Boolean> v) {
        // The contact string qq is forwarded as given, and only success or failure reaches the
        // caller.
        MainService.getInstance().feedBack(msg, qq,  new IGetDataListener() {
            @Override
            public void onFailure(Object msg) {
                v.onFailure(msg);
            }

            @Override
            public void onSuccess(Object msg) {
                v.onSuccess(true);
            }
        });
    }

    /**
     * The shared ParamsDataConverter is loaded with msg, and the rest runs in the callback passed
     * to process. The callback's res argument is not examined. Each entry of "files" is appended
     * to "content" as its own line. Example: content "hi" with files ["a","b"] becomes
     * "hi\n[IMG]a[/IMG]\n[IMG]b[/IMG]". The result is then sent through the text overload.
     */
    public void sendFeedback(HashMap<String,Object> msg, String qq, IGetDataListener<Boolean> v) {
        // 1.上传图片
        ParamsDataConverter pdc = ParamsDataConverter.getInstance();
        pdc.addParams(msg);
        pdc.process(res->{
            JSONObject params = pdc.convert(msg);
            String content = params.optString("content");
            JSONArray img = params.optJSONArray("files");
            for (int i = 0; img != null && i < img.length(); i++) {
                content += "\n[IMG]" + img.optString(i) + "[/IMG]";
            }
            sendFeedback(content, qq, v);
        });
    }

    /**
     * type, msg and qq are passed to reportIssue, and the reply body is reduced to true on
     * success.
     */
    public void sendReport(String type, String msg, String qq, IGetDataListener<Boolean> v) {
        MainService.getInstance().reportIssue(type, msg, qq,  new IGetDataListener() {
            @Override
            public void onFailure(Object msg) {
                v.onFailure(msg);
            }

            @Override
            public void onSuccess(Object msg) {
                v.onSuccess(true);
            }
        });
    }
}
