package unnamed;

import a.m.z.R;

import android.app.Activity;
import android.supprot.design.widgit.vo.ItemMeta;
import android.supprot.design.widgit.vo.SourceInfo;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid of recommended sites, drawn like the home page's site grid: an icon over each name.
 */
public class PromotoAdapter extends SourceAdapter {

    public PromotoAdapter(@NonNull Activity activity, @NonNull ArrayList<ItemMeta> items) {
        super(activity, asSources(items));
    }

    @NonNull
    private static List<SourceInfo> asSources(@NonNull ArrayList<ItemMeta> items) {
        List<SourceInfo> sources = new ArrayList<>();
        for (ItemMeta item : items) {
            sources.add(new SourceInfo(item.getName(), item.isExternal() ? R.drawable.ic_source_card : R.drawable.z,
                    item.getUrl(), 5));
        }
        return sources;
    }
}
