package com.torsavia.xplayer.utils.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.torsavia.xplayer.R;

/**
 * Replaces the first "%s" in the text with a clickable span. The listener given to
 * setOnClickListener fires only for span clicks.
 */
public class SpanClickableTextView extends TextView {

    private String spanText;
    private String template;    // the text with its "%s", kept when the span is first applied
    private int spanColor;
    private boolean underlineSpan;
    private OnClickListener clickListener;      //点击span时回调

    public SpanClickableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpanClickableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Styled attributes are read by index. The span color defaults to the current text color.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SpanClickableTextView, defStyleAttr, 0);
        spanText = ta.getString(1);
        spanColor = ta.getColor(0, getCurrentTextColor());
        underlineSpan = ta.getBoolean(2, false);
        ta.recycle();
        applySpan();
    }

    private void applySpan() {
        if (getText() == null || spanText == null) return;
        // Limit 2 splits only at the first placeholder, so any later "%s" stays as literal text.
        // Without a placeholder or span text, the text is left unchanged. A later call starts again
        // from the text with its placeholder, so new span text takes the old one's place.
        final String[] strings = (template != null ? template : getText().toString()).split("%s", 2);
        if (strings.length < 2) return;  //文本中必须包含%s占位符
        if (template == null) template = getText().toString();
        setText(strings[0]);

        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(spanText);
        ClickableSpan clickSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                dispatchSpanClick();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(underlineSpan);
                ds.setColor(spanColor);
            }
        };
        // Exclusive bounds keep the tail appended next outside the clickable range.
        spanBuilder.setSpan(clickSpan, 0, spanBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        append(spanBuilder);
        append(strings[1]);

        setMovementMethod(LinkMovementMethod.getInstance());    //使span可点击
        setHighlightColor(Color.TRANSPARENT);   //透明
        // Consuming long clicks keeps a long press from doing anything else.
        setOnLongClickListener(new OnLongClickListener() {   //禁止长按
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    private void dispatchSpanClick() {
        if (clickListener != null) {
            clickListener.onClick(this);    //向使用者外发点击
        }
    }

    /**
     * Not passed to super, so this listener gets span clicks only, never whole-view clicks.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        clickListener = listener;
    }

    public void setSpanText(String text) {
        spanText = text;
        applySpan();    //重新处理span
    }
}
