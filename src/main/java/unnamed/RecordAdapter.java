/*
 * List adapter for records shown in a bottom dialog. A tap on a record whose isExist is true opens
 * it; the other records carry a checkbox, and a tap toggles their selection. The public records
 * list is read on every bind, and selection is stored on each Record. A footer view is made
 * visible when a row for a non-existing record is bound.
 */
package unnamed;

import a.m.z.R;
import a.m.z.vi.activity.DownloadingActivity;
import a.m.z.vi.view.DrawerRenameView;

import android.app.Activity;
import android.content.Intent;
import android.supprot.design.widgit.vo.Record;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Iterator;

public class RecordAdapter extends BaseAdapter {
    private Activity activity;
    private me.shaohui.bottomdialog.BottomDialog bottomDialog;
    private View footerView;
    public ArrayList<Record> records;

    /**
     * If exactly one record does not exist, it starts selected: in [existing, missing, existing]
     * the missing one is preselected, while with two missing records neither is.
     */
    public RecordAdapter(Activity activity, ArrayList<Record> records, me.shaohui.bottomdialog.BottomDialog bottomDialog, View footView) {
        this.activity = activity;
        this.records = records;
        this.bottomDialog = bottomDialog;
        this.footerView = footView;
        int tmpTotal = 0;
        int lastIndex = 0;
        for (int i = 0; i < records.size(); i++) {
            if (!records.get(i).isExist()) {
                // Keeps the last such index; it is used only when the count is one, where the
                // first and last coincide.
                lastIndex = i;
                tmpTotal++;
            }
        }
        if (tmpTotal == 1) {
            records.get(lastIndex).setSelect(true);
        }
    }

    public int getCount() {
        return this.records.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        // The position doubles as the id.
        return (long) position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        // Inflates a new row when there is no view to recycle or it has no holder, and stores the
        // holder as the tag so recycled rows skip findViewById.
        if (convertView == null || convertView.getTag() == null) {
            view = LayoutInflater.from(this.activity).inflate(R.layout.E, null);
            holder = new ViewHolder();
            holder.itemView = view.findViewById(R.id.z1);
            holder.icon = (ImageView) view.findViewById(R.id.a0);
            holder.checkBox = (CheckBox) view.findViewById(R.id.l1);
            holder.renameView = (DrawerRenameView) view.findViewById(R.id.c0);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        Record record = this.records.get(position);
        // A new listener is attached on every bind, so it acts on the record now at this position
        // rather than on one a recycled view showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A present file opens directly; otherwise DownloadingActivity is brought to the
                // front at position 0 and NotiActionEvent(0) is posted. Either way the tap is
                // logged, the dialog is dismissed and a DrawerClosedEvent is posted.
                if (record.isExist()) {
                    if (record.getFile(RecordAdapter.this.activity).exists()) {
                        DownloadTaskUtils.openRecord(RecordAdapter.this.activity, record);
                    } else {
                        Intent intent = new Intent(RecordAdapter.this.activity, DownloadingActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        intent.putExtra("position", 0);
                        RecordAdapter.this.activity.startActivity(intent);
                        org.greenrobot.eventbus.EventBus.getDefault().post(new NotiActionEvent(0));
                    }
                    MediaReporter.logEvent(RecordAdapter.this.activity,"main page", "draw view:click view");
                    RecordAdapter.this.bottomDialog.dismiss();
                    org.greenrobot.eventbus.EventBus.getDefault().post(new DrawerClosedEvent());
                    return;
                }
                // Toggles the selection and redraws the list so the checkbox shows the new state.
                record.setSelect(!record.isSelect());
                RecordAdapter.this.notifyDataSetChanged();
            }
        });
        holder.renameView.bindRecord(record, this.records,false);
        // Visibility 0 is VISIBLE and 4 is INVISIBLE, so the icon and checkbox keep their space
        // and swap in place.
        if (record.isExist()) {
            holder.icon.setVisibility(0);
            holder.checkBox.setVisibility(4);
        } else {
            holder.icon.setVisibility(4);
            holder.checkBox.setVisibility(0);
            holder.checkBox.setChecked(record.isSelect());
            // Recounts non-existing records on each such bind. The bound record is one of them, so
            // the count here is at least one and the footer is made visible.
            int total = 0;
            Iterator it = this.records.iterator();
            while (it.hasNext()) {
                if (!((Record) it.next()).isExist()) {
                    total++;
                }
            }
            if (total == 0) {
                this.footerView.setVisibility(View.GONE);
            } else {
                this.footerView.setVisibility(0);
            }
        }
        return view;
    }

    /**
     * Holds a row's child views on its tag for reuse.
     */
    private class ViewHolder {
        View itemView;
        ImageView icon;
        CheckBox checkBox;
        DrawerRenameView renameView;
    }
}
