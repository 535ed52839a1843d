/*
 * One offset per sample-offset entry, filled by Mp4Sample32 or Mp4Sample64.
 */
package app.media.mp4;

public abstract class Mp4Single {

    public long offset;

}
