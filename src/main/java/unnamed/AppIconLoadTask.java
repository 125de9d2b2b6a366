/*
 * Loads one package's icon on a background thread through ApkIconLoader.loadApkIcon, then on the
 * main thread shows it in an ImageView and stores a weak reference in a map the caller shares. The
 * container's tag guards against rows that were reused while the load ran: the icon is applied
 * only if the tag still equals the package this task was started for.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class AppIconLoadTask extends AsyncTask<String, Void, Drawable> {

    private Context context;
    private RelativeLayout container;
    private ImageView imageView;
    private PackageManager packageManager;
    private String packageName;
    private HashMap<String, WeakReference<Drawable>> iconCache;

    public AppIconLoadTask(Context context, ImageView imageView, RelativeLayout container, String packageName, HashMap<String, WeakReference<Drawable>> drawableCache) {
        this.context = context;
        this.imageView = imageView;
        this.container = container;
        this.packageName = packageName;
        this.iconCache = drawableCache;
        packageManager = context.getPackageManager();
    }

    @Override
    protected Drawable doInBackground(String... path) {
        // The varargs argument is ignored; the package name given to the constructor decides what
        // is loaded.
        return ApkIconLoader.loadApkIcon(context, packageManager, packageName);
    }

    @Override
    protected void onPostExecute(Drawable drawable) {
        // A null result is neither cached nor shown. A result whose container was rebound
        // meanwhile is also dropped, meaning its tag changed or was cleared.
        if (null != drawable) {
            if (!TextUtils.isEmpty(packageName) && container.getTag() != null && container.getTag().toString().equals(packageName)) {
                // Entries are weak references, so get() on a cached entry may later return null
                // once the drawable is collected.
                iconCache.put(packageName, new WeakReference<>(drawable));
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageDrawable(drawable);
            }
        }
    }
}
