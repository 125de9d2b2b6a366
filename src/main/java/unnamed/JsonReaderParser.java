package unnamed;

import android.util.JsonReader;

/**
 * An implementation of {@link JsonReaders.ValueParser} that simply calls
 * {@link JsonReaders#readValue}.
 */
final class JsonReaderParser implements JsonReaders.ValueParser {

    /**
     * Stateless, so one shared instance serves all callers.
     */
    private static final JsonReaderParser INSTANCE = new JsonReaderParser();

    private JsonReaderParser() {
    }

    public static JsonReaders.ValueParser getInstance() {
        return INSTANCE;
    }

    @Override
    public Object parse(JsonReader reader) {
        try {
            return JsonReaders.readValue(reader);
        } catch (Throwable thrown) {
            // Whatever readValue throws, checked or not, leaves unwrapped. sneakyThrow always
            // throws, so this throw is never reached.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any exception, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
