/*
 * Text packet that appends the string's bytes, encoded in the platform default charset, after the
 * BasePacket header; contentLength() encodes the same way, so the header's length field matches
 * the body.
 */
package app.net.packet;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

public class TextPacket extends BasePacket {

    public String mContent;

    public TextPacket(short msgID, String content) {
        mMsgID = msgID;
        mContent = content;
        mProtocolFormat = 0x03;
    }

    @Override
    public byte[] toBytes() {
        byte[] contentData;
        // Null or empty content gives a 20-byte packet with no body.
        if (mContent == null || mContent.length() == 0) {
            contentData = new byte[0];
        } else {
            contentData = mContent.getBytes(Charset.defaultCharset());
        }

        ByteBuffer buffer = ByteBuffer.allocate(HEADER_LENGTH + contentData.length);
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        buffer.put(generateHeader());
        buffer.put(contentData);

        return buffer.array();
    }

    @Override
    public int contentLength() {
        // Counts encoded bytes, not chars; where each char takes one byte, "hi" gives 2 and a
        // header length field of 22.
        return (mContent == null || mContent.length() == 0) ? 0 :
                mContent.getBytes(Charset.defaultCharset()).length;
    }
}
