package unnamed;

/** Small callback types. */
public class Callbacks {
    public interface BooleanCallback {
        void onCallback(boolean b);
    }
}
