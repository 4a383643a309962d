package e.b.b.a.a;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

/**
 * A Future that can also notify a listener once it completes.
 */
public interface a<V> extends Future<V> {
	/**
	 * Registers a listener to be run on the given executor.
	 */
	void a(Runnable listener, Executor executor);
}
