/*
 * Builds a loader on each get() call from values pulled fresh from its providers and factories,
 * and index picks which loader to build. Index 0 yields a ModuleLoader. Any other index yields a
 * ContextLoader, cast to ContextLoaderModule for 1 and to SecondaryContextLoaderModule otherwise.
 * Every call creates a new Tracker. Both constructors fill the same fields: the first always sets
 * index 0, and the second takes index as a parameter.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.Executor;

/**
 * Builds one of several loaders, chosen by {@code index}, from the given providers.
 */
public final class SwitchingProvider implements Provider {
    /**
     * Selects the branch in get() and never changes after construction.
     */
    public final int index;
    public final Provider contextProvider;
    /**
     * Its role depends on index: it supplies the Executor for index 0 and is cast to
     * EnvironmentFactory for every other index.
     */
    public final ProviderBase executorProvider;
    public final ConfigFactory configSource;
    /**
     * Swaps roles with executorProvider: it is cast to EnvironmentFactory for index 0 and supplies
     * the Executor otherwise.
     */
    public final ProviderBase environmentSource;
    public final ModuleHolder moduleHolder;
    public final Provider schedulerProvider;
    public final ProviderBase signalSourceProvider;
    public final Provider registryProvider;
    public final ProviderBase reporterProvider;

    public SwitchingProvider(
            ModuleHolder moduleHolder,
            Provider contextProvider,
            Provider executorProvider,
            Provider schedulerProvider,
            ConfigFactory configSource,
            EnvironmentFactory environmentSource,
            Provider signalSourceProvider,
            Provider registryProvider,
            Provider reporterProvider) {
        // This constructor serves only the ModuleLoader branch, so environmentSource is typed as
        // the EnvironmentFactory that case 0 casts to.
        this.index = 0;
        this.moduleHolder = moduleHolder;
        this.contextProvider = contextProvider;
        this.executorProvider = executorProvider;
        this.schedulerProvider = schedulerProvider;
        this.configSource = configSource;
        this.environmentSource = environmentSource;
        this.signalSourceProvider = signalSourceProvider;
        this.registryProvider = registryProvider;
        this.reporterProvider = reporterProvider;
    }

    @Override
    public final Object get() {
        switch (index) {
            case 0:
                {
                    // The module is read from the holder on every call, so the holder must already
                    // contain a LoaderModule.
                    LoaderModule module = (LoaderModule) moduleHolder.module;
                    Context context = (Context) contextProvider.get();
                    Executor executor = (Executor) executorProvider.get();
                    Scheduler scheduler = (Scheduler) schedulerProvider.get();
                    Config config = configSource.create();
                    Environment environment = ((EnvironmentFactory) environmentSource).create();
                    // Each loader gets its own new Tracker instead of a shared one.
                    Tracker tracker = new Tracker();
                    SignalSource signalSource = (SignalSource) signalSourceProvider.get();
                    RequestRegistry registry = (RequestRegistry) registryProvider.get();
                    EventReporter reporter = (EventReporter) reporterProvider.get();
                    return new ModuleLoader(
                            module, executor, scheduler, config, environment, tracker, signalSource, registry, reporter);
                }
            case 1:
                // executorProvider and environmentSource swap roles compared with case 0, so
                // objects arranged for case 0 would fail these casts.
                return new ContextLoader(
                        (Context) contextProvider.get(),
                        ((EnvironmentFactory) executorProvider).create(),
                        configSource.create(),
                        (Executor) environmentSource.get(),
                        (ContextLoaderModule) moduleHolder.module,
                        (Scheduler) schedulerProvider.get(),
                        new Tracker(),
                        (SignalSource) signalSourceProvider.get(),
                        (RequestRegistry) registryProvider.get(),
                        (EventReporter) reporterProvider.get());
            // Any index other than 0 or 1 lands here, building a ContextLoader with the same
            // argument order as case 1 but a SecondaryContextLoaderModule.
            default:
                return new ContextLoader(
                        (Context) contextProvider.get(),
                        ((EnvironmentFactory) executorProvider).create(),
                        configSource.create(),
                        (Executor) environmentSource.get(),
                        (SecondaryContextLoaderModule) moduleHolder.module,
                        (Scheduler) schedulerProvider.get(),
                        new Tracker(),
                        (SignalSource) signalSourceProvider.get(),
                        (RequestRegistry) registryProvider.get(),
                        (EventReporter) reporterProvider.get());
        }
    }

    public SwitchingProvider(
            Provider contextProvider,
            ProviderBase executorProvider,
            ConfigFactory configSource,
            ProviderBase environmentSource,
            ModuleHolder moduleHolder,
            Provider schedulerProvider,
            ProviderBase signalSourceProvider,
            Provider registryProvider,
            ProviderBase reporterProvider,
            int index) {
        this.index = index;
        this.contextProvider = contextProvider;
        this.executorProvider = executorProvider;
        this.configSource = configSource;
        this.environmentSource = environmentSource;
        this.moduleHolder = moduleHolder;
        this.schedulerProvider = schedulerProvider;
        this.signalSourceProvider = signalSourceProvider;
        this.registryProvider = registryProvider;
        this.reporterProvider = reporterProvider;
    }
}
