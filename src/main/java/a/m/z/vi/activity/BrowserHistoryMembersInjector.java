/*
 * Sets the historyStore field of the given BrowserHistoryActivity to the supplied AppService.
 */
package a.m.z.vi.activity;

import unnamed.AppService;

public final class BrowserHistoryMembersInjector {

    public static void injectDependency(BrowserHistoryActivity instance, AppService service) {
        instance.historyStore = service;
    }
}
