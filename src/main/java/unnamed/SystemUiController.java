package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

public class SystemUiController {
    private boolean visible = true;
    private VisibilityListener listener;
    private Activity activity;

    /**
     * Receives the visibility changes reported by
     * {@link SystemUiController#showUi(boolean)} and
     * {@link SystemUiController#hideUi(boolean)}.
     */
    public interface VisibilityListener {
        /**
         * Called when Ui visibility changes.
         *
         * @param visible true if the UI is visible, false if it is
         *                hidden.
         */
        void onVisibilityChanged(boolean visible);
    }

    public SystemUiController(Activity host) {
        activity = host;
    }


    public void pause() {
    }

    /**
     * Report whether the Ui is currently visible.
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * Register a listener.
     */
    public void setListener(VisibilityListener listener) {
        this.listener = listener;
    }

    private void applySystemUi(boolean show) {
        int newVis = 0;
        int extra = 0;
        if (SystemUiSupport.supportsLayoutFlags()) {
            newVis = 1280;
            extra = 512;
        }

        if (!show) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            if (SystemUiSupport.prefersExtraLowProfile()) {
                extra |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
            } else {
                newVis |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
            }

            if (!DeviceInfo.keepsNavigationBar()) {
                extra |= 0x00000002;

                if (SystemUiSupport.supportsImmersive()) {
                    newVis |= View.SYSTEM_UI_FLAG_IMMERSIVE;
                }

                if (SystemUiSupport.supportsLayoutFlags()) {
                    newVis |= View.SYSTEM_UI_FLAG_FULLSCREEN;
                }
            }
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            SystemUiSupport.prefersExtraLowProfile();
            newVis |= 0;
        }

        if (DeviceInfo.allowsNavigationFlags()){
            newVis |= extra;
        }

        View decorView = activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(newVis);
    }

    public void show() {
        showUi(false);
    }

    public void showUi(boolean skipSystemUi) {
        visible = true;
        if (!skipSystemUi) {
            applySystemUi(true);
        }
        if (listener != null) {
            listener.onVisibilityChanged(true);
        }
    }

    public void hide() {
        hideUi(false);
    }

    /**
     * Screen lock: the system bars go away without telling the listener, whose host has already
     * put up its lock buttons.
     */
    public void lock(boolean hideBars) {
        if (hideBars) {
            hideUi(true);
        }
    }

    /**
     * Ends the screen lock: the bars and, through the listener, the host's controls come back.
     */
    public void unlock() {
        showUi(false);
    }

    public void hideUi(boolean skipListener) {
        visible = false;
        applySystemUi(false);
        if (!skipListener) {
            if (listener != null) {
                listener.onVisibilityChanged(false);
            }
        }
    }
}
