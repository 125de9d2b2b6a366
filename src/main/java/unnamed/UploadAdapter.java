package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

import video.player.videoplayes.R;

/**
 * The screenshot grid of the feedback screen: one cell per picked image with a remove button, and
 * an add cell for each empty path.
 */
public class UploadAdapter extends RecyclerView.Adapter<UploadAdapter.Holder> {

    public interface Listener {
        void onAddClick();

        void onRemoveFile(String filePath);
    }

    private final Context context;
    private final List<String> paths;
    private Listener listener;

    /**
     * paths is the caller's list; the grid shows its current content on each notify.
     */
    public UploadAdapter(Context context, List<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.feedback_upload_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        String path = paths.get(position);
        boolean addCell = TextUtils.isEmpty(path);
        holder.remove.setVisibility(addCell ? View.GONE : View.VISIBLE);
        if (addCell) {
            Glide.clear(holder.image);
            holder.image.setScaleType(ImageView.ScaleType.CENTER);
            holder.image.setImageResource(R.drawable.feedback_add);
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAddClick();
                }
            });
        } else {
            holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(context).load(new File(path)).into(holder.image);
            holder.itemView.setOnClickListener(null);
        }
        holder.remove.setOnClickListener(v -> {
            if (listener != null && !addCell) {
                listener.onRemoveFile(path);
            }
        });
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final View remove;

        Holder(View view) {
            super(view);
            image = view.findViewById(R.id.feedback_upload_image);
            remove = view.findViewById(R.id.feedback_upload_remove);
        }
    }
}
