/*
 * Builds a transform from the optional parts of a ShapeTransform and keeps one keyframe animation
 * per part. It composes their current values into an android Matrix. A caller hands the animations
 * to a layer, adds listeners, drives them all with one progress value, and then reads getMatrix or
 * getMatrixForRepeater. Both getters reset and return the same matrix field, so each call
 * overwrites the Matrix returned by the previous one. applyValueCallback lets callers replace or
 * create a part's animation from a value callback. The listener, progress and matrix methods skip
 * any part that is null.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.PointF;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.layer.BaseLayer;

import java.util.Collections;

public class AnimatableTransform {

  /**
   * Pivot for rotation and scale: getMatrix applies it last as a negative translation, and
   * getMatrixForRepeater rotates around it.
   */
  @Nullable
  private KeyframeAnimation<PointF, PointF> anchorPoint;
  @Nullable
  private KeyframeAnimation<?, PointF> position;
  @Nullable
  private KeyframeAnimation<ScaleXY, ScaleXY> scale;
  @Nullable
  private KeyframeAnimation<Float, Float> rotation;
  @Nullable
  private KeyframeAnimation<Integer, Integer> opacity;
  @Nullable
  private KeyframesAnimation skew;
  @Nullable
  private KeyframesAnimation skewAxis;

  @Nullable
  private KeyframeAnimation<?, Float> startOpacity;
  @Nullable
  private KeyframeAnimation<?, Float> endOpacity;

  /**
   * The single result matrix reset by both getters; copy it if its value must outlive the next
   * call.
   */
  private final Matrix matrix = new Matrix();
  /**
   * Scratch matrices and the nine-entry value array are used only by the skew branch of getMatrix.
   * They are allocated only when a skew exists and that branch is guarded by skew != null.
   */
  private final Matrix matrixTemp;
  private final Matrix matrixTemp2;
  private final Matrix matrixTemp3;
  private final float[] matrixValues;

  public AnimatableTransform(ShapeTransform transform) {
    this.anchorPoint = transform.getAnchorPoint() == null ? null : transform.getAnchorPoint().createAnimation();
    this.position = transform.getPosition() == null ? null : transform.getPosition().createAnimation();
    this.scale = transform.getScale() == null ? null : transform.getScale().createAnimation();
    this.rotation = transform.getRotation() == null ? null : transform.getRotation().createAnimation();
    // Cast so that getMatrix can read skew through getFloatValue.
    this.skew = transform.getSkew() == null ? null : (KeyframesAnimation) transform.getSkew().createAnimation();
    // The skew buffers are only needed when a skew is present
    if (skew != null) {
      matrixTemp = new Matrix();
      matrixTemp2 = new Matrix();
      matrixTemp3 = new Matrix();
      matrixValues = new float[9];
    } else {
      matrixTemp = null;
      matrixTemp2 = null;
      matrixTemp3 = null;
      matrixValues = null;
    }
    // Skew axis is optional even when skew exists; getMatrix then falls back to the values for a
    // zero axis angle.
    this.skewAxis = transform.getSkewAngle() == null ? null : (KeyframesAnimation) transform.getSkewAngle().createAnimation();

    // Without an opacity part the field keeps its default null.
    if (transform.getOpacity() != null) {
      this.opacity = transform.getOpacity().createAnimation();
    }
    if (transform.getStartOpacity() != null) {
      startOpacity = transform.getStartOpacity().createAnimation();
    } else {
      startOpacity = null;
    }
    if (transform.getEndOpacity() != null) {
      endOpacity = transform.getEndOpacity().createAnimation();
    } else {
      endOpacity = null;
    }
  }

  /**
   * Clears all nine entries between building the three skew matrices, so entries set for one
   * matrix do not carry into the next.
   */
  private void resetMatrixValues() {
    for (int i = 0; i < 9; i++) {
      matrixValues[i] = 0;
    }
  }

  /**
   * Hands all nine animation fields to layer.i in a fixed order, null fields included, with no
   * null check here.
   */
  public void addAnimationsToLayer(BaseLayer layer) {
    layer.i(opacity);
    layer.i(startOpacity);
    layer.i(endOpacity);
    layer.i(anchorPoint);
    layer.i(position);
    layer.i(scale);
    layer.i(rotation);
    layer.i(skew);
    layer.i(skewAxis);
  }

  /**
   * Adds a listener to all internal modifiers so that {@code listener} will be called
   * whenever any of them are changed.
   */
  @SuppressWarnings("ConstantConditions")
  public void addUpdateListener(KeyframeAnimation.AnimationListener listener) {
    if (opacity != null) {
      opacity.addUpdateListener(listener);
    }
    if (startOpacity != null) {
      startOpacity.addUpdateListener(listener);
    }
    if (endOpacity != null) {
      endOpacity.addUpdateListener(listener);
    }
    if (anchorPoint != null) {
      anchorPoint.addUpdateListener(listener);
    }
    if (position != null) {
      position.addUpdateListener(listener);
    }
    if (scale != null) {
      scale.addUpdateListener(listener);
    }
    if (rotation != null) {
      rotation.addUpdateListener(listener);
    }
    if (skew != null) {
      skew.addUpdateListener(listener);
    }
    if (skewAxis != null) {
      skewAxis.addUpdateListener(listener);
    }
  }

  @SuppressWarnings("ConstantConditions")
  public void setProgress(float progress) {
    if (opacity != null) {
      opacity.setProgress(progress);
    }
    if (startOpacity != null) {
      startOpacity.setProgress(progress);
    }
    if (endOpacity != null) {
      endOpacity.setProgress(progress);
    }
    if (anchorPoint != null) {
      anchorPoint.setProgress(progress);
    }
    if (position != null) {
      position.setProgress(progress);
    }
    if (scale != null) {
      scale.setProgress(progress);
    }
    if (rotation != null) {
      rotation.setProgress(progress);
    }
    if (skew != null) {
      skew.setProgress(progress);
    }
    if (skewAxis != null) {
      skewAxis.setProgress(progress);
    }
  }

  /**
   * Matches the property by identity against LottieProperty constants. For anchor, position,
   * scale, rotation and opacity, a missing animation is replaced by a StaticKeyframeAnimation
   * holding the callback and a default (new PointF, new ScaleXY, 0 degrees, opacity 100);
   * otherwise the callback is set on the existing one. The start and end opacity and skew branches
   * match only when that field already exists. Returns true when a branch matched and false
   * otherwise, e.g. property m on a transform without skew returns false.
   */
  @SuppressWarnings("ConstantConditions")
  public <T> boolean applyValueCallback(T property,
      @Nullable LottieValueCallback<T> callback) {
    if (property == LottieProperty.e) {
      if (anchorPoint == null) {
        anchorPoint = new StaticKeyframeAnimation<>(callback, new PointF());
      } else {
        // Unchecked cast: the caller must pass a callback whose type matches the property.
        anchorPoint.setValueCallback((LottieValueCallback<PointF>) callback);
      }
    } else if (property == LottieProperty.f) {
      if (position == null) {
        position = new StaticKeyframeAnimation<>(callback, new PointF());
      } else {
        position.setValueCallback((LottieValueCallback<PointF>) callback);
      }
    } else if (property == LottieProperty.k) {
      if (scale == null) {
        scale = new StaticKeyframeAnimation<>(callback, new ScaleXY());
      } else {
        scale.setValueCallback((LottieValueCallback<ScaleXY>) callback);
      }
    } else if (property == LottieProperty.l) {
      if (rotation == null) {
        rotation = new StaticKeyframeAnimation<>(callback, 0f);
      } else {
        rotation.setValueCallback((LottieValueCallback<Float>) callback);
      }
    } else if (property == LottieProperty.c) {
      if (opacity == null) {
        opacity = new StaticKeyframeAnimation<>(callback, 100);
      } else {
        opacity.setValueCallback((LottieValueCallback<Integer>) callback);
      }
    } else if (property == LottieProperty.y && startOpacity != null) {
      if (startOpacity == null) {
        startOpacity = new StaticKeyframeAnimation<>(callback, 100);
      } else {
        startOpacity.setValueCallback((LottieValueCallback<Float>) callback);
      }
    } else if (property == LottieProperty.z && endOpacity != null) {
      if (endOpacity == null) {
        endOpacity = new StaticKeyframeAnimation<>(callback, 100);
      } else {
        endOpacity.setValueCallback((LottieValueCallback<Float>) callback);
      }
    } else if (property == LottieProperty.m && skew != null) {
      if (skew == null) {
        skew = new KeyframesAnimation(Collections.singletonList(new Keyframe<>(0.0f)));
      }
      skew.setValueCallback((LottieValueCallback<Float>) callback);
    } else if (property == LottieProperty.n && skewAxis != null) {
      if (skewAxis == null) {
        skewAxis = new KeyframesAnimation(Collections.singletonList(new Keyframe<>(0.0f)));
      }
      skewAxis.setValueCallback((LottieValueCallback<Float>) callback);
    } else {
      return false;
    }
    return true;
  }

  @Nullable
  public KeyframeAnimation<?, Integer> getOpacity() {
    return opacity;
  }

  @Nullable
  public KeyframeAnimation<?, Float> getStartOpacity() {
    return startOpacity;
  }

  @Nullable
  public KeyframeAnimation<?, Float> getEndOpacity() {
    return endOpacity;
  }

  /**
   * Each pre call applies before the earlier ones, so a point is moved by minus the anchor, then
   * scaled, skewed and rotated, and finally moved by position. Steps with identity values (zero
   * offset, zero angle, scale 1 on both axes) are skipped.
   */
  public Matrix getMatrix() {
    matrix.reset();

    if (position != null) {
      PointF position = this.position.getValue();
      if (position.x != 0 || position.y != 0) {
        matrix.preTranslate(position.x, position.y);
      }
    }

    if (rotation != null) {
      float rotation;
      // Static rotations are read through getValue; any other rotation is assumed to be a
      // KeyframesAnimation and read through getFloatValue.
      if (this.rotation instanceof StaticKeyframeAnimation) {
        rotation = this.rotation.getValue();
      } else {
        rotation = ((KeyframesAnimation) this.rotation).getFloatValue();
      }
      if (rotation != 0f) {
        matrix.preRotate(rotation);
      }
    }
    if (skew != null) {
      // The angle used is 90 minus the skew axis. With no axis the defaults cos 0 and sin 1 equal
      // the result for an axis of 0 degrees, since cos 90 is 0 and sin 90 is 1.
      float cosAngle = skewAxis == null ? 0 : (float) Math.cos(Math.toRadians(-skewAxis.getFloatValue() + 90));
      float sinAngle = skewAxis == null ? 1 : (float) Math.sin(Math.toRadians(-skewAxis.getFloatValue() + 90));
      float tan = (float) Math.tan(Math.toRadians(skew.getFloatValue()));

      resetMatrixValues();
      // Android's layout puts MSKEW_X in row 0, column 1, so this matrix is [[cos, sin], [-sin,
      // cos]], a rotation that brings the skew axis onto the shear direction.
      matrixValues[Matrix.MSCALE_X] = cosAngle;
      matrixValues[Matrix.MSKEW_X] = sinAngle;
      matrixValues[Matrix.MSKEW_Y] = -sinAngle;
      matrixValues[Matrix.MSCALE_Y] = cosAngle;
      matrixValues[Matrix.MPERSP_2] = 1;
      matrixTemp.setValues(matrixValues);

      resetMatrixValues();
      // Pure shear with tan(skew) in row 1, column 0; for example a 45 degree skew gives tan 1, so
      // y gains x.
      matrixValues[Matrix.MSCALE_X] = 1;
      matrixValues[Matrix.MSKEW_Y] = tan;
      matrixValues[Matrix.MSCALE_Y] = 1;
      matrixValues[Matrix.MPERSP_2] = 1;
      matrixTemp2.setValues(matrixValues);

      resetMatrixValues();
      // The transpose of the first matrix, rotating back by the same angle.
      matrixValues[Matrix.MSCALE_X] = cosAngle;
      matrixValues[Matrix.MSKEW_Y] = sinAngle;
      matrixValues[Matrix.MSKEW_X] = -sinAngle;
      matrixValues[Matrix.MSCALE_Y] = cosAngle;
      matrixValues[Matrix.MPERSP_2] = 1;
      matrixTemp3.setValues(matrixValues);

      // After these steps matrixTemp3 holds back-rotation times shear times rotation, so the first
      // matrix acts first. Changing the preConcat order would skew along the wrong axis.
      matrixTemp2.preConcat(matrixTemp);
      matrixTemp3.preConcat(matrixTemp2);
      matrix.preConcat(matrixTemp3);
    }

    if (scale != null) {
      ScaleXY scale = this.scale.getValue();
      // Applied only when at least one factor differs from 1.
      if (scale.getScaleX() != 1f || scale.getScaleY() != 1f) {
        matrix.preScale(scale.getScaleX(), scale.getScaleY());
      }
    }

    if (anchorPoint != null) {
      PointF anchorPoint = this.anchorPoint.getValue();
      if (anchorPoint.x != 0 || anchorPoint.y != 0) {
        matrix.preTranslate(-anchorPoint.x, -anchorPoint.y);
      }
    }
    return matrix;
  }

  /**
   * Scales each part by amount for a repeater copy: position is multiplied, scale is raised to the
   * power amount (scale 1.5 with amount 2 gives 2.25), and rotation is multiplied and applied
   * around the anchor point. Skew and the anchor translation are not applied. Rotation is read
   * through getValue for every animation type, unlike getMatrix.
   */
  public Matrix getMatrixForRepeater(float amount) {
    PointF position = this.position == null ? null : this.position.getValue();
    ScaleXY scale = this.scale == null ? null : this.scale.getValue();
    matrix.reset();
    if (position != null) {
      matrix.preTranslate(position.x * amount, position.y * amount);
    }
    if (scale != null) {
      double scaleX = Math.pow(scale.getScaleX(), amount);
      double scaleY = Math.pow(scale.getScaleY(), amount);
      matrix.preScale((float) scaleX, (float) scaleY);
    }
    if (rotation != null) {
      float rotation = this.rotation.getValue();
      PointF anchorPoint = this.anchorPoint == null ? null : this.anchorPoint.getValue();
      matrix.preRotate(
          rotation * amount, anchorPoint == null ? 0f : anchorPoint.x, anchorPoint == null ? 0f : anchorPoint.y);
    }
    return matrix;
  }

}
