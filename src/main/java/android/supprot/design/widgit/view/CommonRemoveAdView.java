/*
 * Inflates its remove-ad layout into itself when constructed. This happens only if attributes are
 * supplied and CommonUtils reports the plugin ready; otherwise the view stays empty.
 */
package android.supprot.design.widgit.view;

import android.content.Context;
import android.supprot.design.widgit.R;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import unnamed.CommonUtils;

public class CommonRemoveAdView extends RelativeLayout {
    public CommonRemoveAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateRemoveAd(attrs);
    }

    public CommonRemoveAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateRemoveAd(attrs);
    }

    private void inflateRemoveAd(AttributeSet attrs) {
        if (getContext() == null || attrs == null) return;
        if (!CommonUtils.isPluginReady(getContext())) return;
        inflate(getContext(), R.layout.d, this);
    }
}
