/*
 * Creates, for each Lottie mask, one animation for its path and one for its opacity, stored in two
 * lists aligned by index with the mask list.
 */
package unnamed;

import android.graphics.Path;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.model.content.Mask;
import com.airbnb.lottie.model.content.ShapeData;

import java.util.ArrayList;
import java.util.List;

public class MaskPathCollection {

    private final List<Mask> masks;
    private final List<BaseKeyframeAnimation<ShapeData, Path>> maskPaths;
    private final List<BaseKeyframeAnimation<Integer, Integer>> maskOpacities;

    public MaskPathCollection(List<Mask> masks) {
        // The given list is kept as is, not copied, so later changes to it show through getMasks
        // but add no animations.
        this.masks = masks;
        this.maskPaths = new ArrayList<>(masks.size());
        this.maskOpacities = new ArrayList<>(masks.size());
        for (int i = 0; i < masks.size(); i++) {
            this.maskPaths.add(masks.get(i).getMaskPath().createAnimation());
            this.maskOpacities.add(masks.get(i).getOpacity().createAnimation());
        }
    }

    /**
     * Index i matches masks.get(i), and the returned list is the internal one, so changes to it
     * are seen by every holder.
     */
    public List<BaseKeyframeAnimation<ShapeData, Path>> getMaskPaths() {
        return this.maskPaths;
    }

    public List<Mask> getMasks() {
        return this.masks;
    }

    public List<BaseKeyframeAnimation<Integer, Integer>> getMaskOpacities() {
        return this.maskOpacities;
    }
}
