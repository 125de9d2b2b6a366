/*
 * Shows a list of playback speeds and applies the chosen one to the fragment's player view, or to
 * the background player when there is none. Row 0 is a custom entry that opens a ruler popup; rows
 * 1 to 7 map to the preset speeds. The adapter is created in onViewCreated, synced with the
 * current speed in onResume and released in onDestroyView, so it exists only while the view does.
 * Every choice closes the fragment through goBack and logs a SetSpeed event.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torsavia.inplayer.widget.PlayerControls;
import com.torsavia.xplayer.application.AppContext;
import com.torsavia.xplayer.service.BackgroundPlayer;

import video.player.videoplayes.R;

public class SpeedFragment extends BasePlayerFragment {

    private RecyclerView recyclerView;
    private SpeedAdapter adapter;

    private void goBack() {
        if(isActive()){
            getHostActivity().onBackPressed();
        }
    }

    /**
     * Returns 240dp converted to pixels for the current density.
     */
    @Override
    public int getLayoutType() {
        return DensityUtil.dpToPx(AppContext.getAppContext(), 240.0f);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fo, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the adapter drops the RecyclerView's reference before both fields are cleared.
        recyclerView.setAdapter(null);
        adapter = null;
        recyclerView = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs after onViewCreated, so adapter is set; the highlight follows a speed changed
        // elsewhere.
        adapter.updateSpeed(getHostActivity(), getSpeed(playerView));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.a2m).setOnClickListener(this::onBackClicked);

        recyclerView = view.findViewById(R.id.a2q);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new SpeedAdapter(getHostActivity());
        recyclerView.setAdapter(adapter);

        view.setTag(adapter);
    }

    private void onBackClicked(View v) {
        goBack();
    }

    /**
     * Reads from the player view when present, else from the background player; applySpeed writes
     * the same way.
     */
    private static float getSpeed(PlayerControls playerView) {
        return playerView != null ? playerView.playbackSpeed : BackgroundPlayer.getInstance().getSpeed();
    }

    /**
     * Ignored once the fragment is no longer active.
     */
    private void setSpeed(float newSpeed) {
        if(!isActive()){
            return;
        }
        applySpeed(playerView, newSpeed);
    }

    private static void applySpeed(PlayerControls playerView, float newSpeed) {
        if (playerView != null) {
            playerView.setPlaybackSpeed(newSpeed);
        } else {
            BackgroundPlayer.getInstance().setSpeed(newSpeed);
        }
    }

    private class SpeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
        /**
         * Preset speeds; each sits one row below its array index because row 0 is the custom
         * entry.
         */
        private final Float[] mData = new Float[]{0.25f, 0.5f, 1f, 1.5f, 2f, 3f, 4f};
        /**
         * Row currently highlighted; 0 means the custom row.
         */
        private final AppUtils.Holder<Integer> mCheckIndex = new AppUtils.Holder<>(0);
        private final int accentColor;
        private Activity activity;

        private SpeedAdapter(Context context) {
            accentColor = ThemeUtils.getThemeColor(context, net.smaato.ad.api.R.attr.colorAccent);
        }

        @SuppressLint("NotifyDataSetChanged")
        private void updateSpeed(Activity activity, float speed) {
            this.activity = activity;
            // The found array index is shifted by one to a row: speed 1.0 at index 2 becomes row
            // 3. If indexOf returns -1 for a speed not in the list, the shift gives row 0, the
            // custom row. The list is redrawn only when the row changes.
            int index = ArrayUtils.indexOf(mData, speed, true);
            if(mCheckIndex.value != ++index) {
                this.mCheckIndex.value = index;
                notifyDataSetChanged();
            }
        }

        @Override
        public int getItemCount() {
            // One row per preset plus the custom row.
            return mData.length + 1;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            if (position == 0) {
                String text = getString(R.string.h5);
                // The custom row shows the current speed only when it is highlighted; a speed of
                // 1.75 adds a middle dot and 1.75X.
                if(mCheckIndex.value == position) {
                    text += " \u00b7 " + getSpeed(playerView) + "X";
                }
                ((TextView)holder.itemView).setText(text);
            } else {
                ((TextView)holder.itemView).setText(mData[position - 1] + "X");
            }

            if(position == mCheckIndex.value) {
                ((TextView)holder.itemView).setTextColor(accentColor);
                holder.itemView.setBackgroundColor(0x1affffff);
            } else {
                ((TextView)holder.itemView).setTextColor(0xffffffff);
                // Restores the background kept in the plain view tag, since a highlighted row had
                // it replaced.
                holder.itemView.setBackground((Drawable) holder.itemView.getTag());
            }
            // The position goes under a keyed tag so it does not overwrite the background held in
            // the plain tag.
            holder.itemView.setTag(R.id.a4m, position);
        }

        @SuppressLint("NotifyDataSetChanged")
        @Override
        public void onClick(View v) {
            if (!isActive()) {
                return;
            }

            String value;
            int index = (int) v.getTag(R.id.a4m);
            if (index == 0) {
                // The player is captured now so the popup's callbacks still reach it after the
                // fragment has closed.
                PlayerControls player = playerView;
                // Records whether the popup changed the speed; only then does its dismiss log the
                // final speed, while the Custom event is logged at once.
                AppUtils.Holder<Boolean> setterCalled = new AppUtils.Holder<>(false);
                PlayerViewHelper.showRulerPopup(activity, getSpeed(player), newSpeed -> {
                    applySpeed(player, newSpeed);
                    setterCalled.value = true;
                }, () -> {
                    if (setterCalled.value) {
                        EventLogger.logEventPair("SetSpeed", getSpeed(player) + "x");
                    }
                });
                value = "Custom";

            } else {
                // The logged value is read back from the player after the change.
                setSpeed(mData[index - 1]);
                this.mCheckIndex.value = index;
                value = getSpeed(playerView) + "x";
                notifyDataSetChanged();
            }

            goBack();
            EventLogger.logEventPair("SetSpeed", value);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.eu, parent, false);
            view.setOnClickListener(this);
            // Keeps the layout's original background for rows that lose the highlight.
            view.setTag(view.getBackground());
            return new RecyclerView.ViewHolder(view) {
            };
        }
    }
}
