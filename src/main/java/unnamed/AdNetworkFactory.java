package unnamed;

/**
 * The ad layer's event sink (AppBootstrap installs FirebaseHelper::logEvent); the reward loader
 * reports its steps through it.
 */
public interface AdNetworkFactory {
    void logEvent(String event, String value);
}
