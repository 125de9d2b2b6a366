package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.liulishuo.filedownloader.PageParseCallbacks;
import com.liulishuo.filedownloader.vo.PageMediaItem;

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

    public void load(final Context context, final PageMediaItem task) {
        if (task == null || TextUtils.isEmpty(task.getUrl())) return;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient.Builder()
                            .connectTimeout(15000, TimeUnit.MILLISECONDS)
                            .readTimeout(15000, TimeUnit.MILLISECONDS)
                            .build();
                    Request.Builder request = new Request.Builder().url(task.getUrl()).head();
                    if (!TextUtils.isEmpty(task.getCookie())) request.header("Cookie", task.getCookie());
                    if (!TextUtils.isEmpty(task.getUserAgent())) request.header("User-Agent", task.getUserAgent());
                    if (!TextUtils.isEmpty(task.getReferUrl())) request.header("Referer", task.getReferUrl());
                    try (Response response = client.newCall(request.build()).execute()) {
                        if (!response.isSuccessful()) return;
                        String length = response.header("Content-Length");
                        if (!TextUtils.isEmpty(length)) task.setSize(Long.parseLong(length.trim()));
                        String type = response.header("Content-Type");
                        if (TextUtils.isEmpty(task.getMimeType()) && !TextUtils.isEmpty(type)) task.setMimeType(type.split(";")[0].trim());
                    }
                    PageParseCallbacks.Callbacks callback = PageParseCallbacks.installed;
                    if (callback != null && task.getSize() > 0) callback.onItemDetailsLoaded(task);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
