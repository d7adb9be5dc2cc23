package unnamed;

/**
 * Holds the type and value bits of a header octet.
 */
public final class HeaderBits {
    public final byte typeBits;
    public final byte valueBits;

    public HeaderBits(int header) {
        this.typeBits = (byte) (header & 0xE0);
        this.valueBits = (byte) (header & 0x1F);
    }
}
