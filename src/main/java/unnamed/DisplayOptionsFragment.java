/*
 * Runs a player options panel. onViewCreated looks up the toggles and color swatches and sends
 * their clicks to onClick. onStart copies the player's current state into them. onClick updates
 * the local selection, then forwards the click to the player view. The view fields are only set in
 * onViewCreated, so onStart and onClick depend on the view having been created first. Swatch state
 * is shown by tint: the chosen icon gets the theme accent color and the others get -1, which is
 * opaque white.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import video.player.videoplayes.R;

public class DisplayOptionsFragment extends BasePlayerFragment implements View.OnClickListener {

    private CheckedTextView portraitToggle;
    private CheckedTextView landscapeToggle;
    private ImageView[] colorIcons;
    private View panel;
    private CheckedTextView fitToggle;
    private CheckedTextView cropToggle;
    private ImageView fitIcon;
    private ImageView cropIcon;
    private int accentColor;

    /**
     * Tints colorIcons[selected] with accentColor and every other icon white. A value outside 0..3
     * leaves all four icons white.
     */
    private void selectSwatch(int selected) {
        int j = 0;
        while (true) {
            ImageView[] icons = this.colorIcons;
            if (j < icons.length) {
                int i;
                if (selected == j) {
                    i = accentColor;
                } else {
                    i = -1;
                }
                icons[j].setColorFilter(i);
                ++j;
            } else {
                return;
            }
        }
    }

    public void onClick(View view) {
        // When isActive is false the click is dropped, so nothing reaches the player view either.
        if (!isActive())
            return;
        int id = view.getId();
        if (id == R.id.jl) {
            portraitToggle.setChecked(true);
            landscapeToggle.setChecked(false);
        } else if (id == R.id.jm) {
            portraitToggle.setChecked(false);
            landscapeToggle.setChecked(true);
        } else if (id == R.id.yk) {
            selectSwatch(0);
        } else if (id == R.id.yl) {
            selectSwatch(2);
        } else if (id == R.id.ym) {
            selectSwatch(1);
        } else if (id == R.id.yh) {
            selectSwatch(3);
        }

        // Runs after the local update for every click, including ids that none of the branches
        // above handle.
        if (playerView != null) {
            playerView.handleMenuClick(view);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.du, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (playerView == null)
            return;
        // Only local files keep the panel visible; nothing here makes it visible again once it is
        // hidden.
        if (!playerView.isLocalFile()) {
            panel.setVisibility(View.GONE);
        }
        // For example, index 1 checks only the landscape toggle, and an index other than 0 or 1
        // leaves both toggles unchecked.
        int index = playerView.getCurrentIndex();
        portraitToggle.setChecked(index == 0);
        landscapeToggle.setChecked(index == 1);
        selectSwatch(playerView.getDisplayMode());

        fitToggle.setChecked(playerView.isCompleted());
        fitIcon.setColorFilter(playerView.isCompleted() ? accentColor : -1);

        cropToggle.setChecked(playerView.hasTrackInfo());
        cropIcon.setColorFilter(playerView.hasTrackInfo() ? accentColor : -1);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        fitToggle = view.findViewById(R.id.gr);
        cropToggle = view.findViewById(R.id.go);
        fitIcon = view.findViewById(R.id.gq);
        cropIcon = view.findViewById(R.id.gn);

        view.findViewById(R.id.gp).setOnClickListener(this);
        view.findViewById(R.id.gz).setOnClickListener(this);
        view.findViewById(R.id.gm).setOnClickListener(this);
        view.findViewById(R.id.gu).setOnClickListener(this);
        ImageView swatch1 = view.findViewById(R.id.yk);
        swatch1.setOnClickListener(this);
        ImageView swatch2 = view.findViewById(R.id.yl);
        swatch2.setOnClickListener(this);
        ImageView swatch3 = view.findViewById(R.id.ym);
        swatch3.setOnClickListener(this);
        ImageView swatch4 = view.findViewById(R.id.yh);
        swatch4.setOnClickListener(this);
        portraitToggle = view.findViewById(R.id.jl);
        portraitToggle.setOnClickListener(this);
        landscapeToggle = view.findViewById(R.id.jm);
        landscapeToggle.setOnClickListener(this);

        view.findViewById(R.id.rt).setOnClickListener(this);
        view.findViewById(R.id.rw).setOnClickListener(this);
        panel = view.findViewById(R.id.ru);
        panel.setOnClickListener(this);
        view.findViewById(R.id.rv).setOnClickListener(this);

        // The order here sets the swatch indexes: yk is 0, ym is 1, yl is 2 and yh is 3. These
        // match the numbers onClick passes to selectSwatch and the display mode that onStart
        // reads.
        colorIcons = new ImageView[]{swatch1, swatch3, swatch2, swatch4};
        // Read from the theme once the view exists, because onStart and selectSwatch tint with it.
        accentColor = ThemeUtils.getAttrColor(view.getContext(), net.smaato.ad.api.R.attr.colorAccent);
    }
}
