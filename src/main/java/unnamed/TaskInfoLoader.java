package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.liulishuo.filedownloader.PageParseCallbacks;
import com.liulishuo.filedownloader.vo.a_2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads the size (and the mime type, when unknown) of a media item DownloadTaskManager listed
 * without one, on a worker thread, and reports the item through the PageParseCallbacks callbacks.
 */
public class TaskInfoLoader {
    private static final ExecutorService executor = Executors.newFixedThreadPool(3);

    public void load(final Context context, final a_2 task) {
        if (task == null || TextUtils.isEmpty(task.c())) return;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient.Builder()
                            .connectTimeout(15000, TimeUnit.MILLISECONDS)
                            .readTimeout(15000, TimeUnit.MILLISECONDS)
                            .build();
                    Request.Builder request = new Request.Builder().url(task.c()).head();
                    if (!TextUtils.isEmpty(task.b())) request.header("Cookie", task.b());
                    if (!TextUtils.isEmpty(task.k())) request.header("User-Agent", task.k());
                    if (!TextUtils.isEmpty(task.i())) request.header("Referer", task.i());
                    try (Response response = client.newCall(request.build()).execute()) {
                        if (!response.isSuccessful()) return;
                        String length = response.header("Content-Length");
                        if (!TextUtils.isEmpty(length)) task.C(Long.parseLong(length.trim()));
                        String type = response.header("Content-Type");
                        if (TextUtils.isEmpty(task.g()) && !TextUtils.isEmpty(type)) task.z(type.split(";")[0].trim());
                    }
                    PageParseCallbacks.Callbacks callback = PageParseCallbacks.installed;
                    if (callback != null && task.j() > 0) callback.onItemDetailsLoaded(task);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
