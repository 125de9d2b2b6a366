package unnamed;

/**
 * Installed into com.torsavia.adcool.AdManager by AppBootstrap; AdManager.isAvailable() returns
 * what it answers (true once ads have been removed by a purchase).
 */
public interface AdAvailabilityChecker {
    boolean check();
}
