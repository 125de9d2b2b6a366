/*
 * Parses a Lottie position property that is either a keyframed or static point under k, or
 * separate x and y float animations. parseSplitPath walks the object's fields and prefers k when
 * it is present. parseKeyframes turns k into a KeyframeList, built from either an array of
 * keyframes or a single point.
 */
package unnamed;

import android.graphics.PointF;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ShapeKeyframeParser {

    /**
     * Order matters: the e0 results 0, 1 and 2 in the switch below follow the order k, x, y.
     */
    private static JsonReader.Options namesKey = JsonReader.Options.of("k", "x", "y");

    static AnimatableValue<PointF, PointF> parseSplitPath(JsonReader reader, LottieComposition composition) throws IOException {
        KeyframeList keyframeAnimation = null;
        AnimatableFloatValue animatableFloatValueX = null;
        AnimatableFloatValue animatableFloatValueY = null;
        boolean hasExpression = false;
        reader.q();
        // Fields may come in any order; unknown names fall to default, where f0 and g0 are called
        // and the loop continues.
        while (reader.c0() != JsonReader.Token.END_OBJECT) {
            switch (reader.e0(namesKey)) {
                case 0: // k
                    keyframeAnimation = parseKeyframes(reader, composition);
                    break;
                case 1: // x
                    if (reader.c0() == JsonReader.Token.STRING) {
                        // A string here is not parsed into a value; the component stays null, and
                        // only the flag records it.
                        hasExpression = true;
                        reader.g0();
                    } else {
                        animatableFloatValueX = LottieParsers.parseAnimatable(reader, composition);
                    }
                    break;
                case 2: // y
                    if (reader.c0() == JsonReader.Token.STRING) {
                        hasExpression = true;
                        reader.g0();
                    } else {
                        animatableFloatValueY = LottieParsers.parseAnimatable(reader, composition);
                    }
                    break;
                default:
                    reader.f0();
                    reader.g0();
                    break;
            }
        }
        reader.w();
        // Sent once after the whole object has been read, however many of x and y were strings.
        if (hasExpression) {
            composition.a("Lottie doesn't support expressions.");
        }
        // A k entry wins even if x or y were also parsed; otherwise SplitPathKeyframe gets x and
        // y, either of which is null if it was absent or a string.
        if (keyframeAnimation != null) {
            return keyframeAnimation;
        }
        return new SplitPathKeyframe(animatableFloatValueX, animatableFloatValueY);
    }

    public static KeyframeList parseKeyframes(JsonReader reader, LottieComposition composition) throws IOException {
        List<Keyframe<PointF>> keyframes = new ArrayList<>();
        // Only a BEGIN_ARRAY token is read as a keyframe list; anything else is taken as one
        // static point.
        if (reader.c0() == JsonReader.Token.BEGIN_ARRAY) {
            reader.j();
            while (reader.y()) {
                keyframes.add(KeyframeParser.parseKeyframe(reader, composition));
            }
            reader.u();
            // The collected list goes through KeyframeListUtils.sortKeyframes before it is
            // wrapped, whatever order the JSON listed it in.
            KeyframeListUtils.sortKeyframes(keyframes);
        } else {
            // The point is read with CanvasUtils.getScale() and wrapped as the only keyframe.
            keyframes.add(new Keyframe<PointF>(JsonValueParser.readPoint(reader, CanvasUtils.getScale())));
        }
        return new KeyframeList(keyframes);
    }
}
