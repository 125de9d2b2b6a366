package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * ListView adapter over a list of T. Each row view is built anew by getViewAt, which by default
 * hands the item at the position to createItemView; adapters with extra rows override getViewAt
 * and getCount.
 */
public abstract class GenericListAdapter<T> extends BaseAdapter {
    private ArrayList<T> items = new ArrayList<>();

    public void setItems(ArrayList<T> items) {
        this.items = items == null ? new ArrayList<>() : items;
        notifyDataSetChanged();
    }

    protected View getViewAt(ArrayList<T> items, int position) {
        return createItemView(items.get(position), position);
    }

    protected View createItemView(T item, int position) {
        throw new UnsupportedOperationException("no row view for " + getClass().getName());
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getViewAt(items, position);
    }
}
