/*
 * Base row view for a downloaded Record. bindRecord fills in the name, size or duration, thumbnail
 * and missing-file badge, and splits the file name into baseName and extension. showRenameDialog
 * lets the user edit baseName. applyRename sanitizes the new name and rejects it if it is already
 * used on disk, at the downloader's temp path, in the bound list, in active downloads or in the
 * record store; otherwise it updates the label and the bound record. Subclasses supply the views
 * through initViews, the per-type styling, and the strings used in the dialog and size field.
 */
package android.supprot.design.widgit.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.supprot.design.widgit.R;
import android.supprot.design.widgit.vo.Record;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.torsavia.xplayer.StringCipher;

import java.io.File;
import java.util.ArrayList;

import com.liulishuo.filedownloader.util.FileDownloadUtils;

import unnamed.CommonUtils;
import unnamed.DialogUtils;
import unnamed.DownloadTaskManager;
import unnamed.FileUtils;
import unnamed.ImageLoader;
import unnamed.MessageUtils;
import unnamed.RecordDao;
import unnamed.StorageDirs;

public abstract class CommonDrawerRenameView extends LinearLayout {

    protected ImageView iconView;
    protected ImageView thumbnailView;
    protected TextView nameView;
    protected TextView durationView;
    protected TextView sizeView;
    protected View rootView;
    protected View missingBadge;
    protected ImageView videoIcon;
    /**
     * Only the two-argument constructor reads this from a styled attribute; otherwise it stays
     * false.
     */
    protected boolean cropThumbnail;
    protected Context context;
    /**
     * Set by bindRecord; containsFileName checks it for names already used in the same list.
     */
    ArrayList<Record> records;
    Record currentRecord;
    /**
     * baseName is the file name before its last dot; extension includes that dot, or is empty when
     * the name has none. bindRecord sets both, and applyRename sets baseName.
     */
    protected String baseName, extension;

    public CommonDrawerRenameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initViews runs before this.context is assigned, so subclass implementations must use
        // getContext() rather than the context field.
        initViews(attrs);
        readStyledAttributes(context, attrs);
        this.context = context;
    }

    public CommonDrawerRenameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(attrs);
        this.context = context;
    }

    /**
     * Scans the list for an exact, case-sensitive match; a null or empty list means no conflict.
     */
    private boolean containsFileName(String fileName) {
        if (records == null || records.isEmpty()) return false;
        for (int i = 0; i < records.size(); i++) {
            if (records.get(i).getFileName().equals(fileName)) return true;
        }
        return false;
    }

    /**
     * Returns false and leaves the dialog open when the name is taken, so the caller can show a
     * message; on success it dismisses the dialog and returns true.
     */
    protected boolean applyRename(EditText codeEdit, Dialog dialog) {
        String newNameBase = codeEdit.getText().toString().trim();
        newNameBase = FileUtils.sanitizeFileName(newNameBase);
        // Names longer than 50 characters keep only their last 25: a 60-character name keeps
        // indices 35 to 59.
        if (newNameBase.length() > 50) {
            newNameBase = newNameBase.substring(newNameBase.length() - 25, newNameBase.length());
        }
        File newFile = new File(StorageDirs.getDownloadDir(getContext()), newNameBase + extension);
        // Also checks the temp path the downloader uses, so a partly downloaded file with this
        // name blocks the rename.
        File cacheFile = new File(FileDownloadUtils.getTempPath(newFile.getAbsolutePath()));
        // All checks use the full name with its extension, and a match in any one of them rejects
        // the name.
        if (newFile.exists() || cacheFile.exists() || containsFileName(newFile.getName()) || DownloadTaskManager.getInstance().isDownloadingFile(newFile.getName()) || RecordDao.getInstance().hasRecord(getContext(), newFile.getName())) {
            return false;
        }
        baseName = newNameBase;
        nameView.setText(baseName);
        dialog.dismiss();
        // The in-memory record gets the new base name plus the original extension.
        if (currentRecord != null) currentRecord.setFileName(baseName + extension);
        return true;
    }

    protected abstract void initViews(AttributeSet attrs);

    protected abstract void applyFileType(int fileType, boolean videoTab);

    protected abstract String getLoadingStr();

    protected abstract String getInUseStr();

    protected abstract String getRenameStr();

    /**
     * If reading the attributes fails, the error is only printed and cropThumbnail keeps its
     * current value.
     */
    protected void readStyledAttributes(Context context, AttributeSet attrs) {
        try {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.a);
            cropThumbnail = typedArray.getBoolean(R.styleable.b, false);
            typedArray.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds in video-tab mode.
     */
    public void bind(Record record, ArrayList<Record> res) {
        bindRecord(record, res, true);
    }

    public void bindRecord(Record record, ArrayList<Record> res, boolean videoTab) {
        records = res;
        currentRecord = record;
        // The subclass styling runs first, before the shared fields below are filled.
        applyFileType(record.getFileType(), videoTab);

        // The video tab shows the duration, hidden when it is zero or unknown, and hides the size
        // and video icon; other tabs show the size instead.
        if (videoTab) {
            long videoLength = record.getVideoLength();
            if (videoLength > 0) {
                durationView.setText(CommonUtils.formatDuration(videoLength));
            } else {
                durationView.setVisibility(View.GONE);
            }
            sizeView.setVisibility(View.GONE);
            videoIcon.setVisibility(View.GONE);
        } else {
            String sizeStr;
            // A negative size means the size is still being measured and shows the loading text;
            // zero shows nothing; a positive size is formatted with Formatter.formatFileSize.
            if (record.getSize() < 0) {
                sizeStr = getLoadingStr();
            } else if (record.getSize() > 0) {
                sizeStr = Formatter.formatFileSize(context, record.getSize());
            } else {
                sizeStr = "";
            }
            sizeView.setText(sizeStr);
            sizeView.setVisibility(View.VISIBLE);
            durationView.setVisibility(View.GONE);
        }
        if (videoTab) {
            if (thumbnailView != null && getContext() != null && !TextUtils.isEmpty(record.getVideoThumbnail())) {
                ImageLoader.loadImage(getContext(), thumbnailView, record.getVideoThumbnail(), cropThumbnail);
            }
        } else {
            // Outside the video tab, type 2 loads the record's thumbnail with transparent
            // placeholders and type 3 loads the download link itself as an image; other types load
            // no image.
            switch (record.getFileType()) {
                case 2:
                    ImageLoader.loadImageWithPlaceholders(getContext(), thumbnailView,
                            record.getVideoThumbnail(), android.R.color.transparent, android.R.color.transparent);
                    break;
                case 3:
                    ImageLoader.loadImage(getContext(), thumbnailView, record.getDownloadLink(), cropThumbnail);
                    break;
                default:
                    break;
            }
        }
        missingBadge.setVisibility(record.isExist() ? View.GONE : View.VISIBLE);
        // A dot at index 0 or in the last position is not treated as an extension: "clip.mp4"
        // gives base "clip" and ".mp4", while ".hidden" and "name." keep the whole name as the
        // base.
        int dotIndex = record.getFileName().lastIndexOf('.');
        if (dotIndex > 0 && dotIndex + 1 < record.getFileName().length()) {
            extension = record.getFileName().substring(dotIndex);
            baseName = record.getFileName().substring(0, dotIndex);
            if (nameView != null) nameView.setText(baseName);
        } else {
            extension = "";
            baseName = record.getFileName();
            if (nameView != null) nameView.setText(baseName);
        }
    }

    protected void showRenameDialog() {
        // The positive button gets a null listener here and its own click listener later, so a
        // rejected name does not close the dialog automatically.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setTitle(getRenameStr())
                .setView(R.layout.g)
                .setPositiveButton(getRenameStr(), null)
                .setNegativeButton(getContext().getString(android.R.string.cancel), null);
        AlertDialog inputDialog = DialogUtils.createDialog(context, builder);
        final TextInputLayout codeInputLayout = inputDialog.findViewById(R.id.G);
        final EditText editText = codeInputLayout.findViewById(R.id.q);
        editText.setText(baseName);
        CommonUtils.showKeyboard(getContext(), editText);
        final Button ok = inputDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // Stays disabled until the trimmed text is non-empty and differs from the current base
        // name.
        ok.setEnabled(false);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clears any earlier error on each edit.
                codeInputLayout.setError(null);
                codeInputLayout.setErrorEnabled(false);
                String newName = s.toString().trim();
                ok.setEnabled(!TextUtils.isEmpty(newName) && !TextUtils.equals(newName, baseName));
            }
        });

        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Keeps the soft keyboard visible while the field has focus.
                if (hasFocus && inputDialog.getWindow() != null) {
                    inputDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });

        inputDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                editText.requestFocus();
            }
        });

        inputDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Hides the keyboard on every dismissal, whether by rename, cancel or a tap
                // outside.
                InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(StringCipher.decrypt(""));
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        });

        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the name is taken, the dialog stays open and a short toast shows the in-use
                // text.
                if (!applyRename(editText, inputDialog)) {
                    MessageUtils.showToast(getContext(), getInUseStr(), Toast.LENGTH_SHORT);
                }
            }
        });

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The GO key renames directly without checking the button's enabled state; it
                // returns false for other actions or when the name is taken, so default handling
                // goes ahead.
                return actionId == EditorInfo.IME_ACTION_GO && applyRename(editText, inputDialog);
            }
        });
    }
}
