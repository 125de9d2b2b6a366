/*
 * Shows the saved playlists as a vertical list with a count header and, unless ads are removed,
 * one native ad card placed at adPosition. The adapter turns adapter positions into playlist
 * indices by subtracting one for an ad row that comes earlier and one for the header. Tapping a
 * row opens its detail fragment, and the row's menu button opens a bottom sheet whose actions call
 * PlayListManager and BackgroundPlayer. The add dialog starts MusicSelectActivity, and its result
 * comes back through onActivityResult. After every change the list is redrawn with
 * notifyDataSetChanged, and it is also redrawn when an IntBox event arrives between onAttach and
 * onDetach.
 */
package com.torsavia.xplayer.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.torsavia.inplayer.bean.VideoPlayListBean;
import com.torsavia.xplayer.activities.FileExplorerActivity;
import com.torsavia.xplayer.activities.MusicSelectActivity;
import com.torsavia.xplayer.ad.MusicListAdManager;
import com.torsavia.xplayer.ad.NativeAdStyled;
import com.torsavia.xplayer.application.AppActivity;
import com.torsavia.xplayer.application.AppContext;
import com.torsavia.xplayer.content.PlayListManager;
import com.torsavia.xplayer.service.BackgroundPlayer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AdLoadedListener;
import unnamed.AdRemovalBilling;
import unnamed.AdViewHolder;
import unnamed.CardViewCleaner;
import unnamed.DensityUtil;
import unnamed.DialogHelper2;
import unnamed.EventLogger;
import unnamed.IntBox;
import unnamed.MediaListHelper;
import unnamed.NativeCardFactory;

import video.player.videoplayes.R;

/**
 * Registers as the ad manager's listener so a newly loaded ad can replace the card in place.
 * Registers as the host's back listener only between onResume and onPause.
 */
public class PlayListFragment extends BaseFragment implements AdLoadedListener<NativeAdStyled>, AppActivity.BackPressListener{
    private RecyclerView recyclerView;
    private PlayListAdapter adapter;
    /**
     * Holds the view shown in the ad row, or null when no ad row is shown. getItemCount,
     * getItemId, getItemViewType and onBindViewHolder all read this field, so a change to it
     * changes the row layout.
     */
    private View adView;
    /**
     * Never reassigned here, so the ad row is always the first row, above the header.
     */
    private int adPosition = 0;
    /**
     * Set once in onCreateView. onResume and onAdLoaded read it, so they depend on the view having
     * been created first.
     */
    private AdRemovalBilling.AdRemovalState sourceMode;
    private BottomSheetDialog pickerDialog, playListMenuDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dy, container, false);
        recyclerView = view.findViewById(R.id.xw);
        FileExplorerActivity activity = (FileExplorerActivity) getHostActivity();
        sourceMode = activity.playbackHelper.getState();
        // The title and whether ads are shown depend on the same isAdRemoved flag, which is read
        // only once when the view is created.
        activity.getSupportActionBar().setTitle(sourceMode.isAdRemoved() ? R.string.w_ : R.string.vq);
        activity.getSupportActionBar().setHomeAsUpIndicator(null);
        activity.getSupportActionBar().setDisplayShowHomeEnabled(false);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        setHasOptionsMenu(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getHostActivity(), RecyclerView.VERTICAL, false));
        adapter = new PlayListAdapter();
        // Stable ids rely on getItemId giving each row a distinct id, with the ad row placed after
        // all the others.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        if(!sourceMode.isAdRemoved()) {
            // The listener is added before the cached ad is read, so an ad that finishes loading
            // after this point still reaches onAdLoaded.
            MusicListAdManager.getInstance().addListener(this);
            NativeAdStyled ad = MusicListAdManager.getInstance().getLoadedAd();
            if(ad != null && ad.isLoaded()) {
                adView = ad.getView();
                // Marks the cached ad as consumed so the manager does not hand the same view to
                // another screen.
                MusicListAdManager.getInstance().markAdUsed(ad);
            }
            if(adView == null) {
                // If no loaded ad is ready, a card is built from a layout so the ad row still
                // exists. onAdLoaded later swaps it for a real ad.
                adView = NativeCardFactory.createCardView(AppContext.getAppContext(), R.layout.gi);
            }
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the listener added in onCreateView. Without this, onAdLoaded could reach a
        // fragment whose view no longer exists.
        MusicListAdManager.getInstance().removeListener(this);
        CardViewCleaner.clean(adView);
        adView = null;
        if(recyclerView != null) {
            // Detaching the adapter drops the RecyclerView's link to the adapter and its holders
            // once the view is destroyed.
            recyclerView.setAdapter(null);
            recyclerView = null;
        }
    }

    /**
     * Back on this page closes the whole host activity instead of popping a fragment. It returns
     * false only when there is no host.
     */
    @Override
    public boolean consumeBackPress() {
        if(getHostActivity() != null) {
            getHostActivity().finish();
            return true;
        }
        return false;
    }

    @Override
    public void onAdLoaded(NativeAdStyled ad) {
        // The ad may finish loading after the fragment has gone inactive, and then the result is
        // ignored.
        if(!isActive()) {
            return;
        }
        if(sourceMode.isAdRemoved()) {
            return;
        }
        // Clears the old card before the reference is replaced, so the previous ad view is
        // released.
        NativeCardFactory.clearCard(adView);
        adView = ad != null ? ad.getView() : null;
        if(adapter != null) {
            // Only the ad row is redrawn, because the playlist rows are unaffected. The ad is
            // marked as used only if an adapter exists to show it.
            adapter.notifyItemChanged(adPosition);
            MusicListAdManager.getInstance().markAdUsed(ad);
        }
    }

    class PlayListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{
        /**
         * An 11 dp inset converted to pixels, used only to pad the fixed icon of the default list.
         */
        int padding = DensityUtil.dpToPx(getHostActivity(), 11.0F);
        @Override
        public int getItemCount() {
            // The extra one is the header row. With three playlists this gives 4, and 5 once the
            // ad row is added.
            int count = PlayListManager.getInstance().getAllLists().size() + 1;
            if(count <= 0 || adView == null || count < adPosition) {
                return count;
            } else {
                return count + 1;
            }
        }

        /**
         * Rows before the ad keep their position. The ad row gets the highest id, and rows after
         * it shift down by one. Example with the ad at 0 and three lists: the ad gets id 4, the
         * header at 1 gets id 0, and the lists at 2 to 4 get ids 1 to 3.
         */
        @Override
        public long getItemId(int position) {
            if(adView == null) {
                return position;
            }
            if(position < adPosition) {
                return position;
            }
            // Because of the check above, this matches only the ad row itself. That row takes
            // getItemCount() minus one as its id.
            if(position <= adPosition) {
                position = getItemCount();
            }
            position -= 1;
            return position;
        }

        /**
         * Types: 0 is the header, 1 is a playlist row and 2 is the ad. The position is first
         * shifted back past the ad so the header test works the same with or without an ad.
         */
        @Override
        public int getItemViewType(int position) {
            if(adView != null) {
                if(position == adPosition) {
                    return 2;
                }
                if(position > adPosition) {
                    position -= 1;
                }
            }
            if(position == 0) {
                return 0;
            }
            return 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if(viewType == 0) {
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.he, parent, false);
                return new HeaderHolder(itemView);
            }
            if(viewType == 2) {//adview
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.gj, parent, false);
                // Halves only the top padding of the ad card layout. The other sides are kept.
                itemView.setPadding(itemView.getPaddingLeft(), itemView.getPaddingTop() / 2, itemView.getPaddingRight(), itemView.getPaddingBottom());
                return new AdViewHolder(itemView);
            }
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.gl, parent, false);
            return new PlayListHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if(holder instanceof HeaderHolder) {
                int size = PlayListManager.getInstance().getAllLists().size();
                HeaderHolder headerHolder = (HeaderHolder) holder;
                // Picks the singular string when there is exactly one playlist. Otherwise the
                // plural form gets the count.
                headerHolder.countText.setText(size == 1 ? getResources().getString(R.string.d, 1)
                        : getResources().getString(R.string.e, size));
                // The header has no tag, so a tap that falls through to the row-opening branch of
                // onClick stops at the null-tag check.
                headerHolder.itemView.setOnClickListener(this);
            } else if(holder instanceof AdViewHolder) {
                ((AdViewHolder) holder).bind(adView);
            }
            else {
                // Removes the ad row's offset. After this, position minus one is the playlist
                // index. Example: with the ad at 0, adapter position 2 becomes 1, which is list
                // index 0.
                if(adView != null  && position > adPosition) {
                    position -= 1;
                }
                PlayListHolder playListHolder = (PlayListHolder) holder;
                PlayListManager.PlayListBean bean = PlayListManager.getInstance().getAllLists().get(position - 1);
                // The default list always gets a fixed title and a padded icon and ignores its
                // stored name. Other lists show their name and a loaded icon with no padding.
                if(bean.isDefaultList()) {
                    playListHolder.thumbnail.setPadding(padding, padding, padding, padding);
                    playListHolder.title.setText(R.string.s2);
                    playListHolder.thumbnail.setImageResource(R.drawable.r8);
                } else {
                    playListHolder.thumbnail.setPadding(0, 0, 0, 0);
                    playListHolder.title.setText(bean.getName());
                    MediaListHelper.loadListIcon(getContext(), bean, playListHolder.thumbnail);
                }
                playListHolder.subtitle.setText(MediaListHelper.buildCountLabel(getContext(), bean.getUriCount(), bean.getFileCount()));
                // The tag keeps the header offset (playlist index plus one). onClick subtracts one
                // again before it looks up the list.
                playListHolder.menuButton.setTag(position);
                playListHolder.menuButton.setOnClickListener(this);
                playListHolder.itemView.setTag(position);
                playListHolder.itemView.setOnClickListener(this);
            }
        }

        /**
         * Handles three kinds of view: the row menu button (R.id.s1), the add control (R.id.wk),
         * and any other view, which opens the row's detail page using its tag.
         */
        @Override
        public void onClick(View v) {
            if(v.getId() == R.id.s1) {
                Object tag = v.getTag();
                if(tag == null) return;
                int position = (int) tag;
                // Tag 0 would mean the header, which has no playlist behind it.
                if(position == 0) return;
                List<PlayListManager.PlayListBean> playLists = PlayListManager.getInstance().getAllLists();
                PlayListManager.PlayListBean playListBean = playLists.get(position - 1);
                View detailView = View.inflate(getHostActivity(), R.layout.hh, null);
                // The sheet is kept in a field so menuClickListener can dismiss it before it runs
                // the chosen action.
                playListMenuDialog = DialogHelper2.showBottomSheet(getHostActivity(), detailView, null);
                TextView titleText = detailView.findViewById(R.id.title);
                if(playListBean.isDefaultList()) {
                    titleText.setText(R.string.s2);
                } else {
                    titleText.setText(playListBean.getName());
                }
                View item = detailView.findViewById(R.id.vx);
                // Each action item carries the playlist index itself, not the adapter position, so
                // menuClickListener can use it directly.
                item.setTag(position - 1);
                item.setOnClickListener(menuClickListener);
                item = detailView.findViewById(R.id.cy);
                item.setTag(position - 1);
                item.setOnClickListener(menuClickListener);
                item = detailView.findViewById(R.id.cz);
                item.setTag(position - 1);
                item.setOnClickListener(menuClickListener);
                item = detailView.findViewById(R.id.jr);
                // Delete and rename are hidden for the default list, so those actions cannot be
                // picked for it from this sheet.
                if(playListBean.isDefaultList()) {
                    item.setVisibility(View.GONE);
                }
                item.setTag(position - 1);
                item.setOnClickListener(menuClickListener);
                item = detailView.findViewById(R.id.yg);
                if(playListBean.isDefaultList()) {
                    item.setVisibility(View.GONE);
                }
                item.setTag(position - 1);
                item.setOnClickListener(menuClickListener);
                item = detailView.findViewById(R.id.vu);
                item.setTag(position - 1);
                item.setOnClickListener(menuClickListener);
            } else if(v.getId() == R.id.wk) {
                // The playlist name is asked for first, and the songs are then chosen in
                // MusicSelectActivity under request code 1109.
                EventLogger.logEventValue("PlayListPage", "Add");
                AlertDialog dialog = new AlertDialog.Builder(getHostActivity())
                        .setTitle(R.string.h3)
                        .setView(R.layout.hf)
                        .setNegativeButton(R.string.dm, null)
                        .setPositiveButton(R.string.h1, null)
                        .show();
                final AppCompatEditText input = dialog.findViewById(R.id.jb);
                input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if(hasFocus) {
                            input.post(() -> DialogHelper2.setKeyboardVisible(input, true));
                        }
                    }
                });
                // The listener is attached to the shown button instead of through the builder, so
                // a tap does not close the dialog on its own. This handler dismisses it after
                // starting the picker.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog can outlive the fragment's active state, and starting an
                        // activity from an inactive fragment is skipped.
                        if(!isActive()) {
                            return;
                        }
                        EventLogger.logEventValue("PlayListPage", "Add/Create");
                        Intent intent = new Intent(getHostActivity(), MusicSelectActivity.class);
                        intent.putExtra("playlist_name", input.getText().toString());
                        startActivityForResult(intent, 1109);
                        dialog.dismiss();
                    }
                });
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogHelper2.setKeyboardVisible(input, false);
                        dialog.dismiss();
                    }
                });
                input.requestFocus();
                // Starts disabled because the field is empty. The watcher below turns it on once
                // any text is typed, so an empty name cannot be submitted.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                input.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if(TextUtils.isEmpty(s)) {
                            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                        } else {
                            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                        }
                    }
                });
            } else {
                // Any other clicked view is treated as a row, and its tag minus one is the
                // playlist index.
                Object tag = v.getTag();
                if(tag == null) return;
                int position = (int) tag;
                List<PlayListManager.PlayListBean> playLists = PlayListManager.getInstance().getAllLists();
                PlayListManager.PlayListBean playList = playLists.get(position - 1);
                PlayListDetailFragment fragment = PlayListDetailFragment.newInstance(playList);
                AppActivity.showFragment(getHostActivity().getSupportFragmentManager(), fragment, true);
            }
        }

        /**
         * Runs the action picked in the row's bottom sheet. The view's id chooses the action, and
         * its tag is the playlist index set in onClick.
         */
        private View.OnClickListener menuClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is closed first, so every action, including the ones that open their
                // own dialog, runs with the sheet gone.
                if(playListMenuDialog != null && playListMenuDialog.isShowing()) {
                    playListMenuDialog.dismiss();
                }
                int position = (int) v.getTag();
                if(position == -1) return;
                List<PlayListManager.PlayListBean> playLists = PlayListManager.getInstance().getAllLists();
                if(playLists.isEmpty()) return;
                // The list is fetched again instead of being captured, so the index is checked
                // against the current playlists.
                PlayListManager.PlayListBean playListBean =  playLists.get(position);
                switch (v.getId()) {
                    case R.id.vx:
                        EventLogger.logEventValue("PlayListPage", "PlayNext");
                        BackgroundPlayer backgroundPlayer = BackgroundPlayer.getInstance();
                        // Play-next does nothing when no background player exists. The toolbar
                        // label shows the value that queueNextAll returns.
                        if(backgroundPlayer != null) {
                            ArrayList<VideoPlayListBean> videoList = PlayListManager.getInstance().refreshItems(playListBean);
                            // A null result from refreshItems ends the action without touching the
                            // player.
                            if(videoList == null) return;
                            PlayListManager.getInstance().fillMediaInfo(videoList);
                            MediaListHelper.bindCountLabel(((AppActivity)(getHostActivity())).getToolbar(), BackgroundPlayer.getInstance().queueNextAll(videoList));
                        }
                        break;
                    case R.id.cy:
                        EventLogger.logEventValue("PlayListPage", "AddToPlayList");
                        // Passes the source playlist's index. showPlaylistMenu then asks for the
                        // list to copy its items into.
                        showPlaylistMenu(position);
                        break;
                    case R.id.cz:
                        EventLogger.logEventValue("PlayListPage", "AddToQueue");
                        // Appending needs a current player playlist. Without one the action is
                        // skipped.
                        if(BackgroundPlayer.getInstance().getPlaylist() == null) break;
                        ArrayList<VideoPlayListBean> videoList = PlayListManager.getInstance().refreshItems(playListBean);
                        if(videoList == null) return;
                        PlayListManager.getInstance().fillMediaInfo(videoList);
                        MediaListHelper.bindCountLabel(((AppActivity)(getHostActivity())).getToolbar(), BackgroundPlayer.getInstance().appendAll(videoList));
                        break;
                    case R.id.jr:
                        EventLogger.logEventValue("PlayListPage", "Delete");
                        new AlertDialog.Builder(getHostActivity())
                                .setTitle(R.string.hr)
                                .setPositiveButton(R.string.hk, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Deletion happens only after the confirm button is
                                        // pressed. The whole list is then redrawn, because the
                                        // header count and every later row shift.
                                        PlayListManager.getInstance().deleteList(playListBean);
                                        notifyDataSetChanged();
                                    }
                                })
                                .setNegativeButton(R.string.dm, null)
                                .show();
                        break;
                    case R.id.yg:
                        EventLogger.logEventValue("PlayListPage", "Rename");
                        final AlertDialog dialog = new AlertDialog.Builder(getHostActivity())
                                .setTitle(R.string.y8)
                                .setView(R.layout.hf)
                                .setNegativeButton(R.string.dm, null)
                                .setPositiveButton(R.string.y8, null)
                                .show();
                        // Reuses the create dialog's layout and input field for renaming.
                        final AppCompatEditText text = dialog.findViewById(R.id.jb);
                        text.setText(playListBean.getName());
                        text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                if(hasFocus) {
                                    text.post(() -> DialogHelper2.setKeyboardVisible(text, true));
                                }
                            }
                        });
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Confirming with an empty field closes the dialog and leaves the
                                // name unchanged.
                                if(TextUtils.isEmpty(text.getText().toString())) {
                                    dialog.dismiss();
                                    return;
                                }
                                PlayListManager.getInstance().renameList(playListBean, text.getText().toString());
                                adapter.notifyDataSetChanged();
                                dialog.dismiss();
                            }
                        });
                        text.requestFocus();
                        // Disabled after the current name is filled in, and the watcher is only
                        // attached afterwards. So the button stays off until the text is edited.
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                        text.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(!TextUtils.isEmpty(s));
                            }
                        });
                        // The keyboard's Go action renames the same way as the button, but only
                        // when the field is not empty. Otherwise the event is not consumed.
                        text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                            @Override
                            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                                if(actionId == EditorInfo.IME_ACTION_GO) {
                                    if(text.length() > 0) {
                                        PlayListManager.getInstance().renameList(playListBean, text.getText().toString());
                                        adapter.notifyDataSetChanged();
                                        dialog.dismiss();
                                        return true;
                                    }
                                }
                                return false;
                            }
                        });
                        break;
                    case R.id.vu:
                        EventLogger.logEventValue("PlayListPage", "BackgroundPlay");
                        // Reuses the videoList variable declared in the queue case, since the
                        // switch cases share one scope.
                        videoList = PlayListManager.getInstance().refreshItems(playListBean);
                        if(videoList == null) return;
                        PlayListManager.getInstance().fillMediaInfo(videoList);
                        // Starts background playback of the whole list. The player is given the
                        // list's name and id along with the items.
                        BackgroundPlayer.getInstance().playList(getHostActivity(), videoList, playListBean.getName(), playListBean.getId());
                        break;
                }
            }
        };
    }

    /**
     * Shows every playlist in a bottom sheet so the user can copy the items of the list at
     * position into another one. The picker's item tag 1 means "new list", and any other tag t
     * means playlist index t minus 2.
     */
    private void showPlaylistMenu(int position) {
        RecyclerView recycle = new RecyclerView(getHostActivity());
        unnamed.PlayListAdapter playListAdapter = new unnamed.PlayListAdapter(getHostActivity());
        recycle.setLayoutManager(new LinearLayoutManager(getHostActivity(), RecyclerView.VERTICAL, false));
        recycle.setAdapter(playListAdapter);
        playListAdapter.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(pickerDialog != null) {
                    pickerDialog.dismiss();
                }
                // The sheet is dismissed before the tag is checked, so a view without a tag just
                // closes the picker.
                if(v.getTag() == null) return;
                int type = (int) v.getTag();
                if(type != 1) {
                    List<PlayListManager.PlayListBean> playLists = PlayListManager.getInstance().getAllLists();
                    // Converts the picker tag into a playlist index. Example: tag 2 is list 0 and
                    // tag 3 is list 1.
                    PlayListManager.PlayListBean allAddTo = playLists.get(type - 2);
                    playPlaylist(allAddTo, position);
                } else {
                    showCreateDialog(position);
                }
                // Redraws so the row subtitles show the new counts. This also runs when the create
                // dialog has only just opened.
                adapter.notifyDataSetChanged();
            }
        });
        // Stored in a field so the item click handler above can close this sheet.
        pickerDialog  = DialogHelper2.showBottomSheet(getHostActivity(), recycle, null);
    }

    /**
     * Creates a new, named playlist and fills it with the items of the playlist at position. The
     * positive button is wired manually so the dialog closes only after the copy is done.
     */
    private void showCreateDialog(int position) {
        final AlertDialog dialog = new AlertDialog.Builder(getHostActivity())
                .setTitle(R.string.h3)
                .setView(R.layout.hf)
                .setNegativeButton(R.string.dm, null)
                .setPositiveButton(R.string.h1, null)
                .show();
        final AppCompatEditText input = dialog.findViewById(R.id.jb);
        input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    input.post(() -> DialogHelper2.setKeyboardVisible(input, true));
                }
            }
        });
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayListManager.PlayListBean bea = new PlayListManager.PlayListBean();
                bea.setName(input.getText().toString());
                // The source items are read before the new list is added. If refreshItems returns
                // null, no empty list is created and the dialog stays open.
                ArrayList<VideoPlayListBean> videoPlayListBeans = PlayListManager.getInstance().refreshItems(PlayListManager.getInstance().getAllLists().get(position));
                if(videoPlayListBeans == null) return;
                PlayListManager.getInstance().addList(bea);
                // Fills the new list and reports the result on the host toolbar.
                PlayListManager.getInstance().addItemsAndNotify(bea, videoPlayListBeans, ((AppActivity)(getHostActivity())).getToolbar());
                adapter.notifyDataSetChanged();
                DialogHelper2.setKeyboardVisible(input, false);
                dialog.dismiss();
            }
        });
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper2.setKeyboardVisible(input, false);
                dialog.dismiss();
            }
        });
        input.requestFocus();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(TextUtils.isEmpty(s)) {
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                } else {
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                }
            }
        });
    }
    /**
     * Despite its name, this plays nothing. It appends the items of the playlist at position to
     * the target list bea and reports the result on the toolbar.
     */
    private void playPlaylist(PlayListManager.PlayListBean bea, int position) {
        ArrayList<VideoPlayListBean> videoPlayListBeans = PlayListManager.getInstance().refreshItems(PlayListManager.getInstance().getAllLists().get(position));
        if(videoPlayListBeans == null) return;
        PlayListManager.getInstance().addItemsAndNotify(bea, videoPlayListBeans, ((AppActivity)(getHostActivity())).getToolbar());
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Subscribes for the whole attached lifetime, which is longer than the view's lifetime.
        // onItemAdd therefore checks both isActive and adapter before redrawing.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread for any posted IntBox. The value inside it is not read, and the
     * event only triggers a full redraw.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onItemAdd(IntBox intBox) {
        if(intBox != null && isActive()) {
            if(adapter != null)
                adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 1109) {
            // Only result code 4369 with data carries a PlayListResult. Any other result from the
            // picker leaves the list as it is.
            if(resultCode == 4369 && data != null) {
                PlayListManager.AddPlayListResult result = data.getParcelableExtra("PlayListResult");
                PlayListManager.getInstance().showAddResult(result, ((AppActivity)(getHostActivity())).getToolbar());
                adapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Holds the header's count label, which onBindViewHolder fills from the playlist total.
     */
    class HeaderHolder extends RecyclerView.ViewHolder {
        private TextView countText;

        public HeaderHolder(@NonNull View itemView) {
            super(itemView);
            countText = itemView.findViewById(R.id.a6u);
        }
    }

    /**
     * Holds the views of one playlist row. menuButton has the id R.id.s1, which is what onClick
     * uses to tell a menu tap apart from a row tap.
     */
    class PlayListHolder extends RecyclerView.ViewHolder {
        private TextView title, subtitle;
        private ImageView thumbnail;
        private AppCompatImageView menuButton;

        public PlayListHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            subtitle = itemView.findViewById(R.id.a3q);
            thumbnail = itemView.findViewById(R.id.j_);
            menuButton = itemView.findViewById(R.id.s1);
        }
    }

    @Override
    public void onResume() {
        // Records this page as the current one before the base resume runs.
        FileExplorerActivity.currentPage = "PlayListPage";
        super.onResume();
        if(getHostActivity() instanceof AppActivity) {
            ((AppActivity) getHostActivity()).setBackListener(this);
        }
        // Shows the host's bottom panel again when this page returns.
        if(isActive() && (getHostActivity() instanceof FileExplorerActivity)) {
            ((FileExplorerActivity) getHostActivity()).setBottomPanelHidden(false);
        }
        // Asks for a fresh ad on every resume. The result arrives through onAdLoaded.
        if(!sourceMode.isAdRemoved()) {
            MusicListAdManager.getInstance().loadAd();
        }
    }

    /**
     * Removes the back listener added in onResume, so back presses on other pages do not close the
     * activity.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(getHostActivity() instanceof AppActivity) {
            ((AppActivity) getHostActivity()).setBackListener(null);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        EventLogger.logMessage("PlayListPage");
    }
}
