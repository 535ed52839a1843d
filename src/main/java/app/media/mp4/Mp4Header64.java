/*
 * Counterpart of Mp4Header32 for the 64-bit layout. The two table offsets are 8-byte values at
 * 0x20 and 0x28, which pushes the later 16-bit fields to 0x36 through 0x3e. Its factories return
 * the 64-bit entry classes. The byte order is set before any read because those classes take it
 * from here.
 */
package app.media.mp4;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Mp4Header64 extends Mp4Header {

    public final Mp4Reader reader;

    public Mp4Header64(boolean bigEndian, Mp4Reader r) throws IOException {
        this.bigEndian = bigEndian;
        reader = r;
        // Eight bytes so readUInt64 fits; the same buffer also serves the 16-bit reads.
        ByteBuffer buffer = ByteBuffer.allocate(8);
        buffer.order(bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        fileType = reader.readUInt16(buffer, 0x10L);
        sampleTableOffset = reader.readUInt64(buffer, 0x20L);
        sampleOffsetTableOffset = reader.readUInt64(buffer, 0x28L);
        sampleTableEntrySize = reader.readUInt16(buffer, 0x36L);
        sampleTableEntryCount = reader.readUInt16(buffer, 0x38L);
        sampleOffsetEntrySize = reader.readUInt16(buffer, 0x3aL);
        sampleOffsetEntryCount = reader.readUInt16(buffer, 0x3cL);
        nameTableIndex = reader.readUInt16(buffer, 0x3eL);
    }

    @Override
    public Mp4Range readChunkInfo(long offset, int i) throws IOException {
        return new Mp4Item64(reader, this, offset, i);
    }

    @Override
    public Mp4SampleEntry readSampleTable(long i) throws IOException {
        return new Mp4SampleDesc64(reader, this, i);
    }

    @Override
    public Mp4Single readSampleOffset(int i) throws IOException {
        return new Mp4Sample64(reader, this, i);
    }
}
