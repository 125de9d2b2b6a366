/*
 * Holds the state of an export screen. init stores the type, title, subtitle and folder, then
 * fills the option list for that type. setPassword keeps a LiveData validity flag current. share
 * gathers the options marked done into a text and a report, then runs the export through
 * ExportRunnable. UiCallback later reads this object's context and folder, so both stay in use
 * after share returns. Call init before share, or share sends only the password.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.supprot.design.widgit.R;
import android.supprot.design.widgit.vo.TaskInfo;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;

import com.torsavia.xplayer.StringCipher;

public class ExportViewModel extends AndroidViewModel {
    private String title;
    private String subtitle;
    private String password;
    /**
     * Set with setValue, so setPassword must run on the main thread; observers receive true only
     * while the password has at least six characters.
     */
    private MutableLiveData<Boolean> validState = new MutableLiveData<>();
    private ArrayList<TaskInfo> options = new ArrayList<>();
    /**
     * Static, so it is shared by every instance; UiCallback sets it to true after sendByEmail
     * reports success, and nothing shown here clears it.
     */
    public static boolean exported;

    static {
        StringCipher.decrypt("");
        StringCipher.decrypt("");
        StringCipher.decrypt("");
        StringCipher.decrypt("");
    }

    Context context;

    private int type;
    String folder;

    public ExportViewModel(@NonNull Application application) {
        super(application);
        context = application.getApplicationContext();
    }


    /**
     * options is never cleared, so a second call appends a second set of entries after the first.
     */
    public void init(int type, String title, String subtitle, String folder) {
        this.type = type;
        this.title = title;
        this.subtitle = subtitle;
        this.folder = folder;
        buildOptions();
    }

    private void buildOptions() {
        // Types 0, 1 and 4 each add four entries and any other type adds seven. Every branch ends
        // with the R.string.E entry.
        switch (type) {
            case 0:
                // share later passes getCount() of each done entry to getString for the visible
                // text and appends getName() to the report.
                options.add(new TaskInfo(R.string.u,
                        StringCipher.decrypt("")));
                options.add(new TaskInfo(R.string.v,
                        StringCipher.decrypt("")));
                options.add(new TaskInfo(R.string.I, StringCipher.decrypt("")));
                options.add(new TaskInfo(R.string.E, StringCipher.decrypt("")));
                break;
            case 1:
                options.add(new TaskInfo(R.string.n,
                        StringCipher.decrypt("")));
                options.add(new TaskInfo(R.string.j,
                        StringCipher.decrypt("")));
                options.add(new TaskInfo(R.string.i, StringCipher.decrypt("")));
                options.add(new TaskInfo(R.string.E, StringCipher.decrypt("")));
                break;
            case 4:
                options.add(new TaskInfo(R.string.v,
                        StringCipher.decrypt("")));
                options.add(new TaskInfo(R.string.I, StringCipher.decrypt("")));
                options.add(new TaskInfo(R.string.u,
                        StringCipher.decrypt("")));
                options.add(new TaskInfo(R.string.E, StringCipher.decrypt("")));
                break;
            default:
                options.add(new TaskInfo(R.string.u,
                        StringCipher.decrypt("")));
                options.add(new TaskInfo(R.string.v,
                        StringCipher.decrypt("")));
                options.add(new TaskInfo(R.string.I, StringCipher.decrypt("")));
                options.add(new TaskInfo(R.string.n,
                        StringCipher.decrypt("")));
                options.add(new TaskInfo(R.string.j,
                        StringCipher.decrypt("")));
                options.add(new TaskInfo(R.string.i, StringCipher.decrypt("")));
                options.add(new TaskInfo(R.string.E, StringCipher.decrypt("")));
                break;
        }
    }

    public LiveData<Boolean> getValidState() {
        return validState;
    }

    public ArrayList<TaskInfo> getOptions() {
        return options;
    }

    public void setPassword(String password) {
        this.password = password;
        // TextUtils.isEmpty treats null and "" alike, so the length check never sees null; "abcde"
        // gives false and "abcdef" gives true.
        if (!TextUtils.isEmpty(password) && password.length() >= 6) {
            validState.setValue(true);
        } else {
            validState.setValue(false);
        }
    }


    public void share(Activity activity) {
        // sb receives one resource text per done option, each followed by a newline, and then the
        // password; two done options A and B with password pw give "A\nB\npw".
        StringBuilder sb = new StringBuilder();
        StringBuilder reportBuilder = new StringBuilder();
        for (TaskInfo info : options) {
            if (info.isDone()) {
                sb.append(context.getString(info.getCount()));
                sb.append("\n");


                reportBuilder.append(info.getName());
                reportBuilder.append("\n");
            }
        }
        // The password goes last with no newline after it, so UiCallback can cut it off at the
        // last newline.
        sb.append(password);

        CrashReporter.log(activity, PlayerSettings.getInstance(activity).getPlaylistName());
        // Logs the internal names of the done options, one per line, while sb holds their display
        // texts.
        CrashReporter.log(context, reportBuilder.toString());

        FeedbackSender feedbackSender = new FeedbackSender(title, subtitle);
        // A fresh FeedbackSender is built for each call. sb is passed as the builder itself and
        // turned into text only when ExportRunnable and UiCallback read it.
        AppExecutors.getSingleThreadExecutor().execute(new ExportRunnable(this, feedbackSender, activity, sb));
    }
}
