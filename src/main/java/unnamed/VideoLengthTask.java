/*
 * Reads a record's media duration off the main thread and saves a positive value to the record and
 * the database. The formatted duration then goes into a TextView only if that view is still tagged
 * with this record's file path.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.supprot.design.widgit.vo.Record;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torsavia.xplayer.StringCipher;

public class VideoLengthTask extends AsyncTask<String, Void, Long> {

    private Context context;
    private TextView durationView;
    private Record record;

    public VideoLengthTask(Context activity, TextView durationtxt, Record fileRecord){

        context = activity;
        durationView = durationtxt;
        record = fileRecord;

    }

    @Override
    protected Long doInBackground(String... strings) {

        long length = CommonUtils.getMediaDuration(record.getFilePath(context));

        // Only positive durations are stored. Zero or a negative value leaves the record and
        // database untouched, and nothing is shown.
        if (length > 0){

             record.setVideoLength(length);

             RecordDao.getInstance().updateOther(context, record);

        }

        return length;

    }

    @Override
    protected void onPostExecute(Long length) {

        if (length > 0){

            // The tag check skips a view that was reused for another file while the duration was
            // being read.
            if (record != null && durationView.getTag() != null && durationView.getTag().equals(record.getFilePath(context))){

                String duration = CommonUtils.formatDuration(length);

                // Stays hidden when the formatted text is empty or equals a StringCipher constant.
                if (!TextUtils.isEmpty(duration) && !duration.equals(StringCipher.decrypt(""))){

                    durationView.setVisibility(View.VISIBLE);
                    durationView.setText(duration);

                }

            }

        }

    }

}
