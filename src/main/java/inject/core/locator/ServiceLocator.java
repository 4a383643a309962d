package inject.core.locator;

import org.koin.java.KoinJavaComponent;

/**
 * Looks up the application's beans by type from the running Koin.
 */
public final class ServiceLocator {

    private ServiceLocator() {
    }

    public static <T> T get(Class<T> type) {
        return KoinJavaComponent.get(type);
    }
}
