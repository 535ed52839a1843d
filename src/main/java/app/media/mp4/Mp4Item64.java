/*
 * Counterpart of Mp4Item32 for the 64-bit layout: entries are 16 bytes, so for i = 3 start is read
 * at offset + 48 and end at offset + 56.
 */
package app.media.mp4;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Mp4Item64 extends Mp4Range {

    public Mp4Item64(Mp4Reader reader, Mp4Header header, long offset, int i) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(8);
        buffer.order(header.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        start = reader.readUInt64(buffer, offset + i * 16);
        end = reader.readUInt64(buffer, offset + i * 16 + 8);
    }

}
