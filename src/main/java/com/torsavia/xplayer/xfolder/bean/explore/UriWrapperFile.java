/*
 * Implements FileWrapper over Storage Access Framework document Uris, so code written against
 * File-style calls can browse and change folders granted as a document tree. Each instance holds a
 * Uri and lazily resolves a DocumentFile through loadDocumentFile, which returns early on the main
 * thread; calls made there fall back to parsing the Uri string or return defaults. listFiles
 * fetches all children in one ContentResolver query and fills each child's name, size, date,
 * directory flag and document id through the chained setters. Later getters answer from those
 * cached values. createNewFile, mkdir, mkdirs, list and unWrap return fixed values.
 */
package com.torsavia.xplayer.xfolder.bean.explore;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.DocumentsContract;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.documentfile.provider.DocumentFile;

import com.torsavia.xplayer.application.AppContext;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import unnamed.FileTypeUtils;

import video.player.videoplayes.R;

@RequiresApi(api = 21)
public class UriWrapperFile implements FileWrapper {

    public static final long serialVersionUID = 23L;

    private Uri uri;
    /**
     * Set only by listFiles, to the children-query Uri; getParent falls back to it when the
     * DocumentFile reports no parent.
     */
    private Uri parentUri;

    private long lastModified;
    private long size;
    /**
     * Boxed so that null means not yet known; isDirectory fills it on first use unless listFiles
     * already set it.
     */
    private Boolean isDir;
    private String name;
    /**
     * Cached by listFiles, either for children through setDocumentId or from this object's own
     * DocumentFile Uri on first listing.
     */
    private String documentId;
    private DocumentFile documentFile;
    private ContentResolver resolver;

    public UriWrapperFile(@NonNull String uri) {
        this(Uri.parse(uri));
    }

    /**
     * Resolves the DocumentFile right away, except on the main thread, where it is resolved on a
     * later call.
     */
    public UriWrapperFile(Uri uri) {
        this.uri = uri;
        resolver = AppContext.getAppContext().getContentResolver();
        loadDocumentFile(uri);
    }

    public UriWrapperFile(@NonNull String path, @NonNull String name, boolean isDirectory) {
        this(Uri.parse(path), name, isDirectory);
    }

    /**
     * Creates a new document under parent, as a directory or with a mime type derived from name,
     * and wraps the new Uri. If creation throws FileNotFoundException, the error is printed and
     * uri stays null.
     */
    public UriWrapperFile(Uri parent, @NonNull String name, boolean isDirectory) {
        resolver = AppContext.getAppContext().getContentResolver();
        try {
            uri = DocumentsContract.createDocument(AppContext.getAppContext().getContentResolver(), parent,
                    isDirectory ? DocumentsContract.Document.MIME_TYPE_DIR : FileTypeUtils.getMimeType(name), name);
            loadDocumentFile(uri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses fromSingleUri for document Uris and fromTreeUri otherwise, leaving documentFile null on
     * any exception. Every lazy getter calls this while documentFile is null, so a skipped or
     * failed load is retried on the next call.
     */
    private void loadDocumentFile(Uri uri) {
        // Does nothing on the main thread
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return;
        }
        try {
            if (DocumentsContract.isDocumentUri(AppContext.getAppContext(), uri)) {
                documentFile = DocumentFile.fromSingleUri(AppContext.getAppContext(), uri);
            } else {
                documentFile = DocumentFile.fromTreeUri(AppContext.getAppContext(), uri);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the Uri a file named child would have next to path. The path is cut after the last
     * encoded '/' (%2F) if that comes after the last encoded ':' (%3A), otherwise after that ':'
     * when it is in the last segment, otherwise after the last '/'. Example:
     * "…/document/primary%3AMovies%2Fa.mp4" with "b.mp4" gives "…/document/primary%3AMovies%2Fb.mp4".
     * The result keeps the Uri encoding, and child is trimmed and encoded.
     */
    private UriWrapperFile resolveSibling(@NonNull String path, @NonNull String child) {
        int colonIndex = path.lastIndexOf("%3A");
        int slashIndex = path.lastIndexOf("%2F");
        int rawSlashIndex = path.lastIndexOf("/");
        String parent;
        if (slashIndex > colonIndex) {
            // Adding 3 keeps the whole three-character %2F or %3A at the end of the parent.
            parent = path.substring(0, slashIndex + 3);
        } else if (colonIndex > rawSlashIndex) {
            parent = path.substring(0, colonIndex + 3);
        } else {
            parent = path.substring(0, rawSlashIndex + 1);
        }
        return new UriWrapperFile(parent + Uri.encode(child.trim()));
    }

    /**
     * Drops everything from the last %2F, so "…primary%3AMovies%2Fa.mp4" becomes
     * "…primary%3AMovies". With no %2F it falls back to the root document of the tree Uri. Needs
     * no DocumentFile load, so it also answers on the main thread.
     */
    private UriWrapperFile getTreeParentFile() {
        if (uri == null) {
            return null;
        }
        String path = uri.toString();
        int i = path.lastIndexOf("%2F");
        if (i != -1) {
            return new UriWrapperFile(Uri.parse(path.substring(0, i)));
        }
        DocumentFile documentFile = DocumentFile.fromTreeUri(AppContext.getAppContext(), uri);
        return documentFile != null ? new UriWrapperFile(documentFile.getUri()) : null;
    }

    @Override
    public boolean createNewFile(String s) {
        return false;
    }

    /**
     * Returns false when no DocumentFile can be loaded, for example on the main thread.
     */
    @Override
    public boolean delete() {
        if (documentFile == null) {
            if (uri != null) {
                loadDocumentFile(uri);
            }
        }
        return documentFile != null && documentFile.delete();
    }

    /**
     * Checks the cached DocumentFile first, then a fresh single-Uri DocumentFile. The second check
     * skips loadDocumentFile, so it also works on the main thread.
     */
    @Override
    public boolean exists() {
        if (documentFile == null) {
            if (uri != null) {
                loadDocumentFile(uri);
            }
        }
        if (documentFile == null || !documentFile.exists()) {
            if (uri != null) {
                DocumentFile documentFile = DocumentFile.fromSingleUri(AppContext.getAppContext(), uri);
                return documentFile != null && documentFile.exists();
            }
            return false;
        }
        return true;
    }

    @Override
    public String getAbsolutePath() {
        // Returns the Uri string, not a filesystem path; uri must be non-null here.
        return uri.toString();
    }

    public DocumentFile getFile() {
        if (documentFile == null) {
            if (uri != null) {
                loadDocumentFile(uri);
            }
        }
        return documentFile;
    }

    /**
     * Prefers the name cached by listFiles, then asks the DocumentFile, then parses the Uri
     * string. The result is not stored, so each uncached call repeats the lookup.
     */
    @Override
    public String getName() {
        if (name == null) {
            if (documentFile == null) {
                if (uri != null) {
                    loadDocumentFile(uri);
                }
            }
            return documentFile == null ? getNameWithUri(uri) : documentFile.getName();
        }
        return name;
    }

    /**
     * Returns the parent DocumentFile's Uri string, or else parentUri's string, or else an empty
     * string. It returns null only when no DocumentFile loads.
     */
    @Override
    public String getParent() {
        if (documentFile == null) {
            if (uri != null) {
                loadDocumentFile(uri);
            }
        }
        if (documentFile == null) {
            return null;
        }
        DocumentFile parentFile = documentFile.getParentFile();
        String name = "";
        if (parentFile == null) {
            if (parentUri != null) {
                name = parentUri.toString();
            }
        } else {
            name = name + parentFile.getUri();
        }
        return name;
    }

    /**
     * Uses the DocumentFile's parent when there is one; otherwise it falls back to the
     * string-based tree parent.
     */
    @Override
    public FileWrapper getParentFile() {
        if (documentFile == null) {
            if (uri != null) {
                loadDocumentFile(uri);
            }
        }
        if (documentFile == null) {
            return getTreeParentFile();
        }
        DocumentFile parentFile = documentFile.getParentFile();
        if (parentFile == null) {
            return getTreeParentFile();
        }
        return new UriWrapperFile(parentFile.getUri());
    }

    @Override
    public String getPath() {
        return getAbsolutePath();
    }

    public Uri getUri() {
        return uri;
    }

    /**
     * Uses the flag set by listFiles, or asks a single-Uri DocumentFile directly and caches that
     * answer. Returns false if no DocumentFile is produced.
     */
    @Override
    public boolean isDirectory() {
        if (isDir == null) {
            DocumentFile documentFile = DocumentFile.fromSingleUri(AppContext.getAppContext(), uri);
            if (documentFile != null) {
                isDir = documentFile.isDirectory();
            }
        }
        if (isDir == null) {
            return false;
        }
        return isDir.booleanValue();
    }

    @Override
    public boolean isFile() {
        // Any Uri not known to be a directory counts as a file, including one that does not exist.
        return !isDirectory();
    }

    @Override
    public long lastModified() {
        // Zero also means not cached, so a real zero set by listFiles leads to a DocumentFile
        // lookup on every call.
        if (lastModified == 0) {
            if (documentFile == null) {
                if (uri != null) {
                    loadDocumentFile(uri);
                }
            }
            return documentFile == null ? 0L : documentFile.lastModified();
        }
        return lastModified;
    }

    @Override
    public long length() {
        // A cached size of 0, such as an empty file, is treated as unknown and looked up again
        // each call.
        if (size == 0) {
            if (documentFile == null) {
                if (uri != null) {
                    loadDocumentFile(uri);
                }
            }
            return documentFile == null ? 0L : documentFile.length();
        }
        return size;
    }

    @Override
    public String[] list() {
        return null;
    }

    /**
     * Lists children through one query on the tree's child-documents Uri. Returns null when no
     * document id can be found, when the Uri is null, or when the query throws an exception.
     * Returns an empty array when the cursor is null or has no rows.
     */
    @Override
    public UriWrapperFile[] listFiles() {
        if (documentId == null) {
            if (documentFile == null) {
                if (uri != null) {
                    loadDocumentFile(uri);
                }
            }
            if (documentFile == null) {
                return null;
            }
            documentId = DocumentsContract.getDocumentId(documentFile.getUri());
        }
        // Prefers the DocumentFile's Uri, which for a tree Uri points at the tree's root document.
        Uri uri = documentFile == null ? this.uri : documentFile.getUri();
        if (uri == null) {
            return null;
        }
        Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(uri, documentId);
        if (childrenUri == null) {
            return null;
        }
        List<UriWrapperFile> arrayList = new ArrayList();
        try {
            // The order of this projection fixes the column indexes 0 to 4 read below.
            Cursor query = resolver.query(childrenUri,
                    new String[]{"document_id", "_display_name", "last_modified", "_size", "mime_type"}, null, null, null);
            try {
                while (query != null) {
                    if (!query.moveToNext()) {
                        break;
                    }
                    String childId = query.getString(0);
                    String displayName = query.getString(1);
                    long childLastModified = query.getLong(2);
                    long childSize = query.getLong(3);
                    // Each child Uri is built from this.uri and the child's id, and the
                    // constructor also resolves the child's DocumentFile when off the main thread.
                    UriWrapperFile uriWrapperFile = new UriWrapperFile(DocumentsContract.buildDocumentUriUsingTree(this.uri, childId));
                    // A child is a directory only when its mime type equals the directory mime
                    // type.
                    uriWrapperFile.setDir(DocumentsContract.Document.MIME_TYPE_DIR.equals(query.getString(4)));
                    uriWrapperFile.setParentUri(childrenUri);
                    uriWrapperFile.setName(displayName);
                    uriWrapperFile.setDocumentId(childId);
                    uriWrapperFile.setLastModified(childLastModified);
                    uriWrapperFile.setSize(childSize);
                    arrayList.add(uriWrapperFile);
                }
                if (query != null) {
                    query.close();
                }
            } catch (Throwable error) {
                try {
                    throw error;
                } catch (Throwable rethrown) {
                    if (query != null) {
                        try {
                            query.close();
                        } catch (Throwable closeError) {
                            error.addSuppressed(closeError);
                        }
                    }
                    throw rethrown;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return arrayList.toArray(new UriWrapperFile[arrayList.size()]);
    }

    @Override
    public boolean mkdir(String s) {
        return false;
    }

    @Override
    public boolean mkdirs(String s) {
        return false;
    }

    /**
     * Renames in place to ro's name. If that throws, the rename still counts as done when a
     * sibling with the new name already exists. This object's uri is not updated in either case.
     */
    @Override
    public boolean renameTo(FileWrapper ro) {
        try {
            Uri uri = DocumentsContract.renameDocument(resolver, this.uri, ro.getName());
            return uri != null;
        } catch (Exception e) {
            UriWrapperFile resolveSibling = resolveSibling(this.uri.toString(), ro.getName());
            if (resolveSibling.exists()) {
                return true;
            } else {
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * These setters return this so listFiles can chain them; they only cache values and change no
     * document.
     */
    public UriWrapperFile setDir(Boolean dir) {
        isDir = dir;
        return this;
    }

    public UriWrapperFile setDocumentId(String id) {
        documentId = id;
        return this;
    }

    public UriWrapperFile setLastModified(long time) {
        lastModified = time;
        return this;
    }

    public UriWrapperFile setName(String newName) {
        name = newName;
        return this;
    }

    public UriWrapperFile setParentUri(Uri uri) {
        parentUri = uri;
        return this;
    }

    public UriWrapperFile setSize(long bytes) {
        size = bytes;
        return this;
    }

    /**
     * Reloads the DocumentFile for the new Uri but keeps the cached name, size, date, directory
     * flag and document id.
     */
    public void setUri(@NonNull Uri uri) {
        this.uri = uri;
        loadDocumentFile(uri);
    }

    @Override
    public File unWrap() {
        return null;
    }

    /**
     * Takes the text after the last %2F, or after the last %3A when there is no %2F, then decodes
     * it and passes it to FileTypeUtils.getFileName. For example, "…primary%3AMovies%2Fa.mp4"
     * gives getFileName("a.mp4"). With neither marker, the whole string is used.
     */
    public static String getNameWithUri(Uri treeUri) {
        if (treeUri == null) {
            return null;
        }
        String[] split;
        String treeUriStr = treeUri.toString();
        if (treeUriStr.contains("%2F")) {
            split = treeUriStr.split("%2F");
        } else {
            split = treeUriStr.split("%3A");
        }

        if (split.length > 0) {
            treeUriStr = FileTypeUtils.getFileName(Uri.decode(split[split.length - 1]));
            return treeUriStr;
        }
        return "";
    }


    /**
     * Replaces everything up to the last ':' in the decoded path with a string resource and "/".
     * For example, "/tree/primary:Movies" becomes that resource followed by "/Movies". A path with
     * no ':' after its first character comes back unchanged.
     */
    public static String getReadablePath(@NonNull final Context context, @NonNull final Uri desiredPathUri) {
        String path = desiredPathUri.getPath();
        if (path != null) {
            int index = path.lastIndexOf(':');
            if (index > 0) {
                String device = context.getString(R.string.a6i);
                path = device + "/" + path.substring(index + 1);
            }
        }
        return path;
    }

    /**
     * True when the first path segment is "tree" and at least one more segment follows, as in
     * "/tree/primary:Movies".
     */
    public static boolean isTreeUri(Uri uri) {
        final List<String> paths = uri.getPathSegments();
        return (paths.size() >= 2
                && "tree".equals(paths.get(0)));
    }

    /**
     * False when no DocumentFile is cached and none can be loaded now, which includes such calls
     * on the main thread.
     */
    @Override
    public boolean canRead() {
        if (documentFile == null) {
            if (uri != null) {
                loadDocumentFile(uri);
            }
        }
        return !(documentFile == null || !documentFile.canRead());
    }

    /**
     * Like canRead, this returns false when no DocumentFile can be loaded.
     */
    @Override
    public boolean canWrite() {
        if (documentFile == null) {
            if (uri != null) {
                loadDocumentFile(uri);
            }
        }
        return documentFile != null && documentFile.canWrite();
    }
}
