/*
 * readDependencies drives the work: it calls readHeader, finds the first dynamic segment in the
 * header's sample table, walks that segment's tag/value entries, maps the string-table address to
 * a file position with fileOffsetOf and reads each needed name with readString. Every read goes
 * through read, which fills a caller-owned ByteBuffer from an absolute file position. The reader
 * owns the stream and its channel until close.
 */
package app.media.mp4;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a native library file (the ELF layout): the header (32- or 64-bit, either byte order) and
 * from it the names of the libraries it needs, so they can be loaded first. Values are read
 * unsigned at absolute file positions.
 */
public class Mp4Reader implements Closeable {

    /** "\177ELF" read little-endian. */
    public static final int MAGIC = 0x464C457F;
    public static final int TYPE_LOAD = 1;
    public static final int TYPE_DYNAMIC = 2;
    /**
     * TAG_NULL ends the dynamic table, TAG_NEEDED gives a name's offset in the string table,
     * TAG_STRTAB the string table's memory address.
     */
    public static final long TAG_NULL = 0;
    public static final long TAG_NEEDED = 1;
    public static final long TAG_STRTAB = 5;

    public final FileInputStream input;
    public final FileChannel channel;

    public Mp4Reader(File file) throws IOException {
        if (file == null || !file.exists()) {
            throw new IllegalArgumentException("File is null or does not exist");
        }
        input = new FileInputStream(file);
        channel = input.getChannel();
    }

    /** The header, 32- or 64-bit as the file says. */
    public Mp4Header readHeader() throws IOException {
        channel.position(0L);
        ByteBuffer buffer = ByteBuffer.allocate(8);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        // The buffer is little-endian for this check only, so the magic matches whatever byte
        // order the file declares.
        if (readUInt32(buffer, 0) != (MAGIC & 0xFFFFFFFFL)) {
            throw new IllegalArgumentException("Invalid file magic");
        }
        // Byte 4 is the width (1 means 32-bit, 2 means 64-bit) and byte 5 the byte order (2 means
        // big-endian); any other width throws.
        int width = readByte(buffer, 0x4);
        boolean bigEndian = readByte(buffer, 0x5) == 2;
        if (width == 1) {
            return new Mp4Header32(bigEndian, this);
        } else if (width == 2) {
            return new Mp4Header64(bigEndian, this);
        }
        throw new IllegalStateException("Invalid class type " + width);
    }

    /** The names of the libraries this one needs, in file order; empty when it has no dynamic segment. */
    public List<String> readDependencies() throws IOException {
        channel.position(0);
        List<String> names = new ArrayList<>();
        Mp4Header header = readHeader();
        ByteBuffer buffer = ByteBuffer.allocate(8);
        buffer.order(header.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);

        // A count of 0xFFFF means the real count is held in the offset field of the first
        // sample-offset entry.
        long segments = header.sampleTableEntryCount;
        if (segments == 0xFFFF) {
            segments = header.readSampleOffset(0).offset;
        }
        long dynamicOffset = 0;
        // The first entry whose offset field equals TYPE_DYNAMIC is used; its size field is the
        // dynamic table's file position.
        for (long i = 0; i < segments; i++) {
            Mp4SampleEntry entry = header.readSampleTable(i);
            if (entry.offset == TYPE_DYNAMIC) {
                dynamicOffset = entry.size;
                break;
            }
        }
        // No dynamic segment means no dependencies, so the list is empty.
        if (dynamicOffset == 0) {
            return names;
        }
        List<Long> needed = new ArrayList<>();
        long stringTableAddress = 0;
        int i = 0;
        Mp4Range item;
        // The terminating TAG_NULL entry is read too; needed offsets are kept until the end
        // because the string-table entry may come after them.
        do {
            item = header.readChunkInfo(dynamicOffset, i);
            if (item.start == TAG_NEEDED) {
                needed.add(item.end);
            } else if (item.start == TAG_STRTAB) {
                stringTableAddress = item.end;
            }
            i++;
        } while (item.start != TAG_NULL);
        // A dynamic table with no string-table entry throws, even when no names are needed.
        if (stringTableAddress == 0) {
            throw new IllegalStateException("String table offset not found");
        }
        long stringTable = fileOffsetOf(header, segments, stringTableAddress);
        for (Long offset : needed) {
            names.add(readString(buffer, stringTable + offset));
        }
        return names;
    }

    /** The file position of a memory address, through the loadable segment that holds it. */
    public long fileOffsetOf(Mp4Header header, long segments, long address) throws IOException {
        // Example: address 0x1200 in a TYPE_LOAD segment with timeStart 0x1000, duration 0x500 and
        // size 0x800 maps to 0x1200 - 0x1000 + 0x800 = 0xA00; the bound is inclusive and the first
        // match wins.
        for (long i = 0; i < segments; i++) {
            Mp4SampleEntry entry = header.readSampleTable(i);
            if (entry.offset == TYPE_LOAD && entry.timeStart <= address && address <= entry.timeStart + entry.duration) {
                return address - entry.timeStart + entry.size;
            }
        }
        throw new IllegalStateException("Could not map address to file offset");
    }

    public String readString(ByteBuffer buffer, long offset) throws IOException {
        StringBuilder builder = new StringBuilder();
        short c;
        // Each byte up to the zero terminator is widened to a char; reaching the file's end throws
        // EOFException.
        while ((c = readByte(buffer, offset++)) != 0) {
            builder.append((char) c);
        }
        return builder.toString();
    }

    public long readUInt64(ByteBuffer buffer, long offset) throws IOException {
        read(buffer, offset, 8);
        return buffer.getLong();
    }

    public long readUInt32(ByteBuffer buffer, long offset) throws IOException {
        read(buffer, offset, 4);
        // The mask keeps the value unsigned: bytes FF FF FF FF give 4294967295, not -1.
        return buffer.getInt() & 0xFFFFFFFFL;
    }

    public int readUInt16(ByteBuffer buffer, long offset) throws IOException {
        read(buffer, offset, 2);
        return buffer.getShort() & 0xFFFF;
    }

    public short readByte(ByteBuffer buffer, long offset) throws IOException {
        read(buffer, offset, 1);
        return (short) (buffer.get() & 0xFF);
    }

    /** Fills the first length bytes of the buffer from the file position, ready to read. */
    public void read(ByteBuffer buffer, long offset, int length) throws IOException {
        // The limit caps the read at length bytes, so one 8-byte buffer serves every width.
        buffer.position(0);
        buffer.limit(length);
        long done = 0;
        // channel.read may return fewer bytes than asked: for length 4 and a first read of 3, the
        // loop reads 1 more at offset + 3.
        while (done < length) {
            int n = channel.read(buffer, offset + done);
            if (n == -1) {
                throw new java.io.EOFException();
            }
            done += n;
        }
        buffer.position(0);
    }

    @Override
    public void close() throws IOException {
        channel.close();
        input.close();
    }
}
