package com.velritec.txtextract;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.fragment.NavHostFragment;

import com.priratra.globallibs.listener.IGetDataListener;
import com.velritec.standin.StandInServer;
import com.velritec.txtextract.ui.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.function.BooleanSupplier;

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

    /** Launches LaunchActivity and follows it to MainActivity, as the launcher would. */
    public static MainActivity start() {
        // Robolectric's native graphics fill their JNI class table on first use. Using it here, on
        // the main thread, keeps that first use off a worker thread that may run at JVM exit,
        // where the lookup fails and aborts the process.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
        ActivityController<LaunchActivity> launch = Robolectric.buildActivity(LaunchActivity.class).setup();
        Intent[] next = new Intent[1];
        until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 20000);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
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
    public static final class Reply<T> implements IGetDataListener<T> {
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
}
