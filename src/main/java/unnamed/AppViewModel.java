/*
 * Application-scoped ViewModel whose constructor only hands the Application to AndroidViewModel;
 * it keeps no fields of its own.
 */
package unnamed;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

public class AppViewModel extends AndroidViewModel {

    public AppViewModel(@NonNull Application application) {
        super(application);
        Context context = application.getApplicationContext();
    }
}
