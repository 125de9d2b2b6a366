package unnamed;

import a.m.z.R;

import android.app.Activity;
import android.supprot.design.widgit.vo.SourceInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * The home page's site grid: the site's icon (a page icon when it has none) over its name.
 */
class SourceAdapter extends BaseAdapter {
    @NonNull private final Activity activity;
    @NonNull private final List<SourceInfo> items;

    SourceAdapter(@NonNull Activity activity, @NonNull List<SourceInfo> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public SourceInfo getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.source_item, parent, false);
        SourceInfo item = items.get(position);
        ImageView icon = view.findViewById(R.id.source_icon);
        icon.setImageResource(item.getIndex() != 0 ? item.getIndex() : R.drawable.z);
        ((TextView) view.findViewById(R.id.source_name)).setText(item.getUrl());
        return view;
    }
}
