/*
 * Reads an unsigned 32-bit value 28 bytes into entry i of the sample-offset table; with entry size
 * 40 and i = 2 it reads table offset + 108.
 */
package app.media.mp4;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Mp4Sample32 extends Mp4Single {

    public Mp4Sample32(Mp4Reader reader, Mp4Header header, int i) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(4);
        buffer.order(header.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        offset = reader.readUInt32(buffer, header.sampleOffsetTableOffset + header.sampleOffsetEntrySize * i + 28);
    }

}
