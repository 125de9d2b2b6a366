/*
 * Gson adapter that writes java.sql.Date values as text in the pattern "MMM d, yyyy" and parses
 * them back. FACTORY returns a new adapter only for that exact class. JSON null maps to Java null
 * and back, and the time of day is dropped both ways.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.sql.Date;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public final class SqlDateTypeAdapter extends TypeAdapter<Date> {
    public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
        @Override // TypeAdapterFactory
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            // Returning null lets Gson try other factories for every other type, java.util.Date
            // included.
            if (type.getRawType() != Date.class) {
                return null;
            }
            return (TypeAdapter<T>) new SqlDateTypeAdapter();
        }
    };
    /**
     * Built without a locale, so month names follow the default locale for both writing and
     * reading.
     */
    private final DateFormat dateFormat = new SimpleDateFormat("MMM d, yyyy");

    /**
     * Synchronized because calls share one SimpleDateFormat, which is not thread-safe. Text that
     * does not match the pattern becomes a JsonSyntaxException.
     */
    @Override // TypeAdapter
    public synchronized Date read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        try {
            long utilDate = this.dateFormat.parse(in.nextString()).getTime();
            return new Date(utilDate);
        } catch (ParseException e) {
            throw new JsonSyntaxException(e);
        }
    }

    @Override // TypeAdapter
    public synchronized void write(JsonWriter out, Date value) throws IOException {
        out.value(value == null ? null : this.dateFormat.format(value));
    }
}
