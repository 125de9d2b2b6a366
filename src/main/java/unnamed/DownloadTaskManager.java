package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import com.torsavia.xplayer.StringCipher;
import com.liulishuo.filedownloader.PageParseCallbacks;
import com.liulishuo.filedownloader.services.CoreService;
import com.liulishuo.filedownloader.vo.PageMediaItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class DownloadTaskManager {
    private static DownloadTaskManager instance;
    private HashMap<String, ArrayList<PageMediaItem>> tasksByUrl = new HashMap<>();
    private HashMap<String, ArrayList<PageMediaItem>> waitingTasks = new HashMap<>();


    private void createAndEnqueue(Context context, String url, String startUrl, int category, String streamType, String referer) {
        PageMediaItem item = VideoItemFactory.create(url, startUrl, category, streamType, referer);
        if (CoreService.isStreamUrl(context, startUrl)) {
            item.setAppend(true);
            clearTasks(startUrl);
            enqueueTask(context, item);
        } else {
            if (CoreService.isVideoPageUrl(context, startUrl)) {
                item.setAppend(true);
            }
            dispatchTask(context, item);
        }
    }

    private synchronized void enqueueTask(Context context, PageMediaItem task) {
        if (tasksByUrl == null) {
            tasksByUrl = new HashMap<>();
        }

        boolean replaced = false;
        if (tasksByUrl.containsKey(task.getFatherUrl())) {
            List<PageMediaItem> defaultList = new ArrayList<>(tasksByUrl.get(task.getFatherUrl()));
            for (PageMediaItem item : defaultList) {
                if (item != null) {
                    String url = item.getUrl();
                    if (!TextUtils.isEmpty(url)) {
                        if (url.equals(task.getUrl()) || UrlMatcher.getInstance().matches(context, url, task.getUrl())) {
                            item.setUrl(task.getUrl());
                            replaced = true;
                            break;
                        }
                    }
                }
            }
        }

        if (!replaced) {
            if (!TextUtils.isEmpty(task.getFatherUrl())) {
                attachCookies(context, task);
            }


            if (TextUtils.isEmpty(task.getFileName())) {
                PageParseCallbacks.Callbacks downloadHandler = PageParseCallbacks.installed;
                if (downloadHandler != null) {
                    task.setFileName(downloadHandler.makeFileName(task));
                }
            }

            ArrayList<PageMediaItem> list;

            if (tasksByUrl.containsKey(task.getFatherUrl())) {
                list = tasksByUrl.get(task.getFatherUrl());
                if (!TextUtils.isEmpty(task.getFatherUrl()) && task.getFatherUrl().toLowerCase().contains(RemoteSettings.getExclusiveHost(context))) {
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
                tasksByUrl.put(task.getFatherUrl(), list);
            }

            if (task.getSize() <= 0) {
                TaskInfoLoader processor = new TaskInfoLoader();
                processor.load(context, task);
            }

            PageParseCallbacks.Callbacks downloadHandler = PageParseCallbacks.installed;
            if (downloadHandler != null) {
                downloadHandler.onMediaListChanged(task.getFatherUrl(), list, true);
            }
        }
    }

    private synchronized void dispatchTask(Context context, PageMediaItem task) {
        if (CoreService.isFilteredDownloadable(context, task.getFatherUrl())) {
            if (CoreService.isHandledUrl(task.getFatherUrl())) {
                if (hasSegmentedTask(task.getFatherUrl())) {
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

    private void addWaitingTask(PageMediaItem task) {
        if (waitingTasks == null) {
            waitingTasks = new HashMap<>();
        }

        if (waitingTasks.containsKey(task.getFatherUrl())) {
            ArrayList<PageMediaItem> tasks = waitingTasks.get(task.getFatherUrl());
            tasks.add(task);

        } else {
            ArrayList<PageMediaItem> tasks = new ArrayList<>();
            tasks.add(task);
            waitingTasks.put(task.getFatherUrl(), tasks);
        }
    }

    private void removeWaitingTasks(String url) {
        if (!TextUtils.isEmpty(url) && waitingTasks != null) {
            waitingTasks.remove(url);
        }

    }

    private boolean hasTaskWithFilename(String filename, HashMap<String, ArrayList<PageMediaItem>> taskMap) {
        if (taskMap == null) {
            return false;
        }

        boolean exists = false;
        Iterator<String> it = taskMap.keySet().iterator();
        while (it.hasNext() && !exists) {
            ArrayList<PageMediaItem> list = taskMap.get(it.next());

            if (list == null) {
                continue;
            }

            for (int i = 0; i < list.size(); i++) {
                PageMediaItem item = list.get(i);
                if (!TextUtils.isEmpty(item.getFileName()) && !TextUtils.isEmpty(filename) && item.getFileName().equals(filename)) {
                    exists = true;
                    break;
                }
            }
        }
        return exists;
    }



    private ArrayList<PageMediaItem> getWaitingTasks(String url) {
        ArrayList<PageMediaItem> list = new ArrayList<>();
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

    private void attachCookies(Context context, PageMediaItem task) {
        if (ReadingGuard.matchesHostRules(context, task.getFatherUrl())) {
            String cookie = CookieManager.getInstance().getCookie(task.getFatherUrl());
            if (!TextUtils.isEmpty(cookie)) {
                task.setCookie(cookie);
            }
        } else if (ReadingGuard.matchesDomainRules(context, task.getFatherUrl())) {
            String cookie = CookieManager.getInstance().getCookie(task.getUrl());
            if (!TextUtils.isEmpty(cookie)) {
                task.setCookie(cookie);
            }
        }

    }

    public synchronized void enqueueAll(Context context, String url, List<PageMediaItem> newTasks) {
        if (newTasks == null || newTasks.size() == 0) {
            ArrayList<PageMediaItem> waiting = getWaitingTasks(url);
            if (waiting != null && waiting.size() > 0) {
                for (PageMediaItem item : waiting) {
                    enqueueTask(context, item);
                }
            }
        } else {
            if (!newTasks.get(0).isAppend()) {
                clearTasks(url);
            }

            for (PageMediaItem item : newTasks) {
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
        PageMediaItem task = VideoItemFactory.create(directUrl, pageUrl, 100, "", streamType);
        task.setSize(contentLength);
        task.setCookie(CookieManager.getInstance().getCookie(directUrl));
        try {
            String filename = URLUtil.guessFileName(directUrl, contentDisposition, contentType);
            task.setContent(contentDisposition);
            task.setTitleFromFileName(FileTypeChecker.getInstance().getFileTitle(filename));
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        }

        dispatchTask(context, task);
    }

    public void addRedirectTask(Context context, String url, String startUrl, String streamType) {
        ArrayList<PageMediaItem> list = getTasks(startUrl);
        if (list != null && list.size() > 0 && list.get(0).getUrl().equals(url)) {
            return;
        }

        PageMediaItem task = VideoItemFactory.create(url, startUrl, 2, StringCipher.decrypt(""), streamType);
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
        ArrayList<PageMediaItem> list = getTasks(url);
        for (int i = 0, k = list.size(); i < k; i++) {
            if (list.get(i).getQuality() != 0) {
                hasTask = true;
                break;
            }
        }
        return hasTask;
    }


    public ArrayList<PageMediaItem> getSortedTasks(String url) {
        ArrayList<PageMediaItem> tasks = getTasks(url);
        if (tasks.size() > 1) {
            try {
                Collections.sort(tasks, new Comparator<PageMediaItem>() {
                    @Override
                    public int compare(PageMediaItem task1, PageMediaItem task2) {
                        if (task2.getQuality() > 0 && task1.getQuality() > 0) {
                            return Integer.compare(task2.getQuality(), task1.getQuality());
                        } else {
                            return Long.compare(task2.getSize(), task1.getSize());
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return tasks;
    }

    public ArrayList<PageMediaItem> getTasks(String url) {
        if (tasksByUrl == null) {
            tasksByUrl = new HashMap<>();
        }

        if (TextUtils.isEmpty(url)) {
            return new ArrayList<>();
        }

        ArrayList<PageMediaItem> tasks = tasksByUrl.get(url);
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
            ArrayList<PageMediaItem> tasks = tasksByUrl.get(url);
            if (tasks != null && tasks.size() > 0) {
                tasks.clear();
            }
        }

    }


}
