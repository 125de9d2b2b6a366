package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A piece of work with one result. The work runs on the executor given to subscribeOn, or on the
 * calling thread; the callback runs on the executor given to observeOn, or where the work ran.
 */
public final class RequestBuilder<T> {
    @NonNull private final ResourceConverter<T> work;
    @Nullable private TaskExecutor workExecutor;
    @Nullable private TaskExecutor callbackExecutor;

    private RequestBuilder(@NonNull ResourceConverter<T> work) {
        this.work = work;
    }

    @NonNull
    public static <T> RequestBuilder<T> create(@NonNull ResourceConverter<T> work) {
        return new RequestBuilder<>(work);
    }

    @NonNull
    public static <T> RequestBuilder<T> from(@NonNull ResourceConverter<T> work) {
        return create(work);
    }

    /** Completes without a result. */
    @NonNull
    public static <T> RequestBuilder<T> empty() {
        return create(new ResourceConverter<T>() {
            @Override
            public void convert(@NonNull ResourceHolder<T> holder) {
                holder.complete();
            }
        });
    }

    public void subscribeOn(@NonNull TaskExecutor executor) {
        workExecutor = executor;
    }

    public void observeOn(@NonNull TaskExecutor executor) {
        callbackExecutor = executor;
    }

    @NonNull
    public Subscription subscribe(@NonNull ImageCallback<T> callback) {
        final Holder<T> holder = new Holder<>(callback, callbackExecutor);
        ClearDataTask.run(workExecutor, holder, new Runnable() {
            @Override
            public void run() {
                work.convert(holder);
            }
        });
        return holder;
    }

    private static final class Holder<T> extends ValueSubscriber<ImageCallback<T>> implements ResourceHolder<T> {
        Holder(@NonNull ImageCallback<T> callback, @Nullable TaskExecutor callbackExecutor) {
            super(callback, callbackExecutor, AppExecutors.getDirectExecutor());
        }

        @Override
        public void setResult(@Nullable T result) {
            ImageCallback<T> callback = value;
            if (callback != null && !terminated) {
                schedule(new CallbackRunnable<>(callback, result));
            }
        }

        @Override
        public void complete() {
            final ImageCallback<T> callback = value;
            ClearDataTask.complete(this, new Runnable() {
                @Override
                public void run() {
                    callback.onComplete();
                }
            });
        }
    }
}
