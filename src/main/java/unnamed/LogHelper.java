package unnamed;

public class LogHelper {
    private static com.airbnb.lottie.LottieLogger logger = new com.airbnb.lottie.utils.LogcatLogger();

    public static void debug(String tag) {
        logger.debug(tag);
    }

    public static void warn(String tag, Throwable throwable) {
        logger.debug(tag, throwable);
    }

    public static void info(String message) {
        logger.warning(message);
    }

    public static void error(String tag, Throwable throwable) {
        logger.warning(tag, throwable);
    }

}
