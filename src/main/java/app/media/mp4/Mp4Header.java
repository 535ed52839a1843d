package app.media.mp4;

import java.io.IOException;

/**
 * The file header read by {@link Mp4Reader}: byte order, file type and the positions and sizes of
 * the two tables (the sample table, one entry per segment, and the sample-offset table, one entry
 * per section), plus the index of the name table. Mp4Header32 and Mp4Header64 read the two layouts
 * and hand out the entry readers of their width.
 */
public abstract class Mp4Header {

    public boolean bigEndian;
    public int fileType;
    public long sampleTableOffset;
    public long sampleOffsetTableOffset;
    public int sampleTableEntrySize;
    public int sampleTableEntryCount;
    public int sampleOffsetEntrySize;
    public int sampleOffsetEntryCount;
    public int nameTableIndex;

    /** Entry i of the chunk-info (tag/value) table that starts at offset. */
    public abstract Mp4Range readChunkInfo(long offset, int i) throws IOException;

    /** Entry i of the sample table. */
    public abstract Mp4SampleEntry readSampleTable(long i) throws IOException;

    /** Entry i of the sample-offset table. */
    public abstract Mp4Single readSampleOffset(int i) throws IOException;
}
