package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.liulishuo.filedownloader.PageParseCallbacks;
import com.liulishuo.filedownloader.services.CoreService;

public class VideoWebChromeClient extends WebChromeClient {

    private String currentUrl;
    private ClipboardManager clipboardManager;

    private void clearClipboard(Context context, String url) {
        try {
            if (clipboardManager == null) {
                clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            }
            final String clipText = CurrentPageHelper.getCopiedText(context);
            if (!TextUtils.isEmpty(clipText) && CoreService.isTargetUrl(context, url)) {
                clipboardManager.setPrimaryClip(ClipData.newPlainText("", ""));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        if (TextUtils.isEmpty(currentUrl) ||
                (view != null && view.getUrl() != null && !view.getUrl().equals(currentUrl))) {
            String newUrl = view.getUrl();
            currentUrl = newUrl;
            if (PageParseCallbacks.installed != null) {
                PageParseCallbacks.installed.onMediaListChanged(currentUrl, DownloadTaskManager.getInstance().getTasks(currentUrl), false);
            }
            try {
                if (!TextUtils.isEmpty(view.getUrl()) &&
                        (view.getUrl().matches("http.{2,8}" + RemoteSettings.getSetting01(view.getContext()) + "/video/.{1,18}?playlist=.*")
                        || CoreService.isTargetUrl(view.getContext(), view.getUrl())
                        || CoreService.isJsonEndpointUrl(view.getContext(), view.getUrl())
                        || CoreService.isEmbedUrl(view.getContext(), view.getUrl())
                        || CoreService.isLanguageEnforcedUrl(view.getContext(), view.getUrl())
                        || CoreService.isContentPageUrl(view.getContext(), view.getUrl())
                        || CoreService.isViewVideoUrl(view.getContext(), view.getUrl())
                        || CoreService.isVideosPageUrl(view.getContext(), view.getUrl())
                        || CoreService.isPageLinkUrl(view.getContext(), view.getUrl()))) {
                    CoreService.startFromWebView(view.getContext(), view);
                    if (CoreService.isTargetUrl(view.getContext(), view.getUrl())) {
                        clearClipboard(view.getContext(), currentUrl);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                ErrorReporter.getInstance().report(view.getContext(), e);
            }
        }

        if (progress == 100 && view != null) {
            if (currentUrl != null) {
                if (currentUrl.startsWith(RemoteSettings.getSetting69(view.getContext())) ||
                        currentUrl.startsWith("http://images.example")) {
                    view.loadUrl("javascript:var imageUrl=document.getElementsByClassName('wallpaper__image')[0].src;GetImageUrl.getImageUrl(imageUrl);");
                }
            }

            if (TextUtils.isEmpty(JsBridge.pendingUrl) && !TextUtils.isEmpty(currentUrl) &&
                    currentUrl.matches(RemoteSettings.getSetting41(view.getContext()))) {
                String js = RemoteSettings.getSetting104(view.getContext());
                view.loadUrl(js);
            }
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (TextUtils.isEmpty(currentUrl) ||
                (view != null && view.getUrl() != null && !view.getUrl().equals(currentUrl))) {
            String newUrl = view.getUrl();
            currentUrl = newUrl;
            if (PageParseCallbacks.installed != null) {
                PageParseCallbacks.installed.onMediaListChanged(currentUrl, DownloadTaskManager.getInstance().getTasks(currentUrl), false);
            }
            if (CoreService.isTargetUrl(view.getContext(), view.getUrl())) {
                clearClipboard(view.getContext(), currentUrl);
            }
        }
    }
}
