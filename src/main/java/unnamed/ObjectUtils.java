package unnamed;

import androidx.annotation.Nullable;

import java.util.Objects;

public final class ObjectUtils {
  public static <T> T checkNotNull(@Nullable T object) {
    return Objects.requireNonNull(object, "Object must not be null");
  }

  public static <T> T requireNonNull(@Nullable T object) {
    return checkNotNull(object);
  }

  public static <T> T ensureNotNull(@Nullable T object) {
    return checkNotNull(object);
  }
}
