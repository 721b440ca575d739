package com.velritec.txtextract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import com.priratra.globallibs.business.JobMgr;
import com.priratra.globallibs.business.MainMgr;
import com.priratra.globallibs.business.TagMgr;
import com.priratra.globallibs.entity.JobItemEntity;
import com.velritec.txtextract.data.OcrResultsViewModel;
import com.velritec.txtextract.data.bean.ImgInfoBean;
import com.velritec.txtextract.mgr.SubmitMgr;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The app's own calls against the stand-in server: config, guest, folders, jobs, OCR. */
@RunWith(AppTestRunner.class)
public class ServerJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void started() {
        AppRun.start();
        AppRun.until(() -> MainMgr.getInstance().getUID() > 0, 20000);
    }

    @Test
    public void configGuestAndUserInfoComeFromTheServer() {
        assertNotNull(MainMgr.getInstance().getCfg("osscfg"));
        assertTrue(MainMgr.getInstance().getUserinfo().uid > 0);
        assertEquals(MainMgr.getInstance().getUID(), MainMgr.getInstance().getUserinfo().uid);
    }

    @Test
    public void aNewFolderIsListedWithItsTitle() {
        AppRun.Reply<Integer> id = new AppRun.Reply<>();
        TagMgr.getInstance().createTag("Invoices", id);
        int folder = id.get();
        AppRun.Reply<List<JobItemEntity>> tags = new AppRun.Reply<>();
        TagMgr.getInstance().getTagList(1, 12, tags);
        assertEquals(1, tags.get().size());
        assertEquals("Invoices", tags.get().get(0).title);
        assertEquals(folder, tags.get().get(0).id);
        assertTrue(tags.get().get(0).isTag);
    }

    @Test
    public void aPhotoSubmittedForTextComesBackWithItsWords() throws Exception {
        Uri photo = Pictures.page(app.getCacheDir(), "note.png", "HELLO STANDIN", "ORDER 4217");
        JobItemEntity done = AppRun.submitted(callBack -> SubmitMgr.execute(app, 41, new ImgInfoBean(photo), callBack), 60000);
        assertEquals(10, done.status);

        OcrResultsViewModel results = new OcrResultsViewModel();
        results.init(done);
        AtomicReference<String> text = new AtomicReference<>();
        results.getTxt(0).subscribe(text::set);
        AppRun.until(() -> text.get() != null, 20000);
        assertTrue(text.get(), text.get().contains("HELLO STANDIN"));
        assertTrue(text.get(), text.get().contains("ORDER 4217"));

        AppRun.Reply<List<JobItemEntity>> jobs = new AppRun.Reply<>();
        JobMgr.getInstance().getJobList(12, 1, jobs);
        assertEquals(done.id, jobs.get().get(0).id);
    }
}
