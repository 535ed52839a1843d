/*
 * Builds a PCM WAV header from a total file size and audio format, and writes bytes over the start
 * of an existing file. buildWavHeader narrows the format values and creates a WavHeader. WavHeader
 * derives the size and rate fields from those values. Its toBytes then chains ByteUtils.concat to
 * lay the RIFF, fmt and data fields out in sequence. overwriteFile seeks to offset zero and writes
 * the given bytes there, so a header built once the final size is known can replace the bytes at
 * the front of a file.
 */
package app.audio;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import helpers.ByteUtils;
import helpers.FileHelper;
import helpers.LogHelper;

public class WavFile {

    public static final String TAG = "a";

    /**
     * wav 文件头
     */
    public static class WavHeader {
        // RIFF 标记
        public final String riffId = "RIFF";
        // subChunkSize 到文件末尾的字节数
        public int totalSize;
        // wave 标记
        public final String waveId = "WAVE";
        // fmt
        public final String fmtId = "fmt ";
        public final int fmtSize = 16;
        public final short audioFormat = 1;
        public short channels;
        public int sampleRate;
        public int byteRate;
        // 每一帧的字节数（1字节8位）
        public short blockAlign;
        // 位宽
        public short bitsPerSample;
        // 数据
        public final String dataId = "data";
        public int dataSize;

        public WavHeader(int totalSize, int sampleRate, short channels, short sampleBits) {
            // The RIFF size leaves out the 4-byte "RIFF" id and this size field itself, hence
            // minus 8; a 1,044-byte file gives 1,036.
            this.totalSize = totalSize - 8;
            this.channels = channels;
            this.sampleRate = sampleRate;
            // Audio bytes per second: 16,000 Hz at 16 bits, 1 channel gives 16000 * 16 / 8 * 1 =
            // 32,000.
            this.byteRate = sampleRate * sampleBits / 8 * channels;
            // Bytes per frame across all channels: 2 channels of 16 bits give 4.
            this.blockAlign = (short) (channels * sampleBits / 8);
            this.bitsPerSample = sampleBits;
            // Everything after a 44-byte header counts as audio data: a 1,044-byte file has 1,000
            // data bytes.
            this.dataSize = totalSize - 44;
        }

        public byte[] toBytes() {
            // The nesting order is the on-disk field order, so moving any concat shifts every
            // later field.
            return ByteUtils.concat(ByteUtils.concat(ByteUtils.concat(ByteUtils.concat(ByteUtils.concat(ByteUtils.concat(ByteUtils.concat(ByteUtils.concat(ByteUtils.concat(ByteUtils.concat(ByteUtils.concat(ByteUtils.concat(ByteUtils.stringToBytes(riffId), ByteUtils.intToBytes(totalSize)), ByteUtils.stringToBytes(waveId)), ByteUtils.stringToBytes(fmtId)), ByteUtils.intToBytes(fmtSize)), ByteUtils.shortToBytes(audioFormat)), ByteUtils.shortToBytes(channels)), ByteUtils.intToBytes(sampleRate)), ByteUtils.intToBytes(byteRate)), ByteUtils.shortToBytes(blockAlign)), ByteUtils.shortToBytes(bitsPerSample)), ByteUtils.stringToBytes(dataId)), ByteUtils.intToBytes(dataSize));
        }

    }

    /**
     * 构建Wav文件流头部
     *
     * @param totalSize  文件总大小
     * @param sampleRate 采样率
     * @param channels   声道
     * @param sampleBits 采样位
     */
    public static byte[] buildWavHeader(int totalSize, int sampleRate, int channels, int sampleBits) {
        // channels and sampleBits are cast to short, so values above 32,767 wrap.
        WavHeader wavHeader = new WavHeader(totalSize, sampleRate, (short) channels, (short) sampleBits);
        return wavHeader.toBytes();
    }

    /**
     * 覆盖文件
     *
     * @param file 文件
     */
    public static void overwriteFile(File file, byte[] data) {
        // A missing file is left as it is; this method never creates one.
        if (!FileHelper.exists(file)) return;
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, "rw");
            // Only data.length bytes from position zero are replaced; the rest of the file and its
            // length stay as they were.
            raf.seek(0);
            raf.write(data);
            raf.close();
        } catch (Exception e) {
            // Failures are only logged under TAG and not rethrown, so the caller cannot tell
            // whether the write happened.
            LogHelper.logError(e, TAG, e.getMessage());
        } finally {
            // This close also covers a write that threw before the close above; closing an already
            // closed RandomAccessFile has no effect.
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    LogHelper.logError(e, TAG, e.getMessage());
                }
            }
        }
    }

}
