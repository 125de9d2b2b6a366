/*
 * Keeps at most one ad of type T, made by createAd, and listens to that ad's own callbacks. load
 * posts a two-minute retry task before starting the ad. A successful load of the current ad
 * cancels the task and resets the retry count, while a failure or close only drops the reference.
 * Expired ads are destroyed and cleared before any read.
 */
package unnamed;

import com.torsavia.adcool.AdManager;

public abstract class RetryingAdLoader<T extends AdObject> implements AdLoadedListener<T> {

  protected T ad;

  private int retryCount = 0;

  protected abstract T createAd(AdLoadedListener<T> listener);

  public void onAdFailed(T ad) {
    // The identity check ignores callbacks from an ad that has since been replaced.
    if (ad == this.ad) {
      this.ad = null;
    }
  }

  public void onAdClosed(T ad) {
    if (ad == this.ad) {
      this.ad = null;
    }
  }

  @Override
  public void onAdLoaded(T ad) {
    if (ad == this.ad) {
      retryCount = 0;
      AdManager.getInstance().removeTask(retryTask);
    }
  }

  public T getAd() {
    releaseExpired();
    return ad;
  }

  public void load() {
    if (AdManager.isAvailable()) {
      return;
    }
    releaseExpired();
    if (ad == null) {
      AdManager.getInstance().removeTask(retryTask);
      // 120 * 1000 ms is two minutes; the old task is removed first so that only one is pending.
      AdManager.getInstance().postTask(retryTask, 120 * 1000);
      ad = createAd(this);
      ad.startLoad();
    }
  }

  private void releaseExpired() {
    if (ad != null && ad.isExpired()) {
      T toRelease = ad;
      ad = null;
      toRelease.destroy();
    }
  }

  // Runs when loading has not finished in time: retries up to three times, then gives up.
  private Runnable retryTask = new Runnable() {
    @Override
    public void run() {
      if (ad != null && !ad.isLoaded()) {
        if (retryCount >= 3) {
          ad.destroy();
        } else {
          retryCount++;
          T toRelease = ad;
          ad = null;
          toRelease.destroy();
          load();
        }
      }
    }
  };

}
