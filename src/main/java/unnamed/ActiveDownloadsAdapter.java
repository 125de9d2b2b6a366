package unnamed;

import a.m.z.R;

import android.content.Context;
import android.supprot.design.widgit.vo.Record;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.util.ArrayList;

/**
 * Rows of the downloading page: name, type, progress, size and speed or state of each download.
 * A tap pauses a running download and resumes (or retries) a stopped one; in select mode it
 * marks the row; a long press starts select mode.
 */
public class ActiveDownloadsAdapter extends BaseAdapter {
    private final ActiveDownloadsFragment fragment;
    private final ArrayList<Record> records;

    public ActiveDownloadsAdapter(ActiveDownloadsFragment fragment, ArrayList<Record> records) {
        this.fragment = fragment;
        this.records = records;
    }

    private static class ViewHolder {
        Record record;
        ImageView iconView;
        TextView nameText;
        TextView stateText;
        TextView sizeText;
        ProgressBar progressBar;
        TextView actionButton;
        CheckBox checkBox;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private static boolean isRunning(byte status) {
        return status == 1 || status == 2 || status == 3 || status == 4 || status == 5 || status == 6
                || status == 10 || status == 11;
    }

    private static int typeIcon(int fileType) {
        switch (fileType) {
            case 2:
                return R.drawable.C;
            case 3:
                return R.drawable.A;
            case 4:
                return R.drawable.r;
            case 5:
                return R.drawable.p;
            case 6:
                return R.drawable.q;
            case 7:
                return R.drawable.u;
            default:
                return R.drawable.y;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Context context = parent.getContext();
        ViewHolder holder;
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.record_downloading, parent, false);
            holder = new ViewHolder();
            holder.iconView = convertView.findViewById(R.id.record_icon);
            holder.nameText = convertView.findViewById(R.id.record_name);
            holder.stateText = convertView.findViewById(R.id.record_state);
            holder.sizeText = convertView.findViewById(R.id.record_size);
            holder.progressBar = convertView.findViewById(R.id.record_progress);
            holder.actionButton = convertView.findViewById(R.id.record_action);
            holder.checkBox = convertView.findViewById(R.id.record_check);
            convertView.setTag(holder);
        }
        final Record record = records.get(position);
        holder.record = record;
        holder.nameText.setText(record.getRecordName());
        holder.iconView.setImageResource(typeIcon(record.getFileType()));

        String path = record.getFilePath(context);
        BaseDownloadTask task = FileDownloadTaskRegistry.getInstance().getTasks().get(path);
        if (task != null) {
            bindState(context, holder, task.getStatus(), task.getLargeFileSoFarBytes(), task.getLargeFileTotalBytes(),
                    task.getSpeed() * 1024L);
        } else {
            int id = FileDownloadUtils.generateId(record.getDownloadLink(), path);
            byte status = FileDownloader.getImpl().getStatus(record.getDownloadLink(), path);
            bindState(context, holder, status, FileDownloader.getImpl().getSoFar(id), FileDownloader.getImpl().getTotal(id), 0);
        }

        boolean selecting = fragment.selectMode != 0;
        holder.checkBox.setVisibility(selecting ? View.VISIBLE : View.GONE);
        holder.checkBox.setChecked(record.isSelect());
        holder.actionButton.setVisibility(selecting ? View.GONE : View.VISIBLE);

        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragment.selectMode != 0) {
                    record.setSelect(!record.isSelect());
                    fragment.updateTitle(true);
                    notifyDataSetChanged();
                } else {
                    toggle(record);
                }
            }
        };
        convertView.setOnClickListener(click);
        holder.actionButton.setOnClickListener(click);
        holder.checkBox.setOnClickListener(click);
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (fragment.selectMode == 0) {
                    record.setSelect(true);
                    fragment.enterSelectMode();
                }
                return true;
            }
        });
        return convertView;
    }

    /**
     * Pauses a running download; starts a paused, failed or not yet started one.
     */
    private void toggle(final Record record) {
        final Context context = fragment.getContext();
        if (context == null) {
            return;
        }
        byte status = FileDownloader.getImpl().getStatus(record.getDownloadLink(), record.getFilePath(context));
        if (isRunning(status)) {
            DownloadRemover.removeDownload(context, record);
            MediaReporter.logEvent(context, "progress fragment", "click pause");
        } else {
            if (ConfirmHelper.confirm(fragment.getActivity(), new ConfirmHelper.Callback() {
                @Override
                public void onConfirmed() {
                    TaskStatusListener.getInstance().startDownload(context, record, true);
                    notifyDataSetChanged();
                }
            })) {
                TaskStatusListener.getInstance().startDownload(context, record, true);
            }
            MediaReporter.logEvent(context, "progress fragment", "click resume");
        }
        notifyDataSetChanged();
    }

    private void bindState(Context context, ViewHolder holder, byte status, long soFar, long total, long speed) {
        int progress = total > 0 ? (int) (soFar * 100 / total) : 0;
        holder.progressBar.setProgress(progress);
        holder.sizeText.setText(total > 0
                ? Formatter.formatFileSize(context, soFar) + "/" + Formatter.formatFileSize(context, total)
                : Formatter.formatFileSize(context, soFar));
        String state;
        switch (status) {
            case 3:
            case 4:
                state = Formatter.formatFileSize(context, Math.max(speed, 0)) + "/s";
                break;
            case 2:
            case 6:
                state = context.getString(R.string.B);
                break;
            case 5:
                state = context.getString(R.string.M0);
                break;
            case -1:
            case -4:
                state = context.getString(R.string.Y);
                break;
            case 1:
            case 10:
            case 11:
                state = context.getString(R.string.m1);
                break;
            default:
                state = context.getString(R.string.D0);
                break;
        }
        holder.stateText.setText(state);
        boolean running = isRunning(status);
        holder.actionButton.setText(running ? R.string.downloads_pause : R.string.downloads_resume);
        holder.actionButton.setBackgroundResource(running ? R.drawable.record_pause : R.drawable.record_resume);
    }

    /**
     * Refreshes the visible row of the download the record reports on.
     */
    public void updateItem(DownloadRecord downloadRecord, ListView listView) {
        if (downloadRecord == null || listView == null) {
            return;
        }
        Context context = listView.getContext();
        for (int i = 0; i < listView.getChildCount(); i++) {
            Object tag = listView.getChildAt(i).getTag();
            if (tag instanceof ViewHolder) {
                ViewHolder holder = (ViewHolder) tag;
                if (holder.record != null && holder.record.getFilePath(context).equals(downloadRecord.path)) {
                    bindState(context, holder, downloadRecord.status, downloadRecord.soFar, downloadRecord.total, downloadRecord.length);
                    return;
                }
            }
        }
    }
}
