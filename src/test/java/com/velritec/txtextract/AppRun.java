package com.velritec.txtextract;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.fragment.NavHostFragment;

import com.priratra.globallibs.business.FileUploader;
import com.priratra.globallibs.entity.JobItemEntity;
import com.priratra.globallibs.listener.IExecListener;
import com.priratra.globallibs.listener.IGetDataListener;
import com.priratra.globallibs.listener.IUploadListener;
import com.velritec.standin.StandInServer;
import com.velritec.txtextract.mgr.SubmitMgr;
import com.velritec.txtextract.ui.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * Runs the app as Android would under Robolectric (with AppTestRunner, which starts the stand-in
 * server first): LaunchActivity, then the activity it starts.
 */
public final class AppRun {
    private AppRun() {
    }

    /** The stand-in server that AppTestRunner started before the app. */
    public static StandInServer server() {
        try {
            return StandInServer.shared();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper, its clock moving with real time so that delayed posts come due, and
     * waits for the app's background work until done holds.
     */
    public static void until(BooleanSupplier done, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The MainActivity that start() made last, to turn it (recreate) as a rotation would. */
    public static ActivityController<MainActivity> mainScreen;

    /** Launches LaunchActivity and follows it to MainActivity, as the launcher would. */
    public static MainActivity start() {
        // Robolectric's native graphics fill their JNI class table on first use. Using it here, on
        // the main thread, keeps that first use off a worker thread that may run at JVM exit,
        // where the lookup fails and aborts the process.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
        ActivityController<LaunchActivity> launch = Robolectric.buildActivity(LaunchActivity.class).setup();
        Intent[] next = new Intent[1];
        until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 20000);
        mainScreen = Robolectric.buildActivity(MainActivity.class, next[0]).setup();
        MainActivity main = mainScreen.get();
        launch.pause().stop().destroy();
        until(() -> current(main) != null, 20000);
        return main;
    }

    /** The fragment that the activity's navigation host shows now. */
    public static Fragment current(FragmentActivity activity) {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.main_fragment_host);
        if (host == null || host.getChildFragmentManager().getFragments().isEmpty()) {
            return null;
        }
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Starts the activity that the app asked for last, as Android would. */
    public static Activity followStarted() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A listener for the app's asynchronous calls: get() waits for the answer and fails on an error. */
    public static final class Reply<T> implements IGetDataListener<T>, IExecListener<T> {
        private volatile boolean done;
        private volatile T value;
        private volatile Object error;

        @Override
        public void onSuccess(T data) {
            value = data;
            done = true;
        }

        @Override
        public void onFailure(Object error) {
            this.error = error;
            done = true;
        }

        public T get() {
            until(() -> done, 30000);
            if (error != null) {
                throw new AssertionError("the app's call failed: " + error);
            }
            return value;
        }

        /** The error that the call reported, or null once it has answered. */
        public Object error() {
            until(() -> done, 30000);
            return error;
        }
    }

    /**
     * Hands a callback to the app's SubmitMgr (through the given call) and waits until the job is
     * done on the server; fails if the app reports a failure.
     */
    public static JobItemEntity submitted(Consumer<SubmitMgr.CallBack> submit, long timeoutMillis) {
        AtomicReference<JobItemEntity> done = new AtomicReference<>();
        AtomicReference<Object> failed = new AtomicReference<>();
        submit.accept(new SubmitMgr.CallBack() {
            @Override
            public void onFailure(Object reason) {
                failed.set(reason == null ? "failed" : reason);
            }

            @Override
            public void onConverSuccess(JobItemEntity entity) {
                done.set(entity);
            }

            @Override
            public void onSubmitSuccess(Object reason) {
            }
        });
        until(() -> done.get() != null || failed.get() != null, timeoutMillis);
        if (failed.get() != null) {
            throw new AssertionError("the submission failed: " + failed.get());
        }
        return done.get();
    }

    /** Stores the text as dir/name through the app's FileUploader and returns its address. */
    public static String uploaded(String content, String dir, String name) {
        AtomicReference<Object> answer = new AtomicReference<>();
        FileUploader.getInstance().uploadContent(content, dir, name, new IUploadListener() {
            @Override
            public void onSuccess(String url) {
                answer.set(url);
            }

            @Override
            public void onFailure(Object error) {
                answer.set(new AssertionError("upload failed: " + error));
            }
        });
        until(() -> answer.get() != null, 20000);
        if (!(answer.get() instanceof String)) {
            throw new AssertionError(String.valueOf(answer.get()));
        }
        return (String) answer.get();
    }
}
