/*
 * Binds download records to list rows and carries out the actions on each record. getView fills
 * each recycled row from its Record, loading thumbnails and starting tasks for video lengths, app
 * icons and media info when nothing is cached. In normal mode, tapping a row opens the file, or
 * downloads it again if it is gone. The more button opens a bottom sheet whose clicks go to
 * ItemMenuClickListener, which reads this adapter's package-visible activity, fragment,
 * bottomSheetDialog and infoCache. The fragment's selectMode switches rows between the more button
 * and checkboxes.
 */
package unnamed;

import a.m.z.R;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.supprot.design.widgit.vo.MediaUri;
import android.supprot.design.widgit.vo.Record;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class RecordListAdapter extends BaseAdapter {
    /**
     * Kept by reference, so finishDownload's removals also change the list the caller passed in.
     */
    private ArrayList<Record> records;
    Activity activity;
    DownloadingFragment fragment;
    BottomSheetDialog bottomSheetDialog;
    /**
     * Keyed by file path; the weak values let unused icons be freed, after which the row loads
     * them again.
     */
    private HashMap<String, WeakReference<Drawable>> drawableCache = new HashMap<>();
    /**
     * Keyed by file path and filled by ImageInfoTask; the rename dialog also gets it.
     */
    HashMap<String, MediaUri> infoCache = new HashMap<>();

    public RecordListAdapter(DownloadingFragment fragment, ArrayList<Record> records) {
        this.fragment = fragment;
        // Read once here, so the fragment must already have its host activity.
        activity = fragment.getHostActivity();
        this.records = records;
    }

    private void openRecord(final Record record) {
        File file = record.getFile(activity);
        // A missing file means the download is gone, so the record is downloaded again instead of
        // opened.
        if (file.exists()) {
            DownloadTaskUtils.openRecordWithList(activity, record, records);
            notifyDataSetChanged();
        } else {
            // finishDownload runs right away when confirm returns true; otherwise it runs from the
            // callback.
            if (ConfirmHelper.confirm(activity, new ConfirmHelper.Callback() {
                @Override
                public void onConfirmed() {
                    finishDownload(record);
                }
            })) {
                finishDownload(record);
            }
        }
    }

    /**
     * Removes the record from this list and deletes its database row, then starts its download
     * again with state 1.
     */
    private void finishDownload(Record record) {
        MessageUtils.show(activity, activity.getString(R.string.c0), 1);
        // Removed before notifyDataSetChanged so the row disappears in the same refresh.
        records.remove(record);
        notifyDataSetChanged();
        RecordDao.getInstance().deleteRecord(activity, record.getId());
        record.setDownloadState(1);
        DownloadTaskUtils.startDownload(activity, record);
    }

    final void confirmDelete(final Record record) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(activity.getString(R.string.G));
        // A null listener lets this button simply close the dialog.
        builder.setNegativeButton(activity.getString(R.string.c), null);
        builder.setPositiveButton(activity.getString(R.string.F), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DownloadTaskUtils.deleteRecord(activity, record);
            }
        });
        DialogUtils.createDialog(activity, builder);
    }

    /**
     * Holds the row's child views in the row's tag, so recycled rows skip the findViewById
     * lookups.
     */
    private class ViewHolder {
        RelativeLayout contentLayout;
        RelativeLayout coverLayout;
        ProgressBar progressBar;

        ImageView iconView;
        ImageView moreButton;
        ImageView thumbnail;

        TextView durationText;
        TextView progressText;
        TextView statusText;
        TextView titleText;
        TextView sizeText;

        CheckBox checkBox;
    }

    /**
     * Builds a new bottom sheet each time, cancelling any that is still showing; an exception from
     * that cancel is only printed.
     */
    private void showBottomSheet(final Record record) {
        try {
            if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
                bottomSheetDialog.cancel();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        bottomSheetDialog = new BottomSheetDialog(activity);
        View view = View.inflate(activity, R.layout.q, null);

        ItemMenuClickListener listener = new ItemMenuClickListener(this, record);

        // Only children tagged "true" in the layout act as menu entries
        ViewGroup rootLayout = (ViewGroup) view;
        for (int i = 0; i < rootLayout.getChildCount(); i++) {
            View childView = rootLayout.getChildAt(i);
            Object tag = childView.getTag();
            if (tag != null && TextUtils.equals((String) tag, "true")) {
                childView.setOnClickListener(listener);
            }
        }

        TextView nameText = (TextView) view.findViewById(R.id.Q1);
        nameText.setText(record.getRecordName());

        boolean isEmptyContent = TextUtils.isEmpty(record.getContent());
        // The z3 entry is shown only when the record's content is empty.
        view.findViewById(R.id.z3).setVisibility(isEmptyContent ? View.VISIBLE : View.GONE);

        boolean isEmptyLink = TextUtils.isEmpty(record.getFatherLink());
        // The x3 entry needs a father link, so it is hidden when the link is empty.
        view.findViewById(R.id.x3).setVisibility(isEmptyLink ? View.GONE : View.VISIBLE);

        // Only the directory is lower-cased, so "Android/data" matches; A3 is hidden for files
        // inside the app's own data folder.
        boolean showPath = !record.getFileDir().toLowerCase().contains("android/data/" + activity.getPackageName());
        view.findViewById(R.id.A3).setVisibility(showPath ? View.VISIBLE : View.GONE);

        // Runs after the visibility rules above, so any visibility it sets on the same views takes
        // effect last.
        RecordManager.getInstance().setupMenu(view, record);

        bottomSheetDialog.setContentView(view);

        // setContentView puts the view into the sheet's container; that parent is what
        // BottomSheetBehavior controls, so this must come after setContentView.
        View parent = (View) view.getParent();
        BottomSheetBehavior behavior = BottomSheetBehavior.from(parent);
        // 0 is MeasureSpec.UNSPECIFIED, which gives the view's natural height. Using it as the
        // peek height shows the whole menu at once.
        view.measure(0, 0);
        behavior.setPeekHeight(view.getMeasuredHeight());
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        parent.setLayoutParams(params);

        bottomSheetDialog.show();
    }

    private void setIcon(ImageView imageView, int drawableRes) {
        imageView.setImageResource(drawableRes);
        // Tints the drawable after it is set, using color R.color.r.
        TintHelper.tint(activity, imageView.getDrawable(), R.color.r);
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A view without a holder tag is not reused; a fresh row is inflated and given its holder.
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(activity).inflate(R.layout.F, null);
            holder = new ViewHolder();
            holder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.B0);
            holder.coverLayout = (RelativeLayout) convertView.findViewById(R.id.w0);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.w2);
            holder.iconView = (ImageView) convertView.findViewById(R.id.k0);
            holder.durationText = (TextView) convertView.findViewById(R.id.d0);
            holder.titleText = (TextView) convertView.findViewById(R.id.j0);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.E);
            holder.moreButton = (ImageView) convertView.findViewById(R.id.k);
            holder.sizeText = (TextView) convertView.findViewById(R.id.S1);
            holder.statusText = (TextView) convertView.findViewById(R.id.o0);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.i1);
            holder.progressText = (TextView) convertView.findViewById(R.id.Y2);
            convertView.setTag(holder);
        }

        final Record record = records.get(position);
        holder.titleText.setText(record.getRecordName());

        // When isHaveView is true, play progress shows only for types 1, 2 and 4; a progress of 40
        // shows "40%" and a bar at 40.
        if (record.isHaveView()) {
            holder.statusText.setVisibility(View.GONE);
            if (record.getFileType() == 2 ||
                    record.getFileType() == 1 ||
                    record.getFileType() == 4) {
                holder.progressText.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.progressText.setText(record.getPlayProgress() + "%");
                holder.progressBar.setProgress(record.getPlayProgress());
            } else {
                holder.progressText.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
            }
        } else {
            holder.statusText.setVisibility(View.VISIBLE);
            holder.progressText.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
        }

        // A negative progress hides both progress views, whichever branch ran above.
        if (record.getPlayProgress() < 0) {
            holder.progressText.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
        }

        // A size of 0 or less is filled once from the file length and stored on the record, so
        // later binds skip the file read.
        if (record.getSize() <= 0 && record.getFile(activity).exists()) {
            record.setSize(record.getFile(activity).length());
        }

        // A size still at 0 or less, meaning no file, hides the size text.
        if (record.getSize() <= 0) {
            holder.sizeText.setVisibility(View.GONE);
        } else {
            holder.sizeText.setVisibility(View.VISIBLE);
            holder.sizeText.setText(Formatter.formatFileSize(activity, record.getSize()));
        }

        // Reset on every bind because rows are recycled; only the branches that load media show
        // these again.
        holder.thumbnail.setVisibility(View.INVISIBLE);
        holder.durationText.setVisibility(View.GONE);
        // The type picks the icon and what media to load; unlisted types get the same icon as type
        // 100.
        switch (record.getFileType()) {
            case 100: {
                setIcon(holder.iconView, R.drawable.y);
                break;
            }

            case 2: {
                setIcon(holder.iconView, R.drawable.C);
                // A stored thumbnail is used first; otherwise the local file is used if it exists.
                if (TextUtils.isEmpty(record.getVideoThumbnail())) {
                    if (record.getFile(activity).exists()) {
                        ThumbnailLoader.load(activity, holder.thumbnail, record.getFile(activity));
                    }
                } else {
                    ThumbnailLoader.load(activity, holder.thumbnail, record.getVideoThumbnail());
                }
                // 0 means the length is unknown; it is computed in the background only when the
                // file exists, otherwise the duration stays hidden.
                if (record.getVideoLength() == 0) {
                    if (record.getFile(activity).exists()) {
                        // Tagged with the path this task was started for, because the recycled
                        // view may show another record before the task ends.
                        holder.durationText.setTag(record.getFilePath(activity));
                        new VideoLengthTask(activity, holder.durationText, record).execute();
                    }
                } else {
                    holder.durationText.setVisibility(View.VISIBLE);
                    holder.durationText.setText(CommonUtils.formatDuration(record.getVideoLength()));
                }
                break;
            }

            case 3: {
                setIcon(holder.iconView, R.drawable.A);
                // Loads from the local file when it exists, otherwise from the download link.
                ThumbnailLoader.load(activity, holder.thumbnail, record.getFile(activity).exists() ? record.getFile(activity) : record.getDownloadLink());
                break;
            }

            case 5: {
                setIcon(holder.iconView, R.drawable.p);
                // A missing entry and a cleared weak reference both lead to a new load.
                WeakReference<Drawable> reference = drawableCache.get(record.getFilePath(activity));
                Drawable drawable = null;
                if (reference != null) {
                    drawable = reference.get();
                }
                if (drawable == null) {
                    if (record.getFile(activity).exists()) {
                        holder.coverLayout.setTag(record.getFilePath(activity));
                        new AppIconLoadTask(activity, holder.iconView, holder.coverLayout, record.getFilePath(activity), drawableCache).execute();
                    }
                } else {
                    holder.iconView.setImageDrawable(drawable);
                }
                break;
            }

            case 7: {
                setIcon(holder.iconView, R.drawable.u);
                break;
            }

            case 4: {
                // With no cached info, the file name shows for now and ImageInfoTask fills in the
                // title, cover, duration and the cache.
                MediaUri info = infoCache.get(record.getFilePath(activity));
                setIcon(holder.iconView, R.drawable.r);
                if (info == null) {
                    holder.titleText.setText(record.getFileName());
                    if (record.getFile(activity).exists()) {
                        holder.titleText.setTag(record.getFilePath(activity));
                        new ImageInfoTask(activity, holder.thumbnail, holder.titleText, holder.durationText, record.getFilePath(activity), infoCache).execute();
                    }
                } else {
                    if (!TextUtils.isEmpty(info.getTitle())) {
                        holder.titleText.setText(info.getTitle());
                    }
                    Glide.with(activity).load(info.getCover()).into(holder.thumbnail);
                    if (!TextUtils.isEmpty(info.getDuration())) {
                        holder.durationText.setVisibility(View.VISIBLE);
                        holder.durationText.setText(info.getDuration());
                    }
                }
                break;
            }

            case 6: {
                setIcon(holder.iconView, R.drawable.q);
                break;
            }

            default: {
                setIcon(holder.iconView, R.drawable.y);
                break;
            }
        }

        // 0 is normal mode; any other value is select mode.
        int mode = fragment.selectMode;
        if (mode == 0) {
            holder.moreButton.setVisibility(View.VISIBLE);
            holder.checkBox.setVisibility(View.INVISIBLE);
        } else {
            holder.moreButton.setVisibility(View.INVISIBLE);
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(record.isSelect());
        }

        // Listeners are set on every bind so they refer to this position's record, not to one the
        // row showed before.
        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBottomSheet(record);
            }
        });

        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the selection, then refreshes the fragment title and the list so the
                // checkbox matches the record.
                record.setSelect(!record.isSelect());
                fragment.updateTitle(true);
                notifyDataSetChanged();
            }
        });

        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int mode = fragment.selectMode;
                if (mode == 0) {
                    MediaReporter.logEvent(activity, "Finished Fragment", "click item to play");
                    openRecord(record);
                } else {
                    record.setSelect(!record.isSelect());
                    fragment.updateTitle(true);
                    notifyDataSetChanged();
                }
            }
        });

        // Returning true consumes the long press, so the click listener does not also fire.
        holder.contentLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                MediaReporter.logEvent(activity, "Finished Fragment", "long press");
                record.setSelect(true);
                // The record is selected before select mode starts, so it shows as checked.
                fragment.enterSelectMode();
                return true;
            }
        });
        return convertView;
    }
}
