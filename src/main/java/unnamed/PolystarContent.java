/*
 * Builds an animated polygon or star outline as an android Path for a Lottie shape layer. The
 * constructor creates keyframe animations for point count, position, rotation, radii and
 * roundedness, registers each with the layer and listens to its updates. Inner radius and inner
 * roundedness exist only for stars. Any update calls invalidatePath, which clears pathDirty and
 * asks the drawable to redraw, so the next getPath rebuilds the outline from the current values
 * and applies the linked simultaneous trim paths. While pathDirty is true, getPath returns the
 * cached path unchanged.
 */
package unnamed;

import android.graphics.Path;
import android.graphics.PointF;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.model.content.PolystarShape;
import com.airbnb.lottie.model.content.ShapeTrimPath;
import com.airbnb.lottie.model.layer.BaseLayer;

import java.util.List;

public class PolystarContent implements KeyPathElement, KeyframeAnimation.AnimationListener, LottieAnimatable {
    private final Path path = new Path();
    /**
     * Holds the simultaneous trim paths gathered in linkNodes, and getPath applies them to each
     * rebuilt outline.
     */
    private TrimPathContentList trimPathContent = new TrimPathContentList();

    private final String name;
    private final LottieDrawable lottieDrawable;
    private final KeyframeAnimation<?, Float> points;
    private final KeyframeAnimation<?, PointF> position;
    private final KeyframeAnimation<?, Float> rotation;
    /**
     * Null for polygons and set only when the shape type is STAR, as is innerRoundedness below.
     */
    @Nullable
    private final KeyframeAnimation<?, Float> innerRadius;
    private final KeyframeAnimation<?, Float> outerRadius;
    @Nullable
    private final KeyframeAnimation<?, Float> innerRoundedness;
    private final KeyframeAnimation<?, Float> outerRoundedness;
    private final boolean hidden;
    private final PolystarShape.Type starType;

    /**
     * True once path holds the outline for the current values. getPath reuses path while this
     * stays true, and invalidatePath sets it back to false.
     */
    private boolean pathDirty;

    public PolystarContent(LottieDrawable lottieDrawable, BaseLayer layer, PolystarShape polystarShape) {
        this.lottieDrawable = lottieDrawable;
        name = polystarShape.getName();
        starType = polystarShape.getType();
        hidden = polystarShape.isHidden();
        points = polystarShape.getPoints().createAnimation();
        position = polystarShape.getPosition().createAnimation();
        rotation = polystarShape.getRotation().createAnimation();
        outerRadius = polystarShape.getOuterRadius().createAnimation();
        outerRoundedness = polystarShape.getOuterRoundedness().createAnimation();
        // Polygon shapes leave both inner fields null, and the later STAR checks keep those nulls
        // from being registered or listened to.
        if (starType == PolystarShape.Type.STAR) {
            innerRadius = polystarShape.getInnerRadius().createAnimation();
            innerRoundedness = polystarShape.getInnerRoundedness().createAnimation();
        } else {
            innerRadius = null;
            innerRoundedness = null;
        }

        layer.addAnimation(points);
        layer.addAnimation(position);
        layer.addAnimation(rotation);
        layer.addAnimation(outerRadius);
        layer.addAnimation(outerRoundedness);
        if (starType == PolystarShape.Type.STAR) {
            layer.addAnimation(innerRadius);
            layer.addAnimation(innerRoundedness);
        }

        // With a listener on every animation, a change in any value triggers onValueChanged and so
        // a rebuild on the next getPath.
        points.addUpdateListener(this);
        position.addUpdateListener(this);
        rotation.addUpdateListener(this);
        outerRadius.addUpdateListener(this);
        outerRoundedness.addUpdateListener(this);
        if (starType == PolystarShape.Type.STAR) {
            innerRadius.addUpdateListener(this);
            innerRoundedness.addUpdateListener(this);
        }
    }

    /**
     * Places floor(points) vertices evenly on a circle of outerRadius, starting from rotation
     * minus 90 degrees. For example, 5 points puts 72 degrees between vertices.
     */
    private void createPolygonPath() {
        // Polygons truncate a fractional point count, so 5.7 draws five sides.
        int points = (int) Math.floor(this.points.getValue());

        float rotation = 0;
        if (this.rotation != null) {
            rotation = this.rotation.getValue();
        }
        // Subtracting 90 degrees puts the first vertex straight above the centre in y-down screen
        // coordinates when rotation is 0, because an angle of -90 degrees gives (0, -radius).
        double currentAngle = Math.toRadians(rotation - 90.0);

        double anglePerPoint = (float) (2f * Math.PI / points);
        // Roundedness is stored as a percentage, so 100 becomes 1.0 here.
        float roundedness = outerRoundedness.getValue() / 100f;
        float radius = outerRadius.getValue();

        float x;
        float y;
        float previousX;
        float previousY;

        x = (float) (radius * Math.cos(currentAngle));
        y = (float) (radius * Math.sin(currentAngle));
        path.moveTo(x, y);
        currentAngle += anglePerPoint;

        int numPoints = (int) Math.ceil(points);
        // Runs once per vertex, and the last step adds the final angle increment to complete a
        // full turn, so the outline ends back on the starting vertex.
        for (int i = 0; i < numPoints; i++) {
            previousX = x;
            previousY = y;
            x = (float) (radius * Math.cos(currentAngle));
            y = (float) (radius * Math.sin(currentAngle));

            // Rounded edges become cubic curves whose control points lie along the tangents at
            // both end vertices, each at a distance of radius × roundedness × 0.25. For example,
            // radius 100 and roundedness 50% gives a distance of 12.5.
            if (roundedness != 0) {
                // Angle perpendicular to the radius of the previous vertex
                double previousVertexAngle = Math.atan2(previousY, previousX) - Math.PI / 2f;
                float cp1Theta = (float) (previousVertexAngle);
                float cp1Dx = (float) Math.cos(cp1Theta);
                float cp1Dy = (float) Math.sin(cp1Theta);

                // Angle perpendicular to the radius of the current vertex
                double nextVertexAngle = Math.atan2(y, x) - Math.PI / 2f;
                float cp2Theta = (float) (nextVertexAngle);
                float cp2Dx = (float) Math.cos(cp2Theta);
                float cp2Dy = (float) Math.sin(cp2Theta);

                float magicNumber = 0.25f;
                float cpRadius = radius * roundedness * magicNumber;
                float cp1x = previousX - cp1Dx * cpRadius;
                float cp1y = previousY - cp1Dy * cpRadius;
                float cp2x = x + cp2Dx * cpRadius;
                float cp2y = y + cp2Dy * cpRadius;

                path.cubicTo(cp1x, cp1y, cp2x, cp2y, x, y);
            } else {
                path.lineTo(x, y);
            }
            currentAngle += anglePerPoint;
        }

        // The outline is built around the origin and then shifted as a whole by the animated
        // position.
        PointF position = this.position.getValue();
        path.offset(position.x, position.y);
        path.close();
    }

    /**
     * Alternates inner and outer vertices, two per point, with half the per-point angle between
     * them. A fractional point count turns its remainder into a partial point. The start angle is
     * rotated by half a step times (1 − fraction), the path begins at a radius interpolated
     * between the inner and outer radius, and the last segments use a shortened angle and that
     * same radius.
     */
    private void createStarPath() {
        float points = this.points.getValue();

        float rotation = 0;
        if (this.rotation != null) {
            rotation = this.rotation.getValue();
        }
        double currentAngle = Math.toRadians(rotation - 90.0);
        float anglePerPoint = (float) (2f * Math.PI / points);
        float halfAnglePerPoint = anglePerPoint / 2f;
        // For example, 5.5 points gives a fraction of 0.5. With inner radius 20 and outer radius
        // 40, the partial point sits at radius 20 + 20 × 0.5 = 30, and the loop draws ceil(5.5) ×
        // 2 = 12 segments.
        float partialPointAmount = points - (int) points;
        if (partialPointAmount != 0) {
            currentAngle += halfAnglePerPoint * (1f - partialPointAmount);
        }

        float outerRadius = this.outerRadius.getValue();
        float innerRadius = this.innerRadius.getValue();
        float innerRoundedness = 0;
        if (this.innerRoundedness != null) {
            innerRoundedness = this.innerRoundedness.getValue() / 100f;
        }
        float outerRoundedness = 0;
        if (this.outerRoundedness != null) {
            outerRoundedness = this.outerRoundedness.getValue() / 100f;
        }

        float x;
        float y;
        float previousX;
        float previousY;
        float partialPointRadius = 0;
        if (partialPointAmount != 0) {
            partialPointRadius = innerRadius + (outerRadius - innerRadius) * partialPointAmount;
            x = (float) (partialPointRadius * Math.cos(currentAngle));
            y = (float) (partialPointRadius * Math.sin(currentAngle));
            path.moveTo(x, y);
            currentAngle += ((anglePerPoint * partialPointAmount) / 2f);
        } else {
            x = (float) (outerRadius * Math.cos(currentAngle));
            y = (float) (outerRadius * Math.sin(currentAngle));
            path.moveTo(x, y);
            // A whole point count starts on an outer vertex and steps half a point toward the
            // first inner vertex.
            currentAngle += halfAnglePerPoint;
        }

        double numPoints = Math.ceil(points) * 2;
        // Because this starts false, the first vertex drawn is an inner one, and after that outer
        // and inner vertices alternate.
        boolean longSegment = false;

        for (int i = 0; i < numPoints; i++) {
            float radius = longSegment ? outerRadius : innerRadius;
            float dTheta = halfAnglePerPoint;
            // The step after the second-to-last vertex is shortened by the fraction. This makes
            // the total turn come to exactly 2π, so the last vertex lands on the starting angle at
            // the partial-point radius.
            if (partialPointRadius != 0 && i == numPoints - 2) {
                dTheta = anglePerPoint * partialPointAmount / 2f;
            }

            if (partialPointRadius != 0 && i == numPoints - 1) {
                radius = partialPointRadius;
            }
            previousX = x;
            previousY = y;
            x = (float) (radius * Math.cos(currentAngle));
            y = (float) (radius * Math.sin(currentAngle));

            if (innerRoundedness == 0 && outerRoundedness == 0) {
                path.lineTo(x, y);
            } else {
                // Represents an angle perpendicular to the radius of the vertex.
                double previousVertexAngle = Math.atan2(previousY, previousX) - Math.PI / 2f;
                float cp1Theta = (float) (previousVertexAngle);
                float cp1Dx = (float) Math.cos(cp1Theta);
                float cp1Dy = (float) Math.sin(cp1Theta);
                double nextVertexAngle = Math.atan2(y, x) - Math.PI / 2f;
                float cp2Theta = (float) (nextVertexAngle);
                float cp2Dx = (float) Math.cos(cp2Theta);
                float cp2Dy = (float) Math.sin(cp2Theta);

                float magicNumber1 = 0.47829f;
                float magicNumber2 = 0.47829f;

                // The roundedness amount is based on both the roundedness value
                // and the radius of each point.
                float cp1Radius = longSegment ? innerRadius : outerRadius;
                float cp2Radius = longSegment ? innerRoundedness : outerRoundedness;
                float cp1Roundedness = cp1Radius * cp2Radius * magicNumber1;
                float cp2Roundedness = longSegment ? outerRadius : innerRadius;
                float cp2Roundedness1 = longSegment ? outerRoundedness : innerRoundedness;
                cp2Roundedness = cp2Roundedness * cp2Roundedness1 * magicNumber2;

                float cp1OffsetX = cp1Dx * cp1Roundedness;
                float cp1OffsetY = cp1Roundedness * cp1Dy;
                float cp2OffsetX = cp2Dx * cp2Roundedness;
                float cp2OffsetY = cp2Roundedness * cp2Dy;

                // The two handles that touch the partial point, at the start of the first segment
                // and the end of the last, are scaled down by the fraction.
                if (partialPointAmount != 0) {
                    if (i == 0) {
                        cp1OffsetX *= partialPointAmount;
                        cp1OffsetY *= partialPointAmount;
                    } else if (i == numPoints - 1) {
                        cp2OffsetX *= partialPointAmount;
                        cp2OffsetY *= partialPointAmount;
                    }
                }

                path.cubicTo(previousX - cp1OffsetX, previousY - cp1OffsetY, x + cp2OffsetX, y + cp2OffsetY, x, y);
            }

            // Flipping longSegment on every step makes the vertex radii alternate between outer
            // and inner.
            currentAngle += dTheta;
            longSegment = !longSegment;
        }

        PointF position = this.position.getValue();
        path.offset(position.x, position.y);
        path.close();
    }

    private void invalidatePath() {
        pathDirty = false;
        lottieDrawable.invalidateSelf();
    }

    @Override
    public void onValueChanged() {
        invalidatePath();
    }

    /**
     * Takes only SIMULTANEOUSLY trim paths from currentNodes, adds each to the list applied in
     * getPath and passes this content to its attach method.
     */
    @Override
    public void linkNodes(List<Content> currentNodes, List<Content> nodeToLink) {
        for (int i = 0; i < currentNodes.size(); i++) {
            Content node = currentNodes.get(i);
            if (node instanceof TrimPathContent) {
                TrimPathContent trimPath = (TrimPathContent) node;
                if (trimPath.getType() == ShapeTrimPath.Type.SIMULTANEOUSLY) {
                    trimPathContent.add(trimPath);
                    trimPath.attach(this);
                }
            }
        }
    }

    @Override
    public void resolveKeyPath(KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath currentPartialKeyPath) {
        ClampUtils.resolveKeyPath(keyPath, depth, accumulator, currentPartialKeyPath, this);
    }

    /**
     * Compares property by identity against the LottieProperty constants and installs the callback
     * on the matching animation. Inner radius and inner roundedness callbacks are accepted only
     * when those animations exist, which is only for stars. Unmatched properties are ignored.
     */
    @Override
    public <T> void addValueCallback(T property, @Nullable AnimatedValue<T> callback) {
        if (property == LottieProperty.POLYSTAR_POINTS) {
            points.setValueCallback((AnimatedValue<Float>) callback);
        } else if (property == LottieProperty.POLYSTAR_ROTATION) {
            rotation.setValueCallback((AnimatedValue<Float>) callback);
        } else if (property == LottieProperty.POSITION) {
            position.setValueCallback((AnimatedValue<PointF>) callback);
        } else if (property == LottieProperty.POLYSTAR_INNER_RADIUS && innerRadius != null) {
            innerRadius.setValueCallback((AnimatedValue<Float>) callback);
        } else if (property == LottieProperty.POLYSTAR_OUTER_RADIUS) {
            outerRadius.setValueCallback((AnimatedValue<Float>) callback);
        } else if (property == LottieProperty.POLYSTAR_INNER_ROUNDEDNESS && innerRoundedness != null) {
            innerRoundedness.setValueCallback((AnimatedValue<Float>) callback);
        } else if (property == LottieProperty.POLYSTAR_OUTER_ROUNDEDNESS) {
            outerRoundedness.setValueCallback((AnimatedValue<Float>) callback);
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Path getPath() {
        if (pathDirty) {
            return path;
        }

        path.reset();

        // A hidden shape returns the reset, empty path and still marks it as current, so later
        // calls skip the rebuild.
        if (hidden) {
            pathDirty = true;
            return path;
        }

        switch (starType) {
            case STAR:
                createStarPath();
                break;
            case POLYGON:
                createPolygonPath();
                break;
            default:
                break;
        }
        path.close();

        // Trim paths are applied to the finished outline before it is cached.
        trimPathContent.apply(path);
        pathDirty = true;
        return path;
    }
}
