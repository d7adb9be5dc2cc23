package unnamed

import android.webkit.DownloadListener
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import java.io.DataOutputStream
import java.nio.ByteBuffer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ChannelsTest {
    private val messenger = HostMessengerStandIn()

    /**
     * The same codec is used for the request and the reply. The WebView test therefore passes the
     * codec that its channels decode with.
     */
    private fun send(channel: String, message: Any?, codec: ChannelCodec = DefaultChannelCodec(1)): Any? =
        codec.decodeMessage(messenger.send(channel, codec.encodeMessage(message)))

    @Test
    fun instanceManagerChannelsCallTheHost() {
        val calls = mutableListOf<Any>()
        var failure: Exception? = null
        ApiUtils.registerInstanceManagerCallbacks(messenger, object : InstanceManagerHost {
            override fun removeStrongReference(identifier: Long) {
                calls.add(identifier)
            }

            override fun clear() {
                // The variable is read when clear runs, so assigning failure later makes the next
                // clear throw. Its reply then becomes the name-and-message pair.
                failure?.let { throw it }
                calls.add("clear")
            }
        })
        val prefix = "dev.flutter.pigeon.webview_flutter_android.PigeonInternalInstanceManager."
        assertEquals(listOf(null), send(prefix + "removeStrongReference", listOf(5L)))
        assertEquals(listOf(null), send(prefix + "clear", null))
        assertEquals(listOf(5L, "clear"), calls)
        failure = IllegalStateException("busy")
        assertEquals(listOf("IllegalStateException", "busy"), send(prefix + "clear", null))

        ApiUtils.registerInstanceManagerCallbacks(messenger, null)
        assertTrue(messenger.handlers.isEmpty())
    }

    /** A registrar codec that carries WebViews by an identifier, as a plug-in's registrar does. */
    private class InstanceCodec(private val instances: Map<Long, WebView>) : DefaultChannelCodec(1) {
        override fun writeValue(out: DataOutputStream, value: Any?) {
            val identifier = instances.entries.firstOrNull { it.value === value }?.key
            // The lookup is by identity, so only the exact WebView instance in the map gets
            // tagged. It is written as the byte 128 followed by its Long key; every other value
            // falls through to the default encoding.
            if (identifier == null) super.writeValue(out, value) else out.apply { writeByte(128) }.writeLong(identifier)
        }

        /**
         * An identifier that is not in the map makes getValue throw instead of decoding to null.
         */
        override fun readValueOfType(type: Int, buffer: ByteBuffer): Any? =
            if (type == 128) instances.getValue(buffer.getLong()) else super.readValueOfType(type, buffer)
    }

    /**
     * The registrar hands the channels the given codec. That is how a WebView in a request is
     * decoded back to the mapped instance before the API method runs.
     */
    private class RecordingApi(codec: ChannelCodec) : WebViewApiHost(object : ApiRegistrar {
        override fun getCodec() = codec
    }) {
        val calls = mutableListOf<List<Any?>>()

        private fun record(vararg call: Any?) {
            calls.add(call.toList())
        }

        // Only create, loadUrl, goForward and goBack are recorded. The other overrides return
        // fixed values or nothing, which is enough for their channels to be set up and answered.
        override fun pigeon_defaultConstructor(identifier: Long) = record("create", identifier)
        override fun setDownloadListener(webView: WebView, listener: DownloadListener?) = Unit
        override fun settings(webView: WebView): WebSettings = webView.settings
        override fun setWebChromeClient(webView: WebView, client: WebChromeClient?) = Unit
        override fun setBackgroundColor(webView: WebView, color: Long) = Unit
        override fun destroy(webView: WebView) = Unit
        override fun loadData(webView: WebView, data: String, mimeType: String?, encoding: String?) = Unit
        override fun loadDataWithBaseUrl(webView: WebView, baseUrl: String?, data: String, mimeType: String?, encoding: String?, historyUrl: String?) = Unit
        override fun loadUrl(webView: WebView, url: String, headers: Map<String, String>) = record("loadUrl", webView, url, headers)
        override fun postUrl(webView: WebView, url: String, data: ByteArray) = Unit
        override fun getUrl(webView: WebView) = "https://example.com/"
        override fun goForward(webView: WebView) = record("goForward", webView)
        override fun canGoBack(webView: WebView) = false
        override fun canGoForward(webView: WebView) = false
        override fun goBack(webView: WebView) = record("goBack", webView)
        override fun reload(webView: WebView) = Unit
        override fun clearCache(webView: WebView, includeDiskFiles: Boolean) = Unit
        override fun evaluateJavascript(webView: WebView, javascriptString: String, callback: (String?) -> Unit) = Unit
        override fun getTitle(webView: WebView): String? = null
        override fun setWebContentsDebuggingEnabled(enabled: Boolean) = Unit
        override fun setWebViewClient(webView: WebView, client: WebViewClient) = Unit
        override fun addJavaScriptChannel(webView: WebView, channel: Any) = Unit
        override fun removeJavaScriptChannel(webView: WebView, name: String) = Unit
    }

    @Test
    fun webViewChannelsCallTheirApiMethods() {
        val webView = WebView(RuntimeEnvironment.getApplication())
        val codec = InstanceCodec(mapOf(1L to webView))
        val api = RecordingApi(codec)
        ApiUtils.setUpWebViewMessageChannels(messenger, api)
        // One handler is expected for each API method channel, 23 in all.
        assertEquals(23, messenger.handlers.size)
        val prefix = "dev.flutter.pigeon.webview_flutter_android.WebView."
        assertEquals(listOf(null), send(prefix + "loadUrl", listOf(webView, "https://a.test/", mapOf("k" to "v")), codec))
        assertEquals(listOf("https://example.com/"), send(prefix + "getUrl", listOf(webView), codec))
        send(prefix + "goForward", listOf(webView), codec)
        send(prefix + "goBack", listOf(webView), codec)
        assertEquals(
            listOf(listOf("loadUrl", webView, "https://a.test/", mapOf("k" to "v")), listOf("goForward", webView), listOf("goBack", webView)),
            api.calls
        )

        ApiUtils.setUpWebViewMessageChannels(messenger, null)
        assertTrue(messenger.handlers.isEmpty())
    }

    @Test
    fun defaultCodecGivesBackNestedValues() {
        val codec = DefaultChannelCodec(1)
        // The list mixes Int and Long, so the round trip must keep 1 as Int and 2L as Long for
        // equality to hold. It also carries a non-ASCII string and maps nested inside lists.
        val value = listOf(null, true, false, 1, 2L, 3.5, "ü", mapOf("k" to listOf(1, mapOf(2L to "v"))))
        assertEquals(value, codec.decodeMessage(codec.encodeMessage(value)))
        // The byte array is compared on its own by content, because arrays inside a list compare
        // by reference.
        assertArrayEquals(byteArrayOf(1, 2), (codec.decodeMessage(codec.encodeMessage(listOf(byteArrayOf(1, 2)))) as List<*>)[0] as ByteArray)
    }
}
