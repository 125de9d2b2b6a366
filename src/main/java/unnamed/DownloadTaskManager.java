package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import com.torsavia.xplayer.StringCipher;
import com.liulishuo.filedownloader.PageParseCallbacks;
import com.liulishuo.filedownloader.services.CoreService;
import com.liulishuo.filedownloader.vo.a_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class DownloadTaskManager {
    private static DownloadTaskManager instance;
    private HashMap<String, ArrayList<a_2>> tasksByUrl = new HashMap<>();
    private HashMap<String, ArrayList<a_2>> waitingTasks = new HashMap<>();


    private void createAndEnqueue(Context context, String url, String startUrl, int category, String streamType, String referer) {
        a_2 item = VideoItemFactory.create(url, startUrl, category, streamType, referer);
        if (CoreService.isStreamUrl(context, startUrl)) {
            item.D(true);
            clearTasks(startUrl);
            enqueueTask(context, item);
        } else {
            if (CoreService.isVideoPageUrl(context, startUrl)) {
                item.D(true);
            }
            dispatchTask(context, item);
        }
    }

    private synchronized void enqueueTask(Context context, a_2 task) {
        if (tasksByUrl == null) {
            tasksByUrl = new HashMap<>();
        }

        boolean replaced = false;
        if (tasksByUrl.containsKey(task.d())) {
            List<a_2> defaultList = new ArrayList<>(tasksByUrl.get(task.d()));
            for (a_2 item : defaultList) {
                if (item != null) {
                    String url = item.c();
                    if (!TextUtils.isEmpty(url)) {
                        if (url.equals(task.c()) || UrlMatcher.getInstance().matches(context, url, task.c())) {
                            item.v(task.c());
                            replaced = true;
                            break;
                        }
                    }
                }
            }
        }

        if (!replaced) {
            if (!TextUtils.isEmpty(task.d())) {
                attachCookies(context, task);
            }


            if (TextUtils.isEmpty(task.e())) {
                PageParseCallbacks.Callbacks downloadHandler = PageParseCallbacks.installed;
                if (downloadHandler != null) {
                    task.x(downloadHandler.makeFileName(task));
                }
            }

            ArrayList<a_2> list;

            if (tasksByUrl.containsKey(task.d())) {
                list = tasksByUrl.get(task.d());
                if (!TextUtils.isEmpty(task.d()) && task.d().toLowerCase().contains(RemoteSettings.getExclusiveHost(context))) {
                    PageParseCallbacks.Callbacks downloadHandler = PageParseCallbacks.installed;
                    if (downloadHandler != null) {
                        if (downloadHandler.replacesExclusiveHostItems()) {
                            list.clear();
                        }
                    }
                }
                list.add(task);
            } else {
                list = new ArrayList<>();
                list.add(task);
                tasksByUrl.put(task.d(), list);
            }

            if (task.j() <= 0) {
                TaskInfoLoader processor = new TaskInfoLoader();
                processor.load(context, task);
            }

            PageParseCallbacks.Callbacks downloadHandler = PageParseCallbacks.installed;
            if (downloadHandler != null) {
                downloadHandler.onMediaListChanged(task.d(), list, true);
            }
        }
    }

    private synchronized void dispatchTask(Context context, a_2 task) {
        if (CoreService.isFilteredDownloadable(context, task.d())) {
            if (CoreService.isHandledUrl(task.d())) {
                if (hasSegmentedTask(task.d())) {
                    return;
                }
                enqueueTask(context, task);
            } else {
                addWaitingTask(task);
            }
        } else {
            enqueueTask(context, task);
        }
    }

    private void addWaitingTask(a_2 task) {
        if (waitingTasks == null) {
            waitingTasks = new HashMap<>();
        }

        if (waitingTasks.containsKey(task.d())) {
            ArrayList<a_2> tasks = waitingTasks.get(task.d());
            tasks.add(task);

        } else {
            ArrayList<a_2> tasks = new ArrayList<>();
            tasks.add(task);
            waitingTasks.put(task.d(), tasks);
        }
    }

    private void removeWaitingTasks(String url) {
        if (!TextUtils.isEmpty(url) && waitingTasks != null) {
            waitingTasks.remove(url);
        }

    }

    private boolean hasTaskWithFilename(String filename, HashMap<String, ArrayList<a_2>> taskMap) {
        if (taskMap == null) {
            return false;
        }

        boolean exists = false;
        Iterator<String> it = taskMap.keySet().iterator();
        while (it.hasNext() && !exists) {
            ArrayList<a_2> list = taskMap.get(it.next());

            if (list == null) {
                continue;
            }

            for (int i = 0; i < list.size(); i++) {
                a_2 item = list.get(i);
                if (!TextUtils.isEmpty(item.e()) && !TextUtils.isEmpty(filename) && item.e().equals(filename)) {
                    exists = true;
                    break;
                }
            }
        }
        return exists;
    }



    private ArrayList<a_2> getWaitingTasks(String url) {
        ArrayList<a_2> list = new ArrayList<>();
        if (!TextUtils.isEmpty(url) && waitingTasks != null) {
            list = waitingTasks.get(url);
        }

        return list;
    }

    public static DownloadTaskManager getInstance() {
        if (instance == null) {
            instance = new DownloadTaskManager();
        }
        return instance;
    }

    private void attachCookies(Context context, a_2 task) {
        if (ReadingGuard.matchesHostRules(context, task.d())) {
            String cookie = CookieManager.getInstance().getCookie(task.d());
            if (!TextUtils.isEmpty(cookie)) {
                task.u(cookie);
            }
        } else if (ReadingGuard.matchesDomainRules(context, task.d())) {
            String cookie = CookieManager.getInstance().getCookie(task.c());
            if (!TextUtils.isEmpty(cookie)) {
                task.u(cookie);
            }
        }

    }

    public synchronized void enqueueAll(Context context, String url, List<a_2> newTasks) {
        if (newTasks == null || newTasks.size() == 0) {
            ArrayList<a_2> waiting = getWaitingTasks(url);
            if (waiting != null && waiting.size() > 0) {
                for (a_2 item : waiting) {
                    enqueueTask(context, item);
                }
            }
        } else {
            if (!newTasks.get(0).p()) {
                clearTasks(url);
            }

            for (a_2 item : newTasks) {
                enqueueTask(context, item);
            }
        }

        removeWaitingTasks(url);
    }





    public void handleDownload(Context context, String mediaUrl, String pageUrl, String streamType, boolean audioEnabled) {
        if (TextUtils.isEmpty(mediaUrl)) {
            return;
        }

        if (mediaUrl.contains(StringCipher.decrypt("")) && mediaUrl.contains(StringCipher.decrypt(""))) {
            mediaUrl = mediaUrl.substring(0, mediaUrl.lastIndexOf(StringCipher.decrypt("")) - 1);
        }

        String extension = MimeTypeMap.getFileExtensionFromUrl(mediaUrl);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (TextUtils.isEmpty(extension) || extension.length() < 3) {
            if (CoreService.isVideoPageUrl(context, pageUrl)) {
                if (mediaUrl.contains(StringCipher.decrypt("")) && (mediaUrl.contains(StringCipher.decrypt("")) || mediaUrl.contains(StringCipher.decrypt("")))) {
                    extension = StringCipher.decrypt("");
                } else {
                    return;
                }
            } else {
                return;
            }
        }

        if (FileTypeChecker.getInstance().isVideoFile(extension) || FileTypeChecker.getInstance().isStreamExtension(extension) || (FileTypeChecker.getInstance().isAudioFile(extension) && audioEnabled) || FileTypeChecker.getInstance().isPlaylistExtension(extension) || FileTypeChecker.getInstance().isManifestExtension(extension) || FileTypeChecker.getInstance().isSubtitleExtension(extension)) {
            if (FileTypeChecker.getInstance().isVideoFile(extension)) {
                String streamTypeValue = mimeType;
                if (TextUtils.isEmpty(mimeType)) {
                    streamTypeValue = StringCipher.decrypt("") + extension;
                }

                createAndEnqueue(context, mediaUrl, pageUrl, 4, streamTypeValue, streamType);
            } else if (FileTypeChecker.getInstance().isStreamExtension(extension)) {
                String streamTypeValue = mimeType;
                if (TextUtils.isEmpty(mimeType)) {
                    streamTypeValue = StringCipher.decrypt("") + extension;
                }

                createAndEnqueue(context, mediaUrl, pageUrl, 2, streamTypeValue, streamType);
            } else if (FileTypeChecker.getInstance().isAudioFile(extension) && audioEnabled) {
                String streamTypeValue = mimeType;
                if (TextUtils.isEmpty(mimeType)) {
                    streamTypeValue = StringCipher.decrypt("") + extension;
                }

                createAndEnqueue(context, mediaUrl, pageUrl, 3, streamTypeValue, streamType);
            } else if (FileTypeChecker.getInstance().isPlaylistExtension(extension)) {
                createAndEnqueue(context, mediaUrl, pageUrl, 5, StringCipher.decrypt(""), streamType);
            } else if (FileTypeChecker.getInstance().isManifestExtension(extension)) {
                createAndEnqueue(context, mediaUrl, pageUrl, 6, StringCipher.decrypt(""), streamType);
            } else if (FileTypeChecker.getInstance().isSubtitleExtension(extension)) {
                String streamTypeValue = mimeType;
                if (TextUtils.isEmpty(mimeType)) {
                    streamTypeValue = StringCipher.decrypt("") + extension;
                }

                createAndEnqueue(context, mediaUrl, pageUrl, 7, streamTypeValue, streamType);
            }
        }

    }







    public void addFromHeaders(Context context, String directUrl, String pageUrl, String streamType, String contentDisposition, String contentType, long contentLength) {
        a_2 task = VideoItemFactory.create(directUrl, pageUrl, 100, "", streamType);
        task.C(contentLength);
        task.u(CookieManager.getInstance().getCookie(directUrl));
        try {
            String filename = URLUtil.guessFileName(directUrl, contentDisposition, contentType);
            task.t(contentDisposition);
            task.y(FileTypeChecker.getInstance().getFileTitle(filename));
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        }

        dispatchTask(context, task);
    }

    public void addRedirectTask(Context context, String url, String startUrl, String streamType) {
        ArrayList<a_2> list = getTasks(startUrl);
        if (list != null && list.size() > 0 && list.get(0).c().equals(url)) {
            return;
        }

        a_2 task = VideoItemFactory.create(url, startUrl, 2, StringCipher.decrypt(""), streamType);
        clearTasks(startUrl);
        dispatchTask(context, task);
    }



    public boolean isDownloadingFile(String filename) {
        try {
            if (TextUtils.isEmpty(filename)) {
                return false;
            }

            return hasTaskWithFilename(filename, tasksByUrl);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    public boolean hasSegmentedTask(String url) {
        boolean hasTask = false;
        ArrayList<a_2> list = getTasks(url);
        for (int i = 0, k = list.size(); i < k; i++) {
            if (list.get(i).m() != 0) {
                hasTask = true;
                break;
            }
        }
        return hasTask;
    }


    public ArrayList<a_2> getSortedTasks(String url) {
        ArrayList<a_2> tasks = getTasks(url);
        if (tasks.size() > 1) {
            try {
                Collections.sort(tasks, new Comparator<a_2>() {
                    @Override
                    public int compare(a_2 task1, a_2 task2) {
                        if (task2.m() > 0 && task1.m() > 0) {
                            return Integer.compare(task2.m(), task1.m());
                        } else {
                            return Long.compare(task2.j(), task1.j());
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return tasks;
    }

    public ArrayList<a_2> getTasks(String url) {
        if (tasksByUrl == null) {
            tasksByUrl = new HashMap<>();
        }

        if (TextUtils.isEmpty(url)) {
            return new ArrayList<>();
        }

        ArrayList<a_2> tasks = tasksByUrl.get(url);
        if (tasks == null) {
            tasks = new ArrayList<>();
        }

        return tasks;
    }

    public int getTaskCount(String url) {
        return getTasks(url).size();
    }


    public void clearAll() {
        if (tasksByUrl != null) {
            tasksByUrl.clear();
        }

    }

    public void clearTasks(String url) {
        if (tasksByUrl != null) {
            ArrayList<a_2> tasks = tasksByUrl.get(url);
            if (tasks != null && tasks.size() > 0) {
                tasks.clear();
            }
        }

    }


}
