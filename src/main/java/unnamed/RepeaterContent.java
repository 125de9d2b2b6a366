/*
 * A Lottie repeater node that draws the contents before it in its group several times, each copy
 * with its own transform and opacity. The first time visit runs, it takes the earlier sibling
 * contents into a ContentGroup; draw, getPath, getBounds and linkNodes rely on visit having run.
 * The copies count, offset and transform are animations registered on the layer, and any value
 * change invalidates the drawable. addValueCallback offers each property to the transform first,
 * then to the copies or offset animation.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.model.content.Repeater;
import com.airbnb.lottie.model.layer.BaseLayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

public class RepeaterContent implements DrawableContent, PathContent, PathGroupContent, KeyframeAnimation.AnimationListener, LottieAnimatable {

    private final LottieDrawable lottieDrawable;
    private final BaseLayer layer;

    private final String name;
    private final boolean hidden;

    private final Matrix matrix = new Matrix();
    private final Path path = new Path();

    private final KeyframeAnimation<Float, Float> copies;
    private final KeyframeAnimation<Float, Float> offset;
    private final AnimatableTransform transform;

    /**
     * Null until visit runs, then set once.
     */
    private ContentGroup content;

    public RepeaterContent(LottieDrawable lottieDrawable, BaseLayer layer, Repeater contentModel) {
        this.lottieDrawable = lottieDrawable;
        this.layer = layer;
        this.name = contentModel.getName();
        this.hidden = contentModel.isHidden();

        this.copies = contentModel.getCopies().createAnimation();
        layer.addAnimation(this.copies);
        this.copies.addUpdateListener(this);

        this.offset = contentModel.getOffset().createAnimation();
        layer.addAnimation(this.offset);
        this.offset.addUpdateListener(this);

        this.transform = contentModel.getTransform().createAnimatableTransform();
        this.transform.addAnimationsToLayer(layer);
        this.transform.addUpdateListener(this);
    }

    @Override
    public void onValueChanged() {
        lottieDrawable.invalidateSelf();
    }

    @Override
    public void linkNodes(List<Content> groups, List<Content> topCandidate) {
        content.linkNodes(groups, topCandidate);
    }

    @Override
    public void resolveKeyPath(KeyPath keyPath, int depth, List<KeyPath> accumulator,
                               KeyPath currentPartialKeyPath) {
        ClampUtils.resolveKeyPath(keyPath, depth, accumulator, currentPartialKeyPath, this);
    }

    @Override
    public void getBounds(RectF outBounds, Matrix parentMatrix, boolean applyParents) {
        content.getBounds(outBounds, parentMatrix, applyParents);
    }

    @Override
    public void visit(ListIterator<Content> iterator) {
        // Runs only once; later visits leave the existing grouping unchanged.
        if (content != null) {
            return;
        }
        // Move the iterator to where this repeater is.
        while (iterator.hasPrevious() && iterator.previous() != this) {}
        // Now, construct a list of all the sibling peers that are affected by the repeater.
        List<Content> peerContents = new ArrayList<>();
        while (iterator.hasPrevious()) {
            peerContents.add(iterator.previous());
            // Removing moves these nodes out of the parent's list, so only the repeater draws
            // them.
            iterator.remove();
        }
        // Put the content nodes in the original order. They were removed in reversed order above.
        Collections.reverse(peerContents);
        // Built with the fixed name Repeater and this node's hidden flag.
        this.content = new ContentGroup(lottieDrawable, layer, "Repeater", hidden, peerContents, null);
    }

    @Override
    public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        float copies = this.copies.getValue();
        float offset = this.offset.getValue();
        // Opacity values are percentages, divided by 100 to get factors from 0 to 1.
        float startOpacity = transform.getStartOpacity().getValue() / 100f;
        float endOpacity = transform.getEndOpacity().getValue() / 100f;
        // Fractional counts are truncated: 3.7 draws copies 2, 1 and 0 in that order, so copy 0 is
        // drawn last, on top.
        for (int i = (int) copies - 1; i >= 0; i--) {
            matrix.set(parentMatrix);
            // Each copy's matrix uses its index plus the offset, so with offset 0.5, copy 0 uses
            // transform step 0.5.
            matrix.preConcat(transform.getMatrixForRepeater(i + offset));
            // Alpha is interpolated by i / copies. With copies 4, start 1 and end 0.2, copy 2 gets
            // 0.6 before parentAlpha is multiplied in.
            float alpha = ClampUtils.lerp(startOpacity, endOpacity, i / copies);
            content.draw(canvas, matrix, (int) (parentAlpha * alpha));
        }
    }

    @Override
    public <T> void addValueCallback(T property, @Nullable AnimatedValue<T> callback) {
        // The transform gets the first chance at the property. Only properties it doesn't take go
        // on to copies or offset, and any others are ignored.
        if (transform.applyValueCallback(property, callback)) {
            return;
        }
        if (property == LottieProperty.REPEATER_COPIES) {
            copies.setValueCallback((AnimatedValue<Float>) callback);
        } else if (property == LottieProperty.REPEATER_OFFSET) {
            offset.setValueCallback((AnimatedValue<Float>) callback);
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Path getPath() {
        Path contentPath = content.getPath();
        path.reset();
        float copies = this.copies.getValue();
        float offset = this.offset.getValue();
        for (int i = (int) copies - 1; i >= 0; i--) {
            // Unlike draw, no parent matrix is applied here. The copies are appended into one
            // reused path object, which the next call resets.
            matrix.set(transform.getMatrixForRepeater(i + offset));
            path.addPath(contentPath, matrix);
        }
        return path;
    }
}
