package unnamed;

import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.sql.Date;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public final class SqlDateTypeAdapter extends com.google.gson.q_2<Date> {
    public static final com.google.gson.r FACTORY = new com.google.gson.r() {
        @Override // com.google.gson.r
        public <T> com.google.gson.q_2<T> a(com.google.gson.e gson, TypeKey<T> type) {
            if (type.getRawType() != Date.class) {
                return null;
            }
            return (com.google.gson.q_2<T>) new SqlDateTypeAdapter();
        }
    };
    private final DateFormat dateFormat = new SimpleDateFormat("MMM d, yyyy");

    @Override // com.google.gson.q_2
    public synchronized Date b(com.google.gson.stream.a_2 in) throws IOException {
        if (in.m0() == JsonToken.NULL) {
            in.i0();
            return null;
        }
        try {
            long utilDate = this.dateFormat.parse(in.k0()).getTime();
            return new Date(utilDate);
        } catch (ParseException e) {
            throw new JsonSyntaxException(e);
        }
    }

    @Override // com.google.gson.q_2
    public synchronized void d(com.google.gson.stream.b out, Date value) throws IOException {
        out.p0(value == null ? null : this.dateFormat.format(value));
    }
}
