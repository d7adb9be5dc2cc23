/*
 * Reads key templates and turns them into key parameters. ParametersProto parses through
 * ProtoLiteMessage, which maps wire fields 1, 2 and 3 onto typeName_, value_ and outputPrefixType_
 * by their order in the MessageInfo names. PrefixKinds.convert maps the prefix number to an enum.
 * ParametersSerialization and the parsers wrap the result as KeyParameters.
 */
package unnamed

import android.util.Log
import com.google.protobuf.ByteString
import com.google.protobuf.ExtensionRegistryLite
import java.io.IOException
import java.security.GeneralSecurityException
import java.util.concurrent.atomic.AtomicBoolean

/** Bytes that are not valid protobuf. */
class InvalidProtoException(cause: Exception) : IOException(cause.message, cause)

/** The field names of a message, in wire field number order. */
class MessageInfo(@JvmField val defaultInstance: Any?, @JvmField val info: String, @JvmField val names: Array<Any?>)

class MessageBuilder(@JvmField val defaultInstance: Any?)

/** The key template message: 1 the type name, 2 the payload, 3 the prefix kind. */
class ParametersProto : ProtoLiteMessage() {
    /**
     * Fields absent from the bytes keep these defaults: an empty name, an empty payload and prefix
     * 0, which convert rejects.
     */
    private var typeName_: String = ""
    private var value_: ByteString = ByteString.EMPTY
    private var outputPrefixType_: Int = 0

    fun typeName(): String = typeName_
    fun payload(): ByteString = value_
    fun prefixKind(): Int = outputPrefixType_

    override fun dynamicMethod(method: Int): Any? = when (method) {
        // The names must stay in wire field number order, since position n - 1 gives field n, and
        // must match the Java field names exactly.
        3 -> MessageInfo(DEFAULT_INSTANCE, "", arrayOf("typeName_", "value_", "outputPrefixType_"))
        4 -> ParametersProto()
        else -> throw UnsupportedOperationException()
    }

    companion object {
        private val DEFAULT_INSTANCE = ParametersProto()

        /**
         * Runs when the companion is first initialized, so the default instance is registered
         * before parseFrom first uses it.
         */
        init {
            ProtoLiteMessage.registerDefaultInstance(ParametersProto::class.java, DEFAULT_INSTANCE)
        }

        @JvmStatic
        @Throws(IOException::class)
        fun parseFrom(bytes: ByteArray, registry: ExtensionRegistryLite): ParametersProto =
            ProtoLiteMessage.parseFrom(DEFAULT_INSTANCE, bytes) as ParametersProto
    }
}

/** The prefix kinds of a key, by their enum numbers 1 to 4. */
enum class PrefixKinds {
    TINK, LEGACY, RAW, CRUNCHY;

    companion object {
        /**
         * Kind 1 gives TINK and 4 gives CRUNCHY. Kind 0 looks up index -1 and kind 5 runs past the
         * end; both throw GeneralSecurityException.
         */
        @JvmStatic
        @Throws(GeneralSecurityException::class)
        fun convert(kind: Int): PrefixKinds =
            entries.getOrNull(kind - 1) ?: throw GeneralSecurityException("Unknown output prefix type: $kind")
    }
}

class ParametersSerialization private constructor(val typeName: String, val prefix: PrefixKinds, val payload: ByteString) {
    companion object {
        @JvmStatic
        fun create(typeName: String, prefix: PrefixKinds, payload: ByteString) = ParametersSerialization(typeName, prefix, payload)
    }
}

/** Key parameters, with the serialization that they were parsed from. */
class KeyParameters(val serialization: ParametersSerialization)

interface ParametersParser {
    @Throws(GeneralSecurityException::class)
    fun parse(serialization: ParametersSerialization): KeyParameters
}

class GlobalParametersParser private constructor() : ParametersParser {
    override fun parse(serialization: ParametersSerialization) = KeyParameters(serialization)

    companion object {
        @JvmField
        val instance = GlobalParametersParser()
    }
}

class LocalParametersParser(val mode: Int) : ParametersParser {
    override fun parse(serialization: ParametersSerialization) = KeyParameters(serialization)
}

class ConfigurationState {
    @JvmField
    val flag = AtomicBoolean()

    companion object {
        @JvmField
        val instance = ConfigurationState()
    }
}

object Errors {
    @JvmStatic
    fun fail(message: String) {
        // Only logs at error level; it never throws, so the caller carries on.
        Log.e("Errors", message)
    }
}
