/*
 * Animated ellipse content for a Lottie layer. It builds its outline as four cubic Bezier curves
 * from an animated size and centre position. It caches that Path until either animation or a
 * linked trim path reports a change. The constructor registers both animations with the layer and
 * listens to them, linkNodes collects trim paths, and getPath rebuilds only when isPathValid is
 * false.
 */
package unnamed;

import android.graphics.Path;
import android.graphics.PointF;

import androidx.annotation.Nullable;

import com.airbnb.lottie.model.content.ShapeTrimPath;

import java.util.List;

public class EllipseShape implements KeyPathElement, KeyframeAnimation.AnimationListener, LottieAnimatable {
    private final Path path = new Path();
    private final String name;
    private final com.airbnb.lottie.f lottieDrawable;
    private final KeyframeAnimation<?, PointF> sizeAnimation;
    private final KeyframeAnimation<?, PointF> positionAnimation;
    private final com.airbnb.lottie.model.content.a_2 ellipse;
    /**
     * Cleared by invalidatePath and set by getPath; while it is true, getPath returns the cached
     * path unchanged.
     */
    private boolean isPathValid;
    private TrimPathContentList trimPaths = new TrimPathContentList();

    public EllipseShape(com.airbnb.lottie.f lottieDrawable, com.airbnb.lottie.model.layer.a_2 layer, com.airbnb.lottie.model.content.a_2 ellipseShape) {
        this.name = ellipseShape.b();
        this.lottieDrawable = lottieDrawable;
        this.sizeAnimation = ellipseShape.d().a();
        this.positionAnimation = ellipseShape.c().a();
        this.ellipse = ellipseShape;
        layer.i(this.sizeAnimation);
        layer.i(this.positionAnimation);
        this.sizeAnimation.addUpdateListener(this);
        this.positionAnimation.addUpdateListener(this);
    }

    private void invalidatePath() {
        this.isPathValid = false;
        // Asking the drawable to redraw makes the next draw call getPath, which then rebuilds
        // because the flag is false.
        this.lottieDrawable.invalidateSelf();
    }

    @Override
    public void onValueChanged() {
        invalidatePath();
    }

    @Override
    public void linkNodes(List<Content> contentsBefore, List<Content> contentsAfter) {
        // Only trim paths listed before this shape whose type is SIMULTANEOUSLY are kept; other
        // contents are ignored. Each kept trim path also gets this shape as a listener, so trim
        // changes invalidate the cached path too.
        for (int i = 0; i < contentsBefore.size(); i++) {
            Content content = contentsBefore.get(i);
            if (content instanceof TrimPathNode) {
                TrimPathNode trimPath = (TrimPathNode) content;
                if (trimPath.getType() == ShapeTrimPath.Type.SIMULTANEOUSLY) {
                    this.trimPaths.addTrimPath(trimPath);
                    trimPath.addListener(this);
                }
            }
        }
    }

    @Override
    public void resolveKeyPath(com.airbnb.lottie.model.d keyPath, int depth, List<com.airbnb.lottie.model.d> accumulator,
            com.airbnb.lottie.model.d currentPartialKeyPath) {
        KeyPathUtils.resolveKeyPath(keyPath, depth, accumulator, currentPartialKeyPath, this);
    }

    @Override
    public <T> void addValueCallback(T property, @Nullable AnimatedValue<T> callback) {
        // Only the two property keys compared here are handled, and any other property is ignored
        // silently. A null callback is passed straight through to the animation.
        if (property == com.airbnb.lottie.k.g) {
            this.sizeAnimation.setValueCallback((AnimatedValue<PointF>) callback);
        } else if (property == com.airbnb.lottie.k.j) {
            this.positionAnimation.setValueCallback((AnimatedValue<PointF>) callback);
        }
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public Path getPath() {
        if (this.isPathValid) {
            return this.path;
        }
        this.path.reset();
        // When ellipse.e() is true the reset, empty path is cached as valid and returned until an
        // animation changes.
        if (this.ellipse.e()) {
            this.isPathValid = true;
            return this.path;
        }
        PointF size = this.sizeAnimation.getValue();
        // For a size of (100, 60) this gives halfWidth 50 and halfHeight 30, so the control
        // offsets below are about 27.61 and 16.57. The shape is built around the origin and
        // shifted later.
        float halfWidth = size.x / 2.0f;
        float halfHeight = size.y / 2.0f;
        // Bezier control point offsets approximating a quarter ellipse
        float cpW = 0.55228f * halfWidth;
        float cpH = 0.55228f * halfHeight;
        this.path.reset();
        // Both branches start at the top point (0, -halfHeight) and pass through the same four
        // extreme points. When f() is true the order is left, bottom, right, then back to top;
        // otherwise it is right, bottom, left, top. Only the winding direction differs.
        if (this.ellipse.f()) {
            this.path.moveTo(0.0f, -halfHeight);
            this.path.cubicTo(0.0f - cpW, -halfHeight, -halfWidth, 0.0f - cpH, -halfWidth, 0.0f);
            this.path.cubicTo(-halfWidth, 0.0f + cpH, 0.0f - cpW, halfHeight, 0.0f, halfHeight);
            this.path.cubicTo(0.0f + cpW, halfHeight, halfWidth, 0.0f + cpH, halfWidth, 0.0f);
            this.path.cubicTo(halfWidth, 0.0f - cpH, 0.0f + cpW, -halfHeight, 0.0f, -halfHeight);
        } else {
            this.path.moveTo(0.0f, -halfHeight);
            this.path.cubicTo(0.0f + cpW, -halfHeight, halfWidth, 0.0f - cpH, halfWidth, 0.0f);
            this.path.cubicTo(halfWidth, 0.0f + cpH, 0.0f + cpW, halfHeight, 0.0f, halfHeight);
            this.path.cubicTo(0.0f - cpW, halfHeight, -halfWidth, 0.0f + cpH, -halfWidth, 0.0f);
            this.path.cubicTo(-halfWidth, 0.0f - cpH, 0.0f - cpW, -halfHeight, 0.0f, -halfHeight);
        }
        // Offsetting after construction places the ellipse centre at the animated position. Trims
        // are applied last, so they act on the final closed outline.
        PointF position = this.positionAnimation.getValue();
        this.path.offset(position.x, position.y);
        this.path.close();
        this.trimPaths.apply(this.path);
        this.isPathValid = true;
        return this.path;
    }
}
