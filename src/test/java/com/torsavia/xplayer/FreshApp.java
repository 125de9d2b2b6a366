package com.torsavia.xplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.Process;

import androidx.core.content.FileProvider;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.framework.CastContext;
import com.torsavia.xplayer.activities.FileExplorerActivity;
import com.torsavia.xplayer.application.AppBootstrap;
import com.torsavia.xplayer.application.AppContext;
import com.torsavia.xplayer.content.MediaFolderProvider;
import com.torsavia.xplayer.fragments.SettingFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

import video.player.videoplayes.R;

/**
 * Robolectric gives each test a new Application but keeps the app's classes loaded: the statics
 * that hold the one Application of a real process (its video scan, cast context) are cleared, so the first
 * screen installs the new one. The device has shared storage and has given the app access to all files.
 */
public final class FreshApp {
    private static ActivityController<FileExplorerActivity> screen;

    /**
     * The main screen as the launcher opens it; {@link #close} ends it after the test (a resumed
     * screen stays registered with the app's singletons).
     */
    public static FileExplorerActivity mainScreen() {
        screen = Robolectric.buildActivity(FileExplorerActivity.class).setup();
        return screen.get();
    }

    public static void close() {
        if (screen != null) {
            screen.pause().stop().destroy();
            screen = null;
        }
    }

    /**
     * Settings as a user opens them: the Music tab, then its menu entry.
     */
    public static void openSettings(FileExplorerActivity activity) {
        activity.findViewById(R.id.tk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(activity).clickMenuItem(R.id.a0w);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void reset() {
        // A video scan the last test's screens started would put its result over the reset below.
        Wait.untilNoThread("end of the last test's video scan", "MediaScan");
        set(AppContext.class, "instance", null);
        set(AppContext.class, "appContext", null);
        set(AppBootstrap.class, "init", false);
        set(MediaFolderProvider.class, "folders", null);
        // The cast context and the media router it publishes its route on (the player screen's
        // cast button) live as long as the process.
        set(CastContext.class, "instance", null);
        set(MediaRouter.class, "sGlobal", null);
        SettingFragment.restartRequested = false;
        // FileProvider keeps the roots (shared storage, caches) it resolved in the first test's dirs.
        try {
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        ShadowEnvironment.addExternalDir("storage");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    private static void set(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
