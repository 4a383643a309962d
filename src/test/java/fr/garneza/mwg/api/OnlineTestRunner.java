package fr.garneza.mwg.api;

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

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http")
                .build();
    }
}
