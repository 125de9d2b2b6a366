/*
 * Shows the app's themes in a two-column grid, lets the user pick one, and on save applies it
 * through ThemeManager and restarts the host activity. When ThemeManager.SUPPORTS_DYNAMIC is set,
 * a system-theme entry is placed at position 0, so list positions run one ahead of ThemeManager
 * theme indices; onCreate adds that offset and canSaveTheme removes it. Taps on some themes go
 * through a RewardUnlockController created in onActivityCreated, which answers through onResult
 * for one theme and onReady for a refresh of every item. The single selection lives in
 * selectedIndex, and selectTheme moves it by rebinding only the old and new cells with a
 * state-only payload.
 */
package com.torsavia.xplayer.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torsavia.xplayer.activities.FileExplorerActivity;
import com.torsavia.xplayer.application.AppContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.DensityUtil;
import unnamed.ToolbarOption;
import unnamed.ThemeManager;
import unnamed.GlideFragments;
import unnamed.EventLogger;
import unnamed.DialogHelper;
import unnamed.RewardUnlockController;
import unnamed.GridSpacingItemDecoration;

import video.player.videoplayes.R;

public class ThemeChooserFragment extends BaseFragment implements RewardUnlockController.UnlockCallback<Integer> {
    /**
     * A position in themes, not a ThemeManager index; with dynamic support, 0 means the
     * system/auto entry.
     */
    private int selectedIndex;
    private List<ToolbarOption> themes;
    private ThemeAdapter adapter;
    /**
     * Created once per attach in onActivityCreated and detached in onDetach; its lock state drives
     * both the badges and the click handling.
     */
    private RewardUnlockController<Integer> themeLoader;

    @Override
    public void onResult(Integer unlockId, boolean unlocked) {
        // unlockId is the list position that onClick passed to showUnlockDialog, so it indexes
        // themes directly.
        if (!isActive() || unlockId == null) {
            return;
        }

        // Either outcome ends in selecting the theme: a false result marks it seen and logs
        // "Unlock/Lucky", a true result shows a closeable dialog and logs "Unlock/Success".
        if (!unlocked) {
            ThemeManager.markThemeSeen(themes.get(unlockId));
            EventLogger.logEventValue("ThemePage", "Unlock/Lucky");
        } else {
            DialogHelper.showCloseableDialog(getHostActivity());
            EventLogger.logEventValue("ThemePage", "Unlock/Success");
        }
        adapter.selectTheme(unlockId);
    }

    private class ThemeBaseHolder extends RecyclerView.ViewHolder {
        final View lockOverlay;
        final View badgeView;
        final View checkView;
        final View tagView;

        ThemeBaseHolder(View view) {
            super(view);
            // The system-entry layout may lack the lock overlay, which is why every use of
            // lockOverlay is null-checked; badgeView is only touched when lockOverlay exists.
            lockOverlay = view.findViewById(R.id.h2);
            badgeView = view.findViewById(R.id.h3);
            checkView = view.findViewById(R.id.a5q);
            tagView = view.findViewById(R.id.a5p);
        }
    }

    private class ThemeImageHolder extends ThemeBaseHolder {
        final ImageView previewImage;

        ThemeImageHolder(View view) {
            super(view);
            previewImage = view.findViewById(R.id.a5r);
        }
    }

    private class ThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
            implements View.OnClickListener {
        private int padding;
        private int itemWidth;
        private int itemHeight;

        ThemeAdapter() {
            // Three paddings are taken from the screen width (left edge, middle gap, right edge)
            // and the rest is halved; if dp2px gives 72 on a 1080px-wide screen, itemWidth = (1080
            // - 216) / 2 = 432.
            padding = DensityUtil.dp2px(getContext(), 24.0f);
            int screenWidth = DensityUtil.getScreenWidth(getContext());
            itemWidth = (screenWidth - padding - padding - padding) / 2;
            // Multiplying before dividing keeps the 404:463 width-to-height ratio in integer math:
            // 432 * 463 / 404 = 495.
            itemHeight = itemWidth * 463 / 404;
        }

        private void selectTheme(int position) {
            // Both notifies pass the TRUE payload so only the state views rebind; the binds run on
            // a later layout pass, after selectedIndex already holds the new position, so the old
            // cell loses its marks and the new one gains them.
            notifyItemChanged(selectedIndex, true);
            notifyItemChanged(position, true);
            selectedIndex = position;
        }

        // Shows the selection marks for the selected item, the lock state for the others.
        private void updateItemState(int position, ToolbarOption theme, ThemeBaseHolder holder) {
            if (position == selectedIndex) {
                if (holder.lockOverlay != null) {
                    holder.lockOverlay.setVisibility(View.GONE);
                }
                holder.tagView.setVisibility(View.VISIBLE);
                holder.checkView.setVisibility(View.VISIBLE);
            } else {
                if (holder.lockOverlay != null) {
                    holder.lockOverlay.setVisibility(View.VISIBLE);
                    // The badge uses the same condition as onClick: it shows only when the
                    // controller is not unlocked and the theme is enabled.
                    holder.badgeView.setVisibility((themeLoader.isUnlocked() || !theme.isEnabled()) ? View.GONE : View.VISIBLE);
                }
                holder.tagView.setVisibility(View.GONE);
                holder.checkView.setVisibility(View.GONE);
            }

            // The position is stored as an Integer tag, which onClick checks with instanceof
            // before using it.
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(this);
        }

        @Override
        public int getItemCount() {
            return themes.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Only the system entry at position 0, and only with dynamic support, gets view type 1
            // and the layout without a preview image.
            return position == 0 && ThemeManager.SUPPORTS_DYNAMIC ? 1 : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ToolbarOption theme = themes.get(position);
            ThemeBaseHolder baseHolder = (ThemeBaseHolder) holder;

            ViewGroup.LayoutParams layoutParams = baseHolder.itemView.getLayoutParams();
            // A fixed height from the layout is kept; match_parent, wrap_content or 0 are replaced
            // with the computed itemHeight.
            if (layoutParams.height <= 0) {
                layoutParams.height = itemHeight;
            }

            // Only image holders load a preview; the system entry's ThemeBaseHolder has no image
            // view.
            if (baseHolder instanceof ThemeImageHolder) {
                GlideFragments.with(ThemeChooserFragment.this).load(theme.iconRes).into(((ThemeImageHolder) baseHolder).previewImage);
            }

            updateItemState(position, theme, baseHolder);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
            // A first payload of TRUE means only the selection and lock marks changed; any other
            // payload, or none, triggers a full bind including the image load.
            if (payloads == null || payloads.isEmpty() || !Boolean.TRUE.equals(payloads.get(0))) {
                onBindViewHolder(holder, position);
                return;
            }
            ToolbarOption theme = themes.get(position);
            ThemeBaseHolder baseHolder = (ThemeBaseHolder) holder;
            updateItemState(position, theme, baseHolder);
        }

        @Override
        public void onClick(View view) {
            if (!isActive()) {
                return;
            }

            if (view.getTag() instanceof Integer) {
                int position = (Integer) view.getTag();
                // Tapping the current selection does nothing, which also keeps it from opening an
                // unlock dialog.
                if (selectedIndex == position) return;

                ToolbarOption toolbarOption = themes.get(position);
                // When the controller is not unlocked and the theme is enabled, selection is
                // deferred to onResult after the dialog; otherwise the theme is selected straight
                // away.
                if (!(themeLoader.isUnlocked() || !toolbarOption.isEnabled())) {
                    themeLoader.showUnlockDialog(position);
                } else {
                    selectTheme(position);
                }

            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 1) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ex, parent, false);
                return new ThemeBaseHolder(view);
            }
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ew, parent, false);
            return new ThemeImageHolder(view);
        }
    }

    // Applies the selected theme; returns true if it changed and the activity has to be restarted.
    private boolean canSaveTheme() {
        // With dynamic support, position 0 either keeps an active auto theme (false) or calls
        // resetTheme (true); any other position is shifted down by one, so position 3 becomes
        // theme index 2. It changes selectedIndex, so anything that reads the position must run
        // before this call.
        boolean isDifferent;

        if (ThemeManager.SUPPORTS_DYNAMIC) {
            if (selectedIndex == 0) {
                if (ThemeManager.isAutoTheme()) {
                    return false;
                }
                ThemeManager.resetTheme();
                return true;
            } else {
                selectedIndex = selectedIndex - 1;
            }
        }

        // Example: current theme 2, auto off, selected index 2 gives false and the page just goes
        // back; the same index while auto is on gives true, so the explicit theme is written and
        // auto mode is left.
        isDifferent = selectedIndex != ThemeManager.getTheme() || ThemeManager.isAutoTheme();
        if (isDifferent) {
            ThemeManager.setTheme(selectedIndex);
        }
        return isDifferent;
    }

    @Override
    public void onReady() {
        if (!isActive()) {
            return;
        }

        // Rebinds every cell with the state-only payload so badges and overlays reflect the
        // controller's current lock state.
        adapter.notifyItemRangeChanged(0, themes.size(), Boolean.TRUE);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (themeLoader == null) {
            // Assumes the host is a FileExplorerActivity, whose playbackHelper is handed to the
            // controller along with the page name for its logging.
            themeLoader = new RewardUnlockController<>(getHostActivity(), this, "ThemePage", ((FileExplorerActivity) getHostActivity()).playbackHelper);
            themeLoader.attach();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectedIndex = ThemeManager.getTheme();

        if (ThemeManager.SUPPORTS_DYNAMIC) {
            themes = new ArrayList<>(ThemeManager.THEMES.length + 1);
            themes.add(ThemeManager.SYSTEM_THEME);
            themes.addAll(Arrays.asList(ThemeManager.THEMES));
            // Moves the stored theme index onto list positions, because the system entry now sits
            // at 0; for example, theme 2 becomes position 3.
            selectedIndex += 1;
        } else {
            themes = Arrays.asList(ThemeManager.THEMES);
        }

        if (ThemeManager.isAutoTheme()) {
            // Auto mode overrides the stored theme, so the system entry is shown as selected.
            selectedIndex = 0;
        }

        adapter = new ThemeAdapter();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (menu != null) {
            // The host's items are cleared first so only this page's menu is shown.
            menu.clear();
        }
        inflater.inflate(R.menu.n, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dn, container, false);

        SwipeRefreshLayout refreshLayout = view.findViewById(R.id.g);
        // The shared layout's refresh gesture is switched off; the layout only serves as the
        // list's container here.
        refreshLayout.setEnabled(false);

        RecyclerView themeList = view.findViewById(R.id.xw);
        view.setBackgroundColor(Color.WHITE);

        themeList.setAdapter(adapter);
        themeList.setLayoutManager(new GridLayoutManager(AppContext.getAppContext(), 2));
        // Uses the same padding as the item-width calculation (gap between the columns, and the
        // list's left and right edges), so the cells and gaps fill the screen width.
        themeList.addItemDecoration(new GridSpacingItemDecoration(2, adapter.padding));
        themeList.setPadding(adapter.padding, 0, adapter.padding, 0);

        ActionBar actionBar = ((AppCompatActivity) getHostActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.jc);
        actionBar.setSubtitle(null);
        actionBar.setTitle(R.string.a4b);

        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        themeLoader.detach();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (!isActive()) {
            return false;
        }

        switch (item.getItemId()) {
            case android.R.id.home:
                if (!isStopped()) {
                    getHostActivity().onBackPressed();
                }
                return true;

            case R.id.zp:
                // Logged before canSaveTheme, because that call shifts selectedIndex down by one
                // when dynamic themes are supported.
                EventLogger.logEventValue("ThemePage", "Save/" + themes.get(selectedIndex).key);
                if (canSaveTheme()) {
                    Activity activity = getHostActivity();
                    // The activity is finished and a new instance of the same class is started so
                    // the newly set theme is used; SettingFragment.restartRequested is set before
                    // the start.
                    activity.finish();
                    Intent intent = new Intent(activity, getHostActivity().getClass());
                    SettingFragment.restartRequested = true;
                    startActivity(intent);
                    return true;
                } else {
                    // Nothing changed, so the page is simply closed.
                    getHostActivity().onBackPressed();
                    return true;
                }
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause and resume are forwarded to the controller so its state follows the fragment's
        // lifecycle.
        themeLoader.onPause();
    }

    @Override
    public void onResume() {
        if (getHostActivity() instanceof FileExplorerActivity) {
            ((FileExplorerActivity) getHostActivity()).setBottomPanelHidden(true);
        }
        FileExplorerActivity.currentPage = "ThemePage";
        super.onResume();
        themeLoader.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        EventLogger.logMessage("ThemePage");
    }
}
