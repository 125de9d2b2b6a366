// Stand-in for com.google.android.gms.cast.framework.media.NotificationOptions (play-services-
// cast-framework, not served): the options the app gives for the framework's media notification.
// CastContext posts it.
package com.google.android.gms.cast.framework.media;

import java.util.ArrayList;
import java.util.List;

public class NotificationOptions {
    private List<String> actions = new ArrayList<>();
    private int[] compatActionIndices = new int[0];
    private long skipStepMs;
    private String targetActivityClassName;

    public String getTargetActivityClassName() {
        return targetActivityClassName;
    }

    public static class Builder {
        private final NotificationOptions options = new NotificationOptions();

        public Builder setActions(List<String> actions, int[] compatActionIndices) {
            options.actions = new ArrayList<>(actions);
            options.compatActionIndices = compatActionIndices.clone();
            return this;
        }

        public Builder setSkipStepMs(long skipStepMs) {
            options.skipStepMs = skipStepMs;
            return this;
        }

        public Builder setTargetActivityClassName(String className) {
            options.targetActivityClassName = className;
            return this;
        }

        public NotificationOptions build() {
            return options;
        }
    }
}
