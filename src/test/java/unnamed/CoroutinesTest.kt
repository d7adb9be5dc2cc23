/*
 * Checks two suspending helpers. One awaits a listenable future from a coroutine: futures that are
 * ready, failed, or set later, and cancellation that must reach the future. The other runs a
 * suspending block with a thread-context element installed.
 */
package unnamed

import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.SettableFuture
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.asContextElement
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class CoroutinesTest {
    @Test
    fun awaitFutureGivesValuesAndFailures() = runBlocking {
        assertEquals("done", ApiUtils.awaitFuture<String>(Futures.immediateFuture("done")))
        val cause = IllegalStateException("failed")
        // The failure comes back as the very cause, not wrapped in an ExecutionException.
        assertSame(cause, runCatching { ApiUtils.awaitFuture<Any>(Futures.immediateFailedFuture<Any>(cause)) }.exceptionOrNull())
        val pending = SettableFuture.create<String>()
        // Starting undispatched runs the coroutine straight up to its suspension, so it is already
        // waiting when the value is set.
        val waiting = async(start = CoroutineStart.UNDISPATCHED) { ApiUtils.awaitFuture<String>(pending) }
        pending.set("later")
        assertEquals("later", waiting.await())
    }

    @Test
    fun cancellingTheAwaitCancelsTheFuture() = runBlocking {
        val pending = SettableFuture.create<String>()
        val waiting = launch(start = CoroutineStart.UNDISPATCHED) { ApiUtils.awaitFuture<String>(pending) }
        // Cancelling the waiting coroutine must also cancel the pending future.
        waiting.cancelAndJoin()
        assertTrue(pending.isCancelled)
    }

    @Test
    fun runInTransactionInstallsTheThreadContext() = runBlocking {
        val local = ThreadLocal<String>()
        local.set("outer")
        val context = local.asContextElement("inner")
        val block: suspend () -> Any? = { local.get() }
        assertEquals("inner", ApiUtils.runInTransaction<Any?>(context, block, null, null))
        // The thread-local is back to its outer value after the block, and the failing block below
        // shows the same after a throw.
        assertEquals("outer", local.get())

        val invokedWith = mutableListOf<Any?>()
        val function = { p1: Any?, _: Any? ->
            invokedWith.add(p1)
            local.get()
        }
        // When a function is given, it is called inside the context with the block as its first
        // argument, and its result is what runInTransaction returns.
        assertEquals("inner", ApiUtils.runInTransaction<Any?>(context, block, null, function))
        assertSame(block, invokedWith.single())

        val failing: suspend () -> Any? = { throw IllegalStateException("failed") }
        assertTrue(runCatching { ApiUtils.runInTransaction<Any?>(context, failing, null, null) }.exceptionOrNull() is IllegalStateException)
        assertEquals("outer", local.get())
    }
}
