package unnamed;

import a.m.z.R;

import android.app.Activity;
import android.supprot.design.widgit.vo.ItemMeta;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;

/**
 * The grid of recommended sites: an icon over each site's name.
 */
public class PromotoAdapter extends BaseAdapter {
    @NonNull private final Activity activity;
    @NonNull private final ArrayList<ItemMeta> items;

    public PromotoAdapter(@NonNull Activity activity, @NonNull ArrayList<ItemMeta> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ItemMeta getItem(int position) {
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
        ItemMeta item = items.get(position);
        ((ImageView) view.findViewById(R.id.source_icon)).setImageResource(
                item.isExternal() ? R.drawable.ic_source_card : R.drawable.z);
        ((TextView) view.findViewById(R.id.source_name)).setText(item.getName());
        return view;
    }
}
