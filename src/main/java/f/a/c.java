package f.a;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * A provider that always returns the same non null instance.
 */

public final class c implements Factory {

  private final Object a;

  private c(Object instance) {
    this.a = instance;
  }

  public static Factory a(Object instance) {
    Preconditions.checkNotNull(instance, "instance cannot be null");
    return new c(instance);
  }

  @Override
  public Object get() {
    // Every call returns the same instance.
    return a;
  }
}
