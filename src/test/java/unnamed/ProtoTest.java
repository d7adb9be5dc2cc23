/*
 * Checks protobuf parsing: a message type that reads only to defaults, and parameters parsed from
 * a serialized template holding a type name, a payload and a prefix kind. Malformed input surfaces
 * as InvalidProtoException or GeneralSecurityException.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import org.junit.Test;

public class ProtoTest {
    private static byte[] template(String typeName, byte[] payload, int prefixKind) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(bytes);
        // Field 9 is not part of the template, so parsing must skip unknown fields.
        out.writeString(9, "unknown field");
        out.writeString(1, typeName);
        out.writeByteArray(2, payload);
        out.writeEnum(3, prefixKind);
        out.flush();
        return bytes.toByteArray();
    }

    @Test
    public void protoMessageParsesValidBytesToDefaults() throws Exception {
        // Bytes 8, 5 encode field 1 as varint 5, and 18, 1, 'x' encode field 2 as a one-byte
        // string. Both getters still return defaults.
        ProtoMessage message = ProtoMessage.parseFrom(new byte[] {8, 5, 18, 1, 'x'});
        assertEquals(0, message.getCount());
        assertEquals("", message.getLabel());
        // 0x80 has its continuation bit set with nothing after it, so the varint is truncated.
        assertThrows(InvalidProtoException.class, () -> ProtoMessage.parseFrom(new byte[] {8, (byte) 0x80}));
    }

    @Test
    public void parseParametersFromProto() throws Exception {
        byte[] bytes = template("type.example/Key", new byte[] {1, 2}, 1);
        ParametersSerialization serialization = ApiUtils.parseParametersFromProto(bytes).getSerialization();
        assertEquals("type.example/Key", serialization.getTypeName());
        assertEquals(ByteString.copyFrom(new byte[] {1, 2}), serialization.getPayload());
        assertEquals(PrefixKinds.TINK, serialization.getPrefix());

        GeneralSecurityException e = assertThrows(GeneralSecurityException.class,
                () -> ApiUtils.parseParametersFromProto(Arrays.copyOf(bytes, bytes.length - 1)));
        assertTrue(e.getCause() instanceof IOException);
        // An unknown prefix kind number is rejected as well.
        assertThrows(GeneralSecurityException.class, () -> ApiUtils.parseParametersFromProto(template("t", new byte[0], 9)));
    }
}
