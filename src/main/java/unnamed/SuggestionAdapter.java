/*
 * List adapter for search suggestions that shows each Bookmark's title and URL with a favicon, or
 * a one-letter domain placeholder while the favicon loads. Favicons are requested through
 * AppService on a pool executor and delivered on the main thread. Pending subscriptions are keyed
 * by URL, so a newer request for the same URL unsubscribes the older one, and cancelRequests drops
 * them all. A loaded bitmap is cached on the Bookmark itself, and the icon view's tag keeps a late
 * result out of a recycled row.
 */
package unnamed;

import a.m.z.R;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SuggestionAdapter extends BaseAdapter {
    /**
     * The adapter's own list; setItems copies into it instead of keeping the caller's list.
     */
    @NonNull
    private List<Bookmark> items = new ArrayList<>();
    private Activity activity;
    @NonNull
    private final AppService requestManager;
    /**
     * At most one live favicon subscription per URL; an entry leaves when a non-null bitmap
     * arrives or when cancelRequests runs.
     */
    @NonNull
    private final Map<String, Subscription> pendingRequests = new ConcurrentHashMap<>();

    public SuggestionAdapter(Activity activity, @NonNull AppService requestManager) {
        this.activity = activity;
        this.requestManager = requestManager;
    }

    /**
     * Unsubscribes every pending favicon load and forgets them all.
     */
    public void cancelRequests() {
        for (Subscription request : pendingRequests.values()) {
            request.unsubscribe();
        }
        pendingRequests.clear();
    }

    public void clearItems() {
        // Skips notifying when the list is already empty.
        if (!items.isEmpty()) {
            items.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * With duplicates, up to two equal entries are removed: one directly from items and one from
     * the copy passed to setItems.
     */
    public void removeItem(@NonNull Bookmark item) {
        items.remove(item);
        List<Bookmark> l = new ArrayList<>(items);
        l.remove(item);
        setItems(l);
    }

    @Override
    public Bookmark getItem(int position) {
        return items.get(position);
    }

    public void setItems(List<Bookmark> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so ids do not follow items across setItems.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        ViewHolder holder;
        // A view without a ViewHolder tag is inflated again instead of reused.
        if (view == null || view.getTag() == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.o, null);

            holder = new ViewHolder();
            holder.icon = (ImageView) view.findViewById(R.id.f0);
            holder.placeholderText = (TextView) view.findViewById(R.id.N2);
            holder.titleText = (TextView) view.findViewById(R.id.t2);
            holder.subtitleText = (TextView) view.findViewById(R.id.v2);
            holder.container = view.findViewById(R.id.C0);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final Bookmark item = items.get(i);

        holder.titleText.setText(item.getTitle());
        holder.subtitleText.setText(item.getUrl());

        // Both branches tag the icon with the URL hash, so a callback still pending for the row's
        // previous URL fails its tag check.
        if (item.getBitmap() != null) {
            // a recycled row may still show the previous item's placeholder
            holder.icon.setTag(item.getUrl().hashCode());
            holder.icon.setVisibility(View.VISIBLE);
            holder.placeholderText.setVisibility(View.GONE);
            holder.icon.setImageBitmap(item.getBitmap());
        } else {
            final String key = item.getUrl();

            holder.icon.setVisibility(View.GONE);
            holder.placeholderText.setVisibility(View.VISIBLE);

            // An empty domain leaves whatever letter the recycled row already showed.
            String domain = CurrentPageHelper.getDomainName(key);
            if (!TextUtils.isEmpty(domain)) {
                holder.placeholderText.setText(domain.substring(0, 1));
            }

            final ViewHolder h = holder;
            h.icon.setTag(item.getUrl().hashCode());

            // Unsubscribes an earlier load for the same URL first, so each URL keeps at most one
            // pending request.
            SubscriptionUtils.unsubscribe(pendingRequests.get(key));

            RequestBuilder<Bitmap> requestBuilder = requestManager.getFavicon(key);
            // Loads on the fixed pool and delivers on the main thread, because the callback
            // touches views.
            requestBuilder.subscribeOn(AppExecutors.getFixedPoolExecutor());
            requestBuilder.observeOn(AppExecutors.getMainThreadExecutor());
            Subscription request = requestBuilder.subscribe(new ImageCallback<Bitmap>() {
                @Override
                public void onResult(@Nullable Bitmap bitmap) {
                    // A null bitmap keeps the placeholder and leaves the entry in pendingRequests.
                    if (bitmap == null) {
                        return;
                    }

                    pendingRequests.remove(key);

                    Object t = h.icon.getTag();
                    // Writes into the row only if it still shows this URL; otherwise the row is
                    // left alone, though the bitmap is still cached on the item.
                    if (t != null && t.equals(key.hashCode())) {
                        h.icon.setVisibility(View.VISIBLE);
                        h.placeholderText.setVisibility(View.GONE);
                        h.icon.setImageBitmap(bitmap);
                    }

                    // Cached, so the next bind of this item takes the bitmap branch without a new
                    // request.
                    item.setBitmap(bitmap);
                }
            });

            // Keyed by URL, so the next request for it, or cancelRequests, can unsubscribe this
            // one.
            pendingRequests.put(key, request);
        }

        // A new listener on each bind captures this row's current item.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity instanceof ItemClickListener) {
                    ((ItemClickListener) activity).onItemClick2(v, item);
                }
            }
        });

        return view;
    }

    /**
     * Implemented by the host activity to receive taps on a suggestion row.
     */
    public interface ItemClickListener {
        void onItemClick2(View view, Bookmark bookmark);
    }

    /**
     * Holds a row's looked-up views; stored as the row's tag for reuse.
     */
    private class ViewHolder {
        ImageView icon;
        TextView placeholderText;
        TextView titleText;
        TextView subtitleText;
        View container;
    }
}
