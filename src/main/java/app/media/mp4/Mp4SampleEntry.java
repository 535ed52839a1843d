/*
 * Fields of one sample-table entry, filled by Mp4SampleDesc32 or Mp4SampleDesc64.
 */
package app.media.mp4;

public abstract class Mp4SampleEntry {

    public long offset;
    public long size;
    public long timeStart;
    public long duration;

}
