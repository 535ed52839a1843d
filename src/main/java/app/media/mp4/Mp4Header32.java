/*
 * Reads a binary header in its 32-bit layout at fixed byte offsets, in a byte order chosen by the
 * caller. It also builds the 32-bit table-entry readers. The byte order is stored before any read
 * because the entry classes later take it from this header. readChunkInfo, readSampleTable and
 * readSampleOffset each build one entry from the table offsets and sizes kept here.
 */
package app.media.mp4;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Mp4Header32 extends Mp4Header {

    public final Mp4Reader reader;

    public Mp4Header32(boolean bigEndian, Mp4Reader r) throws IOException {
        super();
        this.bigEndian = bigEndian;
        reader = r;
        // Four bytes fit every field read here, and the same buffer is reused for each 16-bit and
        // 32-bit read.
        ByteBuffer buffer = ByteBuffer.allocate(4);
        buffer.order(bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);

        this.fileType = reader.readUInt16(buffer, 0x10L);
        this.sampleTableOffset = reader.readUInt32(buffer, 0x1cL);
        this.sampleOffsetTableOffset = reader.readUInt32(buffer, 0x20L);
        this.sampleTableEntrySize = reader.readUInt16(buffer, 0x2aL);
        this.sampleTableEntryCount = reader.readUInt16(buffer, 0x2cL);
        this.sampleOffsetEntrySize = reader.readUInt16(buffer, 0x2eL);
        this.sampleOffsetEntryCount = reader.readUInt16(buffer, 0x30L);
        this.nameTableIndex = reader.readUInt16(buffer, 0x32L);
    }

    @Override
    public Mp4Range readChunkInfo(long offset, int i) throws IOException {
        return new Mp4Item32(reader, this, offset, i);
    }

    @Override
    public Mp4SampleEntry readSampleTable(long i) throws IOException {
        return new Mp4SampleDesc32(reader, this, i);
    }

    @Override
    public Mp4Single readSampleOffset(int i) throws IOException {
        return new Mp4Sample32(reader, this, i);
    }
}
