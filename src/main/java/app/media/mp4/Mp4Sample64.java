/*
 * Counterpart for the 64-bit layout: the value sits 44 bytes into entry i and is read as unsigned
 * 32-bit; with entry size 64 and i = 1 it reads table offset + 108.
 */
package app.media.mp4;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Mp4Sample64 extends Mp4Single {

    public Mp4Sample64(Mp4Reader reader, Mp4Header header, int i) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(8);
        buffer.order(header.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        offset = reader.readUInt32(buffer, header.sampleOffsetTableOffset + header.sampleOffsetEntrySize * i + 44L);
    }

}
