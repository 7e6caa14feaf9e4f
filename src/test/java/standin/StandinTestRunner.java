package standin;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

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

    /**
     * Cancels the java.util.Timer threads a test leaves running (a code button counts down for a
     * minute, posting a tick to the main looper each second): a tick that lands while the next test
     * sets up lays out an old window before Robolectric has an application, and that test fails.
     */
    @Override
    protected void afterTest(FrameworkMethod method, Method bootstrappedMethod)
    {
        for (Thread thread : Thread.getAllStackTraces().keySet())
        {
            if (thread.getClass().getName().equals("java.util.TimerThread"))
            {
                try
                {
                    Field newTasks = thread.getClass().getDeclaredField("newTasksMayBeScheduled");
                    Field queueField = thread.getClass().getDeclaredField("queue");
                    newTasks.setAccessible(true);
                    queueField.setAccessible(true);
                    Object queue = queueField.get(thread);
                    synchronized (queue)
                    {
                        newTasks.setBoolean(thread, false);
                        Method clear = queue.getClass().getDeclaredMethod("clear");
                        clear.setAccessible(true);
                        clear.invoke(queue);
                        queue.notify();
                    }
                }
                catch (ReflectiveOperationException e)
                {
                    throw new IllegalStateException(e);
                }
            }
        }
        super.afterTest(method, bootstrappedMethod);
    }
}
