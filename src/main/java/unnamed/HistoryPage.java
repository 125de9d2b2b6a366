package unnamed;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import browser.app.ChromeApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.List;

/**
 * The browsing history as a page of links, written to history.html in the app's files.
 */
public class HistoryPage {

    /** Writes the page and hands its file URL. */
    @NonNull
    public RequestBuilder<String> createHistoryPage() {
        return RequestBuilder.create(new ResourceConverter<String>() {
            @Override
            public void convert(@NonNull ResourceHolder<String> holder) {
                TabStore store = ChromeApp.getAppComponent().getHistoryStore();
                File page = new File(store.application.getFilesDir(), UrlFilter.HISTORY_PAGE);
                writeLinks(page, store.getAll());
                holder.setResult("file://" + page.getPath());
                holder.complete();
            }
        });
    }

    /** One link per item, its title as text. */
    static void writeLinks(@NonNull File page, @NonNull List<Bookmark> items) {
        try (Writer out = new OutputStreamWriter(new FileOutputStream(page), "UTF-8")) {
            out.write("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                    + "<meta name=\"viewport\" content=\"width=device-width\"></head><body>");
            for (Bookmark item : items) {
                out.write("<p><a href=\"" + TextUtils.htmlEncode(item.getUrl()) + "\">"
                        + TextUtils.htmlEncode(item.getTitle().isEmpty() ? item.getUrl() : item.getTitle())
                        + "</a></p>");
            }
            out.write("</body></html>");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
