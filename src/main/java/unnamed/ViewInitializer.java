package unnamed;

import android.content.Context;
import android.view.View;

public interface ViewInitializer extends ViewCallback{

    void bindView(Context context, View contentView);

}
