// Stand-in for com.android.facebook.ads (outside code, not served here; not the Facebook SDK):
// FileExplorerActivity.onCreate calls ads.get(this) first; there is nothing behind it here.
package com.android.facebook;

import android.content.Context;

public final class ads {
    private ads() {
    }

    public static void get(Context context) {
    }
}
