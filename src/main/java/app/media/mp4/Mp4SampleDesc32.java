/*
 * Reads entry i of the sample table, with entries spaced sampleTableEntrySize bytes apart from
 * sampleTableOffset. offset, size and timeStart are unsigned 32-bit values at bytes 0, 4 and 8,
 * and duration is at byte 20. With entry size 32 and i = 2, duration comes from table offset + 84.
 */
package app.media.mp4;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Mp4SampleDesc32 extends Mp4SampleEntry {

    public Mp4SampleDesc32(Mp4Reader reader, Mp4Header header, long i) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(4);
        buffer.order(header.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        offset = reader.readUInt32(buffer, header.sampleTableOffset + header.sampleTableEntrySize * i);
        size = reader.readUInt32(buffer, header.sampleTableOffset + header.sampleTableEntrySize * i + 4L);
        timeStart = reader.readUInt32(buffer, header.sampleTableOffset + header.sampleTableEntrySize * i + 8L);
        duration = reader.readUInt32(buffer, header.sampleTableOffset + header.sampleTableEntrySize * i + 20L);
    }

}
