/*
 * Reads one keyframed property from a Lottie JSON stream and wraps the parsed list in the
 * animation or animatable type named by each method's return type. Every method defers to
 * KeyframeListUtils.parseList with a value parser. They differ only in that parser, in the
 * wrapper, and in the scale passed. Values in dp are scaled by CanvasUtils.dpScale(); the others
 * use a scale of 1.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;
import java.util.List;

public class LottieParsers {

    /**
     * The scale is forwarded unchanged, and the list may be null, as the annotation allows.
     */
    @Nullable
    private static <T> List<Keyframe<T>> parseKeyframes(JsonReader reader, float scale, LottieComposition composition, ValueParser<T> valueParser) throws IOException {
        return KeyframeListUtils.parseList(reader, composition, scale, valueParser);
    }

    @Nullable
    private static <T> List<Keyframe<T>> parseKeyframesAtScale(JsonReader reader, LottieComposition composition, ValueParser<T> valueParser)
            throws IOException {
        // A fixed scale of 1 leaves values exactly as read, with no screen-density adjustment.
        return KeyframeListUtils.parseList(reader, composition, 1f, valueParser);
    }

    /**
     * Integer keyframes read by IntegerParser, unscaled.
     */
    static IntegerKeyframeAnimation parseFloatValue(JsonReader reader, LottieComposition composition) throws IOException {
        return new IntegerKeyframeAnimation(parseKeyframesAtScale(reader, composition, IntegerParser.INSTANCE));
    }

    static DocumentKeyframeAnimation parseShapeValue(JsonReader reader, LottieComposition composition) throws IOException {
        return new DocumentKeyframeAnimation(parseKeyframesAtScale(reader, composition, DocumentDataParser.INSTANCE));
    }

    public static  AnimatableFloatValue parseAnimatable(JsonReader reader, LottieComposition composition) throws IOException {
        // Defaults to dp scaling.
        return parseAnimatableWithScale(reader, composition, true);
    }

    public static AnimatableFloatValue parseAnimatableWithScale(JsonReader reader, LottieComposition composition, boolean isDp) throws IOException {
        // With isDp true, each value is multiplied by CanvasUtils.dpScale(); with false, values
        // are kept as read.
        return new AnimatableFloatValue(parseKeyframes(reader, isDp ? CanvasUtils.dpScale() : 1f, composition, FloatParser.INSTANCE));
    }

    static ShapeKeyframeProvider parseIntegerValue(JsonReader reader, LottieComposition composition, int points)
            throws IOException {
        // points is forwarded to the GradientColorParser constructor for every keyframe in the
        // list.
        return new ShapeKeyframeProvider(parseKeyframesAtScale(reader, composition, new GradientColorParser(points)));
    }

    static IntegerKeyframeProvider parseColorValue(JsonReader reader, LottieComposition composition) throws IOException {
        return new IntegerKeyframeProvider(parseKeyframesAtScale(reader, composition, ColorParser.INSTANCE));
    }

    /**
     * Dp-scaled, unlike the integer, color, vector and document readers.
     */
    static AnimatableScalarValue parseTextValue(JsonReader reader, LottieComposition composition) throws IOException {
        return new AnimatableScalarValue(
                parseKeyframes(reader, CanvasUtils.dpScale(), composition, ScalarParser.INSTANCE));
    }

    static VectorKeyframeProvider parseVectorValue(JsonReader reader, LottieComposition composition) throws IOException {
        return new VectorKeyframeProvider(parseKeyframesAtScale(reader, composition, VectorParser.INSTANCE));
    }

    static MaskAnimatableValue parseMaskValue(JsonReader reader, LottieComposition composition) throws IOException {
        // Mask values are dp-scaled too.
        return new MaskAnimatableValue(parseKeyframes(reader, CanvasUtils.dpScale(), composition, MaskParser.INSTANCE));
    }

}
