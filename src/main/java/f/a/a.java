package f.a;

/**
 * Provider wrapper that computes the value of its delegate only once, using double-checked
 * locking.
 */
@SuppressWarnings("unchecked")
public final class a implements javax.inject.Provider {

	/**
	 * Marks "not yet computed", so a null result from the delegate still counts as computed.
	 */
	private static final Object c = new Object();

	private volatile Object b = c;
	private volatile javax.inject.Provider a;

	@SuppressWarnings("unchecked")
	private a(javax.inject.Provider delegate) {
		a = delegate;
	}

	/** Wraps the provider unless it is already wrapped. */
	public static javax.inject.Provider a(javax.inject.Provider provider) {
		return (provider instanceof a) ? provider : new a(provider);
	}

	public static Object b(Object previous, Object current) {
		boolean initialized = previous != c;
		if (initialized && previous != current) {
			throw new IllegalStateException(
					"Scoped provider was invoked recursively returning "
							+ "different results: "
							+ previous
							+ " & "
							+ current
							+ ". This is likely due to a "
							+ "circular dependency.");
		}
		return current;
	}

	@Override
	public Object get() {
		Object result = b;
		if (result == c) {
			synchronized (this) {
				result = b;
				if (result == c) {
					result = a.get();
					// The lock is reentrant, so a recursive get through the delegate may already
					// have stored a value; a different one throws here.
					b(b, result);

					b = result;

					// The delegate is no longer needed.
					a = null;
				}
			}
		}
		return result;
	}
}
