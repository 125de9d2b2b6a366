package unnamed;

import android.content.Context;
import android.view.View;

public interface ViewBinder extends ViewCallback {

    void bindView(Context context, View view);
}
