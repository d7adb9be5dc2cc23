/*
 * Byte readers and value types for audio metadata. SeekTableBuffer and ByteReader wrap a byte
 * array and advance its position as they read, so calls must follow the data's layout. A read past
 * the end throws BufferUnderflowException. PictureFrame.fromBuffer steps a ByteReader through a
 * picture block, and MediaLog forwards warnings to Log.
 */
package unnamed

import android.util.Log
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets

/** A reader over a FLAC seek table block: big-endian, with 24-bit block lengths. */
class SeekTableBuffer(data: ByteArray) {
    private val buffer = ByteBuffer.wrap(data)

    val position: Int
        get() = buffer.position()

    fun skip(n: Int) {
        // Moving past the array's end makes position throw IllegalArgumentException rather than
        // underflow.
        buffer.position(buffer.position() + n)
    }

    /**
     * Kotlin evaluates the operands left to right, so the first byte is the highest: 00 01 2C
     * gives 300.
     */
    fun readLength(): Int = (readByte() shl 16) or (readByte() shl 8) or readByte()

    fun readLong(): Long = buffer.getLong()

    private fun readByte(): Int = buffer.get().toInt() and 0xFF
}

/** The sample numbers of a seek table, with their byte offsets. */
class SeekPoints(@Suppress("UNUSED_PARAMETER") flags: Int, val sampleNumbers: LongArray, val offsets: LongArray)

/** A reader over a byte array: lengths little-endian as Vorbis stores them, readInt big-endian as FLAC does. */
class ByteReader(data: ByteArray) {
    private val buffer = ByteBuffer.wrap(data)

    fun bytesLeft(): Int = buffer.remaining()

    fun readUnsignedByte(): Int = buffer.get().toInt() and 0xFF

    /**
     * Reverses the big-endian int and masks it to 0..4294967295. Bytes 01 00 00 00 give 1, and FF
     * FF FF FF gives 4294967295, never a negative number.
     */
    fun readUnsignedInt(): Long = Integer.reverseBytes(buffer.getInt()).toLong() and 0xFFFFFFFFL

    fun readInt(): Int = buffer.getInt()

    fun readBytes(length: Int): ByteArray = ByteArray(length).also { buffer.get(it) }

    fun readString(length: Int, charset: Charset): String = String(readBytes(length), charset)
}

/** Malformed media input. */
class MalformedDataException(message: String?, cause: Throwable?) : IOException(message, cause) {
    companion object {
        /**
         * Takes the cause before the message, the reverse of the constructor.
         */
        @JvmStatic
        fun create(cause: Throwable?, message: String?) = MalformedDataException(message, cause)
    }
}

class CommentHeader(val comments: Array<String?>)

class CommentEntry(val key: String, val value: String)

class CommentMetadata(val entries: List<Any>)

/** A FLAC picture block. */
class PictureFrame(
    val pictureType: Int,
    val mimeType: String,
    val description: String,
    val width: Int,
    val height: Int,
    val depth: Int,
    val colors: Int,
    val data: ByteArray
) {
    companion object {
        @JvmStatic
        fun fromBuffer(reader: ByteReader): PictureFrame {
            // The read order is the block layout: type, MIME length and text, description length
            // and text, width, height, depth, colours, then data length and data. Every number is
            // a big-endian int.
            val pictureType = reader.readInt()
            val mimeType = reader.readString(reader.readInt(), StandardCharsets.US_ASCII)
            val description = reader.readString(reader.readInt(), StandardCharsets.UTF_8)
            return PictureFrame(
                pictureType, mimeType, description,
                reader.readInt(), reader.readInt(), reader.readInt(), reader.readInt(),
                reader.readBytes(reader.readInt())
            )
        }
    }
}

object MediaLog {
    @JvmStatic
    fun warn(tag: String, message: String) {
        Log.w(tag, message)
    }

    @JvmStatic
    fun warnWithError(tag: String, message: String, throwable: Throwable) {
        Log.w(tag, message, throwable)
    }
}
