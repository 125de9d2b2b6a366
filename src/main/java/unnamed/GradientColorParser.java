/*
 * Reads a flat list of numbers into a GradientColor. The first colorStopCount groups of four give
 * a stop position plus red, green and blue in 0..1, and any numbers after them are
 * position/opacity pairs. parse builds opaque colors first, then addOpacityStops replaces each
 * color's alpha.
 */
package unnamed;

import android.graphics.Color;

import androidx.annotation.IntRange;

import com.airbnb.lottie.model.content.GradientColor;
import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GradientColorParser implements ValueParser<GradientColor> {

  /**
   * Number of color stops. A value of -1 is replaced during parse by the list length divided by 4,
   * and that count is kept for later calls.
   */
  private int colorStopCount;

  public GradientColorParser(int colorPoints) {
    this.colorStopCount = colorPoints;
  }

  private void addOpacityStops(GradientColor gradientColor, List<Float> array) {
    // Opacity pairs start right after the four numbers of each color stop. For example, 2 stops in
    // 12 numbers give startIndex 8 and two pairs.
    int startIndex = colorStopCount * 4;
    if (array.size() <= startIndex) {
      return;
    }
    int opacityStops = (array.size() - startIndex) / 2;
    double[] positions = new double[opacityStops];
    double[] opacities = new double[opacityStops];

    int opacityIndex = 0;
    for (int i = startIndex; i < array.size(); i++) {
      // startIndex is a multiple of 4, so even indices hold positions and odd ones hold the
      // opacity of the same pair.
      if (i % 2 == 0) {
        positions[opacityIndex] = array.get(i);
      } else {
        opacities[opacityIndex] = array.get(i);
        opacityIndex++;
      }
    }

    for (int i = 0; i < gradientColor.c(); i++) {
      int color = gradientColor.a()[i];
      int alpha = interpolateOpacity(gradientColor.b()[i], positions, opacities);
      gradientColor.a()[i] = Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }
  }

  @IntRange(from = 0L, to = 255L)
  private int interpolateOpacity(double position, double[] positions, double[] opacities) {
    for (int i = 1; i < positions.length; i++) {
      double lastPosition = positions[i - 1];
      double thisPosition = positions[i];
      if (positions[i] >= position) {
        // Progress is the share of the way from the previous position to this one: 0.25 between 0
        // and 0.5 gives 0.5. The lerp result is scaled by 255 and truncated.
        double progress = (position - lastPosition) / (thisPosition - lastPosition);
        return (int) (255 * InterpolationUtils.lerp(opacities[i - 1], opacities[i], progress));
      }
    }
    // Past the last opacity position, the last opacity is used.
    return (int) (255 * opacities[opacities.length - 1]);
  }

  @Override
  public GradientColor parse(JsonReader reader, float scale) throws IOException {
    List<Float> array = new ArrayList<>();

    // The numbers may come wrapped in an array.
    boolean isArray = reader.c0()== JsonReader.Token.BEGIN_ARRAY;
    if (isArray) {
      reader.j();
    }
    while (reader.y()) {
      array.add((float) reader.D());
    }
    if (isArray) {
      reader.u();
    }

    if (colorStopCount == -1) {
      colorStopCount = array.size() / 4;
    }

    // r, g and b carry over between loop passes until the fourth value of a group completes the
    // color, which at this point always has alpha 255.
    int r = 0;
    int g = 0;
    int b = 0;
    float[] positions = new float[colorStopCount];
    int[] colors = new int[colorStopCount];
    for (int i = 0; i < colorStopCount * 4; i++) {
      int colorIndex = i / 4;
      double value = array.get(i);
      switch (i % 4) {
        case 0:
          positions[colorIndex] = (float) value;
          break;
        case 1:
          r = (int) (value * 255);
          break;
        case 2:
          g = (int) (value * 255);
          break;
        case 3:
          b = (int) (value * 255);
          colors[colorIndex] = Color.argb(255, r, g, b);
          break;
      }
    }

    GradientColor gradientColor = new GradientColor(positions, colors);
    addOpacityStops(gradientColor, array);
    return gradientColor;
  }
}
