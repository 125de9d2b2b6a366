package unnamed;

/**
 * What a ClearDataTask's work calls when it is done.
 */
public interface TaskEmitter {
    void onComplete();

    default void finish() {
        onComplete();
    }
}
