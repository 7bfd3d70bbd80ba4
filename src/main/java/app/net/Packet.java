package app.net;

/**
 * A packet that can be written to the socket: toBytes() gives the bytes of one frame.
 */
public interface Packet {
    byte[] toBytes();
}
