/*
 * Base fragment that borrows the PlayerControls of a hosting PlayerActivity from onCreate until
 * onDestroy, and sets a background drawable on its view in compact mode.
 */
package unnamed;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torsavia.inplayer.widget.PlayerControls;
import com.torsavia.xplayer.activities.PlayerActivity;
import com.torsavia.xplayer.application.BaseActivity;
import com.torsavia.xplayer.fragments.BaseFragment;

import video.player.videoplayes.R;

public abstract class BasePlayerFragment extends BaseFragment {

    /**
     * Null when the host is not a PlayerActivity, and null again after onDestroy.
     */
    protected PlayerControls playerView;

    private static boolean isCompactMode(BaseActivity activity) {
        // A missing activity counts as compact, as do multi-window mode and small screens.
        return activity == null || activity.isInMultiWindowMode() || DensityUtil.isSmallScreen(activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() instanceof PlayerActivity) {
            playerView = ((PlayerActivity) getActivity()).getPlayerView();
        }
    }

    public int getLayoutType() {
        // -1 is the layout type for any subclass that does not override this method.
        return -1;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        playerView = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        BaseActivity activity = (BaseActivity) getActivity();
        if (isCompactMode(activity)) {
            view.setBackgroundResource(R.drawable.dh);
        }
    }

}
