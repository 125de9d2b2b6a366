package unnamed;

import androidx.annotation.NonNull;

/**
 * The work of a ClearDataTask.
 */
public interface TaskOnSubscribe {
    void subscribe(@NonNull TaskEmitter emitter);
}
