/*
 * Holds a value and forwards start and error events for it as runnables, run on the primary
 * executor when one was given and otherwise on the fallback. onStart may run only once per
 * instance. onError marks the subscriber terminated and then unsubscribes, which clears the value
 * so no later event is scheduled.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

class ValueSubscriber<T extends Value> implements Subscriber
{
	@Nullable
	private final TaskExecutor primaryScheduler;
	@NonNull
	private final TaskExecutor fallbackScheduler;
	@Nullable
	protected volatile T value;

	private volatile boolean started = false;

	volatile boolean terminated = false;

	public ValueSubscriber(@Nullable T value,
						   @Nullable TaskExecutor primaryScheduler,
						   @NonNull TaskExecutor fallbackScheduler)
	{
		this.value = value;
		this.primaryScheduler = primaryScheduler;
		this.fallbackScheduler = fallbackScheduler;
	}

	void schedule(@NonNull Runnable runnable)
	{
		if(primaryScheduler != null)
		{
			primaryScheduler.execute(runnable);
		}
		else
		{
			fallbackScheduler.execute(runnable);
		}
	}

	@Override
	public void onError(@NonNull Throwable throwable)
	{
		// The volatile field is copied to a local so the null check and the use see the same value
		// even if unsubscribe runs meanwhile.
		final T value = this.value;
		if(value != null)
		{
			schedule(new ErrorEvent(value, throwable));
		}

		terminated = true;
		unsubscribe();
	}

	@Override
	public void onStart()
	{
		final T value = this.value;
		// A second call throws before anything is scheduled, so the start runnable is queued at
		// most once.
		if(started)
		{
			throw new RuntimeException("onStart is called internally, do not call it yourself");
		}
		if(value != null)
		{
			schedule(new CallbackRunnable2(value));
		}

		started = true;
	}

	@Override
	public void unsubscribe()
	{
		// Clearing the value is what stops later events, since each one checks it for null first.
		value = null;
	}
}
