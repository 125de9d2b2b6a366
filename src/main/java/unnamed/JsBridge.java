package unnamed;

/**
 * What the pages' script bridge leaves for the video detection: the cookie a content page's
 * script handed over (CoreService sends it with its request for that page), and the url a
 * page's script is about to open (VideoWebChromeClient holds back its own script meanwhile).
 */
public class JsBridge {
    public static String cookie = "";
    public static String pendingUrl = "";
}
