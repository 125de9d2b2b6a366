/*
 * Horizontally scrolling playback-speed picker from 0.25 to 4.0 in 0.05 steps, one step per tick
 * spacing of an inner scale view. The scale is created on the first measure with a non-zero width;
 * until then setValue only stores the value. The speed is read back from the scroll offset. Scroll
 * changes schedule a delayed snap to the nearest step, held back while a finger is down, and taps
 * on the scale jump to the nearest 0.25 mark. Each draw paints a center indicator with the value
 * and tells the listener when it changed.
 */
package com.torsavia.xplayer.utils.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import java.util.Locale;

import net.smaato.ad.api.R;

import unnamed.DensityUtil;
import unnamed.ThemeUtils;

public class RulerView extends HorizontalScrollView implements View.OnClickListener {

    private final int indicatorHeight = DensityUtil.dpToPx(getContext(), 36f);  //选中指示器高度
    private final int labelGap = DensityUtil.dpToPx(getContext(), 4f);          //数值文字与指示器顶部间隔
    private final Paint paint = new Paint();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable snapRunnable = this::snapToNearestValue;

    private boolean touching;
    /**
     * Set by any scroll change and cleared on finger down, so a snap is scheduled on lift only if
     * the content moved during the touch.
     */
    private boolean pendingSnap;
    /**
     * Starts at 0.25, the value at scroll offset 0, so a first draw at the start of the scale does
     * not notify the listener.
     */
    private float lastValue = 0.25f;   //上次play speed值
    private float pendingValue = 0.25f;  //待刷新的值
    private RulerScale scaleView;
    private OnValueChangeListener valueListener;

    /**
     * Debounce: each call restarts the 200 ms delay, so during a fling the snap runs only once
     * scroll changes have stopped for 200 ms.
     */
    private void scheduleSnap() {
        handler.removeCallbacks(snapRunnable);
        handler.postDelayed(snapRunnable, 200);
    }

    private void snapToNearestValue() {
        if (scaleView == null) return;
        final float position = (float) getScrollX() / scaleView.contentWidth * 75f;
        // Position is the offset in steps; with contentWidth 750 px, scrollX 157 gives 15.7 steps,
        // so setValue(getValue()) moves to step 16 (1.05, x 160).
        if (Math.round(position) != position) {
            setValue(getValue());  //如果当前位置与吸附位置不相同,转到设置位置,相同则不动
        }
    }

    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RulerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOverScrollMode(OVER_SCROLL_NEVER);
        setHorizontalScrollBarEnabled(false);

        int indicatorWidth = DensityUtil.dpToPx(getContext(), 2f);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(indicatorWidth);
        paint.setTextSize(DensityUtil.spToPx(getContext(), 17f));
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(ThemeUtils.getAttrColor(getContext(), R.attr.colorAccent));
    }

    //通知当前值变化
    private void notifyValueChanged(float value) {
        if (valueListener != null) {
            valueListener.onValueChanged(value);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event){
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touching = true;
            pendingSnap = false;
        } else if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // A scroll made while the finger was down is snapped once it lifts; later scrolls (a
            // fling) schedule their own snaps in onScrollChanged.
            if (pendingSnap) {
                scheduleSnap();
            }
            touching = false;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (scaleView == null) return;
        final int measuredWidth = getMeasuredWidth();
        if (measuredWidth <= 0) return;

        // The canvas is in scrolled content coordinates, so adding scrollX keeps the indicator at
        // the center of the visible area, where the scale's origin sits at scrollX 0.
        final float x = measuredWidth / 2f + getScrollX();
        final float y = getMeasuredHeight() - scaleView.bottomPadding - scaleView.labelOffset;
        canvas.drawLine(x, y, x, y - indicatorHeight, paint);
        float value = getValue();
        canvas.drawText(String.format(Locale.US, "%.2fX", value), x, y - indicatorHeight - labelGap, paint);  //指定位置绘制播放速度字符串

        // The listener is called from the draw pass, only when the rounded value differs from the
        // last one drawn.
        if (value != lastValue) {
            lastValue = value;       //记录当前值
            notifyValueChanged(value);  //通知值变化
        }
    }

    //获取播放速度
    public float getValue() {
        if (scaleView == null) return 0f;
        float position = (float) getScrollX() / scaleView.contentWidth;
        // The inner round snaps to a whole step and the outer one trims float noise to two
        // decimals; position 0.2 gives 15 steps, 15 / 75 * 3.75 = 0.75, plus 0.25 = 1.0.
        return Math.round((Math.round(position * 75) / 75f * 3.75f + 0.25f) * 100) / 100f;  //起始0.25
    }

    @Override
    public void onClick(View v) {
        if (scaleView == null) return;
        handler.removeCallbacks(snapRunnable);
        // Rounds the tap to one of the marks 0 to 15, five steps (0.25) apart; a tap at fraction
        // 0.3 gives round(4.5) = 5, a third of contentWidth, speed 1.5.
        int round = Math.round(scaleView.getTouchFraction() * 75 / 5);
        int x = (int) ((round / 15f) * scaleView.contentWidth);

        if (x != getScrollX()) {
            scrollTo(x, 0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The scale is built once, as soon as a width is known, because its size and origin depend
        // on that width.
        if (scaleView == null && getMeasuredWidth() > 0) {
            scaleView = new RulerScale(getContext(), getMeasuredWidth());
            addView(scaleView);
            scaleView.setOnClickListener(this);

            // A stored value is applied in a posted call after this measure pass; a value equal to
            // the start value 0.25 already shows at offset 0.
            if (pendingValue != lastValue) {
                post(this::applyPendingValue);
            }
        }
    }

    private void applyPendingValue() {
        setValue(pendingValue);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no finger down (a fling or a programmatic scroll), the snap is scheduled right
        // away.
        pendingSnap = true;
        if (!touching) {
            scheduleSnap();
        }
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        valueListener = listener;
    }

    public void setValue(float value) {
        if (scaleView == null) {
            pendingValue = value;
            return;
        }
        // Inverse of getValue: 1.0 gives (1.0 - 0.25) / 3.75 = 0.2 of contentWidth, which is step
        // 15, truncated to whole pixels.
        int x = (int) ((value - 0.25f) / 3.75f * scaleView.contentWidth);
        if (x != getScrollX()) {
            scrollTo(x, 0);
        }
    }

    private class RulerScale extends View {
        private float touchX;
        private final int totalWidth;     //view总宽
        private final float originX;    //view原点X
        private final int tickSpacing = DensityUtil.dpToPx(getContext(), 5f);        //每个刻度水平间隔
        private final int minorTickHeight = DensityUtil.dpToPx(getContext(), 19f);    //小刻度高度
        private final int majorTickHeight = DensityUtil.dpToPx(getContext(), 24f);    //大刻度高度
        private final int bottomPadding = DensityUtil.dpToPx(getContext(), 20f);      //刻度底部高度,避免与文字重叠
        private final int labelMargin = DensityUtil.dpToPx(getContext(), 4f);       //文字底部间隔
        private final int labelOffset = DensityUtil.dpToPx(getContext(), 6f);          //画布上移偏移量
        private final int contentWidth = tickSpacing * 75;   //内容宽度
        private final int viewHeight;
        private final Paint tickPaint;
        private final Paint labelPaint;

        public RulerScale(Context context, int measuredWidth) {
            super(context);
            float centerGap = measuredWidth / 2f;
            originX = centerGap;
            // Half the parent width on each side of the ticks lets scroll offsets 0 and
            // contentWidth bring 0.25 and 4.0 under the center indicator.
            totalWidth = contentWidth + measuredWidth;   //总宽度
            viewHeight = DensityUtil.dpToPx(getContext(), 86f);  //总高度

            int strokeWidth = DensityUtil.dpToPx(getContext(), 0.5f);
            if (strokeWidth < 1) strokeWidth = 1;

            tickPaint = new Paint();
            tickPaint.setAntiAlias(true);
            tickPaint.setStrokeWidth(strokeWidth);

            labelPaint = new Paint();
            labelPaint.setAntiAlias(true);
            labelPaint.setTextAlign(Paint.Align.CENTER);
            labelPaint.setColor(0xffA5A5A5);
            labelPaint.setTextSize(DensityUtil.spToPx(getContext(), 12f));
        }

        //触摸位置在刻度内容上的比例
        private float getTouchFraction() {
            // The tap's horizontal position from the first tick, as a fraction of the content
            // width, clamped to 0..1; touchX is stored in onTouchEvent before the click reaches
            // RulerView.onClick.
            return Math.max(0, Math.min(1, (touchX - originX) / contentWidth));
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            touchX = event.getX();
            return super.onTouchEvent(event);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(totalWidth, viewHeight);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // The whole scale is drawn shifted up by labelOffset, which RulerView.draw subtracts
            // too, so the indicator lines up with the ticks.
            canvas.translate(0, -labelOffset);

            final int bottom = getMeasuredHeight();       //获取控件高度,画布底部
            float startX = originX;
            float startY = bottom - bottomPadding;
            final float minorTickEndY = startY - minorTickHeight;        //普通刻度线结束位置Y

            //绘制0.25数值
            tickPaint.setColor(0x66FFFFFF);
            canvas.drawText("0.25", startX, bottom - labelMargin, labelPaint);

            //绘制0.25-0.5之间的刻度线
            for (float i = 0.25f; i < 0.5f; i += 0.05f) {
                canvas.drawLine(startX, startY, startX, minorTickEndY, tickPaint);  //绘制普通刻度线
                startX += tickSpacing;
            }

            //绘制0.5数值
            canvas.drawText("0.5", startX, bottom - labelMargin, labelPaint);

            int majorTicks = 0;
            float value;
            //画0.5-4.0的刻度线和数值
            for (value = 0.5f; value <= 4.0f; value += 0.1f, majorTicks++) {
                float lineEndY;
                // Every fifth tick is long; those at majorTicks 5, 15, 25 and so on are brighter
                // and labeled, because majorTicks / 10 + 0.5 rounds to 1, 2, 3 there.
                if (majorTicks % 5 == 0) {
                    tickPaint.setColor((majorTicks + 5) % 10 == 0 ? 0xb3ffffff : 0x66FFFFFF);  //整数值刻度颜色更亮
                    lineEndY = startY - majorTickHeight;
                    if ((majorTicks + 5) % 10 == 0) {
                        canvas.drawText(String.valueOf(Math.round((majorTicks / 10f) + 0.5)), startX, bottom - labelMargin, labelPaint);  //绘制整数值
                    }
                } else {
                    tickPaint.setColor(0x66FFFFFF);
                    lineEndY = minorTickEndY;
                }
                //绘制刻度
                canvas.drawLine(startX, startY, startX, lineEndY, tickPaint);
                startX += tickSpacing * 2;   //偏移,为下一个绘制准备
            }

        }
    }

    public interface OnValueChangeListener {
        void onValueChanged(float value);
    }
}
