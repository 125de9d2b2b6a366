/*
 * Fills the combined outline of the path contents that follow it in a shape group, using an
 * animated color and opacity. The constructor registers both animations with the layer and listens
 * to them, so each value change calls invalidate and redraws the drawable. Each draw rebuilds the
 * path from the collected contents under the parent matrix, and addValueCallback lets callers
 * override color, opacity or a color filter.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import androidx.annotation.Nullable;

import com.airbnb.lottie.L;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.model.content.ShapeFill;
import com.airbnb.lottie.model.layer.BaseLayer;

import java.util.ArrayList;
import java.util.List;

public class FillContent implements DrawingContent, AnimatableValue.AnimatableOwner, KeyPathElement {
  private final Path path = new Path();
  private final Paint fillPaint = new ModePaint(Paint.ANTI_ALIAS_FLAG);

  private final boolean hidden;
  private final List<PathContent> contents = new ArrayList<>();
  private final BaseLayer layer;
  private final String name;
  @Nullable private final AnimatableValue<Integer, Integer> colorAnimation;
  @Nullable private final AnimatableValue<Integer, Integer> opacityAnimation;
  @Nullable private AnimatableValue<ColorFilter, ColorFilter> colorFilterAnimation;
  private final LottieDrawable lottieDrawable;

  public FillContent(
      final LottieDrawable lottieDrawable, BaseLayer layer, ShapeFill fill) {
    this.layer = layer;
    name = fill.getName();
    hidden = fill.isHidden();
    this.lottieDrawable = lottieDrawable;

    // Without color or opacity the animations stay null and the fill type is left at the path's
    // default.
    if (fill.getColor() == null || fill.getOpacity() == null) {
      colorAnimation = null;
      opacityAnimation = null;
      return;
    }

    path.setFillType(fill.getFillType());

    colorAnimation = fill.getColor().createAnimation();
    colorAnimation.addUpdateListener(this);
    layer.addAnimation(colorAnimation);

    opacityAnimation = fill.getOpacity().createAnimation();
    opacityAnimation.addUpdateListener(this);
    layer.addAnimation(opacityAnimation);
  }


  /**
   * Called by the update listeners registered on each animation.
   */
  @Override
  public void invalidate() {
    lottieDrawable.invalidateSelf();
  }

  @Override
  public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
    // Only contents after this fill and only PathContent instances are collected, in order;
    // contentsBefore is not used.
    for (int i = 0; i < contentsAfter.size(); i++) {
      Content content = contentsAfter.get(i);
      if (content instanceof PathContent) {
        contents.add((PathContent) content);
      }
    }
  }

  @Override
  public void resolveKeyPath(
      KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath currentPartialKeyPath) {
    MiscUtils.resolveKeyPath(keyPath, depth, accumulator, currentPartialKeyPath, this);
  }

  @Override
  public void getBounds(RectF outBounds, Matrix parentMatrix, boolean applyParents) {
    // The shared path is rebuilt on each call, so the bounds follow the contents' current paths.
    path.reset();
    for (int i = 0; i < contents.size(); i++) {
      path.addPath(contents.get(i).getPath(), parentMatrix);
    }
    // With exact set to false the bounds come from the path's control points.
    path.computeBounds(outBounds, false);

    // Add padding to account for rounding errors.
    outBounds.set(outBounds.left - 1, outBounds.top - 1, outBounds.right + 1, outBounds.bottom + 1);
  }

  @Override
  public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
    if (hidden) {
      return;
    }
    L.beginSection("FillContent#draw");
    // The cast means the color animation must be an IntegerKeyframeAnimation.
    fillPaint.setColor(((IntegerKeyframeAnimation) colorAnimation).getIntValue());
    // Opacity is a percentage scaled by the parent alpha: parent 255 with opacity 100 gives 255,
    // with opacity 50 gives 127 after truncation. The clamp keeps results inside 0..255.
    int alpha = (int) ((parentAlpha / 255f)
        * opacityAnimation.getValue() / 100f * 255);
    fillPaint.setAlpha(MiscUtils.clamp(alpha, 0, 255));
    if (colorFilterAnimation != null) {
      fillPaint.setColorFilter(colorFilterAnimation.getValue());
    }
    path.reset();
    for (int i = 0; i < contents.size(); i++) {
      path.addPath(contents.get(i).getPath(), parentMatrix);
    }

    canvas.drawPath(path, fillPaint);
    L.endSection("FillContent#draw");
  }

  @Override
  public String getName() {
    return name;
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T> void addValueCallback(T property, @Nullable LottieValueCallback<T> callback) {
    // Properties are matched by identity with the LottieProperty constants; any other property is
    // ignored.
    if (property == LottieProperty.COLOR) {
      colorAnimation.setValueCallback((LottieValueCallback<Integer>) callback);
    } else if (property == LottieProperty.OPACITY) {
      opacityAnimation.setValueCallback((LottieValueCallback<Integer>) callback);
    } else if (property == LottieProperty.COLOR_FILTER) {
      // The old filter animation is removed from the layer first so only one is registered at a
      // time; a null callback just clears it.
      if (colorFilterAnimation != null) {
        layer.removeAnimation(colorFilterAnimation);
      }

      if (callback == null) {
        colorFilterAnimation = null;
      } else {
        colorFilterAnimation = new ValueCallbackKeyframeAnimation(callback);
        colorFilterAnimation.addUpdateListener(this);
        layer.addAnimation(colorFilterAnimation);
      }
    }
  }
}
