package unnamed;

/**
 * What a TaskBody calls when it is done.
 */
public interface TaskCallback {
    void onDone();
}
