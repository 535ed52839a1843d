/*
 * Stand-in for the Tencent IM SDK's internal com.tencent.imsdk.message.DownloadProgressInfo (from
 * the later "plus" SDK, not served).
 */
package com.tencent.imsdk.message;

/** Bytes downloaded so far and in all. */
public class DownloadProgressInfo {
    private final long currentSize;
    private final long totalSize;

    public DownloadProgressInfo(long currentSize, long totalSize) {
        this.currentSize = currentSize;
        this.totalSize = totalSize;
    }

    public long getCurrentSize() {
        return currentSize;
    }

    public long getTotalSize() {
        return totalSize;
    }
}
