package unnamed;

import androidx.annotation.NonNull;

/**
 * The work of a ClearDataTask, reporting through a TaskEmitter.
 */
public interface TaskWork {
    void execute(@NonNull TaskEmitter emitter);
}
