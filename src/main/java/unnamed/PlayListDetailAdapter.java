/*
 * Drives the list screen for one playlist: adapter row 0 is a header with cover art and title, row
 * 1 is an action row with play, import and a count, and rows from 2 on are tracks, so a track's
 * index in items is its adapter position minus 2. Bound views carry their adapter position (drag
 * handles carry their holder) as a tag, and the click, long-click, checkbox and menu listeners
 * read that tag back to find the track. Selection mode swaps each row's more-button for a checkbox
 * and keeps the chosen tracks as a set of uri strings, reported through SelectionListener, while
 * ChangeListener hears about list and mode changes. Dragging a handle reorders items live, and
 * when the drag ends the new order is handed to PlayListManager. setPlayList must be called before
 * the first bind, because the header, action row and playback read the playlist directly.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torsavia.inplayer.bean.VideoPlayListBean;
import com.torsavia.xplayer.ad.AdPromoHelper;
import com.torsavia.xplayer.activities.FileExplorerActivity;
import com.torsavia.xplayer.activities.MusicSelectActivity;
import com.torsavia.xplayer.activities.PlayerActivity;
import com.torsavia.xplayer.application.AppContext;
import com.torsavia.xplayer.content.MusicLibrary;
import com.torsavia.xplayer.content.PlayListManager;
import com.torsavia.xplayer.fragments.BaseFragment;
import com.torsavia.xplayer.fragments.PlayListDetailFragment;
import com.torsavia.xplayer.service.BackgroundPlayer;
import com.torsavia.xplayer.service.PipManager;
import com.torsavia.xplayer.utils.widget.BarView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

import video.player.videoplayes.R;

/**
 * The adapter is itself the click listener for the action-row buttons and track rows and the touch
 * listener for drag handles, so onClick and onTouch below tell their sources apart by tag and view
 * id.
 */
public class PlayListDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener, View.OnTouchListener {
    private Fragment fragment;
    private ArrayList<VideoPlayListBean> items;
    private ChangeListener changeListener;
    private View.OnLongClickListener longClickListener;
    /**
     * Selection is keyed by uri rather than position, so it survives reordering; two items sharing
     * a uri are selected and deselected together, and getSelectedPaths hands out this same set.
     */
    private final HashSet<String> selectedPaths = new HashSet<>();
    private boolean selectionMode;
    private SelectionListener selectionListener;
    private View.OnClickListener selectAllListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v instanceof AppCompatCheckBox) {
                // Clearing first means unchecking leaves nothing selected, and checking rebuilds
                // the set from scratch instead of adding to an older one.
                clearSelection();
                boolean check = ((AppCompatCheckBox) v).isChecked();
                if (check) {
                    if (items == null) return;
                    for (int m = 0; m < items.size(); m++) {
                        selectPath(items.get(m).uri);
                    }
                }
                // A full rebind is needed because every visible row checkbox and the select-all
                // box read their state from selectedPaths during binding.
                notifyDataSetChanged();
            }
        }
    };
    /**
     * Built in the constructor and attached in onAttachedToRecyclerView; onTouch uses it to start
     * drags from the handle.
     */
    final ItemTouchHelper touchHelper;
    private PlayListManager.PlayListBean playList;
    /**
     * Index into items (not an adapter position) of the track last targeted by the more-menu or a
     * long press; -1 means none. The playlist picker uses it to decide between one track and the
     * whole selection.
     */
    private int pendingPosition = -1;
    private View.OnClickListener moreClickListener = new View.OnClickListener() {
        @SuppressLint("InflateParams")
        @Override
        public void onClick(View v) {
            EventLogger.logEventValue("PlayListDetailPage", "FileMore");
            if (v.getTag() == null) return;
            int position = (int) v.getTag();
            // Recorded here because the playlist picker opens later from a different sheet and no
            // longer has the row's tag.
            pendingPosition = position - 2;
            View view = View.inflate(fragment.getActivity(), R.layout.c2, null);
            moreSheet = DialogHelper2.showBottomSheet(fragment.getActivity(), view, null);
            ((TextView) view.findViewById(androidx.room.R.id.title)).setText(items.get(position - 2).displayName);
            View pl = view.findViewById(R.id.vx);
            // Each action view gets the row's adapter position as its tag so menuActionListener
            // can subtract 2 and find the same track.
            pl.setTag(v.getTag());
            view.findViewById(R.id.vx).setOnClickListener(menuActionListener);
            pl = view.findViewById(R.id.cy);
            pl.setTag(v.getTag());
            view.findViewById(R.id.cy).setOnClickListener(menuActionListener);
            pl = view.findViewById(R.id.cz);
            pl.setTag(v.getTag());
            view.findViewById(R.id.cz).setOnClickListener(menuActionListener);
            pl = view.findViewById(R.id.jr);
            pl.setTag(v.getTag());
            view.findViewById(R.id.jr).setOnClickListener(menuActionListener);
            pl = view.findViewById(R.id.a10);
            pl.setTag(v.getTag());
            view.findViewById(R.id.a10).setOnClickListener(menuActionListener);
            pl = view.findViewById(R.id.x7);
            pl.setTag(v.getTag());
            view.findViewById(R.id.x7).setOnClickListener(menuActionListener);
        }
    };
    /**
     * Kept so each listener can dismiss its own sheet before acting on the chosen option.
     */
    private com.google.android.material.bottomsheet.BottomSheetDialog moreSheet, playlistSheet;
    private View.OnClickListener menuActionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (moreSheet != null && moreSheet.isShowing()) {
                moreSheet.dismiss();
            }
            if (items == null) return;
            // The tag is the adapter position, so tag 5 maps to items index 3.
            VideoPlayListBean bean = items.get((int) v.getTag() - 2);
            BackgroundPlayer backgroundPlayer = BackgroundPlayer.getInstance();
            switch (v.getId()) {
                case R.id.jr:
                    // PlayListManager is only told when the bean was still in items, and it
                    // receives the already-shortened list together with the toolbar.
                    if (items.remove(bean)) {
                        PlayListManager.getInstance().removeItems(playList, Collections.singletonList(bean), items, ((PlayListDetailFragment) fragment).getToolbar());
                        notifyDataSetChanged();
                        if (changeListener != null) changeListener.onListChanged();
                    }
                    EventLogger.logEventValue("PlayListDetailPage", "Remove");
                    break;
                case R.id.cz:
                    if (backgroundPlayer == null) return;
                    // A positive count shows a tip; the string is chosen by the bean's selected
                    // flag and formatted with the number 1.
                    int appendR = backgroundPlayer.appendToPlaylist(bean);
                    if (appendR > 0) {
                        DialogHelper2.showPopupTip(((PlayListDetailFragment) fragment).getToolbar(),
                                0, 0, fragment.getString(!bean.selected ? R.string.tn : R.string.tj, 1));
                    }
                    EventLogger.logEventValue("PlayListDetailPage", "AddToQueue");
                    break;
                case R.id.cy:
                    // The picker list is built fresh each time, with playlistPickListener deciding
                    // what happens to the chosen entry.
                    RecyclerView recyclerView = new RecyclerView(fragment.getActivity());
                    recyclerView.setLayoutManager(new LinearLayoutManager(fragment.getActivity(), RecyclerView.VERTICAL, false));
                    PlayListAdapter adapter = new PlayListAdapter(fragment.getActivity());
                    adapter.setOnItemClickListener(playlistPickListener);
                    recyclerView.setAdapter(adapter);
                    playlistSheet = DialogHelper2.showBottomSheet(fragment.getActivity(), recyclerView, null);
                    EventLogger.logEventValue("PlayListDetailPage", "AddToPlaylist");
                    break;
                case R.id.vx:
                    if (backgroundPlayer == null) return;
                    int r = backgroundPlayer.queueNext(bean);
                    if (r > 0) {
                        DialogHelper2.showPopupTip(((PlayListDetailFragment) fragment).getToolbar(),
                                0, 0, fragment.getString(!bean.selected ? R.string.tn : R.string.tj, 1));
                    }
                    EventLogger.logEventValue("PlayListDetailPage", "PlayNext");
                    break;
                case R.id.a10:
                    AdPromoHelper.shareWithFileTransfer(fragment.getActivity(), Collections.singleton(bean.uri), null, "*/*");
                    EventLogger.logEventValue("PlayListDetailPage", "Share");
                    break;
                case R.id.x7:
                    if (bean.selected) {
                        DialogHelper2.showVideoDetailsDialog(fragment.getActivity(), bean);
                    } else {
                        DialogHelper2.showVideoInfoDialog((BaseFragment) fragment, bean);
                    }
                    EventLogger.logEventValue("PlayListDetailPage", "Properties");
                    break;
            }
        }
    };
    /**
     * Handles a tap in the playlist picker: the entry tagged 1 creates a new playlist by name, any
     * other entry adds tracks to an existing playlist.
     */
    private View.OnClickListener playlistPickListener = new View.OnClickListener() {

        // Adds either the one track at pendingPosition or every selected track to the playlist at
        // index i of PlayListManager's list.
        private void playOrAddToQueue(int i) {
            PlayListManager.PlayListBean sb = PlayListManager.getInstance().getAllLists().get(i);
            int pos = pendingPosition;
            // A targeted single track wins over the selection set, and the tip reports the count
            // returned by addItem.
            if (pos >= 0) {
                VideoPlayListBean bean = items.get(pendingPosition);
                int r = PlayListManager.getInstance().addItem(sb, bean);
                DialogHelper2.showPopupTip(((PlayListDetailFragment) fragment).getToolbar(), 0, 0, fragment.getString(bean.selected ? R.string.ti : R.string.tm, r));
                return;
            }
            // With no single track targeted and nothing selected there is nothing to add.
            if (selectedPaths == null || selectedPaths.size() == 0) return;
            ArrayList<VideoPlayListBean> addBeanList = new ArrayList<>();
            // Walks items instead of the set so tracks are added in playlist order and only uris
            // still present in the list are used.
            for (int m = 0; m < items.size(); m++) {
                VideoPlayListBean bean = items.get(m);
                if (selectedPaths.contains(bean.uri)) {
                    addBeanList.add(bean);
                }
            }
            PlayListManager.getInstance().addItemsAndNotify(sb, addBeanList, ((PlayListDetailFragment) fragment).getToolbar());
        }

        // Makes a playlist named from the dialog text and fills it with the targeted track or the
        // selected ones.
        private void createPlaylist(AppCompatEditText editText) {
            PlayListManager.PlayListBean sb = new PlayListManager.PlayListBean();
            ArrayList addBeanList = new ArrayList<>();
            sb.setName(editText.getText().toString());
            if (pendingPosition >= 0) {
                VideoPlayListBean bean = items.get(pendingPosition);
                addBeanList.add(bean);
            } else {
                // Returning here happens before addList, so no empty playlist is registered when
                // nothing is chosen.
                if (selectedPaths == null || selectedPaths.size() == 0) return;
                ArrayList<VideoPlayListBean> list = new ArrayList<>();
                for (int m = 0; m < items.size(); m++) {
                    VideoPlayListBean bean = items.get(m);
                    if (selectedPaths.contains(bean.uri)) {
                        list.add(bean);
                    }
                }
                addBeanList.addAll(list);
            }
            // The new list is registered first so addItemsAndNotify has a known playlist to add
            // into.
            PlayListManager.getInstance().addList(sb);
            PlayListManager.getInstance().addItemsAndNotify(sb, addBeanList, ((PlayListDetailFragment) fragment).getToolbar());
        }

        @Override
        public void onClick(View v) {
            if (playlistSheet != null && playlistSheet.isShowing()) {
                playlistSheet.dismiss();
            }
            if (v.getTag() == null) return;
            int position = (int) v.getTag();
            // Tags other than 1 are shifted down by 2 to index PlayListManager's list, so tag 2
            // picks its first playlist.
            if (position == 1) {
                DialogHelper2.TextConfirmListener callback = new DialogHelper2.TextConfirmListener() {
                    @Override
                    public void onConfirm(AppCompatEditText editText) {
                        createPlaylist(editText);
                    }
                };
                DialogHelper2.showRenameDialog(fragment.getActivity(), callback);
            } else {
                playOrAddToQueue(position - 2);
            }
        }
    };
    private View.OnClickListener checkItemListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The checkbox has already toggled when the click arrives, so isChecked is the new
            // state to store.
            if (v.getTag() == null) return;
            int position = (int) v.getTag();
            VideoPlayListBean bean = items.get(position - 2);
            boolean selected = ((AppCompatCheckBox) v).isChecked();
            if (selected) {
                selectPath(bean.uri);
            } else {
                deselect(bean.uri);
            }
            // Rebinding also refreshes the select-all box on the action row.
            notifyDataSetChanged();
        }
    };
    private View.OnLongClickListener itemLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Returning false while already selecting leaves the long press unconsumed and the
            // selection unchanged.
            if (selectionMode) return false;
            selectionMode = true;
            int position = (int) v.getTag();
            // Long press both starts selection mode and targets this track, so pendingPosition
            // stays set while the selection grows.
            pendingPosition = position - 2;
            selectPath(items.get(position - 2).uri);
            notifyDataSetChanged();
            if (changeListener != null) changeListener.onListChanged();
            // The outside listener is called last, after the selection and adapter state are
            // already updated.
            if (longClickListener != null) {
                longClickListener.onLongClick(v);
            }
            return true;
        }
    };
    private String currentPath;
    private RecyclerView recyclerView;

    /**
     * Sets up drag-to-reorder: vertical moves only and no swipe directions.
     */
    public PlayListDetailAdapter(BaseFragment baseFragment) {
        this.fragment = baseFragment;
        touchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback
                (ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {

            // Marks that at least one move happened during drag handling, so that saving runs when
            // the drag ends instead of on every step.
            private boolean moved;

            private void refreshHeader() {
                notifyItemChanged(0);
            }

            @Override
            public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                // Header, action row and empty placeholder return 0 and cannot be dragged.
                if (viewHolder instanceof TrackHolder) {
                    return super.getMovementFlags(recyclerView, viewHolder);
                }
                return 0;
            }

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder viewHolder1) {
                // Refuses drops onto the header, action row or placeholder, and any drag while no
                // list is loaded.
                return recyclerView.getAdapter() == PlayListDetailAdapter.this && items != null && viewHolder1 instanceof TrackHolder;
            }

            @Override
            public void onMoved(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, int fromPos, @NonNull RecyclerView.ViewHolder target, int toPos, int x, int y) {
                super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
                // Adapter positions are converted to item indices, so dragging from position 4 to
                // 2 moves items index 2 to index 0.
                AppUtils.moveItem(items, fromPos - 2, toPos - 2);
                notifyItemMoved(fromPos, toPos);
                // Rows between the two positions are rebound because their position tags are now
                // stale; without this, a click would hit the track formerly at that spot.
                notifyItemRangeChanged(Math.min(fromPos, toPos),
                        Math.abs(fromPos - toPos) + 1);
                moved = true;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                super.onSelectedChanged(viewHolder, actionState);
                // The save happens on release, not per step, so PlayListManager gets one reorder
                // per drag.
                if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                    if (moved) {
                        PlayListManager.getInstance().reorderItems(playList, items);
                        EventLogger.logEventValue("PlayListDetailPage", "Order");
                        // currentPath is the uri of the first item when the header was last bound;
                        // if it no longer matches the playlist's cover path, the header is
                        // redrawn.
                        if (!TextUtils.equals(currentPath, playList.getCoverPath())) {
                            if (baseFragment.isActive() && recyclerView != null) {
                                // Posted so the header change runs after the current layout pass,
                                // and only while the fragment is active and the adapter is
                                // attached.
                                recyclerView.post(() -> refreshHeader());
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // An empty or missing list still shows header, action row and one placeholder row, for 3
        // in total.
        if (items == null || items.size() == 0) {
            return 3;
        }
        return items.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else if (position == 1) {
            return 1;
        } else {
            if (items == null || items.size() == 0) return 3;
            return 2;
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // Attaching the touch helper here ties drag support to whichever RecyclerView this adapter
        // is placed in.
        touchHelper.attachToRecyclerView(recyclerView);
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof HeaderHolder) {
            HeaderHolder h = (HeaderHolder) viewHolder;
            // The header art follows the first item, so a reorder that changes the first track
            // changes the cover.
            loadThumbnail(h, items == null || items.isEmpty() ? null : items.get(0));
            h.titleText.setText(this.playList.isDefaultList() ? fragment.getString(R.string.s2) : this.playList.getName());
            // The play hint is hidden when either the playlist's uri count or its file count is
            // zero or less.
            h.playHint.setVisibility((this.playList.getUriCount() <= 0 || this.playList.getFileCount() <= 0) ? View.GONE : View.VISIBLE);
        } else if (viewHolder instanceof ActionsHolder) {
            if (selectionMode) {
                ActionsHolder actionsHolder = (ActionsHolder) viewHolder;
                actionsHolder.playButton.setOnClickListener(null);
                actionsHolder.playButton.setTag(null);
                // INVISIBLE rather than GONE keeps the row's layout the same size while the
                // buttons are hidden.
                actionsHolder.playButton.setVisibility(View.INVISIBLE);
                actionsHolder.importButton.setOnClickListener(null);
                actionsHolder.importButton.setTag(null);
                actionsHolder.importButton.setVisibility(View.INVISIBLE);
                actionsHolder.countText.setText("" + (items != null ? items.size() : "0"));
                actionsHolder.selectAllBox.setVisibility(View.VISIBLE);
                actionsHolder.selectAllBox.setOnClickListener(selectAllListener);
                // The box shows checked when the set size equals the item count, e.g. 3 selected
                // of 3 tracks.
                actionsHolder.selectAllBox.setChecked(items != null && selectedPaths.size() == items.size());
            } else {
                ActionsHolder actionsHolder = (ActionsHolder) viewHolder;
                actionsHolder.playButton.setVisibility(View.VISIBLE);
                actionsHolder.importButton.setVisibility(View.VISIBLE);
                actionsHolder.playButton.setOnClickListener(this);
                // Both buttons get the action row's position, 1, as tag, which onClick uses to
                // route them to the play or import branch.
                actionsHolder.playButton.setTag(i);
                actionsHolder.importButton.setOnClickListener(this);
                actionsHolder.importButton.setTag(i);
                actionsHolder.countText.setText("" + (items != null ? items.size() : "0"));
                actionsHolder.selectAllBox.setVisibility(View.GONE);
                actionsHolder.selectAllBox.setOnCheckedChangeListener(null);
            }
        } else if (viewHolder instanceof EmptyHolder) {

        } else {
            TrackHolder h = (TrackHolder) viewHolder;
            // Position i is mapped to its items index by subtracting the two fixed rows.
            VideoPlayListBean vd = items.get(i - 2);
            // The track the background player holds is highlighted, with the bars animating only
            // while it plays.
            if (BackgroundPlayer.getInstance().getMediaPath() != null
                    && BackgroundPlayer.getInstance().getMediaPath().equals(vd.uri)) {
                h.titleView.setTextColor(ThemeUtils.resolveColor(fragment.getActivity(), R.attr.em));
                h.playingBars.setVisibility(View.VISIBLE);
                if (BackgroundPlayer.getInstance().isPlaying()) {
                    h.playingBars.startAnimation();
                } else {
                    h.playingBars.stopAnimation();
                }
            } else {
                h.titleView.setTextColor(ThemeUtils.resolveColor(fragment.getActivity(), R.attr.iq));
                h.playingBars.stopAnimation();
                h.playingBars.setVisibility(View.INVISIBLE);
            }
            // For beans with selected set, a lossless uri takes the first badge; otherwise a width
            // of 320 or more takes the second, e.g. width 480 shows it.
            if (vd.selected && MediaListHelper.isLossless(vd.uri)) {
                h.badgeView.setVisibility(View.VISIBLE);
                h.badgeView.setImageResource(R.drawable.mb);
            } else if (vd.selected && vd.width >= 320) {
                h.badgeView.setVisibility(View.VISIBLE);
                h.badgeView.setImageResource(R.drawable.ik);
            } else  {
                h.badgeView.setVisibility(View.GONE);
            }
            h.titleView.setText(vd.displayName);
            // Shown only for beans with selected set and a size of at least 600000.
            h.longBadge.setVisibility(vd.selected && vd.size >= 600 * 1000 ? View.VISIBLE : View.GONE);
            h.infoView.setText(MediaListHelper.formatDurationText(vd.size, vd.duration, vd.mimeType, vd.selected));
            // In selection mode the more-button is removed and its tag cleared, so
            // moreClickListener cannot run for these rows.
            if (selectionMode) {
                h.moreButton.setTag(null);
                h.moreButton.setOnClickListener(null);
                h.moreButton.setVisibility(View.GONE);
                h.checkBox.setVisibility(View.VISIBLE);
                h.checkBox.setTag(i);
                h.checkBox.setChecked(selectedPaths.contains(vd.uri));
                h.checkBox.setOnClickListener(checkItemListener);
            } else {
                h.moreButton.setTag(i);
                h.moreButton.setOnClickListener(moreClickListener);
                h.moreButton.setVisibility(View.VISIBLE);
                h.checkBox.setVisibility(View.GONE);
                h.checkBox.setOnClickListener(null);
            }
            // The row tag is the adapter position that onClick and itemLongClickListener read
            // back.
            viewHolder.itemView.setTag(i);
            viewHolder.itemView.setOnClickListener(this);
            viewHolder.itemView.setOnLongClickListener(itemLongClickListener);
            // The handle is tagged with the holder itself because ItemTouchHelper.startDrag needs
            // a ViewHolder, not a position.
            h.dragHandle.setOnTouchListener(PlayListDetailAdapter.this);
            h.dragHandle.setTag(viewHolder);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() == null) return;
        int position = (int) v.getTag();
        // Play and import do nothing in selection mode, because their buttons are hidden then.
        if (position == 1) {
            if (selectionMode) {
                return;
            }
            if (v.getId() == R.id.a1t) {
                EventLogger.logEventValue("PlayListDetailPage", "Play");
                // -1 asks startPlayback to choose the starting track itself.
                startPlayback(-1);
                notifyDataSetChanged();
                if (changeListener != null) changeListener.onListChanged();
            } else {
                EventLogger.logEventValue("PlayListDetailPage", "Import");
                Intent intent = new Intent(fragment.getActivity(), MusicSelectActivity.class);
                // The picker receives the current items and the playlist, and its result returns
                // to the fragment's onActivityResult with this request code.
                intent.putParcelableArrayListExtra("curData", items);
                intent.putExtra("playListData", playList);
                fragment.startActivityForResult(intent, 0x1111);
            }
        } else {
            // In selection mode a row tap toggles its uri; otherwise it plays from that track.
            if (selectionMode) {
                String path = items.get(position - 2).uri;
                if (selectedPaths.contains(path)) {
                    deselect(path);
                } else {
                    selectPath(path);
                }
            } else {
                startPlayback(position - 2);
            }
            notifyDataSetChanged();
            if (changeListener != null) changeListener.onListChanged();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        if (i == 0) {
            return new HeaderHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.hg, viewGroup, false));
        } else if (i == 1) {
            return new ActionsHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.hi, viewGroup, false));
        } else if (i == 2) {
            return new TrackHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.gh, viewGroup, false));
        } else {
            return new EmptyHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.d9, viewGroup, false));
        }
    }

    /**
     * Plays the playlist from items index i, or from a chosen start when i is negative; the
     * fragment's savePlayList runs first when the fragment is a PlayListDetailFragment.
     */
    private void startPlayback(int i) {
        if (fragment instanceof PlayListDetailFragment) {
            ((PlayListDetailFragment) fragment).savePlayList();
        }
        String trackName = playList.isDefaultList() ? fragment.getString(R.string.s2) : playList.getName();
        // A playlist with no uris but some files opens PlayerActivity on a single track after
        // saving and finishing the background player; any other mix plays through
        // BackgroundPlayer.
        if (playList.getUriCount() == 0 && playList.getFileCount() > 0) {
            BackgroundPlayer.getInstance().saveCurrentProgress();
            BackgroundPlayer.getInstance().finish(fragment.getContext(), true);
            // With no index given, playback starts at 0, or at a random index when the stored
            // play-order preference reads 1.
            if (i < 0) {
                i = 0;
                int playOrder = PreferenceManager.getDefaultSharedPreferences(AppContext.getAppContext()).getInt("sKrMspmkr", 0);
                if (1 == playOrder) {
                    // start from a random track
                    i = (int) (Math.random() * items.size());
                }
            }
            VideoPlayListBean currentTrackChanged = items.get(i);
            Intent intent = new Intent();
            intent.setClass(fragment.getActivity(), PlayerActivity.class);
            intent.putExtra("path", currentTrackChanged.uri);
            intent.putExtra("name", currentTrackChanged.displayName);
            intent.putExtra("dbBeanEx", currentTrackChanged.extraInfo);
            intent.putExtra("dbBeanId", currentTrackChanged.audioTrackIndex);
            // The resume time goes in only when the duration field is positive and below the size
            // field minus 5000, e.g. 30000 against a size of 60000 passes, 58000 does not.
            if (currentTrackChanged.duration > 0
                    && currentTrackChanged.duration < currentTrackChanged.size - 5000L) {
                intent.putExtra("seenTime", currentTrackChanged.duration);
            }
            // The player gets a copy of items, so later edits to this adapter's list do not change
            // the list being played.
            FileExplorerActivity.startPlayer(fragment, intent, 0x1112,
                    new ArrayList<>(items), trackName, playList.getId(), false);
        } else {
            // When the playlist has files, the PiP player is released before background playback
            // starts.
            if (playList.getFileCount() > 0) {
                PipManager.getInstance().releasePlayer();
            }
            // Without an index the whole list plays from its own start; with one, playback begins
            // at that track.
            if (i < 0) {
                BackgroundPlayer.getInstance().playList(fragment.getActivity(), new ArrayList<>(items), trackName, playList.getId());
            } else {
                BackgroundPlayer.getInstance().playListAt(fragment.getActivity(), new ArrayList<>(items), trackName, playList.getId(), i);
            }
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Object tag = v.getTag();
            if (tag instanceof TrackHolder) {
                if (touchHelper != null) {
                    touchHelper.startDrag((TrackHolder) tag);
                }
            }
        }
        // Returning true for every event keeps the handle's touches from also reaching the row's
        // click and long-click listeners.
        return true;
    }

    /**
     * Draws the header from one item: the blurred image goes into coverView and the sharp one into
     * backgroundView, and the item's uri is stored in currentPath for the drag-end check.
     */
    private void loadThumbnail(HeaderHolder h, VideoPlayListBean item) {
        if (item == null) {
            currentPath = null;
        } else {
            currentPath = item.uri;
        }
        // With no item, both views get fixed drawables, the coverView one blurred with radius 80.
        if (item == null) {
            com.bumptech.glide.DrawableTypeRequest backgroundRequest = GlideFragments.with(fragment).load(R.drawable.cc);
            backgroundRequest.placeholder(R.drawable.cc);
            backgroundRequest.centerCrop();
            backgroundRequest.bitmapTransform(new jp.wasabeef.glide.transformations.BlurTransformation(fragment.getActivity(), com.bumptech.glide.Glide.get(fragment.getActivity()).getBitmapPool(), 80));
            backgroundRequest.into(h.coverView);
            com.bumptech.glide.DrawableTypeRequest coverRequest = GlideFragments.with(fragment).load(R.drawable.hb);
            coverRequest.placeholder(R.drawable.hb);
            coverRequest.centerCrop();
            coverRequest.into(h.backgroundView);
        } else if (item.selected) {
            // For beans with selected set, both views load MusicLibrary.albumArtUri of the item's
            // height field, with the sharp one's placeholder chosen by size 600000 or more.
            com.bumptech.glide.DrawableTypeRequest backgroundRequest = GlideFragments.with(fragment).load(MusicLibrary.albumArtUri(item.height));
            backgroundRequest.placeholder(R.drawable.cc);
            backgroundRequest.centerCrop();
            backgroundRequest.bitmapTransform(new jp.wasabeef.glide.transformations.BlurTransformation(fragment.getActivity(), com.bumptech.glide.Glide.get(fragment.getActivity()).getBitmapPool(), 80));
            backgroundRequest.into(h.coverView);
            com.bumptech.glide.DrawableTypeRequest coverRequest = GlideFragments.with(fragment).load(MusicLibrary.albumArtUri(item.height));
            coverRequest.placeholder(item.size >= 600 * 1000 ? R.drawable.h9 : R.drawable.hb);
            coverRequest.centerCrop();
            coverRequest.into(h.backgroundView);
        } else {
            com.bumptech.glide.DrawableTypeRequest backgroundRequest = GlideFragments.with(fragment).load(R.drawable.cc);
            backgroundRequest.placeholder(R.drawable.cc);
            backgroundRequest.centerCrop();
            backgroundRequest.bitmapTransform(new jp.wasabeef.glide.transformations.BlurTransformation(fragment.getActivity(), com.bumptech.glide.Glide.get(fragment.getActivity()).getBitmapPool(), 80));
            backgroundRequest.into(h.coverView);
            // Otherwise the sharp view is a bitmap decoded from the item's uri through
            // ThumbnailRequestListener, with the item's size passed along.
            com.bumptech.glide.BitmapTypeRequest thumbRequest = GlideFragments.with(fragment).load(item.uri).asBitmap();
            thumbRequest.centerCrop();
            thumbRequest.decoder(new ThumbnailRequestListener(item.uri, fragment.getActivity(), item.size));
            thumbRequest.placeholder(R.drawable.he);
            thumbRequest.into(h.backgroundView);
        }
    }

    /**
     * The listener is told even when the path was not selected, always with the current set size.
     */
    private void deselect(String path) {
        if (selectedPaths.contains(path)) {
            selectedPaths.remove(path);
        }
        if (selectionListener != null) selectionListener.onSelectionChanged(isSelectionMode(), selectedPaths.size());
    }

    /**
     * Entering or leaving selection mode always starts from an empty selection, and listeners hear
     * a size of 0.
     */
    public void setSelectionMode(boolean select) {
        selectionMode = select;
        clearSelection();
        notifyDataSetChanged();
        if (changeListener != null) changeListener.onListChanged();
        if (selectionListener != null) selectionListener.onSelectionChanged(selectionMode, 0);
    }

    public void setChangeListener(ChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public void setLongClickListener(View.OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Must be set before the first bind; the header, action row, playback and drag-end save all
     * read it.
     */
    public void setPlayList(PlayListManager.PlayListBean playList) {
        this.playList = playList;
    }

    /**
     * The old list is cleared before being replaced, so passing the same list instance again
     * empties it.
     */
    public void setItems(ArrayList<VideoPlayListBean> list) {
        if (this.items != null) this.items.clear();
        this.items = list;
        notifyDataSetChanged();
        if (changeListener != null) changeListener.onListChanged();
    }

    /**
     * Takes an items index, not an adapter position, so the caller must not add the 2-row offset.
     */
    public void selectAt(int position) {
        selectPath(items.get(position).uri);
    }

    /**
     * Adding an already selected path leaves the set size unchanged, but the listener is still
     * told.
     */
    public void selectPath(String path) {
        selectedPaths.add(path);
        if (selectionListener != null) selectionListener.onSelectionChanged(selectionMode, selectedPaths.size());
    }

    public void clearSelection() {
        selectedPaths.clear();
        if (selectionListener != null) selectionListener.onSelectionChanged(selectionMode, selectedPaths.size());
    }

    /**
     * Returns the live set, so changes by the caller affect this adapter and skip
     * SelectionListener.
     */
    public HashSet<String> getSelectedPaths() {
        return selectedPaths;
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    /**
     * Holds the header views that loadThumbnail and onBindViewHolder fill.
     */
    private static class HeaderHolder extends RecyclerView.ViewHolder {
        private ImageView coverView;
        private ImageView backgroundView;
        private TextView titleText;
        private View playHint;

        public HeaderHolder(View v) {
            super(v);
            coverView = v.findViewById(R.id.no);
            backgroundView = v.findViewById(R.id.np);
            titleText = v.findViewById(androidx.room.R.id.title);
            playHint = v.findViewById(R.id.jv);
        }
    }

    /**
     * Holds the count, import and play buttons and the select-all box, whose visibility depends on
     * selection mode.
     */
    private static class ActionsHolder extends RecyclerView.ViewHolder {
        private TextView countText;
        private View importButton;
        private View playButton;
        private AppCompatCheckBox selectAllBox;

        public ActionsHolder(View v) {
            super(v);
            countText = v.findViewById(R.id.j9);
            importButton = v.findViewById(R.id.cw);
            playButton = v.findViewById(R.id.a1t);
            selectAllBox = v.findViewById(R.id.a0q);
        }
    }

    /**
     * Holds one track row; dragHandle and longBadge are bound once and never replaced.
     */
    private static class TrackHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView infoView;
        private AppCompatImageView moreButton;
        private AppCompatCheckBox checkBox;
        private ImageView badgeView;
        private final View longBadge;
        private final View dragHandle;
        private BarView playingBars;

        public TrackHolder(View v) {
            super(v);
            titleView = v.findViewById(R.id.th);
            infoView = v.findViewById(R.id.ep);
            moreButton = v.findViewById(R.id.s1);
            checkBox = v.findViewById(net.smaato.ad.api.R.id.checkbox);
            playingBars = v.findViewById(R.id.fd);
            badgeView = v.findViewById(R.id.xb);
            longBadge = v.findViewById(R.id.l9);
            dragHandle = v.findViewById(R.id.l5);
        }
    }

    /**
     * Placeholder row shown at position 2 when the list is empty; binding leaves it untouched.
     */
    private static class EmptyHolder extends RecyclerView.ViewHolder {
        public EmptyHolder(View v) {
            super(v);
        }
    }

    /**
     * Called after items are replaced, removed, played or selected, and after selection mode
     * changes.
     */
    public interface ChangeListener {
        void onListChanged();
    }

    /**
     * Reports the current selection mode and the number of selected uris after each change.
     */
    public interface SelectionListener {
        void onSelectionChanged(boolean selectionMode, int size);
    }
}
