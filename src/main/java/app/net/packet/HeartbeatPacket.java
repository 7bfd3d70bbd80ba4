/*
 * Builds a body-less packet with the same 20-byte little-endian header layout as BasePacket, with
 * the format fixed at 0x3, standing alone rather than extending that class.
 */
package app.net.packet;

import app.net.Packet;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class HeartbeatPacket implements Packet {

    public static final int HEADER_LENGTH = 20;
    public static final int HEADER_SIG = 0x2e706b67;

    public short mMsgID;

    public HeartbeatPacket(short msgID) {
        mMsgID = msgID;
    }

    private byte[] generateHeader() {
        ByteBuffer buffer = ByteBuffer.allocate(HEADER_LENGTH);
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        buffer.putInt(HEADER_SIG);
        // The total length is just the header, since a heartbeat carries no body.
        buffer.putInt(HEADER_LENGTH);
        buffer.putShort(mMsgID);
        buffer.putShort((short) 0x3);
        buffer.putLong(0L);

        return buffer.array();
    }

    @Override
    public byte[] toBytes() {
        ByteBuffer buffer = ByteBuffer.allocate(HEADER_LENGTH);
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        // The packet is exactly the header, so the result holds the same 20 bytes that
        // generateHeader() produced.
        buffer.put(generateHeader());

        return buffer.array();
    }
}
