package a.m.z.activity;

import androidx.annotation.Nullable;

import unnamed.BrowserTab;

/**
 * What the browser screen hands its fragments: the tab on screen.
 */
public interface ActivityComponent {
    @Nullable
    BrowserTab getCurrentTab();
}
