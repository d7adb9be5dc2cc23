package unnamed

import java.nio.ByteBuffer

/**
 * Stand-in for the host program's end of the message channels, which is not rebuilt here: a
 * MessageBus that keeps the handlers by channel and lets a caller send an encoded message to one.
 */
class HostMessengerStandIn : MessageBus {
    val handlers = HashMap<String, (ByteBuffer?, (ByteBuffer?) -> Unit) -> Unit>()

    override fun setMessageHandler(channel: String, handler: ((ByteBuffer?, (ByteBuffer?) -> Unit) -> Unit)?) {
        if (handler == null) handlers.remove(channel) else handlers[channel] = handler
    }

    /** Sends the message to the channel's handler and gives the reply that it sent at once, if any. */
    fun send(channel: String, message: ByteBuffer?): ByteBuffer? {
        val handler = handlers[channel] ?: throw IllegalStateException("No handler on $channel")
        var reply: ByteBuffer? = null
        handler(message) { reply = it }
        return reply
    }
}
