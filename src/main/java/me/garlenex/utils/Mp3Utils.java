/*
 * Works on byte offsets: initMP3Frame hops from header to header using each frame's length, and
 * CutingMp3 turns seconds into frame indexes using the first frame's duration, so it assumes every
 * frame lasts as long as the first. The offsets given to CutingMp3 must belong to src, and the
 * list must not be empty.
 */
package me.garlenex.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * Cuts a piece out of an MP3 file along its MPEG audio frames: fenLiData takes the tags off, initMP3Frame finds
 * where each frame starts, CutingMp3 copies the frames between two times (in seconds).
 */
public class Mp3Utils {

    private static final int[][] BITRATES = {
            {0, 32, 64, 96, 128, 160, 192, 224, 256, 288, 320, 352, 384, 416, 448},   // MPEG1 layer I
            {0, 32, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384},      // MPEG1 layer II
            {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320},       // MPEG1 layer III
            {0, 32, 48, 56, 64, 80, 96, 112, 128, 144, 160, 176, 192, 224, 256},      // MPEG2/2.5 layer I
            {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160}};          // MPEG2/2.5 layer II, III
    /**
     * Sample rates in Hz: the row is the 2-bit version field (0 MPEG2.5, 1 reserved, 2 MPEG2, 3
     * MPEG1) and the column is the 2-bit rate field.
     */
    private static final int[][] SAMPLE_RATES = {{11025, 12000, 8000}, {0, 0, 0}, {22050, 24000, 16000}, {44100, 48000, 32000}};

    /**
     * the audio data of the file without its ID3 tags, written to a temp file; returns that file's path
     */
    public static String fenLiData(String path) throws IOException {
        RandomAccessFile in = new RandomAccessFile(path, "r");
        try {
            long start = 0;
            long end = in.length();
            byte[] head = new byte[10];
            if (end >= 10) {
                in.readFully(head);
                if (head[0] == 'I' && head[1] == 'D' && head[2] == '3') {
                    // The ID3v2 size is four synchsafe bytes of 7 bits each, plus the 10-byte
                    // header: size bytes 00 00 02 01 give 2*128+1 = 257, so the audio starts at
                    // 267.
                    start = 10 + (((head[6] & 0x7f) << 21) | ((head[7] & 0x7f) << 14) | ((head[8] & 0x7f) << 7) | (head[9] & 0x7f));
                }
            }
            if (end - start >= 128) {
                byte[] tag = new byte[3];
                in.seek(end - 128);
                in.readFully(tag);
                // An ID3v1 tag is the last 128 bytes when they start with TAG; those bytes are
                // dropped from the copy.
                if (tag[0] == 'T' && tag[1] == 'A' && tag[2] == 'G') {
                    end -= 128;
                }
            }
            File out = new File(FileUtils.getTempFolder(), "mp3_" + System.currentTimeMillis() + ".mp3");
            copy(in, start, end, out);
            return out.getAbsolutePath();
        } finally {
            in.close();
        }
    }

    /**
     * the byte offset of every frame of the file, or null when it holds no MPEG audio frame
     */
    public static List<Integer> initMP3Frame(String path) throws IOException {
        byte[] data = readAll(path);
        List<Integer> frames = new ArrayList<>();
        int pos = 0;
        while (pos + 4 <= data.length) {
            int length = frameLength(data, pos);
            if (length <= 0) {
                // Bytes before the first valid header are skipped one at a time; once frames have
                // been found, the first invalid header ends the scan.
                if (!frames.isEmpty()) break; // junk after the audio
                pos++;                        // look for the first frame
                continue;
            }
            frames.add(pos);
            pos += length;
        }
        return frames.isEmpty() ? null : frames;
    }

    /**
     * copies the frames from startTime to endTime (seconds) of src to dest; returns dest
     */
    public static String CutingMp3(String src, String dest, List<Integer> frames, int startTime, int endTime) throws IOException {
        RandomAccessFile in = new RandomAccessFile(src, "r");
        try {
            byte[] header = new byte[4];
            in.seek(frames.get(0));
            in.readFully(header);
            // The duration of one frame is taken from the first frame only: MPEG1 layer III at
            // 44100 Hz gives 1152/44100 ≈ 0.0261 s.
            double frameSeconds = (double) samplesPerFrame(header, 0) / sampleRate(header, 0);
            // The first frame index is clamped to the list: startTime 10 with 0.0261 s frames
            // gives 382.
            int first = Math.min(frames.size() - 1, Math.max(0, (int) (startTime / frameSeconds)));
            // This is an exclusive end frame: endTime 20 gives ceil(765.6) = 766. An endTime not
            // after startTime means copying up to the end of the file.
            int last = endTime > startTime ? (int) Math.ceil(endTime / frameSeconds) : frames.size();
            long from = frames.get(first);
            long to = last < frames.size() ? frames.get(last) : in.length();
            copy(in, from, to, new File(dest));
            return dest;
        } finally {
            in.close();
        }
    }

    private static int frameLength(byte[] d, int p) {
        // A header needs 11 set sync bits; a reserved version, reserved layer, free or bad
        // bitrate, or reserved rate is refused with -1.
        if ((d[p] & 0xff) != 0xff || (d[p + 1] & 0xe0) != 0xe0) return -1;
        int version = (d[p + 1] >> 3) & 3;
        int layer = (d[p + 1] >> 1) & 3;
        int bitrateIndex = (d[p + 2] >> 4) & 0xf;
        int rateIndex = (d[p + 2] >> 2) & 3;
        if (version == 1 || layer == 0 || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) return -1;
        int table = version == 3 ? 3 - layer : (layer == 3 ? 3 : 4);
        int bitrate = BITRATES[table][bitrateIndex] * 1000;
        int rate = SAMPLE_RATES[version][rateIndex];
        int padding = (d[p + 2] >> 1) & 1;
        if (layer == 3) return (12 * bitrate / rate + padding) * 4;
        // For layers II and III, MPEG1 layer III at 128 kbps and 44100 Hz gives
        // 1152/8*128000/44100 = 417, plus the padding bit.
        return samplesPerFrame(d, p) / 8 * bitrate / rate + padding;
    }

    private static int sampleRate(byte[] d, int p) {
        return SAMPLE_RATES[(d[p + 1] >> 3) & 3][(d[p + 2] >> 2) & 3];
    }

    private static int samplesPerFrame(byte[] d, int p) {
        int version = (d[p + 1] >> 3) & 3;
        int layer = (d[p + 1] >> 1) & 3;
        if (layer == 3) return 384;
        return layer == 1 && version != 3 ? 576 : 1152;
    }

    private static byte[] readAll(String path) throws IOException {
        File file = new File(path);
        byte[] data = new byte[(int) file.length()];
        FileInputStream in = new FileInputStream(file);
        try {
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) break;
                read += n;
            }
        } finally {
            in.close();
        }
        return data;
    }

    private static void copy(RandomAccessFile in, long from, long to, File out) throws IOException {
        FileOutputStream os = new FileOutputStream(out);
        try {
            byte[] buffer = new byte[8192];
            in.seek(from);
            // Copies the bytes from from up to but excluding to. The output file is created even
            // when nothing is copied, and an early end of file stops the copy.
            long left = to - from;
            while (left > 0) {
                int n = in.read(buffer, 0, (int) Math.min(buffer.length, left));
                if (n < 0) break;
                os.write(buffer, 0, n);
                left -= n;
            }
        } finally {
            os.close();
        }
    }
}
