/*
 * Base for packets that start with a fixed 20-byte little-endian header; subclasses report their
 * body size through contentLength() and append the body after generateHeader().
 */
package app.net.packet;

import app.net.Packet;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public abstract class BasePacket implements Packet {

    public static final int HEADER_LENGTH = 20;
    public static final int HEADER_SIG = 0x2e706b67;

    public short mMsgID;
    public short mProtocolFormat;

    /**
     * Layout is a 4-byte signature, 4-byte total length, 2-byte message id, 2-byte format and 8
     * zero bytes (4+4+2+2+8 = 20); a 5-byte body gives a length field of 25.
     */
    public byte[] generateHeader() {
        ByteBuffer buffer = ByteBuffer.allocate(HEADER_LENGTH);
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        buffer.putInt(HEADER_SIG);
        buffer.putInt(HEADER_LENGTH + contentLength());
        buffer.putShort(mMsgID);
        buffer.putShort(mProtocolFormat);
        buffer.putLong(0L);

        return buffer.array();
    }

    public abstract int contentLength();
}
