package com.torsavia.inplayer;

import com.torsavia.inplayer.misc.IMediaDataSource;

/**
 * Keeps the listeners of a MediaPlayerBase and calls them through the notify methods.
 */
public abstract class AbstractMediaPlayer implements MediaPlayerBase {
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;
    private OnTimedTextListener onTimedTextListener;

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnTimedTextListener(OnTimedTextListener listener) {
        onTimedTextListener = listener;
    }

    /**
     * Only InMediaPlayer reads from a data provider.
     */
    @Override
    public void setDataProvider(IMediaDataSource source) {
        throw new UnsupportedOperationException();
    }

    protected void notifyPrepared() {
        if (onPreparedListener != null) onPreparedListener.onPrepared(this);
    }

    protected void notifyCompleted() {
        if (onCompletionListener != null) onCompletionListener.onCompletion(this);
    }

    /**
     * @return true when a listener handled the error.
     */
    protected boolean notifyError(int what, int extra) {
        return onErrorListener != null && onErrorListener.onError(this, what, extra);
    }

    protected boolean notifyInfo(int what, int extra) {
        return onInfoListener != null && onInfoListener.onInfo(this, what, extra);
    }

    protected void notifyTimedText(TimedText text) {
        if (onTimedTextListener != null) onTimedTextListener.onTimedText(this, text);
    }
}
