package com.torsavia.xplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.provider.MediaStore;

import com.torsavia.xplayer.application.AppContext;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import unnamed.FileTypeUtils;
import unnamed.StorageUtils;

/**
 * A device with videos on its shared storage, for the main screen's tests: storage access as
 * FreshApp gives it, and what Android serves that Robolectric lacks: the media store's video
 * table (SQLite, as on a device) and a USB drive's document tree (the external storage documents
 * provider over a folder).
 */
public final class DeviceVideos {
    public static final String DOCUMENTS = "com.android.externalstorage.documents";
    private static final List<ActivityController<?>> screens = new ArrayList<>();

    /**
     * Storage granted, empty, and an empty media store; the storage root is the one the app saw
     * first (StorageUtils keeps it).
     */
    public static File install() {
        FreshApp.reset();
        File root = new File(StorageUtils.primaryStoragePath);
        for (File file : all(root)) {
            file.delete();
        }
        root.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        return root;
    }

    /**
     * Starts the screen as Android does (created, started, resumed); closeScreens ends it.
     */
    public static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen;
    }

    /**
     * Destroys the screens the test opened, as leaving the app does: the app's singletons
     * (BackgroundPlayer, the event bus) would otherwise call them in later tests.
     */
    public static void closeScreens() {
        for (ActivityController<?> screen : screens) {
            screen.close();
        }
        screens.clear();
    }

    /**
     * A video file of that length (ms) in a folder of the storage root; with scan, the media
     * store lists it, as after the device's media scanner ran.
     */
    public static File add(String folder, String name, long durationMs, boolean scan) throws IOException {
        File dir = new File(StorageUtils.primaryStoragePath, folder);
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[4096]);
        }
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(file.getPath()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        if (scan) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.DATA, file.getPath());
            values.put(MediaStore.Video.Media.DISPLAY_NAME, name);
            values.put(MediaStore.Video.Media.DURATION, durationMs);
            values.put(MediaStore.Video.Media.SIZE, file.length());
            values.put(MediaStore.Video.Media.DATE_MODIFIED, file.lastModified() / 1000);
            values.put(MediaStore.Video.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        }
        return file;
    }

    /**
     * A USB drive whose files are those of the folder, and the tree uri of its root as the
     * system's folder picker grants it; its videos are known to the media retriever.
     */
    public static Uri usbTree(File drive) {
        UsbDocuments provider = Robolectric.setupContentProvider(UsbDocuments.class, DOCUMENTS);
        provider.root = drive;
        ResolveInfo resolve = new ResolveInfo();
        resolve.providerInfo = new ProviderInfo();
        resolve.providerInfo.authority = DOCUMENTS;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), resolve);
        Uri tree = DocumentsContract.buildTreeDocumentUri(DOCUMENTS, drive.getName() + ":");
        for (File file : all(drive)) {
            if (file.isDirectory()) {
                continue;
            }
            Uri uri = DocumentsContract.buildDocumentUriUsingTree(tree, provider.idOf(file));
            ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(AppContext.getAppContext(), uri),
                    MediaMetadataRetriever.METADATA_KEY_DURATION, "60000");
        }
        return tree;
    }

    /**
     * The files and folders under dir, each folder after its contents.
     */
    private static List<File> all(File dir) {
        List<File> files = new ArrayList<>();
        File[] children = dir.listFiles();
        for (File child : children == null ? new File[0] : children) {
            if (child.isDirectory()) {
                files.addAll(all(child));
            }
            files.add(child);
        }
        return files;
    }

    /**
     * The media store's external video table.
     */
    public static class MediaStoreProvider extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT,"
                    + " duration INTEGER, _size INTEGER, date_modified INTEGER, date_added INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return uri.getPathSegments().contains("video") ? db.query("video", projection, selection, args, null, null, sortOrder) : null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            long id = db.insert("video", null, values);
            getContext().getContentResolver().notifyChange(uri, null);
            return Uri.withAppendedPath(uri, String.valueOf(id));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete("video", selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update("video", values, selection, args);
        }
    }

    /**
     * Documents "<drive>:<relative path>" of the drive's folder, answering the documents
     * contract's uris (a plain provider: Robolectric's resolver calls a DocumentsProvider in a
     * form that it refuses).
     */
    public static class UsbDocuments extends ContentProvider {
        private static final String[] COLUMNS = {Document.COLUMN_DOCUMENT_ID, Document.COLUMN_DISPLAY_NAME,
                Document.COLUMN_LAST_MODIFIED, Document.COLUMN_SIZE, Document.COLUMN_MIME_TYPE};
        File root;

        String idOf(File file) {
            return root.getName() + ":" + root.toPath().relativize(file.toPath());
        }

        private File fileOf(Uri uri) {
            String id = DocumentsContract.getDocumentId(uri);
            return new File(root, id.substring(id.indexOf(':') + 1));
        }

        private static String mimeOf(File file) {
            return file.isDirectory() ? Document.MIME_TYPE_DIR : FileTypeUtils.getMimeType(file.getName());
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(COLUMNS);
            File file = fileOf(uri);
            File[] rows = "children".equals(uri.getLastPathSegment()) ? file.listFiles() : new File[]{file};
            for (File row : rows == null ? new File[0] : rows) {
                cursor.addRow(new Object[]{idOf(row), row.getName(), row.lastModified(), row.length(), mimeOf(row)});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return mimeOf(fileOf(uri));
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(fileOf(uri), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
