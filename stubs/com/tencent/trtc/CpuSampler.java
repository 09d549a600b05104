// Stand-in for Tencent TRTC / LiteAV (com.tencent.trtc), a native SDK that can't run on the JVM: see README "Stand-ins".
package com.tencent.trtc;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Measures CPU use over the real time between calls of {@link #sample()}: this process's share from /proc/self/stat and the
 * whole system's from /proc/stat. Where /proc/stat can't be read (newer Android), the process's CPU time over
 * wall time and cores is used for both.
 */
final class CpuSampler {

    /** Clock ticks (all CPUs together) a measurement needs at least. */
    private static final int MIN_TICKS = 50;

    /** Fractions 0..1 measured by the last {@link #sample()}. */
    double app;
    double total;

    private long lastProc = -1;
    private long lastSysTotal = -1;
    private long lastSysIdle;
    private long lastCpuNanos = -1;
    private long lastWallNanos;

    void sample() {
        long proc = readProcessJiffies();
        long[] sys = readSystemJiffies();
        if (proc >= 0 && sys != null) {
            if (lastProc >= 0 && lastSysTotal >= 0) {
                double span = sys[0] - lastSysTotal;
                if (span < MIN_TICKS) {
                    return; // too short a window to say anything: keep the last figures and the baseline
                }
                app = clamp((proc - lastProc) / span);
                total = clamp(1.0 - (sys[1] - lastSysIdle) / span);
            }
            lastProc = proc;
            lastSysTotal = sys[0];
            lastSysIdle = sys[1];
            return;
        }
        long cpu = processCpuNanos();
        long wall = System.nanoTime();
        if (cpu >= 0 && lastCpuNanos >= 0 && wall > lastWallNanos) {
            int cores = Math.max(1, Runtime.getRuntime().availableProcessors());
            app = clamp((double) (cpu - lastCpuNanos) / (wall - lastWallNanos) / cores);
            total = app;
        }
        lastCpuNanos = cpu;
        lastWallNanos = wall;
    }

    private static double clamp(double v) {
        return v < 0 ? 0 : (v > 1 ? 1 : v);
    }

    /** utime + stime of this process, in clock ticks; -1 if unreadable. */
    private static long readProcessJiffies() {
        String line = firstLine("/proc/self/stat");
        if (line == null || line.lastIndexOf(')') < 0) {
            return -1;
        }
        String[] f = line.substring(line.lastIndexOf(')') + 2).trim().split("\\s+");
        if (f.length < 13) {
            return -1;
        }
        try {
            return Long.parseLong(f[11]) + Long.parseLong(f[12]);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** {total, idle} clock ticks of all CPUs; null if unreadable. */
    private static long[] readSystemJiffies() {
        String line = firstLine("/proc/stat");
        if (line == null || !line.startsWith("cpu ")) {
            return null;
        }
        String[] f = line.substring(4).trim().split("\\s+");
        if (f.length < 4) {
            return null;
        }
        try {
            long sum = 0;
            for (int i = 0; i < Math.min(8, f.length); i++) {
                sum += Long.parseLong(f[i]);
            }
            long idle = Long.parseLong(f[3]) + (f.length > 4 ? Long.parseLong(f[4]) : 0);
            return new long[] {sum, idle};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static long processCpuNanos() {
        try {
            return android.os.Process.getElapsedCpuTime() * 1_000_000L;
        } catch (Throwable e) {
            return -1;
        }
    }

    private static String firstLine(String path) {
        try (BufferedReader r = new BufferedReader(new FileReader(path))) {
            return r.readLine();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
