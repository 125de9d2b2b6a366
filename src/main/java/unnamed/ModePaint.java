/*
 * Paint subclass that can be built with a PorterDuff transfer mode already set, and that ignores
 * text locale changes.
 */
package unnamed;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.LocaleList;

import androidx.annotation.NonNull;

public class ModePaint extends Paint {

    public ModePaint() {
    }

    public ModePaint(int flags, PorterDuff.Mode mode) {
        super(flags);
        this.setXfermode(new PorterDuffXfermode(mode));
    }

    public ModePaint(PorterDuff.Mode mode) {
        this.setXfermode(new PorterDuffXfermode(mode));
    }

    public ModePaint(int flags) {
        super(flags);
    }

    /**
     * Overridden with an empty body, so calls that set text locales leave the paint unchanged.
     */
    @Override
    public void setTextLocales(@NonNull LocaleList locales) {

    }
}
