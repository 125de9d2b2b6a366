package unnamed;

public class LogHelper {
    private static com.airbnb.lottie.i logger = new LottieLogger();

    public static void debug(String tag) {
        logger.b(tag);
    }

    public static void warn(String tag, Throwable throwable) {
        logger.a(tag, throwable);
    }

    public static void info(String message) {
        logger.d(message);
    }

    public static void error(String tag, Throwable throwable) {
        logger.c(tag, throwable);
    }

}
