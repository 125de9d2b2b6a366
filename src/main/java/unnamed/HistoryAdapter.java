/*
 * RecyclerView adapter for the recent media history shown by HistoryListFragment. setItems
 * flattens the stored entries into one list where a date header String starts each run of entries
 * from the same day. When the host has an adView and at least two list items exist, an extra ad
 * row sits at position 2, and getItemViewType and onBindViewHolder shift later positions back by
 * one to index the list. Row clicks play the entry through the host activity, and the remove
 * button deletes it from RecentMediaStorage and drops a header left with no entries. View types
 * are 0 for media, 1 for header and 2 for ad.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torsavia.xplayer.activities.FileExplorerActivity;
import com.torsavia.xplayer.ad.NativeAdPlain;
import com.torsavia.xplayer.application.AppContext;
import com.torsavia.xplayer.content.MusicLibrary;
import com.torsavia.xplayer.content.RecentMediaStorage;
import com.torsavia.xplayer.fragments.HistoryListFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import video.player.videoplayes.R;

public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Supplies the context, the ad view, the activity and the isActive check used before binding
     * or handling clicks.
     */
    private final HistoryListFragment host;
    private final LayoutInflater inflater;
    /**
     * Mixes String headers and DBBean entries; null until setItems runs, which getItemCount treats
     * as zero rows.
     */
    private List<Object> items;

    public HistoryAdapter(HistoryListFragment host) {
        inflater = LayoutInflater.from(host.getContext());
        this.host = host;
    }

    public void setItems(ArrayList<RecentMediaStorage.DBBean> items) {
        DateHeaderBuilder builder = new DateHeaderBuilder(AppContext.getInstance().getResources());
        // Capacity leaves room for headers, e.g. 10 beans reserve 12 slots.
        this.items = new ArrayList<>(items.size() + items.size() / 5);
        long lastDate = -1;
        for (RecentMediaStorage.DBBean bean : items) {
            // A header is added whenever an entry's day differs from the previous entry's, so only
            // consecutive entries share a header and the input order decides the grouping.
            long date = builder.getDay(bean.time);
            if (lastDate != date) {
                this.items.add(builder.getTitle(date));
                lastDate = date;
            }
            // Overwrites the name on the caller's bean with one derived from its path.
            bean.name = TimeFormatter.getFileName(bean.path);
            this.items.add(bean);
        }
    }

    @Override
    public int getItemCount() {
        int count = items == null ? 0 : items.size();
        // E.g. 5 list items with an ad give 6 rows; with only 2 items the ad becomes the last row.
        if (host.adView != null && count >= 2) { // insert ad after 2nd item
            count++;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        if (host.adView != null) {
            // Rows 0 and 1 map to items 0 and 1, row 2 is the ad, and row 3 maps to item 2.
            if (position == 2) {
                return 2; // at 2nd index, return item type of ad.
            }
            if (position > 2) {
                position--; // because of ad insert, real position decreases by 1 if position is after 2
            }
        }
        return items.get(position) instanceof String ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // An inactive host leaves the holder showing whatever it held before.
        if (!host.isActive()) {
            return;
        }
        // The ad row is handled before the position shift because it has no list item.
        if (holder instanceof AdViewHolder) {
            ((AdViewHolder) holder).setContent(host.adView);
            return;
        }

        // Same shift as in getItemViewType; row 2 never gets here with an ad because that holder
        // is an AdViewHolder.
        if (host.adView != null) {
            if (position > 2) {
                position--;
            }
        }

        if (holder instanceof TitleViewHolder) {
            ((TitleViewHolder) holder).title.setText((String) items.get(position));
        } else {
            RecentMediaStorage.DBBean bean = (RecentMediaStorage.DBBean) items.get(position);
            MediaViewHolder vh = (MediaViewHolder) holder;

            vh.nameText.setText(bean.name);
            vh.sizeText.setText(TimeFormatter.formatDuration(bean.duration));
            vh.sizeText.setCompoundDrawablesRelativeWithIntrinsicBounds(RecentMediaStorage.isAudio(bean) ? R.drawable.um : R.drawable.vk, 0, 0, 0);
            vh.percentText.setVisibility(View.VISIBLE);
            vh.progressBar.setVisibility(View.VISIBLE);

            // Percent watched, e.g. position 30000 of duration 120000 gives 25; a zero duration
            // gives 0, and the result is clamped to 0–100.
            int perc = (bean.duration == 0) ? 0 : (int) (bean.position * 100 / bean.duration);
            if (perc < 0)
                perc = 0;
            if (perc > 100)
                perc = 100;
            vh.progressBar.setMax(100);
            vh.progressBar.setProgress(perc);
            vh.percentText.setText(String.format(Locale.ENGLISH, "%s%%", String.valueOf(perc)));
            // The bean is stored as a tag on the row and on the remove button so that onClick can
            // recover it.
            vh.itemView.setTag(bean);
            vh.itemView.setOnClickListener(this);
            vh.removeButton.setTag(bean);
            vh.removeButton.setOnClickListener(this);
            // load icon
            if (!bean.path.equals(vh.icon.getTag(vh.icon.getId()))) {
                vh.icon.setTag(vh.icon.getId(), bean.path);
                if (RecentMediaStorage.isAudio(bean)) {
                    // Audio shows album art from extraInfo.albumId, using 0 when extraInfo is
                    // null.
                    com.bumptech.glide.DrawableTypeRequest drawableGlideRequest = GlideFragments.with(host).load(MusicLibrary.albumArtUri(bean.extraInfo != null ? bean.extraInfo.albumId : 0));
                    drawableGlideRequest.placeholder(R.drawable.h8);
                    drawableGlideRequest.centerCrop();
                    drawableGlideRequest.into(vh.icon);
                } else {
                    // Video frames are decoded to a bitmap through ThumbnailRequestListener, given
                    // the path and duration.
                    com.bumptech.glide.BitmapTypeRequest bitmapGlideRequest = GlideFragments.with(host).load(bean.path).asBitmap();
                    bitmapGlideRequest.centerCrop();
                    bitmapGlideRequest.skipMemoryCache(false);
                    bitmapGlideRequest.decoder(new ThumbnailRequestListener(bean.path, host.getContext(), bean.duration));
                    bitmapGlideRequest.placeholder(R.drawable.hd);
                    bitmapGlideRequest.into(vh.icon);
                }
            }

            vh.itemView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (!host.isActive()) {
            return;
        }
        Object tag = v.getTag();
        // Only views tagged with a bean in onBindViewHolder are handled.
        if (!(tag instanceof RecentMediaStorage.DBBean)) {
            return;
        }
        RecentMediaStorage.DBBean bean = (RecentMediaStorage.DBBean) tag;
        // The remove button's id; any other tagged view plays the entry.
        if (v.getId() == R.id.i8) {
            EventLogger.logEventValue("HistoryList", "Clear");
            final RecentMediaStorage store = new RecentMediaStorage(AppContext.getAppContext());
            store.delete(bean.id);
            int i = items.indexOf(bean);
            // A missing bean gives -1 and is skipped; an entry always has its header before it, so
            // a found bean's index is above 0.
            if (i > 0) {
                items.remove(i);
                // After removal, i points at what followed; e.g. in [H1, A, H2, B], removing A
                // (i=1) gives [H1, H2, B], so H1 is removed as well.
                if (items.get(i - 1) instanceof String) { // if previous one is a header
                    if (i == items.size() || items.get(i) instanceof String) { // if at the end or next one is a header, remove
                        items.remove(i - 1);
                    }
                }
                // A full refresh, because removing a header and the ad shift can move several
                // rows.
                notifyDataSetChanged();
                // With no entries left, the screen is closed through the activity's back press.
                if (items.isEmpty()) {
                    host.getActivity().onBackPressed();
                }
            }
        } else {
            EventLogger.logEventValue("HistoryList", "Play");
            ((FileExplorerActivity) host.getActivity()).playRecentEntry(host, bean);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Maps the types from getItemViewType to layouts; any other type gets a media row.
        switch (viewType) {
            case 1:
                return new TitleViewHolder(inflater.inflate(R.layout.eo, parent, false));
            case 2:
                return new AdViewHolder(inflater.inflate(R.layout.is, parent, false));
            default:
                return new MediaViewHolder(inflater.inflate(R.layout.en, parent, false));
        }
    }

    private static class TitleViewHolder extends RecyclerView.ViewHolder {
        final TextView title;

        TitleViewHolder(View itemView) {
            super(itemView);
            // The header layout's root view is itself the TextView.
            this.title = (TextView) itemView;
        }
    }

    private static class AdViewHolder extends RecyclerView.ViewHolder {
        final ViewGroup container;

        AdViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.c2);
        }

        /**
         * The ad is detached from any earlier parent before addView, since an Android view can
         * have only one parent; a null container or ad leaves the row empty.
         */
        private void setContent(View ad) {
            if (container != null) {
                CardViewCleaner.detachFromParent(ad);
                if (ad != null) {
                    container.removeAllViews();
                    container.addView(ad);
                    NativeAdPlain.applyTheme(ad, ThemeManager.getThemeMode());
                }
            }
        }
    }

    private static class MediaViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView nameText;
        final TextView sizeText;
        final TextView percentText;
        final ProgressBar progressBar;
        final View removeButton;

        MediaViewHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.icon);
            sizeText = itemView.findViewById(R.id.l8);
            nameText = itemView.findViewById(R.id.tn);
            percentText = itemView.findViewById(R.id.wd);
            progressBar = itemView.findViewById(R.id.wj);
            removeButton = itemView.findViewById(R.id.i8);
            // The custom progress drawable is set once per holder when it is created, not on each
            // bind.
            ProgressDrawables.applyProgressDrawable(progressBar, ProgressDrawables.createProgressDrawable(progressBar.getContext()));
        }
    }
}
