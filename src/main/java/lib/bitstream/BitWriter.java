package lib.bitstream;

/**
 * Writes bits into a caller-supplied byte array, most significant bit of each byte first.
 */
public class BitWriter {
    private final byte[] buffer;
    private int bitPosition;

    public BitWriter(byte[] buffer) {
        this.buffer = buffer;
    }

    /**
     * Writes the lowest bit of bit. Writing past the end throws ArrayIndexOutOfBoundsException.
     */
    public void writeBit(int bit) {
        int index = bitPosition >> 3;
        int mask = 1 << (7 - (bitPosition & 7));
        if ((bit & 1) != 0) {
            buffer[index] |= mask;
        } else {
            buffer[index] &= ~mask;
        }
        bitPosition++;
    }

    /**
     * Writes the low count bits of value, most significant first: value 5 with count 4 writes 0101.
     */
    public void writeBits(int value, int count) {
        for (int i = count - 1; i >= 0; i--) {
            writeBit((value >>> i) & 1);
        }
    }
}
