package unnamed;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.torsavia.xplayer.application.AppContext;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * File names, extensions and MIME types, stream copying and closing, and the MediaStore row of a
 * file.
 */
public class FileTypeUtils {

    private static final Pattern SRT_TIME = Pattern.compile("(\\d{2}:\\d{2}:\\d{2}),(\\d{3})");

    public static String getFileName(String path) {
        return TimeFormatter.getFileName(path);
    }

    public static String getParentPath(String path) {
        if (path == null) {
            return null;
        }
        int slash = path.lastIndexOf('/');
        if (slash > 0) {
            return path.substring(0, slash);
        }
        return slash == 0 ? "/" : "";
    }

    public static String getParentDir(String path) {
        return getParentPath(path);
    }

    /**
     * The text after the last dot of the file name, without the dot; "" when there is none.
     */
    public static String getExtension(String name) {
        String fileName = getFileName(name);
        if (fileName == null) {
            return "";
        }
        int dot = fileName.lastIndexOf('.');
        return dot >= 0 ? fileName.substring(dot + 1) : "";
    }

    /**
     * The extension with its dot, e.g. ".jpg"; "" when there is none.
     */
    public static String getSuffix(String path) {
        String ext = getExtension(path);
        return ext.isEmpty() ? "" : "." + ext;
    }

    /**
     * The extension in capitals as a type label, e.g. "MP4"; null when the name has none.
     */
    public static String getFileType(String name) {
        String ext = getExtension(name);
        return ext.isEmpty() ? null : ext.toUpperCase(Locale.ENGLISH);
    }

    public static String getTypeLabel(String name) {
        return getFileType(name);
    }

    /**
     * The MIME type for the file name's extension, or null when it is unknown.
     */
    public static String getMimeType(String name) {
        String ext = getExtension(name).toLowerCase(Locale.ENGLISH);
        if (ext.isEmpty()) {
            return null;
        }
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (mime == null) {
            mime = URLConnection.guessContentTypeFromName("f." + ext);
        }
        return mime;
    }

    /**
     * The first of: the type already known, the type of the file path, the type of the title,
     * the fallback.
     */
    public static String getMimeType(String path, String knownType, String title, String fallback) {
        if (!TextUtils.isEmpty(knownType)) {
            return knownType;
        }
        String mime = getMimeType(path);
        if (mime == null) {
            mime = getMimeType(title);
        }
        return mime != null ? mime : fallback;
    }

    /**
     * True for an existing readable file; with writable also only when it can be written.
     */
    public static boolean isFileAvailable(String path, boolean writable) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.canRead() && (!writable || file.canWrite());
    }

    /**
     * Paths under Android/data or Android/obb, where no document-tree grant reaches on newer
     * Android versions.
     */
    public static boolean isProtectedPath(String path) {
        if (path == null) {
            return false;
        }
        String lower = path.toLowerCase(Locale.ENGLISH);
        return lower.contains("/android/data/") || lower.contains("/android/obb/")
                || lower.endsWith("/android/data") || lower.endsWith("/android/obb");
    }

    public static boolean copyFile(File src, File dst) {
        if (src == null || dst == null || !src.isFile()) {
            return false;
        }
        File parent = dst.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            return writeStream(new FileInputStream(src), dst, true);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Writes the stream to the file, replacing it; closes the stream afterwards when closeInput
     * is set.
     */
    public static boolean writeStream(InputStream in, File file, boolean closeInput) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            copy(in, out);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(out);
            if (closeInput) {
                closeQuietly(in);
            }
        }
    }

    /**
     * Reads the whole stream as text in the given charset and closes it; null on a read error.
     */
    public static String readStream(InputStream in, String charset) {
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return out.toString(charset);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * The file's text in UTF-8; a file that cannot be opened throws (FavoriteStorage logs it), a
     * read error after that gives null.
     */
    public static String readText(File file) throws IOException {
        return readStream(new FileInputStream(file), "utf-8");
    }

    /**
     * Extracts the zip into destDir. Entries that would land outside destDir make it fail.
     */
    public static boolean unzip(String zipPath, String destDir) {
        File dest = new File(destDir);
        ZipInputStream zis = null;
        try {
            String destRoot = dest.getCanonicalPath() + File.separator;
            zis = new ZipInputStream(new FileInputStream(zipPath));
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                File out = new File(dest, entry.getName());
                if (!out.getCanonicalPath().startsWith(destRoot)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                File parent = out.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                OutputStream os = new FileOutputStream(out);
                try {
                    copy(zis, os);
                } finally {
                    closeQuietly(os);
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(zis);
        }
    }

    /**
     * A WebVTT file for the subtitle: the path itself when it is already .vtt, else an .srt
     * converted into the cache directory. Null when there is no such subtitle.
     */
    public static String toVttPath(String subtitlePath) {
        if (subtitlePath == null) {
            return null;
        }
        File src = new File(subtitlePath);
        if (!src.isFile()) {
            return null;
        }
        String ext = getExtension(subtitlePath).toLowerCase(Locale.ENGLISH);
        if (ext.equals("vtt")) {
            return subtitlePath;
        }
        if (!ext.equals("srt")) {
            return null;
        }
        String name = src.getName();
        File dst = new File(AppContext.getAppContext().getCacheDir(),
                name.substring(0, name.length() - 3) + "vtt");
        BufferedReader reader = null;
        Writer writer = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(src), StandardCharsets.UTF_8));
            writer = new OutputStreamWriter(new FileOutputStream(dst), StandardCharsets.UTF_8);
            writer.write("WEBVTT\n\n");
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.contains("-->")) {
                    Matcher m = SRT_TIME.matcher(line);
                    line = m.replaceAll("$1.$2");
                }
                writer.write(line);
                writer.write('\n');
            }
            return dst.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(reader);
            closeQuietly(writer);
        }
    }

    /**
     * The MediaStore content uri of the file at path, or null when MediaStore has no row for it.
     */
    public static Uri getMediaUri(Context context, String path) {
        Uri files = MediaStore.Files.getContentUri("external");
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(files, new String[]{MediaStore.MediaColumns._ID},
                    MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null);
            if (cursor != null && cursor.moveToFirst()) {
                return ContentUris.withAppendedId(files, cursor.getLong(0));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(cursor);
        }
        return null;
    }

    /**
     * Drops the MediaStore row of a file that was deleted on disk.
     */
    public static void deleteMediaEntry(Context context, String path) {
        try {
            context.getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                    MediaStore.MediaColumns.DATA + "=?", new String[]{path});
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    public static void close(AutoCloseable closeable) {
        closeQuietly(closeable);
    }

    /**
     * SQLiteOpenHelper is AutoCloseable only from Android 10 on.
     */
    public static void close(SQLiteOpenHelper helper) {
        if (helper != null) {
            helper.close();
        }
    }

    public static void closeQuietly(AutoCloseable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        out.flush();
    }
}
