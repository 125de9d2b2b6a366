package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A piece of work with no result. The work runs on the executor given to subscribeOn (runOn,
 * setExecutor), or on the calling thread; the callback runs on the executor given to observeOn
 * (callbackOn), or where the work ran.
 */
public final class ClearDataTask {
    @NonNull private final TaskOnSubscribe work;
    @Nullable private TaskExecutor workExecutor;
    @Nullable private TaskExecutor callbackExecutor;

    private ClearDataTask(@NonNull TaskOnSubscribe work) {
        this.work = work;
    }

    @NonNull
    public static ClearDataTask create(@NonNull TaskOnSubscribe work) {
        return new ClearDataTask(work);
    }

    @NonNull
    public static ClearDataTask create(@NonNull final TaskBody body) {
        return new ClearDataTask(new TaskOnSubscribe() {
            @Override
            public void subscribe(@NonNull final TaskEmitter emitter) {
                body.execute(new TaskCallback() {
                    @Override
                    public void onDone() {
                        emitter.onComplete();
                    }
                });
            }
        });
    }

    @NonNull
    public static ClearDataTask create(@NonNull final TaskWork work) {
        return new ClearDataTask(new TaskOnSubscribe() {
            @Override
            public void subscribe(@NonNull TaskEmitter emitter) {
                work.execute(emitter);
            }
        });
    }

    public void subscribeOn(@NonNull TaskExecutor executor) {
        workExecutor = executor;
    }

    public void runOn(@NonNull TaskExecutor executor) {
        subscribeOn(executor);
    }

    public void setExecutor(@NonNull TaskExecutor executor) {
        subscribeOn(executor);
    }

    public void observeOn(@NonNull TaskExecutor executor) {
        callbackExecutor = executor;
    }

    public void callbackOn(@NonNull TaskExecutor executor) {
        observeOn(executor);
    }

    /** Runs the work with no one to tell. */
    public void start() {
        subscribe(new CompletionCallback() {
            @Override
            public void onComplete() {
            }
        });
    }

    public void execute() {
        start();
    }

    @NonNull
    public Subscription subscribe(@NonNull CompletionCallback callback) {
        final Emitter emitter = new Emitter(callback, callbackExecutor);
        run(workExecutor, emitter, new Runnable() {
            @Override
            public void run() {
                work.subscribe(emitter);
            }
        });
        return emitter;
    }

    /** Starts the subscriber and runs the work on the executor (or here); a throw goes to onError. */
    static void run(@Nullable TaskExecutor executor, @NonNull final Subscriber subscriber,
                    @NonNull final Runnable work) {
        (executor != null ? executor : AppExecutors.getDirectExecutor()).execute(new Runnable() {
            @Override
            public void run() {
                subscriber.onStart();
                try {
                    work.run();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    /** The work is done: the callback (while subscribed) is told once, then let go. */
    static void complete(@NonNull ValueSubscriber<?> subscriber, @NonNull Runnable tellCallback) {
        if (subscriber.value != null && !subscriber.terminated) {
            subscriber.schedule(tellCallback);
        }
        subscriber.terminated = true;
        subscriber.unsubscribe();
    }

    private static final class Emitter extends ValueSubscriber<CompletionCallback> implements TaskEmitter {
        Emitter(@NonNull CompletionCallback callback, @Nullable TaskExecutor callbackExecutor) {
            super(callback, callbackExecutor, AppExecutors.getDirectExecutor());
        }

        @Override
        public void onComplete() {
            final CompletionCallback callback = value;
            complete(this, new Runnable() {
                @Override
                public void run() {
                    callback.onComplete();
                }
            });
        }
    }
}
