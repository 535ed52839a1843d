/*
 * Counterpart for the 64-bit layout. offset is a 32-bit value at byte 0, while size, timeStart and
 * duration are 64-bit values at bytes 8, 16 and 40 of entry i. With entry size 48 and i = 1,
 * duration is read at table offset + 88.
 */
package app.media.mp4;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Mp4SampleDesc64 extends Mp4SampleEntry {

    public Mp4SampleDesc64(Mp4Reader reader, Mp4Header header, long i) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(8);
        buffer.order(header.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        offset = reader.readUInt32(buffer, header.sampleTableOffset + header.sampleTableEntrySize * i);
        size = reader.readUInt64(buffer, header.sampleTableOffset + header.sampleTableEntrySize * i + 8L);
        timeStart = reader.readUInt64(buffer, header.sampleTableOffset + header.sampleTableEntrySize * i + 16L);
        duration = reader.readUInt64(buffer, header.sampleTableOffset + header.sampleTableEntrySize * i + 40L);
    }

}
