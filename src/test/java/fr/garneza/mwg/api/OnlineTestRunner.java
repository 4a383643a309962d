package fr.garneza.mwg.api;

import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric, with org.apache.http taken from httpclient/httpcore only: android-all carries an
 * old org.apache.http.conn.ssl.SSLSocketFactory (and params) that would shadow httpclient 4.5's
 * and break its https requests (IncompatibleClassChangeError).
 */
public class OnlineTestRunner extends RobolectricTestRunner {
    public OnlineTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    /**
     * Stops the online jobs' timer of the test's app: on a device it ends with the process, here the
     * next test's app would share the JVM (and GameProcessor's instance) with it.
     */
    @Override
    protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
        try {
            ClassLoader loader = bootstrappedMethod.getDeclaringClass().getClassLoader();
            Class<?> onlineManager = loader.loadClass("fr.garneza.mwg.api.OnlineManager");
            Object manager = loader.loadClass("org.koin.java.KoinJavaComponent")
                    .getMethod("get", Class.class).invoke(null, onlineManager);
            onlineManager.getMethod("stop").invoke(manager);
        } catch (ReflectiveOperationException | RuntimeException e) {
            // no Koin was started, or no online manager could be made: no timer runs
        }
        super.afterTest(method, bootstrappedMethod);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http")
                .build();
    }
}
