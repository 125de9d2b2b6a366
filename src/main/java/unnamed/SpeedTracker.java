/*
 * Keeps one sample per id, made of a wall-clock start time and a counter value, in a lazily
 * created static map, and derives a rate from it. update stores the first sample and replaces it
 * only once it is more than six seconds old. getSpeed divides the counter growth since the sample
 * by the milliseconds elapsed. Entries stay until removeEntry drops them.
 */
package unnamed;

import android.supprot.design.widgit.vo.Range;
import android.text.TextUtils;

import java.util.HashMap;

public class SpeedTracker {

    private static HashMap<String, Range> cache;


    /**
     * Calls made within 6000 ms of the sample keep it unchanged, so the rate is measured over a
     * window of at most about six seconds before the window restarts.
     */
    public static void update(String id, long currentTime){
        if (TextUtils.isEmpty(id)) {
            return;
        }
        ensureCache();
        Range range = cache.get(id);
        if (range == null) {
            range = new Range(System.currentTimeMillis(), currentTime);
            cache.put(id, range);
            return;
        }

        long dValue = System.currentTimeMillis() - range.getStart();
        if (dValue > 6 * 1000) {
            range.setStart(System.currentTimeMillis());
            range.setEnd(currentTime);
        }
    }


    public static boolean hasEntry(String id){
        if(TextUtils.isEmpty(id)||cache== null){
            return false;
        }
        return cache.containsKey(id);
    }


    /**
     * Returns 0 for an empty or unknown id, a zero start, or no elapsed time. Example: a sample
     * taken 2000 ms ago with end 1000 and currentTime 5000 gives (5000 - 1000) / 2000 = 2.0;
     * adding 0.5 and truncating keeps 2, and multiplying by 1024 returns 2048.
     */
    public static long getSpeed(String id,long currentTime){
        if (TextUtils.isEmpty(id)) {
            return 0;
        }
        ensureCache();
        Range range = cache.get(id);
        if (range == null) {
            return 0;
        }

        long speed = 0;
        if (range.getStart() != 0) {
            long total = System.currentTimeMillis() - range.getStart();
            if (total != 0) {
                double dValue = (double) (currentTime - range.getEnd());
                dValue = dValue * 1.0 / total;
                speed = (long) (dValue + 0.5);
            }
        }
        return speed * 1024L;
    }

    private static void ensureCache(){
        if(cache== null){
            cache = new HashMap<>(3);
        }
    }


    public static void removeEntry(String id){
        if(cache == null|| TextUtils.isEmpty(id)){
            return;
        }
        cache.remove(id);
    }


    /**
     * Only existing entries are changed, since hasEntry fails for an empty id, a map not yet
     * created, or an absent key.
     */
    public static void updateValue(String id, long value){
        if(!hasEntry(id)){
            return;
        }
        Range range = cache.get(id);
        if(range== null){
            return;
        }
        range.setStep(value);
    }

}
