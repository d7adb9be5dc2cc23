/*
 * Parses protobuf bytes into a lite message by reflection. parseFrom asks the default instance for
 * a fresh message and its MessageInfo, then reads tag after tag. For each tag it finds the Java
 * field named for that field number, and readInto sets it when the wire type fits the field's
 * type. Anything else is skipped. Subclasses answer dynamicMethod 3 with their MessageInfo and 4
 * with a new empty message.
 */
package unnamed;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.WireFormat;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The base of lite messages. Wire field number n is read into the message field that
 * MessageInfo's n-th name gives; other fields are skipped.
 */
public abstract class ProtoLiteMessage {
    /**
     * Keyed by message class; a second registration for a class replaces the first.
     */
    private static final Map<Class<?>, ProtoLiteMessage> defaultInstances = new ConcurrentHashMap<>();

    public static void registerDefaultInstance(Class<?> messageClass, ProtoLiteMessage defaultInstance) {
        defaultInstances.put(messageClass, defaultInstance);
    }

    public abstract Object dynamicMethod(int method);

    public static ProtoLiteMessage parseFrom(ProtoLiteMessage defaultInstance, byte[] bytes) throws InvalidProtoException {
        ProtoLiteMessage message = (ProtoLiteMessage) defaultInstance.dynamicMethod(4);
        MessageInfo info = (MessageInfo) defaultInstance.dynamicMethod(3);
        CodedInputStream input = CodedInputStream.newInstance(bytes);
        try {
            // readTag returns 0 at the end of the input, which ends the loop. A field that appears
            // again is read again, and its last value stays.
            for (int tag = input.readTag(); tag != 0; tag = input.readTag()) {
                Field field = fieldFor(message.getClass(), info, WireFormat.getTagFieldNumber(tag));
                // Skipping unknown or mismatched fields keeps the stream aligned on the next tag.
                if (field == null || !readInto(message, field, input, WireFormat.getTagWireType(tag))) {
                    input.skipField(tag);
                }
            }
        } catch (IOException | ReflectiveOperationException e) {
            // Stream failures and reflection failures both surface as the one checked
            // InvalidProtoException.
            throw new InvalidProtoException(e);
        }
        return message;
    }

    private static Field fieldFor(Class<?> messageClass, MessageInfo info, int number) {
        // Field numbers start at 1, so number n reads names[n - 1]. A number past the array, or a
        // non-String entry, gives null and the field is skipped.
        if (number > info.names.length || !(info.names[number - 1] instanceof String)) {
            return null;
        }
        for (Field field : messageClass.getDeclaredFields()) {
            if (field.getName().equals(info.names[number - 1])) {
                field.setAccessible(true);
                return field;
            }
        }
        return null;
    }

    /** Reads one value of the field's type, or returns false when the wire type does not carry it. */
    private static boolean readInto(Object message, Field field, CodedInputStream input, int wireType)
            throws IOException, IllegalAccessException {
        Class<?> type = field.getType();
        // For example, tag 0x18 (field 3, varint) fills an int field. The same field sent
        // length-delimited makes this return false.
        if (wireType == WireFormat.WIRETYPE_VARINT && type == int.class) {
            field.setInt(message, input.readInt32());
        } else if (wireType == WireFormat.WIRETYPE_VARINT && type == long.class) {
            field.setLong(message, input.readInt64());
        } else if (wireType == WireFormat.WIRETYPE_VARINT && type == boolean.class) {
            field.setBoolean(message, input.readBool());
        } else if (wireType == WireFormat.WIRETYPE_LENGTH_DELIMITED && type == String.class) {
            field.set(message, input.readStringRequireUtf8());
        } else if (wireType == WireFormat.WIRETYPE_LENGTH_DELIMITED && type == ByteString.class) {
            field.set(message, input.readBytes());
        } else {
            return false;
        }
        return true;
    }
}
