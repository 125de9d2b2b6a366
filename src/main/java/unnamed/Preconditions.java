package unnamed;

import androidx.annotation.Nullable;

import java.util.Objects;

final class Preconditions {
  static void checkNotNull(@Nullable Object object) {
    Objects.requireNonNull(object, "Object must not be null");
  }
}
