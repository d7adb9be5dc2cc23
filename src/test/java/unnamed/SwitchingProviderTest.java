/*
 * Checks that SwitchingProvider builds a ModuleLoader through its nine-argument constructor, and a
 * ContextLoader for indexes 1 and 2 through its ten-argument one. Each test passes in the same
 * shared fixture instances. It then compares the built loader's getters by identity, so a loader
 * that copies or wraps a dependency fails. The environment is only checked for being non-null,
 * because the provider builds it from a fresh EnvironmentFactory. Calling get twice must give two
 * different trackers.
 */
package unnamed;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.content.ContextWrapper;

import java.util.concurrent.Executor;

import org.junit.Test;

public class SwitchingProviderTest {
    private final Context context = new ContextWrapper(null);
    /**
     * Runs each task inline on the calling thread; the tests only compare it by identity.
     */
    private final Executor executor = Runnable::run;
    private final Scheduler scheduler = new Scheduler();
    private final Config config = new Config();
    private final SignalSource signalSource = new SignalSource();
    private final RequestRegistry registry = new RequestRegistry();
    private final EventReporter reporter = new EventReporter();

    /**
     * Wraps a fixed instance so that get returns the very same object each time, letting
     * assertSame trace it through the provider.
     */
    private static Provider of(Object value) {
        return () -> value;
    }

    @Test
    public void indexZeroBuildsAModuleLoader() {
        LoaderModule module = new LoaderModule();
        SwitchingProvider provider = new SwitchingProvider(new ModuleHolder(module), of(context), of(executor),
                of(scheduler), () -> config, new EnvironmentFactory(), of(signalSource), of(registry), of(reporter));
        ModuleLoader loader = (ModuleLoader) provider.get();
        assertSame(module, loader.getModule());
        assertSame(executor, loader.getExecutor());
        assertSame(scheduler, loader.getScheduler());
        assertSame(config, loader.getConfig());
        assertNotNull(loader.getEnvironment());
        assertSame(signalSource, loader.getSignalSource());
        assertSame(registry, loader.getRegistry());
        assertSame(reporter, loader.getReporter());
        // A second get must build a new tracker, so the provider cannot keep the loader or its
        // tracker between calls.
        assertNotSame(loader.getTracker(), ((ModuleLoader) provider.get()).getTracker());
    }

    @Test
    public void otherIndexesBuildContextLoaders() {
        Object[] modules = {new ContextLoaderModule(), new SecondaryContextLoaderModule()};
        for (int index = 1; index <= 2; index++) {
            // Index 1 takes ContextLoaderModule and index 2 takes SecondaryContextLoaderModule,
            // hence the offset of one.
            Object module = modules[index - 1];
            SwitchingProvider provider = new SwitchingProvider(of(context), new EnvironmentFactory(), () -> config,
                    of(executor), new ModuleHolder(module), of(scheduler), of(signalSource), of(registry), of(reporter), index);
            ContextLoader loader = (ContextLoader) provider.get();
            assertSame(context, loader.getContext());
            assertNotNull(loader.getEnvironment());
            assertSame(config, loader.getConfig());
            assertSame(executor, loader.getExecutor());
            assertSame(module, loader.getModule());
            assertSame(scheduler, loader.getScheduler());
            assertSame(signalSource, loader.getSignalSource());
            assertSame(registry, loader.getRegistry());
            assertSame(reporter, loader.getReporter());
            assertNotSame(loader.getTracker(), ((ContextLoader) provider.get()).getTracker());
        }
    }
}
