package lib.bitstream;

/**
 * Reads bits from a byte array, most significant bit of each byte first.
 */
public class BitReader {
    private final byte[] data;
    private int bitPosition;

    public BitReader(byte[] data) {
        this.data = data;
    }

    /**
     * Returns the next bit (0 or 1). Reading past the end throws ArrayIndexOutOfBoundsException.
     */
    public int readBit() {
        int bit = (data[bitPosition >> 3] >> (7 - (bitPosition & 7))) & 1;
        bitPosition++;
        return bit;
    }

    /**
     * Reads count bits (at most 64), the first one read being the most significant.
     */
    public long readBits(int count) {
        long value = 0;
        for (int i = 0; i < count; i++) {
            value = (value << 1) | readBit();
        }
        return value;
    }
}
