package com.velritec.txtextract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.priratra.globallibs.business.MainMgr;
import com.velritec.txtextract.ui.activity.MainActivity;
import com.velritec.txtextract.ui.fragment.MainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The start, from LaunchActivity to the guest's document list. */
@RunWith(AppTestRunner.class)
public class AppStartTest {

    @Test
    public void launchShowsTheNewGuestsEmptyDocumentList() {
        MainActivity main = AppRun.start();
        Fragment shown = AppRun.current(main);
        assertTrue(shown instanceof MainFragment);
        assertTrue(MainMgr.getInstance().isAppInited());
        assertTrue(MainMgr.getInstance().getUID() > 0);
        assertTrue(MainMgr.getInstance().getUserinfo().isVisitor());

        View root = shown.requireView();
        AppRun.until(() -> root.findViewById(R.id.null_tip).getVisibility() == View.VISIBLE, 10000);
        RecyclerView list = root.findViewById(R.id.recycle);
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
