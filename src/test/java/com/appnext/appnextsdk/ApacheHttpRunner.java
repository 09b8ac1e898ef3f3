/*
 * Used by AdLoaderTest through @RunWith. It keeps Robolectric's usual class loader setup for each
 * method and only adds the package exclusion.
 */
package com.appnext.appnextsdk;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/** Takes all of org.apache.http from httpclient, not from android-all's few copies. */
public class ApacheHttpRunner extends RobolectricTestRunner {

    public ApacheHttpRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // The prefix ends in a dot, so only org.apache.http and its subpackages are left out.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.")
                .build();
    }
}
