/*
 * Bridges futures and suspend code. CompletionRunnable, run once a future finishes, resumes or
 * cancels a waiting continuation, and CancelFutureHandler cancels the future from the coroutine's
 * side. ThreadContextState installs a context's ThreadContextElements on the current thread, and
 * restore must receive the list that update returned. ContextContinuation gives a continuation a
 * different context.
 */
package unnamed

import com.google.common.util.concurrent.Futures
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.ThreadContextElement
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/** Resumes the continuation once the future completes, or cancels it with the future. */
class CompletionRunnable<T>(
    val kind: Int,
    private val future: Future<*>,
    private val continuation: CancellableContinuation<T>
) : Runnable {
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        // Cancellation is checked first because Futures.getDone would throw CancellationException
        // for a cancelled future.
        if (future.isCancelled) {
            continuation.cancel()
            return
        }
        try {
            // getDone never blocks and needs the future to be done already, so this runnable must
            // run only after completion.
            continuation.resume(Futures.getDone(future) as T)
        } catch (e: ExecutionException) {
            // The continuation gets the task's own exception rather than the ExecutionException
            // wrapper, unless no cause was recorded.
            continuation.resumeWithException(e.cause ?: e)
        }
    }
}

/** Cancels the future when the awaiting coroutine is cancelled. */
class CancelFutureHandler(private val future: Future<*>) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        // The false argument means a task that is already running is not interrupted. The cause is
        // ignored.
        future.cancel(false)
    }
}

object ThreadContextState {
    /** Installs each ThreadContextElement of the context on this thread, and returns their previous states. */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun update(context: CoroutineContext, mode: Any?): List<Pair<ThreadContextElement<Any?>, Any?>> =
        context.fold(ArrayList()) { states, element ->
            if (element is ThreadContextElement<*>) {
                val threadElement = element as ThreadContextElement<Any?>
                states.add(threadElement to threadElement.updateThreadContext(context))
            }
            states
        }

    /** Puts back the states that update returned, the last installed first. */
    @JvmStatic
    fun restore(context: CoroutineContext, state: List<Pair<ThreadContextElement<Any?>, Any?>>) {
        // Reverse order undoes the nesting: with A installed and then B, B is restored before A.
        for ((element, oldState) in state.asReversed()) {
            element.restoreThreadContext(context, oldState)
        }
    }
}

/** A continuation with the given context, which resumes the given continuation. */
class ContextContinuation<T>(private val continuation: Continuation<T>, override val context: CoroutineContext) : Continuation<T> {
    override fun resumeWith(result: Result<T>) {
        continuation.resumeWith(result)
    }
}

object CoroutineIntrinsics {
    /** Starts the suspend function block with completion; gives its result or COROUTINE_SUSPENDED. */
    @JvmStatic
    @Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
    fun wrapWithContinuationImpl(fn: ((Any?, Any?) -> Any?)?, block: Any?, completion: Continuation<*>): Any? =
        (block as suspend () -> Any?).startCoroutineUninterceptedOrReturn(completion as Continuation<Any?>)
}
