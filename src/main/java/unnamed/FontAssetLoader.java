package unnamed;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

public class FontAssetLoader {
    private final com.airbnb.lottie.model.MutablePair<String> fontFamilyKey = new com.airbnb.lottie.model.MutablePair<>();
    private final Map<com.airbnb.lottie.model.MutablePair<String>, Typeface> typefaceCacheByKey = new HashMap<>();
    private final Map<String, Typeface> typefaceCache = new HashMap<>();
    @Nullable
    private com.airbnb.lottie.FontAssetDelegate delegate;
    private final AssetManager assets;
    private String extension = ".ttf";

    public FontAssetLoader(Drawable.Callback callback, @Nullable com.airbnb.lottie.FontAssetDelegate delegate) {
        if (!(callback instanceof View)) {
            LogHelper.info("LottieDrawable must be inside of a view for images to work.");
            assets = null;

        } else {
            assets = ((View) callback).getContext().getAssets();
        }

    }

    private Typeface loadTypeface(String fontFamily) {
        Typeface embedded = typefaceCache.get(fontFamily);
        if (embedded != null) {
            return embedded;
        }
        if (delegate != null) {
            delegate.fetchFont(fontFamily);
            throw null;

        }
        if (delegate != null) {
            delegate.getFontPath(fontFamily);
            throw null;

        }

        String strFontFileName = "fonts/" + fontFamily + extension;
        Typeface typeface = Typeface.createFromAsset(assets, strFontFileName);
        typefaceCache.put(fontFamily, typeface);
        return typeface;
    }

    private Typeface applyStyle(Typeface typeface, String style) {
        boolean isItalic = style.contains("Italic");
        boolean isBold = style.contains("Bold");
        int styleInt = Typeface.NORMAL;
        if (isItalic && isBold) {
            styleInt = Typeface.BOLD_ITALIC;
        } else if (isItalic) {
            styleInt = Typeface.ITALIC;
        } else if (isBold) {
            styleInt = Typeface.BOLD;
        }
        if (typeface.getStyle() == styleInt) {
            return typeface;
        }

        return Typeface.create(typeface, styleInt);
    }

    public Typeface getTypeface(String fontFamily, String style) {
        fontFamilyKey.set(fontFamily, style);
        Typeface typeface = typefaceCacheByKey.get(fontFamilyKey);
        if (typeface != null) {
            return typeface;
        }
        Typeface containedTypeface = loadTypeface(fontFamily);
        Typeface fakeBoldContainedTypeface = applyStyle(containedTypeface, style);
        typefaceCacheByKey.put(fontFamilyKey, fakeBoldContainedTypeface);
        return fakeBoldContainedTypeface;
    }

    public void setDelegate(@Nullable com.airbnb.lottie.FontAssetDelegate assetDelegate) {
    }
}
