/*
 * Abstracts a screen that hands out its Activity and Context, reports whether it is still active
 * and launches intents.
 */
package com.torsavia.xplayer.application;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import androidx.annotation.Nullable;

public interface ActivityHost {
    Activity getActivity();

    Context getContext();

    boolean isActive();

    void startActivity(Intent intent);

    void startActivityForResult(Intent intent, int requestCode);

    /**
     * Same parameters in the same order as Activity.startIntentSenderForResult, so an Activity
     * subclass such as BaseActivity satisfies it by inheritance.
     */
    void startIntentSenderForResult(IntentSender intentSender, int requestCode,
                                    @Nullable
                                            Intent intent, int flag, int mask, int mask2, Bundle bundle) throws IntentSender.SendIntentException;
}
