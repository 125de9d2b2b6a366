/*
 * Image view whose drawing does not let failures escape: any Exception or Error from the
 * superclass draw is logged to CrashReporter and printed, and that frame is left undrawn.
 */
package android.supprot.design.widgit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import unnamed.CrashReporter;

public class MyImageView extends AppCompatImageView{

    public MyImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas){
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            CrashReporter.getInstance().logThrowable(e);
            e.printStackTrace();
        } catch (Error error) {
            CrashReporter.getInstance().logThrowable(error);
            error.printStackTrace();
        }
    }

    public void setPosition(String position) {
    }
}
