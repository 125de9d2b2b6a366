/*
 * Reads one trim-path object from Lottie JSON by matching each key against NAMES and filling
 * start, end, offset, name, type and hidden. Unknown keys go to the default branch, and a
 * ShapeTrimPath is built from whatever was read. An absent key leaves its value null, or false for
 * hidden.
 */
package unnamed;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.model.content.ShapeTrimPath;
import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

class ShapeTrimPathParser {
  /**
   * Each name's position in this list is the case number it selects below, so reordering names
   * requires reordering the cases.
   */
  private static JsonReader.Options NAMES = JsonReader.Options.of(
      "s", // 0
      "e", // 1
      "o", // 2
      "nm", // 3
      "m", // 4
      "hd" // 5
  );
  static ShapeTrimPath parse(JsonReader reader, LottieComposition composition) throws IOException {
    String name = null;
    ShapeTrimPath.Type type = null;
    AnimatableFloatValue start = null;
    AnimatableFloatValue end = null;
    AnimatableFloatValue offset = null;
    boolean hidden = false;

    while (reader.y()) {
      switch (reader.e0(NAMES)) {
        case 0:
          // Start, end and offset are all parsed with the same false flag.
          start = LottieParsers.parseAnimatableWithScale(reader, composition, false);
          break;
        case 1:
          end = LottieParsers.parseAnimatableWithScale(reader, composition, false);
          break;
        case 2:
          offset = LottieParsers.parseAnimatableWithScale(reader, composition, false);
          break;
        case 3:
          name = reader.V();
          break;
        case 4:
          type = ShapeTrimPath.Type.forId(reader.L());
          break;
        case 5:
          hidden = reader.A();
          break;
        default:
          reader.g0();
      }
    }
    return new ShapeTrimPath(name, type, start, end, offset, hidden);
  }
}
