/*
 * Sets ChromeApp's package-private dataManager field; DaggerAppComponent calls it when injecting
 * the app.
 */
package browser.app;

import unnamed.BookmarkManager;

public final class ChromeAppMembersInjector {

  public static void injectDataManager(ChromeApp instance, BookmarkManager dataManager) {
    instance.dataManager = dataManager;
  }
}
