package f.a;

import androidx.core.app.e_2;

/**
 * A provider that always returns the same non null instance.
 */

public final class c implements b {

  private final Object a;

  private c(Object instance) {
    this.a = instance;
  }

  public static b a(Object instance) {
    e_2.b(instance, "instance cannot be null");
    return new c(instance);
  }

  @Override
  public Object get() {
    // Every call returns the same instance.
    return a;
  }
}
