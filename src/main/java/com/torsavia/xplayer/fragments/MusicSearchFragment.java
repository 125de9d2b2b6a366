/*
 * Shows music search results as a list with highlighted matches, a playing indicator and quality
 * badges, and offers per-file actions from a bottom-sheet menu. The base search flow calls
 * loadMediaFiles for the list set by setMediaFiles and passes matches to onSearchResults. That
 * method stores them in the adapter and rebuilds playLists, the beans that playback, menu actions
 * and deletion look up by file path. A menu click sets selectedPlayList before any action, and the
 * playlist picker and new-playlist dialog read that field afterwards. EventBus delete events trim
 * the source list and rerun the current search, while a player listener redraws rows when playback
 * starts or pauses.
 */
package com.torsavia.xplayer.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.torsavia.inplayer.bean.VideoPlayListBean;
import com.torsavia.xplayer.ad.AdPromoHelper;
import com.torsavia.xplayer.application.AppActivity;
import com.torsavia.xplayer.application.AppContext;
import com.torsavia.xplayer.content.MediaFileInfo;
import com.torsavia.xplayer.content.PlayListManager;
import com.torsavia.xplayer.service.BackgroundPlayer;
import com.torsavia.xplayer.utils.widget.BarView;

import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AppPrefs;
import unnamed.DialogHelper2;
import unnamed.EventLogger;
import unnamed.FileDeleter;
import unnamed.GenericListAdapter;
import unnamed.ItemViewHolder;
import unnamed.MediaListHelper;
import unnamed.PlayListAdapter;
import unnamed.StoragePermissionUtils;
import unnamed.TextHolder;
import unnamed.ThemeUtils;
import unnamed.AppUtils;

import video.player.videoplayes.R;

public class MusicSearchFragment extends BaseSearchFragment {
    private SearchAdapter adapter;
    private BottomSheetDialog playlistDialog;
    /**
     * Bean for the file whose menu action was last chosen; showAddedToast and createPlaylist add
     * this bean, so it must be set before the playlist picker opens.
     */
    private VideoPlayListBean selectedPlayList;
    /**
     * Beans built from the current results and matched to rows by file path; null until the first
     * onSearchResults.
     */
    private ArrayList<VideoPlayListBean> playLists;
    private BottomSheetDialog menuDialog;
    /**
     * Source list for searching, supplied by setMediaFiles and shrunk by onMusicDel.
     */
    private ArrayList<MediaFileInfo> mediaFiles2;

    /**
     * Start and pause both just redraw the list so each row's playing indicator follows the
     * player, and the redraw is skipped while the fragment is inactive or before the adapter
     * exists. shouldTrackProgress returns false and onProgress does nothing.
     */
    private BackgroundPlayer.PlaybackListener playerListener = new BackgroundPlayer.PlaybackListener() {
        @Override
        public void onStarted() {
            onPaused();
        }

        @Override
        public void onPaused() {
            if (isActive() && adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onProgress(long position) {
        }

        @Override
        public void onStopped() {
        }

        @Override
        public boolean shouldTrackProgress() {
            return false;
        }
    };

    /**
     * selectedOption is an index into PlayListManager.getAllLists(). The element there is cast to
     * PlayListBean, selectedPlayList is added to it, and the returned count is formatted into the
     * tip shown at the toolbar.
     */
    private void showAddedToast(int selectedOption) {
        PlayListManager.PlayListBean item = (PlayListManager.PlayListBean) PlayListManager.getInstance().getAllLists().get(selectedOption);
        int count = PlayListManager.getInstance().addItem(item, selectedPlayList);

        String msg = getResources().getString(R.string.ti, count);
        DialogHelper2.showPopupTip(((AppActivity) getHostActivity()).getToolbar(), 0, 0, msg);
    }

    class SearchAdapter extends GenericListAdapter<MediaFileInfo> implements View.OnClickListener {
        private CharSequence filterText;
        /**
         * Theme color used to highlight the search text inside file names.
         */
        private int highlightColor = ThemeUtils.getAttrColor(getHostActivity(), R.attr.em);
        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu closes before any action, so the dialogs opened below do not stack over
                // it.
                if (menuDialog != null && menuDialog.isShowing()) {
                    menuDialog.dismiss();
                }
                if (v.getTag() == null) {
                    return;
                }
                if (filterText != null) {
                    getOuter().saveSearchTerm(filterText.toString());
                }

                // The tag holds the MediaFileInfo, while the actions need the matching playlist
                // bean, which is found by file path in playLists; when no bean matches, nothing
                // happens.
                VideoPlayListBean bean = findPlayListBean((MediaFileInfo) v.getTag());
                if (bean == null) {
                    return;
                }

                selectedPlayList = bean;

                BackgroundPlayer player = BackgroundPlayer.getInstance();
                switch (v.getId()) {
                    case R.id.l_:
                        EventLogger.logEventValue("MusicSearch", "Edit");
                        AdPromoHelper.openAudioCutter(getHostActivity(), bean);
                        break;
                    case R.id.vx:
                        if (player == null) {
                            return;
                        }
                        // queueNext and appendToPlaylist return how many items were added. The tip
                        // shows only when at least one was, and bean.selected picks its text.
                        int count = player.queueNext(bean);
                        if (count > 0) {
                            DialogHelper2.showPopupTip(((AppActivity) getHostActivity()).getToolbar(), 0, 0,
                                    getString(bean.selected ? R.string.tj : R.string.tn, 1));
                        }
                        break;
                    case R.id.cy:
                        showPlaylistMenu(bean);
                        break;
                    case R.id.cz:
                        if (player == null) {
                            return;
                        }
                        count = player.appendToPlaylist(bean);
                        if (count > 0) {
                            DialogHelper2.showPopupTip(((AppActivity) getHostActivity()).getToolbar(), 0, 0,
                                    getString(bean.selected ? R.string.tj : R.string.tn, 1));
                        }
                        break;
                    case R.id.jr:
                        // without full storage access, paths that need it are deleted only after a permission request
                        if (!StoragePermissionUtils.hasFullStorageAccess()) {
                            // When canWritePath reports false, the bean is deleted at once with no
                            // confirmation; otherwise the permission request starts and the
                            // confirmation dialog below still opens.
                            if (!FileDeleter.canWritePath(bean.uri)) {
                                deleteBean(bean);
                                return;
                            }
                            requestStoragePermission();
                        }
                        new AlertDialog.Builder(getHostActivity())
                                .setTitle(R.string.hp)
                                .setMessage(R.string.a25)
                                .setPositiveButton(R.string.hk, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        deleteBean(bean);
                                    }
                                })
                                .setNegativeButton(R.string.dm, null)
                                .show();
                        break;
                    case R.id.x7:
                        DialogHelper2.showVideoDetailsDialog(getHostActivity(), bean);
                        break;
                    case R.id.a10:
                        AdPromoHelper.shareWithFileTransfer(getHostActivity(), Collections.singleton(bean.uri), null, "audio/*");
                        break;
                }
            }

            // When the file is not the one the player is on, it is deleted directly.
            private void deleteBean(VideoPlayListBean bean) {
                ArrayList<String> files = new ArrayList<>();
                BackgroundPlayer player = BackgroundPlayer.getInstance();
                if (player == null || player.getMediaPath() == null || !player.getMediaPath().equals(bean.uri)) {
                    files.add(bean.uri);
                    deleteFiles(files);
                } else {
                    // the file being deleted is playing: move playback on first
                    String lastPath = player.getMediaPath();
                    if (!player.playNext()) {
                        if (player.getPlaylist() != null && player.getPlaylist().size() != 0) {
                            player.playListAt(getHostActivity(), player.getPlaylist(), getString(R.string.vp), -1, 0);
                        } else {
                            player.finish(getHostActivity(), true);
                        }
                    }
                    files.add(lastPath);
                    deleteFiles(files);
                }
            }
        };

        @Override
        protected View createItemView(MediaFileInfo item, int position) {
            ItemViewHolder holder = new ItemViewHolder(View.inflate(getHostActivity(), R.layout.gg, null));
            String fileName = item.getFileName();
            // Highlights the first case-insensitive occurrence of the filter in the name. For the
            // name "My Song.mp3" and the filter "song", indexOf on the lowercased name gives 3, so
            // the span covers indexes 3 to 7.
            if (!TextUtils.isEmpty(filterText) && fileName.toLowerCase().contains(filterText.toString().toLowerCase())) {
                ForegroundColorSpan span = new ForegroundColorSpan(highlightColor);
                SpannableString highlightedText = new SpannableString(fileName);
                highlightedText.setSpan(span, fileName.toLowerCase().indexOf(
                        filterText.toString().toLowerCase()),
                        fileName.toLowerCase().indexOf(
                                filterText.toString().toLowerCase()) + filterText.length(),
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                holder.getTextView(R.id.th).setText(highlightedText);
            } else {
                holder.getTextView(R.id.th).setText(fileName);
            }


            // The bar view shows only on the row whose path equals the player's current path,
            // animating while playing and stopped while paused. Other rows stop it and hide it
            // with INVISIBLE, so it keeps its space.
            if (BackgroundPlayer.getInstance().getMediaPath() != null && BackgroundPlayer.getInstance().getMediaPath().equals(item.getFilePath())) {

                holder.getView(R.id.fd).setVisibility(View.VISIBLE);
                if (BackgroundPlayer.getInstance().isPlaying()) {
                    ((BarView) holder.getView(R.id.fd)).startAnimation();
                } else {
                    ((BarView) holder.getView(R.id.fd)).stopAnimation();
                }
            } else {
                ((BarView) holder.getView(R.id.fd)).stopAnimation();
                holder.getView(R.id.fd).setVisibility(View.INVISIBLE);
            }

            // Lossless files get the mb badge; otherwise a sample rate of 320 or more gets the ik
            // badge, and anything lower removes the badge from the layout.
            if (MediaListHelper.isLossless(item.getFilePath())) {
                holder.getView(R.id.xb).setVisibility(View.VISIBLE);
                ((ImageView) holder.getView(R.id.xb)).setImageResource(R.drawable.mb);
            } else {
                if (item.getMusicInfo().getSampleRate() >= 320) {
                    holder.getView(R.id.xb).setVisibility(View.VISIBLE);
                    ((ImageView) holder.getView(R.id.xb)).setImageResource(R.drawable.ik);
                } else {
                    holder.getView(R.id.xb).setVisibility(View.GONE);
                }
            }

            // The l9 view shows only for durations of at least 10 * 60 * 1000 = 600000 ms, so a
            // 599999 ms file hides it.
            holder.getView(R.id.l9).setVisibility(item.getDuration() < 10 * 60 * 1000 ? View.GONE : View.VISIBLE);
            holder.getTextView(R.id.ep).setText(MediaListHelper.formatDurationText(item.getDuration(), item.getSavedPosition(), item.getMusicInfo().getTitle(), true));

            // The s1 view carries the item as its tag so onClick can open the menu for it, and the
            // row's tag lets onItemClick start playback.
            holder.getView(R.id.s1).setOnClickListener(this);
            holder.getView(R.id.s1).setTag(item);

            holder.getItemView().setTag(item);
            return holder.getItemView();
        }

        public CharSequence getFilterText() {
            return filterText;
        }

        public void setFilterText(CharSequence filterText) {
            this.filterText = filterText;
        }

        @Override
        public void onClick(View v) {
            // The keyboard is hidden before the menu opens, and the sheet is kept in menuDialog so
            // clickListener can dismiss it.
            hideKeyboard(searchEditText);

            MediaFileInfo item = (MediaFileInfo) v.getTag();
            View view = View.inflate(getHostActivity(), R.layout.ge, null);
            menuDialog = DialogHelper2.showBottomSheet(getHostActivity(), view, null);

            ((TextView) view.findViewById(androidx.room.R.id.title)).setText(item.getFileName());

            // Every menu entry carries the same MediaFileInfo tag and shares clickListener, which
            // branches on the view id.
            view.findViewById(R.id.vx).setTag(v.getTag());
            view.findViewById(R.id.vx).setOnClickListener(clickListener);
            view.findViewById(R.id.cy).setTag(v.getTag());
            view.findViewById(R.id.cy).setOnClickListener(clickListener);
            view.findViewById(R.id.cz).setTag(v.getTag());
            view.findViewById(R.id.cz).setOnClickListener(clickListener);
            view.findViewById(R.id.jr).setTag(v.getTag());
            view.findViewById(R.id.jr).setOnClickListener(clickListener);
            view.findViewById(R.id.a10).setTag(v.getTag());
            view.findViewById(R.id.a10).setOnClickListener(clickListener);
            view.findViewById(R.id.x7).setTag(v.getTag());
            view.findViewById(R.id.x7).setOnClickListener(clickListener);

            // The l_ entry is hidden only when adRemoved is set and the first package in
            // AdPromoHelper.PACKAGE_NAMES is not enabled; otherwise it is wired like the other
            // entries.
            if (AppPrefs.getBoolean("adRemoved", false) && !AppUtils.isAppEnabled(AppContext.getAppContext(), AdPromoHelper.PACKAGE_NAMES[0])) {
                view.findViewById(R.id.l_).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.l_).setTag(v.getTag());
                view.findViewById(R.id.l_).setOnClickListener(clickListener);
            }
        }

        final MusicSearchFragment getOuter() {
            return MusicSearchFragment.this;
        }
    }

    /**
     * Opens a bottom sheet that lists playlists, and each tap carries an int tag. For example, tag
     * 4 adds selectedPlayList to the playlist at index 2 of getAllLists.
     */
    private void showPlaylistMenu(VideoPlayListBean bean) {
        RecyclerView view = new RecyclerView(getHostActivity());
        view.setLayoutManager(new LinearLayoutManager(getHostActivity(), RecyclerView.VERTICAL, false));
        PlayListAdapter adapter = new PlayListAdapter(getHostActivity());
        adapter.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playlistDialog != null && playlistDialog.isShowing()) {
                    playlistDialog.dismiss();
                }
                if (v.getTag() == null) {
                    return;
                }
                int selectedOption = (int) v.getTag();
                // option 1 creates a new playlist, existing playlists start at 2
                if (selectedOption == 1) {
                    DialogHelper2.showRenameDialog(getHostActivity(), new DialogHelper2.TextConfirmListener() {
                        @Override
                        public void onConfirm(AppCompatEditText editText) {
                            createPlaylist(editText);
                        }
                    });
                } else {
                    showAddedToast(selectedOption - 2);
                }
            }
        });
        view.setAdapter(adapter);

        playlistDialog = DialogHelper2.showBottomSheet(getHostActivity(), view, null);
    }

    /**
     * Creates a playlist named from the dialog text, registers it, then adds selectedPlayList as
     * its only item and reports the result at the toolbar.
     */
    private void createPlaylist(AppCompatEditText editText) {
        PlayListManager.PlayListBean playListBean = new PlayListManager.PlayListBean();
        ArrayList<VideoPlayListBean> medias = new ArrayList<>();
        playListBean.setName(editText.getText().toString());
        medias.add(selectedPlayList);
        PlayListManager.getInstance().addList(playListBean);
        PlayListManager.getInstance().addItemsAndNotify(playListBean, medias, ((AppActivity) getHostActivity()).getToolbar());
    }

    /**
     * Linear scan that returns the first bean whose uri equals the file path. It returns null when
     * results were never loaded, when info is null or when nothing matches.
     */
    private VideoPlayListBean findPlayListBean(MediaFileInfo info) {
        if (playLists == null || info == null) {
            return null;
        }
        for (int i = 0; i < playLists.size(); i++) {
            if (playLists.get(i).uri.equals(info.getFilePath())) {
                return playLists.get(i);
            }
        }
        return null;
    }

    private void hideKeyboard(AppCompatEditText appCompatEditText) {
        InputMethodManager imm = (InputMethodManager) getHostActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(appCompatEditText.getWindowToken(), 0);
    }

    /**
     * The adapter is created once and reused, so every later call returns the same instance that
     * onSearchResults fills.
     */
    @Override
    protected BaseAdapter createListAdapter() {
        if (adapter == null) {
            adapter = new SearchAdapter();
        }
        return adapter;
    }

    @Override
    protected ArrayList<MediaFileInfo> loadMediaFiles() {
        return mediaFiles2;
    }

    /**
     * Removes the beans whose uri is among the deleted paths so playLists keeps only files that
     * still exist, then redraws. When playLists was never built, it returns before the redraw.
     */
    @Override
    protected void onFilesDeleted(ArrayList<String> files) {
        super.onFilesDeleted(files);
        if (playLists == null) {
            return;
        }

        if (files != null && files.size() > 0) {
            ArrayList<VideoPlayListBean> delList = new ArrayList<>();
            for (int i = 0; i < playLists.size(); i++) {
                if (files.contains(playLists.get(i).uri)) {
                    delList.add(playLists.get(i));
                }
            }

            playLists.removeAll(delList);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Rebuilding playLists here keeps it aligned with the adapter's items; with no adapter yet,
     * both the results and the beans are ignored.
     */
    @Override
    protected void onSearchResults(String key, ArrayList<MediaFileInfo> results) {
        if (adapter != null) {
            adapter.setFilterText(key);
            adapter.setItems(results);

            playLists = MediaListHelper.toPlayListBeans(results);
        }
    }

    /**
     * Registering here pairs with unregistering in onDetach, so onMusicDel receives events only
     * while the fragment is attached.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BackgroundPlayer.getInstance().addListener(playerListener);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (view.getTag() == null) {
            return;
        }
        if (view.getTag() instanceof MediaFileInfo) {
            MediaFileInfo item = (MediaFileInfo) view.getTag();
            int playIndex = 0;
            BackgroundPlayer player = BackgroundPlayer.getInstance();
            if (player == null) {
                return;
            }

            // Scans every bean and keeps the last index whose uri equals the clicked path; if none
            // match, playback starts at 0. The player gets a copy of playLists, so later removals
            // from playLists leave the list passed to the player unchanged.
            for (int i = 0; i < playLists.size(); i++) {

                VideoPlayListBean obj = playLists.get(i);
                if (item.getFilePath().equals(obj.uri)) {
                    playIndex = i;
                }
            }
            ArrayList<VideoPlayListBean> list = new ArrayList<>(playLists);
            player.playListAt(getHostActivity(), list, getResources().getString(R.string.vp), -1, playIndex);


            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            // The current filter text is saved as a search term once playback has started.
            saveSearchTerm(adapter.getFilterText().toString());
        } else {
            super.onItemClick(parent, view, position, id);
        }
    }

    /**
     * Runs on the main thread. Removes the first source entry whose path equals the event text,
     * then reruns the search for a non-empty query so the results and playLists rebuild; with an
     * empty query the shown list stays as it is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicDel(TextHolder holder) {
        for (int i = 0; i < mediaFiles2.size(); i++) {
            MediaFileInfo info = mediaFiles2.get(i);
            if (info.getFilePath() != null && info.getFilePath().equals(holder.text)) {
                mediaFiles2.remove(i);
                break;
            }
        }

        if (TextUtils.isEmpty(searchEditText.getText())) {
            return;
        }

        searchFiles(searchEditText.getText().toString());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Must be called before a search runs or a delete event arrives, because loadMediaFiles and
     * onMusicDel read this field.
     */
    public void setMediaFiles(ArrayList<MediaFileInfo> mediaFiles) {
        this.mediaFiles2 = mediaFiles;
    }
}
