package unnamed;

/**
 * EventBus event asking the downloading page to refresh its wifi banner.
 */
public class BannerRefreshEvent {
}
