/*
 * Builds a Lottie FontCharacter from one JSON object and accepts its fields in any order. ch
 * supplies the character, size and w two numbers, style and fFamily two strings, and data a nested
 * object whose shapes list is parsed entry by entry through AnimationElementParser. Keys that are
 * not recognised at either level go to the default branch.
 */
package unnamed;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class TextDocumentParser {
    /**
     * The index order here fixes the switch cases below (ch is 0, data is 5), so reordering these
     * names means renumbering the cases.
     */
    private static final JsonReader.Options NAMES = JsonReader.Options.of(
            "ch", "size", "w", "style", "fFamily", "data");
    private static final JsonReader.Options SHAPES_KEY = JsonReader.Options.of("shapes");

    static com.airbnb.lottie.model.FontCharacter parse(JsonReader reader, com.airbnb.lottie.LottieComposition composition)
            throws IOException {
        List<com.airbnb.lottie.model.content.ShapeGroup> shapes = new ArrayList<>();
        // Fields absent from the JSON keep these defaults; for example, a character with no w gets
        // width 0.
        double size = 0;
        double width = 0;
        String style = null;
        String fontFamily = null;
        char character = '\0';
        reader.q();
        while (reader.y()) {
            switch (reader.selectName(NAMES)) {
                case 0:
                    // Only the first character is kept, and an empty ch string makes charAt throw
                    // StringIndexOutOfBoundsException.
                    character = reader.V().charAt(0);
                    break;
                case 1:
                    size = reader.D();
                    break;
                case 2:
                    width = reader.D();
                    break;
                case 3:
                    style = reader.V();
                    break;
                case 4:
                    fontFamily = reader.V();
                    break;
                case 5:
                    reader.q();
                    while (reader.y()) {
                        switch (reader.selectName(SHAPES_KEY)) {
                            case 0:
                                reader.j();
                                while (reader.y()) {
                                    // Each entry is cast to ShapeGroup, so an entry that parses to
                                    // another type throws ClassCastException.
                                    shapes.add(
                                            (com.airbnb.lottie.model.content.ShapeGroup) AnimationElementParser.parse(reader, composition));
                                }
                                reader.u();
                                break;
                            default:
                                reader.f0();
                                reader.g0();
                                break;
                        }
                    }
                    reader.w();
                    break;
                default:
                    reader.f0();
                    reader.g0();
                    break;
            }
        }
        reader.w();
        return new com.airbnb.lottie.model.FontCharacter(shapes, character, size, width, style, fontFamily);
    }
}
