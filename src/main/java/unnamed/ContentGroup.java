/*
 * Gathers child content built from a list of models into one node that draws, measures and builds
 * paths for its children under an optional animated transform. Construction turns each model into
 * content, takes the first ShapeTransform as the group transform, and hands each
 * ListIteratorVisitor child an iterator over the list. Drawing, bounds and paths all start from
 * the shared matrix field, fold in the transform matrix and walk children from last to first.
 * Value callbacks go only to the transform.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieDrawable;

import java.util.ArrayList;
import java.util.List;

public class ContentGroup implements DrawableContent, KeyPathElement,
        KeyframeAnimation.AnimationListener,
        com.airbnb.lottie.model.e {
    /**
     * Scratch objects reused by every call that touches them, so a path or matrix handed out is
     * overwritten by the next call.
     */
    private final Matrix matrix = new Matrix();
    private final Path path = new Path();
    private final RectF tempRect = new RectF();
    private final String name;
    private final boolean hidden;
    private final LottieDrawable lottieDrawable;
    private final List<Content> contents;
    @Nullable
    private AnimatableTransform transform;
    @Nullable
    private List<KeyPathElement> childrenCache;

    /**
     * Paint and rectangle for the offscreen layer that draw uses when children must fade together.
     */
    private Paint contentPaint;
    private RectF bounds;

    public ContentGroup(LottieDrawable lottieDrawable, com.airbnb.lottie.model.layer.a_2 layer,
                        com.airbnb.lottie.model.content.j contentGroup) {
        // The group transform is the first ShapeTransform among the same models the contents are
        // built from.
        this(lottieDrawable, layer, contentGroup.c(), contentGroup.d(),
                createContents(lottieDrawable, layer, contentGroup.b()),
                findTransform(contentGroup.b()));
    }

    ContentGroup(LottieDrawable lottieDrawable, com.airbnb.lottie.model.layer.a_2 layer, String name, boolean hidden,
                 List<Content> contents, @Nullable ShapeTransform transform) {
        this.contentPaint = new ModePaint();
        this.bounds = new RectF();
        this.name = name;
        this.lottieDrawable = lottieDrawable;
        this.hidden = hidden;
        this.contents = contents;

        // The group registers itself as update listener; its onInvalidate asks the drawable to
        // redraw.
        if (transform != null) {
            this.transform = transform.createAnimation();
            this.transform.addAnimationsToLayer(layer);
            this.transform.addUpdateListener(this);
        }

        // Visitors are gathered from last to first and then run from the end of that list, so they
        // run in list order, each with an iterator positioned after the last element.
        List<ListIteratorVisitor> iteratorVisitors = new ArrayList<>();
        for (int i = contents.size() - 1; i >= 0; i--) {
            Content content = contents.get(i);
            if (content instanceof ListIteratorVisitor) {
                iteratorVisitors.add((ListIteratorVisitor) content);
            }
        }
        for (int i = iteratorVisitors.size() - 1; i >= 0; i--) {
            iteratorVisitors.get(i).visit(contents.listIterator(contents.size()));
        }
    }

    private static List<Content> createContents(LottieDrawable lottieDrawable,
                                             com.airbnb.lottie.model.layer.a_2 layer,
                                             List<com.airbnb.lottie.model.content.b> contentModels) {
        List<Content> contents = new ArrayList<>(contentModels.size());
        for (int i = 0; i < contentModels.size(); i++) {
            // A null result is dropped, so contents can be shorter than the model list while
            // keeping model order.
            Content content = contentModels.get(i).a(lottieDrawable, layer);
            if (content != null) {
                contents.add(content);
            }
        }
        return contents;
    }

    @Nullable
    static ShapeTransform findTransform(List<com.airbnb.lottie.model.content.b> contentModels) {
        for (int i = 0; i < contentModels.size(); i++) {
            com.airbnb.lottie.model.content.b contentModel = contentModels.get(i);
            if (contentModel instanceof ShapeTransform) {
                // Only the first match counts; with none, the group draws with the parent matrix
                // alone.
                return (ShapeTransform) contentModel;
            }
        }
        return null;
    }

    /**
     * Stops as soon as a second DrawableContent child is found.
     */
    private boolean hasMultipleGroups() {
        int count = 0;
        for (int i = 0; i < contents.size(); i++) {
            if (contents.get(i) instanceof DrawableContent) {
                count++;
                if (count >= 2) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onInvalidate() {
        lottieDrawable.invalidateSelf();
    }

    @Override
    public void linkNodes(List<Content> nodeList,
                          List<Content> parentNodeList) {
        // Children are linked from last to first. For contents A, B, C: C gets the caller's nodes
        // and parents [A, B], B gets nodes plus C and parents [A], A gets nodes plus C, B and no
        // parents. One growing list object goes to every child.
        List<Content> nodesIncludingParents = new ArrayList<>(nodeList.size() + contents.size());
        nodesIncludingParents.addAll(nodeList);
        for (int i = contents.size() - 1; i >= 0; i--) {
            Content content = contents.get(i);
            content.linkNodes(nodesIncludingParents, contents.subList(0, i));
            nodesIncludingParents.add(content);
        }
    }

    @Override
    public void c(com.airbnb.lottie.model.d keyPath, int depth,
                  List<com.airbnb.lottie.model.d> accumulator,
                  com.airbnb.lottie.model.d currentPartialKeyPath) {
        // Returns at once when keyPath.g is false for this name and depth.
        if (!keyPath.g(getName(), depth)) {
            return;
        }

        // A group named "__container" adds no segment and is never added to the accumulator, but
        // its children are still searched.
        if (!"__container".equals(getName())) {
            currentPartialKeyPath = currentPartialKeyPath.a(getName());

            if (keyPath.c(getName(), depth)) {
                accumulator.add(currentPartialKeyPath.i(this));
            }
        }

        if (keyPath.h(getName(), depth)) {
            // Children are searched at the depth raised by keyPath.e; only those of the same
            // key-path type take part.
            int newDepth = depth + keyPath.e(getName(), depth);
            for (int i = 0; i < contents.size(); i++) {
                Content content = contents.get(i);
                if (content instanceof com.airbnb.lottie.model.e) {
                    com.airbnb.lottie.model.e element = (com.airbnb.lottie.model.e) content;
                    element.c(keyPath, newDepth, accumulator, currentPartialKeyPath);
                }
            }
        }
    }

    @Override
    public void getBounds(RectF outBounds, Matrix parentMatrix, boolean applyParents) {
        // outBounds is only grown by union, never cleared, so callers reset it first as draw does.
        matrix.set(parentMatrix);

        if (transform != null) {
            matrix.preConcat(transform.getMatrix());
        }

        tempRect.set(0f, 0f, 0f, 0f);

        for (int i = contents.size() - 1; i >= 0; i--) {
            Content content = contents.get(i);
            if (content instanceof DrawableContent) {
                DrawableContent drawableContent = (DrawableContent) content;
                drawableContent.getBounds(tempRect, matrix, applyParents);
                outBounds.union(tempRect);
            }
        }
    }

    @Override
    public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        if (hidden) {
            return;
        }

        matrix.set(parentMatrix);
        if (transform != null) {
            matrix.preConcat(transform.getMatrix());
            int opacity = transform.getOpacity() == null ? 100 : transform.getOpacity().getValue();
            // The divide and multiply by 255 cancel, leaving alpha times opacity percent: 255 at
            // opacity 50 gives 127.5, truncated to 127. A missing opacity counts as 100.
            parentAlpha = (int) (parentAlpha * (opacity / 100f) / 255f * 255);
        }

        boolean isMultipleGroupsInNormalMode = lottieDrawable.H() && hasMultipleGroups();
        // With two or more drawable children and a partial alpha, children draw into one layer at
        // full alpha and the layer carries the fade, so overlaps do not show through; this needs
        // lottieDrawable.H() to be true.
        boolean isRenderingWithLayer = isMultipleGroupsInNormalMode && parentAlpha != 255;

        if (isRenderingWithLayer) {
            bounds.set(0, 0, 0, 0);
            getBounds(bounds, matrix, true);
            contentPaint.setAlpha(parentAlpha);
            CanvasUtils.saveLayerCompat(canvas, bounds, contentPaint);
        }

        if (isRenderingWithLayer) {
            parentAlpha = 255;
        }

        // Children draw from last to first, so the first child lands on top.
        for (int i = contents.size() - 1; i >= 0; i--) {
            Object content = contents.get(i);
            if (content instanceof DrawableContent) {
                ((DrawableContent) content).draw(canvas, matrix, parentAlpha);
            }
        }

        if (isRenderingWithLayer) {
            canvas.restore();
        }
    }

    @Override
    public <T> void g(T property, @Nullable AnimatedValue<T> callback) {
        if (transform != null) {
            transform.applyValueCallback(property, callback);
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Path getPath() {
        // The same path field is reset and returned each call.
        matrix.reset();

        if (transform != null) {
            matrix.set(transform.getMatrix());
        }
        path.reset();

        if (hidden) {
            return path;
        }

        for (int i = contents.size() - 1; i >= 0; i--) {
            Content content = contents.get(i);
            if (content instanceof KeyPathElement) {
                // Child paths go through the group transform only, not any parent matrix; a hidden
                // group returns an empty path.
                path.addPath(((KeyPathElement) content).getPath(), matrix);
            }
        }
        return path;
    }

    List<KeyPathElement> getChildren() {
        // Built once; later changes to contents are not seen.
        if (childrenCache == null) {
            childrenCache = new ArrayList<>();
            for (int i = 0; i < contents.size(); i++) {
                Content content = contents.get(i);
                if (content instanceof KeyPathElement) {
                    childrenCache.add((KeyPathElement) content);
                }
            }
        }
        return childrenCache;
    }

    Matrix getTransformMatrix() {
        if (transform != null) {
            return transform.getMatrix();
        }
        // Without a transform this returns the shared matrix field reset to identity, which later
        // draw, getBounds or getPath calls overwrite.
        matrix.reset();
        return matrix;
    }
}
