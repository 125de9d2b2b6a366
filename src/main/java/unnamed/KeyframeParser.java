/*
 * Reads one Lottie keyframe from a JsonReader, either as a bare value or as a keyframe object with
 * a frame, start and end values, easing control points and path tangents. For keyframe objects,
 * the two easing points become an Interpolator, reused from a static cache keyed by a hash of the
 * clamped points. The cache holds weak references, so an entry can come back empty and is then
 * rebuilt and stored again. Hold keyframes get the shared linear interpolator and an end value
 * equal to the start value.
 */
package unnamed;

import android.graphics.PointF;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;
import androidx.collection.SparseArrayCompat;
import androidx.core.view.animation.PathInterpolatorCompat;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;
import java.lang.ref.WeakReference;

class KeyframeParser {
    /**
     * Order matters: selectName returns the index in this list, and the switch in
     * parseBezierKeyframe matches on those indexes.
     */
    static JsonReader.Options jsonNames = JsonReader.Options.of(
            "t",
            "s",
            "e",
            "o",
            "i",
            "h",
            "to",
            "ti"
    );
    private static final Interpolator LINEAR_INTERPOLATOR = new LinearInterpolator();

    /**
     * Created lazily by getInterpolatorCache; lookups and writes take the class lock.
     */
    private static SparseArrayCompat<WeakReference<Interpolator>> interpolatorCache;

    /**
     * Interpolators are cached by a hash of their control points. The values are weak references
     * so that an interpolator that isn't used elsewhere gets garbage collected and is recreated
     * when it is needed again.
     */
    private @Nullable
    static WeakReference<Interpolator> getCachedInterpolator(int hash) {
        synchronized (KeyframeParser.class) {
            return getInterpolatorCache().get(hash);
        }
    }

    /**
     * When the flag is false, the whole value is read by valueParser and wrapped as a Keyframe
     * with no frame or interpolation data.
     */
    static <T> Keyframe<T> parse(JsonReader reader, LottieComposition composition, float scale, ValueParser<T> valueParser, boolean shouldParseHold) throws IOException {
        if (shouldParseHold) {
            return parseBezierKeyframe(composition, reader, scale, valueParser);
        } else {
            return parseValueKeyframe(reader, scale, valueParser);
        }
    }

    private static <T> Keyframe<T> parseBezierKeyframe(
            LottieComposition composition,
            JsonReader reader,
            float scale,
            ValueParser<T> valueParser) throws IOException {
        T startValue = null;
        T endValue = null;

        Interpolator interpolator = null;

        PointF cp1 = null;
        PointF cp2 = null;

        float startFrame = 0f;

        PointF pathCp1 = null;
        PointF pathCp2 = null;

        boolean hold = false;

        reader.beginObject();
        while (reader.hasNext()) {
            switch (reader.selectName(jsonNames)) {
                case 0:
                    startFrame = (float) reader.nextDouble();
                    break;
                case 1:
                    startValue = valueParser.parse(reader, scale);
                    break;
                case 2:
                    endValue = valueParser.parse(reader, scale);
                    break;
                case 3:
                    cp1 = JsonValueParser.readPoint(reader, scale);
                    break;
                case 4:
                    cp2 = JsonValueParser.readPoint(reader, scale);
                    break;
                case 5:
                    // Only the integer 1 marks a hold keyframe; 0 or any other number does not.
                    hold = reader.nextInt() == 1;
                    break;
                case 6:
                    pathCp1 = JsonValueParser.readPoint(reader, scale);
                    break;
                case 7:
                    pathCp2 = JsonValueParser.readPoint(reader, scale);
                    break;
                default:
                    reader.skipValue();
            }
        }
        reader.endObject();

        // Hold takes priority over control points, so a held keyframe ignores any o and i values
        // it was given.
        if (hold) {
            interpolator = LINEAR_INTERPOLATOR;
            endValue = startValue;
        } else if (cp1 != null && cp2 != null) {
            // x is clamped to plus or minus scale and y to plus or minus 100 before hashing. With
            // scale 2, a cp1.x of 3.5 becomes 2, so points that differ only outside these ranges
            // share one cache entry.
            cp1.x = ClampUtils.clamp(cp1.x, -scale, scale);
            cp1.y = ClampUtils.clamp(cp1.y, -100f, 100f);
            cp2.x = ClampUtils.clamp(cp2.x, -scale, scale);
            cp2.y = ClampUtils.clamp(cp2.y, -100f, 100f);
            int hash = CanvasUtils.computeHash(cp1.x, cp1.y, cp2.x, cp2.y);
            WeakReference<Interpolator> interpolatorRef = getCachedInterpolator(hash);
            if (interpolatorRef != null) {
                interpolator = interpolatorRef.get();
            }
            // Rebuilds in both cases: no entry exists for the hash, or the entry's interpolator
            // has been collected.
            if (interpolatorRef == null || interpolator == null) {
                // Scale the control points down before creating the path interpolator.
                cp1.x /= scale;
                cp1.y /= scale;
                cp2.x /= scale;
                cp2.y /= scale;
                try {
                    // Example: with scale 2 and a clamped cp1 of (1, 0.5), the interpolator
                    // receives (0.5, 0.25).
                    interpolator = PathInterpolatorCompat.create(cp1.x, cp1.y, cp2.x, cp2.y);
                } catch (IllegalArgumentException e) {
                    // When the path loops back on itself, retry with clamped x values;
                    // otherwise fall back to a linear interpolator.
                    if (e.getMessage().equals("The Path cannot loop back on itself.")) {
                        // Limits the first x to at most 1 and the second x to at least 0. If this
                        // retry also throws, the exception propagates to the caller.
                        interpolator = PathInterpolatorCompat.create(Math.min(cp1.x, 1f), cp1.y, Math.max(cp2.x, 0.0f), cp2.y);
                    } else {
                        interpolator = new LinearInterpolator();
                    }
                }
                try {
                    // Stored under the hash computed before the points were divided by scale,
                    // which is the same key the lookup above used.
                    cacheInterpolator(hash, new WeakReference<>(interpolator));
                } catch (ArrayIndexOutOfBoundsException e) {
                    // A failure to cache the interpolator is ignored.
                }
            }
        } else {
            // If either control point is missing, the keyframe falls back to the shared linear
            // interpolator.
            interpolator = LINEAR_INTERPOLATOR;
        }

        // The end frame argument is null. The path tangents are assigned directly to the fields
        // afterwards.
        Keyframe<T> keyframe = new Keyframe<>(composition, startValue, endValue, interpolator,
                startFrame, null);
        keyframe.pathCp1 = pathCp1;
        keyframe.pathCp2 = pathCp2;
        return keyframe;
    }

    private static <T> Keyframe<T> parseValueKeyframe(JsonReader reader, float scale, ValueParser<T> valueParser) throws IOException {
        T value = valueParser.parse(reader, scale);
        return new Keyframe<>(value);
    }

    /**
     * Its only caller runs it inside the class lock, so the lazy creation happens under that lock.
     */
    private static SparseArrayCompat<WeakReference<Interpolator>> getInterpolatorCache() {
        if (interpolatorCache == null) {
            interpolatorCache = new SparseArrayCompat<>();
        }
        return interpolatorCache;
    }

    private static void cacheInterpolator(int hash, WeakReference<Interpolator> interpolator) {
        synchronized (KeyframeParser.class) {
            // Uses the field directly; it already exists because getCachedInterpolator runs
            // earlier on the same path.
            interpolatorCache.put(hash, interpolator);
        }
    }
}
