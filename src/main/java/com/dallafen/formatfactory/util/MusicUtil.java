package com.dallafen.formatfactory.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Cuts MP3 files on frame boundaries, without decoding.
 */
public class MusicUtil {
    private static final String TAG = "MusicUtil";

    // kbit/s by [version: 0 = MPEG1, 1 = MPEG2/2.5][layer - 1][index]
    private static final int[][][] BITRATES = {
            {
                    {0, 32, 64, 96, 128, 160, 192, 224, 256, 288, 320, 352, 384, 416, 448},
                    {0, 32, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384},
                    {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320}
            },
            {
                    {0, 32, 48, 56, 64, 80, 96, 112, 128, 144, 160, 176, 192, 224, 256},
                    {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160},
                    {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160}
            }
    };
    // Hz by [version bits][index]; version bits 0 = MPEG2.5, 2 = MPEG2, 3 = MPEG1
    private static final int[][] SAMPLE_RATES = {
            {11025, 12000, 8000},
            null,
            {22050, 24000, 16000},
            {44100, 48000, 32000}
    };

    /**
     * Copies the frames of inPath that start within [startMs, endMs) to outPath. An ID3v2 tag and
     * a leading Xing/Info/VBRI frame are left out. False when the input has no MPEG audio frames
     * in that range or a file cannot be read or written.
     */
    public static boolean clipMp3(String inPath, String outPath, int startMs, int endMs) {
        byte[] data;
        try {
            data = readAll(new File(inPath));
        } catch (IOException e) {
            LogUtil.e(TAG, "clipMp3: " + e.getMessage());
            return false;
        }

        int pos = skipId3v2(data);
        double timeMs = 0;
        boolean first = true;
        boolean synced = false;
        int copied = 0;
        try (OutputStream out = new FileOutputStream(outPath)) {
            while (pos + 4 <= data.length) {
                Frame frame = parseHeader(data, pos);
                // Not at a frame: search on, and after a gap take a sync only if the next frame
                // follows it
                if (frame == null || (!synced && !nextFrameFollows(data, pos, frame))) {
                    synced = false;
                    pos++;
                    continue;
                }
                synced = true;
                if (pos + frame.length > data.length) {
                    break;
                }
                if (first) {
                    first = false;
                    if (isVbrHeader(data, pos, frame)) {
                        pos += frame.length;
                        continue;
                    }
                }
                if (timeMs >= startMs && timeMs < endMs) {
                    out.write(data, pos, frame.length);
                    copied++;
                }
                timeMs += frame.durationMs;
                if (timeMs >= endMs) {
                    break;
                }
                pos += frame.length;
            }
        } catch (IOException e) {
            LogUtil.e(TAG, "clipMp3: " + e.getMessage());
            return false;
        }
        LogUtil.i(TAG, "clipMp3: " + copied + " frames from " + startMs + " to " + endMs + " ms");
        if (copied == 0) {
            new File(outPath).delete();
            return false;
        }
        return true;
    }

    private static class Frame {
        int length;
        double durationMs;
    }

    /**
     * The frame at pos, or null when the 4 bytes there are no valid MPEG audio header.
     */
    private static Frame parseHeader(byte[] data, int pos) {
        int b1 = data[pos] & 0xFF;
        int b2 = data[pos + 1] & 0xFF;
        int b3 = data[pos + 2] & 0xFF;
        if (b1 != 0xFF || (b2 & 0xE0) != 0xE0) {
            return null;
        }
        int versionBits = (b2 >> 3) & 0x03;
        int layerBits = (b2 >> 1) & 0x03;
        int bitrateIndex = (b3 >> 4) & 0x0F;
        int rateIndex = (b3 >> 2) & 0x03;
        int padding = (b3 >> 1) & 0x01;
        if (versionBits == 1 || layerBits == 0 || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
            return null;
        }
        int layer = 4 - layerBits;
        boolean mpeg1 = versionBits == 3;
        int bitrate = BITRATES[mpeg1 ? 0 : 1][layer - 1][bitrateIndex] * 1000;
        int sampleRate = SAMPLE_RATES[versionBits][rateIndex];

        Frame frame = new Frame();
        int samples;
        if (layer == 1) {
            samples = 384;
            frame.length = (12 * bitrate / sampleRate + padding) * 4;
        } else if (layer == 3 && !mpeg1) {
            samples = 576;
            frame.length = 72 * bitrate / sampleRate + padding;
        } else {
            samples = 1152;
            frame.length = 144 * bitrate / sampleRate + padding;
        }
        frame.durationMs = samples * 1000.0 / sampleRate;
        return frame;
    }

    /**
     * True when another header starts right after the frame, or the frame ends the file.
     */
    private static boolean nextFrameFollows(byte[] data, int pos, Frame frame) {
        int next = pos + frame.length;
        if (next + 4 > data.length) {
            return next <= data.length;
        }
        return parseHeader(data, next) != null;
    }

    /**
     * A Xing, Info or VBRI frame holds the old file's frame count and no sound worth keeping.
     */
    private static boolean isVbrHeader(byte[] data, int pos, Frame frame) {
        int end = Math.min(pos + frame.length, data.length);
        for (int i = pos + 4; i + 4 <= end && i <= pos + 40; i++) {
            if (matches(data, i, "Xing") || matches(data, i, "Info") || matches(data, i, "VBRI")) {
                return true;
            }
        }
        return false;
    }

    private static boolean matches(byte[] data, int pos, String tag) {
        for (int i = 0; i < tag.length(); i++) {
            if (data[pos + i] != tag.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Position after an ID3v2 tag at the start (header, syncsafe size, optional footer), else 0.
     */
    private static int skipId3v2(byte[] data) {
        if (data.length < 10 || data[0] != 'I' || data[1] != 'D' || data[2] != '3') {
            return 0;
        }
        int size = ((data[6] & 0x7F) << 21) | ((data[7] & 0x7F) << 14)
                | ((data[8] & 0x7F) << 7) | (data[9] & 0x7F);
        boolean footer = (data[5] & 0x10) != 0;
        return Math.min(data.length, 10 + size + (footer ? 10 : 0));
    }

    private static byte[] readAll(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            if (read < data.length) {
                byte[] shorter = new byte[read];
                System.arraycopy(data, 0, shorter, 0, read);
                return shorter;
            }
            return data;
        }
    }
}
