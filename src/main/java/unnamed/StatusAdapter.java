/*
 * RecyclerView adapter for a grid of status media thumbnails, loaded with Glide, with a long-press
 * selection mode. The public selectionMode flag and each MediaItem's enabled state hold the
 * selection. Every toggle rebinds the whole list with notifyDataSetChanged and tells
 * StatusNavigator, which also supplies the video and picture activity classes. Outside selection
 * mode, a tap wraps the item in a Record and opens the viewer that matches its MIME type.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.supprot.design.statussaver.R;
import android.supprot.design.widgit.vo.Record;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

public class StatusAdapter extends RecyclerView.Adapter<StatusAdapter.StatusViewHolder> {

    private Context context;
    private List<MediaItem> items;
    private LayoutInflater inflater;

    /**
     * Once a long press sets this flag, only code outside this adapter can clear it.
     */
    public boolean selectionMode = false;

    public StatusAdapter(Context context, List<MediaItem> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }


    @Override
    public void onBindViewHolder(@NonNull StatusViewHolder holder, int position) {
        MediaItem item = items.get(position);
        Glide.with(context).load(item.getUri()).into(holder.thumbnail);
        // Reset first because holders are recycled; otherwise a checked state left over from
        // another item could show.
        holder.checkBox.setChecked(false);
        // Only video/mp4 shows the play icon. getMimeType must not return null, or equals throws.
        if (item.getMimeType().equals("video/mp4")) {
            holder.playIcon.setVisibility(View.VISIBLE);
        } else {
            holder.playIcon.setVisibility(View.GONE);
        }
        if (selectionMode) {
            holder.checkBox.setChecked(item.isEnabled());
            holder.overlay.setVisibility(View.VISIBLE);
            // Selected items get one overlay color and unselected items another, matching the
            // checkbox state set above.
            if (item.isEnabled()) {
                holder.overlay.setBackgroundResource(R.color.b);
            } else {
                holder.overlay.setBackgroundResource(R.color.c);
            }
            holder.overlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the overlay toggles the item the same way the item click below does
                    // in selection mode.
                    item.setEnabled(!item.isEnabled());
                    notifyDataSetChanged();
                    StatusNavigator.notifySelectionChanged(context);
                }
            });
        } else {
            holder.overlay.setVisibility(View.GONE);
            // A long press enters selection mode with the pressed item already selected, then
            // redraws every cell so each one shows its overlay.
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    selectionMode = true;
                    item.setEnabled(true);
                    notifyDataSetChanged();
                    StatusNavigator.notifySelectionStarted(context);
                    return true;
                }
            });
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectionMode) {
                    item.setEnabled(!item.isEnabled());
                    notifyDataSetChanged();
                    StatusNavigator.notifySelectionChanged(context);
                } else {
                    // The URI string is used as a file path here, and its parent becomes the
                    // Record's directory.
                    File file = new File(item.getUri());
                    Record record = new Record();
                    record.setFileName(item.getDisplayName());
                    record.setFileDir(file.getParent());
                    // File types 2, 3 and 4 go to video, image and audio. Only video/mp4 and
                    // image/jpeg start an activity, and each passes the Record with isStatusSaver
                    // set.
                    if (item.getMimeType().equals("video/mp4")) {
                        record.setFileType(2);
                        Intent videoPlayerIntent = new Intent(context, StatusNavigator.getVideoPlayerActivity());
                        videoPlayerIntent.putExtra("record", record);
                        videoPlayerIntent.putExtra("isStatusSaver", true);
                        context.startActivity(videoPlayerIntent);
                    } else if (item.getMimeType().equals("image/jpeg")) {
                        record.setFileType(3);
                        Intent pictureIntent = new Intent(context, StatusNavigator.getPictureActivity());
                        pictureIntent.putExtra("record", record);
                        pictureIntent.putExtra("isStatusSaver", true);
                        context.startActivity(pictureIntent);
                    } else if (item.getMimeType().equals("audio/mpeg")) {
                        record.setFileType(4);
                    }
                }
            }
        });
    }

    @Override
    @NonNull
    public StatusViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.e, parent, false);
        // Two square columns: the screen width minus three 4dp gaps, halved, used for both width
        // and height. For example, a 1080px screen with 4dp equal to 12px gives (1080 - 36) / 2 =
        // 522px.
        int spacing = (DensityUtil.getScreenWidth(context) - CurrentPageHelper.dpToPx(4.0F) * 3) / 2;
        view.setLayoutParams(new ViewGroup.LayoutParams(spacing, spacing));
        return new StatusViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    /**
     * Holds the views found once per inflated cell, so binding does not look them up again.
     */
    public class StatusViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        ImageView playIcon;
        View overlay;
        CheckBox checkBox;

        public StatusViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.e);
            playIcon = itemView.findViewById(R.id.f);
            overlay = itemView.findViewById(R.id.j);
            checkBox = itemView.findViewById(R.id.b);
        }
    }
}
