package unnamed;

/**
 * Told when a ClearDataTask has finished its work.
 */
public abstract class CompletionCallback extends Value {
    public abstract void onComplete();
}
