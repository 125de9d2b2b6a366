package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;

import java.lang.reflect.Field;

/**
 * Lets go of a finished activity that the input method manager still points at.
 */
public final class LifecycleUtils {

    /** Clears the input method manager's next served view when it belongs to the activity. */
    public static void release(@NonNull Activity activity, @NonNull Application application) {
        InputMethodManager imm = (InputMethodManager) application.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        try {
            Field field = InputMethodManager.class.getDeclaredField("mNextServedView");
            field.setAccessible(true);
            Object view = field.get(imm);
            if (view instanceof View && ((View) view).getContext() == activity) {
                field.set(imm, null);
            }
        } catch (NoSuchFieldException | IllegalAccessException | RuntimeException e) {
            // newer Android versions keep no such field and hold no finished activity there
        }
    }

    /** Activity callbacks that do nothing, to override the ones needed. */
    public abstract static class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {
        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {
        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {
        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {
        }
    }
}
