/*
 * Shows the background player's queue in a bottom sheet with a list that can be reordered by
 * dragging and a button that cycles the repeat mode. The content view is inflated once in the
 * constructor and reused. Each show() builds a new dialog, detaches the view from any earlier
 * parent, reads the play mode and playlist size from BackgroundPlayer, then scrolls towards the
 * current item. Drags move entries directly in the player's playlist, and when a drag ends the
 * adapter is rebound and the player refreshes its index. A mode change is written to default
 * shared preferences, reloaded by the player and posted on EventBus.
 */
package com.torsavia.xplayer.content;

import android.app.Activity;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torsavia.inplayer.bean.VideoPlayListBean;
import com.torsavia.inplayer.widget.BottomSheetDialog;
import com.torsavia.xplayer.application.AppContext;
import com.torsavia.xplayer.service.BackgroundPlayer;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import unnamed.AppUtils;
import unnamed.DensityUtil;
import unnamed.EventLogger;
import unnamed.PlayQueueAdapter;
import unnamed.RepeatModeEvent;
import unnamed.ToastHelper;

import video.player.videoplayes.R;

public class PlayQueuePopup implements View.OnClickListener, PlayQueueAdapter.OnItemRemovedListener {

    private PlayQueueAdapter adapter;
    private Activity activity;
    private RecyclerView recyclerView;
    private TextView countText;
    private TextView modeText;
    private AppCompatImageView modeIcon;
    private int repeatMode;
    private View contentView;
    private BottomSheetDialog dialog;

    public PlayQueuePopup(Activity activity) {
        this.activity = activity;
        contentView = View.inflate(activity, R.layout.gm, null);
        // In landscape the sheet's minimum height is the shorter screen side; for example, 1080 on
        // a 2340x1080 screen.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            contentView.setMinimumHeight(Math.min(DensityUtil.getScreenWidth(activity), DensityUtil.getScreenHeight(activity)));
        }
        recyclerView = contentView.findViewById(R.id.we);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.activity, RecyclerView.VERTICAL, false));
        adapter = new PlayQueueAdapter(this.activity);
        adapter.setOnItemRemovedListener(this);
        recyclerView.setAdapter(adapter);
        contentView.findViewById(R.id.w3).setOnClickListener(this);
        countText = contentView.findViewById(R.id.w5);
        modeText = contentView.findViewById(R.id.rf);
        modeIcon = contentView.findViewById(R.id.a1s);
        contentView.findViewById(R.id.a1s).setOnClickListener(this);
        // Items can be dragged up or down only; the swipe flags are 0, so onSwiped is never
        // reached.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                // With no playlist the move is reported as done but nothing is moved.
                if (BackgroundPlayer.getInstance().getPlaylist() == null) {
                    return true;
                }
                int fromPos = viewHolder.getAdapterPosition();
                int toPos = target.getAdapterPosition();

                // The move is made in the player's own list, so the queue order changes together
                // with the view; a drag calls onMove step by step, and each call moves one item.
                AppUtils.moveItem(BackgroundPlayer.getInstance().getPlaylist(), fromPos, toPos);
                recyclerView.getAdapter().notifyItemMoved(fromPos, toPos);
                return true;
            }

            @Override
            public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
                super.onSelectedChanged(viewHolder, actionState);

                // Idle means the drag has been released; the full rebind and the index refresh are
                // posted so they run after the current touch and layout pass.
                if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                            BackgroundPlayer.getInstance().refreshIndex();
                        }
                    });

                }
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            }
        });
        itemTouchHelper.attachToRecyclerView(recyclerView);
        adapter.setItemTouchHelper(itemTouchHelper);
    }

    /**
     * Maps modes 0 to 3 to an icon and a label; any other value leaves both views unchanged.
     * playSound only decides whether an event is logged: showDialog passes false and the mode
     * button passes true.
     */
    private void updateRepeatMode(boolean playSound) {
        switch (repeatMode) {
            case 0: {
                if (modeIcon != null) {
                    modeIcon.setImageResource(R.drawable.t4);
                }
                if (modeText != null) {
                    modeText.setText(R.string.yg);
                }
                if (playSound) {
                    EventLogger.logEventValue("PlayPage", "RepeatMode/Order");
                }
            }
            break;
            case 1: {
                if (modeIcon != null) {
                    modeIcon.setImageResource(R.drawable.t6);
                }
                if (modeText != null) {
                    modeText.setText(R.string.yi);
                }
                if (playSound) {
                    EventLogger.logEventValue("PlayPage", "RepeatMode/Shuffle");
                }
            }
            break;
            case 2: {
                if (modeIcon != null) {
                    modeIcon.setImageResource(R.drawable.t5);
                }
                if (modeText != null) {
                    modeText.setText(R.string.yh);
                }
                if (playSound) {
                    EventLogger.logEventValue("PlayPage", "RepeatMode/Repeat");
                }
            }
            break;
            case 3: {
                if (modeIcon != null) {
                    modeIcon.setImageResource(R.drawable.t3);
                }
                if (modeText != null) {
                    modeText.setText(R.string.yd);
                }
                if (playSound) {
                    EventLogger.logEventValue("PlayPage", "RepeatMode/Loop");
                }
            }
            break;
        }
    }

    /**
     * Scrolls to the current index plus the number of fully visible rows minus one, clamped to the
     * last item. Example: first 0, last 5 gives 5; current 10 gives target 15; with 12 items the
     * target is clamped to 11. If no row is fully visible, both positions are -1 and the offset is
     * 0.
     */
    private void scrollToCurrent() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int first = layoutManager.findFirstCompletelyVisibleItemPosition();
        int lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();

        int size = lastVisibleItemPosition - first;
        int toPosition = BackgroundPlayer.getInstance().getCurrentIndex() + size;
        if (toPosition > (recyclerView.getAdapter().getItemCount() - 1)) {
            toPosition = recyclerView.getAdapter().getItemCount() - 1;
        }
        recyclerView.scrollToPosition(toPosition);
    }

    private void showDialog() {
        // The mode is read from the player each time the sheet opens, so a change made elsewhere
        // is picked up.
        repeatMode = BackgroundPlayer.getInstance().getPlayMode();
        updateRepeatMode(false);
        if (countText != null && BackgroundPlayer.getInstance().getPlaylist() != null) {
            countText.setText(BackgroundPlayer.getInstance().getPlaylist().size() + "");
        }
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape the shorter screen side minus the status and navigation bar heights is
            // passed as both size arguments; portrait uses a fixed 360dp for both.
            int screenWidth = Math.min(DensityUtil.getScreenWidth(activity), DensityUtil.getScreenHeight(activity)) - DensityUtil.getStatusBarHeight(activity.getResources()) - DensityUtil.getNavigationBarHeight(activity);
            dialog = new BottomSheetDialog(activity, screenWidth, screenWidth);
        } else {
            dialog = new BottomSheetDialog(activity, DensityUtil.dpToPx(activity, 360f), DensityUtil.dpToPx(activity, 360f));
        }
        // The reused content view may still belong to a previous dialog; Android throws
        // IllegalStateException when a view that already has a parent is added again.
        if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        dialog.setContentView(contentView);
        dialog.show();
        // Posted because the list has no layout until the dialog is shown, and before that the
        // visible positions would be -1.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                scrollToCurrent();
            }
        });
    }

    /**
     * Uses the same labels as updateRepeatMode; for a mode outside 0 to 3 the toast shows an empty
     * string.
     */
    private void announceRepeatMode() {
        String content = "";
        switch (repeatMode) {
            case 0: {
                content = activity.getString(R.string.yg);
            }
            break;
            case 1: {
                content = activity.getString(R.string.yi);
            }
            break;
            case 2: {
                content = activity.getString(R.string.yh);
            }
            break;
            case 3: {
                content = activity.getString(R.string.yd);
            }
            break;
        }
        ToastHelper.show(content);
    }

    /**
     * The position is not used; the whole list and the count are refreshed.
     */
    @Override
    public void onItemRemoved(int position) {
        refreshList();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public PlayQueuePopup show() {
        showDialog();
        return this;
    }

    public void refreshList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        ArrayList<VideoPlayListBean> list = BackgroundPlayer.getInstance().getPlaylist();
        if (countText != null) {
            // The count shows "0" when the player has no playlist.
            countText.setText(list == null ? "0" : (list.size() + ""));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.w3:
                dismiss();
                break;
            case R.id.a1s:
                // The mode cycles 0, 1, 2, 3 and then back to 0.
                repeatMode++;
                if (repeatMode > 3) {
                    repeatMode = 0;
                }
                updateRepeatMode(true);
                announceRepeatMode();
                // The preference must be written before reloadPlayMode() reads it. apply() updates
                // the in-memory preferences at once, even though the disk write is asynchronous.
                PreferenceManager.getDefaultSharedPreferences(AppContext.getAppContext()).edit().putInt("sKrMspmkr", repeatMode).apply();
                BackgroundPlayer.getInstance().reloadPlayMode();
                // Posted last, after the preference and the player have both been updated.
                EventBus.getDefault().post(new RepeatModeEvent());
                break;
        }
    }
}
