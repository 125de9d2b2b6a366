/*
 * Keeps two lists of integer ids, a short recent list and a pinned list, in a process-wide
 * singleton backed by one JSON string in shared preferences. The constructor loads both arrays
 * from that string. updateId and removeId change the lists and call save, which writes at most the
 * first three recent ids plus every pinned id. getIds merges the two lists with recent ids first,
 * skipping any pinned id already present. getIds, removeId and updateId return early without
 * changes when RemoteConfigCache.isTrackingEnabled is false.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.torsavia.xplayer.StringCipher;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecentIdStore {

    /**
     * Hash of the last JSON string written. It is static, so every instance shares it.
     */
    private static int lastHash;

    private ArrayList<Integer> recentIds = new ArrayList<>();
    private ArrayList<Integer> pinnedIds = new ArrayList<>();

    /**
     * Created on the first getInstance call, and later calls ignore their context argument.
     */
    private static RecentIdStore instance;

    private RecentIdStore(Context context) {
        load(context);
    }

    public static RecentIdStore getInstance(Context context) {
        if (instance == null) {
            instance = new RecentIdStore(context.getApplicationContext());
        }
        return instance;
    }

    private String readPrefs(Context context) {
        SharedPreferences preferences = CommonUtils.getPreferences(context);
        return preferences.getString(StringCipher.decrypt(""), "");
    }

    /**
     * Malformed JSON throws JSONException, which is caught here, and ids added before the failure
     * stay in the lists.
     */
    private void load(Context context) {
        String jsonStr = readPrefs(context);
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONArray recentIdV = jsonObject.optJSONArray(StringCipher.decrypt(""));
            for (int i = 0; i < recentIdV.length(); i++) {
                // Only indices 0 to 2 are taken, so at most three recent ids are loaded even if
                // more were stored.
                if (i <= 2) {
                    this.recentIds.add(recentIdV.optInt(i));
                }
            }
            JSONArray biggerIdV = jsonObject.optJSONArray(StringCipher.decrypt(""));
            for (int i = 0; i < biggerIdV.length(); i++) {
                this.pinnedIds.add(biggerIdV.optInt(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Skips the write when the new string's hash equals the last one written, but a zero hash on
     * either side forces the write, so the first save always writes. apply() commits the change
     * asynchronously.
     */
    private void savePrefs(Context context, String value, boolean immediately) {
        int valueHash = value.hashCode();
        if (lastHash == 0 || valueHash == 0 || lastHash != valueHash) {
            lastHash = valueHash;
            CommonUtils.getPreferences(context).edit().putString(StringCipher.decrypt(""), value).apply();
        }
    }

    /**
     * Returns a new list, so callers can change it without touching the stored lists. If an
     * exception or error occurs, it is reported and whatever was gathered so far is returned.
     */
    public ArrayList<Integer> getIds(Context context) {
        ArrayList<Integer> allIds = new ArrayList<>();
        try {
            if (!RemoteConfigCache.isTrackingEnabled(context)) return allIds;
            if (recentIds != null) {
                for (int i = 0; i < recentIds.size(); i++) {
                    if (i <= 2) {
                        allIds.add(recentIds.get(i));
                    }
                }
            }

            if (pinnedIds != null) {
                for (Integer biggerId : pinnedIds) {
                    if (!allIds.contains(biggerId)) {
                        allIds.add(biggerId);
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
        return allIds;
    }

    public void removeId(Context context, Integer integer) {
        try {
            if (!RemoteConfigCache.isTrackingEnabled(context)) return;
            if (recentIds != null) {
                // The Integer argument selects ArrayList.remove(Object), so this removes the
                // matching id rather than an index.
                recentIds.remove(integer);
            }

            if (pinnedIds != null) {
                pinnedIds.remove(integer);
            }

            save(context, true);
            CrashReporter.log(context, StringCipher.decrypt("") + integer);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        } catch (Error e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        }
    }

    /**
     * Synchronized on this instance together with updateId. Only the first three recent ids are
     * written, even though the list in memory can hold four.
     */
    public synchronized void save(Context context, boolean immediately) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            if (recentIds != null) {
                for (int i = 0; i < recentIds.size(); i++) {
                    if (i <= 2) {
                        jsonArray.put(recentIds.get(i));
                    }
                }
            }
            jsonObject.put(StringCipher.decrypt(""), jsonArray);
            jsonObject.put(StringCipher.decrypt(""), new JSONArray(pinnedIds));
            savePrefs(context, jsonObject.toString(), immediately);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Type 99 pins the id and saves only if it was not already pinned. Type 100 unpins it and
     * moves it to the front of the recent list. Any other type changes nothing.
     */
    public synchronized void updateId(Context context, Integer integer, int type) {
        try {
            if (!RemoteConfigCache.isTrackingEnabled(context)) return;
            if (type == 99) {
                if (!pinnedIds.contains(integer)) {
                    pinnedIds.add(integer);
                    save(context, false);
                    CrashReporter.log(context, StringCipher.decrypt("") + integer + StringCipher.decrypt("") + type);
                }
            } else if (type == 100) {
                pinnedIds.remove(integer);
                boolean needUpdate = false;
                // Trims one entry from the end only when more than three are held, and does so
                // before adding. So [1,2,3] with new id 9 becomes [9,1,2,3], and save writes only
                // 9, 1 and 2.
                if (recentIds.size() > 3) {
                    recentIds.remove((recentIds.size() - 1));
                    needUpdate = true;
                }

                if (recentIds.indexOf(integer) >= 0 && recentIds.indexOf(integer) <= 2) {
                    // already among the first three, order unchanged
                } else if (recentIds.contains(integer)) {
                    recentIds.remove(integer);
                    recentIds.add(0, integer);
                    needUpdate = true;

                } else {
                    recentIds.add(0, integer);
                    needUpdate = true;
                }

                if (needUpdate) {
                    save(context, false);
                }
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
