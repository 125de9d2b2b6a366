/*
 * Keeps download models and their per-connection entries in two in-memory SparseArrays, each
 * guarded by synchronizing on that array. Models are keyed by e(), and entries are grouped into
 * lists under the key from c(). The many progress and lifecycle callbacks are no-ops, so only the
 * explicit insert, update, remove and entry calls change state. Nothing is persisted, and the
 * listener it hands out yields no models.
 */
package unnamed;

import android.util.SparseArray;

import com.liulishuo.filedownloader.model.ConnectionModel;
import com.liulishuo.filedownloader.model.FileDownloadModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class InMemoryDownloadStore implements DownloadStore {
    /**
     * Lock object for every read and write of the model map.
     */
    final SparseArray<FileDownloadModel> modelsById = new SparseArray<>();
    /**
     * Guarded by its own monitor, separate from modelsById; each method takes only one of the two
     * locks.
     */
    final SparseArray<List<ConnectionModel>> taskEntriesById = new SparseArray<>();

    /**
     * Like the other empty callbacks here, this status event is ignored.
     */
    @Override
    public void onPaused(int id) {
    }

    @Override
    public Listener newListener() {
        return new InMemoryDownloadStore.NoopTaskListener();
    }

    @Override
    public void onError(int id, Throwable cause) {
    }

    @Override
    public void clear() {
        synchronized (this.modelsById) {
            this.modelsById.clear();
        }
    }

    @Override
    public void onRemoveTask(int id, long soFar) {
        // soFar is ignored, and only the model is dropped, not its connection entries.
        this.remove(id);
    }

    @Override
    public void onProgressUpdated(int id, String tmpPath, long totalLength, long eTag, int pathAsDirectory) {
    }

    @Override
    public void updateProgress(int id, int index, long soFar) {
        synchronized (this.taskEntriesById) {
            List<ConnectionModel> entries = this.taskEntriesById.get(id);
            if (entries != null) {
                for (ConnectionModel entry : entries) {
                    // Stops at the first entry whose d() matches index; if no list exists for id,
                    // or no entry matches, nothing changes.
                    if (entry.d() == index) {
                        entry.g(soFar);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void addEntry(ConnectionModel entry) {
        int id = entry.c();
        synchronized (this.taskEntriesById) {
            List<ConnectionModel> list = this.taskEntriesById.get(id);
            // The first entry for a key creates its list, so later entries with the same key are
            // appended in arrival order.
            if (list == null) {
                list = new ArrayList<>();
                this.taskEntriesById.put(id, list);
            }
            list.add(entry);
        }
    }

    @Override
    public void removeEntries(int id) {
        synchronized (this.taskEntriesById) {
            this.taskEntriesById.remove(id);
        }
    }

    @Override
    public void onTaskDone(int id) {
    }

    @Override
    public void updateModel(FileDownloadModel model) {
        // A null model is logged and otherwise ignored; nothing is thrown.
        if (model == null) {
            DiskUtil.logWarning(this, "update but model == null!");
        } else {
            if (this.findModel(model.e()) != null) {
                synchronized (this.modelsById) {
                    // The existing model is removed and the new instance is put under the same
                    // key; ids not yet stored go through insertModel instead.
                    this.modelsById.remove(model.e());
                    this.modelsById.put(model.e(), model);
                }
            } else {
                this.insertModel(model);
            }
        }
    }

    @Override
    public void onFailed(int id, Throwable cause, long soFar) {
    }

    @Override
    public void onCompleted(int id, long soFar) {
    }

    @Override
    public void onStarted(int id, long soFar, String etag, String filename) {
    }

    @Override
    public List<ConnectionModel> getEntries(int id) {
        // Returns a fresh list, empty when no entries exist for id, so callers can change it
        // without altering the stored list.
        List<ConnectionModel> result = new ArrayList<>();
        List<ConnectionModel> list;
        synchronized (this.taskEntriesById) {
            list = this.taskEntriesById.get(id);
        }

        if (list != null) {
            result.addAll(list);
        }

        return result;
    }

    @Override
    public FileDownloadModel findModel(int id) {
        synchronized (this.modelsById) {
            return this.modelsById.get(id);
        }
    }

    @Override
    public void onPausedAt(int id, int index) {
    }

    @Override
    public void onConnected(int id, long total) {
    }

    public void insertModel(FileDownloadModel model) {
        synchronized (this.modelsById) {
            this.modelsById.put(model.e(), model);
        }
    }

    @Override
    public boolean remove(int id) {
        // Removing an id that is not stored does nothing, and the result is true either way.
        synchronized (this.modelsById) {
            this.modelsById.remove(id);
            return true;
        }
    }

    class EmptyIterator implements Iterator<FileDownloadModel> {
        EmptyIterator() {
        }

        @Override
        public boolean hasNext() {
            // Always false, so any loop over this iterator ends before it calls next.
            return false;
        }

        @Override
        public FileDownloadModel next() {
            return null;
        }

        @Override
        public void remove() {
        }
    }

    class NoopTaskListener implements Listener {
        NoopTaskListener() {
        }

        @Override
        public void onBegin() {
        }

        @Override
        public void onPending(FileDownloadModel noPendingDownloadModel) {
        }

        @Override
        public void onStatusChanged(int status, FileDownloadModel noPendingDownloadModel) {
        }

        @Override
        public Iterator<FileDownloadModel> iterator() {
            // Each call returns a new empty iterator, so this listener never yields a stored
            // model.
            return InMemoryDownloadStore.this.new EmptyIterator();
        }

        @Override
        public void onUpdate(FileDownloadModel allocatedModel) {
        }
    }
}
