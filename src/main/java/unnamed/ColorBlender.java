/*
 * Blends two ARGB colors in linear light: the RGB channels are decoded from sRGB, mixed by ratio
 * and encoded again, while alpha is mixed directly.
 */
package unnamed;

public class ColorBlender {
    /**
     * sRGB decoding of a 0..1 channel uses a linear segment up to 0.04045 and a 2.4 power curve
     * above it.
     */
    private static float linearize(float ratio) {
        if (ratio <= 0.04045f) {
            return ratio / 12.92f;
        } else {
            return (float) Math.pow((ratio + 0.055f) / 1.055f, 2.4f);
        }
    }

    /**
     * Inverse of linearize, with the break at 0.0031308.
     */
    private static float delinearize(float ratio) {
        if (ratio <= 0.0031308f) {
            return 12.92f * ratio;
        } else {
            return
                    (float)
                            (1.055f * Math.pow(ratio, 1 / 2.4f) - 0.055f);
        }
    }

    public static int blendColors(float ratio, int color1, int color2) {
        if (color1 == color2) {
            return color1;
        }

        float a1 = ((color1 >> 24) & 0xff) / 255.0f;
        float r1 = linearize(((color1 >> 16) & 0xff) / 255.0f);
        float g1 = linearize(((color1 >> 8) & 0xff) / 255.0f);
        float b1 = linearize((color1 & 0xff) / 255.0f);

        float a2 = ((color2 >> 24) & 0xff) / 255.0f;
        float r2 = linearize(((color2 >> 16) & 0xff) / 255.0f);
        float g2 = linearize(((color2 >> 8) & 0xff) / 255.0f);
        float b2 = linearize((color2 & 0xff) / 255.0f);

        // Example: black and white at ratio 0.5 give linear 0.5, which encodes back to about
        // 0.735, so 188 per channel rather than 128.
        float r = r1 + (r2 - r1) * ratio;
        float g = g1 + (g2 - g1) * ratio;
        float b = b1 + (b2 - b1) * ratio;
        float a = a1 + (a2 - a1) * ratio;

        r = delinearize(r);
        g = delinearize(g);
        b = delinearize(b);

        r *= 255.0f;
        g *= 255.0f;
        b *= 255.0f;
        a *= 255.0f;

        // With ratio between 0 and 1, each rounded channel stays in 0..255 and fills its own byte.
        return Math.round(a) << 24 | Math.round(r) << 16 | Math.round(g) << 8 | Math.round(b);
    }
}
