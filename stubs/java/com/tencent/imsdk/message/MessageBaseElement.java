/*
 * Stand-in for the Tencent IM SDK's internal com.tencent.imsdk.message.MessageBaseElement (from the
 * later "plus" SDK, not served). Only its UUID type constants are used.
 */
package com.tencent.imsdk.message;

/** Kinds of file a download UUID names. */
public class MessageBaseElement {
    public static final int UUID_TYPE_FILE = 0;
    public static final int UUID_TYPE_IMAGE_ORIGIN = 1;
    public static final int UUID_TYPE_IMAGE_THUMB = 2;
    public static final int UUID_TYPE_IMAGE_LARGE = 3;
    public static final int UUID_TYPE_SOUND = 4;
    public static final int UUID_TYPE_VIDEO = 5;
    public static final int UUID_TYPE_VIDEO_THUMB = 6;
}
