package browser.dialog;

import a.m.z.R;

import android.app.Activity;
import android.content.DialogInterface;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import app.preference.PreferenceManager;
import browser.app.ChromeApp;

import javax.inject.Inject;

import unnamed.AppExecutors;
import unnamed.Bookmark;
import unnamed.BookmarkManager;
import unnamed.BrowserActivity;
import unnamed.ClearDataTask;
import unnamed.CompletionCallback;
import unnamed.ImageCallback;
import unnamed.ItemsProvider;
import unnamed.RequestBuilder;

/**
 * The long-press dialogs of links, images, bookmarks and bookmark folders.
 */
public class LightningDialogBuilder {
    @Inject BookmarkManager bookmarkManager;
    @Inject ItemsProvider itemsProvider;
    @Inject PreferenceManager preferenceManager;

    private static void copyLink(@NonNull Activity activity, @NonNull String url) {
        ChromeApp.copyToClipboard(activity, url);
        Toast.makeText(activity, R.string.message_link_copied, Toast.LENGTH_SHORT).show();
    }

    /** A link on the bookmark page: the options of the bookmark it opens. */
    public void showBookmarkPageDialog(@NonNull Activity activity, @NonNull BrowserActivity host, @NonNull String url) {
        showBookmarkOptions(activity, host, new Bookmark(url, url));
    }

    public void showDownloadPageDialog(@NonNull final Activity activity, @NonNull final BrowserActivity host,
                                       @NonNull final String url) {
        new AlertDialog.Builder(activity)
                .setTitle(url)
                .setItems(new CharSequence[]{activity.getString(R.string.action_new_tab),
                        activity.getString(R.string.action_copy_link),
                        activity.getString(R.string.action_delete_downloads)}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            host.handleNewTab(url);
                        } else if (which == 1) {
                            copyLink(activity, url);
                        } else {
                            ClearDataTask task = itemsProvider.getOptions();
                            task.subscribeOn(AppExecutors.getSingleThreadExecutor());
                            task.start();
                        }
                    }
                })
                .show();
    }

    public void showLongPressImageDialog(@NonNull final Activity activity, @NonNull final BrowserActivity host,
                                         @NonNull final String url, @NonNull final String imageUrl,
                                         @NonNull WebView webView) {
        new AlertDialog.Builder(activity)
                .setTitle(imageUrl)
                .setItems(new CharSequence[]{activity.getString(R.string.action_new_tab),
                        activity.getString(R.string.action_download_image),
                        activity.getString(R.string.action_copy_link)}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            host.handleNewTab(imageUrl);
                        } else if (which == 1) {
                            host.onDownloadRequested(imageUrl,
                                    "attachment; filename=\"" + URLUtil.guessFileName(imageUrl, null, null) + "\"");
                        } else {
                            copyLink(activity, url);
                        }
                    }
                })
                .show();
    }

    public void showLongPressLinkDialog(@NonNull final Activity activity, @NonNull final BrowserActivity host,
                                        @NonNull final String url) {
        new AlertDialog.Builder(activity)
                .setTitle(url)
                .setItems(new CharSequence[]{activity.getString(R.string.action_new_tab),
                        activity.getString(R.string.action_copy_link)}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            host.handleNewTab(url);
                        } else {
                            copyLink(activity, url);
                        }
                    }
                })
                .show();
    }

    public void showBookmarkOptions(@NonNull final Activity activity, @NonNull final BrowserActivity host,
                                    @NonNull final Bookmark bookmark) {
        new AlertDialog.Builder(activity)
                .setTitle(bookmark.getTitle())
                .setItems(new CharSequence[]{activity.getString(R.string.action_new_tab),
                        activity.getString(R.string.action_copy_link),
                        activity.getString(R.string.action_delete_bookmark)}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            host.handleNewTab(bookmark.getUrl());
                        } else if (which == 1) {
                            copyLink(activity, bookmark.getUrl());
                        } else {
                            RequestBuilder<Boolean> request = bookmarkManager.deleteBookmark(bookmark);
                            request.subscribeOn(AppExecutors.getSingleThreadExecutor());
                            request.observeOn(AppExecutors.getMainThreadExecutor());
                            request.subscribe(new ImageCallback<Boolean>() {
                                @Override
                                public void onResult(Boolean deleted) {
                                    if (Boolean.TRUE.equals(deleted)) {
                                        host.handleBookmarkDeleted(bookmark);
                                    }
                                }
                            });
                        }
                    }
                })
                .show();
    }

    public void showFolderOptions(@NonNull Activity activity, @NonNull final BrowserActivity host,
                                  @NonNull final Bookmark folder) {
        new AlertDialog.Builder(activity)
                .setTitle(folder.getTitle())
                .setItems(new CharSequence[]{activity.getString(R.string.action_delete_folder)},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ClearDataTask task = bookmarkManager.deleteFolder(folder.getTitle());
                                task.subscribeOn(AppExecutors.getSingleThreadExecutor());
                                task.observeOn(AppExecutors.getMainThreadExecutor());
                                task.subscribe(new CompletionCallback() {
                                    @Override
                                    public void onComplete() {
                                        host.handleBookmarkDeleted(folder);
                                    }
                                });
                            }
                        })
                .show();
    }
}
