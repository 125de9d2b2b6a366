package unnamed;

import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class AppExecutors {
  @Nullable private static TaskExecutor mainThreadExecutor;
  @Nullable private static TaskExecutor fixedPoolExecutor;
  @Nullable private static TaskExecutor singleThreadExecutor;
  @Nullable private static TaskExecutor directExecutor;

  /** Returns a {@link TaskExecutor} that executes on the calling thread. */
  @NonNull
  public static TaskExecutor getDirectExecutor() {
    if (directExecutor == null) {
      directExecutor = new DirectExecutor();
    }
    return directExecutor;
  }

  @NonNull
  public static TaskExecutor getSingleThreadExecutor() {
    if (singleThreadExecutor == null) {
      singleThreadExecutor = new SingleThreadExecutor();
    }
    return singleThreadExecutor;
  }

  @NonNull
  public static TaskExecutor getMainThreadExecutor() {
    if (mainThreadExecutor == null) {
      mainThreadExecutor = new LooperExecutor(Looper.getMainLooper());
    }
    return mainThreadExecutor;
  }

  @NonNull
  public static TaskExecutor createSingleThreadExecutor() {
    return new SingleThreadExecutor();
  }

  @NonNull
  public static TaskExecutor getFixedPoolExecutor() {
    if (fixedPoolExecutor == null) {
      fixedPoolExecutor = new FixedPoolExecutor();
    }
    return fixedPoolExecutor;
  }

  private static class DirectExecutor implements TaskExecutor {

    @Override public void execute(@NonNull Runnable runnable) {
      runnable.run();
    }
  }

  private static class SingleThreadExecutor implements TaskExecutor {

    private final Executor executor = Executors.newSingleThreadExecutor();

    @Override public void execute(@NonNull Runnable runnable) {
      executor.execute(runnable);
    }
  }

  private static class FixedPoolExecutor implements TaskExecutor {
    private final Executor executor = Executors.newFixedThreadPool(4);

    @Override
    public void execute(@NonNull Runnable runnable) {
      executor.execute(runnable);
    }
  }
}
