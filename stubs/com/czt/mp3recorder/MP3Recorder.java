// Stand-in for com.czt.mp3recorder (a LAME-based recorder needing the native encoder and a microphone): see README "Stand-ins".
package com.czt.mp3recorder;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records "silence" into an MP3 file: while recording, a background thread appends silent MPEG-1 Layer III
 * frames (128 kbps, 44.1 kHz mono, 1152 samples = about 26.12 ms, 417 or 418 bytes each) at the real-time
 * rate. Recording always appends to what the file already holds, so start() after pause() (or on a file
 * recorded earlier) continues it. Durations are read from the frames in the file.
 */
public class MP3Recorder {

    private static final int SAMPLE_RATE = 44100;
    private static final int SAMPLES_PER_FRAME = 1152;
    private static final int BITRATE = 128000;
    private static final int[] BITRATES_V1_L3 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    private static final int[] BITRATES_V2_L3 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
    private static final int[] SAMPLE_RATES_V1 = {44100, 48000, 32000};

    private static final int END_OF_FILE = 0;
    private static final int PARTIAL_FRAME = 1;
    private static final int NOT_A_FRAME = 2;

    private final File file;
    private final Object lock = new Object();
    private Thread worker;
    private volatile boolean recording;
    private long stopNanos;
    private FileOutputStream out;
    private int paddingRest;
    /** Frames of the file as last scanned or written; null when unknown. */
    private Scan known;

    public MP3Recorder(File file) {
        this.file = file;
    }

    /**
     * Starts (or resumes) recording, appending to the file. A trailing partial frame is dropped first.
     * Throws if the file can't be written or holds something other than MP3 frames.
     */
    public void start() throws IOException {
        synchronized (lock) {
            if (recording) {
                return;
            }
            Scan scan = scan(file, Double.MAX_VALUE);
            if (scan.end == NOT_A_FRAME && scan.frames == 0 && file.length() > scan.validEnd) {
                throw new IOException("Not an MP3 file: " + file);
            }
            truncate(scan.validEnd);
            scan.end = END_OF_FILE;
            known = scan;
            out = new FileOutputStream(file, true);
            recording = true;
            final long startNanos = System.nanoTime();
            worker = new Thread(() -> record(startNanos), "MP3Recorder");
            worker.setDaemon(true);
            worker.start();
        }
    }

    /** Stops appending; the file keeps what was recorded and start() continues it. */
    public void pause() {
        Thread t;
        synchronized (lock) {
            if (!recording) {
                return;
            }
            stopNanos = System.nanoTime();
            recording = false;
            t = worker;
            worker = null;
        }
        t.interrupt();
        boolean interrupted = false;
        while (t.isAlive()) {
            try {
                t.join();
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        synchronized (lock) {
            closeOutput();
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    /** Ends recording. The file stays; a later start() would append to it again. */
    public void stop() {
        pause();
    }

    /** The length of the recording in ms, from the whole frames in the file. */
    public int getDuration() {
        synchronized (lock) {
            if (known == null || known.end != END_OF_FILE || known.validEnd != file.length()) {
                try {
                    known = scan(file, Double.MAX_VALUE);
                } catch (IOException e) {
                    return 0;
                }
            }
            return (int) known.millis;
        }
    }

    /** Truncates the file to the whole frames that end within the first {@code ms} milliseconds. */
    public void cut(int ms) {
        synchronized (lock) {
            try {
                Scan scan = scan(file, Math.max(0, ms));
                if (scan.validEnd < file.length()) {
                    truncate(scan.validEnd);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            known = null;
        }
    }

    /** Drops a trailing partial frame (or trailing bytes that are no frame) after the last whole frame. */
    public void checkAndRepair() {
        synchronized (lock) {
            try {
                Scan scan = scan(file, Double.MAX_VALUE);
                boolean damaged = scan.end == PARTIAL_FRAME || (scan.end == NOT_A_FRAME && scan.frames > 0);
                if (damaged) {
                    truncate(scan.validEnd);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            known = null;
        }
    }

    // ---------------------------------------------------------------- recording

    /** Worker: appends the frames due since startNanos until pause(), then those due at the pause. */
    private void record(long startNanos) {
        long written = 0;
        try {
            while (recording) {
                written = writeDue(startNanos, System.nanoTime(), written);
                long nextDue = startNanos + (written + 1) * SAMPLES_PER_FRAME * 1_000_000_000L / SAMPLE_RATE;
                long sleepMs = Math.max(1, (nextDue - System.nanoTime()) / 1_000_000L);
                try {
                    Thread.sleep(sleepMs);
                } catch (InterruptedException e) {
                    // pause() wakes us up; the loop condition decides.
                }
            }
            long end;
            synchronized (lock) {
                end = stopNanos;
            }
            writeDue(startNanos, end, written);
        } catch (IOException e) {
            e.printStackTrace();
            synchronized (lock) {
                recording = false;
                worker = null;
                closeOutput();
            }
        }
    }

    private long writeDue(long startNanos, long now, long written) throws IOException {
        long due = (now - startNanos) * SAMPLE_RATE / SAMPLES_PER_FRAME / 1_000_000_000L;
        synchronized (lock) {
            while (written < due && out != null) {
                byte[] frame = silentFrame();
                long before = file.length();
                out.write(frame);
                if (known != null && known.end == END_OF_FILE && known.validEnd == before) {
                    known.validEnd += frame.length;
                    known.frames++;
                    known.millis += SAMPLES_PER_FRAME * 1000.0 / SAMPLE_RATE;
                } else {
                    known = null;
                }
                written++;
            }
        }
        return written;
    }

    /** One MPEG-1 Layer III frame, 128 kbps, 44.1 kHz, mono, no CRC, all-zero side info and data (silence). */
    private byte[] silentFrame() {
        int size = 144 * BITRATE / SAMPLE_RATE;
        paddingRest += 144 * BITRATE % SAMPLE_RATE;
        boolean padded = paddingRest >= SAMPLE_RATE;
        if (padded) {
            paddingRest -= SAMPLE_RATE;
            size++;
        }
        byte[] frame = new byte[size];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;               // sync, MPEG-1, Layer III, no CRC
        frame[2] = (byte) (padded ? 0x92 : 0x90); // 128 kbps, 44.1 kHz, padding bit
        frame[3] = (byte) 0xC4;               // mono, original
        return frame;
    }

    private void closeOutput() {
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            out = null;
        }
    }

    private void truncate(long length) throws IOException {
        if (file.exists() && file.length() > length) {
            try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
                raf.setLength(length);
            }
        }
    }

    // ---------------------------------------------------------------- reading frames

    /** The whole frames at the start of a file. */
    private static final class Scan {
        /** Offset after the ID3v2 tag (if any) and the last whole frame. */
        long validEnd;
        long frames;
        double millis;
        /** Why the scan stopped: END_OF_FILE, PARTIAL_FRAME or NOT_A_FRAME. */
        int end = END_OF_FILE;
    }

    /** Walks the frames from the start, stopping before a frame that would end after {@code limitMs}. */
    private static Scan scan(File file, double limitMs) throws IOException {
        Scan scan = new Scan();
        if (!file.exists()) {
            return scan;
        }
        long length = file.length();
        long pos = id3TagSize(file);
        if (pos > length) {
            scan.end = PARTIAL_FRAME;
            return scan;
        }
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file), 1 << 16))) {
            skip(in, pos);
            byte[] h = new byte[4];
            while (true) {
                scan.validEnd = pos;
                if (pos == length) {
                    scan.end = END_OF_FILE;
                    return scan;
                }
                if (length - pos < 4) {
                    scan.end = PARTIAL_FRAME;
                    return scan;
                }
                in.readFully(h);
                int[] frame = frameInfo(h);
                if (frame == null) {
                    scan.end = NOT_A_FRAME;
                    return scan;
                }
                if (pos + frame[0] > length) {
                    scan.end = PARTIAL_FRAME;
                    return scan;
                }
                double ms = frame[1] * 1000.0 / frame[2];
                if (scan.millis + ms > limitMs + 1e-9) {
                    scan.end = END_OF_FILE;
                    return scan;
                }
                skip(in, frame[0] - 4);
                pos += frame[0];
                scan.frames++;
                scan.millis += ms;
            }
        }
    }

    /** Size of an ID3v2 tag at the start of the file, or 0. */
    private static long id3TagSize(File file) throws IOException {
        byte[] head = new byte[10];
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            if (raf.length() < 10) {
                return 0;
            }
            raf.readFully(head);
        }
        if (head[0] != 'I' || head[1] != 'D' || head[2] != '3') {
            return 0;
        }
        long size = 10 + ((head[6] & 0x7F) << 21 | (head[7] & 0x7F) << 14 | (head[8] & 0x7F) << 7 | (head[9] & 0x7F));
        return (head[5] & 0x10) != 0 ? size + 10 : size;
    }

    /** {frame length in bytes, samples, sample rate} of an MPEG Layer III header, or null if it isn't one. */
    private static int[] frameInfo(byte[] h) {
        if ((h[0] & 0xFF) != 0xFF || (h[1] & 0xE0) != 0xE0) {
            return null;
        }
        int version = (h[1] >> 3) & 3;   // 3: MPEG-1, 2: MPEG-2, 0: MPEG-2.5
        int layer = (h[1] >> 1) & 3;     // 1: Layer III
        int bitrateIndex = (h[2] >> 4) & 0xF;
        int rateIndex = (h[2] >> 2) & 3;
        int padding = (h[2] >> 1) & 1;
        if (version == 1 || layer != 1 || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
            return null;
        }
        boolean v1 = version == 3;
        int rate = SAMPLE_RATES_V1[rateIndex] >> (v1 ? 0 : (version == 2 ? 1 : 2));
        int bitrate = (v1 ? BITRATES_V1_L3[bitrateIndex] : BITRATES_V2_L3[bitrateIndex]) * 1000;
        int samples = v1 ? 1152 : 576;
        int size = (v1 ? 144 : 72) * bitrate / rate + padding;
        return new int[] {size, samples, rate};
    }

    private static void skip(DataInputStream in, long n) throws IOException {
        while (n > 0) {
            long s = in.skip(n);
            if (s <= 0) {
                if (in.read() < 0) {
                    throw new EOFException();
                }
                s = 1;
            }
            n -= s;
        }
    }
}
