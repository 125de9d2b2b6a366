/*
 * Static helpers for naming, renaming, sharing and copying media files. Download naming goes from
 * generateFileName into generateUniqueName, which builds a candidate from the URL, headers or
 * title, cleans it through sanitizeFileName and truncateToBytes, then probes the download
 * directory, temp files, active downloads and RecordDao until a free name turns up. Renaming
 * starts in showRenameDialog, whose button and keyboard action both call tryRename. tryRename
 * moves the file, then updates the record, database, adapter, media URI map and listener in that
 * order. readConfigValue caches its first non-empty result in a shared static field.
 */
package unnamed;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.supprot.design.widgit.R;
import android.supprot.design.widgit.vo.MediaUri;
import android.supprot.design.widgit.vo.Record;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.torsavia.xplayer.StringCipher;
import com.liulishuo.filedownloader.services.CoreService;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Properties;
import java.util.regex.Pattern;

public class FileUtils {

    /**
     * Holds the first non-empty result of readConfigValue. Once it is set, later calls return it
     * and ignore the prefix they pass.
     */
    private static String cachedPropertyValue;
    public static void copyToClipboard(Context context, String title, String text) {
        // Does nothing when the title or the text is empty. Failures from the clipboard service
        // are printed, not thrown.
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(text)) {
            try {
                ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(StringCipher.decrypt(""));
                clipboardManager.setPrimaryClip(ClipData.newPlainText(title, text));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Returns false and leaves the file alone when the target name is taken, in which case the
     * error text is shown on the input layout. Otherwise it returns the result of File.renameTo.
     * All bookkeeping runs only when that call succeeds. ext carries its leading dot, as cut by
     * showRenameDialog, so "clip" plus ".mp4" targets "clip.mp4".
     */
    private static boolean tryRename(final TextInputLayout inputLayout, final EditText editText, Dialog dialog, Record record,
                                     String ext, String fileExist, Context context, BaseAdapter adapter, HashMap<String, MediaUri> mediaUriHashMap, FileRenameListener renameListener) {
        // The typed text is trimmed and sanitized, so the final name can differ from what was
        // typed; unsafe characters become underscores.
        String name = sanitizeFileName(editText.getText().toString().trim()); // name without ext
        File destFile = new File(record.getFileDir(), name + ext);
        // A name counts as taken if it exists on disk, is being downloaded, or already has a
        // database record, which matches the checks in generateUniqueName.
        if (destFile.exists() ||
                DownloadTaskManager.getInstance().isDownloadingFile(destFile.getName())
                || RecordDao.getInstance().hasRecord(context, destFile.getName())) {
            inputLayout.setErrorEnabled(true);
            inputLayout.setError(fileExist);
            return false;
        } else {
            File srcFile = new File(record.getFileDir(), record.getFileName());
            // The physical rename comes first. If it fails, the record, database, adapter and URI
            // map stay unchanged and only a log event is sent.
            boolean renamed = srcFile.renameTo(destFile); // rename physical file in storage
            if (renamed) {
                dialog.dismiss();
                // The record gets the new name before RecordDao.updateFileName, so the database
                // stores the new name and not the old one.
                record.setFileName(name + ext); // update info
                RecordDao.getInstance().updateFileName(context, record); // update database
                if (adapter != null) adapter.notifyDataSetChanged();

                // The CommonUtils media calls for the old and new paths run only when the
                // PlayerSettings first-run flag is true.
                if (PlayerSettings.getInstance(context).getFirstRun()) {
                    CommonUtils.deleteMediaFile(context, srcFile.getAbsolutePath());
                    CommonUtils.scanMediaFile(context, destFile.getAbsolutePath());
                }
                // update media uri
                MediaUri mediaUri = mediaUriHashMap.get(srcFile.getAbsolutePath());
                // Moves the cached MediaUri to the new absolute path key, so lookups by the
                // renamed file's path still find it.
                if (mediaUri != null) {
                    mediaUriHashMap.put(destFile.getAbsolutePath(), mediaUri);
                    mediaUriHashMap.remove(srcFile.getAbsolutePath());
                }
                // Success.
                MediaReporter.logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt(""));
                // The listener is optional and is told only after every other update has been
                // made.
                if (renameListener != null) {
                    renameListener.onRenamed(srcFile, destFile);
                }
            } else {
                MediaReporter.logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt(""));
            }
            return renamed;
        }
    }

    /**
     * Strips the fragment, then the query, then the directory part before looking for an
     * extension. For example, "/v/clip.mp4?x=1#t" becomes "/v/clip.mp4?x=1", then "/v/clip.mp4",
     * then "clip.mp4". If the check below passes, the result is "mp4". Returns "" for empty input.
     */
    public static String getExtension(String path) {
        if (!TextUtils.isEmpty(path)) {
            // The index must be above zero, so a '#' or '?' at the very start is kept as part of
            // the path.
            int i = path.lastIndexOf('#');
            if (i > 0) {
                path = path.substring(0, i);
            }
            i = path.lastIndexOf('?');
            if (i > 0) {
                path = path.substring(0, i);
            }
            i = path.lastIndexOf('/');
            if (i >= 0) {
                path = path.substring(i + 1);
            }
            // A path ending in '/' leaves nothing after the cut, so there is no extension.
            if (path.isEmpty()) {
                return "";
            }
            // The text after the last dot is returned only when the name matches the
            // StringCipher-supplied pattern or contains the StringCipher-supplied substring.
            // Otherwise the result is "", even if the name has a dot.
            if (Pattern.matches(StringCipher.decrypt(""), path) || path.contains(StringCipher.decrypt(""))) {
                int dotPos = path.lastIndexOf('.');
                if (dotPos >= 0) {
                    return path.substring(dotPos + 1);
                }
            }
        }
        return "";
    }

    /**
     * Both naming methods are synchronized static, so they lock on FileUtils.class and two callers
     * never probe for a free name at the same time.
     */
    public synchronized static String generateFileName(Context context, String url, String filename, int fileType, String contentType, String contentDisposition, String title) {
        return generateUniqueName(context, url, filename, fileType, contentType, contentDisposition, title, false);
    }

    // Try to generate a valid and unique file name.
    public synchronized static String generateUniqueName(Context context, String url, String filename, int fileType, String contentType, String contentDisposition, String title, boolean uniformName) {
        // Three filename cases ignore url and title entirely: two StringCipher substring matches
        // and CoreService.isImageUrl. Each gives a StringCipher prefix plus the current
        // milliseconds plus the FileTypeChecker type suffix.
        String name;
        if (!TextUtils.isEmpty(filename) && filename.contains(StringCipher.decrypt(""))) {
            name = StringCipher.decrypt("") + String.valueOf(System.currentTimeMillis());
            name = name + FileTypeChecker.getInstance().describeType(fileType, contentType);
        } else if (!TextUtils.isEmpty(filename) && filename.contains(StringCipher.decrypt(""))) {
            name = StringCipher.decrypt("") + String.valueOf(System.currentTimeMillis());
            name = name + FileTypeChecker.getInstance().describeType(fileType, contentType);
        } else if (!TextUtils.isEmpty(filename) && CoreService.isImageUrl(context, filename)) {
            name = StringCipher.decrypt("") + String.valueOf(System.currentTimeMillis());
            name = name + FileTypeChecker.getInstance().describeType(fileType, contentType);
        } else {
            // In uniform mode a non-empty title wins. Without a title, the URL-guessed name is
            // used, or the URL digest plus the type suffix when guessing gives nothing. The result
            // is always sanitized.
            if (uniformName) {
                if (TextUtils.isEmpty(title)) {
                    name = guessFileName(url, contentType, contentDisposition);
                    if (TextUtils.isEmpty(name))
                        name = HashUtils.digest(url) + FileTypeChecker.getInstance().describeType(fileType, contentType);
                } else {
                    name = title + FileTypeChecker.getInstance().describeType(fileType, contentType);
                }
                name = sanitizeFileName(name);
            } else {
                // Normal case.
                name = guessFileName(url, contentType, contentDisposition);
                // The guessed name is empty, so the sanitized title is used, or the URL digest
                // when there is no title, followed by the type suffix.
                if (TextUtils.isEmpty(name)) {
                    if (TextUtils.isEmpty(title)) {
                        title = HashUtils.digest(url);
                    } else {
                        title = sanitizeFileName(title);
                    }
                    name = title + FileTypeChecker.getInstance().describeType(fileType, contentType);
                } else {
                    // A short suggested name is combined with the title.
                    if (!TextUtils.isEmpty(title) && name.length() < 10) {
                        name = sanitizeFileName(title) + StringCipher.decrypt("") + name;
                    } else {
                        name = sanitizeFileName(name);
                    }
                }
            }
        }
        // Shorten long file names.
        int nameLen = name.length();
        // Keeps the first 20 and the last 10 characters around a StringCipher separator, so the
        // end of the name, where an extension sits, survives. For example, an 80-character name
        // keeps characters 0 to 19, the separator, then characters 70 to 79.
        if (nameLen > 50) {
            name = name.substring(0, 20) + StringCipher.decrypt("") + name.substring(nameLen - 10, nameLen);
        }
        // The type suffix is added only when the name lacks the StringCipher marker, so a name
        // that already has one is not given a second.
        if (!name.contains(StringCipher.decrypt(""))) {
            name = name + FileTypeChecker.getInstance().describeType(fileType, contentType);
        }
        // Final confirmation. to rename if the name already exists.
        File out = new File(StorageDirs.getDownloadDir(context), name);
        File tempFile = new File(FileDownloadUtils.getTempPath(out.getAbsolutePath()));
        // prefix and suffix are split at the last StringCipher marker. Numbered candidates keep
        // the suffix after the counter.
        String suffix = out.getName().substring(out.getName().lastIndexOf(StringCipher.decrypt("")), out.getName().length());
        String prefix = out.getName().substring(0, out.getName().lastIndexOf(StringCipher.decrypt("")));
        // If the first candidate is free, the loop never runs and name is returned as is.
        // Otherwise numbered candidates are tried from 1 upward until a free one breaks out of the
        // loop. For example, if prefix+1 is busy, prefix+2 is tried next.
        int initNum = 1;
        while (out.exists()
                || tempFile.exists()
                || DownloadTaskManager.getInstance().isDownloadingFile(out.getName())
                || RecordDao.getInstance().hasRecord(context, out.getName())) {
            // Oops. Rename it.
            out = new File(StorageDirs.getDownloadDir(context), prefix + StringCipher.decrypt("") + initNum + suffix);
            tempFile = new File(FileDownloadUtils.getTempPath(out.getAbsolutePath()));

            if (out.exists()
                    || tempFile.exists()
                    || DownloadTaskManager.getInstance().isDownloadingFile(out.getName())
                    || RecordDao.getInstance().hasRecord(context, out.getName())) {
                initNum++;
            } else {
                name = out.getName();
                break;
            }
        }
        return name;
    }

    /**
     * Starts from URLUtil.guessFileName. When a MIME type is given, the extension is rebuilt: it
     * is kept if the MIME type maps back from it, or replaced by MimeTypeMap's extension for the
     * MIME type when that differs. For example, "clip.bin" with "video/mp4" becomes "clip", a
     * separator, then "mp4".
     */
    public static String guessFileName(String url, String mimeType, String contentDisposition) {
        String name = URLUtil.guessFileName(url, contentDisposition, mimeType);
        // If the file name already has an unrecognized extension name. Fix it.
        int dotPos = name.lastIndexOf('.');
        // dotPos must exceed 1, so a name whose last dot is at index 0 or 1 is returned exactly as
        // URLUtil guessed it.
        if (mimeType != null && !mimeType.isEmpty() && dotPos > 1 && dotPos < name.length()) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            String name1 = name.substring(0, dotPos);
            String ext = name.substring(dotPos + 1);
            if (mimeType.equals(mime.getMimeTypeFromExtension(ext))) {
                // Nice. mime type correct.
                name = name1 + StringCipher.decrypt("") + ext;
            } else {
                String correctExt = mime.getExtensionFromMimeType(mimeType);
                // If MimeTypeMap knows no extension for the MIME type, the guessed name is
                // returned unchanged.
                if (correctExt != null && !correctExt.equals(ext)) {
                    name = name1 + StringCipher.decrypt("") + correctExt;
                }
            }
        }
        return name;
    }

    public static String readConfigValue(Context context, final String prefix) {
        // The cache test uses isEmpty, so an empty result, meaning an empty prefix with no value,
        // makes the next call load the asset again.
        if (TextUtils.isEmpty(cachedPropertyValue)) {
            try {
                Properties properties = new Properties();
                try {
                    // An IOException here is caught on its own, so properties stays empty and the
                    // result below is just the prefix.
                    properties.load(context.getAssets().open(StringCipher.decrypt("")));
                } catch (IOException ioException) {
                    ioException.printStackTrace();
                }
                cachedPropertyValue = prefix + (properties.containsKey(StringCipher.decrypt("")) ? properties.getProperty(StringCipher.decrypt("")) : "");
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        return cachedPropertyValue;
    }

    /**
     * Rejects control characters 0x00 to 0x1F and 0x7F, the space, and the listed punctuation.
     * Every other character passes, including non-ASCII letters.
     */
    private static boolean isSafeChar(char c) {
        if (c <= 0x1F // control chars
                || c == 0x7F // control char
                || c == ' '
                || c == '"'
                || c == '*'
                || c == '/'
                || c == ':'
                || c == '<'
                || c == '\\'
                || c == '|'
                || c == '\''
                || c == '>'
                || c == '?'
                || c == '$'
                || c == '#'
                || c == '&'
        ) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Empty input, or input equal to either of two StringCipher constants, gets a fixed
     * StringCipher fallback name. Otherwise each unsafe character is replaced one for one, so
     * "a:b?c" becomes "a_b_c" in the loop, and the result is then cut to the byte limit.
     */
    public static String sanitizeFileName(String proposedFileName) {
        if (TextUtils.isEmpty(proposedFileName)
                || StringCipher.decrypt("").equals(proposedFileName)
                || StringCipher.decrypt("").equals(proposedFileName)
        ) {
            return StringCipher.decrypt("");
        }
        StringBuilder filename = new StringBuilder(proposedFileName.length());
        for (int i = 0; i < proposedFileName.length(); i++) {
            char c = proposedFileName.charAt(i);
            if (isSafeChar(c)) {
                filename.append(c);
            } else {
                filename.append('_');
            }
        }
        // The limit is counted in UTF-8 bytes, so a 200-character name made of two-byte characters
        // (400 bytes) is still shortened.
        int MAX_BYTE_SIZE = 255; // 255 bytes not characters
        truncateToBytes(filename, MAX_BYTE_SIZE);
        return filename.toString();
    }

    /**
     * Builds an intent whose action and extra keys come from StringCipher. It carries the file URI
     * from CommonUtils.getFileUri with the given authority, a MIME type from MimeTypeHelper, and a
     * text of the file name, a blank line and the download link. NEW_TASK lets it start from a
     * non-Activity context. Failures are printed.
     */
    public static void shareRecord(Context context, Record record, final String authority, final String chooserTitle) {
        try {
            Intent intent = new Intent(StringCipher.decrypt(""));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            File file = record.getFile(context);
            intent.putExtra(StringCipher.decrypt(""), CommonUtils.getFileUri(context, file, authority));
            intent.setType(MimeTypeHelper.getInstance().getMimeType(context, file.getPath(), record.getFileType()));
            intent.putExtra(StringCipher.decrypt(""), record.getFileName() + "\n\n" + record.getDownloadLink());
            context.startActivity(Intent.createChooser(intent, chooserTitle));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static void showRenameDialog(Context context, Record record, String resName,
                                        String existError, BaseAdapter adapter, HashMap<String, MediaUri> uriMap,
                                        FileRenameListener listener) {
        final Context c = context;
        String init = "";
        String ext = "";
        int iDot = record.getFileName().lastIndexOf('.');
        // Splits the name at the last dot into an editable base and a fixed extension. "clip.mp4"
        // gives the field "clip" and the extension ".mp4". ".hidden" or "clip." gives an empty
        // field and no extension, so the typed name becomes the whole file name.
        if (iDot > 0 && iDot + 1 < record.getFileName().length()) {
            ext = record.getFileName().substring(iDot);
            init = record.getFileName().substring(0, iDot);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(c)
                .setTitle(resName)
                .setView(R.layout.g)
                .setPositiveButton(resName, null)
                .setNegativeButton(context.getString(android.R.string.cancel), null);

        // The lookups below are made on the dialog returned by DialogUtils.createDialog.
        // findViewById and getButton only find views after the dialog has been created.
        final AlertDialog dialog = DialogUtils.createDialog(c, builder);

        final TextInputLayout inputLayout = (TextInputLayout) dialog.findViewById(R.id.G);

        final EditText editText = inputLayout.findViewById(R.id.q);
        editText.setText(init);

        CommonUtils.showKeyboard(c, editText);

        final Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE); // rename
        // Starts disabled because the field holds the unchanged base name.
        positiveButton.setEnabled(false);

        final String initName = init;
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                inputLayout.setError(null);
                inputLayout.setErrorEnabled(false);
                String name = editable.toString().trim();
                // The button is enabled only when the trimmed text is non-empty and differs from
                // the original base name. For "clip", typing "clip " keeps it disabled.
                positiveButton.setEnabled(!TextUtils.isEmpty(name) && !TextUtils.equals(name, initName));
            }

        });
        final String extFinal = ext;
        // Keeps the soft keyboard forced visible whenever the field gains focus.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus && dialog.getWindow() != null) {
                    dialog.getWindow()
                            .setSoftInputMode(WindowManager.LayoutParams
                                    .SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
        // Display keyboard
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                editText.requestFocus();
            }
        });
        // Hide keyboard
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                InputMethodManager imm = (InputMethodManager) editText.getContext()
                        .getSystemService(StringCipher.decrypt(""));
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        });

        // Setting the button's own listener replaces AlertDialog's auto-dismiss, so the dialog
        // stays open when the name is taken and tryRename dismisses it only on success.
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tryRename(inputLayout, editText, dialog, record, extFinal, existError,
                        c, adapter, uriMap, listener);
            }
        });

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // The keyboard's GO action calls tryRename directly, whether or not the positive
                // button is enabled. The action counts as consumed only when the rename succeeded.
                if (i == EditorInfo.IME_ACTION_GO) {
                    return tryRename(inputLayout, editText, dialog, record,
                            extFinal, existError, c, adapter, uriMap, listener);
                }
                return false;
            }
        });
    }

    /**
     * Does nothing when the name fits. Otherwise the target drops by 3 bytes, middle characters
     * are removed one at a time until it fits, and a StringCipher marker goes in at the middle, so
     * both ends survive. For example, a 300-byte ASCII name loses 48 characters and reaches 252
     * bytes before the marker is inserted.
     */
    private static void truncateToBytes(StringBuilder builder, int maxBytes) {
        byte[] bytes = builder.toString().getBytes(StandardCharsets.UTF_8);
        if (bytes.length > maxBytes) {
            maxBytes -= 3;
            while (bytes.length > maxBytes) {
                builder.deleteCharAt(builder.length() / 2);
                bytes = builder.toString().getBytes(StandardCharsets.UTF_8);
            }
            builder.insert(builder.length() / 2, StringCipher.decrypt(""));
        }
    }

}
