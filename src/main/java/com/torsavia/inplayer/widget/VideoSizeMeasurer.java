/*
 * Computes the size a video view should take, from the parent's measure specs, the video's pixel
 * size, its sample aspect ratio, its rotation and a resize mode. Callers set those inputs first,
 * then call measure, then read the result through getMeasuredWidth and getMeasuredHeight. Nothing
 * is recalculated until measure runs again. For a rotation of 90 or 270 degrees the width and
 * height specs are swapped, so the math works in the video's own orientation.
 */
package com.torsavia.inplayer.widget;

import android.view.View;

import java.lang.ref.WeakReference;

public final class VideoSizeMeasurer {
    /**
     * Resize modes set through setResizeMode; any other value, such as 2, takes the default
     * branches in measure.
     */
    private static final int RESIZE_FIT = 0;
    private static final int RESIZE_FILL = 1;
    private static final int RESIZE_STRETCH = 3;
    private static final int RESIZE_16_9 = 4;
    private static final int RESIZE_4_3 = 5;
    private static final int RESIZE_DOUBLE = 6;

    private int rotation;
    private int resizeMode = RESIZE_FIT;
    /**
     * Sample aspect ratio; it scales the display ratio only when both parts are positive.
     */
    private int sarNum;
    private int sarDen;
    private int videoWidth;
    private int videoHeight;
    private int measuredWidth;
    private int measuredHeight;

    public VideoSizeMeasurer(View view) {
        new WeakReference<>(view);
    }

    public void setRotation(int degree) {
        rotation = degree;
    }

    public void setSampleAspectRatio(int num, int den) {
        sarNum = num;
        sarDen = den;
    }

    public void setVideoSize(int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
    }

    public void setResizeMode(int resizeMode) {
        this.resizeMode = resizeMode;
    }

    public void measure(int widthMeasureSpec, int heightMeasureSpec) {
        // After this swap, the returned width is measured against the parent's height spec and the
        // returned height against its width spec.
        if (rotation == 90 || rotation == 270) {
            int tmp = widthMeasureSpec;
            widthMeasureSpec = heightMeasureSpec;
            heightMeasureSpec = tmp;
        }

        // Used as the result when either video dimension is zero or less, in which case no aspect
        // logic runs.
        int width = View.getDefaultSize(videoWidth, widthMeasureSpec);
        int height = View.getDefaultSize(videoHeight, heightMeasureSpec);
        if (resizeMode != RESIZE_STRETCH) {
            if (videoWidth > 0 && videoHeight > 0) {
                int widthSpecMode = View.MeasureSpec.getMode(widthMeasureSpec);
                int widthSpecSize = View.MeasureSpec.getSize(widthMeasureSpec);
                int heightSpecMode = View.MeasureSpec.getMode(heightMeasureSpec);
                int heightSpecSize = View.MeasureSpec.getSize(heightMeasureSpec);
                // With both specs AT_MOST, the display ratio is compared with the ratio of the
                // space to decide which side limits the size.
                if (widthSpecMode == View.MeasureSpec.AT_MOST && heightSpecMode == View.MeasureSpec.AT_MOST) {
                    float specAspectRatio = (float) widthSpecSize / (float) heightSpecSize;
                    float displayAspectRatio;
                    switch (resizeMode) {
                        case RESIZE_16_9:
                            // Preset ratios are inverted under a 90 or 270 degree rotation because
                            // the specs were swapped above.
                            displayAspectRatio = rotation == 90 || rotation == 270 ? 9.0F / 16.0F : 16.0F / 9.0F;
                            break;
                        case RESIZE_4_3:
                            displayAspectRatio = rotation == 90 || rotation == 270 ? 3.0F / 4.0F : 4.0F / 3.0F;
                            break;
                        case RESIZE_DOUBLE:
                            displayAspectRatio = rotation == 90 || rotation == 270 ? 0.5F : 2.0F;
                            break;
                        default:
                            // Uses the video's own ratio, scaled by the sample aspect ratio:
                            // 720x576 with a ratio of 16:15 gives 1.25 * 16/15 = 1.333.
                            displayAspectRatio = (float) videoWidth / (float) videoHeight;
                            if (sarNum > 0 && sarDen > 0) {
                                displayAspectRatio = displayAspectRatio * (float) sarNum / (float) sarDen;
                            }
                    }

                    boolean shouldBeWider = displayAspectRatio > specAspectRatio;
                    switch (resizeMode) {
                        case RESIZE_FIT:
                        case RESIZE_16_9:
                        case RESIZE_4_3:
                        case RESIZE_DOUBLE:
                            // Fit modes fill the limiting side and scale the other: a 640x480
                            // video (1.333) in 1920x1080 space is not wider, so height is 1080 and
                            // width is 1440.
                            if (shouldBeWider) {
                                width = widthSpecSize;
                                height = (int) ((float) widthSpecSize / displayAspectRatio);
                            } else {
                                height = heightSpecSize;
                                width = (int) ((float) heightSpecSize * displayAspectRatio);
                            }
                            break;
                        case RESIZE_FILL:
                            // Fill uses the other side and overflows the space: the same 640x480
                            // video in 1920x1080 gets width 1920 and height 1440.
                            if (shouldBeWider) {
                                height = heightSpecSize;
                                width = (int) ((float) heightSpecSize * displayAspectRatio);
                            } else {
                                width = widthSpecSize;
                                height = (int) ((float) widthSpecSize / displayAspectRatio);
                            }
                            break;
                        default:
                            // Other modes also never grow past the video's own pixel size on the
                            // limiting side.
                            if (shouldBeWider) {
                                width = Math.min(videoWidth, widthSpecSize);
                                height = (int) ((float) width / displayAspectRatio);
                            } else {
                                height = Math.min(videoHeight, heightSpecSize);
                                width = (int) ((float) height * displayAspectRatio);
                            }
                    }
                } else if (widthSpecMode == View.MeasureSpec.EXACTLY && heightSpecMode == View.MeasureSpec.EXACTLY) {
                    width = widthSpecSize;
                    height = heightSpecSize;
                    // With both specs EXACTLY, the ratios are compared by cross-multiplying in
                    // integers and the oversized side shrinks, ignoring the resize mode and sample
                    // ratio. For 640x480 in 1920x1080, 640*1080 < 1920*480, so width becomes
                    // 1080*640/480 = 1440.
                    if (videoWidth * heightSpecSize < widthSpecSize * videoHeight) {
                        width = heightSpecSize * videoWidth / videoHeight;
                    } else if (videoWidth * heightSpecSize > widthSpecSize * videoHeight) {
                        height = widthSpecSize * videoHeight / videoWidth;
                    }
                } else if (widthSpecMode == View.MeasureSpec.EXACTLY) {
                    width = widthSpecSize;
                    // Width is fixed by the parent; height follows the video ratio and is clipped,
                    // not rescaled, if it exceeds an AT_MOST limit.
                    height = widthSpecSize * videoHeight / videoWidth;
                    if (heightSpecMode == View.MeasureSpec.AT_MOST && height > heightSpecSize) {
                        height = heightSpecSize;
                    }
                } else if (heightSpecMode == View.MeasureSpec.EXACTLY) {
                    height = heightSpecSize;
                    width = heightSpecSize * videoWidth / videoHeight;
                    if (widthSpecMode == View.MeasureSpec.AT_MOST && width > widthSpecSize) {
                        width = widthSpecSize;
                    }
                } else {
                    // Neither spec is EXACTLY and not both are AT_MOST: start from the video size
                    // and shrink it to each AT_MOST limit, height first, keeping the ratio.
                    width = videoWidth;
                    height = videoHeight;
                    if (heightSpecMode == View.MeasureSpec.AT_MOST && videoHeight > heightSpecSize) {
                        height = heightSpecSize;
                        width = heightSpecSize * videoWidth / videoHeight;
                    }

                    if (widthSpecMode == View.MeasureSpec.AT_MOST && width > widthSpecSize) {
                        width = widthSpecSize;
                        height = widthSpecSize * videoHeight / videoWidth;
                    }
                }
            }
        } else {
            // stretch mode keeps the raw measure specs
            width = widthMeasureSpec;
            height = heightMeasureSpec;
        }

        measuredWidth = width;
        measuredHeight = height;
    }

    public int getMeasuredWidth() {
        return measuredWidth;
    }

    public int getMeasuredHeight() {
        return measuredHeight;
    }
}
