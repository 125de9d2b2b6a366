package unnamed;

import android.app.Application;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * The items this session listed: getItems hands a copy of them, getOptions clears them.
 */
public class DefaultItemsProvider implements ItemsProvider {
    @NonNull private final List<ListItem> items = new ArrayList<>();

    public DefaultItemsProvider(@NonNull Application application) {
    }

    @NonNull
    @Override
    public ClearDataTask getOptions() {
        return ClearDataTask.create(new TaskOnSubscribe() {
            @Override
            public void subscribe(@NonNull TaskEmitter emitter) {
                synchronized (items) {
                    items.clear();
                }
                emitter.onComplete();
            }
        });
    }

    @NonNull
    @Override
    public RequestBuilder<List<ListItem>> getItems() {
        return RequestBuilder.create(new ResourceConverter<List<ListItem>>() {
            @Override
            public void convert(@NonNull ResourceHolder<List<ListItem>> holder) {
                synchronized (items) {
                    holder.setResult(new ArrayList<>(items));
                }
                holder.complete();
            }
        });
    }
}
