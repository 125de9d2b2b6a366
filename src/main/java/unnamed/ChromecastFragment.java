/*
 * Fragment showing a small menu of six clickable views for a player, in a panel whose size comes
 * from getLayoutType. The back view closes the host via onBackPressed, and every other view is
 * forwarded to playerView.handleMenuClick. The showShare argument decides whether the share view
 * stays visible.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torsavia.xplayer.application.AppContext;

import video.player.videoplayes.R;

public class ChromecastFragment extends BasePlayerFragment implements View.OnClickListener {

    /**
     * Use this factory rather than the constructor so the showShare flag is kept in the fragment's
     * arguments and survives recreation.
     */
    public static ChromecastFragment newInstance(boolean showShare) {
        
        Bundle args = new Bundle();
        args.putBoolean("showShare", showShare);
        ChromecastFragment fragment = new ChromecastFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutType() {
        // Returns a pixel size from DensityUtil for 240 dp, not a layout id.
        return DensityUtil.dpToPx(AppContext.getAppContext(), 240.0F);
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored while isActive() is false, so neither the host nor the player is
        // called then.
        if (!isActive()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.f2) {
            getHostActivity().onBackPressed();
        } else {
            // playerView can be null, and in that case every click other than back does nothing.
            if (playerView != null) {
                playerView.handleMenuClick(v);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dv, container, false);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.x7).setOnClickListener(this);
        view.findViewById(R.id.a10).setOnClickListener(this);
        view.findViewById(R.id.m4).setOnClickListener(this);
        view.findViewById(R.id.i6).setOnClickListener(this);
        view.findViewById(R.id.m_).setOnClickListener(this);
        view.findViewById(R.id.f2).setOnClickListener(this);

        ((TextView) view.findViewById(R.id.i6)).setText("Chromecast " + getString(R.string.a0n));
        // The share view is hidden only when arguments exist and showShare is false; with no
        // arguments at all it stays visible.
        if (getArguments() != null && !getArguments().getBoolean("showShare", false)) {
            view.findViewById(R.id.a10).setVisibility(View.GONE);
        }
    }

}
