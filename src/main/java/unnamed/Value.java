package unnamed;

import androidx.annotation.NonNull;

/**
 * Base of the callbacks a task reports to. execute() runs when the work starts; onError when it
 * throws. Both run where the task delivers its callbacks.
 */
public abstract class Value {
    public void execute() {
    }

    public void onError(@NonNull Throwable throwable) {
        throw new RuntimeException(throwable);
    }
}
