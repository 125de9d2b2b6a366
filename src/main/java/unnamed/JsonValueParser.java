package unnamed;

import android.graphics.Color;
import android.graphics.PointF;

import androidx.annotation.ColorInt;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class JsonValueParser {

  private static final JsonReader.Options POINT_KEYS = JsonReader.Options.of("x", "y");

  private static PointF readPointFromArray(JsonReader reader, float scale) throws IOException {
    reader.j();

    float xPos = (float) reader.D();
    float yPos = (float) reader.D();

    // Skip any values after the first two.
    while (reader.c0() != JsonReader.Token.END_ARRAY) {
      reader.g0();
    }
    reader.u();

    return new PointF(xPos * scale, yPos * scale);
  }

  private static PointF readPointFromNumbers(JsonReader reader, float scale) throws IOException {
    float x = (float) reader.D();
    float y = (float) reader.D();
    while (reader.y()) {
      // Consume any values after the first two.
      reader.g0();
    }
    return new PointF(x * scale, y * scale);
  }

  private static PointF readPointFromObject(JsonReader reader, float scale) throws IOException {
    reader.q();
    float x = 0;
    float y = 0;
    while (reader.y()) {
      switch (reader.e0(POINT_KEYS)) {
        case 0:
          x = readFloatValue(reader);
          break;
        case 1:
          y = readFloatValue(reader);
          break;
        default:
          reader.f0();
          reader.g0();
      }
    }
    reader.w();
    return new PointF(x * scale, y * scale);
  }

  @ColorInt
  static int readColor(JsonReader reader)
      throws IOException {
    reader.j();
    int r = (int) (reader.D() * 255);
    int g = (int) (reader.D() * 255);
    int b = (int) (reader.D() * 255);
    while (reader.y()) {
      reader.g0();
    }
    reader.u();
    return Color.argb(255, r, g, b);
  }

  static PointF readPoint(JsonReader reader, float scale)
      throws IOException {
    switch (reader.c0()) {
      case NUMBER:
        return readPointFromNumbers(reader, scale);
      case BEGIN_ARRAY:
        return readPointFromArray(reader, scale);
      case BEGIN_OBJECT:
        return readPointFromObject(reader, scale);
      default:
        throw new IllegalArgumentException("Unknown point starts with " + reader.c0());
    }
  }

  static List<PointF> readPoints(JsonReader reader, float scale)
      throws IOException {
    List<PointF> points = new ArrayList<>();

    reader.j();
    while (reader.c0() == JsonReader.Token.BEGIN_ARRAY) {
      reader.j();
      points.add(readPoint(reader, scale));
      reader.u();
    }
    reader.u();
    return points;
  }

  static float readFloatValue(JsonReader reader) throws IOException {
    JsonReader.Token token = reader.c0();
    switch (token) {
      case NUMBER:
        return (float) reader.D();
      case BEGIN_ARRAY:
        reader.j();
        float val = (float) reader.D();
        while (reader.y()) {
          reader.g0();
        }
        reader.u();
        return val;
      default:
        throw new IllegalArgumentException("Unknown value for token of type " + token);
    }
  }
}
