/*
 * Reads one gradient fill object from a Lottie JSON stream into local variables, then passes them
 * as the arguments of a GradientFill. Each key is matched to its index in NAMES, and any key not
 * listed there is skipped. The "g" entry holds a nested object: its "p" count must come before its
 * "k" entry, because the color parser receives the count as it stands when "k" is read. The last
 * two GradientFill arguments are null on every parse.
 */
package unnamed;

import android.graphics.Path;

import com.airbnb.lottie.model.content.GradientFill;
import com.airbnb.lottie.model.content.GradientType;
import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

class GradientFillParser {
  private static final JsonReader.Options NAMES = JsonReader.Options.of(
      "nm",
      "g",
      "o",
      "t",
      "s",
      "e",
      "r",
      "hd"
  );

  private static final JsonReader.Options POINTS_KEYS = JsonReader.Options.of(
      "p",
      "k"
  );

  static GradientFill parse(JsonReader reader, com.airbnb.lottie.d composition)
      throws IOException {
    String name = null;
    ShapeKeyframeProvider color = null;
    IntegerKeyframeProvider opacity = null;
    GradientType gradientType = null;
    AnimatableScalarValue startPoint = null;
    AnimatableScalarValue endPoint = null;
    Path.FillType fillType = Path.FillType.WINDING;
    boolean hidden = false;

    while (reader.y()) {
      switch (reader.e0(NAMES)) {
        case 0:
          name = reader.V();
          break;
        case 1: {
          // Stays -1 when "p" is missing or comes after "k", and -1 is then the count handed to
          // the color parser.
          int numColors = -1;
          reader.q();
          while (reader.y()) {
            switch (reader.e0(POINTS_KEYS)) {
              case 0:
                numColors = reader.L();
                break;
              case 1:
                color = LottieParsers.g(reader, composition, numColors);
                break;
              default:
                reader.f0();
                reader.g0();
            }
          }
          reader.w();
          break;
        }
        case 2:
          opacity = LottieParsers.h(reader, composition);
          break;
        // "t"
        case 3:
          // Only the value 1 gives LINEAR; any other integer, such as 2, gives RADIAL. When "t" is
          // absent the type stays null.
          gradientType = reader.L() == 1 ? GradientType.LINEAR : GradientType.RADIAL;
          break;
        case 4:
          startPoint = LottieParsers.i(reader, composition);
          break;
        case 5:
          endPoint = LottieParsers.i(reader, composition);
          break;
        case 6:
          // 1 gives WINDING and any other value gives EVEN_ODD; without an "r" key the WINDING
          // default set above is kept.
          fillType = reader.L() == 1 ? Path.FillType.WINDING : Path.FillType.EVEN_ODD;
          break;
        case 7:
          hidden = reader.A();
          break;
        default:
          reader.f0();
          reader.g0();
      }
    }

    return new GradientFill(
        name,
        gradientType,
        fillType,
        color,
        opacity,
        startPoint,
        endPoint,
        null,
        null,
        hidden);
  }
}
