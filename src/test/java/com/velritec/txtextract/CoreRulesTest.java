package com.velritec.txtextract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.priratra.globallibs.business.MainMgr;
import com.priratra.globallibs.entity.LocalCredential;
import com.priratra.globallibs.entity.ServiceErr;
import com.priratra.globallibs.entity.UserInfoEntity;
import com.priratra.globallibs.event.AppEvent;
import com.priratra.globallibs.misc.HelperFunc;
import com.priratra.globallibs.service.AppClient;
import com.priratra.globallibs.service.ServiceCode;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

/** The rules under every job: the credential, the app's events and the user's VIP state. */
@RunWith(AppTestRunner.class)
public class CoreRulesTest {

    @Test
    public void theCredentialIsKeptAndClearedWhenTheServerRefusesIt() {
        AppRun.start();
        AppRun.until(() -> MainMgr.getInstance().getUID() > 0, 20000);
        int uid = MainMgr.getInstance().getUID();
        LocalCredential stored = new LocalCredential();
        stored.init();
        assertEquals(uid, stored.uid);

        AtomicReference<Looper> authErrorOn = new AtomicReference<>();
        AppEvent.getInstance().addListener(105, message -> authErrorOn.set(Looper.myLooper()));
        stored.update(uid, "not-the-token");
        AppClient client = new AppClient();
        client.setCredential(stored);
        AppRun.Reply<JSONObject> reply = new AppRun.Reply<>();
        client.get("/user/GetUInfo", new HashMap<>(), reply);

        assertEquals(ServiceCode.AUTH_ERR, ServiceErr.getErrCode(reply.error()));
        AppRun.until(() -> authErrorOn.get() != null, 5000);
        assertEquals(Looper.getMainLooper(), authErrorOn.get());
        LocalCredential afterwards = new LocalCredential();
        afterwards.init();
        assertEquals(0, afterwards.uid);
        assertNull(afterwards.token);
    }

    @Test
    public void userInfoTellsVisitorsVipAndItsExpiry() throws Exception {
        AppRun.start();
        AppRun.until(() -> MainMgr.getInstance().getUserinfo() != null, 20000);
        UserInfoEntity guest = MainMgr.getInstance().getUserinfo();
        assertTrue(guest.isVisitor());
        assertFalse(guest.isVIP());

        long month = HelperFunc.Now() + 30L * 24 * 3600;
        UserInfoEntity monthly = new UserInfoEntity(new JSONObject()
                .put("uid", 7).put("email", "a@example.org").put("vipexpire", month));
        assertFalse(monthly.isVisitor());
        assertTrue(monthly.isVIP());
        assertFalse(monthly.isLongVip());
        assertEquals("Expires on " + HelperFunc.getLocalDateStr(month * 1000L), monthly.getExpireDesc3());

        UserInfoEntity lifetime = new UserInfoEntity(new JSONObject()
                .put("uid", 8).put("vipexpire", HelperFunc.Now() + 50L * 365 * 24 * 3600));
        assertTrue(lifetime.isLongVip());
        assertEquals(RuntimeEnvironment.getApplication().getString(com.priratra.langlibs.R.string.lb_permanent_member), lifetime.getExpireDesc3());

        UserInfoEntity lapsed = new UserInfoEntity(new JSONObject().put("uid", 9).put("vipexpire", HelperFunc.Now() - 60));
        assertFalse(lapsed.isVIP());
    }
}
