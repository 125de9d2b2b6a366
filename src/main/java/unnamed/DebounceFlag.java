/*
 * Static flag that suppressBriefly sets true and a Handler clears 3000 ms later on the calling
 * thread's Looper; other code reads isSuppressed directly.
 */
package unnamed;

import android.os.Handler;

public class DebounceFlag {

    public static boolean isSuppressed = false;

    public static void suppressBriefly() {
        isSuppressed = true;
        try {
            // new Handler() needs a Looper on the calling thread; if it throws, no reset is posted
            // and the flag stays true. Repeated calls do not extend the window, because the
            // earliest posted reset clears it.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isSuppressed = false;
                }
            }, 3000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
