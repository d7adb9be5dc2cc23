/*
 * Helpers and value types for Play services and billing logging. PlayServicesUtils turns a Status
 * into an Exception and checks a context, and LogEvents bundles one log entry. SetPair with
 * SetPairIterator presents two sets as their union without copying either.
 */
package unnamed

import android.content.Context
import com.google.android.gms.common.api.Status

/** Takes a task's result or its failure. */
interface TaskCompletion {
    fun setResult(value: Any?)
    fun setException(exception: Exception)
}

/**
 * exceptionFromStatus writes "code: message"; for example, code 7 with message x gives "7: x". A
 * null message prints as null.
 */
object PlayServicesUtils {
    /** An exception that carries the status's code and message. */
    @JvmStatic
    fun exceptionFromStatus(status: Status): Exception = Exception("${status.statusCode}: ${status.statusMessage}")

    /** Requires a context for the crash report. */
    @JvmStatic
    fun prepareDropBox(context: Context?) {
        requireNotNull(context) { "A context is needed to add an exception to DropBox" }
    }
}

class FeatureSpec(val version: Long, val name: String)

class TaggedLock(val tag: Int)

class TaggedToken(val tag: Int)

class ResultInfo

interface EventLogger

interface BillingLogger : EventLogger {
    fun log(event: LogEvents, extra: Int)
}

enum class BroadcastAction {
    BROADCAST_ACTION_UNSPECIFIED
}

/** A billing log event. */
class LogEvents(val id: Int, val type: Int, val info: ResultInfo?, val details: Any?, val action: BroadcastAction) {
    companion object {
        @JvmStatic
        fun create(id: Int, type: Int, info: ResultInfo?, details: Any?, action: BroadcastAction) =
            LogEvents(id, type, info, details, action)
    }
}

fun interface ItemFilter {
    fun matches(item: Any?): Boolean
}

class RangePolicy(val limitEnforced: Boolean, val excluded: Set<*>?, val enabled: Boolean)

/** The union of two sets: the first set's elements, then those of the second that are not in the first. */
class SetPair(val first: Set<*>, val second: Set<*>) : AbstractSet<Any?>() {
    /**
     * Recounted on every call: first {a, b} and second {b, c} give 2 + 1 = 3.
     */
    override val size: Int
        get() = first.size + second.count { it !in first }

    override fun iterator(): Iterator<Any?> = SetPairIterator(this, first, second)
}

class SetPairIterator(val source: SetPair, first: Set<*>, second: Set<*>) : Iterator<Any?> {
    private val firstItems = first.iterator()
    /**
     * Lazy, so each item of second is checked against first only when iteration reaches it. With
     * the sets above, the iterator yields a, b, c.
     */
    private val secondItems = second.asSequence().filter { it !in first }.iterator()

    override fun hasNext(): Boolean = firstItems.hasNext() || secondItems.hasNext()

    /**
     * Once both are exhausted, the second iterator's next throws NoSuchElementException.
     */
    override fun next(): Any? = if (firstItems.hasNext()) firstItems.next() else secondItems.next()
}
