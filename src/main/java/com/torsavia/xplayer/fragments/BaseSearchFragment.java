/*
 * Search screen over a list of media files that the subclass supplies. While the search box is
 * empty, the list shows up to five recent search terms, kept in preferences as one colon-joined
 * string. Once text is typed, the list swaps to the subclass adapter and filters files by a
 * case-insensitive name match, handing the results to onSearchResults. Deleting files goes through
 * a FileDeleter whose callbacks show progress, request permission through onActivityResult, and on
 * success prune the background player's playlist, the media store and both file lists. A global
 * layout listener tracks keyboard visibility so that a touch on the list can hide the keyboard.
 */
package com.torsavia.xplayer.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;

import com.torsavia.inplayer.bean.VideoPlayListBean;
import com.torsavia.xplayer.activities.FileExplorerActivity;
import com.torsavia.xplayer.application.AppActivity;
import com.torsavia.xplayer.application.AppContext;
import com.torsavia.xplayer.content.MediaFileInfo;
import com.torsavia.xplayer.service.BackgroundPlayer;

import java.util.ArrayList;
import java.util.List;

import unnamed.DensityUtil;
import unnamed.EventLogger;
import unnamed.FileDeleter;
import unnamed.GenericListAdapter;
import unnamed.ItemViewHolder;
import unnamed.MediaFileMapper;
import unnamed.PreferenceUtils;
import unnamed.ProgressDialogView;

import video.player.videoplayes.R;

public abstract class BaseSearchFragment extends BaseFragment implements View.OnClickListener, TextWatcher, AdapterView.OnItemClickListener, View.OnFocusChangeListener {

    private View rootView;
    private ListView listView;
    private TextView emptyView;
    private ArrayList<String> searchHistory;
    private ArrayList<MediaFileInfo> mediaFiles;
    private ArrayList<MediaFileInfo> filteredFiles;

    private FileDeleter pendingTask;
    private ProgressDialogView progressDialog;

    /**
     * Set by the global layout listener from the visible frame height and flipped by the list
     * touch listener. It decides whether a touch on the list is consumed to dismiss the keyboard.
     */
    private boolean keyboardVisible;
    protected AppCompatEditText searchEditText;

    private String pageName = "searchPage";

    /**
     * While the keyboard is up, the first touch on the list only hides it and is consumed by
     * returning true, so it does not also select a row. The flag is flipped here directly rather
     * than waiting for the layout listener to notice.
     */
    private View.OnTouchListener listTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (keyboardVisible) {
                setSoftInputShown(false, searchEditText);
                keyboardVisible = !keyboardVisible;
                return true;
            }
            return false;
        }
    };

    public BaseSearchFragment() {
        // Only filteredFiles is created here; searchHistory is created lazily in onCreateView, and
        // mediaFiles is filled from loadMediaFiles there.
        this.filteredFiles = new ArrayList<>();
    }

    protected abstract ArrayList<MediaFileInfo> loadMediaFiles();

    protected abstract void onSearchResults(String query, ArrayList<MediaFileInfo> searchResults);

    protected abstract BaseAdapter createListAdapter();

    private void dismissProgress() {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
    }

    private void hideActionBar() {
        if (!isActive()) {
            return;
        }
        if (getHostActivity() != null) {
            ((AppActivity) getHostActivity()).getSupportActionBar().hide();
        }
    }

    private void setSoftInputShown(boolean shown, View view) {
        InputMethodManager imm = (InputMethodManager) getHostActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (shown) {
            imm.showSoftInput(view, 0);
        } else {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * The dialog is created once and reused, and it is always indeterminate and not cancelable.
     * The indeterminate argument only appends "..." to the message text, e.g. "Deleting" becomes
     * "Deleting...".
     */
    private void showProgress(int messageId, boolean indeterminate) {
        if (!isActive()) {
            return;
        }
        if (this.progressDialog == null) {
            this.progressDialog = new ProgressDialogView(getHostActivity());
            this.progressDialog.setCancelable(false);
            this.progressDialog.setIndeterminate(true);
        }
        String message = getString(messageId);
        if (indeterminate) {
            message = message + "...";
        }
        this.progressDialog.setMessage(message);
        this.progressDialog.show();
    }

    protected void onFilesDeleted(ArrayList<String> deletedFiles) {
    }

    public void saveSearchTerm(String term) {
        addSearchTerm(term, true);
    }

    /**
     * Keeps the history unique and capped at five: an existing term is moved rather than
     * duplicated, and the last entry is dropped when a sixth arrives. Example: with [a,b,c,d,e],
     * adding f at the start gives [f,a,b,c,d]; adding f at the end gives [a,b,c,d,e,f] and then
     * drops f itself. Null or empty terms are ignored.
     */
    public void addSearchTerm(String term, boolean addAtStart) {
        if (TextUtils.isEmpty(term)) {
            return;
        }
        if (this.searchHistory.contains(term)) {
            this.searchHistory.remove(term);
        }
        if (addAtStart) {
            this.searchHistory.add(0, term);
        } else {
            this.searchHistory.add(term);
        }
        if (this.searchHistory.size() > 5) {
            ArrayList<String> arrayList = this.searchHistory;
            arrayList.remove(arrayList.size() - 1);
        }
    }

    /**
     * The FileDeleter gets a copy of the paths, while the caller's list is kept by the callbacks
     * to match deleted paths. That list is cleared on success, cancel and failure, but not on a
     * permission request.
     */
    protected void deleteFiles(final ArrayList<String> list) {
        if (!isActive()) {
            return;
        }
        List<String> pathList = new ArrayList<>();
        pathList.addAll(list);
        final Runnable afterDeleteTask = new Runnable() {
            @Override
            public void run() {
                if (!isActive()) {
                    return;
                }
                dismissProgress();

                // Playlist entries whose uri matches a deleted path are collected first and then
                // removed in one removeAll call, so the playlist is not modified while it is being
                // iterated.
                if (BackgroundPlayer.getInstance() != null && BackgroundPlayer.getInstance().getPlaylist() != null) {
                    ArrayList<VideoPlayListBean> playListBeans = new ArrayList<>();
                    for (int i = 0; i < BackgroundPlayer.getInstance().getPlaylist().size(); i++) {
                        VideoPlayListBean videoPlayListBean = BackgroundPlayer.getInstance().getPlaylist().get(i);
                        if (list.contains(videoPlayListBean.uri)) {
                            playListBeans.add(videoPlayListBean);
                        }
                    }
                    if (playListBeans.size() > 0) {
                        BackgroundPlayer.getInstance().getPlaylist().removeAll(playListBeans);
                    }
                }
                BackgroundPlayer.getInstance().refreshIndex();
                for (int i = 0; i < list.size(); i++) {
                    MediaFileMapper.removeFromMediaStore(getHostActivity(), (String) list.get(i));
                }
                ArrayList<MediaFileInfo> infos = new ArrayList<>();
                // The same collect-then-removeAll pattern runs on the full file list and then on
                // the filtered results, so both drop every file whose path was deleted.
                for (int i = 0; i < mediaFiles.size(); i++) {
                    MediaFileInfo localBean = mediaFiles.get(i);
                    if (list.contains(mediaFiles.get(i).getFilePath())) {
                        infos.add(localBean);
                    }
                }
                if (infos.size() > 0) {
                    mediaFiles.removeAll(infos);
                }
                infos.clear();
                for (int i = 0; i < filteredFiles.size(); i++) {
                    MediaFileInfo localBean = filteredFiles.get(i);
                    if (list.contains(localBean.getFilePath())) {
                        infos.add(localBean);
                    }
                }
                if (infos.size() > 0) {
                    filteredFiles.removeAll(infos);
                }
                infos.clear();
                if (createListAdapter() != null) {
                    createListAdapter().notifyDataSetChanged();
                }
                // If the deletions emptied the playlist, the background player is finished;
                // otherwise its current index is recomputed.
                if (BackgroundPlayer.getInstance().hasPlayer()) {
                    if (BackgroundPlayer.getInstance().getPlaylist() == null || BackgroundPlayer.getInstance().getPlaylist().size() == 0) {
                        BackgroundPlayer.getInstance().finish(getHostActivity(), true);
                    } else {
                        BackgroundPlayer.getInstance().refreshIndex();
                    }
                }
                // Subclasses receive a copy of the paths because the original list is cleared on
                // the next line.
                ArrayList<String> paths = new ArrayList<>();
                paths.addAll(list);
                onFilesDeleted(paths);
                list.clear();
            }
        };
        // Only the onDeleteSuccess path runs afterDeleteTask. That task updates the player
        // playlist, the media store and both lists. The cancelled and failed paths only close the
        // dialog and clear the list.
        pendingTask = new FileDeleter(pathList, new FileDeleter.DeleteCallback() {
            @Override
            public void onDeleteStart() {
                if (!isActive()) {
                    return;
                }
                // Shows the progress dialog, with trailing dots, for the duration of the delete.
                showProgress(R.string.hk, true);
            }

            @Override
            public void requestPermission() {
                if (!isActive()) {
                    return;
                }
                dismissProgress();
                if (pendingTask != null) {
                    pendingTask.requestDeletePermission(BaseSearchFragment.this, 51875);
                }
            }

            @Override
            public void onDeleteCancelled() {
                // Cleared before the isActive check, so onActivityResult never forwards a result
                // to a finished task, even when the fragment is no longer active.
                pendingTask = null;

                if (!isActive()) {
                    return;
                }
                dismissProgress();
                list.clear();
            }

            @Override
            public void onDeleteFailed() {
                pendingTask = null;

                if (!isActive()) {
                    return;
                }
                dismissProgress();

                new AlertDialog.Builder(getHostActivity()).setTitle(R.string.hn).setMessage(R.string.ho).setPositiveButton(R.string.u0, null).show();


                list.clear();
            }

            @Override
            public void onDeleteSuccess() {
                pendingTask = null;
                afterDeleteTask.run();
            }
        });
        this.pendingTask.startDelete(true);
    }


    @Override
    public void afterTextChanged(Editable editable) {
        // With empty text the history adapter is restored, but only when a different adapter is
        // attached; a null adapter is left alone.
        if (editable == null || TextUtils.isEmpty(editable.toString())) {
            if (listView.getAdapter() != null && !(listView.getAdapter() instanceof SearchHistoryAdapter)) {
                GenericListAdapter<String> adapter = new SearchHistoryAdapter();
                listView.setAdapter(adapter);
                adapter.setItems(this.searchHistory);
                return;
            }
            return;
        }
        // Switches to the subclass adapter on the first non-empty text, then filters on every
        // change.
        if (listView.getAdapter() == null || (listView.getAdapter() instanceof SearchHistoryAdapter)) {
            listView.setAdapter(this.createListAdapter());
        }
        searchFiles(editable.toString());
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    private class SearchHistoryAdapter extends GenericListAdapter<String> {
        private SearchHistoryAdapter() {
        }

        @Override
        protected View getViewAt(final ArrayList<String> items, final int position) {
            // Row 0 is a header of view type 1, so history row n shows items[n-1]; getCount adds
            // one row for the header. The row's tag holds the term, which onItemClick uses to fill
            // the search box. The header has no tag.
            int itemViewType = getItemViewType(position);
            if (itemViewType == 1) {
                return new ItemViewHolder(View.inflate(BaseSearchFragment.this.getHostActivity(), R.layout.e6, (ViewGroup) null)).getItemView();
            }
            ItemViewHolder itemHolder = new ItemViewHolder(View.inflate(BaseSearchFragment.this.getHostActivity(), R.layout.e5, (ViewGroup) null));
            TextView textView = itemHolder.getTextView(R.id.nz);
            textView.setText(items.get(position - 1));
            itemHolder.getItemView().setTag((String) items.get(position - 1));
            // The delete button removes this term from the shared history list and refreshes the
            // rows. The change reaches preferences on the next saveSearchHistory in onPause.
            itemHolder.getView(R.id.nx).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    BaseSearchFragment.this.searchHistory.remove((String) items.get(position - 1));
                    SearchHistoryAdapter.this.notifyDataSetChanged();
                    EventLogger.logEventValue(pageName, "clearHistory");
                }
            });
            return itemHolder.getItemView();
        }

        @Override
        public int getCount() {
            // With no history the header is not shown either, so there are zero rows and the
            // list's empty view appears.
            if (BaseSearchFragment.this.searchHistory == null || BaseSearchFragment.this.searchHistory.size() == 0) {
                return 0;
            }
            return BaseSearchFragment.this.searchHistory.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return 1;
            }
            return super.getItemViewType(position);
        }
    }

    /**
     * Rebuilds the history from preferences. A stored "a:b:c" is split and each term is appended
     * in order, giving [a,b,c]. A single term without a colon goes through saveSearchTerm. Both
     * paths go through addSearchTerm, so duplicates are merged and at most five terms are kept.
     */
    public void loadSearchHistory() {
        searchHistory.clear();
        String saveSearchStr = PreferenceUtils.getPreferences(AppContext.getAppContext()).getString("music_search_history", null);
        if (!TextUtils.isEmpty(saveSearchStr)) {
            if (saveSearchStr.contains(":")) {
                String[] parts = saveSearchStr.split(":");
                for (int i = 0; i < parts.length; i++) {
                    this.addSearchTerm(parts[i], false);
                }
            } else {
                this.saveSearchTerm(saveSearchStr);
            }
        }
    }

    /**
     * Writes the terms joined by ':' with no trailing separator, e.g. [f,a,b] becomes "f:a:b". An
     * empty history stores an empty string, which loadSearchHistory treats as no history.
     */
    public void saveSearchHistory() {
        if (this.searchHistory.size() == 0) {
            PreferenceUtils.getPreferences(AppContext.getAppContext()).edit().putString("music_search_history", "").apply();
            return;
        }
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < this.searchHistory.size(); i++) {
            if (i == this.searchHistory.size() - 1) {
                buffer.append((String) this.searchHistory.get(i));
            } else {
                buffer.append((String) this.searchHistory.get(i));
                buffer.append(":");
            }
        }
        PreferenceUtils.getPreferences(AppContext.getAppContext()).edit().putString("music_search_history", buffer.toString()).apply();
    }

    public void searchFiles(String query) {
        // Does nothing when there are no files or the query is empty, so the previous results stay
        // in place. Matching is a case-insensitive substring test on the file name, e.g. the query
        // "Cat" matches "my_cat.mp4". The empty view text is set only when nothing matches.
        if (this.mediaFiles != null && this.mediaFiles.size() != 0 && !TextUtils.isEmpty(query)) {
            this.filteredFiles.clear();
            for (int i = 0; i < this.mediaFiles.size(); i++) {
                MediaFileInfo fileInfo = (MediaFileInfo) this.mediaFiles.get(i);
                if (fileInfo.getFileName().toLowerCase().contains(query.toLowerCase())) {
                    this.filteredFiles.add(fileInfo);
                }
            }
            if (this.filteredFiles.size() == 0) {
                this.emptyView.setText(R.string.zs);
            }
            this.onSearchResults(query, this.filteredFiles);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 51875: request code of the delete permission request
        if (requestCode == 51875 && this.pendingTask != null) {
            this.pendingTask.onActivityResult(resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {
        // One button goes back. The other clears the text, which through afterTextChanged brings
        // the history list back.
        if (view.getId() == R.id.f4) {
            getHostActivity().onBackPressed();
        } else if (view.getId() == R.id.ie) {
            this.searchEditText.setText("");
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        // Created only when null, so the history list object survives view re-creation;
        // loadSearchHistory below still clears it and reloads it from preferences.
        if (this.searchHistory == null) {
            this.searchHistory = new ArrayList();
        }
        this.mediaFiles = this.loadMediaFiles();
        hideActionBar();
        this.rootView = LayoutInflater.from(getHostActivity()).inflate(R.layout.hr, viewGroup, false);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!isActive()) {
                    return;
                }
                // Track whether the soft keyboard is shown from the height of the visible frame
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int navBarHeight = DensityUtil.getNavBarHeight(getResources());
                // heightDiff is the root height minus the visible frame height. After the
                // navigation bar height is subtracted, more than 150 pixels means the keyboard is
                // shown and less than 150 means it is hidden. Example: root 2000, visible frame
                // 1100 and nav bar 100 give 800, so the keyboard is marked visible. Exactly 150
                // changes nothing.
                int heightDiff = rootView.getRootView().getHeight() - (r.bottom - r.top);
                boolean keyboardVisibleBefore = keyboardVisible;
                if (keyboardVisibleBefore) {
                    if (heightDiff - navBarHeight < 150) {
                        keyboardVisible = false;
                        return;
                    }
                    return;
                }
                if (heightDiff - navBarHeight > 150) {
                    keyboardVisible = true;
                }
            }
        });
        rootView.findViewById(R.id.f4).setOnClickListener(this);
        rootView.findViewById(R.id.ie).setOnClickListener(this);
        searchEditText = (AppCompatEditText) rootView.findViewById(R.id.a0c);
        searchEditText.setHint(R.string.zr);
        searchEditText.addTextChangedListener(this);
        searchEditText.setOnFocusChangeListener(this);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == 3) { // EditorInfo.IME_ACTION_SEARCH
                    // Hides the keyboard on the search action; keyboardVisible is then updated by
                    // the layout listener.
                    setSoftInputShown(false, searchEditText);
                    return true;
                }
                return false;
            }
        });
        // Focus is requested on a later pass of the message loop. That fires onFocusChange, which
        // shows the keyboard.
        searchEditText.post(new Runnable() {
            @Override
            public void run() {
                searchEditText.requestFocus();
            }
        });
        listView = (ListView) rootView.findViewById(R.id.a0g);
        emptyView = (TextView) rootView.findViewById(R.id.lh);
        emptyView.setText("");
        listView.setEmptyView(emptyView);
        // History is loaded before the history adapter is attached, so the first layout shows the
        // saved terms.
        loadSearchHistory();
        GenericListAdapter<String> adapter = new SearchHistoryAdapter();
        listView.setAdapter(adapter);
        adapter.setItems(this.searchHistory);
        listView.setOnItemClickListener(this);
        listView.setOnTouchListener(this.listTouchListener);
        return this.rootView;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            // Posted so the keyboard request runs after focus settles; the isActive check covers
            // the fragment going away in between.
            view.post(new Runnable() {
                @Override
                public void run() {
                    if (!isActive()) {
                        return;
                    }
                    InputMethodManager imm = (InputMethodManager) getHostActivity().getSystemService("input_method");
                    imm.showSoftInput(view, 0);
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Rows without a tag, such as the history header, are ignored. Setting the text fires
        // afterTextChanged, which runs the search, and the cursor is then moved to the end.
        if (view.getTag() == null) {
            return;
        }
        if (view.getTag() instanceof String) {
            emptyView.setText("");
            searchEditText.setText((String) view.getTag());
            searchEditText.setSelection(searchEditText.getText().toString().length());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // History is written to preferences on every pause, and the keyboard is hidden.
        saveSearchHistory();
        setSoftInputShown(false, searchEditText);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Casts the host to FileExplorerActivity, so this fragment expects that host when resumed.
        // It hides the action bar and the bottom panel while searching; onStop shows only the
        // action bar again.
        if (isActive()) {
            ((FileExplorerActivity) getHostActivity()).getSupportActionBar().hide();
            ((FileExplorerActivity) getHostActivity()).setBottomPanelHidden(true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (isActive()) {
            ((AppActivity) getHostActivity()).getSupportActionBar().show();
        }
    }


}
