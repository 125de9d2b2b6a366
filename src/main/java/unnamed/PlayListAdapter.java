/*
 * Feeds a RecyclerView with the playlists from PlayListManager, preceded by two fixed rows.
 * Position 0 is a plain text header, position 1 is an action row, and each later position shows
 * the list at index position minus 2. Row types come from getItemViewType, which tells
 * onCreateViewHolder which holder to build, and onBindViewHolder fills each holder by its class.
 * Clickable rows carry their position as the view tag, and all of them share one listener set
 * through setOnItemClickListener.
 */
package unnamed;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torsavia.xplayer.content.PlayListManager;

import video.player.videoplayes.R;

/**
 * Row counts come from PlayListManager on every call, so the list must not change between a
 * getItemCount call and the binds that follow it.
 */
public class PlayListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private View.OnClickListener itemClickListener;
    private Context context;
    private int padding;

    public PlayListAdapter(Context context) {
        this.context = context;
        // 11 dp, converted to pixels once, is used as the inner padding for the action row icon
        // and the default list icon.
        padding = DensityUtil.dpToPx(context, 11);
    }

    @Override
    public int getItemCount() {
        // The 2 added here are the header and action rows. For example, 3 playlists give 5 rows.
        return PlayListManager.getInstance().getAllLists().size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the header and type 1 is the action row; every position from 2 up is type 2.
        if (position == 0) {
            return 0;
        } else if (position == 1) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TextViewHolder) {
            ((TextViewHolder) holder).text.setText(R.string.bn);
        } else if (holder instanceof ActionViewHolder) {
            ((ActionViewHolder) holder).title.setText(R.string.h3);
            ((ActionViewHolder) holder).icon.setImageResource(R.drawable.jz);
            ((ActionViewHolder) holder).icon.setPadding(padding, padding, padding, padding);
            // The tag carries the adapter position, so the shared click listener can tell the
            // action row (1) from a playlist row (2 or more).
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(itemClickListener);
        } else {
            // The two fixed rows are skipped by subtracting 2. For example, position 4 maps to the
            // playlist at index 2.
            PlayListManager.PlayListBean bean = PlayListManager.getInstance().getAllLists().get(position - 2);
            // The default list shows a fixed title and a padded built-in icon. Other lists show
            // their own name and an icon loaded by MediaListHelper, and their padding is reset to
            // 0 because a recycled holder may still carry the default list's padding.
            if (bean.isDefaultList()) {
                ((ItemViewHolder) holder).title.setText(R.string.s2);
                ((ItemViewHolder) holder).icon.setPadding(padding, padding, padding, padding);
                ((ItemViewHolder) holder).icon.setImageResource(R.drawable.r8);
            } else {
                ((ItemViewHolder) holder).title.setText(bean.getName());
                ((ItemViewHolder) holder).icon.setPadding(0, 0, 0, 0);
                // Each playlist's subtitle is a count label built from its uri count and its file
                // count.
                MediaListHelper.loadListIcon(context, bean, ((ItemViewHolder) holder).icon);
            }
            ((ItemViewHolder) holder).subtitle.setText(MediaListHelper.buildCountLabel(context, bean.getUriCount(), bean.getFileCount()));

            holder.itemView.setTag(position);
            // The listener is read at bind time, so setOnItemClickListener has to be called before
            // rows bind for them to respond to clicks.
            holder.itemView.setOnClickListener(itemClickListener);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            // The header is built in code rather than inflated. It uses 15 sp text at half
            // opacity, 16 dp side and 10 dp top padding, and a color resolved from a theme
            // attribute through the adapter's own context.
            TextView tv = new TextView(parent.getContext());
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tv.setAlpha(0.5f);
            tv.setPadding(DensityUtil.dpToPx(parent.getContext(), 16), DensityUtil.dpToPx(parent.getContext(), 10), DensityUtil.dpToPx(parent.getContext(), 16), 0);
            tv.setTextColor(ThemeUtils.resolveAttrColor(context, R.attr.iq));
            return new TextViewHolder(tv);
        } else if (viewType == 1) {
            return new ActionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cq, parent, false));
        } else {
            return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.gl, parent, false));
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView title;
        private TextView subtitle;

        public ItemViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.j_);
            title = itemView.findViewById(androidx.room.R.id.title);
            subtitle = itemView.findViewById(R.id.a3q);

            // INVISIBLE, unlike GONE, hides this child but keeps its space in the row layout.
            itemView.findViewById(R.id.s1).setVisibility(View.INVISIBLE);
        }
    }

    class ActionViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView title;

        public ActionViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.j_);
            title = itemView.findViewById(androidx.room.R.id.title);
        }
    }

    class TextViewHolder extends RecyclerView.ViewHolder {
        private TextView text;

        public TextViewHolder(View itemView) {
            super(itemView);
            // The header holder's whole item view is itself the TextView, so no lookup is needed.
            text = (TextView) itemView;
        }
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
    }
}
