/*
 * Stand-in for the support library's android.support.v4.app.FragmentActivity, which Glide 3.7.0
 * names in Glide.with(FragmentActivity) and tests with instanceof in Glide.with(Context). The
 * app's activities are androidx ones, so none is of this type and Glide takes its Activity or
 * application path.
 */
package android.support.v4.app;

public class FragmentActivity extends android.app.Activity {
}
