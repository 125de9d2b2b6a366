package unnamed;

import com.torsavia.adcool.AdManager;

import androidx.annotation.NonNull;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.Queue;

public class StringListPreference {

    private final String key;
    private final String[] defaultValues;

    public static final StringListPreference EMPTY = new StringListPreference("", "");

    public StringListPreference(@NonNull String key, @NonNull String... defaultValues) {
        this.key = key;
        this.defaultValues = defaultValues;
    }

    @NonNull
    Queue<String> loadQueue() {
        // The stored value is comma-separated. A null or empty value falls back to the defaults.
        // Each call returns a new mutable queue, so polling it changes neither the stored value
        // nor the defaults.
        String value = AdManager.getPolicyProvider().getString(key, null);
        if (value != null && !value.isEmpty()) {
            String[] values = value.split(",");
            return new LinkedList<>(Arrays.asList(values));
        } else {
            return new LinkedList<>(Arrays.asList(defaultValues));
        }
    }
}
