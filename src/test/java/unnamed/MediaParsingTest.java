/*
 * Checks media metadata parsing over hand-built byte layouts: a seek table block, Vorbis comment
 * strings carrying a base64 picture, and a Vorbis comment header. Helpers build each layout so
 * that a test can vary one field, such as a point's sample number or the header's final byte.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaParsingTest {
    /** A seek table block of three points, whose sample numbers are given, with two bytes after it. */
    private static byte[] seekTable(long... sampleNumbers) {
        // The block is 4 + 54 + 2 bytes: the leading byte, a 24-bit big-endian length of 54
        // covering three 18-byte points, and two spare bytes after the block.
        ByteBuffer block = ByteBuffer.allocate(4 + 54 + 2).put((byte) 3).put(new byte[] {0, 0, 54});
        for (long sampleNumber : sampleNumbers) {
            // Each point holds an 8-byte sample number, an 8-byte offset equal to ten times that
            // number, and 2 more bytes. For example, sample 100 gives offset 1000.
            block.putLong(sampleNumber).putLong(sampleNumber * 10).putShort((short) 4096);
        }
        return block.array();
    }

    @Test
    public void readSeekTable() {
        SeekPoints points = ApiUtils.readSeekTable(new SeekTableBuffer(seekTable(0, 100, 200)));
        assertArrayEquals(new long[] {0, 100, 200}, points.getSampleNumbers());
        assertArrayEquals(new long[] {0, 1000, 2000}, points.getOffsets());

        SeekTableBuffer buffer = new SeekTableBuffer(seekTable(0, -1, 200));
        points = ApiUtils.readSeekTable(buffer);
        // A point with sample number -1 ends the list, dropping it and every point after it. The
        // buffer is still left just past the block, at 58, before the two trailing bytes.
        assertArrayEquals(new long[] {0}, points.getSampleNumbers());
        assertArrayEquals(new long[] {0}, points.getOffsets());
        assertEquals(4 + 54, buffer.getPosition());
    }

    @Test
    public void parseVorbisComments() {
        byte[] mime = "image/png".getBytes(StandardCharsets.US_ASCII);
        // The picture is 34 + mime.length bytes: eight big-endian ints (type, mime length,
        // description length, width, height, depth, colors, data length) plus the mime text and
        // the 2 data bytes.
        ByteBuffer picture = ByteBuffer.allocate(34 + mime.length).putInt(3).putInt(mime.length).put(mime).putInt(0)
                .putInt(16).putInt(8).putInt(24).putInt(0).putInt(2).put(new byte[] {7, 9});
        CommentMetadata metadata = ApiUtils.parseVorbisComments(List.of("TITLE=a=b", "NO SEPARATOR",
                "METADATA_BLOCK_PICTURE=" + Base64.encodeToString(picture.array(), Base64.NO_WRAP),
                "METADATA_BLOCK_PICTURE=not base64!"));
        // A comment is split at its first '=' only, and an entry with no '=' is skipped. A picture
        // value that is not valid base64 is also skipped instead of failing the parse.
        assertEquals(2, metadata.getEntries().size());
        CommentEntry title = (CommentEntry) metadata.getEntries().get(0);
        assertEquals("TITLE", title.getKey());
        assertEquals("a=b", title.getValue());
        PictureFrame frame = (PictureFrame) metadata.getEntries().get(1);
        assertEquals(3, frame.getPictureType());
        assertEquals("image/png", frame.getMimeType());
        assertEquals(16, frame.getWidth());
        assertEquals(8, frame.getHeight());
        assertArrayEquals(new byte[] {7, 9}, frame.getData());
        // When no entry survives, the result is null rather than empty metadata.
        assertNull(ApiUtils.parseVorbisComments(List.of("NO SEPARATOR", "METADATA_BLOCK_PICTURE=AAAA")));
    }

    private static byte[] commentHeader(int framingByte) {
        // This layout is little-endian, unlike the seek table. Each comment is UTF-8 with a length
        // prefix, so "B=ü" has length 4.
        ByteBuffer header = ByteBuffer.allocate(64).order(ByteOrder.LITTLE_ENDIAN).put((byte) 3)
                .put("vorbis".getBytes(StandardCharsets.US_ASCII));
        header.putInt(6).put("vendor".getBytes(StandardCharsets.UTF_8)).putInt(2);
        for (String comment : new String[] {"A=1", "B=ü"}) {
            byte[] bytes = comment.getBytes(StandardCharsets.UTF_8);
            header.putInt(bytes.length).put(bytes);
        }
        // The framing byte comes last, and the 64-byte buffer leaves zero padding after it.
        return header.put((byte) framingByte).array();
    }

    @Test
    public void readVorbisCommentHeader() throws Exception {
        CommentHeader header = ApiUtils.readVorbisCommentHeader(new ByteReader(commentHeader(1)), true, true);
        assertArrayEquals(new String[] {"A=1", "B=ü"}, header.getComments());
        assertThrows(MalformedDataException.class,
                () -> ApiUtils.readVorbisCommentHeader(new ByteReader(commentHeader(0)), true, true));
    }

    @Test
    public void validateVorbisHeader() throws Exception {
        byte[][] invalid = {{3, 'v', 'o'}, {1, 'v', 'o', 'r', 'b', 'i', 's'}, {3, 'v', 'o', 'r', 'b', 'i', 'x'}};
        for (byte[] header : invalid) {
            // The last flag chooses between returning false and throwing. The three rejected
            // inputs are too short, have the wrong leading byte, or have the wrong magic word.
            assertFalse(ApiUtils.validateVorbisHeader(3, new ByteReader(header), true));
            assertThrows(MalformedDataException.class, () -> ApiUtils.validateVorbisHeader(3, new ByteReader(header), false));
        }
        assertTrue(ApiUtils.validateVorbisHeader(3, new ByteReader(commentHeader(1)), false));
    }

    @Test
    public void headerBitsSplitsTypeAndValue() {
        HeaderBits bits = new HeaderBits(0xA5);
        // 0xA5 splits into its high nibble, kept in place as 0xA0, and its low nibble, 0x05.
        assertEquals((byte) 0xA0, bits.typeBits);
        assertEquals(0x05, bits.valueBits);
    }
}
