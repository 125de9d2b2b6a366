package unnamed;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * State of the downloads screen shared with its finished page: resetState() is called whenever
 * that page is opened, and the page reloads its records from the database.
 */
public class DownloadViewModel extends ViewModel {
    private final MutableLiveData<Long> resetTime = new MutableLiveData<>();

    public void resetState() {
        resetTime.setValue(System.currentTimeMillis());
    }

    public LiveData<Long> getResetTime() {
        return resetTime;
    }
}
