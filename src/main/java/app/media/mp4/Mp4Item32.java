/*
 * Reads entry i of a table of 8-byte start/end pairs beginning at offset; for i = 3 the unsigned
 * 32-bit values come from offset + 24 and offset + 28.
 */
package app.media.mp4;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Mp4Item32 extends Mp4Range {
    
    public Mp4Item32(Mp4Reader reader, Mp4Header header, long offset, int i) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(4);
        buffer.order(header.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        start = reader.readUInt32(buffer, offset + i * 8);
        end = reader.readUInt32(buffer, offset + i * 8 + 4);
    }

}
