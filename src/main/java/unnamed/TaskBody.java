package unnamed;

import androidx.annotation.NonNull;

/**
 * The work of a ClearDataTask, reporting through a TaskCallback.
 */
public interface TaskBody {
    void execute(@NonNull TaskCallback callback);
}
