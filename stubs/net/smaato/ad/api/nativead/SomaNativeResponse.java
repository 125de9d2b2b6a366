// Stand-in for the Smaato SDK's native API (net.smaato.ad.api, not served here): the assets of a
// loaded native ad (none loads here).
package net.smaato.ad.api.nativead;

public final class SomaNativeResponse {
    private final String title;
    private final String desc;
    private final String clickActionText;
    private final ImageInfo iconInfo;
    private final ImageInfo imageInfo;

    SomaNativeResponse(String title, String desc, String clickActionText, ImageInfo iconInfo, ImageInfo imageInfo) {
        this.title = title;
        this.desc = desc;
        this.clickActionText = clickActionText;
        this.iconInfo = iconInfo;
        this.imageInfo = imageInfo;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getClickActionText() {
        return clickActionText;
    }

    public ImageInfo getIconInfo() {
        return iconInfo;
    }

    public ImageInfo getImageInfo() {
        return imageInfo;
    }

    public static final class ImageInfo {
        private final String url;

        ImageInfo(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
