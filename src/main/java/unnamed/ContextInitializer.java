package unnamed;

import android.content.Context;

public interface ContextInitializer extends ViewCallback {
    void initWithContext(Context ctx);
    void releaseWithContext(Context ctx);
}
