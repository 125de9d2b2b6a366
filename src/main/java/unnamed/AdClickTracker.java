package unnamed;

/**
 * Counts the ad clicks of this process (banner and interstitial managers report theirs here).
 */
public class AdClickTracker {
    private static int clickCount;

    public static void onAdClicked() {
        clickCount++;
    }
}
