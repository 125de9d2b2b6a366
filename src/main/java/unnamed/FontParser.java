package unnamed;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

class FontParser {

    private static final JsonReader.a_2 NAMES = JsonReader.a_2.a("fFamily", "fName", "fStyle", "ascent");

    static com.airbnb.lottie.model.b parse(JsonReader reader) throws IOException {
        String family = null;
        String name = null;
        String style = null;
        float ascent = 0f;

        reader.q();
        while (reader.y()) {
            switch (reader.e0(NAMES)) {
                case 0: family = reader.V(); break;
                case 1: name = reader.V(); break;
                case 2: style =  reader.V(); break;
                case 3: ascent = (float) reader.D(); break;
                default:
                    reader.f0();
                    reader.g0();
            }
        }
        reader.w();
        return new com.airbnb.lottie.model.b(family, name, style, ascent);
    }
}
