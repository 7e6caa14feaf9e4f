package standin;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import standin.server.StandinServer;

/**
 * Robolectric runner that starts the stand-in server for the vendor's hosts and keeps its package
 * out of Robolectric's instrumenting class loader, so one server (and one StandinServer.paid) serves
 * every test of the run.
 */
public class StandinTestRunner extends RobolectricTestRunner
{
    public StandinTestRunner(Class<?> testClass) throws InitializationError
    {
        super(testClass);
        StandinServer.start();
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method)
    {
        // The class too: Robolectric reuses a sandbox whose configuration equals this one, and
        // its equality looks at the classes not acquired but not at the packages.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("standin.server").doNotAcquireClass(StandinServer.class).build();
    }
}
