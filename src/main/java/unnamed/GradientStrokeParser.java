package unnamed;

import com.airbnb.lottie.model.content.GradientType;
import com.airbnb.lottie.model.content.ShapeStroke;
import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class GradientStrokeParser {

    private static JsonReader.Options ShapeStrokeKeys = JsonReader.Options.of("nm", "g", "o", "t", "s", "e", "w", "lc", "lj", "ml", "hd", "d");
    private static final JsonReader.Options AnimatableKeys = JsonReader.Options.of("p", "k");
    private static final JsonReader.Options NameValueKeys = JsonReader.Options.of("n", "v");

    static com.airbnb.lottie.model.content.GradientStroke parse(JsonReader reader, com.airbnb.lottie.LottieComposition composition) throws IOException {
        List<AnimatableFloatValue> dashPatternValues = new ArrayList<>();
        String name = null;
        GradientType gradientType = null;
        ShapeKeyframeProvider gradientColorAnimatable = null;
        IntegerKeyframeProvider opacityAnimatable = null;
        AnimatableScalarValue startPointAnimatable = null;
        AnimatableScalarValue endPointAnimatable = null;
        AnimatableFloatValue widthAnimatable = null;
        ShapeStroke.LineCapType lineCapType = null;
        ShapeStroke.LineJoinType lineJoinType = null;
        float miterLimit = 0f;
        AnimatableFloatValue dashOffset = null;
        boolean hidden = false;

        while (reader.y()) {
            switch (reader.selectName(ShapeStrokeKeys)) {
                case 0:
                    name = reader.V();
                    break;
                case 1:
                    int numStops = -1;
                    reader.q();
                    while (reader.y()) {
                        switch (reader.selectName(AnimatableKeys)) {
                            case 0:
                                numStops = reader.L();
                                break;
                            case 1:
                                gradientColorAnimatable = LottieParsers.parseIntegerValue(reader, composition, numStops);
                                break;
                            default:
                                reader.f0();
                                reader.g0();
                        }
                    }
                    reader.w();
                    break;

                case 2:
                    opacityAnimatable = LottieParsers.parseColorValue(reader, composition);
                    break;

                case 3:
                    gradientType = reader.L() == 1 ? GradientType.LINEAR : GradientType.RADIAL;
                    break;
                case 4:
                    startPointAnimatable = LottieParsers.parseTextValue(reader, composition);
                    break;
                case 5:
                    endPointAnimatable = LottieParsers.parseTextValue(reader, composition);
                    break;
                case 6:
                    widthAnimatable = LottieParsers.parseAnimatable(reader, composition);
                    break;
                case 7:
                    lineCapType = ShapeStroke.LineCapType.values()[reader.L() - 1];
                    break;
                case 8:
                    lineJoinType = ShapeStroke.LineJoinType.values()[reader.L() - 1];
                    break;
                case 9:
                    miterLimit = (float) reader.D();
                    break;
                case 10:
                    hidden = reader.A();
                    break;
                case 11:
                    reader.j();
                    while (reader.y()) {
                        reader.q();
                        String n = null;
                        AnimatableFloatValue val = null;
                        while (reader.y()) {
                            switch (reader.selectName(NameValueKeys)) {
                                case 0:
                                    n = reader.V();
                                    break;
                                case 1:
                                    val = LottieParsers.parseAnimatable(reader, composition);
                                    break;
                                default:
                                    reader.f0();
                                    reader.g0();
                            }
                        }
                        reader.w();
                        switch (n) {
                            case "o":
                                dashOffset = val;
                                break;
                            case "d":
                            case "g":
                                composition.t(true);
                                dashPatternValues.add(val);
                                break;
                        }
                    }
                    reader.u();
                    if (dashPatternValues.size() == 1) {
                        dashPatternValues.add(dashPatternValues.get(0));
                    }
                    break;
                default:
                    reader.f0();
                    reader.g0();
            }
        }
        return new com.airbnb.lottie.model.content.GradientStroke(name, gradientType, gradientColorAnimatable, opacityAnimatable, startPointAnimatable,
                endPointAnimatable, widthAnimatable, lineCapType, lineJoinType, miterLimit, dashPatternValues, dashOffset, hidden);

    }
}
