package unnamed;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.supprot.design.widgit.vo.MediaUri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.HashMap;

/**
 * Reads a downloaded audio file's title, length and cover in the background, keeps them in the
 * cache by path and shows them in its row while the row still holds that file.
 */
public class ImageInfoTask extends AsyncTask<String, Void, MediaUri> {
    private final Context context;
    private final ImageView coverView;
    private final TextView titleView;
    private final TextView durationView;
    private final String path;
    private final HashMap<String, MediaUri> cache;

    public ImageInfoTask(Context context, ImageView coverView, TextView titleView, TextView durationView, String path,
                         HashMap<String, MediaUri> cache) {
        this.context = context;
        this.coverView = coverView;
        this.titleView = titleView;
        this.durationView = durationView;
        this.path = path;
        this.cache = cache;
    }

    @Override
    protected MediaUri doInBackground(String... params) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            MediaUri info = new MediaUri();
            info.setPath(path);
            info.setTitle(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE));
            String length = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (!TextUtils.isEmpty(length)) {
                info.setDuration(CommonUtils.formatDuration(Long.parseLong(length)));
            }
            info.setCover(retriever.getEmbeddedPicture());
            return info;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPostExecute(MediaUri info) {
        if (info == null) {
            return;
        }
        cache.put(path, info);
        if (!path.equals(titleView.getTag())) {
            return;
        }
        if (!TextUtils.isEmpty(info.getTitle())) {
            titleView.setText(info.getTitle());
        }
        if (!TextUtils.isEmpty(info.getDuration())) {
            durationView.setVisibility(View.VISIBLE);
            durationView.setText(info.getDuration());
        }
        if (info.getCover() != null) {
            coverView.setVisibility(View.VISIBLE);
            Glide.with(context).load(info.getCover()).into(coverView);
        }
    }
}
