/*
 * Keeps two lists of integer ids, a short recent list and an unbounded saved list, and persists
 * both as one JSON string in shared preferences. The single instance loads that string once when
 * it is created. getIds merges the lists for the caller; updateOrder and removeId change them and
 * call save, which serialises them and hands the string to writeJson. getIds, removeId and
 * updateOrder return early when RemoteConfigCache reports tracking disabled.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;

import com.torsavia.xplayer.StringCipher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayHistoryStore {

    /**
     * Created with the application context, so the singleton does not hold on to an Activity.
     */
    private static PlayHistoryStore instance;

    private ArrayList<Integer> recentIds = new ArrayList<>();
    private ArrayList<Integer> savedIds = new ArrayList<>();
    /**
     * Hash of the last string written; it is static, so all instances share it, and 0 means
     * nothing has been written yet.
     */
    private static int lastHash = 0;

    /**
     * Used as an inclusive index bound: i <= 2 admits indices 0, 1 and 2, so at most three recent
     * ids are read or written.
     */
    private static final int MAX_VIEW_HISTORY = 2;

    private PlayHistoryStore(Context context) {
        loadIds(context);
    }

    public static PlayHistoryStore getInstance(Context context) {
        if (instance == null) {
            instance = new PlayHistoryStore(context.getApplicationContext());
        }
        return instance;
    }

    private String readJson(Context context) {
        return CommonUtils.getPreferences(context)
                .getString(StringCipher.decrypt(""), "");
    }

    /**
     * A missing or malformed string raises JSONException, which is printed; lists filled before
     * the failure keep what they got. Recent entries past the first three are dropped at load.
     */
    private void loadIds(Context context) {
        String raw = readJson(context);
        try {
            JSONObject json = new JSONObject(raw);
            JSONArray viewArr = json.optJSONArray(StringCipher.decrypt(""));
            if (viewArr != null) {
                for (int i = 0; i < viewArr.length() && i <= MAX_VIEW_HISTORY; i++) {
                    recentIds.add(viewArr.optInt(i));
                }
            }

            JSONArray savedArr = json.optJSONArray(StringCipher.decrypt(""));
            if (savedArr != null) {
                for (int i = 0; i < savedArr.length(); i++) {
                    savedIds.add(savedArr.optInt(i));
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void writeJson(Context context, String jsonStr, boolean flush) {
        int currentHash = jsonStr.hashCode();

        // The write is skipped only when the new string hashes to the same non-zero value as the
        // last string written.
        if (lastHash == 0 || currentHash == 0 || lastHash != currentHash) {
            lastHash = currentHash;
            CommonUtils.getPreferences(context)
                    .edit()
                    .putString(StringCipher.decrypt(""), jsonStr)
                    .apply();
        }
    }

    /**
     * Example: recent [5, 3, 8, 9] and saved [3, 7] give [5, 3, 8, 7], that is, the first three
     * recent ids in order and then the saved ids not already present. On an error it is reported
     * and whatever was collected so far is returned.
     */
    public ArrayList<Integer> getIds(Context context) {
        ArrayList<Integer> result = new ArrayList<>();

        try {

            if (!RemoteConfigCache.isTrackingEnabled(context)) {
                return result;
            }

            for (int i = 0; recentIds != null && i < recentIds.size() && i <= MAX_VIEW_HISTORY; i++) {
                result.add(recentIds.get(i));
            }

            if (savedIds != null) {
                for (Integer id : savedIds) {
                    if (!result.contains(id)) {
                        result.add(id);
                    }
                }
            }

        } catch (Exception e) {

            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);

        } catch (Error e) {

            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        }

        return result;
    }

    /**
     * id is an Integer, so List.remove(Object) is chosen and removes the matching value rather
     * than the element at that index. The change is saved at once and then logged.
     */
    public void removeId(Context context, Integer id) {
        try {
            if (!RemoteConfigCache.isTrackingEnabled(context)) {
                return;
            }

            if (recentIds != null) {
                recentIds.remove(id);
            }

            if (savedIds != null) {
                savedIds.remove(id);
            }

            save(context, true);
            CrashReporter.log(context, StringCipher.decrypt("") + id);

        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        } catch (Error e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        }
    }

    /**
     * Synchronized like updateOrder, so on one instance a save and an update do not run at the
     * same time.
     */
    public synchronized void save(Context context, boolean flush) {
        JSONObject json = new JSONObject();
        try {
            JSONArray viewArr = new JSONArray();
            for (int i = 0; recentIds != null && i < recentIds.size() && i <= MAX_VIEW_HISTORY; i++) {
                viewArr.put(recentIds.get(i));
            }
            json.put(StringCipher.decrypt(""), viewArr);

            json.put(StringCipher.decrypt(""), new JSONArray(savedIds));

            String jsonStr = json.toString();
            writeJson(context, jsonStr, flush);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * opType 100 moves id into the recent list and 99 puts it at the end of the saved list; any
     * other value does nothing.
     */
    public synchronized void updateOrder(Context context, Integer id, int opType) {
        try {
            if (!RemoteConfigCache.isTrackingEnabled(context)) {
                return;
            }

            boolean changed = false;
            switch (opType) {
                case 100:
                    savedIds.remove(id);

                    // Trims one entry when the list has four or more. Example: [1, 2, 3, 4, 5]
                    // becomes [1, 2, 3, 4]; id 4 is then at index 3, so it moves to the front,
                    // giving [4, 1, 2, 3]. An id already at index 0 to 2 keeps its place.
                    if (recentIds.size() > MAX_VIEW_HISTORY + 1) {
                        recentIds.remove(recentIds.size() - 1);
                        changed = true;
                    }

                    if (recentIds.indexOf(id) >= 0 && recentIds.indexOf(id) <= MAX_VIEW_HISTORY) {
                        // already among the first entries, order stays as it is
                    } else if (recentIds.contains(id)) {
                        recentIds.remove(id);
                        recentIds.add(0, id);
                        changed = true;

                    } else {
                        recentIds.add(0, id);
                        changed = true;
                    }

                    // changed is set only by the recent-list steps above.
                    if (changed) {
                        save(context, false);
                    }
                    break;

                case 99:

                    // An id already saved is moved to the end; only a newly added id is logged.
                    if (savedIds.contains(id)) {
                        savedIds.remove(id);
                        savedIds.add(id);
                        save(context, false);
                    } else {
                        savedIds.add(id);
                        save(context, false);
                        CrashReporter.log(context, StringCipher.decrypt("") + id + StringCipher.decrypt("") + opType);
                    }
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        } catch (Error e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        }
    }
}
