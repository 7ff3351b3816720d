package ajo.neuvo.oulu.network;

/**
 * The header before each message: its length as a big-endian unsigned 16-bit number, the same
 * both ways.
 */
public class FrameCodec {

    public static byte[] encode(int length) {
        return new byte[]{(byte) (length >> 8), (byte) length};
    }

    public static int decode(byte[] header) {
        return ((header[0] & 0xff) << 8) | (header[1] & 0xff);
    }
}
