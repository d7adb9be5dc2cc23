/*
 * Declares providers and the plain holder types that loaders are assembled from.
 * EnvironmentFactory serves as a direct factory and as a ProviderBase. ModuleLoader and
 * ContextLoader only bundle the executor, scheduler, config and reporting objects they are given;
 * nothing here builds or runs them.
 */
package unnamed

import android.content.Context
import java.util.concurrent.Executor

/** Gives a value on demand. */
interface ProviderBase {
    fun get(): Any?
}

interface Provider : ProviderBase

fun interface ConfigFactory {
    fun create(): Config
}

/** Makes Environments, through create() as well as get(). */
class EnvironmentFactory : ProviderBase {
    fun create(): Environment = Environment()

    /**
     * Each get() builds a new Environment, so callers never share one.
     */
    override fun get(): Any? = create()
}

/** Holds the module that a loader is built with. */
class ModuleHolder(@JvmField val module: Any?)

class LoaderModule
class ContextLoaderModule
class SecondaryContextLoaderModule

class Scheduler
class SignalSource
class RequestRegistry
class EventReporter
class Config
class Environment
class Tracker

/**
 * All properties are fixed at construction.
 */
class ModuleLoader(
    val module: LoaderModule,
    val executor: Executor,
    val scheduler: Scheduler,
    val config: Config,
    val environment: Environment,
    val tracker: Tracker,
    val signalSource: SignalSource,
    val registry: RequestRegistry,
    val reporter: EventReporter
)

/** Built with either a ContextLoaderModule or a SecondaryContextLoaderModule. */
class ContextLoader(
    val context: Context,
    val environment: Environment,
    val config: Config,
    val executor: Executor,
    val module: Any,
    val scheduler: Scheduler,
    val tracker: Tracker,
    val signalSource: SignalSource,
    val registry: RequestRegistry,
    val reporter: EventReporter
)
