// Stand-in for es.dmoral.toasty.Toasty (Toasty, not served): a real Toast whose view is an icon
// and the text on a rounded background of the tint colour; Config.tintIcon decides whether the
// icon is tinted white.
package es.dmoral.toasty;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class Toasty {
    private static boolean tintIcon = true;

    private Toasty() {
    }

    public static Toast custom(Context context, CharSequence message, Drawable icon, int tintColor, int duration,
                               boolean withIcon, boolean shouldTint) {
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (12 * density);
        layout.setPadding(pad, pad / 2, pad, pad / 2);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(24 * density);
        background.setColor(shouldTint ? tintColor : 0xE6323232);
        layout.setBackground(background);
        if (withIcon && icon != null) {
            ImageView iconView = new ImageView(context);
            Drawable drawable = icon.mutate();
            if (tintIcon) {
                drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
            }
            iconView.setImageDrawable(drawable);
            int size = (int) (24 * density);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.rightMargin = pad / 2;
            layout.addView(iconView, params);
        }
        TextView text = new TextView(context);
        text.setText(message);
        text.setTextColor(Color.WHITE);
        text.setTextSize(16);
        layout.addView(text);
        Toast toast = new Toast(context);
        toast.setDuration(duration);
        toast.setView(layout);
        return toast;
    }

    public static class Config {
        private boolean tintIcon = Toasty.tintIcon;

        private Config() {
        }

        public static Config getInstance() {
            return new Config();
        }

        public Config tintIcon(boolean tintIcon) {
            this.tintIcon = tintIcon;
            return this;
        }

        public void apply() {
            Toasty.tintIcon = tintIcon;
        }
    }
}
