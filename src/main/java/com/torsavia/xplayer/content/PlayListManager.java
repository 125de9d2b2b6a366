/*
 * Manages the app's playlists through a lazily created singleton backed by a PlayListStore. Each
 * list's item counts and cover live in memory on PlayListBean objects. Most methods first call
 * ensureLoaded, which restores the database once, loads every list and rebuilds queuedPaths, the
 * in-memory set of paths in the default list (the one whose name is null). Add, remove and reorder
 * methods adjust the bean's counters and cover, save the bean, and insert or delete items in the
 * store. Path renames and order writes run on the bootstrap executor. Results can be shown as a
 * popup tip anchored to a toolbar view.
 */
package com.torsavia.xplayer.content;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.torsavia.inplayer.bean.VideoPlayListBean;
import com.torsavia.xplayer.application.AppContext;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.DialogHelper2;
import unnamed.MediaLibraryCache;

import video.player.videoplayes.R;

public class PlayListManager {

  private static PlayListManager instance;

  private ArrayList<PlayListBean> playLists;

  /**
   * Mirrors the default list's item paths so that membership tests for that list avoid a store
   * query. Add, remove, rename and import calls keep it in step.
   */
  private final Set<String> queuedPaths = new HashSet<>();
  private PlayListStore storage;
  /**
   * Id of the default list, set by refreshQueuedPaths. While it stays -1, addToCurrent and
   * removeFromCurrent skip their store write but still update queuedPaths.
   */
  private int currentListId = -1;

  private PlayListManager() {
  }

  public static PlayListManager getInstance() {
    if (instance == null) {
      synchronized (PlayListManager.class) {
        if (instance == null) {
          instance = new PlayListManager();
        }
      }
    }
    return instance;
  }

  /**
   * A non-null storage marks the load as done. storage is assigned before refreshQueuedPaths runs,
   * so the ensureLoaded call inside refreshItems returns at once instead of loading again.
   */
  private void ensureLoaded() {
    if (storage == null) {
      PlayListBootstrap.restoreDatabase();
      storage = new PlayListStore(AppContext.getAppContext());
      playLists = storage.loadPlayLists();
      refreshQueuedPaths();
    }
  }

  private ArrayList<PlayListBean> getPlayLists() {
    ensureLoaded();
    return playLists;
  }

  /**
   * Takes the first list with a null name as the default list. Loading its items through
   * refreshItems also drops entries whose files no longer exist and corrects that list's counters
   * and cover before the set is filled.
   */
  private void refreshQueuedPaths() {
    queuedPaths.clear();
    PlayListBean current = null;
    if (playLists != null) {
      for (PlayListBean list : playLists) {
        if (list.isDefaultList()) {
          current = list;
          break;
        }
      }
    }
    if (current == null) {
      return;
    }

    currentListId = current.id;
    ArrayList<VideoPlayListBean> items = refreshItems(current);
    if (items == null) {
      return;
    }
    for (VideoPlayListBean item : items) {
      queuedPaths.add(item.uri);
    }
  }

  private void persistItems(final PlayListBean list, final ArrayList<Pair<String, String>> updates) {
    storage.updateJson(list.id, updates);
  }

  private void persistPathChanges(final List<Pair<String, String>> updates) {
    storage.updatePaths(updates);

  }

  /**
   * The default list is answered from the in-memory set; any other list is checked against the
   * store.
   */
  private boolean containsPath(PlayListBean list, String path) {
    ensureLoaded();
    if (list.isDefaultList()) {
      return queuedPaths.contains(path);
    }
    return storage.hasItem(list.id, path);
  }

  /**
   * Counters drop by one per item, split on selected (audio). When all is given it is taken as the
   * remaining contents: empty clears the cover, otherwise the first entry supplies it. A null
   * toolbar skips the tip, whose format argument is the total removed.
   */
  public void removeItems(PlayListBean list, Iterable<VideoPlayListBean> items, @Nullable ArrayList<VideoPlayListBean> all, View toolbar) {
    ensureLoaded();
    if (items == null) {
      return;
    }
    int uriCount = 0, fileCount = 0;
    for (VideoPlayListBean item : items) {
      if (list.isDefaultList()) {
        queuedPaths.remove(item.uri);
      }

      if (item.selected) {
        list.uriCount--;
        uriCount++;
      } else {
        list.fileCount--;
        fileCount++;
      }
    }
    // The store deletion and the bean save come after every counter has been adjusted, so the
    // saved bean reflects the whole batch.
    storage.removeItems(list.id, items);
    if (all != null) {
      if (all.isEmpty()) {
        list.coverPath = null;
        list.firstIsLong = false;
      } else {
        VideoPlayListBean first = all.get(0);
        // This cover rule is shared by the add, reorder and refresh methods. A selected item uses
        // the album-art URI built from its height value, and any other item uses its own uri.
        // firstIsLong holds only for a selected item whose size is at least 600000.
        list.coverPath = first.selected ? MusicLibrary.albumArtUri(first.height) : first.uri;
        list.firstIsLong = first.selected && first.size >= 10 * 60 * 1000;
      }
    }
    storage.savePlayList(list);
    // When both kinds were removed, the mixed-removal string is used. For example, 2 selected plus
    // 1 unselected gives that string formatted with 3.
    if (toolbar != null) {
      int tipRes = R.string.th;
      if (uriCount > 0 && fileCount > 0) {
        tipRes = R.string.th;
      } else if (fileCount > 1) {
        tipRes = R.string.tr;
      } else if (fileCount == 1) {
        tipRes = R.string.to;
      } else if (uriCount > 1) {
        tipRes = R.string.a2a;
      } else if (uriCount == 1) {
        tipRes = R.string.a27;
      }
      DialogHelper2.showPopupTip(toolbar, 0, 0, toolbar.getResources().getString(tipRes, uriCount + fileCount));
    }
  }

  /**
   * Parcelable result of one addItems call. writeToParcel and the parcel constructor must keep the
   * same field order: uriAdded, fileAdded, firstIsFile as one byte, then total.
   */
  public static class AddPlayListResult implements Parcelable {
    public static final Creator<AddPlayListResult> CREATOR = new Creator<AddPlayListResult>() {
      @Override
      public AddPlayListResult createFromParcel(Parcel source) {
        return new AddPlayListResult(source);
      }

      @Override
      public AddPlayListResult[] newArray(int size) {
        return new AddPlayListResult[size];
      }
    };
    private int uriAdded;
    private int fileAdded;
    private boolean firstIsFile;
    /**
     * Size of the item list after addItems has dropped duplicates, so skipped items are not
     * counted.
     */
    private int total;

    private AddPlayListResult(int uriAdded, int fileAdded, boolean firstIsFile, int total) {
      this.uriAdded = uriAdded;
      this.fileAdded = fileAdded;
      this.firstIsFile = firstIsFile;
      this.total = total;
    }

    private AddPlayListResult(Parcel from) {
      this.uriAdded = from.readInt();
      this.fileAdded = from.readInt();
      this.firstIsFile = from.readByte() != 0;
      this.total = from.readInt();
    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeInt(uriAdded);
      dest.writeInt(fileAdded);
      dest.writeByte((byte) (firstIsFile ? 1 : 0));
      dest.writeInt(total);
    }
  }

  /**
   * Checks the counts in the same order as removeItems. When nothing was added because every item
   * was already present, firstIsFile chooses between two messages. Nothing is shown if the result
   * or the toolbar is null.
   */
  public void showAddResult(AddPlayListResult result, View toolbar) {
    if (toolbar == null || result == null) {
      return;
    }
    int tipRes;
    int uriCount = result.uriAdded;
    int fileCount = result.fileAdded;
    tipRes = R.string.ti;
    if (uriCount > 0 && fileCount > 0) {
      tipRes = R.string.tf;
    } else if (fileCount > 1) {
      tipRes = R.string.tp;
    } else if (fileCount == 1) {
      tipRes = R.string.tm;
    } else if (uriCount > 1) {
      tipRes = R.string.tk;
    } else if (uriCount == 1) {
      tipRes = R.string.ti;
    } else if (result.firstIsFile) {
      tipRes = R.string.tm;
    }
    DialogHelper2.showPopupTip(toolbar, 0, 0, toolbar.getResources().getString(tipRes, result.total));
  }

  private void addAndShowResult(PlayListBean toAdd, List<VideoPlayListBean> items, boolean checkExist, View toolbar) {
    AddPlayListResult result = addItems(toAdd, items, checkExist);
    showAddResult(result, toolbar);
  }

  /**
   * Only paths already in the default-list set are swapped, which keeps that set limited to the
   * default list. The store update for every pair runs later on the executor, so this method
   * returns before it is written.
   */
  public void renamePaths(List<Pair<String, String>> paths) {
    ensureLoaded();
    if (paths == null) {
      return;
    }
    for (Pair<String, String> pair : paths) {
      if (queuedPaths.remove(pair.first)) {
        queuedPaths.add(pair.second);
      }
    }
    PlayListBootstrap.getExecutor().execute(() -> persistPathChanges(paths));
  }

  public void renameList(PlayListBean list, String name) {
    ensureLoaded();
    if (list == null) {
      return;
    }
    list.setName(name);
    storage.savePlayList(list);
  }

  /**
   * Returns 0 for a null item or a path the list already holds; otherwise it returns what
   * insertItems reports. The cover is set only when the list had none.
   */
  public int addItem(PlayListBean toAdd, VideoPlayListBean item) {
    ensureLoaded();
    if (item == null) {
      return 0;
    }
    if (containsPath(toAdd, item.uri)) {
      return 0;
    }
    if (toAdd.isDefaultList()) {
      queuedPaths.add(item.uri);
    }

    if (item.selected) {
      toAdd.uriCount++;
    } else {
      toAdd.fileCount++;
    }
    if (toAdd.coverPath == null) {
      toAdd.coverPath = item.selected ? MusicLibrary.albumArtUri(item.height) : item.uri;
      toAdd.firstIsLong = item.selected && item.size >= 10 * 60 * 1000;
    }
    storage.savePlayList(toAdd);
    return storage.insertItems(toAdd.id, Collections.singleton(item));
  }

  /**
   * With checkExist true, items whose path is already present are removed from the caller's own
   * list. That list must therefore be mutable, and afterwards it holds only the inserted items.
   * firstFlag records the first item's selected flag even if that item is then skipped.
   */
  public AddPlayListResult addItems(@Nullable PlayListBean list, @Nullable List<VideoPlayListBean> items, boolean checkExist) {
    ensureLoaded();
    if (list == null || items == null || items.size() == 0) {
      return null;
    }
    int uriCount = 0, fileCount = 0;
    Boolean firstFlag = null;
    for (Iterator<VideoPlayListBean> iterator = items.iterator(); iterator.hasNext(); ) {
      VideoPlayListBean item = iterator.next();
      if (firstFlag == null) {
        firstFlag = item.selected;
      }
      // For a list other than the default, the store is written only after the loop. Two items
      // with the same path in one batch are then both kept; the default list catches such repeats
      // through queuedPaths.
      if (checkExist && containsPath(list, item.uri)) {
        iterator.remove();
        continue;
      }
      if (list.isDefaultList()) {
        queuedPaths.add(item.uri);
      }

      if (item.selected) {
        list.uriCount++;
        uriCount++;
      } else {
        list.fileCount++;
        fileCount++;
      }
      if (list.coverPath == null) {
        list.coverPath = item.selected ? MusicLibrary.albumArtUri(item.height) : item.uri;
        list.firstIsLong = item.selected && item.size >= 10 * 60 * 1000;
      }
    }
    storage.savePlayList(list);
    storage.insertItems(list.id, items);
    // firstFlag is never null here because items is non-empty, so the third argument is true only
    // when the first item was unselected.
    return new AddPlayListResult(uriCount, fileCount, Boolean.FALSE.equals(firstFlag), items.size());
  }

  public void addItemsAndNotify(PlayListBean list, List<VideoPlayListBean> items, View toolbar) {
    addAndShowResult(list, items, true, toolbar);
  }

  /**
   * The same bean is never added twice. Saving replaces the default id of -1 with the one returned
   * by the store.
   */
  public void addList(PlayListBean toAdd) {
    ensureLoaded();
    if (playLists.contains(toAdd)) {
      return;
    }
    playLists.add(toAdd);
    toAdd.id = storage.savePlayList(toAdd);
  }

  /**
   * Copies track index, extra info and saved position from a file's recent record onto the
   * playlist item with the same path.
   */
  private void applyRecentInfo(@NonNull List<MediaFileInfo> files, Map<String, VideoPlayListBean> map) {
    for (MediaFileInfo file : files) {
      RecentMediaStorage.DBBean record = file.getRecentRecord();
      if (record == null) {
        continue;
      }
      VideoPlayListBean item = map.get(file.getFilePath());
      if (item != null) {
        item.audioTrackIndex = record.audioTrackIndex;
        item.extraInfo = record.extraInfo;
        item.duration = record.position;
      }
    }
  }

  /**
   * Copies recent-playback details onto items keyed by uri. Unselected items are matched against
   * the primary folder group's files. Selected items with size at least 600000 are matched against
   * the media library cache, or, when that cache is empty, looked up one by one in
   * RecentMediaStorage. Other items are left unchanged.
   */
  public void fillMediaInfo(ArrayList<VideoPlayListBean> items) {
    if (items == null) {
      return;
    }
    boolean hasFile = false;
    boolean hasUri = false;
    // A later item with the same uri replaces an earlier one in the map, so only the last of them
    // is filled through applyRecentInfo.
    Map<String, VideoPlayListBean> itemMap = new HashMap<>();
    for (VideoPlayListBean item : items) {
      if (!item.selected) {
        hasFile = true;
      } else if (item.size >= 10 * 60 * 1000) {
        hasUri = true;
      }
      itemMap.put(item.uri, item);
    }

    // A missing folder list, primary group or file list returns from the whole method, which also
    // skips the selected-item pass below.
    if (hasFile) {
      List<MediaGroup> mediaGroups = MediaFolderProvider.getFolders();
      if (mediaGroups == null) {
        return;
      }
      MediaGroup primaryGroup = null;
      for (MediaGroup mediaGroup : mediaGroups) {
        if (mediaGroup.isPrimary) {
          primaryGroup = mediaGroup;
          break;
        }
      }
      if (primaryGroup == null) return;
      List<MediaFileInfo> mediaFiles = primaryGroup.files;
      if (mediaFiles == null) return;

      applyRecentInfo(mediaFiles, itemMap);
    }

    if (hasUri) {
      ArrayList<MediaFileInfo> mediaFiles = MediaLibraryCache.getInstance().getMediaFiles();
      if (!mediaFiles.isEmpty()) {
        applyRecentInfo(mediaFiles, itemMap);
      } else {
        RecentMediaStorage recentMediaStorage = null;
        for (VideoPlayListBean item : items) {
          if (item.selected && item.size >= 10 * 60 * 1000) {
            if (recentMediaStorage == null) {
              recentMediaStorage = new RecentMediaStorage(AppContext.getAppContext());
            }
            RecentMediaStorage.DBBean record = recentMediaStorage.findByPath(item.uri);
            if (record != null) {
              item.audioTrackIndex = record.audioTrackIndex;
              item.extraInfo = record.extraInfo;
              item.duration = record.position;
            }
          }
        }
      }
    }

  }

  /**
   * Unlike addItem, this does no duplicate check, touches neither the cover nor the saved bean,
   * and changes only the default list's in-memory counter.
   */
  public void addToCurrent(VideoPlayListBean bean) {
    ensureLoaded();
    if (currentListId != -1) {
      storage.insertItems(currentListId, Collections.singleton(bean));
    }
    queuedPaths.add(bean.uri);
    if (playLists != null) {
      for (PlayListBean list : playLists) {
        if (list.isDefaultList()) {
          if (bean.selected) {
            list.uriCount++;
          } else {
            list.fileCount++;
          }

          break;
        }
      }
    }
  }

  /**
   * Renumbers items only when their stored orders are not strictly increasing. For example, orders
   * 1, 3, 2 become 1, 2, 3, and only the second and third items are queued for writing; orders 2,
   * 5, 9 are left as they are and the cover is not checked.
   */
  public void reorderItems(PlayListBean current, ArrayList<VideoPlayListBean> list) {
    ensureLoaded();
    if (list == null) {
      return;
    }
    int last = -1;
    boolean needUpdate = false;
    for (VideoPlayListBean bean : list) {
      int index = bean.order;
      if (index <= last) {
        needUpdate = true;
        break;
      }
      last = index;
    }
    if (!needUpdate) {
      return;
    }
    final ArrayList<Pair<String, String>> updates = new ArrayList<>();
    int newIndex = 0;
    for (VideoPlayListBean bean : list) {
      newIndex++;
      if (bean.order != newIndex) {
        bean.order = newIndex;
        // toJson runs after order is set, so the serialized item carries its new position.
        updates.add(new Pair<>(bean.uri, storage.toJson(bean)));
      }
    }
    if (!updates.isEmpty()) {
      PlayListBootstrap.getExecutor().execute(() -> persistItems(current, updates));
    }
    if (!list.isEmpty() && !TextUtils.equals(current.coverPath, list.get(0).uri)) {
      VideoPlayListBean first = list.get(0);
      current.coverPath = first.selected ? MusicLibrary.albumArtUri(first.height) : first.uri;
      current.firstIsLong = first.selected && first.size >= 10 * 60 * 1000;
      storage.savePlayList(current);
    }
  }

  /**
   * Enabled entries go to the default list and are skipped when no default list exists. Other
   * entries go to the user list with the same name, which is created and registered when missing.
   * Adds pass checkExist false and a null toolbar, so no duplicates are filtered and no tip is
   * shown.
   */
  void importLists(ArrayList<LegacyPlaylistStore.PlaylistItem> data) {
    ArrayList<PlayListBean> lists = getPlayLists();
    PlayListBean defaultList = null;
    Map<String, PlayListBean> byName = new HashMap<>();
    for (PlayListBean list : lists) {
      if (list.isDefaultList()) {
        defaultList = list;
      } else {
        byName.put(list.name, list);
      }
    }
    for (LegacyPlaylistStore.PlaylistItem item : data) {
      if (item.videos == null) {
        continue;
      }
      if (item.enabled) {
        if (defaultList == null) {
          continue;
        }
        addAndShowResult(defaultList, item.videos, false, null);
        for (VideoPlayListBean bean : item.videos) {
          queuedPaths.add(bean.uri);
        }
      } else {
        PlayListBean list = byName.get(item.name);
        if (list == null) {
          list = new PlayListBean();
          list.name = item.name;
          addList(list);
          byName.put(item.name, list);
        }
        addAndShowResult(list, item.videos, false, null);
      }
    }
  }

  public int getCurrentListId() {
    return currentListId;
  }

  public PlayListBean findListById(int id) {
    List<PlayListBean> allLists = getAllLists();
    for (PlayListBean list : allLists) {
      if (list.id == id) {
        return list;
      }
    }
    return null;
  }

  @NonNull
  public List<PlayListBean> getAllLists() {
    List<PlayListBean> lists = getPlayLists();
    if (lists == null) {
      lists = Collections.emptyList();
    }
    return lists;
  }

  /**
   * Reads the set without calling ensureLoaded, so it reports false for every path until some
   * other call has loaded the lists.
   */
  public boolean isPathQueued(String path) {
    return queuedPaths.contains(path);
  }

  /**
   * Each item whose path no longer exists as a file is dropped from the result and deleted from
   * the store. Each surviving item gets position from the file's last-modified time, dateModified
   * from its length, and displayName from its name. The counts and cover are recomputed from the
   * survivors, and the bean is saved only if they differ from what it held.
   */
  public ArrayList<VideoPlayListBean> refreshItems(PlayListBean current) {
    ensureLoaded();
    if (current == null) {
      return null;
    }
    ArrayList<VideoPlayListBean> items = storage.loadItems(current.id);
    if (items == null) {
      return items;
    }
    int localCount = 0, uriCount = 0;
    String coverPath = null;
    boolean firstLong = false;
    for (Iterator<VideoPlayListBean> iterator = items.iterator(); iterator.hasNext(); ) {
      VideoPlayListBean bean = iterator.next();
      File file = new File(bean.uri);
      if (file.exists()) {
        bean.position = file.lastModified();
        bean.dateModified = file.length();
        bean.displayName = file.getName();
        if (bean.selected) {
          uriCount++;
        } else {
          localCount++;
        }

        if (coverPath == null) {
          coverPath = bean.selected ? MusicLibrary.albumArtUri(bean.height) : bean.uri;
          firstLong = bean.selected && bean.size >= 10 * 60 * 1000;
        }
      } else {
        iterator.remove();
        storage.removeItems(current.id, Collections.singleton(bean));
      }
    }
    if (localCount != current.fileCount || uriCount != current.uriCount ||
            !TextUtils.equals(coverPath, current.coverPath)) {
      current.fileCount = localCount;
      current.uriCount = uriCount;
      current.coverPath = coverPath;
      current.firstIsLong = firstLong;
      storage.savePlayList(current);

    }
    return items;
  }

  /**
   * Returns false for null or for a bean that is not among the loaded lists. The store row is
   * deleted only when the bean has been saved, meaning its id is not -1.
   */
  public boolean deleteList(PlayListBean list) {
    ensureLoaded();
    if (list != null && playLists.contains(list)) {
      int id = list.id;
      if (id != -1) {
        storage.deletePlayList(id);
      }
      return playLists.remove(list);
    }
    return false;
  }

  /**
   * Mirror of addToCurrent; the default list's counter is decremented without a lower bound.
   */
  public void removeFromCurrent(VideoPlayListBean bean) {
    ensureLoaded();
    if (currentListId != -1) {
      storage.removeItems(currentListId, Collections.singleton(bean));
    }
    queuedPaths.remove(bean.uri);
    if (playLists != null) {
      for (PlayListBean list : playLists) {
        if (list.isDefaultList()) {
          if (bean.selected) {
            list.uriCount--;
          } else {
            list.fileCount--;
          }

          break;
        }
      }
    }
  }

  /**
   * Playlist metadata: the name (null marks the default list), the store id (-1 until saved),
   * counts of selected and unselected items, and the cover. The parcel order is name, id,
   * coverPath, uriCount, fileCount, then firstIsLong as an int, and both sides must keep it.
   */
  public static class PlayListBean implements Parcelable {
    public static final Creator<PlayListBean> CREATOR = new Creator<PlayListBean>() {
      @Override
      public PlayListBean createFromParcel(Parcel parcel) {
        return new PlayListBean(parcel);
      }

      @Override
      public PlayListBean[] newArray(int i) {
        return new PlayListBean[i];
      }
    };

    public PlayListBean() {
    }

    private PlayListBean(Parcel parcel) {
      name = parcel.readString();
      id = parcel.readInt();
      coverPath = parcel.readString();
      uriCount = parcel.readInt();
      fileCount = parcel.readInt();
      firstIsLong = parcel.readInt() != 0;
    }

    int id = -1;

    int uriCount;

    int fileCount;
    public boolean firstIsLong;

    private String name;

    private String coverPath;

    @Override
    public int describeContents() {
      return 0;
    }

    public int getUriCount() {
      return uriCount;
    }

    public String getCoverPath() {
      return coverPath;
    }

    public int getId() {
      return id;
    }

    public String getName() {
      return name;
    }

    public int getFileCount() {
      return fileCount;
    }

    /**
     * Uses <= 0, so counts driven below zero by removals still read as empty.
     */
    public boolean isEmpty() {
      return fileCount + uriCount <= 0;
    }

    public boolean isDefaultList() {
      return name == null;// the default list has no name
    }

    public void setCoverPath(String coverPath) {
      this.coverPath = coverPath;
    }

    public void setName(String name) {
      this.name = name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(name);
      dest.writeInt(id);
      dest.writeString(coverPath);
      dest.writeInt(uriCount);
      dest.writeInt(fileCount);
      dest.writeInt(firstIsLong ? 1 : 0);
    }
  }
}
