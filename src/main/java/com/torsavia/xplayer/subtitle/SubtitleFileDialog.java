/*
 * Shows a modal folder browser that lists subfolders and the subtitle files the player supports,
 * lets the user move up and down the tree, and passes the chosen file's path to an
 * OnPathSelectedListener. show builds the instance, whose constructor inflates the views and fills
 * the list through listDirectory. showDialog then pauses playback and opens an AlertDialog around
 * the inflated view. onItemClick either reports a file and dismisses, or calls listDirectory
 * again, which rebuilds the shared entries list that the adapter reads. When a path cannot be
 * browsed, the list falls back to cached storage roots, and onDismiss resumes playback only if
 * showDialog paused it.
 */
package com.torsavia.xplayer.subtitle;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.torsavia.inplayer.widget.PlaybackControl;
import com.torsavia.xplayer.application.AppContext;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.DensityUtil;
import unnamed.EventLogger;
import unnamed.FileRoots;
import unnamed.FileTypeUtils;
import unnamed.StorageUtils;
import unnamed.ThemeUtils;

import video.player.videoplayes.R;

public class SubtitleFileDialog implements AdapterView.OnItemClickListener,
        DialogInterface.OnDismissListener {

    /**
     * Case-insensitive order by display name, e.g. "b.srt" sorts after "A.srt".
     */
    private static final Comparator<FileItem> NAME_ORDER = new Comparator<FileItem>() {
        public int compare(FileItem f1, FileItem f2) {
            return f1.name.compareToIgnoreCase(f2.name);
        }
    };

    /**
     * entries is the list that both the adapter and onItemClick read by position. rootEntries
     * caches the storage roots and is built once, on the first fallback.
     */
    private List<FileItem> entries, rootEntries;
    private Context context;
    private Dialog dialog;
    private ListView listView;
    private FileListAdapter adapter;
    private View rootView;
    private TextView pathLabel;
    private OnPathSelectedListener listener;
    private PlaybackControl playerController;
    /**
     * True only when showDialog paused a playing video, so dismissing never starts playback that
     * was already stopped.
     */
    private boolean resumeOnDismiss;

    /**
     * Private; callers go through show, which builds the dialog and shows it in one step.
     */
    private SubtitleFileDialog(@NonNull final Context context, @NonNull String path,
                               OnPathSelectedListener listener, PlaybackControl playerController) {
        this.context = context;
        this.listener = listener;
        this.playerController = playerController;

        // The views must exist before listDirectory runs, because it writes to pathLabel and sets
        // the adapter on listView.
        bindViews();

        if (!StorageUtils.isValidPath(path)) {
            path = StorageUtils.defaultPath();
        }
        listDirectory(path);
    }

    /**
     * Fills entries for path, or for its parent when path is not a folder. A folder that is null,
     * the filesystem root, unreadable or missing gives the storage-root list instead. Example: a
     * path to a file inside /sdcard/Movies lists /sdcard/Movies. A null path returns without
     * touching the list or the adapter.
     */
    private void listDirectory(String path) {
        if (path == null) return;

        File currDirectory = new File(path);
        if (!currDirectory.isDirectory()) {
            currDirectory = currDirectory.getParentFile();
        }
        if (currDirectory == null || currDirectory.getAbsolutePath().equals("/")
                || !currDirectory.canRead() || !currDirectory.exists()
                || !currDirectory.isDirectory()) {
            // Not browsable: fall back to the list of storage roots
            if (rootEntries == null) {
                ArrayList<String> list = FileRoots.getRootPaths();
                rootEntries = new ArrayList<>(list.size() + 1);
                // The first root row is a fixed entry pointing at FileRoots.ROOT_PATH. The rest
                // are the root paths that exist, each named by its last path element.
                FileItem localDisk = new FileItem();
                localDisk.name = AppContext.getAppContext().getString(R.string.nm);
                localDisk.path = FileRoots.ROOT_PATH;
                rootEntries.add(localDisk);

                for (final String s : list) {
                    if (s == null) continue;
                    File file = new File(s);
                    if (!file.exists()) continue;
                    FileItem e = new FileItem();
                    e.name = file.getName();
                    e.path = file.getAbsolutePath();
                    rootEntries.add(e);
                }
            }

            // A copy, so a later entries.clear() in the else branch cannot empty the cached roots.
            entries = new ArrayList<>(rootEntries);

            pathLabel.setText(R.string.il);
        } else {
            if (entries == null) {
                entries = new ArrayList<>();
            } else {
                entries.clear();
            }
            pathLabel.setText(currDirectory.getAbsolutePath());

            // Keeps folders and the subtitle files the player takes. listFiles returns null on an
            // I/O error, which leaves the list empty.
            File[] files = currDirectory.listFiles(new FileFilter() {
                @Override
                public boolean accept(File file) {
                    if (file == null) return false;
                    if (file.isDirectory()) return true;

                    return SubtitleManager.isSupportedFormat(FileTypeUtils.getExtension(file.getName()));
                }
            });

            if (files != null) {
                for (final File f : files) {
                    FileItem e = new FileItem();
                    e.name = f.getName();
                    e.path = f.getAbsolutePath();
                    // isDirectory is set true for files and false for folders. onItemClick and
                    // getView read it this way. Root and parent entries keep the default false, so
                    // clicking them navigates.
                    e.isDirectory = !f.isDirectory();
                    entries.add(e);
                }
            }

            // Folders and files are sorted together by name, not grouped.
            Collections.sort(entries, NAME_ORDER);

            // A null name marks the "go up" entry
            File parent = currDirectory.getParentFile();
            if (parent != null) {
                FileItem parentItem = new FileItem();
                parentItem.name = null;
                parentItem.path = parent.getAbsolutePath();
                // Inserted after sorting so it stays first and NAME_ORDER never sees its null
                // name, on which compareToIgnoreCase would throw.
                entries.add(0, parentItem);
            }
        }

        // The adapter is created on the first listing. Later listings only swap its list, and
        // onItemClick sets the adapter on the ListView again so it redraws.
        if (adapter == null) {
            adapter = new FileListAdapter(context, entries);
            listView.setAdapter(adapter);
        } else {
            adapter.items = entries;
        }
    }

    private void bindViews() {
        rootView = LayoutInflater.from(context).inflate(R.layout.id, null);
        listView = rootView.findViewById(android.R.id.list);
        pathLabel = rootView.findViewById(R.id.rj);

        listView.setOnItemClickListener(this);
    }

    private void showDialog() {
        if (playerController != null) {
            resumeOnDismiss = playerController.pauseIfPlaying();
        }

        dialog = new AlertDialog.Builder(context)
                .setView(rootView)
                .setOnDismissListener(this)
                .show();

        // Height is 95% of the shorter screen side, e.g. 1080 × 2340 px gives 1026 px.
        Point point = DensityUtil.getScreenSize(context);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                    (int) (Math.min(point.x, point.y) * 0.95F));
        }
    }

    /**
     * Builds the browser at initialPath, replaced by StorageUtils.defaultPath when
     * StorageUtils.isValidPath rejects it, and shows it at once.
     */
    public static void show(@NonNull Context context, String initialPath,
                             OnPathSelectedListener listener, PlaybackControl playerController) {
        new SubtitleFileDialog(context, initialPath, listener, playerController).showDialog();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (resumeOnDismiss && playerController != null) {
            playerController.resume(0);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        // A row whose isDirectory is true is a file: it is reported and the dialog closes, and
        // with no listener the click does nothing. Every other row (folder, parent or root)
        // reloads the list in place.
        FileItem data = entries.get(position);
        if (data.isDirectory) {
            if (listener != null) {
                listener.onPathChosen(data.path);
                if (dialog != null) {
                    dialog.dismiss();
                }
                EventLogger.logEventValue("Subtitle", "OpenFrom/Ok");
            }
        } else {
            listDirectory(data.path);
            if (adapter != null) {
                listView.setAdapter(adapter);
            }
        }
    }

    public interface OnPathSelectedListener {
        void onPathChosen(String folder);
    }

    /**
     * Plain row holder; its fields are written only by listDirectory.
     */
    private static class FileItem {
        private String name, path;
        private boolean isDirectory;
    }

    private static class FileListAdapter extends BaseAdapter {

        private List<FileItem> items;
        private LayoutInflater inflater;

        public FileListAdapter(Context context, List<FileItem> entries) {
            this.inflater = LayoutInflater.from(context);
            this.items = entries;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the display name, which is null for the parent row.
            return items.get(position).name;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.ie, parent, false);
                holder = new ItemViewHolder();
                holder.label = convertView.findViewById(androidx.room.R.id.text);
                holder.icon = convertView.findViewById(androidx.room.R.id.icon);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }

            FileItem item = items.get(position);
            // The parent row shows a fixed label in the theme accent colour. Other rows show their
            // name in white at 0xCC alpha (about 80%), with an icon chosen by isDirectory.
            if (item.name == null) {
                holder.label.setText(R.string.lq);
                holder.label.setTextColor(ThemeUtils.resolveColor(inflater.getContext(), net.smaato.ad.api.R.attr.colorAccent));
                holder.icon.setImageResource(R.drawable.t7);
            } else {
                holder.label.setText(item.name);
                holder.label.setTextColor(0xCCFFFFFF);
                holder.icon.setImageResource(item.isDirectory ? R.drawable.ts : R.drawable.tu);
            }

            return convertView;
        }

        private class ItemViewHolder {
            TextView label;
            ImageView icon;
        }
    }
}
