/*
 * Static entry points over the history store reached through ChromeApp's app component. Mutations
 * (clear, remove, add, load) are wrapped as ClearDataTask bodies that do their work and then call
 * onDone. Queries are wrapped as RequestBuilder converters that set a List<Bookmark> result and
 * then call finish. searchHistory falls back to topHistory for an empty query. loadHistory fills
 * the static historyItems list from the string given by AssetJsonLoader.loadSecondaryJson, not
 * from the store.
 */
package unnamed;

import a.m.z.R;
import browser.app.ChromeApp;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 历史记录管理
 */

public final class HistoryManager {
    /**
     * 保存历史纪录项
     */
    public static List<Bookmark> historyItems = new ArrayList<>();

    /**
     * 清空历史纪录
     *
     * @return 返回清空历史纪录任务实例
     */
    @NonNull
    public static ClearDataTask clearHistory() {
        return ClearDataTask.create(new TaskBody() {
            @Override
            public void execute(@NonNull TaskCallback callback) {
                ChromeApp.getAppComponent().getHistoryStore().clearAll();

                callback.onDone();
            }
        });
    }

    /**
     * 删除历史记录
     *
     * @param item 需要删除的url
     * @return 返回删除历史纪录任务实例
     */
    @NonNull
    public static ClearDataTask removeHistory(@NonNull final String item) {
        return ClearDataTask.create(new TaskBody() {
            @Override
            public void execute(@NonNull TaskCallback callback) {
                ChromeApp.getAppComponent().getHistoryStore().removeItem(item);

                callback.onDone();
            }
        });
    }

    /**
     * 加载历史记录
     *
     * @return 重新加载内置历史记录
     */
    public static ClearDataTask loadHistory(final Context context) {
        return ClearDataTask.create(new TaskBody() {
            @Override
            public void execute(@NonNull TaskCallback callback) {
                try {
                    // The string holds records separated by '@', and each record holds fields
                    // separated by '#'. Records with at least two fields become a Bookmark of the
                    // first two, and any extra fields are ignored. For example,
                    // "u1#t1@bad@u2#t2#x" adds two items and skips "bad". Items are appended to
                    // historyItems without clearing it first.
                    String his = AssetJsonLoader.loadSecondaryJson(context);
                    String[] hisArr = his.split("@");
                    for (int i = 0; i < hisArr.length; ++i) {
                        String[] item = hisArr[i].split("#");
                        if (item.length > 1) {
                            Bookmark b =  new Bookmark(item[0], item[1]);
                            historyItems.add(b);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Any exception is printed and swallowed, and completion is still signalled, so
                // items parsed before the failure stay in the list.
                callback.onDone();
            }
        });
    }

    /**
     * 获取所有历史纪录
     *
     * @return 返回获取历史纪录项请求生成器实例
     */
    @NonNull
    public static RequestBuilder<List<Bookmark>> getHistory() {
        return RequestBuilder.create(new ResourceConverter<List<Bookmark>>() {
            @Override
            public void convert(@NonNull ResourceHolder<List<Bookmark>> holder) {
                holder.setResult(ChromeApp.getAppComponent().getHistoryStore().getAll());
                holder.finish();
            }
        });
    }
    /**
     * 查询历史纪录
     *
     * @param query 查询的keyword
     * @return 返回查询历史纪录请求生成器实例
     */
    @NonNull
    public static RequestBuilder<List<Bookmark>> searchHistory(@NonNull final String query) {
        // An empty or null query returns the most-visited sites instead of a prefix search.
        if (TextUtils.isEmpty(query)) {
            return topHistory();
        }

        return RequestBuilder.create(new ResourceConverter<List<Bookmark>>() {
            @Override
            public void convert(@NonNull ResourceHolder<List<Bookmark>> holder) {
                List<Bookmark> filterList = new ArrayList<>();
                List<Bookmark> plainList = ChromeApp.getAppComponent().getHistoryStore().getAll();

                // Scans the list in the order getAll returns it and keeps URLs whose normalized
                // form starts with the query. If a kept URL already contains the candidate's key,
                // the candidate replaces it only when its own URL is shorter; otherwise the
                // candidate is dropped. For example, a 20-character URL replaces a kept
                // 30-character one containing its key.
                for (int i = 0; i < plainList.size(); i++) {
                    String prefixKey = CurrentPageHelper.normalize(plainList.get(i).getUrl());
                    if (!TextUtils.isEmpty(query) && prefixKey.startsWith(query)) {
                        int j = 0;
                        for (; j < filterList.size(); j++) {
                            // 如果已经包含了
                            if (filterList.get(j).getUrl().contains(prefixKey)) {
                                if (plainList.get(i).getUrl().length() <
                                        filterList.get(j).getUrl().length()) {
                                    filterList.set(j, plainList.get(i));
                                }
                                break;
                            }
                        }
                        if (j == filterList.size()) {
                            filterList.add(plainList.get(i));
                        }
                    }
                    // This check runs after every item, matched or not, so at most 5 results are
                    // returned.
                    if (filterList.size() >= 5) {
                        break;
                    }
                }

                holder.setResult(filterList);
                holder.finish();
            }
        });
    }

    /**
     * 获取最多历史纪录
     *
     * @return 返回获取最多历史纪录请求生成器实例
     */
    private static RequestBuilder<List<Bookmark>> topHistory() {
        return RequestBuilder.create(new ResourceConverter<List<Bookmark>>() {
            @Override
            public void convert(@NonNull ResourceHolder<List<Bookmark>> holder) {
                // Counts entries per prefixKey and skips URLs whose key is empty. It then sorts
                // the counts in descending order and, for each of the top five counts, picks one
                // key with that count.
                Map<String, Integer> map = new HashMap<>();

                List<Integer> countList = new ArrayList<>();
                List<Bookmark> plainList = ChromeApp.getAppComponent().getHistoryStore().getAll();
                for (int i = 0; i < plainList.size(); i++) {
                    String prefixKey = CurrentPageHelper.prefixKey(plainList.get(i).getUrl());
                    if (TextUtils.isEmpty(prefixKey)) {
                        continue;
                    }

                    if (map.containsKey(prefixKey)) {
                        map.put(prefixKey, map.get(prefixKey) + 1);
                    } else {
                        map.put(prefixKey, 1);
                    }
                }

                for (String key : map.keySet()) {
                    countList.add(map.get(key));
                }

                Collections.sort(countList, new Comparator<Integer>() {
                    @Override
                    public int compare(Integer left, Integer right) {
                        return Integer.compare(right, left);
                    }
                });

                // Works on a copy so that chosen keys can be removed, which makes equal counts
                // yield different keys. For example, counts a=3, b=3, c=1 sort to [3,3,1] and give
                // a and b (in HashMap order), then c.
                HashMap<String, Integer> tempMap = new HashMap<>(map);
                int top = countList.size() > 5 ? 5 : countList.size();
                List<Bookmark> filterList = new ArrayList<>();
                for (int i = 0; i < top; i++) {
                    for (String key : tempMap.keySet()) {
                        if (!tempMap.get(key).equals(countList.get(i))) {
                            continue;
                        }

                        // Each result is built from the key and its normalized form with a fixed
                        // icon, not taken from a stored Bookmark.
                        Bookmark item = new Bookmark(key, CurrentPageHelper.normalize(key));
                        item.setIconRes(R.drawable.z);
                        filterList.add(item);
                        tempMap.remove(key);
                        // The break is required because the key was just removed while iterating
                        // tempMap's key set. Continuing the loop would throw
                        // ConcurrentModificationException.
                        break;
                    }
                }

                holder.setResult(filterList);
                holder.finish();
            }
        });
    }

    /**
     * 添加历史纪录
     *
     * @return 返回添加历史纪录任务实例
     */
    @NonNull
    public static ClearDataTask addHistory(final Context context, @NonNull final String url, @Nullable final String title) {
        return ClearDataTask.create(new TaskBody() {
            @Override
            public void execute(@NonNull TaskCallback callback) {
                ChromeApp.getAppComponent().getHistoryStore().insert(url, title);

                callback.onDone();
            }
        });
    }
}
