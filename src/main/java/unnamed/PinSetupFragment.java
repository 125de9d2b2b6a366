package unnamed;

import a.m.z.R;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import browser.app.ChromeApp;

/**
 * Asks for a title and adds the page to the bookmarks.
 */
public class PinSetupFragment {
    @NonNull private final Activity activity;

    public PinSetupFragment(@NonNull Activity activity) {
        this.activity = activity;
    }

    public void show(@NonNull final String url, @Nullable String title) {
        final EditText titleInput = new EditText(activity);
        titleInput.setSingleLine(true);
        titleInput.setText(title == null || title.isEmpty() ? url : title);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.action_add_bookmark)
                .setView(titleInput)
                .setNegativeButton(R.string.h, null)
                .setPositiveButton(R.string.m, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BookmarkItemHolder store = new BookmarkItemHolder();
                        ChromeApp.getAppComponent().inject(store);
                        String name = titleInput.getText().toString().trim();
                        RequestBuilder<Boolean> request = store.bookmarkManager.addBookmark(
                                new Bookmark(url, name.isEmpty() ? url : name));
                        request.subscribeOn(AppExecutors.getSingleThreadExecutor());
                        request.observeOn(AppExecutors.getMainThreadExecutor());
                        request.subscribe(new ImageCallback<Boolean>() {
                            @Override
                            public void onResult(@Nullable Boolean added) {
                                Toast.makeText(activity, Boolean.TRUE.equals(added)
                                        ? R.string.message_bookmark_added : R.string.message_bookmark_exists,
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                })
                .show();
    }
}
