/*
 * Static helpers grouped in one companion: they parse key parameters from a proto, read seek
 * tables and Vorbis comment headers from byte streams, resolve cursor columns, convert collections
 * to arrays, check Kotlin function arity and map mutability, bridge Guava futures to coroutines,
 * and register WebView message channels. Most helpers stand alone, but a few call each other.
 * readVorbisCommentHeader can run validateVorbisHeader first. checkFunctionArity and
 * castToMutableMap fail through throwClassCastException. runInTransaction uses checkFunctionArity,
 * and diagnoseFileException ends in describeInoperableFile. The only shared state is the immutable
 * @JvmField values, such as EMPTY_ARRAY, which toObjectArray returns for empty input.
 */
package unnamed

import android.content.Context
import android.database.Cursor
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import android.util.Base64
import android.util.Log
import android.view.View
import com.google.android.gms.common.api.Status
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.MoreExecutors
import com.google.protobuf.ExtensionRegistryLite
import java.io.File
import java.io.IOException
import java.nio.charset.StandardCharsets
import java.security.GeneralSecurityException
import java.util.Arrays
import java.util.concurrent.ExecutionException
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.markers.KMappedMarker
import kotlinx.coroutines.suspendCancellableCoroutine

abstract class ApiUtils {
    abstract val durationMicros: Long

    companion object {
        /**
         * Zero-length array shared by every empty result of toObjectArray; it has no slots, so
         * sharing it across callers cannot leak writes.
         */
        @JvmField
        val EMPTY_ARRAY: Array<Any?> = arrayOfNulls<Any>(0)

        @JvmStatic
        @Throws(GeneralSecurityException::class)
        fun parseParametersFromProto(bytes: ByteArray): KeyParameters? {
            val parser: ParametersParser? = if (ParametersParser::class.java == ParametersParser::class.java) GlobalParametersParser.instance
            else if (ParametersParser::class.java == LocalParametersParser::class.java && !ConfigurationState.instance.flag.get()) LocalParametersParser(0)
            else null

            // Without a parser the failure goes through Errors.fail and the method returns null
            // instead of throwing.
            if (parser == null) {
                Errors.fail("Provided configuration cannot be used to parse ProtoParametersFormat.")
                return null
            }

            val proto: ParametersProto
            try {
                proto = ParametersProto.parseFrom(bytes, ExtensionRegistryLite.getEmptyRegistry())
            } catch (e: IOException) {
                // Proto syntax errors are rethrown as GeneralSecurityException so callers handle
                // one checked exception type, with the IOException kept as cause.
                throw GeneralSecurityException("Failed to parse proto", e)
            }

            val serialization = ParametersSerialization.create(proto.typeName(), PrefixKinds.convert(proto.prefixKind()), proto.payload())
            return parser.parse(serialization)
        }

        @JvmStatic
        fun readSeekTable(buffer: SeekTableBuffer): SeekPoints {
            buffer.skip(1)
            val length = buffer.readLength()
            val start = buffer.position
            val count = length / 18

            var firstValues = LongArray(count)
            var secondValues = LongArray(count)

            for (index in 0 until count) {
                val value = buffer.readLong()
                // A first long of -1 ends the table early: both arrays are cut to the points read
                // so far, e.g. -1 at index 1 leaves one point.
                if (value == -1L) {
                    firstValues = firstValues.copyOf(index)
                    secondValues = secondValues.copyOf(index)
                    break
                }
                firstValues[index] = value
                secondValues[index] = buffer.readLong()
                buffer.skip(2)
            }

            // Skips whatever is left of the declared block, so after an early stop or trailing
            // bytes the buffer sits exactly at start + length.
            buffer.skip(start + length - buffer.position)
            return SeekPoints(16, firstValues, secondValues)
        }

        @JvmStatic
        fun <T> removeMatchingInRange(
            list: MutableList<T>?,
            filter: ItemFilter,
            from: Int,
            to: Int
        ) {
            // Pass one walks from the end down to to + 1 and drops items the filter matches; going
            // backwards keeps the lower indices still to be visited valid. A null list fails at
            // the !! here.
            var index = list!!.size
            while (--index > to) {
                if (filter.matches(list[index])) {
                    list.removeAt(index)
                }
            }
            // Pass two removes indices to - 1 down to from without filtering, while the item at to
            // is kept. With size 6, from 1 and to 3, indices 5 and 4 are tested, then 2 and 1 are
            // removed.
            var rangeIndex = to
            while (--rangeIndex >= from) {
                list.removeAt(rangeIndex)
            }
        }

        @JvmStatic
        fun reportCrashToDropBox(context: Context?, e: Throwable?) {
            // Any exception from preparing the drop box is logged under CrashUtils and not
            // rethrown, so a failing report cannot crash the caller.
            try {
                PlayServicesUtils.prepareDropBox(context)
            } catch (e2: Exception) {
                Log.e("CrashUtils", "Error adding exception to DropBox!", e2)
            }
        }

        @JvmField
        val clientTelemetryFeature = FeatureSpec(1L, "CLIENT_TELEMETRY")

        @JvmField
        val clientTelemetryFeatures: Array<FeatureSpec> = arrayOf(clientTelemetryFeature)

        @JvmStatic
        fun castToMutableMap(map: HashMap<*, *>?): Map<*, *>? {
            // A KMappedMarker object is a Kotlin read-only collection view, so treating it as a
            // MutableMap is refused with a ClassCastException; any other map, or null, is returned
            // as is.
            if (map is KMappedMarker) {
                throwClassCastException(map, "kotlin.collections.MutableMap")
            }
            return map
        }

        @JvmStatic
        fun describeInoperableFile(file: File, e: IOException): IOException {
            // Adds the canonical path and free space to the message; if resolving the canonical
            // path throws, a fixed note is used instead, and the original exception is kept as
            // cause.
            val sb = StringBuilder("Inoperable file:")
            try {
                sb.append(" canonical[${file.canonicalPath}] freeSpace[${file.getFreeSpace()}]")
            } catch (canonicalPathException: IOException) {
                sb.append(" failed to attach additional metadata")
            }
            return IOException(sb.toString(), e)
        }

        @JvmStatic
        fun diagnoseFileException(file: File, e: IOException): IOException {
            // A file with no parent goes straight to the generic description.
            val parent = file.getParentFile() ?: return describeInoperableFile(file, e)

            if (parent.exists()) {
                if (!parent.isFile()) {
                    val canRead = parent.canRead()
                    val canWrite = parent.canWrite()
                    if (canRead) {
                        return if (canWrite) describeInoperableFile(file, e) else describeInoperableFile(file, e)
                    }
                    if (canWrite) {
                        return describeInoperableFile(file, e)
                    }
                    return describeInoperableFile(file, e)
                }

                val canRead2 = parent.canRead()
                val canWrite2 = parent.canWrite()
                if (canRead2) {
                    return if (canWrite2) describeInoperableFile(file, e) else describeInoperableFile(file, e)
                }
                if (canWrite2) {
                    return describeInoperableFile(file, e)
                }
                return describeInoperableFile(file, e)
            }

            return describeInoperableFile(file, e)
        }

        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        suspend fun <T> awaitFuture(future: ListenableFuture<*>): T {
            try {
                if (future.isDone()) {
                    return Futures.getDone(future) as T
                }
            } catch (e: ExecutionException) {
                // The ExecutionException wrapper is dropped so the caller sees the future's own
                // failure; a cancelled future's CancellationException from getDone is not caught
                // here.
                throw e.cause!!
            }
            return suspendCancellableCoroutine { cont ->
                future.addListener(CompletionRunnable(8, future, cont), MoreExecutors.directExecutor())
                // If the coroutine is cancelled while waiting, CancelFutureHandler is given the
                // future so the cancellation can reach it.
                cont.invokeOnCancellation(CancelFutureHandler(future))
            }
        }

        @JvmField
        val sharedCounterLock = TaggedLock(13)

        @JvmField
        val appSetIdFeature = FeatureSpec(1L, "app_set_id")

        @JvmField
        val appSetIdFeatures: Array<FeatureSpec> = arrayOf(appSetIdFeature)

        @JvmField
        val sharedToken = TaggedToken(10)

        @JvmStatic
        fun checkFunctionArity(arity: Int, obj: Any?) {
            // Null always passes; a non-null object whose arity differs fails with a
            // ClassCastException naming kotlin.jvm.functions.FunctionN.
            if (obj != null && !isFunctionOfArity(arity, obj)) {
                throwClassCastException(obj, "kotlin.jvm.functions.Function$arity")
            }
        }

        @JvmStatic
        fun getColumnIndexForName(cursor: Cursor, name: String): Int {
            // Finds a column in three passes: an exact name, the name wrapped in backticks, and on
            // API 25 and older a table-qualified name. It returns -1 when no pass matches.
            val colCount = cursor.getColumnCount()

            // Try exact match first
            var column = -1
            for (i in 0 until colCount) {
                if (name == cursor.getColumnName(i)) {
                    column = i
                    break
                }
            }
            if (column >= 0) return column

            // Try backtick-enclosed name
            val quotedName = "`" + name + "`"
            val colCount2 = cursor.getColumnCount()
            var column2 = -1
            for (i in 0 until colCount2) {
                if (quotedName == cursor.getColumnName(i)) {
                    column2 = i
                    break
                }
            }
            if (column2 >= 0) return column2

            // On API 25 and older, column names may come back prefixed with a table qualifier
            if (Build.VERSION.SDK_INT > 25 || name.length == 0) return -1

            // Empty names were rejected just above, because an empty name would make the suffix
            // "." match any qualified column.
            val colCount3 = cursor.getColumnCount()
            val endsWithUnquoted = ".".plus(name)
            val endsWithQuoted = "." + name + "`"

            for (i in 0 until colCount3) {
                val col = cursor.getColumnName(i)
                // The column must be at least two characters longer than the name, leaving room
                // for the dot and a qualifier. For name "id", "t.id" matches through the ".id"
                // suffix, and "`t.id`" matches through the leading backtick plus the ".id`"
                // suffix.
                if (col.length >= name.length + 2) {
                    if (col.endsWith(endsWithUnquoted) || (col[0] == '`' && col.endsWith(endsWithQuoted))) {
                        return i
                    }
                }
            }
            return -1
        }

        @JvmStatic
        fun isFunctionOfArity(arity: Int, obj: Any?): Boolean =
            obj is Function<*> && when (obj) {
                is FunctionBase<*> -> obj.arity
                is Function0<*> -> 0
                is Function1<*, *> -> 1
                is Function2<*, *, *> -> 2
                is Function3<*, *, *, *> -> 3
                is Function4<*, *, *, *, *> -> 4
                is Function5<*, *, *, *, *, *> -> 5
                is Function6<*, *, *, *, *, *, *> -> 6
                else -> -1
            } == arity

        @JvmStatic
        fun isWithinLimits(policy: RangePolicy?, value: Int, limit: Int): Boolean {
            // The limit only counts when limitEnforced is set: value 5 with limit 3 fails only
            // then. A null policy throws here or at the next dereference.
            if (value > limit && policy!!.limitEnforced) {
                return false
            }
            val excluded: Set<*>? = policy!!.excluded
            // Otherwise the policy must be enabled and the value must not be in excluded; a null
            // excluded set rules nothing out.
            return policy.enabled && (excluded == null || !excluded.contains(value))
        }

        @JvmStatic
        fun parseVorbisComments(list: List<*>): CommentMetadata? {
            val arrayList = ArrayList<Any>()
            for (index in list.indices) {
                // Every element must be a String, or the cast throws. Splitting at the first '='
                // only keeps later '=' in the value, so "ARTIST=A=B" becomes key ARTIST and value
                // "A=B".
                val str = list[index] as String
                val strArr = str.split("=", limit = 2)
                // Entries without '=' are logged and skipped rather than failing the whole list.
                if (strArr.size != 2) {
                    MediaLog.warn("VorbisUtil", "Failed to parse Vorbis comment: ".plus(str))
                } else if (strArr[0] == "METADATA_BLOCK_PICTURE") {
                    // Picture entries are Base64-decoded with default flags and parsed; a
                    // RuntimeException from decoding or parsing drops just that picture.
                    try {
                        arrayList.add(
                            PictureFrame.fromBuffer(
                                ByteReader(Base64.decode(strArr[1], 0))
                            )
                        )
                    } catch (e: RuntimeException) {
                        MediaLog.warnWithError("VorbisUtil", "Failed to parse vorbis picture", e)
                    }
                } else {
                    arrayList.add(CommentEntry(strArr[0], strArr[1]))
                }
            }
            // Null, not an empty CommentMetadata, when no entry survived.
            return if (arrayList.isEmpty()) null else CommentMetadata(arrayList)
        }

        @JvmStatic
        fun readNullableParcelable(parcel: Parcel, creator: Parcelable.Creator<out Any>): Any? {
            // Reads an int presence flag: non-zero means a value follows for the creator to read,
            // zero means null. The writer must have written the same flag first.
            return if (parcel.readInt() != 0) {
                creator.createFromParcel(parcel)
            } else {
                null
            }
        }

        @JvmStatic
        @Throws(MalformedDataException::class)
        fun readVorbisCommentHeader(reader: ByteReader, checkHeader: Boolean, checkFramingBit: Boolean): CommentHeader {
            if (checkHeader) {
                // Header type 3 is checked in throwing mode, so a bad header raises
                // MalformedDataException instead of returning false.
                validateVorbisHeader(3, reader, false)
            }
            // The first length-prefixed UTF-8 string is read only to advance past it; its text is
            // discarded.
            reader.readString(reader.readUnsignedInt().toInt(), StandardCharsets.UTF_8)
            // Each comment is an unsigned 32-bit length followed by that many UTF-8 bytes, read in
            // order into the array.
            val commentCount = reader.readUnsignedInt()
            val comments = arrayOfNulls<String>(commentCount.toInt())
            for (index in 0 until commentCount) {
                comments[index.toInt()] = reader.readString(reader.readUnsignedInt().toInt(), StandardCharsets.UTF_8)
            }
            // When asked, the low bit of the byte after the comments must be 1, or the header is
            // rejected.
            if (checkFramingBit && (reader.readUnsignedByte() and 1) == 0) {
                throw MalformedDataException.create(null, "framing bit expected to be set")
            }
            return CommentHeader(comments)
        }

        @JvmStatic
        fun setResultOrException(status: Status, obj: Any?, completion: TaskCompletion) {
            // When the status is a success the result is set. Otherwise an exception derived from the
            // status is set.
            if (status.isSuccess) {
                completion.setResult(obj)
            } else {
                completion.setException(PlayServicesUtils.exceptionFromStatus(status))
            }
        }

        @JvmStatic
        fun registerInstanceManagerCallbacks(messenger: MessageBus, host: InstanceManagerHost?) {
            // Registers two instance-manager channels on the shared lazy codec, pairing
            // removeStrongReference with handler selector 0 and clear with selector 1. A null host
            // passes null to setHandler for both.
            run {
                val codec = PigeonCodecs.lazyCodec.value
                PigeonChannel(
                    4, messenger, codec, null,
                    "dev.flutter.pigeon.webview_flutter_android.PigeonInternalInstanceManager.removeStrongReference"
                ).setHandler(
                    host?.let { InstanceManagerHandler(it, 0) }
                )
            }
            run {
                val codec = PigeonCodecs.lazyCodec.value
                PigeonChannel(
                    4, messenger, codec, null,
                    "dev.flutter.pigeon.webview_flutter_android.PigeonInternalInstanceManager.clear"
                ).setHandler(
                    host?.let { InstanceManagerHandler(it, 1) }
                )
            }
        }

        @JvmStatic
        fun setUpWebViewMessageChannels(messenger: MessageBus, api: WebViewApiHost?) {
            val codec: ChannelCodec

            val registrar: ApiRegistrar? = api?.registrar
            // The codec comes from the API's registrar when both exist, else a new
            // DefaultChannelCodec(1).
            codec = if (api != null && registrar != null) {
                registrar.getCodec()
            } else {
                DefaultChannelCodec(1)
            }

            // Every channel is the fixed WebView prefix plus a method name, using the codec picked
            // above.
            fun channel(name: String): PigeonChannel {
                return PigeonChannel(
                    4, messenger, codec, null,
                    "dev.flutter.pigeon.webview_flutter_android.WebView.$name"
                )
            }

            // The integer given to WebViewHandler does not follow channel order: goForward takes
            // 11 and setDownloadListener takes 1. Each name must keep its own integer when
            // channels are added or moved. A null api passes null to every setHandler.
            channel("pigeon_defaultConstructor").setHandler(
                api?.let { WebViewHandler(it, 0) }
            )
            channel("settings").setHandler(
                api?.let { WebViewHandler(it, 2) }
            )
            channel("loadData").setHandler(
                api?.let { WebViewHandler(it, 6) }
            )
            channel("loadDataWithBaseUrl").setHandler(
                api?.let { WebViewHandler(it, 7) }
            )
            channel("loadUrl").setHandler(
                api?.let { WebViewHandler(it, 8) }
            )
            channel("postUrl").setHandler(
                api?.let { WebViewHandler(it, 9) }
            )
            channel("getUrl").setHandler(
                api?.let { WebViewHandler(it, 10) }
            )
            channel("canGoBack").setHandler(
                api?.let { WebViewHandler(it, 12) }
            )
            channel("canGoForward").setHandler(
                api?.let { WebViewHandler(it, 13) }
            )
            channel("goBack").setHandler(
                api?.let { WebViewHandler(it, 14) }
            )
            channel("goForward").setHandler(
                api?.let { WebViewHandler(it, 11) }
            )
            channel("reload").setHandler(
                api?.let { WebViewHandler(it, 15) }
            )
            channel("clearCache").setHandler(
                api?.let { WebViewHandler(it, 16) }
            )
            channel("evaluateJavascript").setHandler(
                api?.let { WebViewHandler(it, 17) }
            )
            channel("getTitle").setHandler(
                api?.let { WebViewHandler(it, 18) }
            )
            channel("setWebContentsDebuggingEnabled").setHandler(
                api?.let { WebViewHandler(it, 19) }
            )
            channel("setWebViewClient").setHandler(
                api?.let { WebViewHandler(it, 20) }
            )
            channel("addJavaScriptChannel").setHandler(
                api?.let { WebViewHandler(it, 21) }
            )
            channel("removeJavaScriptChannel").setHandler(
                api?.let { WebViewHandler(it, 22) }
            )
            channel("setDownloadListener").setHandler(
                api?.let { WebViewHandler(it, 1) }
            )
            channel("setWebChromeClient").setHandler(
                api?.let { WebViewHandler(it, 3) }
            )
            channel("setBackgroundColor").setHandler(
                api?.let { WebViewHandler(it, 4) }
            )
            channel("destroy").setHandler(
                api?.let { WebViewHandler(it, 5) }
            )
        }

        @JvmStatic
        fun throwClassCastException(obj: Any?, className: String) {
            // The message reads "<class> cannot be cast to <className>", with "null" for a null
            // object. Before it is thrown, the exception and this class's name are passed to
            // StackTraces.sanitize.
            val e: ClassCastException =
                ClassCastException(Concat.of(if (obj == null) "null" else obj::class.java.name, " cannot be cast to ", className))
            StackTraces.sanitize(e, ApiUtils::class.java.getName())
            throw e
        }

        @JvmStatic
        fun toObjectArray(collection: Collection<*>): Array<Any?> {
            // Copies a collection whose size may change during iteration: the reported size is
            // only a first guess, and the iterator decides the final length.
            val size = collection.size
            if (size == 0) {
                return EMPTY_ARRAY
            }
            val it = collection.iterator()
            if (!it.hasNext()) {
                return EMPTY_ARRAY
            }
            // A zero-length result is the shared EMPTY_ARRAY, so an empty collection never
            // allocates.
            var result = arrayOfNulls<Any>(size)
            var i = 0
            while (true) {
                var j = i + 1
                result[i] = it.next()
                // The array is full: it is returned if the iterator is done, otherwise it grows.
                if (j >= result.size) {
                    if (!it.hasNext()) return result
                    // The collection grew while iterating: enlarge by about half
                    val newSize = (j * 3) + 1 ushr 1
                    val newCap = if (newSize > j) newSize
                    else {
                        if (j < 2147483645) 2147483645
                        else throw OutOfMemoryError()
                    }
                    result = Arrays.copyOf(result, newCap)
                } else {
                    // The iterator ran out early, so the array is cut to the j items actually
                    // read; e.g. size 4 with only 3 items gives a 3-slot copy.
                    if (!it.hasNext()) return Arrays.copyOf(result, j)
                }
                i = j
            }
        }

        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun toArrayWithTarget(collection: Collection<*>, target: Array<Any?>): Array<Any?> {
            val size = collection.size
            if (size == 0) {
                // An empty collection writes null into slot 0 of a non-empty target to mark the
                // end, and the target is returned.
                if (target.isNotEmpty()) {
                    target[0] = null
                }
                return target
            }
            val it = collection.iterator()
            if (!it.hasNext()) {
                if (target.isNotEmpty()) target[0] = null
                return target
            }
            var result: Array<Any?> =
                if (size <= target.size) target
                else {
                    val arr = java.lang.reflect.Array.newInstance(target::class.java.componentType, size)
                    arr as Array<Any?>
                }
            var i = 0
            while (true) {
                val next = i + 1
                result[i] = it.next()
                if (next >= result.size) {
                    if (!it.hasNext()) return result
                    val newSize = (next * 3) + 1 ushr 1
                    val newCap = if (newSize > next) newSize
                    else {
                        if (next < 2147483645) 2147483645
                        else throw OutOfMemoryError()
                    }
                    result = Arrays.copyOf(result, newCap)
                } else {
                    if (!it.hasNext()) {
                        // When the items fit in target with room left, the slot after the last
                        // item is set to null as an end marker; a grown array is cut to length
                        // instead.
                        return if (result === target) {
                            target[next] = null
                            target
                        } else {
                            Arrays.copyOf(result, next)
                        }
                    }
                }
                i = next
            }
        }

        @JvmStatic
        @Throws(MalformedDataException::class)
        fun validateVorbisHeader(headerType: Int, reader: ByteReader, quiet: Boolean): Boolean {
            // Needs 7 bytes: one header-type byte and six signature bytes. In quiet mode a failure
            // returns false; otherwise it throws MalformedDataException.
            if (reader.bytesLeft() < 7) {
                if (!quiet) {
                    throw MalformedDataException.create(null, "too short header: " + reader.bytesLeft())
                }
                return false
            }
            if (reader.readUnsignedByte() != headerType) {
                if (!quiet) {
                    throw MalformedDataException.create(null, "expected header type " + Integer.toHexString(headerType))
                }
                return false
            }
            // The six signature bytes must match the characters named in the error below. Because
            // && stops early, a mismatch leaves the reader right after the first wrong byte.
            if (reader.readUnsignedByte() == 118 && reader.readUnsignedByte() == 111 && reader.readUnsignedByte() == 114 && reader.readUnsignedByte() == 98 && reader.readUnsignedByte() == 105 && reader.readUnsignedByte() == 115) {
                return true
            }
            if (!quiet) {
                throw MalformedDataException.create(null, "expected characters 'vorbis'")
            }
            return false
        }

        @JvmStatic
        suspend fun <T> runInTransaction(
            context: CoroutineContext,
            block: Any?,
            mode: Any?,
            continuation: ((Any?, Any?) -> Any?)?
        ): T {
            // The thread's context state is switched for mode here and restored in finally,
            // whether the block returns or throws.
            val threadState = ThreadContextState.update(context, mode)
            try {
                return suspendCoroutineUninterceptedOrReturn { cont ->
                    val jobAdapter = ContextContinuation(cont, context)
                    if (continuation != null) {
                        // The lambda is checked to take two arguments before it is invoked with
                        // block and the wrapped continuation; its return is either the value or
                        // the suspension marker.
                        checkFunctionArity(2, continuation)
                        continuation.invoke(block, jobAdapter)
                    } else {
                        CoroutineIntrinsics.wrapWithContinuationImpl(continuation, block, jobAdapter)
                    }
                }
            } finally {
                ThreadContextState.restore(context, threadState)
            }
        }

        @JvmStatic
        fun jsonTokenName(token: Int): String = when (token) {
            1 -> "BEGIN_ARRAY"
            2 -> "END_ARRAY"
            3 -> "BEGIN_OBJECT"
            4 -> "END_OBJECT"
            5 -> "NAME"
            6 -> "STRING"
            7 -> "NUMBER"
            8 -> "BOOLEAN"
            9 -> "NULL"
            else -> "END_DOCUMENT"
        }

        @JvmStatic
        fun getViewVisibilityReason(view: View): String? {
            if (!view.isAttachedToWindow()) {
                return "notAttached"
            }
            val visibility: Int = view.getVisibility()
            if (visibility == View.GONE) {
                return "viewGone"
            }
            if (visibility == View.INVISIBLE) {
                return "viewInvisible"
            }
            if (visibility != View.VISIBLE) {
                return "viewNotVisible"
            }
            if (view.getAlpha() == 0.0f) {
                return "viewAlphaZero"
            }
            return null
        }

        @JvmStatic
        fun sendBroadcastAction(adId: Int, info: ResultInfo?, logger: EventLogger, extra: Int) {
            // The logger must be a BillingLogger at runtime, or the cast throws
            // ClassCastException; extra is forwarded with the event.
            val event = LogEvents.create(adId, 29, info, null, BroadcastAction.BROADCAST_ACTION_UNSPECIFIED)
            (logger as BillingLogger).log(event, extra)
        }

        @JvmStatic
        fun isRecoverableCode(code: Int): Boolean {
            // Codes 7 and 8 count as recoverable on every SDK level.
            if (code == 8 || code == 7) {
                return true
            }
            val sdkInt = Build.VERSION.SDK_INT
            // Codes 26 and 27 count only from SDK 31, and code 30 only from SDK 33. For example,
            // 26 on SDK 30 reaches the sdkInt >= 33 && code == 30 test and gets false.
            if (sdkInt < 31 || (code != 26 && code != 27)) {
                return sdkInt >= 33 && code == 30
            }
            return true
        }

        @JvmStatic
        fun firstOrDefault(source: SetPair, defaultValue: String): Any? {
            // The iterator is built from the source's first and second parts; the first element it
            // yields is returned, and defaultValue only when it yields nothing.
            val iterator = SetPairIterator(source, source.first, source.second)
            if (iterator.hasNext()) {
                return iterator.next()
            }
            return defaultValue
        }
    }
}
