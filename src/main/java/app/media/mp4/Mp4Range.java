/*
 * Start and end of one table entry, filled by Mp4Item32 or Mp4Item64.
 */
package app.media.mp4;

public abstract class Mp4Range {

    public long start;
    public long end;

}
