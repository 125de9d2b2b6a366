/*
 * Collects per-class encoders for JSON output and builds a DataEncoder that uses them. A class
 * maps either to an ObjectEncoder or to a ValueEncoder, never both, because each put method
 * removes the class from the other map. String, Boolean and Date start out as value encoders.
 * build() returns an encoder that, on every encode call, creates a JsonValueWriter over the
 * builder's two maps, the fallback and the null flag.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.google.firebase.encoders.DataEncoder;
import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.ValueEncoderContext;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public final class JsonEncoderBuilder implements ObjectEncoderConfig {
    /**
     * Default fallback: it fails the encode with an EncodingException that names the value's
     * class.
     */
    private static final ObjectEncoder<Object> FALLBACK_ENCODER = (value, context) -> {
        throw new EncodingException("Couldn't find encoder for type " + value.getClass().getCanonicalName());
    };
    /**
     * Strings and Booleans are handed straight to the context as single values.
     */
    private static final ValueEncoder<String> STRING_ENCODER = (value, context) -> context.add(value);
    private static final ValueEncoder<Boolean> BOOLEAN_ENCODER = (value, context) -> context.add(value);
    private static final DateEncoder DATE_ENCODER = new DateEncoder();
    /**
     * A class sits in at most one of these two maps, because each put removes it from the other.
     */
    private final Map<Class<?>, ObjectEncoder<?>> objectEncoders;
    private final Map<Class<?>, ValueEncoder<?>> valueEncoders;
    private ObjectEncoder<Object> fallbackEncoder;
    /**
     * Passed to every JsonValueWriter; false unless setIgnoreNullValues changes it.
     */
    private boolean ignoreNullValues;

    public JsonEncoderBuilder() {
        objectEncoders = new HashMap<>();
        valueEncoders = new HashMap<>();
        fallbackEncoder = FALLBACK_ENCODER;
        ignoreNullValues = false;

        // The defaults are value encoders, so a later putObjectEncoder for the same class replaces
        // them.
        putValueEncoder(String.class, STRING_ENCODER);
        putValueEncoder(Boolean.class, BOOLEAN_ENCODER);
        putValueEncoder(Date.class, DATE_ENCODER);
    }

    /**
     * ObjectEncoderConfig entry point used by configurators; a raw-typed route into
     * putObjectEncoder.
     */
    @Override
    @NonNull
    public ObjectEncoderConfig registerEncoder(
            @NonNull Class clazz, @NonNull ObjectEncoder encoder) {
        putObjectEncoder(clazz, encoder);
        return this;
    }

    @NonNull
    public DataEncoder build() {
        // The anonymous encoder reads the builder's fields on each call, so registrations made
        // after build() show up in later encodes.
        return new DataEncoder() {
            @Override
            public void encode(@NonNull Object value, @NonNull Writer writer) throws IOException {
                // A fresh writer for each call; the root value is added, then the writer is
                // closed.
                JsonValueWriter buffer = new JsonValueWriter(writer, objectEncoders, valueEncoders, fallbackEncoder, ignoreNullValues);
                buffer.add(value, false);
                buffer.close();
            }

            @Override
            public String encode(@NonNull Object value) {
                StringWriter out = new StringWriter();
                // An IOException is dropped and whatever was written before it is returned; a
                // StringWriter itself never throws on write.
                try {
                    encode(value, out);
                } catch (IOException e) { /* ignore */ }
                return out.toString();
            }
        };
    }

    /**
     * 配置JsonEncoderBuilder,任何从JsonEncoderBuilder创建的新的JSONEncoder都会使用配置
     *
     * @param configurator 配置路
     * @return 返回一个指向自身的JsonEncoderBuilder,用于以流畅的风格配置
     */
    @NonNull
    public JsonEncoderBuilder configure(@NonNull EncoderConfigurator configurator) {
        // Runs the configurator against this builder at once, so its registerEncoder calls land in
        // objectEncoders.
        configurator.configure(this);
        return this;
    }

    @NonNull
    public JsonEncoderBuilder setIgnoreNullValues(boolean ignoreNullValues) {
        this.ignoreNullValues = ignoreNullValues;
        return this;
    }

    @NonNull
    public <T> JsonEncoderBuilder putObjectEncoder(
            @NonNull Class<T> clazz, @NonNull ObjectEncoder<? super T> encoder) {
        // The latest put wins; for example, putObjectEncoder(Date.class, x) removes DATE_ENCODER
        // from valueEncoders.
        objectEncoders.put(clazz, encoder);
        valueEncoders.remove(clazz);
        return this;
    }

    @NonNull
    public <T> JsonEncoderBuilder putValueEncoder(
            @NonNull Class<T> clazz, @NonNull ValueEncoder<? super T> encoder) {
        valueEncoders.put(clazz, encoder);
        objectEncoders.remove(clazz);
        return this;
    }

    private static final class DateEncoder implements ValueEncoder<Date> {

        private static final DateFormat DATE_FORMAT;

        static {
            // Pinned to UTC, so the literal Z suffix matches the real offset; the output has
            // millisecond precision.
            DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
        }

        @Override
        public void encode(@NonNull Date date, @NonNull ValueEncoderContext valueWriter)
                throws IOException {
            // Dates are written as strings, not as numbers.
            valueWriter.add(DATE_FORMAT.format(date));
        }
    }
}
