/*
 * Carries host-program calls over named binary channels. PigeonChannel registers a handler on a
 * MessageBus, decodes each incoming ByteBuffer with a ChannelCodec and encodes the handler's
 * reply. DefaultChannelCodec writes each value as a type byte and a big-endian payload, recursing
 * into lists and maps. InstanceManagerHandler and WebViewHandler pick a host method by handler
 * number and cast the decoded argument list. Their reply is either a one-item result list or a
 * two-item error list.
 */
package unnamed

import android.webkit.DownloadListener
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.nio.ByteBuffer

/** The messenger that the host program hands in. A null handler clears the channel. */
interface MessageBus {
    fun setMessageHandler(channel: String, handler: ((ByteBuffer?, (ByteBuffer?) -> Unit) -> Unit)?)
}

interface ChannelCodec {
    fun encodeMessage(value: Any?): ByteBuffer?
    fun decodeMessage(message: ByteBuffer?): Any?
}

/**
 * Encodes null, Boolean, Int, Long, Double, String, ByteArray, and Lists and Maps of these, as a
 * type byte followed by the value. Subclasses carry more types through writeValue and readValueOfType.
 */
open class DefaultChannelCodec(@Suppress("UNUSED_PARAMETER") kind: Int) : ChannelCodec {
    /**
     * A null value gives a null buffer rather than the single type byte 0. decodeMessage turns a
     * null buffer back into null, so both ends still agree.
     */
    override fun encodeMessage(value: Any?): ByteBuffer? {
        if (value == null) return null
        val bytes = ByteArrayOutputStream()
        writeValue(DataOutputStream(bytes), value)
        return ByteBuffer.wrap(bytes.toByteArray())
    }

    /**
     * Reads from a duplicate, so the caller's buffer keeps its own position.
     */
    override fun decodeMessage(message: ByteBuffer?): Any? = message?.let { readValue(it.duplicate()) }

    /**
     * Every value is a type byte followed by its payload, big-endian as DataOutputStream writes
     * it. For example, [1, true] becomes 8, then the size 0 0 0 2, then 3 and 0 0 0 1, then 1:
     * eleven bytes. Number types other than Int, Long and Double, such as Short or Float, fall to
     * the else branch and throw.
     */
    protected open fun writeValue(out: DataOutputStream, value: Any?) {
        when (value) {
            null -> out.writeByte(0)
            true -> out.writeByte(1)
            false -> out.writeByte(2)
            is Int -> out.apply { writeByte(3) }.writeInt(value)
            is Long -> out.apply { writeByte(4) }.writeLong(value)
            is Double -> out.apply { writeByte(5) }.writeDouble(value)
            is String -> writeBytes(out, 6, value.toByteArray(Charsets.UTF_8))
            is ByteArray -> writeBytes(out, 7, value)
            is List<*> -> {
                out.writeByte(8)
                out.writeInt(value.size)
                value.forEach { writeValue(out, it) }
            }
            is Map<*, *> -> {
                out.writeByte(9)
                out.writeInt(value.size)
                value.forEach { (key, item) -> writeValue(out, key); writeValue(out, item) }
            }
            else -> throw IllegalArgumentException("Unsupported value: $value")
        }
    }

    /**
     * Reads the type byte as unsigned, 0 to 255, so type bytes above 127 reach readValueOfType as
     * positive numbers.
     */
    protected fun readValue(buffer: ByteBuffer): Any? = readValueOfType(buffer.get().toInt() and 0xFF, buffer)

    /**
     * Must mirror writeValue byte for byte. An unknown type throws, because the length of what
     * follows cannot be known.
     */
    protected open fun readValueOfType(type: Int, buffer: ByteBuffer): Any? = when (type) {
        0 -> null
        1 -> true
        2 -> false
        3 -> buffer.getInt()
        4 -> buffer.getLong()
        5 -> buffer.getDouble()
        6 -> String(readBytes(buffer), Charsets.UTF_8)
        7 -> readBytes(buffer)
        8 -> List(buffer.getInt()) { readValue(buffer) }
        // A LinkedHashMap keeps entries in written order. Each key is read before its value,
        // matching writeValue, and a repeated key keeps the later value.
        9 -> LinkedHashMap<Any?, Any?>().apply {
            repeat(buffer.getInt()) {
                val key = readValue(buffer)
                put(key, readValue(buffer))
            }
        }
        else -> throw IllegalArgumentException("Message corrupted: type $type")
    }

    /**
     * Strings and byte arrays share this shape: type byte, four-byte length, raw bytes. For
     * example, "hi" becomes 6, then 0 0 0 2, then its two UTF-8 bytes, seven bytes in all.
     */
    private fun writeBytes(out: DataOutputStream, type: Int, bytes: ByteArray) {
        out.writeByte(type)
        out.writeInt(bytes.size)
        out.write(bytes)
    }

    private fun readBytes(buffer: ByteBuffer): ByteArray = ByteArray(buffer.getInt()).also { buffer.get(it) }
}

object PigeonCodecs {
    @JvmStatic
    val lazyCodec: Lazy<ChannelCodec> = lazy { DefaultChannelCodec(1) }
}

/** One named channel on the messenger, whose messages pass through the codec. */
class PigeonChannel(
    val kind: Int,
    val messenger: MessageBus,
    val codec: ChannelCodec,
    val taskQueue: Any?,
    val name: String
) {
    fun setHandler(handler: ((Any?, (Any?) -> Unit) -> Unit)?) {
        // A null handler passes null through to the messenger, which clears the channel. Otherwise
        // the wrapper decodes the raw message and calls the handler. Whatever the handler gives
        // its reply callback is encoded before it is sent.
        messenger.setMessageHandler(name, handler?.let { decoded ->
            { message: ByteBuffer?, reply: (ByteBuffer?) -> Unit ->
                decoded(codec.decodeMessage(message)) { reply(codec.encodeMessage(it)) }
            }
        })
    }
}

/** Runs a call and gives the channel reply: its result in a one-item list, or the error list. */
private fun replyOf(call: () -> Any?): List<Any?> =
    try {
        // A Unit result, from a method with no return value, becomes null, so such calls reply
        // [null]. A successful reply always has exactly one item.
        listOf(call().takeUnless { it == Unit })
    } catch (e: Throwable) {
        errorReply(e)
    }

/**
 * Error replies have two items: the exception's simple class name and its message, which may be
 * null. This makes them one item longer than a success reply.
 */
private fun errorReply(e: Throwable): List<Any?> = listOf(e.javaClass.simpleName, e.message)

interface InstanceManagerHost {
    fun removeStrongReference(identifier: Long)
    fun clear()
}

/** Handler number 0 calls removeStrongReference with the message's first item, handler 1 calls clear. */
class InstanceManagerHandler(private val host: InstanceManagerHost, private val handlerNumber: Int) : (Any?, (Any?) -> Unit) -> Unit {
    override fun invoke(message: Any?, reply: (Any?) -> Unit) {
        reply(replyOf {
            // The identifier is cast to Number, not Long, because the codec decodes an Int-encoded
            // value as Int. Any handler number other than 0 calls clear.
            if (handlerNumber == 0) host.removeStrongReference(((message as List<*>)[0] as Number).toLong()) else host.clear()
        })
    }
}

/** Carries the plug-in's instances through its codec. */
interface ApiRegistrar {
    fun getCodec(): ChannelCodec
}

/** The WebView methods that the host calls, one per channel; instance methods take the WebView first. */
abstract class WebViewApiHost(val registrar: ApiRegistrar?) {
    abstract fun pigeon_defaultConstructor(identifier: Long)
    abstract fun setDownloadListener(webView: WebView, listener: DownloadListener?)
    abstract fun settings(webView: WebView): WebSettings
    abstract fun setWebChromeClient(webView: WebView, client: WebChromeClient?)
    abstract fun setBackgroundColor(webView: WebView, color: Long)
    abstract fun destroy(webView: WebView)
    abstract fun loadData(webView: WebView, data: String, mimeType: String?, encoding: String?)
    abstract fun loadDataWithBaseUrl(webView: WebView, baseUrl: String?, data: String, mimeType: String?, encoding: String?, historyUrl: String?)
    abstract fun loadUrl(webView: WebView, url: String, headers: Map<String, String>)
    abstract fun postUrl(webView: WebView, url: String, data: ByteArray)
    abstract fun getUrl(webView: WebView): String?
    abstract fun goForward(webView: WebView)
    abstract fun canGoBack(webView: WebView): Boolean
    abstract fun canGoForward(webView: WebView): Boolean
    abstract fun goBack(webView: WebView)
    abstract fun reload(webView: WebView)
    abstract fun clearCache(webView: WebView, includeDiskFiles: Boolean)
    abstract fun evaluateJavascript(webView: WebView, javascriptString: String, callback: (String?) -> Unit)
    abstract fun getTitle(webView: WebView): String?
    abstract fun setWebContentsDebuggingEnabled(enabled: Boolean)
    abstract fun setWebViewClient(webView: WebView, client: WebViewClient)
    abstract fun addJavaScriptChannel(webView: WebView, channel: Any)
    abstract fun removeJavaScriptChannel(webView: WebView, name: String)
}

/** Calls the api method that handlerNumber is paired with in ApiUtils.setUpWebViewMessageChannels. */
class WebViewHandler(private val api: WebViewApiHost, private val handlerNumber: Int) : (Any?, (Any?) -> Unit) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(message: Any?, reply: (Any?) -> Unit) {
        val args = message as List<Any?>
        // Deferred in a lambda so that handlers 0 and 19, whose first argument is an identifier or
        // a Boolean, never cast it to WebView.
        val webView = { args[0] as WebView }
        // evaluateJavascript replies later, from its callback, so it cannot go through replyOf,
        // which replies at once. Only an exception thrown during the call itself gets the error
        // reply here.
        if (handlerNumber == 17) {
            try {
                api.evaluateJavascript(webView(), args[1] as String) { reply(listOf(it)) }
            } catch (e: Throwable) {
                reply(errorReply(e))
            }
            return
        }
        // The casts run inside replyOf. A wrong argument type therefore comes back as an error
        // reply naming ClassCastException, and an unknown handler number as one naming
        // IllegalArgumentException.
        reply(replyOf {
            when (handlerNumber) {
                0 -> api.pigeon_defaultConstructor((args[0] as Number).toLong())
                1 -> api.setDownloadListener(webView(), args[1] as DownloadListener?)
                2 -> api.settings(webView())
                3 -> api.setWebChromeClient(webView(), args[1] as WebChromeClient?)
                4 -> api.setBackgroundColor(webView(), (args[1] as Number).toLong())
                5 -> api.destroy(webView())
                6 -> api.loadData(webView(), args[1] as String, args[2] as String?, args[3] as String?)
                7 -> api.loadDataWithBaseUrl(webView(), args[1] as String?, args[2] as String, args[3] as String?, args[4] as String?, args[5] as String?)
                8 -> api.loadUrl(webView(), args[1] as String, args[2] as Map<String, String>)
                9 -> api.postUrl(webView(), args[1] as String, args[2] as ByteArray)
                10 -> api.getUrl(webView())
                11 -> api.goForward(webView())
                12 -> api.canGoBack(webView())
                13 -> api.canGoForward(webView())
                14 -> api.goBack(webView())
                15 -> api.reload(webView())
                16 -> api.clearCache(webView(), args[1] as Boolean)
                18 -> api.getTitle(webView())
                19 -> api.setWebContentsDebuggingEnabled(args[0] as Boolean)
                20 -> api.setWebViewClient(webView(), args[1] as WebViewClient)
                21 -> api.addJavaScriptChannel(webView(), args[1]!!)
                22 -> api.removeJavaScriptChannel(webView(), args[1] as String)
                else -> throw IllegalArgumentException("Unknown WebView handler $handlerNumber")
            }
        })
    }
}
